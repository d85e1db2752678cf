package app.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The plain rules of AppUtils that the games and pictures rest on. Its class init makes a Handler. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

	@Test
	public void uniqueRandomsAreDistinctBelowBoundAndNeverTheExcluded() {
		for (int run = 0; run < 500; run++) {
			// The four-image quiz's case: three wrong answers out of four, one excluded.
			int[] picks = AppUtils.generateUniqueRandoms(3, 4, 2);
			assertEquals(3, picks.length);
			boolean[] seen = new boolean[4];
			for (int pick : picks) {
				assertTrue(pick >= 0 && pick < 4);
				assertNotEquals(2, pick);
				assertTrue("repeated " + pick, !seen[pick]);
				seen[pick] = true;
			}
		}
		// Excluded 0, the value an unfilled slot would hold if it were left at 0.
		for (int run = 0; run < 500; run++) {
			int[] picks = AppUtils.generateUniqueRandoms(2, 3, 0);
			assertTrue(picks[0] != picks[1] && picks[0] > 0 && picks[1] > 0);
		}
	}

	@Test
	public void randomPermutationHoldsEachIndexOnce() {
		for (int size = 1; size <= 12; size++) {
			for (int run = 0; run < 100; run++) {
				int[] permutation = AppUtils.generateRandomPermutation(size);
				assertEquals(size, permutation.length);
				boolean[] seen = new boolean[size];
				for (int value : permutation) {
					assertTrue(value >= 0 && value < size && !seen[value]);
					seen[value] = true;
				}
			}
		}
	}

	@Test
	public void digitAtCountsFromTheLeadingDigit() {
		assertEquals(4, AppUtils.getDigitAt(47, 1));
		assertEquals(7, AppUtils.getDigitAt(47, 2));
		assertEquals(-1, AppUtils.getDigitAt(47, 3));
		assertEquals(7, AppUtils.getDigitAt(7, 1));
		assertEquals(-1, AppUtils.getDigitAt(7, 2));
		// Any three-digit number is read as 100.
		assertEquals(1, AppUtils.getDigitAt(365, 1));
		assertEquals(0, AppUtils.getDigitAt(365, 2));
		assertEquals(0, AppUtils.getDigitAt(365, 3));
		assertEquals(-1, AppUtils.getDigitAt(365, 4));
	}

	@Test
	public void inSampleSizeKeepsBothSidesAtLeastTheRequest() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 2000;
		options.outHeight = 1500;
		assertEquals(4, AppUtils.calculateInSampleSize(options, 300, 300));
		// The smaller side decides: 1500 high for 600 asks only a factor of 2.
		assertEquals(2, AppUtils.calculateInSampleSize(options, 300, 600));
		options.outWidth = 200;
		options.outHeight = 100;
		assertEquals(1, AppUtils.calculateInSampleSize(options, 300, 300));
	}
}
