/*
 * Plays one app-wide background track through a single shared MediaPlayer, with a static flag so
 * that repeated play calls don't restart it. When all music is downloaded, it plays random tracks
 * from external storage one after another; otherwise it loops the bundled track. stop resets the
 * player but keeps it for reuse.
 */
package app.sound;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;

import com.idcl.musikid.R;
import com.idcl.preschool.PreSchoolActivity;

import java.io.IOException;

public class BackgroundMusic {
	private static MediaPlayer player;
	private static boolean playing = false;

	public static void play() {
		try {
			if (player == null) {
				player = new MediaPlayer();
			}
			if (playing) {
				// Already playing
				return;
			}

			// Reset returns a reused player to idle so that a new data source can be set.
			player.reset();
			// Set bg music only if all music are downloaded
			if (AppUtils.isAllMusicDownloaded()) {
				player.setDataSource(PreSchoolActivity.getInstance().getApplicationContext(), Uri.parse(Environment
						.getExternalStorageDirectory().toString() + "/ExampleStudio/Common/Music/"
						+ AppConfig.MUSIC_FILE_NAMES[AppUtils.nextRandom(10)] + ".mp3"));
				// Downloaded tracks play quieter (0.2) than the bundled one (0.4).
				player.setVolume(0.2f, 0.2f);
			} else {
				player.setDataSource(PreSchoolActivity.getInstance().getApplicationContext(), Uri.parse(AppConfig.RESOURCE_URI_PREFIX
						+ R.raw.background_music));
				player.setVolume(0.4f, 0.4f);
			}
			// prepare is synchronous, so this call blocks until the file is ready.
			player.prepare();
			player.start();

			if (AppUtils.isAllMusicDownloaded()) {
				// Play all downloaded music successively
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(final MediaPlayer mp) {
						// The flag is cleared first, or the nested play call would return early;
						// that call then picks another random track.
						playing = false;
						play();
					}
				});
			} else {
				// Play only default music in loop
				player.setLooping(true);
			}

			// Mark playing as true
			playing = true;

		} catch (final IllegalArgumentException e) {
			e.printStackTrace();
			// Any failure leaves the flag false, so the next play call tries again.
			playing = false;
		} catch (final SecurityException e) {
			e.printStackTrace();
			playing = false;
		} catch (final IllegalStateException e) {
			e.printStackTrace();
			playing = false;
		} catch (final IOException e) {
			e.printStackTrace();
			playing = false;
		}
	}

	public static void stop() {
		if (player != null) {
			player.reset();
		}
		playing = false;
	}

}
