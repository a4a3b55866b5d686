/*
 * Drives the lite game end to end under Robolectric, from the launcher through ChooseScene rounds,
 * ResultScene and GameOver. Before each test, startFromLauncher runs the main looper past the
 * two-second splash delay and builds the started ChooseScene with window focus. Tests move time
 * forward with idle, drag the vehicle view with raw touch events, and check outcomes through
 * shadows: started activities and their request codes, pending transitions, and sound broadcasts.
 * The helpers dropRight and gameOver chain rounds by feeding results back with receiveResult, so
 * later tests build on earlier steps in order.
 */
package com.lanbetro.mvehicles.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Each job, run from the launcher Main as the program joins its screens. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Position i holds the slot view that scene.targetIndex i refers to.
	 */
	private static final int[] SLOTS = { R.id.vehicle_v1, R.id.vehicle_v2, R.id.vehicle_v3 };

	/**
	 * Every field is set again by startFromLauncher before each test, and scene and vehicle belong
	 * to the activity held by controller.
	 */
	private Main main;
	private Intent startedDuringSplash, started;
	private ActivityController<ChooseScene> controller;
	private ChooseScene scene;
	private View vehicle;

	@Before
	public void startFromLauncher() {
		// a new process: the shared SoundPlayer would otherwise outlive the last test
		ReflectionHelpers.setStaticField(SoundPlayer.class, "instance", null);
		// the stand-in device's audio: every sound plays for half a second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// setup runs create, start and resume, so the message Main sends with a 2000 ms delay is
		// queued but not yet handled.
		main = Robolectric.buildActivity(Main.class).setup().get();
		// Read before any time passes, so a null here shows that nothing starts during the splash.
		startedDuringSplash = shadowOf(main).getNextStartedActivity();
		idle(2000);
		// After the 2000 ms idle the delayed message has run, so the intent for ChooseScene is now
		// recorded.
		started = shadowOf(main).getNextStartedActivity();
		controller = Robolectric.buildActivity(ChooseScene.class, started).setup().windowFocusChanged(true);
		scene = controller.get();
		// All touches in the helpers go to this one view.
		vehicle = scene.findViewById(R.id.vehicle_touch);
	}

	@Test
	public void startShowsSplashThenFirstRound() {
		ViewGroup splash = main.findViewById(android.R.id.content);
		assertEquals("Vehicles", ((TextView) splash.getChildAt(0)).getText().toString());
		assertNull(startedDuringSplash);
		assertEquals(ChooseScene.class.getName(), started.getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals("Police car", text(scene, R.id.vehicle_touch_name));
		assertEquals(R.drawable.police_car, image(scene, R.id.vehicle_touch));
		// In round 0 the police station must stand in whichever slot targetIndex picks.
		assertEquals(R.drawable.police_station, image(scene, SLOTS[scene.targetIndex]));
		Typeface shared = ((ApplicationEx) scene.getApplication()).getTypeface();
		assertNotNull(shared);
		assertEquals(shared, ((TextView) scene.findViewById(R.id.vehicle_touch_name)).getTypeface());
	}

	@Test
	public void roundPlacesDestinationsAndSaysNameTwice() {
		// With 500 ms sounds, the first saying ends at 500 ms and the second at 2000 ms, so idle
		// calls of 500 and then 1500 see one and then two completions.
		assertRound(0);
		idle(500);
		assertEquals(List.of(R.raw.policecar), sounds("COMPLETED"));
		idle(1500);
		assertEquals(List.of(R.raw.policecar, R.raw.policecar), sounds("COMPLETED"));
	}

	@Test
	public void rightSlotAppliesAndStopsDragging() {
		Rect start = rect(vehicle);
		// The vehicle starts with its bottom edge 10 px above the drag prompt.
		assertEquals(rect(scene.dragToText).top - 10, start.bottom);
		drag(scene.targetIndex);
		Rect slot = rect(scene.findViewById(SLOTS[scene.targetIndex]));
		assertEquals(slot.centerX(), rect(vehicle).centerX());
		assertEquals(slot.centerY(), rect(vehicle).centerY());
		assertEquals("", scene.dragToText.getText().toString());
		assertFalse(scene.dragEnabled);
		// Because dragging is off after a right drop, this release leaves the vehicle centred on
		// the slot.
		touch(MotionEvent.ACTION_UP, 0, 0);
		idle(500);
		assertEquals(slot.centerY(), rect(vehicle).centerY());
		assertEquals(List.of(R.raw.applause), sounds("COMPLETED"));
	}

	@Test
	public void wrongSlotBoosAndReleaseSnapsBack() {
		Rect start = rect(vehicle);
		// Adding one mod 3 always picks another slot, for example target 2 gives slot 0.
		drag((scene.targetIndex + 1) % 3);
		assertEquals("Wrong, try again!", scene.dragToText.getText().toString());
		assertTrue(scene.dragEnabled);
		touch(MotionEvent.ACTION_UP, 0, 0);
		idle(500);
		// The release moves the vehicle back to exactly its starting rectangle.
		assertEquals(start, rect(vehicle));
		assertEquals(List.of(R.raw.booing), sounds("COMPLETED"));
		// The end of the booing opens no other screen.
		assertNull(shadowOf(scene).getNextStartedActivity());
	}

	@Test
	public void endOfApplauseOpensResultScene() {
		IntentForResult request = dropRight();
		assertEquals(1, request.requestCode);
		assertEquals(ResultScene.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(R.anim.alpha_in, shadowOf(scene).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.alpha_out, shadowOf(scene).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void applauseCutOffOpensResultSceneToo() {
		// With 2000 ms sounds the first saying is still playing at the drop and the applause is
		// still playing at 1.5 s.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		drag(scene.targetIndex);
		// the vehicle name said again at 1.5 s cuts the applause off
		idle(1500);
		// The applause starting at the drop cuts off the first saying, and the repeated name then
		// cuts off the applause.
		assertEquals(List.of(R.raw.policecar, R.raw.applause), sounds("INTERRUPTED"));
		// The cut-off applause opens ResultScene just as a finished one does.
		assertEquals(1, shadowOf(scene).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void resultNamesBothAndPlaysItsSoundsInTurn() {
		IntentForResult request = dropRight();
		// Clearing old broadcasts leaves only the sounds ResultScene plays.
		shadowOf(scene.getApplication()).clearBroadcastIntents();
		ResultScene result = Robolectric.buildActivity(ResultScene.class, request.intent).setup().get();
		assertEquals("Police car\ngoes to the police station", text(result, R.id.vehicle_goes_to));
		assertEquals(R.drawable.police_car, image(result, R.id.vehicle));
		assertEquals(R.drawable.police_station, image(result, R.id.destination));
		// The arrow turns visible somewhere between 1400 and 1600 ms.
		idle(1400);
		assertEquals(View.INVISIBLE, result.findViewById(R.id.arrow).getVisibility());
		idle(200);
		assertEquals(View.VISIBLE, result.findViewById(R.id.arrow).getVisibility());
		// After five more seconds the four sounds have each finished, in this order.
		idle(5000);
		assertEquals(List.of(R.raw.policecar, R.raw.goes_to_the, R.raw.policestation, R.raw.police_car_sound),
				sounds("COMPLETED"));
	}

	@Test
	public void arrowClosesResultAndNextRoundStarts() {
		Rect start = rect(vehicle);
		IntentForResult request = dropRight();
		// Pausing the scene matches a real device, where ResultScene covers it.
		controller.pause();
		ResultScene result = Robolectric.buildActivity(ResultScene.class, request.intent).setup().get();
		// left without RESULT_OK, the round stays and the vehicle can be dragged again
		shadowOf(scene).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Police car", text(scene, R.id.vehicle_touch_name));
		assertTrue(scene.dragEnabled);
		// Waiting 1600 ms makes sure the arrow is visible before it is clicked.
		idle(1600);
		result.findViewById(R.id.arrow).performClick();
		// ResultScene finishes between 900 and 1100 ms after the click.
		idle(900);
		assertFalse(result.isFinishing());
		idle(200);
		assertTrue(result.isFinishing());
		assertEquals(R.anim.translate_in_right, shadowOf(result).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.translate_out_left, shadowOf(result).getPendingTransitionExitAnimationResourceId());
		// Passes back the result code ResultScene set before finishing.
		shadowOf(scene).receiveResult(request.intent, shadowOf(result).getResultCode(), null);
		controller.resume();
		// idle(0) runs work posted during resume, which sets up the next row.
		idle(0);
		assertEquals("Ambulance", text(scene, R.id.vehicle_touch_name));
		assertRound(1);
		assertEquals(start, rect(vehicle));
	}

	@Test
	public void lastRoundOpensGameOver() {
		IntentForResult request = gameOver();
		// GameOver uses request code 2, while ResultScene uses 1.
		assertEquals(2, request.requestCode);
		assertEquals(GameOver.class.getName(), request.intent.getComponent().getClassName());
	}

	@Test
	public void gameOverBackStartsAgainAtFirstRound() {
		IntentForResult request = gameOver();
		GameOver over = Robolectric.buildActivity(GameOver.class, request.intent).setup().get();
		over.findViewById(R.id.go_back).performClick();
		assertTrue(over.isFinishing());
		// The go-back result restarts the scene at row 0.
		shadowOf(scene).receiveResult(request.intent, shadowOf(over).getResultCode(), null);
		assertEquals("Police car", text(scene, R.id.vehicle_touch_name));
		assertRound(0);
	}

	@Test
	public void buyOpensStorePageAndNothingPays() {
		GameOver over = Robolectric.buildActivity(GameOver.class, gameOver().intent).setup().get();
		over.findViewById(R.id.buy_now).performClick();
		Intent store = shadowOf(over).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=com.lanbetro.mvehicles"), store.getData());
		// The store link leaves GameOver open.
		assertFalse(over.isFinishing());
	}

	@Test
	public void soundsPlayOneAtATimeAndStopWithTheirScreen() {
		// At 1600 ms the first saying has finished and the repeat begun at 1.5 s is playing.
		idle(1600);
		// booing cuts off the vehicle name said again at 1.5 s
		drag((scene.targetIndex + 1) % 3);
		assertEquals(List.of(R.raw.policecar), sounds("INTERRUPTED"));
		controller.pause();
		// Booing lasts 500 ms, so no booing completion after 1000 ms shows that pausing stopped
		// it.
		idle(1000);
		assertEquals(List.of(R.raw.policecar), sounds("COMPLETED"));
		controller.destroy();
		// Destroying the scene leaves the shared SoundPlayer's descriptorCache empty.
		assertTrue(((Map<?, ?>) ReflectionHelpers.getField(SoundPlayer.getInstance(), "descriptorCache")).isEmpty());
	}

	/** The row's destination stands in the target slot, beside two other, different ones. */
	private void assertRound(int row) {
		List<Integer> slots = new ArrayList<>();
		for (int id : SLOTS)
			slots.add(image(scene, id));
		// Column 1 of the row in sceneData holds the destination image expected in the target
		// slot.
		assertEquals(scene.sceneData[row][1], (int) slots.get(scene.targetIndex));
		// A set size of 3 shows the three slot images all differ.
		assertEquals(3, new HashSet<>(slots).size());
	}

	/** Plays round one right once its name has been said twice; returns ResultScene's request. */
	private IntentForResult dropRight() {
		// Waiting 2000 ms lets the name be said twice, so no repeat cuts into the applause.
		idle(2000);
		drag(scene.targetIndex);
		// The 500 ms applause ends, and ResultScene is then started for a result.
		idle(500);
		return shadowOf(scene).getNextStartedActivityForResult();
	}

	/** Ends all five rounds with RESULT_OK; returns GameOver's request. */
	private IntentForResult gameOver() {
		Intent request = dropRight().intent;
		// Round 0 is played by hand, and RESULT_OK then moves through rows 1 to 4, checking each.
		for (int row = 1; row < 5; row++) {
			shadowOf(scene).receiveResult(request, Activity.RESULT_OK, null);
			assertRound(row);
		}
		// The fifth RESULT_OK, after row 4, starts GameOver instead of a new row.
		shadowOf(scene).receiveResult(request, Activity.RESULT_OK, null);
		return shadowOf(scene).getNextStartedActivityForResult();
	}

	/** Drags the vehicle onto a slot, then holds it there for the next move. */
	private void drag(int slot) {
		Rect from = rect(vehicle), to = rect(scene.findViewById(SLOTS[slot]));
		touch(MotionEvent.ACTION_DOWN, 0, 0);
		// The move offset is the distance between the two centres, so the vehicle's centre lands
		// on the slot's centre.
		touch(MotionEvent.ACTION_MOVE, to.centerX() - from.centerX(), to.centerY() - from.centerY());
		// Runs work posted by the first move before the second move is checked against the slot.
		idle(0);
		touch(MotionEvent.ACTION_MOVE, 0, 0);
	}

	private void touch(int action, int x, int y) {
		// Down time, event time and meta state are all 0, and x and y are the offsets passed in.
		vehicle.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private List<Integer> sounds(String ended) {
		List<Integer> ids = new ArrayList<>();
		for (Intent i : shadowOf(scene.getApplication()).getBroadcastIntents())
			if (i.getAction().equals("com.lanbetro.mvehicles.SOUND_PLAYBACK_" + ended))
				ids.add(i.getIntExtra("sound_resid", -1));
		return ids;
	}

	private static void idle(long millis) {
		// Moves the main looper's clock forward and runs each task that falls due on the way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static Rect rect(View v) {
		Rect r = new Rect();
		// Global coordinates let the rectangles of different views be compared directly.
		v.getGlobalVisibleRect(r);
		return r;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int image(Activity a, int id) {
		// Gives the resource id the image's drawable was created from, so tests compare ids rather
		// than bitmaps.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
