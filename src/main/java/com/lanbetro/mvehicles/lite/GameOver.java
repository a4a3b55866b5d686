/*
 * Shows the end-of-game screen with the shared application font. The close image finishes it, and
 * ChooseScene then receives request code 2 and restarts from scene 0 whatever the result code. The
 * buy image gets a BuyNowListener.
 */
package com.lanbetro.mvehicles.lite;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class GameOver extends Activity {

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_over);
		TextView buyText = this.findViewById(R.id.buy_txt);
		buyText.setTextColor(Color.BLACK);
		// Set global font for the current activity
		Typeface typeface = ((ApplicationEx) getApplication()).getTypeface();
		buyText.setTypeface(typeface);
		ImageView close = this.findViewById(R.id.go_back);
		close.setOnClickListener(new GameOverCloseListener(this));
		ImageView buy = this.findViewById(R.id.buy_now);
		buy.setOnClickListener(new BuyNowListener(this));
	}
}
