/*
 * Drives the instrument slideshow through the started app, opening it each time the way a child
 * would: from home, through the learn grid, to the first tile. The helpers read the pager
 * position, the caption and the visibility of the controls from the activity's views. The
 * slideshow page taken from the navigation stack is kept in a field, so tests can reach its
 * titles, sound ids, handler and timer. The tests cover paging with the arrows, the speak button's
 * sound, the timed slideshow and its timer, the drawing overlay's ink bitmap, and bitmap recycling
 * once pages leave the pager.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.screen.CollectionScreen;
import app.sound.SoundPlayer;

import com.android.idcl.preschool.picasso.DrawingSheet;
import com.android.idcl.preschool.picasso.NavigationStack;
import com.android.idcl.preschool.picasso.RecyclingImageView;
import com.idcl.musikid.R;
import com.idcl.preschool.AppTest;
import com.idcl.preschool.PreSchoolActivity;

import graphics.recycle.RecyclingDrawable;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The slideshow screen and its pages' bitmaps. */
@RunWith(RobolectricTestRunner.class)
public class SlideshowTest {
	/**
	 * Set by openSlideshow, which every test calls first; until then the view helpers would
	 * dereference null.
	 */
	private PreSchoolActivity activity;
	private SlideshowPage page;

	/** Home → learn → the grid's first instrument, as a child taps through. */
	private void openSlideshow() {
		// startApp resets the statics that carry over between tests, then starts the activity
		// online with every sound one second long.
		activity = AppTest.startApp();
		activity.findViewById(R.id.learnView).performClick();
		// Runs the main looper's queued tasks, so the click's screen change has happened before
		// the grid is looked up.
		AppTest.idle();
		((RecyclerView) activity.findViewById(R.id.Grid)).getChildAt(0).performClick();
		AppTest.idle();
		// The cast requires the current screen to be a SlideshowPage; the next line checks that it
		// is also a CollectionScreen.
		page = (SlideshowPage) NavigationStack.getInstance().getCurrent();
		assertTrue(page instanceof CollectionScreen);
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private String caption() {
		// Strips hair spaces (U+200A) from the shown caption so it can be compared with the plain
		// titles.
		return ((TextView) view(R.id.ItemWord)).getText().toString().replace("\u200A", "");
	}

	private int pagerItem() {
		return ((ViewPager) view(R.id.ImagePager)).getCurrentItem();
	}

	/**
	 * Checks that the four page controls share one visibility; the slideshow button is left out
	 * because it stays visible while the slideshow runs.
	 */
	private void assertControls(int visibility) {
		for (int id : new int[]{R.id.left_arrow, R.id.right_arrow, R.id.speak, R.id.draw}) {
			assertEquals(visibility, view(id).getVisibility());
		}
	}

	@Test
	public void arrowsTurnPagesAndCaption() {
		openSlideshow();
		String[] names = page.titles;
		assertEquals(0, pagerItem());
		assertEquals(names[0], caption());
		// On page 0 there is nothing to go back to, so the left arrow is INVISIBLE: hidden, but it
		// keeps its layout space.
		assertEquals(View.INVISIBLE, view(R.id.left_arrow).getVisibility());

		view(R.id.right_arrow).performClick();
		AppTest.idle();
		assertEquals(1, pagerItem());
		assertEquals(names[1], caption());
		assertEquals(View.VISIBLE, view(R.id.left_arrow).getVisibility());

		view(R.id.left_arrow).performClick();
		AppTest.idle();
		assertEquals(0, pagerItem());
		assertEquals(names[0], caption());

		// From page 0, names.length - 1 clicks reach the last page; with five titles, four clicks
		// reach index 4. The right arrow is checked before each click, so hiding it too early
		// fails the test.
		for (int i = 1; i < names.length; i++) {
			assertEquals(View.VISIBLE, view(R.id.right_arrow).getVisibility());
			view(R.id.right_arrow).performClick();
			AppTest.idle();
		}
		assertEquals(names.length - 1, pagerItem());
		assertEquals(names[names.length - 1], caption());
		assertEquals(View.INVISIBLE, view(R.id.right_arrow).getVisibility());
	}

	@Test
	public void speakPlaysThePagesSound() throws InterruptedException {
		openSlideshow();
		view(R.id.right_arrow).performClick();
		AppTest.idle();
		// Wait until the page's own auto-speak (1 s later on the looper's clock, which stays put)
		// is queued, so the tap's sound replaces it and not the other way round.
		for (int i = 0; i < 100 && page.menuHandler.soundId != page.soundIds[1]; i++) {
			// Polls for at most 100 × 20 ms = 2 s of wall-clock time for the handler to hold page
			// 1's sound id.
			Thread.sleep(20);
		}
		// Clearing SoundPlayer's static player means any player seen afterwards was created after
		// the tap.
		ReflectionHelpers.setStaticField(SoundPlayer.class, "mediaPlayer", null);

		view(R.id.speak).performClick();
		// The expected source is the resource URI built from the package and the raw sound id;
		// DataSource equality compares it with what the shadow player was given.
		DataSource expected = DataSource.toDataSource("android.resource://com.idcl.musikid/" + page.soundIds[1]);
		DataSource played = null;
		// Each pass sleeps, then idles the looper so posted playback can run; the loop ends early
		// once the sources match, and a null player means nothing has played yet.
		for (int i = 0; i < 100 && !expected.equals(played); i++) {
			Thread.sleep(20);
			AppTest.idle();
			MediaPlayer player = ReflectionHelpers.getStaticField(SoundPlayer.class, "mediaPlayer");
			played = player == null ? null : shadowOf(player).getDataSource();
		}
		assertEquals("sound " + page.soundIds[1], expected, played);
	}

	@Test
	public void timedSlideshowTurnsAndStops() throws InterruptedException {
		openSlideshow();
		View button = view(R.id.btn_slideshow);
		// Starting the slideshow hides the four page controls but keeps its own button, so the
		// slideshow can still be stopped.
		button.performClick();
		assertControls(View.INVISIBLE);
		assertEquals(View.VISIBLE, button.getVisibility());

		// slideTimer is a java.util.Timer, which runs on wall-clock time, so the test sleeps
		// instead of advancing the looper; the idle then runs any work the timer queued on the
		// main looper.
		Thread.sleep(5300);
		AppTest.idle();
		assertEquals(1, pagerItem());
		assertEquals(page.titles[1], caption());

		button.performClick();
		assertControls(View.VISIBLE);

		button.performClick();
		assertControls(View.INVISIBLE);
		// Back during the slideshow stops it but leaves the same page current, which the reference
		// comparison checks.
		activity.onBackPressed();
		AppTest.idle();
		assertControls(View.VISIBLE);
		assertTrue(NavigationStack.getInstance().getCurrent() == page);

		// A view recreated while the slideshow runs ends the timer that the old view started.
		page.openSlideshow();
		// Keeps the timer that openSlideshow started, before createView builds a new view.
		Timer first = page.slideTimer;
		page.createView();
		try {
			// Timer.schedule throws IllegalStateException once the timer is cancelled, so
			// scheduling a no-op task tests whether createView cancelled the first timer.
			first.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 0);
			fail("the first timer still runs");
		} catch (IllegalStateException cancelled) {
		}
		// Stops the slideshow the new view may have left running, so its timer does not outlive
		// the test.
		page.stopSlideshow();
	}

