/*
 * On any message, opens ChooseScene and finishes Main, so Back from ChooseScene does not return to
 * Main.
 */
package com.lanbetro.mvehicles.lite;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler {

	private Main main;

	MainHandler(Main m) {
		super();
		main = m;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg) {
		Intent intent = new Intent();
		intent.setClass(main, ChooseScene.class);
		main.startActivity(intent);
		main.finish();
	}

}
