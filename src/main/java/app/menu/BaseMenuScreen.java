package app.menu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import app.screen.CollectionScreen;
import app.screen.ContentScreen;

import app.sound.AppUtils;
import app.sound.InstrumentTable;
import app.sound.SoundPlayer;

import com.android.idcl.preschool.picasso.AdHandler;
import com.android.idcl.preschool.picasso.MenuSlidingDrawer;
import com.idcl.musikid.R;
import com.idcl.preschool.PreSchoolActivity;

/**
 * Screen that hosts its content inside menuContainer and builds the sliding drawer menu. rootView,
 * activity and context must be set before setupMenu runs.
 */
public class BaseMenuScreen extends ContentScreen {
	protected RelativeLayout menuContainer;
	protected AdHandler adHandler;
	protected PreSchoolActivity activity;
	protected View rootView;
	protected Context context;
	protected int[] icons;
	protected int[] soundIds;
	protected String[] titles;
	protected MenuSlidingDrawer menuDrawer;

	/**
	 * Fills icons (pictures), titles (names) and soundIds from the mode that SettingsPage
	 * sets: 0 basic is the small set, 1 advance the large set, 2 favourite the favourites.
	 */
	public BaseMenuScreen() {
		int mode = AppUtils.getAppLevel();
		if (mode != 2 || !loadFavourites()) {
			int set = mode == 1 ? 1 : 0;
			icons = InstrumentTable.pictureIdSets[set];
			titles = InstrumentTable.nameSets[set];
			soundIds = InstrumentTable.soundIdSets[set];
		}
	}

	/**
	 * Shows the favourites read from the preferences; false, with nothing changed, when there are
	 * none.
	 */
	protected boolean loadFavourites() {
		if (!AppUtils.buildCategoryLists(PreSchoolActivity.getInstance(), favouritesKey)) {
			return false;
		}
		icons = AppUtils.getSelectedPictureIds();
		titles = AppUtils.getSelectedNames();
		soundIds = AppUtils.getSelectedSoundIds();
		return true;
	}

	@Override
	public boolean onCreateMenu(final Menu menu) {
		return false;
	}

	@Override
	public boolean onMenuItemSelected(final MenuItem item) {
		return false;
	}

