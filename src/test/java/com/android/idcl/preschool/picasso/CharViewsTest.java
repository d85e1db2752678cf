package com.android.idcl.preschool.picasso;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * CharAnimator and CharDisplay draw a letter or a number stroke by stroke. Nothing in the
 * app shows them; each is driven here frame by frame, one view at a time (the stroke counters are
 * static). Strokes run in a 100 x 140 box from (10, 10); a second digit is shifted 120 px right.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CharViewsTest {
	private static final int LETTER = 0, NUMBER = 1;

	private final Context context = RuntimeEnvironment.getApplication();

	/** Draws frames until the view says it is done; returns what the view then shows. */
	private static Bitmap drawToEnd(View view) {
		Bitmap shown = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shown);
		for (int i = 0; i < 500 && (Boolean) ReflectionHelpers.getField(view, "running"); i++) {
			view.draw(canvas);
		}
		assertFalse((Boolean) ReflectionHelpers.getField(view, "running"));
		shown.eraseColor(0);
		view.draw(canvas);
		return shown;
	}

	private static boolean inked(Bitmap bitmap, int x, int y) {
		return (bitmap.getPixel(x, y) >>> 24) != 0;
	}

	/** A: both legs and the bar, hollow inside, nothing on the right half. */
	private static void assertA(Bitmap a) {
		assertTrue(inked(a, 30, 70));
		assertTrue(inked(a, 70, 70));
		assertTrue(inked(a, 50, 90));
		assertFalse(inked(a, 50, 50));
		assertFalse(inked(a, 170, 70));
	}

	/** 7: its top bar and its slant, alone on the left half. */
	private static void assertSeven(Bitmap seven) {
		assertTrue(inked(seven, 50, 10));
		assertTrue(inked(seven, 65, 70));
		assertFalse(inked(seven, 170, 10));
	}

	/** 47: the 4's stem and bar left of x 120, the 7's bar and slant right of it. */
	private static void assertFortySeven(Bitmap number) {
		assertTrue(inked(number, 65, 120));
		assertTrue(inked(number, 50, 95));
		assertTrue(inked(number, 170, 10));
		assertTrue(inked(number, 185, 70));
	}

	@Test
	public void charAnimatorDrawsLetterDigitAndTwoDigits() {
		CharAnimator a = new CharAnimator(context, 240, 160, LETTER, 0, 0, false);
		drawToEnd(a);
		assertA(a.getBitmap());
		CharAnimator seven = new CharAnimator(context, 240, 160, NUMBER, 7, 0, false);
		drawToEnd(seven);
		assertSeven(seven.getBitmap());
		CharAnimator number = new CharAnimator(context, 240, 160, NUMBER, 47, 0, false);
		drawToEnd(number);
		assertFortySeven(number.getBitmap());
	}

	@Test
	public void charDisplayDrawsLetterDigitAndTwoDigits() {
		assertA(drawToEnd(new CharDisplay(context, 240, 160, LETTER, 0, 0, false)));
		assertSeven(drawToEnd(new CharDisplay(context, 240, 160, NUMBER, 7, 0, false)));
		assertFortySeven(drawToEnd(new CharDisplay(context, 240, 160, NUMBER, 47, 0, false)));
	}
}
