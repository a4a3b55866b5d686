/*
 * Shows a vehicle and its destination after a correct drop, built from the extras sent by
 * ChooseSceneReceiver. It then plays four sounds in order: vehicle name, "goes to the",
 * destination name and vehicle sound. Only the first is started here. ResultSoundReceiver starts
 * each next sound on the previous one's completion broadcast and reveals the arrow. A tap on the
 * arrow reaches ResultSceneHandler, which returns RESULT_OK.
 */
package com.lanbetro.mvehicles.lite;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class ResultScene extends Activity {

	/**
	 * Sounds played one after another
	 */
	int[] soundQueue;
	private ImageView vehicleImage;
	private ImageView destinationImage;
	SoundPlayer soundPlayer;
	private BroadcastReceiver soundReceiver;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_scene);

		// texts
		TextView text = this.findViewById(R.id.vehicle_goes_to);
		text.setTextColor(Color.BLACK);
		Typeface typeface = ((ApplicationEx) this.getApplication())
				.getTypeface();
		text.setTypeface(typeface);
		// get data
		Intent intent = this.getIntent();
		// The vehicle name goes on the first line, and the goes_to string and the destination name
		// go on the second.
		text.setText(intent.getCharSequenceExtra("vehicle_name") + "\n"
				+ getString(R.string.goes_to) + " "
				+ intent.getCharSequenceExtra("destination_name"));

		// images
		vehicleImage = this.findViewById(R.id.vehicle);
		vehicleImage.setImageResource(intent.getIntExtra("vehicle_resid", 0));
		destinationImage = this.findViewById(R.id.destination);
		destinationImage.setImageResource(intent.getIntExtra(
				"destination_resid", 0));

		// set up the handler which finishes the activity once the arrow is
		// clicked
		ResultSceneHandler finishHandler = new ResultSceneHandler(this);

		// sounds
		soundQueue = new int[] { intent.getIntExtra(
				"vehicle_name_sound_resid", 0), R.raw.goes_to_the,
				intent.getIntExtra("destination_name_sound_resid", 0),
				intent.getIntExtra("sound_resid", 0) };
		soundPlayer = SoundPlayer.getInstance();
		// Caching all four first lets the chained plays reuse open descriptors instead of
		// reopening each resource.
		soundPlayer.cacheSounds(this, soundQueue);
		soundPlayer.play(this, soundQueue[0]);

		// listen for sound playback completion
		soundReceiver = new ResultSoundReceiver(this, finishHandler);
		// Only completions are listened for, so a sound that is interrupted leaves the chain
		// stopped at that point.
		IntentFilter filter = new IntentFilter(
				"com.lanbetro.mvehicles.SOUND_PLAYBACK_COMPLETED");
		registerReceiver(soundReceiver, filter);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// This stops the shared player and closes and clears every cached descriptor, including
		// ChooseScene's applause and booing sounds, so later plays reopen them uncached.
		if (soundPlayer != null)
			soundPlayer.release();
		if (soundReceiver != null)
			unregisterReceiver(soundReceiver);
		if (vehicleImage != null)
			vehicleImage.setImageResource(0);
		if (destinationImage != null)
			destinationImage.setImageResource(0);
		super.onDestroy();
	}
}
