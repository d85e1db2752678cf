/*
 * Robolectric tests of the settings page reached from the home screen: the sound and music
 * switches, the mode radios and their ten-favourite rule, the favourites chooser, the drawer
 * menu's intents and dialogs, and the more-apps list that leaves out installed apps. Most tests
 * call start, which launches the app and taps the home screen's settings button. Where a test
 * needs stored state, it writes preferences straight to the default SharedPreferences before
 * launch or between taps. Results are read from AppUtils getters and from the toasts, dialogs,
 * started activities and installed packages that Robolectric records.
 */
package app.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import app.screen.ContentScreen;
import app.screen.InfoScreen;
import app.sound.AppConfig;
import app.sound.AppUtils;
import app.sound.BackgroundMusic;
import app.sound.InstrumentTable;

import com.android.idcl.preschool.picasso.NavigationStack;
import com.idcl.musikid.R;
import com.idcl.preschool.AppTest;
import com.idcl.preschool.PreSchoolActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The settings screen, its favourites chooser and its drawer menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Set by start or by a test that launches the app itself; helpers that use the activity need
	 * one of these to run first.
	 */
	private PreSchoolActivity activity;

	@Test
	public void soundSwitchWritesTheSpeakSetting() {
		ToggleButton sound = (ToggleButton) start().rootView.findViewById(R.id.toggle_btn_sound);
		// On a fresh launch the switch starts checked, and each tap flips the stored speak status
		// between 0 and 1.
		assertTrue(sound.isChecked());
		tap(sound);
		assertEquals(0, AppUtils.getSpeakStatus());
		tap(sound);
		assertEquals(1, AppUtils.getSpeakStatus());
	}

	@Test
	public void musicSwitchStopsAndStartsTheMusic() {
		ToggleButton music = (ToggleButton) start().rootView.findViewById(R.id.toggle_btn_bg_music);
		// The private static player is read once; the checks below see the same object go from
		// playing to IDLE and back.
		MediaPlayer player = ReflectionHelpers.getStaticField(BackgroundMusic.class, "player");
		assertTrue(music.isChecked());
		assertTrue(player.isPlaying());
		tap(music);
		assertEquals(0, AppUtils.getMusicStatus());
		assertFalse(player.isPlaying());
		// Turning music off leaves the player IDLE, so turning it on again has to set the
		// background_music source again before it plays.
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
		tap(music);
		assertEquals(1, AppUtils.getMusicStatus());
		assertTrue(player.isPlaying());
		assertEquals(DataSource.toDataSource("android.resource://com.idcl.musikid/" + R.raw.background_music),
				shadowOf(player).getDataSource());
	}

	@Test
	public void modeRadiosPickTheSet() {
		SettingsPage settings = start();
		tap(settings.advanceRadio);
		assertEquals(1, AppUtils.getAppLevel());
		// Level 1 is the advanced mode, and its learn grid shows 60 items.
		assertEquals(60, learnGrid().recyclerView.getAdapter().getItemCount());
		back();
		// Leaving and reopening settings shows the radio checked again from the stored level.
		settings = openSettings();
		assertTrue(settings.advanceRadio.isChecked());
		tap(settings.basicRadio);
		assertEquals(0, AppUtils.getAppLevel());
		tap(settings.advanceRadio);
		tap(settings.favouriteRadio);
		// With no favourites stored, the favourite radio is refused: a toast shows, the level goes
		// back to 0 and basic is checked.
		assertEquals(activity.getString(R.string.no_favourite_change_to_basic_mode), ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppUtils.getAppLevel());
		assertTrue(settings.basicRadio.isChecked());
	}

	@Test
	public void chooserTogglesFavouritesThatFavouriteModeShows() {
		GridScreen chooser = openChooser(start());
		assertTrue(chooser instanceof InfoScreen);
		assertEquals(60, chooser.recyclerView.getAdapter().getItemCount());
		// Position 3 of the chooser is BASS DRUM, whose preference goes to 1 on the first tap and
		// to 0 on the second.
		ImageView bassDrum = tapItem(chooser, 3);
		assertEquals(1, pref("BASS DRUM"));
		assertEquals(Color.RED, ((ColorDrawable) bassDrum.getBackground()).getColor());
		// A chosen item gets a red background and 5 dp padding; an unchosen one gets a transparent
		// background and no padding.
		assertEquals(activity.dpToPx(5), bassDrum.getPaddingLeft());
		tapItem(chooser, 3);
		assertEquals(0, pref("BASS DRUM"));
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) bassDrum.getBackground()).getColor());
		assertEquals(0, bassDrum.getPaddingLeft());
		// Positions 20 to 29 make ten favourites, which is the count favourite mode needs.
		for (int i = 20; i < 30; i++) {
			tapItem(chooser, i);
		}
		back();
		SettingsPage settings = (SettingsPage) current();
		tap(settings.favouriteRadio);
		assertEquals(2, AppUtils.getAppLevel());
		assertNull(ShadowToast.getLatestToast());
		// copyOfRange's end is exclusive, so the grid must show exactly names 20 to 29 in the
		// chooser's order.
		assertArrayEquals(Arrays.copyOfRange(InstrumentTable.largeNames, 20, 30), learnGrid().titles);
	}

	@Test
	public void drawerMenuHandsOnEachItem() {
		SettingsPage settings = start();
		tap(item(settings, R.string.menu_no_ads));
		// Each drawer item is tapped in turn, and each started intent is read in the order it was
		// recorded.
		assertView(started(), "market://details?id=com.idcl.musikid.paid");
		tap(item(settings, R.string.menu_share));
		Intent share = chosen(started());
		assertEquals("text/plain", share.getType());
		assertEquals(activity.getString(R.string.play_store, "com.idcl.musikid"), share.getStringExtra(Intent.EXTRA_TEXT));
		tap(item(settings, R.string.menu_rate_app));
		assertView(started(), "market://details?id=com.idcl.musikid");
		tap(item(settings, R.string.menu_feedback));
		assertArrayEquals(new String[]{activity.getString(R.string.feedback_email)},
				chosen(started()).getStringArrayExtra(Intent.EXTRA_EMAIL));
		tap(item(settings, R.string.menu_disclaimer));
		AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(disclaimer.isShowing());
		assertEquals("Disclaimer...", shadowOf(disclaimer).getTitle().toString());
	}

	@Test
	public void moreAppsRowOpensItsStorePage() {
		SettingsPage settings = start();
		ListView list = moreApps(settings);
		// Row 1 opens the store page of a pack and closes the dialog; row 0, the publisher row,
		// opens a store search.
		tap(row(list, 1));
		assertView(started(), "market://details?id=" + AppConfig.PHONICS_SERIES_PACK_3_FREE_PACKAGE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		tap(row(moreApps(settings), 0));
		assertView(started(), "market://search?q=pub:Example Studio");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Favourite mode needs ten favourites: the radio, the home screen and settings' return check. */
	@Test
	public void favouriteModeFallsBackToBasicBelowTenFavourites() {
		// Nine favourites with level 2 stored before launch make the launch fall back to basic
		// with a toast.
		for (int i = 0; i < 9; i++) {
			setPref(InstrumentTable.allNames[i], 1);
		}
		setPref("app_level", 2);
		activity = AppTest.startApp();
		String fewer = activity.getString(R.string.favourite_count_less_change_to_basic_mode);
		assertEquals(fewer, ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppUtils.getAppLevel());
		SettingsPage settings = openSettings();
		assertTrue(settings.basicRadio.isChecked());
		// The toast record is cleared so that the next toast checked comes from the radio tap.
		ShadowToast.reset();
		tap(settings.favouriteRadio);
		assertEquals(fewer, ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppUtils.getAppLevel());
		assertTrue(settings.basicRadio.isChecked());
		// The tenth favourite is written straight to preferences, and the next radio tap accepts
		// favourite mode, so the count is read at tap time.
		setPref(InstrumentTable.allNames[9], 1);
		tap(settings.favouriteRadio);
		assertEquals(2, AppUtils.getAppLevel());
		// The tap at position 0 is taken to remove one of the ten favourites; leaving the chooser
		// then drops back to basic with the same toast.
		tapItem(openChooser(settings), 0);
		ShadowToast.reset();
		back();
		settings = (SettingsPage) current();
		assertEquals(fewer, ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppUtils.getAppLevel());
		assertTrue(settings.basicRadio.isChecked());
	}

	@Test
	public void favouritesAreReadBackFromTheirPreferences() {
		activity = AppTest.startApp();
		// With no preferences stored it returns false. Only value 1 counts as chosen, so BELL at 2
		// and BANJO at 0 are left out.
		assertFalse(AppUtils.buildCategoryLists(activity, InstrumentTable.allNames));
		setPref("BASS DRUM", 1);
		setPref("BELL", 2);
		setPref("BANJO", 0);
		assertTrue(AppUtils.buildCategoryLists(activity, InstrumentTable.allNames));
		assertArrayEquals(new String[]{"BASS DRUM"}, AppUtils.getSelectedNames());
		assertArrayEquals(new int[]{R.drawable.main_bass_drum}, AppUtils.getSelectedPictureIds());
		assertArrayEquals(new int[]{R.raw.bassdrum}, AppUtils.getSelectedSoundIds());
	}

	/** First the publisher row, then each app not installed, the last app first, free above paid. */
	@Test
	public void moreAppsListsOnlyAppsNotInstalled() {
		SettingsPage settings = start();
		ListView list = moreApps(settings);
		// Counts rows below the header, the publisher row included.
		assertEquals(49, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertRows(list, "All our apps", "Phonics Series 3 (Free)", "Phonics Series 3 (Paid)");
		// Installing the paid Series 3 package removes both Series 3 rows, while installing the
		// free Series 2 package removes only that row: 49 − 2 − 1 = 46.
		install(AppConfig.PHONICS_SERIES_PACK_3_PACKAGE);
		assertRows(moreApps(settings), "All our apps", "Phonics Series 2 (Free)", "Phonics Series 2 (Paid)");
		install(AppConfig.PHONICS_SERIES_PACK_2_FREE_PACKAGE);
		list = moreApps(settings);
		assertEquals(46, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertRows(list, "All our apps", "Phonics Series 2 (Paid)", "Phonics Series 1 (Free)");
	}

	private SettingsPage start() {
		activity = AppTest.startApp();
		return openSettings();
	}

	private static ContentScreen current() {
		return NavigationStack.getInstance().getCurrent();
	}

	private static void tap(View view) {
		view.performClick();
		AppTest.idle();
	}

	private void back() {
		activity.onBackPressed();
		AppTest.idle();
	}

	private SettingsPage openSettings() {
		// Expects the home screen to be current; the cast fails otherwise.
		tap(((HomeScreen) current()).settingsButton);
		return (SettingsPage) current();
	}

	/** Leaves settings for home and opens the learn grid. */
	private GridScreen learnGrid() {
		back();
		tap(((HomeScreen) current()).learnView);
		return (GridScreen) current();
	}

	private static GridScreen openChooser(SettingsPage settings) {
		tap(settings.rootView.findViewById(R.id.btn_choose_fav));
		return (GridScreen) current();
	}

	private static ImageView tapItem(GridScreen grid, int position) {
		// A holder exists only for a laid-out position, so the list is scrolled and idled before
		// the holder is looked up.
		grid.recyclerView.scrollToPosition(position);
		AppTest.idle();
		RecyclerView.ViewHolder holder = grid.recyclerView.findViewHolderForAdapterPosition(position);
		tap(holder.itemView);
		return (ImageView) holder.itemView;
	}

	private static int pref(String key) {
		return AppUtils.getIntPreference(RuntimeEnvironment.getApplication(), key);
	}

	private static void setPref(String key, int value) {
		// commit writes at once, so the app reads the new value on its next call.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt(key, value)
				.commit();
	}

	/** The drawer item whose label is that string. */
	private View item(SettingsPage settings, int label) {
		ViewGroup menu = (ViewGroup) settings.rootView.findViewById(R.id.MenuLayout);
		// Only LinearLayout children are treated as items; if no label matches, the search fails
		// the test with the label's text.
		for (int i = 0; i < menu.getChildCount(); i++) {
			View child = menu.getChildAt(i);
			if (child instanceof LinearLayout && activity.getString(label)
					.equals(((TextView) child.findViewById(R.id.menu_str)).getText().toString())) {
				return child;
			}
		}
		throw new AssertionError("no menu item " + activity.getString(label));
	}

	private Intent started() {
		// Each call takes the next recorded intent off Robolectric's queue, so calls match the
		// taps in order.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertView(Intent intent, String uri) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(uri, intent.getDataString());
	}

	/** The ACTION_SEND intent inside a chooser. */
	private static Intent chosen(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	private ListView moreApps(SettingsPage settings) {
		tap(item(settings, R.string.menu_more_apps));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return (ListView) dialog.findViewById(R.id.list);
	}

	/** The row as the list shows it, below the list's header. */
	private static View row(ListView list, int index) {
		// getChildAt counts header views too, so the header count is added to reach row index.
		return list.getChildAt(list.getHeaderViewsCount() + index);
	}

	private static void assertRows(ListView list, String... titles) {
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) row(list, i).findViewById(R.id.text)).getText().toString());
		}
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// Adds the package to the shadow package manager, so the app sees it as installed when the
		// more-apps list is built again.
		shadowOf(activity.getPackageManager()).installPackage(info);
	}
}