	/**
	 * Closes with an animation, unlike closeDrawer, which shuts the drawer at once.
	 */
	@Override
	public void hideMenu() {
		// If the slide menu is open, close it
		if (menuDrawer != null && menuDrawer.isOpened()) {
			menuDrawer.animateClose();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The banner is only paused or resumed while the feature is on, and adHandler may still
		// be null if no banner was created.
		if (AppUtils.isFeatureEnabled()) {
			if (adHandler != null)
				adHandler.resumeBanner();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (AppUtils.isFeatureEnabled()) {
			if (adHandler != null)
				adHandler.pauseBanner();
		}
	}

	/**
	 * Closes immediately with no animation. Does nothing when the drawer is missing or already
	 * closed.
	 */
	@Override
	public void closeDrawer() {
		if (menuDrawer != null && menuDrawer.isOpened()) {
			menuDrawer.close();
		}
	}

	@Override
	public void setContent(final View view) {
		super.setContent(view);
		if (menuContainer != null) {
			// Removing the old children first leaves the container holding only the latest view. A
			// failure here is swallowed, so whatever super.setContent did still stands.
			try {
				menuContainer.removeAllViews();
				menuContainer.addView(view);
			} catch (Exception e) {
				// Do nothing and return
			}
		}
	}

	protected void release() {
		// Destroy the ad when content goes away
		if (AppUtils.isFeatureEnabled()) {
			// The container and ad are cleared only while the feature is enabled. Otherwise both
			// references are kept.
			if (menuContainer != null)
				menuContainer.removeAllViews();
			menuContainer = null;
			if (adHandler != null)
				adHandler.destroy();
			adHandler = null;
		}
		// Drops a pending back-press reset so it cannot run after release.
		if (handler != null)
			handler.removeCallbacks(resetBackPressed);
		rootView = null;
		System.gc();
	}

	// Sets up the sliding drawer menu
	public void setupMenu(final boolean isHeader, final boolean isSlideshow, final boolean isSpare, final int firstRule,
			final int secondRule) {
		// Get the menu button
		final Button arrowButton = (Button) rootView.findViewById(R.id.MenuSlideButton);
		// secondRule picks the arrow direction. ALIGN_PARENT_BOTTOM gets the up-pointing images
		// and any other value gets the default ones. The open and close listeners below follow the
		// same rule.
		if (secondRule == RelativeLayout.ALIGN_PARENT_BOTTOM) {
			arrowButton.setBackgroundResource(R.drawable.menu_arrow_open_up);
		} else {
			arrowButton.setBackgroundResource(R.drawable.menu_arrow_open);
		}

		// Setup the drawer for menu click
		menuDrawer = (MenuSlidingDrawer) rootView.findViewById(R.id.MenuSlider);
		final LinearLayout menuLayout = (LinearLayout) rootView.findViewById(R.id.MenuLayout);

		// Setup the alignment of the drawer menu
		final RelativeLayout sliderLayout = (RelativeLayout) rootView.findViewById(R.id.MenuSliderLayout);
		final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sliderLayout.getLayoutParams();
		// Both arguments are RelativeLayout verb constants. addRule adds to the existing params,
		// so rules from an earlier call stay in place.
		layoutParams.addRule(firstRule, RelativeLayout.TRUE);
		layoutParams.addRule(secondRule, RelativeLayout.TRUE);
		sliderLayout.setLayoutParams(layoutParams);

		// Create a slideshow button
		if (isSlideshow) {
			final LinearLayout slideshowLayout = AppUtils.createMenuSliderItem(activity, R.drawable.menu_slideshow,
					R.string.menu_slideshow);
			slideshowLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					menuDrawer.animateClose();
					openSlideshow();
				}
			});
			// Items are appended, so calling setupMenu again adds a second copy of every entry.
			menuLayout.addView(slideshowLayout);
			menuLayout.addView(AppUtils.createMenuSeparator(activity));
		}

