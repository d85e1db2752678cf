/*
 * Exercises the whole app from launch. Start-up is checked first: the home views, the ad
 * deadlines, the launch count, the music and the storage request. Then come the home gallery and
 * buttons, back handling, ads, the rate prompt and the music download service. Each test starts
 * the app through AppTest and reads state from the navigation stack, the shared preferences and
 * the static fields of the sound and ad classes. The download tests run a local HttpServer kept in
 * a field, which the After method stops. They drive DownloadSongService one intent at a time and
 * wait until it stops itself.
 */
package com.idcl.preschool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.menu.FillBlankScreen;
import app.menu.FourImageQuiz;
import app.menu.MatchGameScreen;
import app.menu.MatchScreen;
import app.menu.PictureQuizScreen;
import app.menu.SettingsPage;
import app.menu.TwoButtonQuiz;
import app.screen.CollectionScreen;
import app.screen.ContentScreen;
import app.screen.InfoScreen;
import app.screen.MainScreen;
import app.sound.AppConfig;
import app.sound.AppUtils;
import app.sound.BackgroundMusic;
import app.sound.InstrumentTable;
import app.sound.SoundPlayer;

import com.android.idcl.preschool.picasso.AdHandler;
import com.android.idcl.preschool.picasso.NavigationStack;
import com.android.idcl.preschool.service.DownloadSongService;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.idcl.musikid.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Start, home screen, back, ads and the music download, through the started app. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms, the distance start-up puts each tile's ad deadline
	 * ahead of the clock.
	 */
	private static final long TWO_DAYS = 2L * 24 * 60 * 60 * 1000;
	/**
	 * Sent to the download service as its "path" extra and appended to the external storage
	 * directory to find the downloaded files.
	 */
	private static final String MUSIC = "/ExampleStudio/Common/Music/";
	/**
	 * Set only by serve; tests that never call it leave it null, which is why stopServer checks.
	 */
	private HttpServer server;

	@After
	public void stopServer() {
		if (server != null) {
			// A delay of 0 stops the server at once and frees its port before the next test.
			server.stop(0);
		}
	}

	@Test
	public void startOpensHomeCountsLaunchPlaysMusicAndAsksForStorage() {
		// before and after bracket start-up, so each deadline must fall within two days of some
		// moment inside that window.
		long before = System.currentTimeMillis();
		ActivityController<PreSchoolActivity> app = AppTest.start();
		PreSchoolActivity activity = app.get();
		long after = System.currentTimeMillis();

		assertTrue(current() instanceof MainScreen);
		for (int id : new int[]{R.id.GameGallery, R.id.learnView, R.id.slideshowView, R.id.favouriteView,
				R.id.btn_exit, R.id.btn_settings}) {
			assertTrue(activity.findViewById(id).isShown());
		}
		// Slots 0 to 12 inclusive make 13 deadlines, all ahead of the clock, so no ad is due yet.
		for (int i = 0; i <= 12; i++) {
			long deadline = AppUtils.getAdTimestamp(i);
			assertTrue(deadline >= before + TWO_DAYS && deadline <= after + TWO_DAYS);
			assertFalse(AppUtils.shouldShowAd(i));
		}
		// The first start counts one launch in the "apprater" preferences.
		assertEquals(1, activity.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
		MediaPlayer music = ReflectionHelpers.getStaticField(BackgroundMusic.class, "player");
		assertEquals("android.resource://com.idcl.musikid/" + R.raw.background_music, source(music));
		assertTrue(music.isPlaying());
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Storage is not granted by default, so start-up requests it with request code 1.
		assertEquals(1, request.requestCode);
		assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

		// Leaving the app stops the music; coming back plays it again only while its setting is on.
		app.pause().stop();
		// Pausing and stopping the activity stops the background player.
		assertFalse(music.isPlaying());
		app.restart().start().resume();
		assertTrue(music.isPlaying());
		// With the music setting at 0, a return to the app leaves the player stopped.
		AppUtils.setMusicStatus(0);
		app.pause().stop().restart().start().resume();
		assertFalse(music.isPlaying());
	}

	@Test
	public void galleryTilesOpenTheirGames() {
		PreSchoolActivity activity = AppTest.startApp();
		Gallery gallery = (Gallery) activity.findViewById(R.id.GameGallery);
		assertEquals(6, gallery.getAdapter().getCount());
		Class<?>[] games = {FourImageQuiz.class, TwoButtonQuiz.class, MatchGameScreen.class, MatchScreen.class,
				PictureQuizScreen.class, FillBlankScreen.class};
		for (int position = 0; position < games.length; position++) {
			// idleFor also runs tasks posted up to 300 ms ahead, so a delayed screen switch still
			// lands before the check.
			tap(activity, position);
			idleFor(300);
			assertTrue(games[position].getSimpleName(), games[position].isInstance(current()));
			// The game at gallery position 4 plays its info sound on opening, read back from
			// SoundPlayer's static player.
			if (position == 4) {
				assertEquals(AppConfig.RESOURCE_URI_PREFIX + R.raw.activity3_info, soundPlayed());
			}
			activity.showMainScreen();
			assertTrue(current() instanceof MainScreen);
		}
	}

	@Test
	public void galleryTileShowsTheAdFirstWhenItIsDue() {
		PreSchoolActivity activity = AppTest.startApp();
		// A deadline of 0 is long past, and startApp left the device online, so tile 2's ad is
		// due.
		prefs().edit().putLong("ad_on_activity_timestamp_2", 0).commit();
		long before = System.currentTimeMillis();
		tap(activity, 2);
		AppTest.idle();

		// The tap shows the interstitial instead of the game, and the deadline moves two days
		// ahead.
		assertTrue(current() instanceof MainScreen);
		assertTrue(interstitial().isLoaded());
		assertTrue(AppUtils.getAdTimestamp(2) >= before + TWO_DAYS);
		// The deadline is ahead again, so the next tap opens the game.
		tap(activity, 2);
		assertTrue(current() instanceof MatchGameScreen);
	}

	@Test
	public void learnGridOpensTheSlideshowAtTheTappedInstrument() {
		PreSchoolActivity activity = AppTest.startApp();
		activity.findViewById(R.id.learnView).performClick();
		AppTest.idle();
		assertTrue(current() instanceof InfoScreen);
		RecyclerView grid = (RecyclerView) activity.findViewById(R.id.Grid);
		assertEquals(27, grid.getAdapter().getItemCount());

		// Position 4 is already bound after the idle, so its holder exists. The tap opens the
		// slideshow at that instrument.
		grid.findViewHolderForAdapterPosition(4).itemView.performClick();
		AppTest.idle();
		assertTrue(current() instanceof CollectionScreen);
		assertTrue(caption(activity).contains(InstrumentTable.smallNames[4]));
	}

	@Test
	public void slideshowButtonTurnsThePageByItself() throws Exception {
		PreSchoolActivity activity = AppTest.startApp();
		activity.findViewById(R.id.slideshowView).performClick();
		AppTest.idle();
		assertTrue(current() instanceof CollectionScreen);
		// The slideshow button opens the collection with its slideshow already running.
		assertTrue(current().slideshowRunning);
		assertTrue(caption(activity).contains(InstrumentTable.smallNames[0]));

		ViewPager pager = (ViewPager) activity.findViewById(R.id.ImagePager);
		// Still on page 0 after 5.3 s, but on page 1 after 8.3 s, so the first automatic turn
		// falls between the two checks, measured in wall-clock time.
		Thread.sleep(5300);
		AppTest.idle();
		assertEquals(0, pager.getCurrentItem());
		Thread.sleep(3000);
		AppTest.idle();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(caption(activity).contains(InstrumentTable.smallNames[1]));
		// Back stops the slideshow and its timer.
		activity.onBackPressed();
		assertFalse(current().slideshowRunning);
	}

	@Test
	public void favouritesButtonShowsTheFavouritesOrSaysThereAreNone() {
		PreSchoolActivity activity = AppTest.startApp();
		activity.findViewById(R.id.favouriteView).performClick();
		// With no favourites stored, a toast explains this and home stays current.
		assertEquals(activity.getString(R.string.no_favourite), ShadowToast.getTextOfLatestToast());
		assertTrue(current() instanceof MainScreen);

		// A favourite is an int 1 under the instrument's upper-case name in the default
		// preferences. Two are marked, so the pager has two pages and BANJO is shown first.
		prefs().edit().putInt("VIOLIN", 1).putInt("BANJO", 1).commit();
		activity.findViewById(R.id.favouriteView).performClick();
		AppTest.idle();
		assertTrue(current() instanceof CollectionScreen);
		assertTrue(current().favouritesMode);
		assertTrue(caption(activity).contains("BANJO"));
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.ImagePager)).getAdapter().getCount());
	}

	@Test
	public void exitButtonAndBackOnHomeEndTheApp() {
		PreSchoolActivity activity = AppTest.startApp();
		activity.findViewById(R.id.btn_exit).performClick();
		assertTrue(activity.isFinishing());

		// A fresh start, because the first activity has already finished.
		activity = AppTest.startApp();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backInAGameNeedsTwoPressesWithinTwoSecondsAndClosesTheSettingsDrawer() {
		PreSchoolActivity activity = AppTest.startApp();
		tap(activity, 0);
		AppTest.idle();
		// The count is taken before the presses, since toasts from earlier steps are already
		// counted.
		int toasts = ShadowToast.shownToastCount();
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.click_back_again_toast), ShadowToast.getTextOfLatestToast());
		assertTrue(current() instanceof FourImageQuiz);
		// Advances the looper 2100 ms, past the two-second window. The next press only shows the
		// toast again (two toasts in all), and the third press, inside the new window, returns
		// home.
		idleFor(2100);
		activity.onBackPressed();
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertTrue(current() instanceof FourImageQuiz);
		activity.onBackPressed();
		assertTrue(current() instanceof MainScreen);

		activity.findViewById(R.id.btn_settings).performClick();
		AppTest.idle();
		assertTrue(current() instanceof SettingsPage);
		SlidingDrawer drawer = (SlidingDrawer) activity.findViewById(R.id.MenuSlider);
		activity.findViewById(R.id.MenuSlideButton).performClick();
		// Gives the drawer's animation time to finish opening.
		idleFor(1000);
		assertTrue(drawer.isOpened());
		// With the drawer open, back closes it first and stays on the settings page; only the next
		// press leaves.
		activity.onBackPressed();
		idleFor(1000);
		assertFalse(drawer.isOpened());
		assertTrue(current() instanceof SettingsPage);
		activity.onBackPressed();
		assertTrue(current() instanceof MainScreen);
	}

	@Test
	public void bannerLandsInTheGameAndAnInterstitialIsRequestedOnlyOnline() {
		PreSchoolActivity activity = AppTest.startApp();
		tap(activity, 0);
		AppTest.idle();
		ViewGroup adLayout = (ViewGroup) activity.findViewById(R.id.ADLayout);
		// The game screen holds exactly one banner view in its ad layout.
		assertEquals(1, adLayout.getChildCount());
		assertTrue(adLayout.getChildAt(0) instanceof AdView);

		AdHandler.getInstance().showInterstitial(true);
		AppTest.idle();
		assertTrue(interstitial().isLoaded());

		// Dropping the singleton makes getInstance build a new handler while offline; its
		// interstitial field then stays null.
		AdHandler.instance = null;
		AppTest.online(false);
		AdHandler.getInstance().showInterstitial(true);
		AppTest.idle();
		assertNull(interstitial());
	}

	@Test
	public void grantedStorageDownloadsEachMissingTrackThenMusicPlaysThem() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Granting storage beforehand means no permission is requested, and start-up goes straight
		// to starting one download service per track.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		PreSchoolActivity activity = AppTest.startApp();
		assertNull(shadowOf(activity).getLastRequestedPermission());
		Set<String> urls = new HashSet<String>();
		// Polls for up to 5 s, collecting the "url" extra of each started service intent; the set
		// ignores repeats, and the loop ends once it holds one URL per track name.
		long end = System.currentTimeMillis() + 5000;
		while (urls.size() < AppConfig.MUSIC_FILE_NAMES.length && System.currentTimeMillis() < end) {
			Intent started = shadowOf(app).getNextStartedService();
			if (started == null) {
				Thread.sleep(20);
				continue;
			}
			assertEquals(DownloadSongService.class.getName(), started.getComponent().getClassName());
			assertEquals(MUSIC, started.getStringExtra("path"));
			urls.add(started.getStringExtra("url"));
		}
		for (String name : AppConfig.MUSIC_FILE_NAMES) {
			assertTrue(name, urls.contains("http://www.studio.example/studio_music/" + name + ".mp3"));
		}
		// Services are only recorded as started here, not run, so no file exists yet.
		assertFalse(AppUtils.isAllMusicDownloaded());

		// Each response body is "tone " plus the request path, so a file's content shows which
		// request wrote it.
		serve(new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				respond(exchange, ("tone " + exchange.getRequestURI().getPath()).getBytes("UTF-8"));
			}
		});
		File folder = new File(Environment.getExternalStorageDirectory() + MUSIC);
		for (String name : AppConfig.MUSIC_FILE_NAMES) {
			runService(url("/" + name + ".mp3"), MUSIC);
		}
		assertArrayEquals("tone /track_01.mp3".getBytes("UTF-8"),
				Files.readAllBytes(new File(folder, "track_01.mp3").toPath()));
		// Exactly one file per track name is in the folder.
		assertEquals(AppConfig.MUSIC_FILE_NAMES.length, folder.list().length);

		// With every track present, no further service is started.
		AppUtils.downloadMusicFiles(app);
		assertTrue(AppUtils.isAllMusicDownloaded());
		assertNull(shadowOf(app).getNextStartedService());
		// Stopping and then playing makes the player choose a source again, which now is a
		// downloaded track_*.mp3 in the folder.
		BackgroundMusic.stop();
		BackgroundMusic.play();
		MediaPlayer music = ReflectionHelpers.getStaticField(BackgroundMusic.class, "player");
		String source = source(music);
		assertTrue(source, source.startsWith(folder.getPath() + "/track_") && source.endsWith(".mp3"));
		assertTrue(music.isPlaying());
	}

	@Test
	public void failedDownloadLeavesNoFileAndALaterStartSucceeds() throws Exception {
		AppTest.startApp();
		// The handler runs on the server's thread, so the count is an AtomicInteger.
		final AtomicInteger requests = new AtomicInteger();
		serve(new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				int request = requests.incrementAndGet();
				if (request == 1) {
					// A length of -1 sends the 404 without a body.
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
				} else if (request == 2) {
					// Promises 1000 bytes, sends 10 and closes.
					exchange.sendResponseHeaders(200, 1000);
					exchange.getResponseBody().write(new byte[10]);
					exchange.getResponseBody().flush();
					exchange.close();
				} else {
					respond(exchange, "whole track".getBytes("UTF-8"));
				}
			}
		});
		File folder = new File(Environment.getExternalStorageDirectory() + MUSIC);
		// mkdirs returns true only when it creates the folder, so the folder starts empty.
		assertTrue(folder.mkdirs());
		// Neither the 404 nor the response cut short after 10 of 1000 bytes may leave a file
		// behind.
		for (int attempt = 1; attempt <= 2; attempt++) {
			runService(url("/track_02.mp3"), MUSIC);
			assertEquals(attempt, requests.get());
			assertEquals(0, folder.list().length);
		}
		// The third request gets the whole body, which must be saved unchanged.
		runService(url("/track_02.mp3"), MUSIC);
		assertArrayEquals("whole track".getBytes("UTF-8"), Files.readAllBytes(new File(folder, "track_02.mp3").toPath()));
	}

	@Test
	public void adDeadlineHoldsTheAdAndOfflineNeverShowsOne() {
		PreSchoolActivity activity = AppTest.startApp();
		// A deadline 1 s in the past makes tile 1's ad due, but only while online.
		prefs().edit().putLong("ad_on_activity_timestamp_1", System.currentTimeMillis() - 1000).commit();
		assertTrue(AppUtils.shouldShowAd(1));
		AppTest.online(false);
		assertFalse(AppUtils.shouldShowAd(1));
		// Offline a due tile opens its game at once.
		tap(activity, 1);
		// Offline, the due tile opens its game with no ad.
		assertTrue(current() instanceof TwoButtonQuiz);
		AppTest.online(true);
		assertTrue(AppUtils.shouldShowAd(1));
		// setAdTimestamp moves the deadline ahead again, so the ad is no longer due.
		AppUtils.setAdTimestamp(1);
		assertFalse(AppUtils.shouldShowAd(1));
	}

	@Test
	public void ratePromptNeedsSevenLaunchesAndThreeDaysUnlessDeclined() {
		long day = 24 * 60 * 60 * 1000;
		SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
		// Six launches, a first launch 4 days ago, and the prompt declined: this start leaves the
		// count at 6.
		rater.edit().putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * day)
				.putBoolean("dontshowagain", true).commit();
		AppTest.startApp();
		assertEquals(6, rater.getLong("launch_count", 0));
		// With the decline removed but a first launch only 1 day ago, the start counts a seventh
		// launch and shows no dialog.
		rater.edit().putBoolean("dontshowagain", false).putLong("date_firstlaunch", System.currentTimeMillis() - day)
				.commit();
		AppTest.startApp();
		assertEquals(7, rater.getLong("launch_count", 0));
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());

		// Six launches and 4 days ago: the start reaches seven launches past three days, and
		// exactly one dialog is shown. Earlier starts in this test showed none, so that dialog is
		// this one.
		rater.edit().putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * day)
				.commit();
		AppTest.startApp();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf((android.app.AlertDialog) dialog).getTitle().toString().startsWith("Rate"));
	}

	private static ContentScreen current() {
		return NavigationStack.getInstance().getCurrent();
	}

	/**
	 * Holds the ad deadlines and the favourites, which the tests edit directly.
	 */
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Moves the main looper's clock forward by ms, running every task that comes due.
	 */
	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Builds the tile from the adapter and calls performItemClick, so the gallery's item listener
	 * runs without a laid-out child; the position also serves as the id.
	 */
	private static void tap(PreSchoolActivity activity, int position) {
		Gallery gallery = (Gallery) activity.findViewById(R.id.GameGallery);
		View tile = gallery.getAdapter().getView(position, null, gallery);
		gallery.performItemClick(tile, position, position);
	}

	private static String caption(PreSchoolActivity activity) {
		return ((TextView) activity.findViewById(R.id.ItemWord)).getText().toString();
	}

	private static String soundPlayed() {
		return source((MediaPlayer) ReflectionHelpers.getStaticField(SoundPlayer.class, "mediaPlayer"));
	}

	/** The URI text that the player was given. */
	private static String source(MediaPlayer player) {
		// The shadow DataSource keeps its URI text in a private field named "dataSource".
		return ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource");
	}

	private static InterstitialAd interstitial() {
		// The handler's private interstitial field, null while no interstitial has been created.
		return ReflectionHelpers.getField(AdHandler.getInstance(), "interstitialAd");
	}

	private void serve(HttpHandler handler) throws IOException {
		// Port 0 lets the system pick a free port, which url reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", handler);
		server.start();
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private static void respond(HttpExchange exchange, byte[] body) throws IOException {
		// The Content-Length sent is exactly the body's length.
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** Starts the service on one track and waits until it stops itself. */
	private static void runService(String url, String path) throws InterruptedException {
		// Starts the service with flags 0 and start id 1 on an intent for one track.
		ServiceController<DownloadSongService> service = Robolectric.buildService(DownloadSongService.class,
				DownloadSongService.newIntent(RuntimeEnvironment.getApplication(), url, path)).create().startCommand(0, 1);
		long end = System.currentTimeMillis() + 5000;
		// Polls for up to 5 s, idling the looper each pass so work the service posts can run,
		// until the service has stopped itself.
		while (!shadowOf(service.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			AppTest.idle();
		}
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
	}
}
