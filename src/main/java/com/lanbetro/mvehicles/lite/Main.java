package com.lanbetro.mvehicles.lite;

import android.app.Activity;
import android.os.Bundle;

/**
 * Launcher: shows the splash, then MainHandler opens ChooseScene.
 */
public class Main extends Activity {

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		new MainHandler(this).sendEmptyMessageDelayed(0, 2000L);
	}

}
