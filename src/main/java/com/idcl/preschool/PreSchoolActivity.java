/*
 * Sets the app up on creation, then passes back presses, lifecycle events, menu calls and
 * permission results to whichever screen is current on NavigationStack. On creation it records the
 * display size, starts ad handling, pushes the home screen, starts music when the music setting is
 * 1 and checks storage permission. Navigation methods change the stack first and then call
 * display, which builds a screen's view on its first showing and only shows it afterwards. The
 * static instance is set before any screen is built, and each forwarding override calls the
 * current screen without a null check, so those overrides rely on the screen pushed in onCreate.
 */
package com.idcl.preschool;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import app.screen.ContentScreen;
import app.screen.MainScreen;
import app.sound.AppConfig;
import app.sound.AppRater;
import app.sound.AppUtils;
import app.sound.BackgroundMusic;
import app.sound.SoundPlayer;

import com.android.idcl.preschool.picasso.AdHandler;
import com.android.idcl.preschool.picasso.NavigationStack;

/**
 * The launcher activity. It holds one screen at a time on NavigationStack and forwards the
 * activity's events to it.
 */
public class PreSchoolActivity extends Activity {
	/**
	 * Only onCreate writes this and nothing here clears it, so it keeps pointing at the last
	 * activity created, even after that activity is destroyed.
	 */
	private static PreSchoolActivity instance;

	public static PreSchoolActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screens read the instance as they are built, so it is set first.
		instance = this;
		// The stack is reached through a static getInstance, so it is reset here before the first
		// push of this activity.
		NavigationStack.reset();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		AppConfig.screenWidth = metrics.widthPixels;
		AppConfig.screenHeight = metrics.heightPixels;

		AdHandler.start();
		// The first launch pushes every ad deadline two days ahead.
		if (AppUtils.isFirstLaunch()) {
			AppUtils.resetAllAdTimestamps();
			AppUtils.setFirstLaunch(false);
		}
		// The home screen must be current before the permission check below, because that check
		// calls getCurrentScreen().
		showScreen(new MainScreen());
		AppRater.showIfDue(this);
		if (AppUtils.getMusicStatus() == 1) {
			BackgroundMusic.play();
		}

		// Storage holds the downloaded background music. State 2 means the user blocked the
		// request.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			// With permission already held, the home screen pushed above hears about it at once,
			// and no request is made.
			getCurrentScreen().onPermissionGranted();
		} else if (AppUtils.getStoragePermission() != 2) {
			// Request code 1 comes back through onRequestPermissionsResult, which hands it
			// unchanged to the screen current at that time.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		}
	}

	private ContentScreen getCurrentScreen() {
		return NavigationStack.getInstance().getCurrent();
	}

	/**
	 * A screen object shown again, for example after goBack, keeps its built view: createView runs
	 * only while isViewCreated() is false.
	 */
	private void display(ContentScreen screen) {
		if (!screen.isViewCreated()) {
			screen.createView();
		} else {
			screen.show();
		}
	}

	public void showScreen(ContentScreen screen) {
		ContentScreen current = getCurrentScreen();
		if (current != null) {
			// The leaving screen's drawer is closed before the new screen goes on the stack, so
			// the drawer is shut when that screen shows again.
			current.closeDrawer();
		}
		NavigationStack.getInstance().setCurrent(screen, true);
		display(screen);
	}

	public void goBack() {
		NavigationStack.getInstance().goBack();
		// After the pop, whatever screen is now current is displayed, built or reshown by display.
		display(getCurrentScreen());
	}

	/** Goes back to the bottom of the stack, the home screen. */
	public void showMainScreen() {
		NavigationStack stack = NavigationStack.getInstance();
		// Pops until the stack reports empty() and then displays getCurrentScreen(), so this
		// relies on empty() leaving the home screen in place.
		while (!stack.empty()) {
			stack.goBack();
		}
		display(getCurrentScreen());
	}

	public int dpToPx(int dp) {
		// Example: at density 2.0, 5 dp gives 10 px; at density 1.5, 5 dp gives 7.5, which rounds
		// to 8.
		return Math.round(dp * getResources().getDisplayMetrics().density);
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showToastText(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void exitApp() {
		BackgroundMusic.stop();
		SoundPlayer.stop();
		finish();
	}

	@Override
	public void onBackPressed() {
		getCurrentScreen().onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getCurrentScreen().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		getCurrentScreen().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Music stops on every stop. onRestart starts it again under the same music-status check
		// as onCreate, which covers the first start.
		BackgroundMusic.stop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (AppUtils.getMusicStatus() == 1) {
			BackgroundMusic.play();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getCurrentScreen().onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		getCurrentScreen().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return getCurrentScreen().onCreateMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return getCurrentScreen().onMenuItemSelected(item);
	}
}
