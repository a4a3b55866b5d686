/*
 * Finishes ResultScene with RESULT_OK on any message, and ChooseScene then advances to the next
 * scene or to the game over screen.
 */
package com.lanbetro.mvehicles.lite;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

final class ResultSceneHandler extends Handler {

	private ResultScene scene;

	ResultSceneHandler(ResultScene resultScene) {
		super();
		scene = resultScene;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg) {
		// send result to activity "choose scene"
		scene.setResult(Activity.RESULT_OK);
		scene.finish();
		// This is called right after finish() so the slide transition replaces the default exit
		// animation.
		scene.overridePendingTransition(R.anim.translate_in_right, R.anim.translate_out_left);
	}

}