		// Add the app menu items
		if (isHeader) {
			// Create the "No ads" option if it is free application
			if (AppUtils.isFeatureEnabled()) {
				final LinearLayout noAdsLayout = AppUtils.createMenuSliderItem(activity, R.drawable.menu_no_ads,
						R.string.menu_no_ads);
				noAdsLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						menuDrawer.animateClose();
						AppUtils.openPaidAppPage(context);
					}
				});
				menuLayout.addView(noAdsLayout);
				menuLayout.addView(AppUtils.createMenuSeparator(activity));
			}

			// Create the share App option
			final LinearLayout sharelayout = AppUtils.createMenuSliderItem(activity, R.drawable.menu_share,
					R.string.menu_share);
			sharelayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					menuDrawer.animateClose();
					AppUtils.shareApp(context);
				}
			});
			menuLayout.addView(sharelayout);
			menuLayout.addView(AppUtils.createMenuSeparator(activity));

			// Create the rate app option
			final LinearLayout rateLayout = AppUtils.createMenuSliderItem(activity, R.drawable.menu_rate_app,
					R.string.menu_rate_app);
			rateLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					menuDrawer.animateClose();
					AppUtils.openMarketPage(context, context.getPackageName());
				}
			});
			menuLayout.addView(rateLayout);
			menuLayout.addView(AppUtils.createMenuSeparator(activity));

			// Create the more Apps option
			final LinearLayout moreAppsLayout = AppUtils.createMenuSliderItem(activity, R.drawable.menu_more_apps,
					R.string.menu_more_apps);
			moreAppsLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					menuDrawer.animateClose();
					AppUtils.showMoreAppsDialog(activity);
				}
			});
			menuLayout.addView(moreAppsLayout);
			menuLayout.addView(AppUtils.createMenuSeparator(activity));

			// Create the send feedback email option
			final LinearLayout feedbackLayout = AppUtils.createMenuSliderItem(activity, R.drawable.menu_feedback,
					R.string.menu_feedback);
			feedbackLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					menuDrawer.animateClose();
					AppUtils.sendFeedbackEmail(context);
				}
			});
			menuLayout.addView(feedbackLayout);
			menuLayout.addView(AppUtils.createMenuSeparator(activity));

			// Create the disclaimer option
			final LinearLayout disclaimerLayout = AppUtils.createMenuSliderItem(activity, R.drawable.menu_disclaimer,
					R.string.menu_disclaimer);
			disclaimerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					menuDrawer.animateClose();
					AppUtils.showDisclaimer(context);
				}
			});
			// The disclaimer is the last entry, so no separator follows it.
			menuLayout.addView(disclaimerLayout);
		}

		// Setup the menu open/close events
		menuDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				if (secondRule == RelativeLayout.ALIGN_PARENT_BOTTOM) {
					arrowButton.setBackgroundResource(R.drawable.menu_arrow_close_up);
				} else {
					arrowButton.setBackgroundResource(R.drawable.menu_arrow_close);
				}
				// Raises the item list above its siblings so the open menu is drawn on top.
				menuLayout.bringToFront();
			}
		});
		menuDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				if (secondRule == RelativeLayout.ALIGN_PARENT_BOTTOM) {
					arrowButton.setBackgroundResource(R.drawable.menu_arrow_open_up);
				} else {
					arrowButton.setBackgroundResource(R.drawable.menu_arrow_open);
				}
			}
		});
	}

	/**
	 * Delays a single SoundPlayer call. The Handler binds to the looper of the thread that creates
	 * it, which is the thread constructing the screen.
	 */
	protected class MenuHandler extends Handler {
		int soundId;
		int startAtMilliseconds = 0;

		public synchronized void schedule(final long delay, final int soundId, final int startAtMilliseconds) {
			// A new call overwrites the stored values and replaces the pending message, so only
			// the latest sound and start position are played. Calls come from their own threads, so
			// one call's pair is written whole before another's.
			this.soundId = soundId;
			this.startAtMilliseconds = startAtMilliseconds;

			// Ensure there each only one event scheduled.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delay);
		}

		@Override
		public synchronized void handleMessage(final Message message) {
			// The fields are read at delivery time, not at scheduling time.
			SoundPlayer.playAt(soundId, startAtMilliseconds);
		}
	}

	protected MenuHandler menuHandler = new MenuHandler();
	/**
	 * PreSchoolActivity.getInstance() must be available whenever a screen is constructed.
	 */
	protected String spacer = PreSchoolActivity.getInstance().getString(R.string.hair_space);

	/** Handler that resets the back press state */
	private Handler handler = new Handler();
	private final Runnable resetBackPressed = new Runnable() {
		@Override
		public void run() {
			backPressed = false;
		}
	};
	private boolean backPressed;
	Toast toast;

	/**
	 * Two presses within 2000 ms call onExit. The first press shows a toast and arms a reset that
	 * clears the flag after that window.
	 */
	public void onBackPressed(final PreSchoolActivity act) {
		if (backPressed) {
			// Cancels the hint toast so it does not stay on screen during exit.
			if (toast != null)
				toast.cancel();
			onExit();
		} else {
			backPressed = true;
			// Show toast message
			toast = Toast.makeText(act, act.getResources().getString(R.string.click_back_again_toast), Toast.LENGTH_SHORT);
			toast.show();
			handler.postDelayed(resetBackPressed, 2000);
		}
	}

	/**
	 * Empty by default, so the exit behaviour comes from subclasses.
	 */
	protected void onExit() {
	}

	protected void postTrack(final int delay, final int soundId) {
		// Plays from the start.
		postTrackAsync(delay, soundId, 0);
	}

	protected void postTrackAsync(final int delay, final int soundId, final int startAtMilliseconds) {
		// schedule runs on a new thread, but the message is still delivered on menuHandler's own
		// looper.
		new Thread(new Runnable() {
			@Override
			public void run() {
				menuHandler.schedule(delay, soundId, startAtMilliseconds);
			}
		}).start();
	}

	protected void openSlideshow() {
		final ContentScreen collectionScreen = new CollectionScreen(0);
		collectionScreen.slideshowRunning = true;
		activity.showScreen(collectionScreen);
	}
}
