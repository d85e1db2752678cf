/*
 * Static helpers shared across the app: reading and writing settings in the default
 * SharedPreferences, opening store, share and feedback intents, showing short-lived clap and
 * smiley dialogs with sounds, sampling and labelling bitmaps, and producing random picks and digit
 * lookups. Most methods reach the running activity through PreSchoolActivity.getInstance(), so
 * that instance must exist when they are called. Sounds go through the single static SoundHandler,
 * which delays requests and collapses them onto its Looper thread. The clap dialog and the smiley
 * dialog each use a static Timer as both a busy flag and a dismiss schedule: a show call is
 * refused while its timer is set, and the posted dismiss task clears it. buildCategoryLists must
 * run before the getSelected getters, and buildMoreAppsList fills the vectors that
 * showMoreAppsDialog hands to its adapter.
 */
package app.sound;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.idcl.preschool.picasso.GifMovieView;
import com.android.idcl.preschool.picasso.IconListAdapter;
import com.android.idcl.preschool.service.DownloadSongService;
import com.idcl.musikid.R;
import com.idcl.preschool.PreSchoolActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Holds only static members, so every caller shares the vectors, dialogs and timers declared
 * below.
 */
public class AppUtils {
    /**
     * Returns true regardless of any state, so callers that branch on it always take the enabled
     * path.
     */
    public static boolean isFeatureEnabled() {
        return true;
    }

    public static void noOp() {
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates it. The soundPlayer instance below is created when AppUtils is loaded, so that
     * thread must have a Looper.
     */
    public static class SoundHandler extends Handler {
        /**
         * Holds the sound for the next pending message. Each playDelayed call overwrites it, so
         * only the most recently requested sound is played.
         */
        int soundResId;

        @Override
        public void handleMessage(Message message) {
            // Runs on the handler's Looper thread, not on the thread that called playDelayed, such
            // as the short-lived threads started by the dialog methods.
            SoundPlayer.play(this.soundResId);
        }

        public void playDelayed(long delayMs, int soundResId) {
            this.soundResId = soundResId;
            // Dropping any queued message with code 0 makes rapid calls collapse into one
            // playback. Example: two calls 100 ms apart, each with a 200 ms delay, play only the
            // second sound, 300 ms after the first call.
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMs);
        }
    }

    /**
     * The three more-apps vectors are parallel: index i of each holds the title, icon resource and
     * package of one entry. buildMoreAppsList clears and refills all three together.
     */
    private static Vector<String> moreAppTitles = new Vector<>();
    private static Vector<Integer> moreAppIcons = new Vector<>();
    private static Vector<String> moreAppPackages = new Vector<>();
    /**
     * These are preference keys. Every setter and getter below reads or writes the default
     * SharedPreferences of the application context under one of them.
     */
    static String speakStatusKey = "speak_status";
    static String musicStatusKey = "music_status";
    /**
     * These are parallel lists rebuilt by buildCategoryLists: the picture drawable id, the
     * category name and the raw sound id for one category share an index.
     */
    static Vector<Integer> selectedPictureIds = new Vector<>();
    static Vector<String> selectedNames = new Vector<>();
    static Vector<Integer> selectedSoundIds = new Vector<>();
    /**
     * The smiley dialog, its inflated view and its image are kept in static fields, and each
     * successful showSmileyDialog call replaces them.
     */
    static Dialog smileyDialog = null;
    static View smileyView = null;
    /**
     * Non-null from scheduling until the dismiss task runs. While it is set, showSmileyDialog
     * returns null, so only one smiley can be pending at a time.
     */
    static Timer smileyTimer;
    static ImageView smileyImage = null;
    /**
     * Plays the same busy-flag role for the clap dialog as smileyTimer does for the smiley dialog,
     * for the 4 seconds the clap stays on screen.
     */
    static Timer clapTimer;
    static Dialog clapDialog = null;
    static View clapView = null;
    /**
     * Created at class load, so its Handler binds to the Looper of whichever thread first touches
     * AppUtils.
     */
    public static SoundHandler soundPlayer = new SoundHandler();
    static String storagePermissionKey = "storage_permission";
    static String appLicensedKey = "app_licensed";
    static String appLevelKey = "app_level";
    static String homeGalleryDirtyKey = "home_gallery_dirty";
    static String allMusicDownloadedKey = "all_music_file_downloaded";
    static String firstLaunchKey = "first_time_app_launch";
    /**
     * There is one timestamp key per ad slot, for indices 0 to 12. Each stores the earliest time
     * in milliseconds at which that slot may show an ad.
     */
    static String adActivityTimestamp0Key = "ad_on_activity_timestamp_0";
    static String adActivityTimestamp1Key = "ad_on_activity_timestamp_1";
    static String adActivityTimestamp2Key = "ad_on_activity_timestamp_2";
    static String adActivityTimestamp3Key = "ad_on_activity_timestamp_3";
    static String adActivityTimestamp4Key = "ad_on_activity_timestamp_4";
    static String adActivityTimestamp5Key = "ad_on_activity_timestamp_5";
    static String adActivityTimestamp6Key = "ad_on_activity_timestamp_6";
    static String adActivityTimestamp7Key = "ad_on_activity_timestamp_7";
    static String adActivityTimestamp8Key = "ad_on_activity_timestamp_8";
    static String adActivityTimestamp9Key = "ad_on_activity_timestamp_9";
    static String adActivityTimestamp10Key = "ad_on_activity_timestamp_10";
    static String adActivityTimestamp11Key = "ad_on_activity_timestamp_11";
    static String adActivityTimestamp12Key = "ad_on_activity_timestamp_12";

    public static int getDefaultValue() {
        return 0;
    }

    /**
     * Reads 0 when no permission value has ever been stored.
     */
    public static int getStoragePermission() {
        return PreferenceManager.getDefaultSharedPreferences(
                PreSchoolActivity.getInstance().getApplicationContext()).getInt(storagePermissionKey, 0);
    }

