/*
 * Posts an empty message (what 0) to the given handler one second after each click.
 */
package com.lanbetro.mvehicles.lite;

import android.os.Handler;
import android.view.View;

final class ArrowClickListener implements View.OnClickListener {

    private ResultSoundReceiver receiver;

	private final Handler handler;

	ArrowClickListener(ResultSoundReceiver soundReceiver, Handler h) {
		receiver = soundReceiver;
		handler = h;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		// Each tap queues another message; ResultScene passes a handler that finishes it on any
		// message, so the screen closes 1000 ms after the tap.
		handler.sendEmptyMessageDelayed(0, 1000L);
	}

}
