package com.lanbetro.mvehicles.lite;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

/**
 * Each sceneData row is one round, played in row order. A correct drop plays applause, which opens
 * ResultScene; a wrong drop plays booing.
 */
public class ChooseScene extends Activity {

	/**
	 * Whether the window has not received focus yet
	 */
	private boolean firstFocus = true;

	/**
	 * Both equal the row count: optionCount bounds the decoy draws and sceneCount the number of
	 * rounds.
	 */
	private int optionCount, sceneCount;

	int sceneIndex;

	private TextView nameText;
	TextView dragToText;
	private Typeface typeface;
	private ImageView touchImage;
	private ImageView[] vehicleImages;

	/**
	 * Slot holding the correct destination
	 */
	int targetIndex;

	private View.OnTouchListener touchListener;

	private Random random;

	private Rect touchRect = new Rect();
	private Rect slotRect = new Rect();

	boolean dragEnabled;

	/**
	 * Per scene: vehicle image resource id, destination image resource id,
	 * vehicle name sound, destination name sound, vehicle sound, vehicle name
	 * string resource id, destination name string resource id
	 */
	int[][] sceneData;
	int savedTopMargin, savedLeftMargin, touchDownX, touchDownY;
	int applauseSound, booingSound;
	SoundPlayer soundPlayer;
	private BroadcastReceiver soundReceiver;
	private Handler handler;

	/**
	 * Shows the current vehicle and places the right destination and two
	 * other destinations in random slots.
	 */
	private void setupRound() {
		nameText.setText(sceneData[sceneIndex][5]);
		touchImage.setImageResource(sceneData[sceneIndex][0]);
		targetIndex = random.nextInt(3);
		vehicleImages[targetIndex].setImageResource(sceneData[sceneIndex][1]);
		// choose a second destination that's not the same as the target
		int i = sceneIndex;
		// Decoys are compared by destination image id, starting at the current row so at least one
		// draw happens. Both loops end only if sceneData holds three or more different destination
		// images.
		int targetImage = sceneData[sceneIndex][1];
		while (sceneData[i][1] == targetImage)
			i = random.nextInt(optionCount);
		// choose a third destination that's not the same as either the target
		// or the second destination
		int j = sceneIndex;
		while (sceneData[j][1] == targetImage || sceneData[j][1] == sceneData[i][1])
			j = random.nextInt(optionCount);
		// The decoys fill the two slots other than targetIndex, the first decoy in the
		// lower-numbered one.
		switch (targetIndex) {
		case 0:
			vehicleImages[1].setImageResource(sceneData[i][1]);
			vehicleImages[2].setImageResource(sceneData[j][1]);
			break;
		case 1:
			vehicleImages[0].setImageResource(sceneData[i][1]);
			vehicleImages[2].setImageResource(sceneData[j][1]);
			break;
		case 2:
			vehicleImages[0].setImageResource(sceneData[i][1]);
			vehicleImages[1].setImageResource(sceneData[j][1]);
			break;
		}
		soundPlayer.play(this, sceneData[sceneIndex][2]);
		// Message 0 replays the vehicle name sound 1.5 seconds later.
		handler.sendEmptyMessageDelayed(0, 1500L);
	}

