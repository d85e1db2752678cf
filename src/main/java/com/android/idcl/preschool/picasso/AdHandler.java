/*
 * Loads, shows and tears down banner, interstitial and rewarded ads from two ad SDKs through one
 * shared handler. start() records the activity and initializes both SDKs only when the network is
 * up. A banner is requested from AdMob first; if AdMob fails, its listener destroys the view and,
 * unless fallbackDisabled is set, loads an AppLovin banner on the UI thread. A loaded banner is
 * handed to the host screen through setContent. Interstitials take the same AdMob-then-AppLovin
 * path, and showInterstitial shows whichever is ready or starts a new request. Rewarded ads come
 * only from AdMob and report reward and close events to the host.
 */
package com.android.idcl.preschool.picasso;

import android.content.res.Configuration;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.screen.ContentScreen;
import app.sound.AppUtils;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.idcl.musikid.R;
import com.idcl.preschool.PreSchoolActivity;

/**
 * Loads and shows AdMob and AppLovin banner, interstitial and rewarded ads.
 * Provider codes: 0 = AdMob, 2 = AppLovin.
 */
public class AdHandler {

	/**
	 * Static, so it is shared by every instance; start() and both constructors overwrite it, and
	 * each loader returns early while it is null.
	 */
	static PreSchoolActivity activity;
	/**
	 * Filled lazily by getInstance with the no-argument constructor, so that instance has no host
	 * screen.
	 */
	public static AdHandler instance;
	/**
	 * Only the banner failover checks this flag; interstitial failover ignores it.
	 */
	boolean fallbackDisabled = false;

	// AD UNITS

	// banner
	private AdView adView;
	private AppLovinAdView appLovinAdView;

	// interstitials
	private InterstitialAd interstitialAd;
	private AppLovinInterstitialAdDialog appLovinInterstitialDialog;

	// reward
	private RewardedVideoAd rewardedVideoAd;

	// REFERENCES

	// host screen that shows the banner
	ContentScreen host;

	/**
	 * Taken from the activity in the constructors and used only to create the AppLovin
	 * interstitial dialog.
	 */
	private AppLovinSdk appLovinSdk;

	// LISTENERS