	/**
	 * Synthesises a horizontal drag at height y. The x positions are 100 + 50i, that is 100, 150,
	 * 200, 250 and 300, so the point (200, y) lies on the line; the events are 1 ms apart.
	 */
	private static void stroke(View sheet, float y) {
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++) {
			MotionEvent event = MotionEvent.obtain(t, t + i, actions[i], 100 + 50 * i, y, 0);
			sheet.dispatchTouchEvent(event);
			// Returns the pooled MotionEvent once it has been dispatched.
			event.recycle();
		}
	}

	private static boolean inked(Bitmap bitmap, int x, int y) {
		// The top 8 bits of an ARGB pixel are its alpha; any nonzero alpha counts as ink, whatever
		// the colour.
		return (bitmap.getPixel(x, y) >>> 24) != 0;
	}

	/**
	 * NATIVE graphics mode makes the canvas really draw pixels into the bitmap, which inked reads.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawingOverlayWritesErasesClearsAndCloses() {
		openSlideshow();
		view(R.id.draw).performClick();
		AppTest.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertControls(View.INVISIBLE);
		assertEquals(View.INVISIBLE, view(R.id.btn_slideshow).getVisibility());

		DrawingSheet sheet = (DrawingSheet) ((ViewGroup) dialog.findViewById(R.id.DrawingSheetLayout)).getChildAt(0);
		// One bitmap reference is held for the whole test, so the erase and clear steps must
		// change this same bitmap.
		Bitmap ink = sheet.getBitmap();
		assertFalse(inked(ink, 200, 100));
		stroke(sheet, 100);
		stroke(sheet, 200);
		assertTrue(inked(ink, 200, 100));
		assertTrue(inked(ink, 200, 200));

		dialog.findViewById(R.id.drawing_erase).performClick();
		// In erase mode the stroke at y 100 removes the first line and leaves the one at y 200.
		stroke(sheet, 100);
		assertFalse(inked(ink, 200, 100));
		assertTrue(inked(ink, 200, 200));

		dialog.findViewById(R.id.drawing_clear).performClick();
		// A new ARGB_8888 bitmap is fully transparent, so sameAs checks that every pixel was
		// cleared.
		assertTrue(ink.sameAs(Bitmap.createBitmap(ink.getWidth(), ink.getHeight(), Bitmap.Config.ARGB_8888)));

		dialog.findViewById(R.id.drawing_close).performClick();
		AppTest.idle();
		assertFalse(dialog.isShowing());
		// Still on page 0, so the left arrow stays hidden after closing; every other control and
		// the slideshow button come back.
		assertEquals(View.INVISIBLE, view(R.id.left_arrow).getVisibility());
		for (int id : new int[]{R.id.right_arrow, R.id.speak, R.id.draw, R.id.btn_slideshow}) {
			assertEquals(View.VISIBLE, view(id).getVisibility());
		}
	}

	@Test
	public void droppedPagesRecycleTheirBitmaps() {
		openSlideshow();
		ViewGroup pager = (ViewGroup) view(R.id.ImagePager);
		RecyclingDrawable first = (RecyclingDrawable) ((RecyclingImageView) pager.getChildAt(0)
				.findViewById(R.id.imageView)).getDrawable();
		// Page 0's bitmap is live while it is shown.
		assertFalse(first.getBitmap().isRecycled());

		// Three clicks right reach item 3. By then page 0's drawable has had its bitmap recycled,
		// and no remaining pager child holds it.
		for (int i = 0; i < 3; i++) {
			view(R.id.right_arrow).performClick();
			AppTest.idle();
		}
		assertEquals(3, pagerItem());
		assertTrue(first.getBitmap().isRecycled());
		for (int i = 0; i < pager.getChildCount(); i++) {
			RecyclingDrawable shown = (RecyclingDrawable) ((RecyclingImageView) pager.getChildAt(i)
					.findViewById(R.id.imageView)).getDrawable();
			assertNotEquals(first, shown);
			// Each page still held by the pager keeps a live bitmap.
			assertFalse(shown.getBitmap().isRecycled());
		}
	}
}
