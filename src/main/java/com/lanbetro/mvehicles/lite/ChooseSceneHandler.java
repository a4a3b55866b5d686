/*
 * Replays the current scene's vehicle name sound (column 2 of sceneData) whenever message 0
 * arrives, which setupRound schedules 1500 ms after its own first play.
 */
package com.lanbetro.mvehicles.lite;

import android.os.Handler;
import android.os.Message;

final class ChooseSceneHandler extends Handler {

	private ChooseScene scene;

	ChooseSceneHandler(ChooseScene chooseScene) {
		super();
		scene = chooseScene;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// play sound
			scene.soundPlayer.play(scene,
					scene.sceneData[scene.sceneIndex][2]);
			break;
		}
	}

}
