package com.idcl.preschool;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.sound.AppUtils;
import app.sound.BackgroundMusic;
import app.sound.SoundPlayer;

import com.android.idcl.preschool.picasso.AdHandler;

import java.util.Timer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** What the tests share: a device with a named network, playable sounds, and the started app. */
public class AppTest {

	/** Connects or drops the mobile network; wifi stays off. Each is named as a device names it. */
	public static void online(boolean connected) {
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", false));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				network(ConnectivityManager.TYPE_MOBILE, "MOBILE", connected));
	}

	private static NetworkInfo network(int type, String name, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	/** Starts PreSchoolActivity online, every sound one second long. */
	public static PreSchoolActivity startApp() {
		return start().get();
	}

	/** As startApp, with the controller that drives the activity's lifecycle. */
	public static ActivityController<PreSchoolActivity> start() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		online(true);
		// The app keeps these in statics, which outlive one test's application.
		BackgroundMusic.stop();
		SoundPlayer.stop();
		AdHandler.instance = null;
		endDialogTimers();
		ActivityController<PreSchoolActivity> controller = Robolectric.buildActivity(PreSchoolActivity.class).setup();
		idle();
		return controller;
	}

	/** As when the smiley's and the clap's own timers have run out. */
	public static void endDialogTimers() {
		for (String timer : new String[]{"smileyTimer", "clapTimer"}) {
			Timer pending = ReflectionHelpers.getStaticField(AppUtils.class, timer);
			if (pending != null) {
				pending.cancel();
			}
			ReflectionHelpers.setStaticField(AppUtils.class, timer, null);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
