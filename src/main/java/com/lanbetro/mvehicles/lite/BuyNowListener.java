package com.lanbetro.mvehicles.lite;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class BuyNowListener implements View.OnClickListener {

	private GameOver gameOver;

	BuyNowListener(GameOver gameOver) {
		this.gameOver = gameOver;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		// opens the store page of the full version
		gameOver.startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://details?id=com.lanbetro.mvehicles")));
	}

}
