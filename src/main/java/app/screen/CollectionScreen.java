package app.screen;

import app.menu.SlideshowPage;

/**
 * The slideshow screen. Index -99 is the home screen's favourites button: it opens page 0, and
 * favouritesMode makes the screen show the favourites instead of the current mode's set.
 */
public class CollectionScreen extends SlideshowPage {
	public CollectionScreen() {
		super();
	}

	public CollectionScreen(int index) {
		super(index == -99 ? 0 : index);
	}

	@Override
	public void createView() {
		if (favouritesMode) {
			loadFavourites();
		}
		super.createView();
	}
}
