package app.menu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import com.android.idcl.preschool.picasso.AdHandler;
import com.android.idcl.preschool.picasso.FlipAnimation;
import com.idcl.musikid.R;
import com.idcl.preschool.PreSchoolActivity;

import java.util.Vector;

import app.sound.AppConfig;
import app.sound.AppUtils;
import app.sound.SoundPlayer;

/**
 * Memory game with tileCount cards holding tileCount / 2 images, each image twice. Levels go 4, 6,
 * 8, then 12 cards, skipping 10 and staying at 12.
 */
public class MatchGameScreen extends BaseMenuScreen {
	/**
	 * Picks a random tile as a pair of (image resource, track)
	 */
	@SuppressWarnings("rawtypes")
	protected Vector pickTilePair() { return null; };

	protected Resources resources;
	int tileWidth = 0, tileHeight = 0;
	protected GridView grid;

	private TileAdapter adapter; 
	/**
	 * All three are indexed by grid position. cardCovers holds the smiley cover layout and
	 * cardPictures the picture layout, as filled by TileAdapter.
	 */
	Vector<RelativeLayout> cardCovers = new Vector<RelativeLayout>();
	Vector<RelativeLayout> cardPictures = new Vector<RelativeLayout>();
	Vector<RelativeLayout> cardSlots = new Vector<RelativeLayout>();

	/**
	 * Must stay even, since the cards form pairs.
	 */
	int tileCount = 4;
	/**
	 * tileValues and tileSounds are per pair (image resource, sound). tileIndexes and tileRevealed
	 * are per grid position, and tileIndexes holds the pair index.
	 */
	int[] tileValues;
	protected int[] tileSounds, tileIndexes;
	boolean[] tileRevealed;

	/**
	 * -1 means no card is waiting for its partner. busy blocks taps while a flip is in progress.
	 */
	int firstFlipped = -1;
	boolean busy = false;

	/**
	 * Number of done rounds in the same level
	 */
	int roundProgress = 0;

	int margin;
	
	int maxGridWidth;
	
	int availableHeight;


	public MatchGameScreen() {
		
		activity = PreSchoolActivity.getInstance();
		layoutId = R.layout.core_brain_game_landscape_screen;
		margin = activity.dpToPx(50);
		
		if (AppUtils.isLargeScreen(activity.getApplicationContext()))
			margin = activity.dpToPx(70);
		
		// The grid may use the screen width minus 10 dp, and the height minus one margin above and
		// below.
		maxGridWidth = AppConfig.screenWidth - activity.dpToPx(10);
		availableHeight = AppConfig.screenHeight - 2*margin;
		
		
		computeTileSize();
			
		context = PreSchoolActivity.getInstance();
		this.resources = PreSchoolActivity.getInstance().getResources();
	}

	private boolean allRevealed() {

		for (int i = 0; i < tileRevealed.length; i++)
			if (!tileRevealed[i])
				return false;
		return true;
	}


	/**
	 * A null grid means the screen was released. The level rises after as many rounds as it has
	 * cards: 4 rounds at 4 cards, 6 at 6, 8 at 8, then 12 cards with no further change.
	 */
	private void onRoundComplete() {

		if (grid == null)
			return;

		if (this.tileCount != 12) 
			roundProgress += 1;

		if (this.tileCount != 12 && roundProgress == tileCount) {
			
			roundProgress = 0;
			tileCount+=2;
			
			if (tileCount == 10)
				tileCount+=2;
			
			// The adapter returns cached frames once cardSlots is full, so new vectors are needed
			// for fresh cards. The size is recomputed before the board because getView reads
			// tileWidth and tileHeight.
			cardCovers = new Vector<RelativeLayout>();
			cardPictures = new Vector<RelativeLayout>();
			cardSlots = new Vector<RelativeLayout>();

			computeTileSize();
			buildBoard();
			updateGrid();
		}
		else 
			resetRound();
		
	}

