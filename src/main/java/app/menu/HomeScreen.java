/*
 * Builds the home menu: a background, a learn image that opens InfoScreen, slideshow and
 * favourites shortcuts, a gallery of game thumbnails, and exit and settings buttons. createView
 * inflates the layout, sizes each view from AppConfig.screenHeight and wires the listeners. It
 * ends by calling show, which sets the content view, may drop the app level from 2 back to 0, and
 * starts the bounce animation on the learn image. Gallery clicks go through onGalleryItemClick,
 * which either shows an interstitial or passes the position to onItemSelected and its launch
 * hooks. A granted storage permission is recorded through AppUtils and starts a background
 * download.
 */
package app.menu;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import app.screen.CollectionScreen;
import app.screen.ContentScreen;
import app.screen.InfoScreen;

import app.sound.AppConfig;
import app.sound.AppUtils;

import com.android.idcl.preschool.picasso.AdHandler;
import com.android.idcl.preschool.picasso.SpringInterpolator;
import com.idcl.musikid.R;
import com.idcl.preschool.PreSchoolActivity;

/**
 * Extends BaseMenuScreen, whose activity, context, layoutId, rootView and favouritesKey fields
 * this class fills in or reads.
 */
public class HomeScreen extends BaseMenuScreen {
    protected Gallery gameGallery = null;
    /**
     * Gallery cell size in pixels. It is fixed in the constructor and used both for the cell
     * layout params and as the target size when decoding thumbnails.
     */
    private int itemWidth;
    private int itemHeight;
    protected Resources resources;
    ImageButton exitButton = null;
    ImageButton settingsButton = null;
    protected ImageView learnView = null;
    protected ImageView slideshowView = null;
    protected ImageView favouriteView = null;
    /**
     * Loaded in the constructor, given a spring interpolator in createView and started in show.
     * release sets it to null, so show must not run after release.
     */
    Animation bounceAnimation = null;

    public HomeScreen() {
        layoutId = R.layout.core_home_landscape_screen;
        context = PreSchoolActivity.getInstance();
        activity = PreSchoolActivity.getInstance();
        resources = PreSchoolActivity.getInstance().getResources();
        // Cells are a third of the screen height tall and 1.5 times as wide: a 720 px tall screen
        // gives 240 x 360.
        itemHeight = AppConfig.screenHeight / 3;
        itemWidth = (int)((double)itemHeight * 1.5);
        bounceAnimation = AnimationUtils.loadAnimation(activity, R.anim.bounce);
    }

    /**
     * Leaves through the activity first, then clears this screen's references with release.
     */
    private void exitGame() {
        AppUtils.isFeatureEnabled();
        activity.exitApp();
        release();
    }

    /**
     * Supplies one ImageView per thumbnail in AppConfig.galleryImages for the current app level.
     */
    public class GalleryAdapter extends BaseAdapter {
        private final Context context;
        /**
         * Set by getCount and read by getView, so getView uses whatever level the last getCount
         * call saw.
         */
        int level = 0;

        public GalleryAdapter(Context c) {
            context = c;
        }

        public int getCount() {
            // The level is reread on every call, so a level change made by show is picked up the
            // next time the gallery asks for its count.
            level = AppUtils.getAppLevel();
            return AppConfig.galleryImages[level].length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;

            // New cells get the fixed size, FIT_XY scaling and the selector background. Recycled
            // cells already carry these and only get a new bitmap.
            if(convertView == null) {
                imageView = new ImageView(context);
                imageView.setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setBackgroundResource(R.drawable.home_gallery_bg_selector);
            } else {
                imageView = (ImageView)convertView;
            }

            // A bitmap is decoded on every call with itemWidth x itemHeight as the target size, so
            // scrolling back to a cell decodes its thumbnail again.
            imageView.setImageBitmap(AppUtils.decodeSampledResource(resources, AppConfig.galleryImages[level][position], itemWidth, itemHeight));

            return imageView;
        }
    }

    protected void onGalleryItemClick(int position) {
        // When an ad is due, this game's ad deadline moves two days ahead with setAdTimestamp and
        // the interstitial is shown instead of launching the game here.
        if(AppUtils.isFeatureEnabled() && AppUtils.shouldShowAd(position)) {
            AppUtils.setAdTimestamp(position);
            AdHandler.getInstance().showInterstitial(true);
        } else {
            onItemSelected(position);
        }
    }

    protected void onGameStarted() {

    }

    /**
     * Positions 0 to 5 map in order to the six launch hooks, and any other position does nothing.
     */
    protected void onItemSelected(int itemIndex) {
        if(itemIndex == 0) {
            launchFirstGame();
        } else if(itemIndex == 1) {
            launchSecondGame();
        } else if(itemIndex == 2) {
            launchThirdGame();
        } else if(itemIndex == 3) {
            launchFourthGame();
        } else if(itemIndex == 4) {
            launchFifthGame();
            // Only the fifth game gets an extra hint. With speak status 1 the info clip plays
            // after 200 ms; any other status shows the same hint as a toast.
            if(AppUtils.getSpeakStatus() == 1) {
                AppUtils.soundPlayer.playDelayed(200L, R.raw.activity3_info);
            } else {
                activity.showToastText(activity.getResources().getString(R.string.toast_activity3_info));
            }
        } else if(itemIndex == 5) {
            launchSixthGame();
        }
    }

