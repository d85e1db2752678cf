package app.screen;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.sound.InstrumentTable;

/**
 * Base of every screen that PreSchoolActivity shows. The hooks do nothing here; screens override
 * the ones they need.
 */
public class ContentScreen {
	public int layoutId;
	public boolean slideshowRunning, favouritesMode;
	/** Preference keys whose int value 1 marks a favourite, as the favourites chooser writes them. */
	protected String[] favouritesKey = InstrumentTable.allNames;

	public boolean isViewCreated() {
		return false;
	}

	public void createView() {
	}

	public void show() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void hideMenu() {
	}

	public void closeDrawer() {
	}

	public boolean onCreateMenu(final Menu menu) {
		return false;
	}

	public boolean onMenuItemSelected(final MenuItem item) {
		return false;
	}

	public void setContent(final View view) {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	public void onPermissionGranted() {
	}

	public void onRewardClosed() {
	}

	public void onRewarded() {
	}

	public void onBackPressed() {
		hideMenu();
	}
}
