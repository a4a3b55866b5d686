package com.lanbetro.mvehicles.lite;

import android.app.Application;
import android.graphics.Typeface;

public class ApplicationEx extends Application {

	/**
	 * Font shared by all activities
	 */
	private Typeface typeface = null;

	/**
	 * @return the typeface
	 */
	public final Typeface getTypeface() {
		return typeface;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Loaded once per process and shared by every activity; getTypeface returns null until
		// this has run.
		typeface = Typeface.createFromAsset(getAssets(),
				"fonts/arial_rounded_mt_bold.ttf");
	}

}
