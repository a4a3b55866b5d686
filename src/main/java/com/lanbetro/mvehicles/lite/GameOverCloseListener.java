/*
 * Finishes the GameOver screen on click, so ChooseScene receives request code 2 and starts again
 * from its first scene.
 */
package com.lanbetro.mvehicles.lite;

import android.view.View;

final class GameOverCloseListener implements View.OnClickListener {

	private GameOver gameOver;

	GameOverCloseListener(GameOver gameOver) {
		this.gameOver = gameOver;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		gameOver.finish();
	}

}
