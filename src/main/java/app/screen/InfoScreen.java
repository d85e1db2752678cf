package app.screen;

import app.menu.GridScreen;
import app.sound.InstrumentTable;

/**
 * The instrument grid. InfoScreen() shows the current mode's instruments and a tap opens the
 * slideshow; InfoScreen(true) is the favourites chooser over the large set, whose names are the
 * favourites' preference keys.
 */
public class InfoScreen extends GridScreen {
	public InfoScreen() {
		super(false);
	}

	public InfoScreen(boolean isHighlightMode) {
		super(isHighlightMode);
		icons = InstrumentTable.largePictureIds;
		titles = InstrumentTable.largeNames;
		soundIds = InstrumentTable.largeSoundIds;
	}
}