	/**
	 * Chooses tileCount / 2 distinct images from pickTilePair, which must return a Vector of
	 * (Integer image, Integer track). Each grid position is then given a pair index, and every
	 * pair is used exactly twice.
	 */
	private void buildBoard() {

		this.tileValues = new int[this.tileCount/2];
		this.tileSounds = new int[this.tileCount/2];
		for (int i = 0; i < this.tileValues.length; i++) {
			this.tileValues[i] = -1;
			this.tileSounds[i] = -1;
		}

		int[] remainingCopies = new int[this.tileCount/2];
		for (int i = 0; i < remainingCopies.length; i++)
			remainingCopies[i] = 2;

		this.tileIndexes = new int[this.tileCount];
		this.tileRevealed = new boolean[this.tileCount];
		for (int i = 0; i < this.tileIndexes.length; i++)  {
			this.tileIndexes[i] = -1;
			this.tileRevealed[i] = false;
		}
		for (int i = 0; i < this.tileValues.length; i++) {

			// Randomly pick a unique tile image
			Vector pair = this.pickTilePair();
			// Re-picks until the image differs from every earlier pair. This never ends if
			// pickTilePair cannot yield tileCount / 2 distinct images.
			int uniqueIndex;
			while (true) {
				for (uniqueIndex = 0; uniqueIndex < i; uniqueIndex++)
					if(this.tileValues[uniqueIndex] == (Integer)pair.elementAt(0)) {
						pair = this.pickTilePair();
						break;
					};
					// uniqueIndex reaches i only when the scan found no duplicate.
					if (uniqueIndex == i)
						break;
			}

			this.tileValues[i] = (Integer)pair.elementAt(0);
			this.tileSounds[i] = (Integer)pair.elementAt(1);
		}

		// Random draws are retried until they hit a pair with copies left. For 4 cards this ends
		// with something like [1, 0, 0, 1].
		for (int i = 0; i < this.tileIndexes.length; i++) {
			int num = AppUtils.nextRandom(remainingCopies.length);
			while (remainingCopies[num] <= 0)
				num = AppUtils.nextRandom(remainingCopies.length);
			remainingCopies[num] -= 1;
			this.tileIndexes[i] = num;
		}
	}

	/**
	 * Column counts must match computeTileSize. Below 10 cards there are 2 columns, or tileCount /
	 * 2 on wide screens. At 12 cards there are 3 columns, or 4 on wide screens.
	 */
	private void updateGrid() {
		
		if (this.tileCount < 10) {
			int numCols = 2;
			
			if (AppUtils.isWideScreen())
				numCols = this.tileCount/2;
			
			grid.getLayoutParams().width = this.tileWidth * numCols;
			grid.setNumColumns(numCols);
		}
		else {
			
			int numCols = 3;
			
			if (AppUtils.isWideScreen())
				numCols = 4;
			
			grid.getLayoutParams().width = this.tileWidth * numCols;
			grid.setNumColumns(numCols);
		}
		

		// A new adapter makes the grid request every card view again.
		adapter = new TileAdapter(context);
		grid.setAdapter(adapter);
	}

	/**
	 * Calculate the size of each row and column
	 */
	private void computeTileSize() {

		// Tile height is the available height divided by the row count. For example, 600 px and 6
		// cards on a narrow screen give 3 rows of 200 px. The width follows tileAspectRatio and
		// shrinks in 5 px steps of height until the columns fit.
		if (this.tileCount < 10) {
			int numCols;
			
			if (AppUtils.isWideScreen()) {
				
				tileHeight = availableHeight/ 2;
				numCols = this.tileCount/2;
			}
			else {
				tileHeight = availableHeight/ (this.tileCount /2);
				numCols = 2;
			}
			tileWidth = (int) (tileHeight*AppConfig.tileAspectRatio);
			
			// Check to see if the game width big surpass the maximum available width, then subtract this from width
			while (tileWidth*numCols > maxGridWidth) {
				tileHeight -= 5;
			 	tileWidth = (int) (tileHeight*AppConfig.tileAspectRatio);
			}
		}
		else {
			
			int numCols;
			
			if (AppUtils.isWideScreen()) {
				tileHeight = availableHeight/ 3;
				numCols = 4;
			}
			else {
				tileHeight = availableHeight/ 4;
				numCols = 3;
			}
			tileWidth = (int) (tileHeight*AppConfig.tileAspectRatio);
			
			// Check to see if the game width big surpass the maximum available width, then subtract this from width
			while (tileWidth*numCols > maxGridWidth) {
				tileHeight -= 5;
			 	tileWidth = (int) (tileHeight*AppConfig.tileAspectRatio);
			}
		}
	}
	/**
	 * Returns the image resource of the given tile
	 */
	public int getTileValue(int index, int kind) {
		return this.tileValues[this.tileIndexes[index]];
	}

	public BitmapDrawable getTileDrawable(int index) {

		return new BitmapDrawable(AppUtils.decodeSampledResource(resources, getTileValue(index, 0), tileWidth, tileHeight));
		
	}
		