    // Subclasses provide the games behind the gallery items
    protected void launchFirstGame() {
        throw null;
    }

    protected void launchSecondGame() {
        throw null;
    }

    protected void launchThirdGame() {
        throw null;
    }

    protected void launchFourthGame() {
        throw null;
    }

    protected void launchFifthGame() {
        throw null;
    }

    protected void launchSixthGame() {
        throw null;
    }

    @Override
    public boolean isViewCreated() {
        return rootView != null;
    }

    /**
     * Runs the base back handling, then leaves the app just as the exit button does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitGame();
    }

    @Override
    public void createView() {
        // Inflated without a parent; the view is attached when show passes it to setContentView.
        rootView = activity.getLayoutInflater().inflate(layoutId, null, false);
        ((ImageView)(rootView.findViewById(R.id.bg_image))).setImageBitmap(AppUtils.decodeSampledResource(resources, R.drawable.home_bg, AppConfig.screenWidth, AppConfig.screenHeight));
        learnView = (ImageView)rootView.findViewById(R.id.learnView);
        ViewGroup.LayoutParams params = learnView.getLayoutParams();
        // The learn image is a quarter of the screen height tall and 5/8 of the height wide.
        // Multiplication comes before division, so a 720 px height gives 180 x 450.
        params.height = AppConfig.screenHeight / 4;
        params.width = AppConfig.screenHeight * 5/8;
        learnView.setLayoutParams(params);
        // The interpolator is attached here, before show first starts the animation.
        SpringInterpolator interpolator = new SpringInterpolator(0.2, 20.0);
        bounceAnimation.setInterpolator(interpolator);
        learnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoScreen infoScreen = new InfoScreen();
                activity.showScreen(infoScreen);
            }
        });
        slideshowView = (ImageView)rootView.findViewById(R.id.slideshowView);
        params = slideshowView.getLayoutParams();
        // Slideshow and favourite buttons are squares one fifth of the screen height on each side,
        // 144 px on a 720 px screen.
        params.height = AppConfig.screenHeight / 5;
        params.width = AppConfig.screenHeight / 5;
        slideshowView.setLayoutParams(params);
        slideshowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the collection screen with its slideshowRunning flag set before it is
                // shown.
                ContentScreen contentScreen = new CollectionScreen();
                contentScreen.slideshowRunning = true;
                activity.showScreen(contentScreen);
            }
        });
        favouriteView = (ImageView)rootView.findViewById(R.id.favouriteView);
        params = favouriteView.getLayoutParams();
        params.height = AppConfig.screenHeight / 5;
        params.width = AppConfig.screenHeight / 5;
        favouriteView.setLayoutParams(params);
        favouriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favourites open only when buildCategoryLists succeeds for favouritesKey. The
                // screen is then built with -99 and favouritesMode set; otherwise a toast is shown
                // instead.
                if(AppUtils.buildCategoryLists(context, favouritesKey)) {
                    ContentScreen contentScreen = new CollectionScreen(-99);
                    contentScreen.favouritesMode = true ;
                    activity.showScreen(contentScreen);
                } else {
                    activity.showToast(R.string.no_favourite);
                }
            }
        });
        gameGallery = (Gallery)rootView.findViewById(R.id.GameGallery);
        // Click positions pass unchanged to onGalleryItemClick, so they index the same
        // galleryImages row that the adapter shows.
        gameGallery.setAdapter(new GalleryAdapter(context));
        gameGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onGalleryItemClick(position);
            }
        });

        exitButton = (ImageButton) rootView.findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitGame();
            }
        });
        settingsButton = (ImageButton) rootView.findViewById(R.id.btn_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SettingsPage settingsScreen = new SettingsPage();
                activity.showScreen(settingsScreen);
            }
        });

        // createView ends by showing the screen, so callers need not call show after it.
        show();
    }

    @Override
    public void show() {
        activity.setContentView(rootView);
        // Level 2 needs a favourites list that can be built and holds at least 10 selected
        // pictures. If either check fails, a toast explains why and the level falls back to 0. The
        // count is checked only when the list was built.
        if(AppUtils.getAppLevel() == 2) {
            if(!AppUtils.buildCategoryLists(context, favouritesKey)) {
                activity.showToast(R.string.no_favourite_change_to_basic_mode);
                AppUtils.setAppLevel(0);
            } else if( AppUtils.getSelectedPictureIds().length < 10){
                activity.showToast(R.string.favourite_count_less_change_to_basic_mode);
                AppUtils.setAppLevel(0);
            }
        }

        // The bounce restarts each time the screen is shown.
        learnView.startAnimation(bounceAnimation);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled. An empty result array, as when the request is
        // interrupted, changes nothing.
        switch(requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        onPermissionGranted();
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        // A denial with no rationale to show means the user asked not to be asked
                        // again, and that is stored as permission state 2.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                            AppUtils.setStoragePermission(2);
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onPermissionGranted() {
        // State 1 records the grant. The download runs on its own thread with the application
        // context, and onGameStarted is called at once without waiting for the download.
        AppUtils.setStoragePermission(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppUtils.downloadMusicFiles(activity.getApplicationContext());
            }
        }).start();
        onGameStarted();
    }

    @Override
    public void release() {
        exitButton = null;
        settingsButton = null;
        gameGallery = null;
        learnView = null;
        slideshowView = null;
        favouriteView = null;
        bounceAnimation = null;
        super.release();
    }
}
