/*
 * Decides on each launch whether to ask the user to rate the app, keeping a launch count,
 * first-launch time and opt-out flag in the private "apprater" preferences. showIfDue counts the
 * launch and, once due, hands its uncommitted editor to showRateDialog, whose buttons decide
 * whether those edits are saved.
 */
package app.sound;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.idcl.musikid.R;

public class AppRater {
	// Ask the user to rate the App
	public static boolean showIfDue(final Context context) {
		final SharedPreferences pref = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// Once the user has opted out, the launch is not even counted.
		if (pref.getBoolean("dontshowagain", false)) {
			return false;
		}

		SharedPreferences.Editor edit = pref.edit();

		// Increment launch counter
		final long launches = pref.getLong("launch_count", 0) + 1;
		edit.putLong("launch_count", launches);

		// Get date of first launch
		Long date_firstLaunch = pref.getLong("date_firstlaunch", 0);
		// 0 means no first launch is stored yet, so the current time is saved from then on.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			edit.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Check whether we should show the dialog
		if (launches >= 7) {
			// Due from the seventh launch once three days (259,200,000 ms) have passed since the
			// first: launch 7 on day 4 shows the dialog, while launch 7 on day 2 only saves the
			// count.
			if (System.currentTimeMillis() >= date_firstLaunch + (3 * 24 * 60 * 60 * 1000)) {
				// The count and date edits stay pending; Rate It and No thanks commit them with
				// the opt-out flag, while Remind later commits nothing, so the dialog is due again
				// next launch.
				showRateDialog(context, edit);
				return true;
			}
		}

		edit.commit();
		return false;
	}

	public static void showRateDialog(final Context context, final SharedPreferences.Editor edit) {
		final String appName = context.getResources().getString(R.string.app_name);
		final String packageName = context.getPackageName();
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("Rate \"" + appName + "\"");

		builder.setMessage("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!");

		builder.setPositiveButton("Rate It", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// Opens the store page for this app's own package through the market: scheme.
				final Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
				context.startActivity(rateIntent);
				dialog.dismiss();
				if (edit != null) {
					edit.putBoolean("dontshowagain", true);
					edit.commit();
				}
			}
		});
		builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				if (edit != null) {
					edit.putBoolean("dontshowagain", true);
					edit.commit();
				}
				dialog.dismiss();
			}
		});
		builder.setNeutralButton("Remind later", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(true);

		// Create final dialog and show it
		final AlertDialog dialog = builder.create();
		dialog.show();
	}
}