	protected void resetRound() {

		this.busy = false;
		this.firstFlipped = -1;
		this.cardCovers = new Vector<RelativeLayout>();
		this.cardPictures = new Vector<RelativeLayout>();
		this.cardSlots = new Vector<RelativeLayout>();

		this.buildBoard();
		this.updateGrid();
	}

	/**
	 * Only plays the pair's track when speak status is 1. The caller animates the flip.
	 */
	protected void flipTile(int index) {
		if (AppUtils.getSpeakStatus() == 1)
			
			 postTrack(0, this.tileSounds[this.tileIndexes[index]] );
	}

	@Override
	public boolean isViewCreated() {  return rootView != null; };

	@Override
	public void hideMenu() {
		
		super.hideMenu();
		onBackPressed(activity);
	}

	@Override
	public void createView() {
		rootView =  activity.getLayoutInflater().inflate(layoutId, null, false);
		menuContainer = (RelativeLayout)rootView.findViewById(R.id.ADLayout);

		


		// Set Background Image
		if (!AppUtils.isWideScreen() ) {
			rootView.findViewById(R.id.MainScreenLayout).setBackgroundDrawable(new BitmapDrawable(
					AppUtils.decodeSampledResource(resources, R.drawable.playground_bg, AppConfig.screenWidth, AppConfig.screenHeight)));
		}

		// The board must exist before updateGrid, because the adapter reads tileIndexes through
		// getTileValue.
		this.buildBoard();

		this.grid = (GridView) rootView.findViewById(R.id.MatchGrid);		
		this.updateGrid();

		/**
		 * listen to click events to the tile
		 */
		this.grid.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			/**
			 * Flip card once touched animation and compare the tile 
			 * @param adapterView
			 * @param view
			 * @param indexOfTile			The index of the tile in the grid
			 * @param id
			 */

			public void onItemClick(final AdapterView<?> adapterView, final View view, final int indexOfTile, final long id) {
				
				// Taps are dropped while a flip or comparison is pending.
				if (busy)
					return;

				// If the tile has been already matched, speak it's name when clicked
				if (tileRevealed[indexOfTile]){						
					// Matched cards only speak again and do not flip.
					flipTile(indexOfTile);
					return;
				}

				// First tile of a pair
				if (firstFlipped == -1) {

					busy = true;
					flipTile(indexOfTile);					
				}				
				else if (firstFlipped != indexOfTile) {

					// Set the busy state when pressing the second card
					busy = true;
					flipTile(indexOfTile);
				}
				else {
					// The already flipped tile was pressed again
					flipTile(indexOfTile);
					return;
				}
				// swapViews is applied when the cover is hidden, which means the card is already
				// face up.
				FlipAnimation tileAnimation = new FlipAnimation(cardCovers.elementAt(indexOfTile), cardPictures.elementAt(indexOfTile));				
				if (cardCovers.elementAt(indexOfTile).getVisibility() == View.GONE)
					tileAnimation.swapViews();					
				cardSlots.elementAt(indexOfTile).startAnimation(tileAnimation);

				tileAnimation.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationEnd(Animation animation) {

						// Waits 500 ms on the looper, not by blocking the UI thread, so the cards stay
						// visible before the result is applied.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								// The screen may have been left in the meantime.
								if (tileIndexes == null)
									return;
								if (firstFlipped == -1) {							
									firstFlipped = indexOfTile;
									busy = false;
								}
								else if (firstFlipped != -1 && tileIndexes[firstFlipped] == tileIndexes[indexOfTile]) {	

									// Both cards of a match stay face up, and both are unlocked.
									tileRevealed[firstFlipped] = true;
									tileRevealed[indexOfTile] = true;
									busy = false;
									firstFlipped = -1;
							

									// The next round starts only when the clap dialog is dismissed.
									if (allRevealed()) {
								
										Dialog dialog = AppUtils.showClapDialog();
										if (dialog != null)
											dialog.setOnDismissListener ( new DialogInterface.OnDismissListener() {
												public void onDismiss(DialogInterface dialog) {
													SoundPlayer.stop();
													MatchGameScreen.this.onRoundComplete();
												}
											});
									}
									return;
								}
								else if (firstFlipped != -1 && tileIndexes[firstFlipped] != tileIndexes[indexOfTile]) {
							
									// Flip the second card over
									FlipAnimation tileAnimation = new FlipAnimation(cardCovers.elementAt(indexOfTile), cardPictures.elementAt(indexOfTile));				
									// On a mismatch both cards turn back. Each listener clears busy and
									// firstFlipped when its own animation ends.
									if (cardCovers.elementAt(indexOfTile).getVisibility() == View.GONE)
										tileAnimation.swapViews();
							
									cardSlots.elementAt(indexOfTile).startAnimation(tileAnimation);

									tileAnimation.setAnimationListener(new Animation.AnimationListener(){
										public void onAnimationEnd(final Animation animation) {
											busy = false;
											firstFlipped = -1;
										}
										public void onAnimationRepeat(Animation animation) {}
										public void onAnimationStart(Animation animation) {}
									});

									// firstFlipped still holds the first card here, because the listeners
									// reset it only when their animation ends.
									FlipAnimation firstAnimation = new FlipAnimation(cardCovers.elementAt(firstFlipped), cardPictures.elementAt(firstFlipped));				
									if (cardCovers.elementAt(firstFlipped).getVisibility() == View.GONE)
										firstAnimation.swapViews();
							
									cardSlots.elementAt(firstFlipped).startAnimation(firstAnimation);

									firstAnimation.setAnimationListener(new Animation.AnimationListener(){
										public void onAnimationEnd(final Animation animation) {
											busy = false;
											firstFlipped = -1;
										}
										public void onAnimationRepeat(Animation animation) {}
										public void onAnimationStart(Animation animation) {}
									});
								}
							}
						}, 500);
					}
					public void onAnimationRepeat(Animation animation) { }
					public void onAnimationStart(Animation animation) { }
				});
			}
		});

		if (AppUtils.isFeatureEnabled())  // Display the ad
		{
			if (this.adHandler == null)
				this.adHandler = new AdHandler(this, this.menuContainer);			
			this.adHandler.reloadBanner();
		}

		activity.setContentView(rootView);
	}

	@Override
	public void onResume() {
		super.onResume();
		SoundPlayer.stop();
	}

	@Override
	public void release() {

		grid = null;
		adapter = null;
		cardCovers = null;
		cardPictures = null;
		cardSlots = null;
		tileValues = null;
		tileSounds = null;
		tileIndexes = null;
		tileRevealed = null;

		super.release();
	}

	//
	// Menu Methods
	//
	@Override
	public void onDestroy() {}

	@Override
	protected void onExit() {

		SoundPlayer.stop();
		activity.showMainScreen();
		release();

		if (AppUtils.isFeatureEnabled()) {
			// Show the interstitial with a one in ten chance
			if (AppUtils.nextRandom(10) == 0)

				AdHandler.getInstance().showInterstitial(true);
		}
	}


	public class TileAdapter  extends BaseAdapter {
		private final Context context;

		public TileAdapter(Context c) {
			context = c;
		}

		public int getCount() {
			return tileCount;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position,  View view, ViewGroup group) {

			RelativeLayout frame;
			RelativeLayout front;

			// Once every position has a frame, a request without a recycled view gets the cached
			// frame. This keeps the views that cardCovers, cardPictures and cardSlots point to.
			if (view == null ) {
				if (cardSlots.size() == getCount())
					return cardSlots.elementAt(position);

				frame = new RelativeLayout(this.context);
				frame.setLayoutParams(new AbsListView.LayoutParams(tileWidth, tileHeight));

				front = new RelativeLayout(this.context);
				front.setLayoutParams(new RelativeLayout.LayoutParams(tileWidth, tileHeight));
				front.setVisibility(View.GONE);

				RelativeLayout back = new RelativeLayout( this.context);
				back.setLayoutParams(new RelativeLayout.LayoutParams(tileWidth, tileHeight));
				back.setBackgroundDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.matchsmiley, null));

				// Vector.add(position, ...) throws if position exceeds the current size, so
				// first-time views must be requested in order from 0.
				cardCovers.add(position, back);
				cardPictures.add(position, front);
				cardSlots.add(position, frame);

				// The picture is child 0, which the recycled-view branch reads. The cover is added
				// last so it sits on top.
				frame.addView(front);
				frame.addView(back);
			}
			else {
				frame = (RelativeLayout) view;
				front = (RelativeLayout) frame.getChildAt(0);
			}

			if (AppConfig.useImageResources)
				front.setBackgroundDrawable(ResourcesCompat.getDrawable(activity.getResources(), getTileValue(position, 0), null));
			else
				front.setBackgroundDrawable(getTileDrawable(position));

			return frame;
		}
	}
}
