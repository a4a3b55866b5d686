/*
 * Reacts to the sound broadcasts ChooseScene registers for, which are both completed and
 * interrupted playbacks. When the applause sound for a correct drop ends or is cut off, it opens
 * ResultScene with the current scene's names, images and sounds as extras.
 */
package com.lanbetro.mvehicles.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ChooseSceneReceiver extends BroadcastReceiver {

	private ChooseScene scene;

	ChooseSceneReceiver(ChooseScene chooseScene) {
		super();
		scene = chooseScene;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
	 *      android.content.Intent)
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		// check which sound the broadcast is about
		int sound = intent.getIntExtra("sound_resid", -1);
		// Booing, name and vehicle sounds are ignored, and -1 marks a broadcast that carries no
		// sound id.
		if (sound == scene.applauseSound) {
			Intent i = new Intent();
			i.setClass(scene, ResultScene.class);
			i.putExtra("vehicle_name", scene
					.getString(scene.sceneData[scene.sceneIndex][5]));
			i.putExtra("destination_name", scene
					.getString(scene.sceneData[scene.sceneIndex][6]));
			i.putExtra("vehicle_resid", scene.sceneData[scene.sceneIndex][0]);
			i.putExtra("destination_resid", scene.sceneData[scene.sceneIndex][1]);
			i.putExtra("vehicle_name_sound_resid", scene.sceneData[scene.sceneIndex][2]);
			i.putExtra("destination_name_sound_resid", scene.sceneData[scene.sceneIndex][3]);
			i.putExtra("sound_resid", scene.sceneData[scene.sceneIndex][4]);
			// Request code 1 makes ChooseScene.onActivityResult advance to the next scene, or open
			// GameOver, when this screen returns RESULT_OK.
			scene.startActivityForResult(i, 1);
			scene.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			scene.soundPlayer.stopAll();
		}
	}

}
