package graphics.recycle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/** Drawable set to be recycled if it's not being used */
public class RecyclingDrawable extends BitmapDrawable {
	/** Whether or not the bitmap held in this drawable can be recycled. */
	private boolean recycleAllowed;
	/** Number of places the bitmap is being held */
	private int holdCount;
	/** Number of places the bitmap is being displayed */
	private int displayCount;

	public RecyclingDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	/** Recycle the bitmap if it's not being used */
	private synchronized void recycleIfUnused() {
		// Every condition must hold: no holders or displays left, shown at least once, and the
		// bitmap not already recycled.
		if (holdCount <= 0 && displayCount <= 0 && recycleAllowed && isBitmapLive()) {
			getBitmap().recycle();
		}
	}

	/** Check if the bitmap is usable. */
	private synchronized boolean isBitmapLive() {
		final Bitmap bitmap = getBitmap();
		if (bitmap != null && !bitmap.isRecycled()) {
			return true;
		}
		return false;
	}

	/**
	 * Sets whether the drawable is shown in a view or not. Once it has been
	 * displayed, the bitmap is recycled when it is no longer displayed or held.
	 */
	public void setDisplayed(final boolean isDisplayed) {
		// The counts change under the lock, but the recycle check takes the lock again separately
		// afterwards.
		synchronized (this) {
			if (isDisplayed) {
				displayCount++;
				// Only a drawable that has been displayed may be recycled, so one that was created
				// but never shown keeps its bitmap.
				recycleAllowed = true;
			} else {
				displayCount--;
			}
		}
		// Recycler checks if the bitmap is not used
		recycleIfUnused();
	}
}
