/*
 * Builds the settings screen, where two toggles store the speak and background-music status and
 * three radios store the app level: 0 for basic, 1 for advance and 2 for favourite. Favourite mode
 * is accepted only if AppUtils.buildCategoryLists succeeds and at least 10 pictures are selected;
 * otherwise a toast is shown and the level falls back to basic. createView wires the widgets,
 * checks the radio that matches the stored level and then calls show, which displays the view and
 * runs that favourite check again.
 */
package app.menu;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import app.screen.InfoScreen;
import app.sound.AppUtils;
import app.sound.BackgroundMusic;
import app.sound.InstrumentTable;

import com.idcl.musikid.R;
import com.idcl.preschool.PreSchoolActivity;

public class SettingsPage extends BaseMenuScreen{
	RadioButton basicRadio, advanceRadio, favouriteRadio;

	public SettingsPage() {
		layoutId= R.layout.settings;
		activity= PreSchoolActivity.getInstance();
		context= PreSchoolActivity.getInstance();		
	}
	
	/**
	 * Does nothing unless the favourite radio is checked, and it marks the home gallery dirty
	 * before any check, even when it then falls back. For example, 7 selected picture ids gives a
	 * toast, level 0 and the basic radio checked, while 10 gives level 2.
	 */
	public void applyModeSelection(){
		if (favouriteRadio.isChecked()){
			AppUtils.setHomeGalleryDirty(true);
			if (AppUtils.buildCategoryLists(context, InstrumentTable.allNames)){		
				if (AppUtils.getSelectedPictureIds().length<10){
					activity.showToast(R.string.favourite_count_less_change_to_basic_mode);				
					AppUtils.setAppLevel(0);
					basicRadio.setChecked(true);
				} else
					AppUtils.setAppLevel(2);
			} else{
				activity.showToast(R.string.no_favourite_change_to_basic_mode);
				AppUtils.setAppLevel(0);
				basicRadio.setChecked(true);
			}			
				
		}
	}
	
	/**
	 * Opens the favourite chooser as a new InfoScreen built with the argument true.
	 */
	public void showFavouriteChooser() {
		InfoScreen fs= new InfoScreen(true);
		activity.showScreen(fs);
	}
	
	/**
	 * Back first closes the menu drawer if it is open, and leaves the page only when no drawer is
	 * open.
	 */
	@Override
	public void hideMenu() {		
		if (menuDrawer!= null && menuDrawer.isOpened()) menuDrawer.animateClose();
		else activity.goBack();
	}
	
	@Override
	public void createView() {
		rootView= activity.getLayoutInflater().inflate(layoutId, null, false);
		basicRadio= (RadioButton) rootView.findViewById(R.id.radio_basic);
		advanceRadio= (RadioButton) rootView.findViewById(R.id.radio_advance);
		favouriteRadio= (RadioButton) rootView.findViewById(R.id.radio_favourite);
		ToggleButton soundSwitch= (ToggleButton) rootView.findViewById(R.id.toggle_btn_sound);
		// The checked state is set before the listener is attached, so the initial state does not
		// write the status back.
		if (AppUtils.getSpeakStatus()==1){
			soundSwitch.setChecked(true);
		}
		soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			    @Override
			    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			        if (isChecked) {
			        	AppUtils.setSpeakStatus(1);
			        } else {
			        	AppUtils.setSpeakStatus(0);
			        }
			    }
			});
		ToggleButton bgSwitch= (ToggleButton) rootView.findViewById(R.id.toggle_btn_bg_music);
		if (AppUtils.getMusicStatus()==1){
			bgSwitch.setChecked(true);
		}
		// Besides storing the status, this toggle starts or stops BackgroundMusic at once.
		bgSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			    @Override
			    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			        if (isChecked) {
			        	AppUtils.setMusicStatus(1);
			        	BackgroundMusic.play();
			        } else {
			        	AppUtils.setMusicStatus(0);	
			        	BackgroundMusic.stop();
			        }
			    }
			});
		Button chooseFavorite= (Button) rootView.findViewById(R.id.btn_choose_fav);
		int mode= AppUtils.getAppLevel();
		// A stored level outside 0 to 2 leaves no radio checked.
		switch (mode) {
		case 0:
			basicRadio.setChecked(true);
			break;
		case 1:
			advanceRadio.setChecked(true);
			break;
		case 2:
			favouriteRadio.setChecked(true);
			break;
		}
		
		// Click listeners are used rather than checked-change listeners, so a setChecked call from
		// code, such as the basic fallback, does not fire them.
		basicRadio.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (basicRadio.isChecked()){
					AppUtils.setAppLevel(0);
					AppUtils.setHomeGalleryDirty(true);
				}
			}
		});
		
		advanceRadio.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (advanceRadio.isChecked()){
					AppUtils.setAppLevel(1);
					AppUtils.setHomeGalleryDirty(true);
				}
			}
		});
		
		// Favourite is not stored here directly; applyModeSelection decides between level 2 and
		// the basic fallback.
		favouriteRadio.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				applyModeSelection();				
			}
		});
		
		chooseFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFavouriteChooser();
			}
		});
			
		setupMenu(true, false, false, RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_RIGHT);		
		show();
	}
	
	@Override
	public void show() {
		activity.setContentView(rootView);		
		applyModeSelection();
	}
}
