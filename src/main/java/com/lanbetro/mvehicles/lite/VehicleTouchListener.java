package com.lanbetro.mvehicles.lite;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Drags the view by changing its FrameLayout margins and checks for a drop target on every move.
 */
final class VehicleTouchListener implements View.OnTouchListener {

	private ChooseScene scene;

	VehicleTouchListener(ChooseScene chooseScene) {
		scene = chooseScene;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
	 *      android.view.MotionEvent)
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		boolean handled = false;
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v
				.getLayoutParams();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// push the touch down coordinates to the scene
			scene.touchDownX = x;
			scene.touchDownY = y;
			handled = true;
			break;

		case MotionEvent.ACTION_MOVE:
			// update our layout parameters to reflect the new position and ask
			// the view (passed as parameter to this method) to apply them
			params.topMargin = params.topMargin + y - scene.touchDownY;
			// Event coordinates are relative to the moving view. Example: down at x 40 and move at
			// x 55 adds 15 to leftMargin, keeping the finger at x 40 inside the view.
			params.leftMargin = params.leftMargin + x - scene.touchDownX;
			v.setLayoutParams(params);

			int selected = scene.findDropTarget();
			// After a correct drop later moves stay silent; wrong slots boo on every move over
			// them.
			if (selected != -1 && scene.dragEnabled) {
				// the vehicle was dragged onto one of the destinations
				if (selected == scene.targetIndex) {
					scene.dragEnabled = false;
					scene.soundPlayer.play(scene, scene.applauseSound);
					scene.dragToText.setText("");
				} else {
					scene.dragToText.setText(scene.getString(R.string.wrong));
					scene.soundPlayer.play(scene, scene.booingSound);
				}
			}
			handled = true;
			break;

		case MotionEvent.ACTION_UP:
			// release
			if (scene.dragEnabled) {
				// replace view to previous position
				params.topMargin = scene.savedTopMargin;
				params.leftMargin = scene.savedLeftMargin;
				v.setLayoutParams(params);
			}
			handled = true;
			break;

		default:
			break;
		}
		return handled;
	}
}