    /**
     * Measures the height of one line of sample text at the given sp size, with width capped at
     * the screen width and height unconstrained. The TextView is measured on its own and never
     * attached to a window.
     */
    public static int measureTextHeight(Context context, int textSize) {
        TextView textView = new TextView(context);
        WindowManager windowManager = (WindowManager) textView.getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth;
        // Display.getSize exists only from API 13, so older versions read the display width
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            screenWidth = windowManager.getDefaultDisplay().getWidth();
        } else {
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            screenWidth = point.x;
        }
        // Treats textSize as scaled pixels, so the measured height follows both the user's font
        // scale and the screen density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setText("Temp", TextView.BufferType.SPANNABLE);
        textView.measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredHeight();
    }

    /**
     * Tries the store app's market: scheme first and falls back to the web store URL when no
     * activity handles it. The fallback call is not caught, so it throws ActivityNotFoundException
     * if nothing can open the web URL either.
     */
    public static void openMarketPage(Context context, String packageName) {
        // One fixed keyword, compared case-insensitively, opens a publisher search instead of a
        // single app's details page.
        if ("idclsolutions".equalsIgnoreCase(packageName)) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Studio")));
            } catch (ActivityNotFoundException unused) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Example Studio")));
            }
        } else {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException unused) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }

    public static boolean isAndroid11OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Compares the screen dimensions kept in AppConfig; a square screen counts as not wide.
     */
    public static boolean isWideScreen() {
        return AppConfig.screenWidth > AppConfig.screenHeight;
    }

    /**
     * A missing key reads as 0. buildCategoryLists treats 1 as selected, and toggleIntPreference
     * flips the stored value between 0 and 1.
     */
    public static int getIntPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext()).getInt(key, 0);
    }

    /**
     * Reads true until setFirstLaunch stores another value.
     */
    public static boolean isFirstLaunch() {
        return PreferenceManager.getDefaultSharedPreferences(
                PreSchoolActivity.getInstance().getApplicationContext()).getBoolean(firstLaunchKey, true);
    }

    /**
     * True for both the large and the extra-large size classes; isLargeLayout below matches the
     * large class only.
     */
    public static boolean isLargeScreen(Context context) {
        boolean large = true;
        boolean extraLarge = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_LARGE) {
            large = false;
        }
        return extraLarge || large;
    }

    public static boolean isLargeLayout(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Replaces the three selected vectors with new ones and keeps, in array order, each category
     * whose preference is 1. Arrays returned earlier by the getters are separate copies and do not
     * change. Returns false when the array is empty or nothing resolves.
     */
    public static boolean buildCategoryLists(Context context, String[] categories) {
        selectedPictureIds = new Vector<>();
        selectedNames = new Vector<>();
        selectedSoundIds = new Vector<>();
        boolean found = false;
        for (int i = 0; i < categories.length; i++) {
            // Each category name is itself the preference key, and each check reads
            // SharedPreferences again.
            if (getIntPreference(context, categories[i]) == 1) {
                try {
                    // Example: "Farm Animals" looks up main_farm_animals in R.drawable. The
                    // right single quote is removed and spaces become underscores after
                    // lower-casing.
                    int pictureId = getResourceIdByName("main_".concat(categories[i].toLowerCase().replace("\u2019", "").replace(" ", "_")), R.drawable.class);
                    // The same name with spaces dropped instead: "Farm Animals" looks up
                    // farmanimals in R.raw.
                    int soundId = getResourceIdByName(categories[i].toLowerCase().replace("\u2019", "").replace(" ", ""), R.raw.class);
                    selectedPictureIds.add(Integer.valueOf(pictureId));
                    selectedNames.add(categories[i]);
                    selectedSoundIds.add(Integer.valueOf(soundId));
                } catch (RuntimeException unused) {
                    // categories without both a matching picture and sound are skipped whole, so
                    // the three lists stay parallel
                }
            }
        }
        // True when at least one category resolved both its picture and its sound.
        if (selectedPictureIds.size() > 0) {
            found = true;
        }
        return found;
    }

    // Lists every app whose main package is missing, followed by its free edition when that is missing too.
    public static void buildMoreAppsList() {
        // Clearing keeps the same Vector objects, and showMoreAppsDialog passes these exact
        // objects to its adapter.
        moreAppTitles.removeAllElements();
        moreAppIcons.removeAllElements();
        moreAppPackages.removeAllElements();
        // Every add inserts at index 0, so the final order is the reverse of the code order: the
        // last block's entries come first. Within a block, the free edition lands just before the
        // paid one. Example: if both editions of the first pack are missing, they become the last
        // two entries, free edition then paid edition.
        boolean freeInstalled = isPackageInstalled(AppConfig.VERB_PACK_1_FREE_PACKAGE);
        // The free edition is listed only when the paid one is also missing, so an installed paid
        // edition hides both entries.
        if (!isPackageInstalled(AppConfig.VERB_PACK_1_PACKAGE)) {
            moreAppTitles.add(0, AppConfig.VERB_PACK_1_TITLE);
            moreAppIcons.add(0, Integer.valueOf(AppConfig.VERB_PACK_1_ICON));
            moreAppPackages.add(0, AppConfig.VERB_PACK_1_PACKAGE);
            if (!freeInstalled) {
                moreAppTitles.add(0, AppConfig.VERB_PACK_1_TITLE);
                moreAppIcons.add(0, Integer.valueOf(AppConfig.VERB_PACK_1_FREE_ICON));
                moreAppPackages.add(0, AppConfig.VERB_PACK_1_FREE_PACKAGE);
            }
        }
        freeInstalled = isPackageInstalled(AppConfig.PLURAL_A_SINGULAR_PACK_FREE_PACKAGE);
        if (!isPackageInstalled(AppConfig.PLURAL_A_SINGULAR_PACK_PACKAGE)) {
            moreAppTitles.add(0, AppConfig.PLURAL_A_SINGULAR_PACK_TITLE);
            moreAppIcons.add(0, Integer.valueOf(AppConfig.PLURAL_A_SINGULAR_PACK_ICON));
            moreAppPackages.add(0, AppConfig.PLURAL_A_SINGULAR_PACK_PACKAGE);
            if (!freeInstalled) {
                moreAppTitles.add(0, AppConfig.PLURAL_A_SINGULAR_PACK_TITLE);
                moreAppIcons.add(0, Integer.valueOf(AppConfig.PLURAL_A_SINGULAR_PACK_FREE_ICON));
                moreAppPackages.add(0, AppConfig.PLURAL_A_SINGULAR_PACK_FREE_PACKAGE);
            }
        }
        freeInstalled = isPackageInstalled(AppConfig.SINGULAR_A_PLURAL_PACK_FREE_PACKAGE);
        if (!isPackageInstalled(AppConfig.SINGULAR_A_PLURAL_PACK_PACKAGE)) {
            moreAppTitles.add(0, AppConfig.SINGULAR_A_PLURAL_PACK_TITLE);
            moreAppIcons.add(0, Integer.valueOf(AppConfig.SINGULAR_A_PLURAL_PACK_ICON));
            moreAppPackages.add(0, AppConfig.SINGULAR_A_PLURAL_PACK_PACKAGE);
            if (!freeInstalled) {
                moreAppTitles.add(0, AppConfig.SINGULAR_A_PLURAL_PACK_TITLE);
                moreAppIcons.add(0, Integer.valueOf(AppConfig.SINGULAR_A_PLURAL_PACK_FREE_ICON));
                moreAppPackages.add(0, AppConfig.SINGULAR_A_PLURAL_PACK_FREE_PACKAGE);
            }
        }
        freeInstalled = isPackageInstalled(AppConfig.WHO_WHAT_FREE_PACKAGE);
        if (!isPackageInstalled(AppConfig.WHO_WHAT_PACKAGE)) {
            moreAppTitles.add(0, AppConfig.WHO_WHAT_TITLE);
            moreAppIcons.add(0, Integer.valueOf(AppConfig.WHO_WHAT_ICON));
            moreAppPackages.add(0, AppConfig.WHO_WHAT_PACKAGE);
            if (!freeInstalled) {
                moreAppTitles.add(0, AppConfig.WHO_WHAT_TITLE);
                moreAppIcons.add(0, Integer.valueOf(AppConfig.WHO_WHAT_FREE_ICON));
                moreAppPackages.add(0, AppConfig.WHO_WHAT_FREE_PACKAGE);
            }
        }
        freeInstalled = isPackageInstalled(AppConfig.HOW_WHY_FREE_PACKAGE);
        if (!isPackageInstalled(AppConfig.HOW_WHY_PACKAGE)) {
            moreAppTitles.add(0, AppConfig.HOW_WHY_TITLE);
            moreAppIcons.add(0, Integer.valueOf(AppConfig.HOW_WHY_ICON));
            moreAppPackages.add(0, AppConfig.HOW_WHY_PACKAGE);
            if (!freeInstalled) {
                moreAppTitles.add(0, AppConfig.HOW_WHY_TITLE);
                moreAppIcons.add(0, Integer.valueOf(AppConfig.HOW_WHY_FREE_ICON));
                moreAppPackages.add(0, AppConfig.HOW_WHY_FREE_PACKAGE);
            }
        }
        freeInstalled = isPackageInstalled(AppConfig.BASIC_VERB_PACK_FREE_PACKAGE);
        if (!isPackageInstalled(AppConfig.BASIC_VERB_PACK_PACKAGE)) {
            moreAppTitles.add(0, AppConfig.BASIC_VERB_PACK_TITLE);
            moreAppIcons.add(0, Integer.valueOf(AppConfig.BASIC_VERB_PACK_ICON));
            moreAppPackages.add(0, AppConfig.BASIC_VERB_PACK_PACKAGE);
            if (!freeInstalled) {
                moreAppTitles.add(0, AppConfig.BASIC_VERB_PACK_TITLE);
                moreAppIcons.add(0, Integer.valueOf(AppConfig.BASIC_VERB_PACK_FREE_ICON));
                moreAppPackages.add(0, AppConfig.BASIC_VERB_PACK_FREE_PACKAGE);
            }
        }
        freeInstalled = isPackageInstalled(AppConfig.ADVANCE_VERB_PACK_FREE_PACKAGE);
        if (!isPackageInstalled(AppConfig.ADVANCE_VERB_PACK_PACKAGE)) {
            moreAppTitles.add(0, AppConfig.ADVANCE_VERB_PACK_TITLE);
            moreAppIcons.add(0, Integer.valueOf(AppConfig.ADVANCE_VERB_PACK_ICON));
            moreAppPackages.add(0, AppConfig.ADVANCE_VERB_PACK_PACKAGE);
            if (!freeInstalled) {
                moreAppTitles.add(0, AppConfig.ADVANCE_VERB_PACK_TITLE);
                moreAppIcons.add(0, Integer.valueOf(AppConfig.ADVANCE_VERB_PACK_FREE_ICON));
                moreAppPackages.add(0, AppConfig.ADVANCE_VERB_PACK_FREE_PACKAGE);
            }
        }
        freeInstalled = isPackageInstalled(AppConfig.BASIC_VOCABULARY_PACK_FREE_PACKAGE);
        if (!isPackageInstalled(AppConfig.BASIC_VOCABULARY_PACK_PACKAGE)) {
            moreAppTitles.add(0, AppConfig.BASIC_VOCABULARY_PACK_TITLE);
            moreAppIcons.add(0, Integer.valueOf(AppConfig.BASIC_VOCABULARY_PACK_ICON));
            moreAppPackages.add(0, AppConfig.BASIC_VOCABULARY_PACK_PACKAGE);
            if (!freeInstalled) {
                moreAppTitles.add(0, AppConfig.BASIC_VOCABULARY_PACK_TITLE);
                moreAppIcons.add(0, Integer.valueOf(AppConfig.BASIC_VOCABULARY_PACK_FREE_ICON));
                moreAppPackages.add(0, AppConfig.BASIC_VOCABULARY_PACK_FREE_PACKAGE);
            }
        }
        freeInstalled = isPackageInstalled(AppConfig.ADVANCE_VOCABULARY_PACK_FREE_PACKAGE);
        if (!isPackageInstalled(AppConfig.ADVANCE_VOCABULARY_PACK_PACKAGE)) {
            moreAppTitles.add(0, AppConfig.ADVANCE_VOCABULARY_PACK_TITLE);
            moreAppIcons.add(0, Integer.valueOf(AppConfig.ADVANCE_VOCABULARY_PACK_ICON));
            moreAppPackages.add(0, AppConfig.ADVANCE_VOCABULARY_PACK_PACKAGE);
            if (!freeInstalled) {
                moreAppTitles.add(0, AppConfig.ADVANCE_VOCABULARY_PACK_TITLE);
                moreAppIcons.add(0, Integer.valueOf(AppConfig.ADVANCE_VOCABULARY_PACK_FREE_ICON));
                moreAppPackages.add(0, AppConfig.ADVANCE_VOCABULARY_PACK_FREE_PACKAGE);
            }
        }
        freeInstalled = isPackageInstalled(AppConfig.BASIC_ADJECTIVE_PACK_FREE_PACKAGE);
        if (!isPackageInstalled(AppConfig.BASIC_ADJECTIVE_PACK_PACKAGE)) {
            moreAppTitles.add(0, AppConfig.BASIC_ADJECTIVE_PACK_TITLE);
            moreAppIcons.add(0, Integer.valueOf(AppConfig.BASIC_ADJECTIVE_PACK_ICON));
            moreAppPackages.add(0, AppConfig.BASIC_ADJECTIVE_PACK_PACKAGE);
            if (!freeInstalled) {
                moreAppTitles.add(0, AppConfig.BASIC_ADJECTIVE_PACK_TITLE);
                moreAppIcons.add(0, Integer.valueOf(AppConfig.BASIC_ADJECTIVE_PACK_FREE_ICON));
                moreAppPackages.add(0, AppConfig.BASIC_ADJECTIVE_PACK_FREE_PACKAGE);
            }
        }
        freeInstalled = isPackageInstalled(AppConfig.ADVANCE_ADJECTIVE_PACK_FREE_PACKAGE);
        if (!isPackageInstalled(AppConfig.ADVANCE_ADJECTIVE_PACK_PACKAGE)) {
            moreAppTitles.add(0, AppConfig.ADVANCE_ADJECTIVE_PACK_TITLE);
            moreAppIcons.add(0, Integer.valueOf(AppConfig.ADVANCE_ADJECTIVE_PACK_ICON));
            moreAppPackages.add(0, AppConfig.ADVANCE_ADJECTIVE_PACK_PACKAGE);
            if (!freeInstalled) {
                moreAppTitles.add(0, AppConfig.ADVANCE_ADJECTIVE_PACK_TITLE);
                moreAppIcons.add(0, Integer.valueOf(AppConfig.ADVANCE_ADJECTIVE_PACK_FREE_ICON));
                moreAppPackages.add(0, AppConfig.ADVANCE_ADJECTIVE_PACK_FREE_PACKAGE);
            }
        }
        freeInstalled = isPackageInstalled(AppConfig.BASIC_ANTONYMOUS_PACK_FREE_PACKAGE);
        if (!isPackageInstalled(AppConfig.BASIC_ANTONYMOUS_PACK_PACKAGE)) {
            moreAppTitles.add(0, AppConfig.BASIC_ANTONYMOUS_PACK_TITLE);
            moreAppIcons.add(0, Integer.valueOf(AppConfig.BASIC_ANTONYMOUS_PACK_ICON));
            moreAppPackages.add(0, AppConfig.BASIC_ANTONYMOUS_PACK_PACKAGE);
            if (!freeInstalled) {
                moreAppTitles.add(0, AppConfig.BASIC_ANTONYMOUS_PACK_TITLE);
                moreAppIcons.add(0, Integer.valueOf(AppConfig.BASIC_ANTONYMOUS_PACK_FREE_ICON));
                moreAppPackages.add(0, AppConfig.BASIC_ANTONYMOUS_PACK_FREE_PACKAGE);
            }
        }
        freeInstalled = isPackageInstalled(AppConfig.ADVANCE_ANTONYMOUS_PACK_FREE_PACKAGE);
        if (!isPackageInstalled(AppConfig.ADVANCE_ANTONYMOUS_PACK_PACKAGE)) {
            moreAppTitles.add(0, AppConfig.ADVANCE_ANTONYMOUS_PACK_TITLE);
            moreAppIcons.add(0, Integer.valueOf(AppConfig.ADVANCE_ANTONYMOUS_PACK_ICON));
            moreAppPackages.add(0, AppConfig.ADVANCE_ANTONYMOUS_PACK_PACKAGE);
            if (!freeInstalled) {
                moreAppTitles.add(0, AppConfig.ADVANCE_ANTONYMOUS_PACK_TITLE);
                moreAppIcons.add(0, Integer.valueOf(AppConfig.ADVANCE_ANTONYMOUS_PACK_FREE_ICON));
                moreAppPackages.add(0, AppConfig.ADVANCE_ANTONYMOUS_PACK_FREE_PACKAGE);
            }
        }
        freeInstalled = isPackageInstalled(AppConfig.BASIC_COLORS_PACK_FREE_PACKAGE);
        if (!isPackageInstalled(AppConfig.BASIC_COLORS_PACK_PACKAGE)) {
            moreAppTitles.add(0, AppConfig.BASIC_COLORS_PACK_TITLE);
            moreAppIcons.add(0, Integer.valueOf(AppConfig.BASIC_COLORS_PACK_ICON));
            moreAppPackages.add(0, AppConfig.BASIC_COLORS_PACK_PACKAGE);
            if (!freeInstalled) {
                moreAppTitles.add(0, AppConfig.BASIC_COLORS_PACK_TITLE);
                moreAppIcons.add(0, Integer.valueOf(AppConfig.BASIC_COLORS_PACK_FREE_ICON));
                moreAppPackages.add(0, AppConfig.BASIC_COLORS_PACK_FREE_PACKAGE);
            }
        }
        freeInstalled = isPackageInstalled(AppConfig.VOWELS_FREE_PACKAGE);
        if (!isPackageInstalled(AppConfig.VOWELS_PACKAGE)) {
            moreAppTitles.add(0, AppConfig.VOWELS_TITLE);
            moreAppIcons.add(0, Integer.valueOf(AppConfig.VOWELS_ICON));
            moreAppPackages.add(0, AppConfig.VOWELS_PACKAGE);
            if (!freeInstalled) {
                moreAppTitles.add(0, AppConfig.VOWELS_TITLE);
                moreAppIcons.add(0, Integer.valueOf(AppConfig.VOWELS_FREE_ICON));
                moreAppPackages.add(0, AppConfig.VOWELS_FREE_PACKAGE);
            }
        }
        freeInstalled = isPackageInstalled(AppConfig.VOWELS_SERIES_PACK_1_FREE_PACKAGE);
        if (!isPackageInstalled(AppConfig.VOWELS_SERIES_PACK_1_PACKAGE)) {
            moreAppTitles.add(0, AppConfig.VOWELS_SERIES_PACK_1_TITLE);
            moreAppIcons.add(0, Integer.valueOf(AppConfig.VOWELS_SERIES_PACK_1_ICON));
            moreAppPackages.add(0, AppConfig.VOWELS_SERIES_PACK_1_PACKAGE);
            if (!freeInstalled) {
                moreAppTitles.add(0, AppConfig.VOWELS_SERIES_PACK_1_TITLE);
                moreAppIcons.add(0, Integer.valueOf(AppConfig.VOWELS_SERIES_PACK_1_FREE_ICON));
                moreAppPackages.add(0, AppConfig.VOWELS_SERIES_PACK_1_FREE_PACKAGE);
            }
        }
        freeInstalled = isPackageInstalled(AppConfig.VOWELS_SERIES_PACK_2_FREE_PACKAGE);
        if (!isPackageInstalled(AppConfig.VOWELS_SERIES_PACK_2_PACKAGE)) {
            moreAppTitles.add(0, AppConfig.VOWELS_SERIES_PACK_2_TITLE);
            moreAppIcons.add(0, Integer.valueOf(AppConfig.VOWELS_SERIES_PACK_2_ICON));
            moreAppPackages.add(0, AppConfig.VOWELS_SERIES_PACK_2_PACKAGE);
            if (!freeInstalled) {
                moreAppTitles.add(0, AppConfig.VOWELS_SERIES_PACK_2_TITLE);
                moreAppIcons.add(0, Integer.valueOf(AppConfig.VOWELS_SERIES_PACK_2_FREE_ICON));
                moreAppPackages.add(0, AppConfig.VOWELS_SERIES_PACK_2_FREE_PACKAGE);
            }
        }
        freeInstalled = isPackageInstalled(AppConfig.VOWELS_SERIES_PACK_3_FREE_PACKAGE);
        if (!isPackageInstalled(AppConfig.VOWELS_SERIES_PACK_3_PACKAGE)) {
            moreAppTitles.add(0, AppConfig.VOWELS_SERIES_PACK_3_TITLE);
            moreAppIcons.add(0, Integer.valueOf(AppConfig.VOWELS_SERIES_PACK_3_ICON));
            moreAppPackages.add(0, AppConfig.VOWELS_SERIES_PACK_3_PACKAGE);
            if (!freeInstalled) {
                moreAppTitles.add(0, AppConfig.VOWELS_SERIES_PACK_3_TITLE);
                moreAppIcons.add(0, Integer.valueOf(AppConfig.VOWELS_SERIES_PACK_3_FREE_ICON));
                moreAppPackages.add(0, AppConfig.VOWELS_SERIES_PACK_3_FREE_PACKAGE);
            }
        }
        freeInstalled = isPackageInstalled(AppConfig.WORD_SERIES_PACK_1_FREE_PACKAGE);
        if (!isPackageInstalled(AppConfig.WORD_SERIES_PACK_1_PACKAGE)) {
            moreAppTitles.add(0, AppConfig.WORD_SERIES_PACK_1_TITLE);
            moreAppIcons.add(0, Integer.valueOf(AppConfig.WORD_SERIES_PACK_1_ICON));
            moreAppPackages.add(0, AppConfig.WORD_SERIES_PACK_1_PACKAGE);
            if (!freeInstalled) {
                moreAppTitles.add(0, AppConfig.WORD_SERIES_PACK_1_TITLE);
                moreAppIcons.add(0, Integer.valueOf(AppConfig.WORD_SERIES_PACK_1_FREE_ICON));
                moreAppPackages.add(0, AppConfig.WORD_SERIES_PACK_1_FREE_PACKAGE);
            }
        }
        freeInstalled = isPackageInstalled(AppConfig.WORD_SERIES_PACK_2_FREE_PACKAGE);
        if (!isPackageInstalled(AppConfig.WORD_SERIES_PACK_2_PACKAGE)) {
            moreAppTitles.add(0, AppConfig.WORD_SERIES_PACK_2_TITLE);
            moreAppIcons.add(0, Integer.valueOf(AppConfig.WORD_SERIES_PACK_2_ICON));
            moreAppPackages.add(0, AppConfig.WORD_SERIES_PACK_2_PACKAGE);
            if (!freeInstalled) {
                moreAppTitles.add(0, AppConfig.WORD_SERIES_PACK_2_TITLE);
                moreAppIcons.add(0, Integer.valueOf(AppConfig.WORD_SERIES_PACK_2_FREE_ICON));
                moreAppPackages.add(0, AppConfig.WORD_SERIES_PACK_2_FREE_PACKAGE);
            }
        }
        freeInstalled = isPackageInstalled(AppConfig.WORD_SERIES_PACK_3_FREE_PACKAGE);
        if (!isPackageInstalled(AppConfig.WORD_SERIES_PACK_3_PACKAGE)) {
            moreAppTitles.add(0, AppConfig.WORD_SERIES_PACK_3_TITLE);
            moreAppIcons.add(0, Integer.valueOf(AppConfig.WORD_SERIES_PACK_3_ICON));
            moreAppPackages.add(0, AppConfig.WORD_SERIES_PACK_3_PACKAGE);
            if (!freeInstalled) {
                moreAppTitles.add(0, AppConfig.WORD_SERIES_PACK_3_TITLE);
                moreAppIcons.add(0, Integer.valueOf(AppConfig.WORD_SERIES_PACK_3_FREE_ICON));
                moreAppPackages.add(0, AppConfig.WORD_SERIES_PACK_3_FREE_PACKAGE);
            }
        }
        freeInstalled = isPackageInstalled(AppConfig.PHONICS_SERIES_PACK_1_FREE_PACKAGE);
        if (!isPackageInstalled(AppConfig.PHONICS_SERIES_PACK_1_PACKAGE)) {
            moreAppTitles.add(0, AppConfig.PHONICS_SERIES_PACK_1_TITLE);
            moreAppIcons.add(0, Integer.valueOf(AppConfig.PHONICS_SERIES_PACK_1_ICON));
            moreAppPackages.add(0, AppConfig.PHONICS_SERIES_PACK_1_PACKAGE);
            if (!freeInstalled) {
                moreAppTitles.add(0, AppConfig.PHONICS_SERIES_PACK_1_TITLE);
                moreAppIcons.add(0, Integer.valueOf(AppConfig.PHONICS_SERIES_PACK_1_FREE_ICON));
                moreAppPackages.add(0, AppConfig.PHONICS_SERIES_PACK_1_FREE_PACKAGE);
            }
        }
        freeInstalled = isPackageInstalled(AppConfig.PHONICS_SERIES_PACK_2_FREE_PACKAGE);
        if (!isPackageInstalled(AppConfig.PHONICS_SERIES_PACK_2_PACKAGE)) {
            moreAppTitles.add(0, AppConfig.PHONICS_SERIES_PACK_2_TITLE);
            moreAppIcons.add(0, Integer.valueOf(AppConfig.PHONICS_SERIES_PACK_2_ICON));
            moreAppPackages.add(0, AppConfig.PHONICS_SERIES_PACK_2_PACKAGE);
            if (!freeInstalled) {
                moreAppTitles.add(0, AppConfig.PHONICS_SERIES_PACK_2_TITLE);
                moreAppIcons.add(0, Integer.valueOf(AppConfig.PHONICS_SERIES_PACK_2_FREE_ICON));
                moreAppPackages.add(0, AppConfig.PHONICS_SERIES_PACK_2_FREE_PACKAGE);
            }
        }
        freeInstalled = isPackageInstalled(AppConfig.PHONICS_SERIES_PACK_3_FREE_PACKAGE);
        if (!isPackageInstalled(AppConfig.PHONICS_SERIES_PACK_3_PACKAGE)) {
            moreAppTitles.add(0, AppConfig.PHONICS_SERIES_PACK_3_TITLE);
            moreAppIcons.add(0, Integer.valueOf(AppConfig.PHONICS_SERIES_PACK_3_ICON));
            moreAppPackages.add(0, AppConfig.PHONICS_SERIES_PACK_3_PACKAGE);
            if (!freeInstalled) {
                moreAppTitles.add(0, AppConfig.PHONICS_SERIES_PACK_3_TITLE);
                moreAppIcons.add(0, Integer.valueOf(AppConfig.PHONICS_SERIES_PACK_3_FREE_ICON));
                moreAppPackages.add(0, AppConfig.PHONICS_SERIES_PACK_3_FREE_PACKAGE);
            }
        }
        // Added unconditionally and last, so the digits pack is always present and always sits at
        // index 0.
        moreAppTitles.add(0, AppConfig.DIGITS_LEARNING_PACK_TITLE);
        moreAppIcons.add(0, Integer.valueOf(AppConfig.DIGITS_LEARNING_PACK_ICON));
        moreAppPackages.add(0, AppConfig.DIGITS_LEARNING_PACK_PACKAGE);
    }

    /**
     * Opens the store page for this app's package name with .paid appended (for example, a.b
     * becomes a.b.paid), using the same market-then-web fallback as openMarketPage.
     */
    public static void openPaidAppPage(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName() + ".paid")));
        } catch (ActivityNotFoundException unused) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName() + ".paid")));
        }
    }

    /**
     * Builds a send intent addressed to the feedback address from resources, with the subject
     * formatted from the app name. The user then picks the sending app through a chooser titled
     * with the send_feedback string.
     */
    public static void sendFeedbackEmail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/email");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getResources().getString(R.string.feedback_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, String.format(context.getResources().getString(R.string.feedback_subject), context.getResources().getString(R.string.app_name)));
        intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.feedback_text));
        context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.send_feedback)));
    }

    // Stores the earliest time (two days from now) at which the ad may show again.
    public static void setAdTimestamp(int index) {
        // 172800000 ms is 48 hours: 2 days × 24 h × 3600 s × 1000 ms. Storing now plus this value
        // means the slot stays blocked for the next two days.
        long currentTimeMillis = System.currentTimeMillis() + 172800000;
        Editor edit = PreferenceManager.getDefaultSharedPreferences(PreSchoolActivity.getInstance().getApplicationContext()).edit();
        // An index outside 0 to 12 matches no case, so nothing is written and commit stores an
        // unchanged editor.
        switch (index) {
            case 0:
                edit.putLong(adActivityTimestamp0Key, currentTimeMillis);
                break;
            case 1:
                edit.putLong(adActivityTimestamp1Key, currentTimeMillis);
                break;
            case 2:
                edit.putLong(adActivityTimestamp2Key, currentTimeMillis);
                break;
            case 3:
                edit.putLong(adActivityTimestamp3Key, currentTimeMillis);
                break;
            case 4:
                edit.putLong(adActivityTimestamp4Key, currentTimeMillis);
                break;
            case 5:
                edit.putLong(adActivityTimestamp5Key, currentTimeMillis);
                break;
            case 6:
                edit.putLong(adActivityTimestamp6Key, currentTimeMillis);
                break;
            case 7:
                edit.putLong(adActivityTimestamp7Key, currentTimeMillis);
                break;
            case 8:
                edit.putLong(adActivityTimestamp8Key, currentTimeMillis);
                break;
            case 9:
                edit.putLong(adActivityTimestamp9Key, currentTimeMillis);
                break;
            case 10:
                edit.putLong(adActivityTimestamp10Key, currentTimeMillis);
                break;
            case 11:
                edit.putLong(adActivityTimestamp11Key, currentTimeMillis);
                break;
            case 12:
                edit.putLong(adActivityTimestamp12Key, currentTimeMillis);
                break;
        }
        // commit writes synchronously, so a following getAdTimestamp or shouldShowAd call already
        // sees the new value.
        edit.commit();
    }

    /**
     * Pushes the next allowed time of every slot, 0 through 12, to 48 hours from now, with a
     * separate commit for each slot.
     */
    public static void resetAllAdTimestamps() {
        for (int i = 0; i <= 12; i++) {
            setAdTimestamp(i);
        }
    }

    public static void setAllMusicDownloaded(boolean downloaded) {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(
                PreSchoolActivity.getInstance().getApplicationContext()).edit();
        // Read back by isAllMusicDownloaded, which returns false until true has been stored.
        edit.putBoolean(allMusicDownloadedKey, downloaded);
        edit.commit();
    }

    public static void setAppLevel(int level) {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(
                PreSchoolActivity.getInstance().getApplicationContext()).edit();
        // Read back by getAppLevel, which returns 0 when nothing has been stored.
        edit.putInt(appLevelKey, level);
        edit.commit();
    }

    /**
     * Flips between 0 and 1: a stored 0 or a missing key becomes 1, and any other stored value,
     * not only 1, becomes 0. Returns the value just written; for example, a key never written
     * before yields 1.
     */
    public static int toggleIntPreference(Context context, String key) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext());
        Editor edit = defaultSharedPreferences.edit();
        int value = defaultSharedPreferences.getInt(key, 0) == 0 ? 1 : 0;
        edit.putInt(key, value);
        edit.commit();
        return value;
    }

    public static void setFirstLaunch(boolean firstLaunch) {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(
                PreSchoolActivity.getInstance().getApplicationContext()).edit();
        // Read back by isFirstLaunch, whose default is true.
        edit.putBoolean(firstLaunchKey, firstLaunch);
        edit.commit();
    }

    public static void setHomeGalleryDirty(boolean dirty) {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(
                PreSchoolActivity.getInstance().getApplicationContext()).edit();
        // Stored under the home gallery key; no reader of this key appears in this class.
        edit.putBoolean(homeGalleryDirtyKey, dirty);
        edit.commit();
    }

    public static void setMusicStatus(int status) {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(
                PreSchoolActivity.getInstance().getApplicationContext()).edit();
        // Read back by getMusicStatus, which returns 1 when nothing has been stored.
        edit.putInt(musicStatusKey, status);
        edit.commit();
    }

    public static void setSpeakStatus(int status) {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(
                PreSchoolActivity.getInstance().getApplicationContext()).edit();
        // Read back by getSpeakStatus. A value of 1 makes the clap and smiley dialogs play their
        // sounds.
        edit.putInt(speakStatusKey, status);
        edit.commit();
    }

    public static void setStoragePermission(int permission) {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(
                PreSchoolActivity.getInstance().getApplicationContext()).edit();
        // Read back by getStoragePermission, which returns 0 when nothing has been stored.
        edit.putInt(storagePermissionKey, permission);
        edit.commit();
    }

    /**
     * Shares a plain-text message: the body is the play_store string formatted with this package
     * name, and the subject and chooser title are formatted with the app name.
     */
    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, String.format(context.getResources().getString(R.string.play_store), context.getPackageName()));
        intent.putExtra(Intent.EXTRA_SUBJECT, String.format(context.getResources().getString(R.string.check_out), context.getResources().getString(R.string.app_name)));
        context.startActivity(Intent.createChooser(intent, String.format(context.getResources().getString(R.string.share_via), context.getResources().getString(R.string.app_name))));
    }

    /**
     * An ad is due only when a Wi-Fi or mobile network is connected and the stored time for the
     * slot has passed. A slot never written reads 0 and so is due at once, and an index outside 0
     * to 12 also reads 0 and is due whenever the device is online.
     */
    public static boolean shouldShowAd(int index) {
        if (!isNetworkAvailable(PreSchoolActivity.getInstance().getApplicationContext())) {
            return false;
        }
        // Example: after setAdTimestamp(3) runs at time T, slot 3 holds T + 172800000. The
        // difference stays negative for 48 hours, so this returns false until then.
        return System.currentTimeMillis() - getAdTimestamp(index) > 0;
    }

    /**
     * Called by the clap dismiss task; clearing the timer is what lets the next showClapDialog
     * call through.
     */
    static void onClapTimeout() {
        cancelClapTimer();
    }

    /**
     * Returns null without showing anything while a clap is already pending or when the activity
     * is finishing. Otherwise it shows a full-screen translucent dialog, plays the applause sound
     * if speech is on, and schedules dismissal after 4 seconds.
     */
    public static Dialog showClapDialog() {
        // clapTimer stays set until the dismiss task runs, so repeated calls within those 4
        // seconds are ignored.
        if (clapTimer != null) {
            return null;
        }
        clapDialog = new Dialog(PreSchoolActivity.getInstance(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        clapView = PreSchoolActivity.getInstance().getLayoutInflater().inflate(R.layout.clap_sheet, null, false);
        GifMovieView gifMovieView = (GifMovieView) clapView.findViewById(R.id.clap);
        clapDialog.setContentView(clapView);
        // Checked just before show because showing a dialog for a finishing activity can throw
        // WindowManager.BadTokenException. Returning here leaves clapTimer null, so the next call
        // tries again.
        if (PreSchoolActivity.getInstance().isFinishing()) {
            return null;
        }
        clapDialog.show();
        // Clearing FLAG_NOT_FOCUSABLE lets the dialog window take focus and input.
        clapDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Speech status 1 means sounds are on, and it reads as 1 when never set.
        if (getSpeakStatus() == 1) {
            // The thread only queues a message on soundPlayer; the sound plays 200 ms later on the
            // handler's own Looper thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.soundPlayer.playDelayed(200, R.raw.clap_applaud);
                }
            }).start();
        }
        // Scheduled only after a successful show, so the timer, and with it the busy state, exists
        // only while a clap dialog is up.
        scheduleClapDismiss(clapDialog);
        return clapDialog;
    }

    /**
     * The installed test is whether getPackageInfo succeeds: NameNotFoundException means the
     * package is absent. GET_ACTIVITIES only widens the information returned.
     */
    private static boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = PreSchoolActivity.getInstance().getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    /**
     * Shows a cancelable alert whose message is the formatted version string followed by the
     * disclaimer text. If the package info lookup fails, the stack trace is printed and the dialog
     * appears with only its icon, title and button.
     */
    public static void showDisclaimer(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.icon);
        builder.setTitle("Disclaimer...");
        try {
            builder.setMessage(String.format(context.getResources().getString(R.string.app_version), context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName) + context.getResources().getString(R.string.disclaimer));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The listener is empty; the dialog closes on the button press because AlertDialog buttons
        // dismiss their dialog by default.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * Returns a power of two used to shrink the decoded image. It doubles while both halved
     * dimensions, divided by the current value, still exceed the requested ones. Example: a 2000 ×
     * 1500 image with 360 × 360 requested has halves 1000 and 750; both exceed 360, so the value
     * becomes 2. Then 500 and 375 still exceed, so it becomes 4. Then 250 does not, leaving 4 and
     * a decoded size of 500 × 375, which is still at least the request.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // If the image is no larger than the request in both directions, the value stays 1,
        // meaning full resolution. If only one side is already small enough, the loop does not run
        // either.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Rebuilds the more-apps vectors first, so the list reflects the packages installed right now.
     */
    public static void showMoreAppsDialog(final Activity activity) {
        buildMoreAppsList();
        final View dialogView = activity.getLayoutInflater().inflate(R.layout.more_apps, null, false);
        ListView listView = (ListView) dialogView.findViewById(R.id.list);
        // The content view is set in onCreate, which runs when the dialog is first shown. This
        // makes the inflated layout replace the default alert layout.
        final AlertDialog alertDialog = new AlertDialog(activity, R.style.full_screen_dialog) {
            @Override
            protected void onCreate(Bundle bundle) {
                super.onCreate(bundle);
                setContentView(dialogView);
            }
        };
        TextView textView = new TextView(activity);
        textView.setText("More Apps");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(25.0f);
        textView.setGravity(Gravity.CENTER);
        // The header is added before setAdapter, which ListView required before API 19. It also
        // takes list position 0, so adapter rows start at position 1.
        listView.addHeaderView(textView);
        // The adapter receives the same static vectors filled by buildMoreAppsList, together with
        // the dialog itself.
        listView.setAdapter(new IconListAdapter(activity, moreAppTitles, moreAppIcons, moreAppPackages, alertDialog));
        if (moreAppTitles.size() == 0) {
            TextView allInstalledView = (TextView) dialogView.findViewById(R.id.all_installed);
            allInstalledView.setVisibility(View.VISIBLE);
            allInstalledView.setText(AppConfig.ALL_INSTALLED_MESSAGE);
            listView.setVisibility(View.GONE);
        }
        alertDialog.show();
    }

    /**
     * Makes sure the shared music folder exists on external storage, then compares its entry count
     * with the expected file names. If there are fewer entries, music is marked as not downloaded
     * and, when online, a download service request starts for each missing name. Otherwise music
     * is marked as fully downloaded.
     */
    public static void downloadMusicFiles(Context context) {
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/ExampleStudio/Common/Music");
        if (!file.exists()) {
            String basePath = Environment.getExternalStorageDirectory().toString() + "/ExampleStudio";
            String commonPath = basePath + "/Common";
            // Creates each folder level in turn and returns silently if one cannot be made,
            // leaving the downloaded flag untouched.
            for (String path : new String[]{basePath, commonPath, commonPath + "/Music"}) {
                File dir = new File(path);
                if (!dir.exists() && !dir.mkdirs()) {
                    return;
                }
            }
            file = new File(Environment.getExternalStorageDirectory().toString() + "/ExampleStudio/Common/Music");
        }
        // File.list returns null when the path is not a readable directory, in which case nothing
        // is recorded.
        String[] list = file.list();
        if (list != null) {
            // Only the number of entries is compared, so any file in the folder counts toward the
            // total.
            if (list.length < AppConfig.MUSIC_FILE_NAMES.length) {
                setAllMusicDownloaded(false);
                if (isNetworkAvailable(context)) {
                    for (int i = 0; i < AppConfig.MUSIC_FILE_NAMES.length; i++) {
                        // A name counts as present only when a file named exactly that name plus
                        // .mp3 exists. The download URL and the target folder are built from the
                        // same name.
                        if (!Arrays.asList(list).contains(AppConfig.MUSIC_FILE_NAMES[i].concat(".mp3"))) {
                            String url = "http://www.studio.example/studio_music/" + AppConfig.MUSIC_FILE_NAMES[i] + ".mp3";
                            PreSchoolActivity.getInstance().startService(DownloadSongService.newIntent(
                                    PreSchoolActivity.getInstance().getApplicationContext(), url, "/ExampleStudio/Common/Music/"));
                        }
                    }
                    // Both returns leave music marked as not downloaded, whether or not downloads
                    // were started.
                    return;
                }
                return;
            }
            // Reached when the folder holds at least as many entries as there are expected names.
            setAllMusicDownloaded(true);
        }
    }

    /**
     * Returns null while a smiley is pending or the activity is finishing. Otherwise it shows a
     * full-screen dialog with a square smiley, green-tinted for a correct answer and red-tinted
     * for a wrong one, plays the matching sound if speech is on, and dismisses it after 2 seconds.
     */
    public static Dialog showSmileyDialog(final boolean correct) {
        if (smileyTimer != null) {
            return null;
        }
        smileyDialog = new Dialog(PreSchoolActivity.getInstance(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        smileyView = PreSchoolActivity.getInstance().getLayoutInflater().inflate(R.layout.smiley_sheet, null, false);
        smileyImage = (ImageView) smileyView.findViewById(R.id.smiley);
        // Example: with getOrientationSize at 1080 px, the smiley is set to 360 × 360 px.
        int orientationSize = AppUtils.getOrientationSize() / 3;
        ViewGroup.LayoutParams layoutParams = smileyImage.getLayoutParams();
        layoutParams.width = orientationSize;
        layoutParams.height = orientationSize;
        smileyImage.setLayoutParams(layoutParams);
        ColorDrawable colorDrawable;
        if (correct) {
            // Decoding at the target size lets calculateInSampleSize shrink a large drawable
            // before it is loaded, instead of holding it at full resolution.
            smileyImage.setImageBitmap(decodeSampledResource(PreSchoolActivity.getInstance().getResources(), R.drawable.right_smiley, orientationSize, orientationSize));
            colorDrawable = new ColorDrawable(Color.GREEN);
        } else {
            smileyImage.setImageBitmap(decodeSampledResource(PreSchoolActivity.getInstance().getResources(), R.drawable.wrong_smiley, orientationSize, orientationSize));
            colorDrawable = new ColorDrawable(Color.RED);
        }
        // An alpha of 60 out of 255 leaves the tint about 24 percent opaque over the content
        // behind it.
        colorDrawable.setAlpha(60);
        smileyDialog.getWindow().setBackgroundDrawable(colorDrawable);
        smileyDialog.setContentView(smileyView);
        if (PreSchoolActivity.getInstance().isFinishing()) {
            return null;
        }
        smileyDialog.show();
        // Clearing FLAG_NOT_FOCUSABLE after show lets the dialog window take focus and input, as
        // in showClapDialog.
        smileyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        if (getSpeakStatus() == 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (correct) {
                        AppUtils.soundPlayer.playDelayed(200, R.raw.right);
                    } else {
                        AppUtils.soundPlayer.playDelayed(200, R.raw.wrong);
                    }
                }
            }).start();
        }
        // Scheduled only after a successful show; the 2-second timer keeps later calls out until
        // the dismiss task clears it.
        scheduleSmileyDismiss(smileyDialog);
        return smileyDialog;
    }

    /**
     * Walks every network reported by getAllNetworkInfo and returns true only if one whose type
     * name is WIFI or MOBILE, in any letter case, is connected. Other types are ignored, and a
     * missing ConnectivityManager gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        boolean wifiConnected = false;
        boolean mobileConnected = false;
        for (NetworkInfo networkInfo : connectivityManager.getAllNetworkInfo()) {
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI") && networkInfo.isConnected()) {
                wifiConnected = true;
            }
            if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE") && networkInfo.isConnected()) {
                mobileConnected = true;
            }
        }
        if (wifiConnected || mobileConnected) {
            return true;
        }
        return false;
    }

    /**
     * The Handler binds to the calling thread's Looper, so the dismiss runs on the thread that
     * showed the dialog even though the Timer fires on its own background thread.
     */
    private static void scheduleClapDismiss(final Dialog dialog) {
        final Handler handler = new Handler();
        final Runnable dismissTask = new Runnable() {
            @Override
            public void run() {
                // A finishing activity skips the dismiss, but the timer is still cleared
                // afterwards so later clap dialogs are not blocked.
                if (!PreSchoolActivity.getInstance().isFinishing()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                AppUtils.onClapTimeout();
            }
        };
        // Any existing timer is cancelled before a new one replaces it, so at most one clap
        // countdown runs at a time.
        if (clapTimer == null) {
            clapTimer = new Timer();
        } else {
            cancelClapTimer();
            clapTimer = new Timer();
        }
        // The TimerTask only posts after 4000 ms; the dialog itself is touched only from the
        // handler's thread.
        clapTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(dismissTask);
            }
        }, 4000L);
    }

    /**
     * Decodes twice. The first pass, with inJustDecodeBounds set, only fills outWidth and
     * outHeight without allocating pixels. The second pass performs the real decode using the
     * sample size computed from those bounds.
     */
    public static Bitmap decodeSampledResource(Resources resources, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    /**
     * Follows the same scheme as scheduleClapDismiss, but with a 2000 ms delay and the smiley
     * timer, which cancelSmileyTimer clears when the task runs.
     */
    private static void scheduleSmileyDismiss(final Dialog dialog) {
        final Handler handler = new Handler();
        final Runnable dismissTask = new Runnable() {
            @Override
            public void run() {
                if (!PreSchoolActivity.getInstance().isFinishing()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                AppUtils.cancelSmileyTimer();
            }
        };
        if (smileyTimer == null) {
            smileyTimer = new Timer();
        } else {
            cancelSmileyTimer();
            smileyTimer = new Timer();
        }
        smileyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(dismissTask);
            }
        }, 2000L);
    }

    /**
     * Draws the label in white with a black shadow near the centre of a mutable copy of the
     * drawable. Mode 1 uses the smaller text size, any mode of 2 or below other than 1 uses the
     * larger size, and any mode above 2 returns the plain decoded bitmap with no label.
     */
    public static Bitmap createLabeledBitmap(Context context, int resId, String label, int mode) {
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().density;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        if (mode > 2) {
            return bitmap;
        }
        // Bitmaps decoded from resources may be immutable, and Canvas needs a mutable one, so the
        // label is drawn on a copy. A null config falls back to ARGB_8888.
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        Bitmap copy = bitmap.copy(config, true);
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Sizes are multiplied by the display density: 80 normally and 100 on large or extra-large
        // screens, or 70 and 90 for mode 1. Example: density 2 on a normal screen gives 160 px, or
        // 140 px in mode 1.
        int textSize = 80;
        if (isLargeScreen(context)) {
            textSize = 100;
        }
        if (mode == 1) {
            textSize = 70;
            if (isLargeScreen(context)) {
                textSize = 90;
            }
        }
        paint.setTextSize((float) ((int) (textSize * density)));
        paint.setShadowLayer(2.0f, 0.0f, 1.0f, Color.BLACK);
        Rect rect = new Rect();
        paint.getTextBounds(label, 0, label.length(), rect);
        // x centres the text bounds and shifts them 5 density units left; y puts the baseline at
        // half of the bitmap height plus the text height, raised by 10 density units. Example: a
        // 400 × 300 px copy with 160 × 120 px text at density 2 gives x = 120 − 10 = 110 and y =
        // 210 − 20 = 190.
        canvas.drawText(label, (float) ((int) ((copy.getWidth() - rect.width()) / 2 - 5.0f * density)), (float) ((int) ((copy.getHeight() + rect.height()) / 2 - density * 10.0f)), paint);
        return copy;
    }

    /**
     * Cancels any pending task and clears the field, which lets showClapDialog run again.
     */
    private static void cancelClapTimer() {
        if (clapTimer != null) {
            clapTimer.cancel();
            clapTimer = null;
        }
    }

    /**
     * Returns the stored earliest-show time for the slot. The result is 0 when the slot was never
     * written or the index is outside 0 to 12.
     */
    public static long getAdTimestamp(int index) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                PreSchoolActivity.getInstance().getApplicationContext());
        switch (index) {
            case 0:
                return defaultSharedPreferences.getLong(adActivityTimestamp0Key, 0);
            case 1:
                return defaultSharedPreferences.getLong(adActivityTimestamp1Key, 0);
            case 2:
                return defaultSharedPreferences.getLong(adActivityTimestamp2Key, 0);
            case 3:
                return defaultSharedPreferences.getLong(adActivityTimestamp3Key, 0);
            case 4:
                return defaultSharedPreferences.getLong(adActivityTimestamp4Key, 0);
            case 5:
                return defaultSharedPreferences.getLong(adActivityTimestamp5Key, 0);
            case 6:
                return defaultSharedPreferences.getLong(adActivityTimestamp6Key, 0);
            case 7:
                return defaultSharedPreferences.getLong(adActivityTimestamp7Key, 0);
            case 8:
                return defaultSharedPreferences.getLong(adActivityTimestamp8Key, 0);
            case 9:
                return defaultSharedPreferences.getLong(adActivityTimestamp9Key, 0);
            case 10:
                return defaultSharedPreferences.getLong(adActivityTimestamp10Key, 0);
            case 11:
                return defaultSharedPreferences.getLong(adActivityTimestamp11Key, 0);
            case 12:
                return defaultSharedPreferences.getLong(adActivityTimestamp12Key, 0);
            default:
                return 0;
        }
    }

    /**
     * Cancels any pending smiley task and clears the field, which lets showSmileyDialog run again.
     */
    private static void cancelSmileyTimer() {
        if (smileyTimer != null) {
            smileyTimer.cancel();
            smileyTimer = null;
        }
    }

    public static boolean isAllMusicDownloaded() {
        // Stays false until setAllMusicDownloaded(true), which downloadMusicFiles calls once the
        // folder holds enough entries.
        return PreferenceManager.getDefaultSharedPreferences(
                PreSchoolActivity.getInstance().getApplicationContext()).getBoolean(allMusicDownloadedKey, false);
    }

    public static int getAppLevel() {
        return PreferenceManager.getDefaultSharedPreferences(
                PreSchoolActivity.getInstance().getApplicationContext()).getInt(appLevelKey, 0);
    }

    public static int getAppLicensed() {
        // Defaults to -1 when the key has never been written.
        return PreferenceManager.getDefaultSharedPreferences(
                PreSchoolActivity.getInstance().getApplicationContext()).getInt(appLicensedKey, -1);
    }

    public static int getOrientationSize() {
        // Landscape gives AppConfig.screenHeight and any other orientation gives screenWidth;
        // showSmileyDialog sizes the smiley to a third of this value.
        return PreSchoolActivity.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? AppConfig.screenHeight : AppConfig.screenWidth;
    }

    /**
     * Copies the vector into a new int array. Index i lines up with getSelectedNames and
     * getSelectedSoundIds at i, provided buildCategoryLists has not run between the calls.
     */
    public static int[] getSelectedPictureIds() {
        int[] ids = new int[selectedPictureIds.size()];
        for (int i = 0; i < selectedPictureIds.size(); i++) {
            ids[i] = selectedPictureIds.elementAt(i).intValue();
        }
        return ids;
    }

    public static String[] getSelectedNames() {
        String[] names = new String[selectedNames.size()];
        for (int i = 0; i < selectedNames.size(); i++) {
            names[i] = selectedNames.elementAt(i);
        }
        return names;
    }

    public static int[] getSelectedSoundIds() {
        int[] ids = new int[selectedSoundIds.size()];
        for (int i = 0; i < selectedSoundIds.size(); i++) {
            ids[i] = selectedSoundIds.elementAt(i).intValue();
        }
        return ids;
    }

    // position 1 is the leading digit; any number of three digits is treated as 100
    public static int getDigitAt(int number, int position) {
        // Example: 47 gives 4 at position 1, 7 at position 2, and -1 at position 3, while 7 gives
        // 7 at position 1 only. Negative numbers also fall into this first branch.
        if (number < 10) {
            if (position == 1) {
                return number;
            }
            return -1;
        }
        if (number < 100) {
            if (position == 1) {
                return number / 10;
            }
            if (position == 2) {
                return number % 10;
            }
            return -1;
        }
        // Every number of 100 or more answers as if it were 100; for example, 345 gives 1, 0 and 0
        // for positions 1 to 3.
        if (position == 1) {
            return 1;
        }
        if (position == 2) {
            return 0;
        }
        if (position == 3) {
            return 0;
        }
        return -1;
    }

    /**
     * Inflates one menu row with no parent, so the caller must add it to a container. The image
     * resource becomes the view's background, and the text comes from a string resource id.
     */
    public static LinearLayout createMenuSliderItem(PreSchoolActivity preSchoolActivity, int imageResId, int textResId) {
        LinearLayout linearLayout = (LinearLayout) preSchoolActivity.getLayoutInflater().inflate(R.layout.menu_slider_item, null, false);
        linearLayout.findViewById(R.id.menu_img).setBackgroundResource(imageResId);
        ((TextView) linearLayout.findViewById(R.id.menu_str)).setText(textResId);
        return linearLayout;
    }

    public static ImageView createMenuSeparator(PreSchoolActivity preSchoolActivity) {
        // Built on the application context with full width and a wrap_content height, so its
        // height comes from the separator drawable set as its background.
        ImageView imageView = new ImageView(preSchoolActivity.getApplicationContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setBackgroundResource(R.drawable.menu_separator);
        return imageView;
    }

    public static int getMusicStatus() {
        // Reads 1 when no music status has been stored.
        return PreferenceManager.getDefaultSharedPreferences(
                PreSchoolActivity.getInstance().getApplicationContext()).getInt(musicStatusKey, 1);
    }

    /**
     * Creates a new Random on each call and returns a value from 0 to bound − 1. bound must be
     * positive, otherwise nextInt throws IllegalArgumentException.
     */
    public static int nextRandom(int bound) {
        return new Random().nextInt(bound);
    }

    // Returns count distinct values below bound, none equal to excluded.
    public static int[] generateUniqueRandoms(int count, int bound, int excluded) {
        int[] result = new int[count];
        int i = 0;
        while (i < count) {
            // Slots start at -1, a value nextRandom never returns, so an unfilled slot can never
            // look like a duplicate of a candidate.
            result[i] = -1;
            i++;
        }
        int filled = 0;
        // Precondition: count must not exceed the number of values below bound other than
        // excluded, or no new candidate can be found and the loop never ends. For example, count 4
        // with bound 4 and excluded 2 leaves only 3 choices.
        while (filled < count) {
            int candidate = nextRandom(bound);
            while (candidate == excluded) {
                candidate = nextRandom(bound);
            }
            // After a duplicate is found, the scan restarts from slot 0 with a fresh candidate. A
            // candidate is kept only when a full pass finds no match, which is when j reaches
            // count.
            while (true) {
                int j = 0;
                while (j < count) {
                    if (result[j] != candidate) {
                        j++;
                        continue;
                    }
                    candidate = nextRandom(bound);
                    while (candidate == excluded) {
                        candidate = nextRandom(bound);
                    }
                    break;
                }
                // Example with count 2, bound 5 and excluded 1: 3 is drawn and matches nothing, so
                // slot 0 becomes 3. Next, 3 is drawn again and matches slot 0, so 0 is drawn
                // instead; a full pass is clean, slot 1 becomes 0, and the result is {3, 0}.
                if (j == count) {
                    result[filled] = candidate;
                    filled++;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Assigns each value from 0 to size − 1 in turn to a random slot, redrawing while the chosen
     * slot holds a nonzero value. The array starts with every element at 0.
     */
    public static int[] generateRandomPermutation(int size) {
        int[] result = new int[size];
        for (int value = 0; value < size; value++) {
            int slot = nextRandom(size);
            while (result[slot] != 0) {
                slot = nextRandom(size);
            }
            result[slot] = value;
        }
        return result;
    }

    // Reads the static int field of the given name from the class.
    public static int getResourceIdByName(String name, Class<?> cls) {
        try {
            Field declaredField = cls.getDeclaredField(name);
            // For a static field the object passed to getInt is ignored, so passing the Field
            // itself works. Any failure, such as a missing name or a field that is not an int,
            // becomes a RuntimeException naming both the field and the class, and
            // buildCategoryLists catches it to skip that category.
            return declaredField.getInt(declaredField);
        } catch (Exception e) {
            throw new RuntimeException("No resource ID found for: " + name + " / " + cls, e);
        }
    }

    public static int getSpeakStatus() {
        // Defaults to 1, so the clap and smiley dialogs play their sounds until setSpeakStatus
        // stores another value.
        return PreferenceManager.getDefaultSharedPreferences(
                PreSchoolActivity.getInstance().getApplicationContext()).getInt(speakStatusKey, 1);
    }
}