	/**
	 * @return the slot under the centre of the dragged image, or -1
	 */
	protected final int findDropTarget() {
		// Global visible rects put both images in one coordinate space; the first slot containing
		// the dragged image's centre wins.
		touchImage.getGlobalVisibleRect(touchRect);
		for (int i = 0; i < 3; i++) {
			vehicleImages[i].getGlobalVisibleRect(slotRect);
			if (slotRect.contains(touchRect.centerX(), touchRect.centerY()))
				return i;
		}
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A correct drop turns dragging off, so any returning screen turns it back on.
		dragEnabled = true;
		switch (requestCode) {
		case 1: // returning from the result screen
			if (resultCode == RESULT_OK) {
				// After the last row, GameOver opens with request code 2 instead of advancing.
				if ((sceneIndex + 1) >= sceneCount) {
					Intent intent = new Intent();
					intent.setClass(this, GameOver.class);
					startActivityForResult(intent, 2);
					break;
				}
				sceneIndex++;
				setupRound();
			}
			break;
		case 2: // returning from game over screen
			// Restarts at the first row whatever GameOver returned.
			sceneIndex = 0;
			setupRound();
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_scene);
		random = new Random();
		dragEnabled = true;

		// Each row needs all seven columns in the order documented on sceneData;
		// ChooseSceneReceiver reads columns 0 to 6.
		sceneData = new int[][] {
				// the police car stuff
				{ R.drawable.police_car, R.drawable.police_station,
						R.raw.policecar, R.raw.policestation,
						R.raw.police_car_sound, R.string.police_car,
						R.string.police_station },
				// the ambulance stuff
				{ R.drawable.ambulance, R.drawable.hospital, R.raw.ambulance,
						R.raw.hospital, R.raw.ambulance_sound,
						R.string.ambulance, R.string.hospital },
				// the bus stuff
				{ R.drawable.bus, R.drawable.bus_depot, R.raw.bus,
						R.raw.busdepot, R.raw.bus_sound, R.string.bus,
						R.string.bus_depot },
				// the firetruck stuff
				{ R.drawable.fire_engine, R.drawable.fire_station,
						R.raw.fireengine, R.raw.firestation,
						R.raw.fireengine_sound, R.string.fire_engine,
						R.string.fire_station },
				// the taxi stuff
				{ R.drawable.taxi, R.drawable.taxi_stop, R.raw.taxi,
						R.raw.taxistop, R.raw.taxi_sound, R.string.taxi,
						R.string.taxi_stop } };
		optionCount = sceneData.length;
		sceneCount = optionCount;

		sceneIndex = 0;

		nameText = this.findViewById(R.id.vehicle_touch_name);
		nameText.setTextColor(Color.BLACK);
		dragToText = this.findViewById(R.id.vehicle_drag_to);
		dragToText.setTextColor(Color.BLACK);

		typeface = ((ApplicationEx) getApplication()).getTypeface();
		nameText.setTypeface(typeface);
		dragToText.setTypeface(typeface);

		touchImage = this.findViewById(R.id.vehicle_touch);
		touchImage.bringToFront();
		touchListener = new VehicleTouchListener(this);
		touchImage.setOnTouchListener(touchListener);
		vehicleImages = new ImageView[3];
		vehicleImages[0] = this.findViewById(R.id.vehicle_v1);
		vehicleImages[1] = this.findViewById(R.id.vehicle_v2);
		vehicleImages[2] = this.findViewById(R.id.vehicle_v3);

		soundReceiver = new ChooseSceneReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lanbetro.mvehicles.SOUND_PLAYBACK_COMPLETED");
		filter.addAction("com.lanbetro.mvehicles.SOUND_PLAYBACK_INTERRUPTED");
		registerReceiver(soundReceiver, filter);

		applauseSound = R.raw.applause;
		booingSound = R.raw.booing;
		soundPlayer = SoundPlayer.getInstance();
		soundPlayer.cacheSound(this, booingSound);
		soundPlayer.cacheSound(this, applauseSound);
		handler = new ChooseSceneHandler(this);

		setupRound();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// SoundPlayer is shared, so release here also clears descriptors cached by other
		// activities.
		if (soundPlayer != null) {
			soundPlayer.stopAll();
			soundPlayer.release();
		}
		if (soundReceiver != null)
			unregisterReceiver(soundReceiver);
		touchListener = null;
		if (handler != null)
			handler.removeMessages(0);
		handler = null;
		if (touchImage != null)
			touchImage.setImageResource(0);
		if (vehicleImages != null) {
			vehicleImages[0].setImageResource(0);
			vehicleImages[1].setImageResource(0);
			vehicleImages[2].setImageResource(0);
		}
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		if (soundPlayer != null)
			soundPlayer.stopAll();
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Returns the vehicle to its start after a correct drop left it on a slot. On the first
		// resume both saved margins are still 0.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) touchImage
				.getLayoutParams();
		params.topMargin = savedTopMargin;
		params.leftMargin = savedLeftMargin;
		touchImage.setLayoutParams(params);
		dragToText.setText(getString(R.string.drag_vehicle));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Window locations and heights exist only after layout, so placement waits for the first
		// focus instead of onCreate.
		if (firstFocus) { // on first focus, place the draggable vehicle image
			// just above the "drag to" text
			firstFocus = false;
			// get the position of the "drag to" text and move
			int[] textLocation = new int[2];
			dragToText.getLocationInWindow(textLocation);
			int[] imageLocation = new int[2];
			touchImage.getLocationInWindow(imageLocation);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) touchImage
					.getLayoutParams();
			// Puts the image bottom 10 px above the text. Example: margin 0, text top 400, image
			// top 100 and height 150 gives 0 + 400 - 10 - 250 = 140.
			params.topMargin = params.topMargin + textLocation[1] - 10
					- (imageLocation[1] + touchImage.getHeight());
			// ACTION_UP and onResume snap the image back to these margins.
			savedTopMargin = params.topMargin;
			savedLeftMargin = params.leftMargin;
			touchImage.setLayoutParams(params);
		}
	}

}