	// banner listeners
	AdListener admobBannerListener = new AdListener() {
		public void onAdLoaded() {
			super.onAdLoaded();

			try {
				// The view is attached inside runOnUiThread because Android views may only be
				// changed on the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						host.setContent(adView);
					}
				});
			} catch (Exception ex) {
				// ignore
			}
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			// The failed AdMob view is torn down before the fallback starts, so at most one AdMob
			// banner view is kept.
			destroyBanner(0);
			if (!fallbackDisabled) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadBanner(2);
					}
				});
			}
		}

	};
	AppLovinAdLoadListener appLovinBannerListener = new AppLovinAdLoadListener() {
		@Override
		public void adReceived(AppLovinAd ad) {

			try {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						host.setContent(appLovinAdView);
					}
				});
			} catch (Exception ex) {
				// ignore
			}

		}

		@Override
		public void failedToReceiveAd(int errorCode) {
			// AppLovin is the last provider in the chain, so after this failure the banner slot
			// stays empty until reloadBanner is called again.
			destroyBanner(2);
		}

	};

	// interstitial listeners
	AdListener admobInterstitialListener = new AdListener() {
		public void onAdLoaded() {
			super.onAdLoaded();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			// Interstitial failover to AppLovin is not gated by fallbackDisabled; every AdMob
			// failure tries AppLovin.
			destroyInterstitial(0);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadInterstitial(2);
				}
			});
		}

	};
	AppLovinAdLoadListener appLovinInterstitialListener = new AppLovinAdLoadListener() {
		@Override
		public void adReceived(AppLovinAd ad) {
			// ignore
		}

		@Override
		public void failedToReceiveAd(int errorCode) {
			// Clearing the dialog makes requestInterstitial and showInterstitial treat AppLovin as
			// not ready, so the next request starts again with AdMob.
			destroyInterstitial(2);
		}

	};
	AppLovinAdDisplayListener appLovinDisplayListener = new AppLovinAdDisplayListener() {
		@Override
		public void adHidden(AppLovinAd ad) {
			// ignore
		}

		@Override
		public void adDisplayed(AppLovinAd ad) {
			// Dropping the dialog once it is on screen keeps showInterstitial from showing the
			// same ad twice.
			destroyInterstitial(2);
		}

	};

	// reward listener
	RewardedVideoAdListener rewardListener = new RewardedVideoAdListener() {

		@Override
		public void onRewardedVideoAdClosed() {
			// The host is notified before a new rewarded ad is requested, so the next one is
			// loading while the screen reacts to the close.
			host.onRewardClosed();
			loadRewarded(0);
		}

		@Override
		public void onRewardedVideoAdFailedToLoad(int errorCode) {
			// With the reference cleared, the next loadRewarded(0) fetches the rewarded instance
			// again and attaches rewardListener to it.
			destroyRewarded(0);
		}

		@Override
		public void onRewardedVideoAdLoaded() {
			// ignore
		}

		@Override
		public void onRewardedVideoAdOpened() {
			// ignore
		}

		@Override
		public void onRewardedVideoStarted() {
			// ignore
		}

		@Override
		public void onRewarded(RewardItem item) {
			// This fires separately from the close event, so the host can grant the reward and
			// handle the close independently.
			host.onRewarded();
		}

		@Override
		public void onRewardedVideoAdLeftApplication() {
			// ignore
		}

		@Override
		public void onRewardedVideoCompleted() {
			// ignore
		}

	};

	/**
	 * Creates the shared instance on first call only; later calls return the same object, even if
	 * start() has since changed the activity.
	 */
	public static AdHandler getInstance() {
		if (instance == null) {
			instance = new AdHandler();
		}
		return instance;
	}

	// SUB-LOADERS

	private void loadBanner(int provider) {
		if (activity == null) {
			return;
		}

		switch (provider) {

		case 0: // AdMob
			try {
				// Any earlier AdMob view is destroyed first, so each reload replaces the banner
				// rather than adding another.
				destroyBanner(0);
				adView = new AdView(activity);
				adView.setAdUnitId(activity.getResources().getString(
						R.string.admob_pubId));
				// Large screens get FULL_BANNER; otherwise the size follows orientation, so a
				// phone in landscape gets SMART_BANNER and in portrait gets BANNER.
				if (AppUtils.isLargeScreen(activity.getApplicationContext())) {
					adView.setAdSize(AdSize.FULL_BANNER);
				} else {
					int orientation = activity.getResources()
							.getConfiguration().orientation;
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						adView.setAdSize(AdSize.SMART_BANNER);
					} else {
						adView.setAdSize(AdSize.BANNER);
					}
				}
				// The request is tagged for child-directed treatment, which asks AdMob to restrict
				// the ads it serves accordingly.
				AdRequest adRequest = new AdRequest.Builder()
						.tagForChildDirectedTreatment(true).build();
				adView.loadAd(adRequest);
				adView.setAdListener(admobBannerListener);

			} catch (Exception ex) {
				// An exception here only discards the AdMob view; unlike a load failure, it does
				// not fall back to AppLovin.
				Log.d("AdHandler", "Error creating admob ad", ex);
				destroyBanner(0);
			}
			break;

		case 2: // AppLovin
			try {
				AppLovinAdSize adSize = AppLovinAdSize.BANNER;
				destroyBanner(2);
				appLovinAdView = new AppLovinAdView(adSize, activity);
				appLovinAdView.setAdLoadListener(appLovinBannerListener);
				// The height is the ad size's height in dp converted to pixels for this screen's
				// density; the width wraps the content.
				appLovinAdView.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						AppLovinSdkUtils.dpToPx(activity, adSize.getHeight())));
				appLovinAdView.setAdDisplayListener(new AppLovinAdDisplayListener() {
					@Override
					public void adHidden(AppLovinAd ad) {
					}

					@Override
					public void adDisplayed(AppLovinAd ad) {
					}

				});

				appLovinAdView.loadNextAd();
			} catch (Exception ex) {
				Log.d("AdHandler", "Error creating applovin ad", ex);
				destroyBanner(2);
			}
			break;

		}
	}

	private void loadInterstitial(int provider) {
		if (activity == null) {
			return;
		}

		switch (provider) {

		case 0: // AdMob
			// This condition comes down to null-or-not-loaded: a loaded ad is kept, and an
			// unloaded one is replaced by a new object on every call.
			if (interstitialAd == null
					|| (interstitialAd != null && !interstitialAd.isLoaded())) {
				interstitialAd = new InterstitialAd(activity);
				interstitialAd.setAdUnitId(activity.getResources().getString(
						R.string.admob_pubId_int));
				interstitialAd.setAdListener(admobInterstitialListener);
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitialAd.loadAd(adRequest);
			}
			break;

		case 2: // AppLovin
			try {
				// The dialog is created for the stored SDK instance and its listeners are
				// attached; if creation throws, the field keeps its previous value.
				appLovinInterstitialDialog = AppLovinInterstitialAd.create(
						appLovinSdk, activity);
				appLovinInterstitialDialog
						.setAdLoadListener(appLovinInterstitialListener);
				appLovinInterstitialDialog
						.setAdDisplayListener(appLovinDisplayListener);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;

		}
	}

	// REWARDED

	private void loadRewarded(int provider) {
		if (activity == null) {
			return;
		}

		switch (provider) {

		case 0: // AdMob
			// The rewarded instance is fetched and given its listener only when the field is null,
			// so the listener is attached once per instance.
			if (rewardedVideoAd == null) {
				rewardedVideoAd = MobileAds
						.getRewardedVideoAdInstance(activity);
				rewardedVideoAd.setRewardedVideoAdListener(rewardListener);
			}
			// Loading is skipped when an ad is already loaded, so a repeated request does not
			// discard a ready ad.
			if (rewardedVideoAd != null && !rewardedVideoAd.isLoaded()) {
				rewardedVideoAd
						.loadAd(activity.getResources().getString(
								R.string.admob_pubId_reward),
								new AdRequest.Builder().build());
			}
			break;
		}
	}

	// SDK INIT

	private static void initSdks() {

		// ADMOB
		try {
			// Each SDK is started in its own try block, so an exception from one does not stop the
			// other from initializing.
			MobileAds.initialize(activity,
					new OnInitializationCompleteListener() {

						@Override
						public void onInitializationComplete(
								InitializationStatus status) {
							// ignore
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// APPLOVIN
		try {
			AppLovinSdk.initializeSdk(activity);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public static void start() {

		// The activity is stored before the network check, so the loaders have it even when
		// offline; only SDK initialization is skipped.
		activity = PreSchoolActivity.getInstance();

		// check if network is available
		if (!AppUtils.isNetworkAvailable(activity.getApplicationContext())) {
			return;
		}

		initSdks();

	}

	// SUB-DESTROYERS

	private void destroyBanner(int provider) {
		try {
			switch (provider) {
			case 0: // AdMob
				if (adView != null) {
					// The listener is detached before destroy so the discarded view can no longer
					// call back into this handler.
					adView.setAdListener(null);
					adView.destroy();
					adView.removeAllViews();
					adView = null;
				}
				break;

			case 2: // AppLovin
				if (appLovinAdView != null) {
					appLovinAdView.setAdLoadListener(null);
					appLovinAdView.removeAllViews();
					appLovinAdView = null;
				}
				break;

			}
		} catch (Exception ex) {
			// ignore
		}
	}

	private void destroyInterstitial(int provider) {
		// Only the references are dropped; nothing is called on the SDK objects themselves.
		switch (provider) {
		case 0: // AdMob
			interstitialAd = null;
			break;

		case 2: // AppLovin
			appLovinInterstitialDialog = null;
			break;
		}
	}

	private void destroyRewarded(int provider) {
		switch (provider) {
		case 0: // AdMob
			rewardedVideoAd = null;
			break;
		}
	}

	// CONSTRUCTOR

	public AdHandler() {
		// Overwrites the static activity that every instance shares.
		activity = PreSchoolActivity.getInstance();
		appLovinSdk = AppLovinSdk.getInstance(activity);
	}

	public AdHandler(ContentScreen host, RelativeLayout parentLayout) {
		this.host = host;
		activity = PreSchoolActivity.getInstance();
		appLovinSdk = AppLovinSdk.getInstance(activity);
	}

	// DESTROY

	public void destroy() {
		// Only the AdMob banner is released here; the AppLovin view and the interstitial and
		// rewarded references stay untouched.
		if (adView != null) {
			adView.setAdListener(null);
			adView.destroy();
			adView.removeAllViews();
			adView = null;
		}
	}

	// REQUEST

	public void requestInterstitial() {
		// check if network is available
		if (!AppUtils.isNetworkAvailable(activity.getApplicationContext())) {
			return;
		}

		// A request is skipped when either provider already holds a ready ad; otherwise it always
		// starts with AdMob, and the AdMob failure listener moves on to AppLovin.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			return;
		}
		if (appLovinInterstitialDialog != null
				&& appLovinInterstitialDialog.isAdReadyToDisplay()) {
			return;
		}

		loadInterstitial(0);
	}

	public void requestRewarded() {
		// check if network is available
		if (!AppUtils.isNetworkAvailable(activity.getApplicationContext())) {
			return;
		}

		if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
			return;
		}

		loadRewarded(0);
	}

	// BANNER RELATED METHODS

	public void pauseBanner() {
		// check if network is available
		if (!AppUtils.isNetworkAvailable(activity.getApplicationContext())) {
			return;
		}

		// Only the AdMob banner is paused; an AppLovin banner keeps running.
		if (adView != null) {
			adView.pause();
		}
	}

	public void reloadBanner() {
		// check if network is available
		if (!AppUtils.isNetworkAvailable(activity.getApplicationContext())) {
			return;
		}

		// Every reload starts with AdMob, even if the current banner came from the AppLovin
		// fallback.
		loadBanner(0);
	}

	public void resumeBanner() {
		// check if network is available
		if (!AppUtils.isNetworkAvailable(activity.getApplicationContext())) {
			return;
		}

		if (adView != null) {
			adView.resume();
		}
	}

	// SHOW INTERSTITIAL

	public void showInterstitial(boolean shouldShow) {
		if (!shouldShow) {
			return;
		}

		// check if network is available
		if (!AppUtils.isNetworkAvailable(activity.getApplicationContext())) {
			return;
		}

		// AdMob is preferred whenever it is loaded, and AppLovin is shown only when AdMob has
		// nothing ready.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else if (appLovinInterstitialDialog != null
				&& appLovinInterstitialDialog.isAdReadyToDisplay()) {
			appLovinInterstitialDialog.show();
			// The reference is cleared right after show, so a second call cannot show the same
			// dialog again.
			appLovinInterstitialDialog = null;
		} else {
			// With nothing ready, this call shows nothing and only starts a load, so a later call
			// can show the ad.
			requestInterstitial();
		}
	}

}
