package com.lanbetro.mvehicles.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

final class ResultSoundReceiver extends BroadcastReceiver {

	private ResultScene scene;

	/**
	 * Handler which should receive the callback of finishing the activity
	 */
	private final Handler handler;

	ResultSoundReceiver(ResultScene resultScene, Handler finishHandler) {
		super();
		scene = resultScene;
		handler = finishHandler;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Broadcasts without a sound id are ignored.
		int sound = intent.getIntExtra("sound_resid", -1);
		if (sound != -1) {
			// Matched by resource id, so if two queue entries share an id the earlier branch wins.
			// No branch handles soundQueue[3], so the chain stops after the vehicle sound.
			if (sound == scene.soundQueue[0]) {
				// the vehicle name sound just finished. play "goes to the"
				scene.soundPlayer.play(scene, scene.soundQueue[1]);
			} else if (sound == scene.soundQueue[1]) {
				// play the destination name sound
				scene.soundPlayer.play(scene, scene.soundQueue[2]);
			} else if (sound == scene.soundQueue[2]) {
				// the destination name just finished. play the vehicle sound
				scene.soundPlayer.play(scene, scene.soundQueue[3]);
				// and show the arrow
				ImageView arrow = scene.findViewById(R.id.arrow);
				arrow.setVisibility(View.VISIBLE);
				// Clicking the arrow is what lets ResultSceneHandler finish the activity.
				arrow.setOnClickListener(new ArrowClickListener(this, handler));
			}
		}
	}

}
