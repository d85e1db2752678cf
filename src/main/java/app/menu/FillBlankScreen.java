/*
 * Runs a fill-in-the-blank spelling game: a picture, its word with one letter hidden, and a grid
 * of letter tiles the player drags onto the gap. The constructor sizes every tile and the picture
 * from the screen size once, then createView loads a puzzle through loadPuzzle and builds the
 * views. Each drag starts in DragStartListener and ends in DropListener on the blank tile. A
 * correct drop fills the gap, plays the word and, once the clap dialog closes, refresh builds a
 * new puzzle in the same views. blankIndex, tiles and word are shared by both adapters and the
 * drop handler.
 */
package app.menu;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.sound.AppConfig;
import app.sound.AppUtils;
import app.sound.SoundPlayer;

import com.android.idcl.preschool.picasso.AdHandler;
import com.idcl.musikid.R;
import com.idcl.preschool.PreSchoolActivity;

import java.util.Arrays;
import java.util.Vector;

public class FillBlankScreen extends BaseMenuScreen {

	protected ImageView frameView;
	protected GridView selectorGrid;
	protected GridView wordGrid;
	/**
	 * Puzzle record from loadPuzzle: element 0 is an image resource id, element 1 a sound track
	 * id, element 2 the word.
	 */
	protected Vector puzzleData;
	protected Resources resources;

	private ChoiceAdapter selectorAdapter;
	private LetterAdapter wordAdapter;

	String word;
	int wordCount;
	/**
	 * All letters from AppConfig.letters, used as a lookup so a letter's index here picks its
	 * image in AppConfig.letterImages.
	 */
	Vector choices;
	/**
	 * The selectorCount letters on the selector tiles, indexed by tile position, which is also
	 * each tile view's id.
	 */
	Vector tiles;
	ImageView imageItem;
	ImageView blankView;
	/**
	 * Position of the hidden letter in word, or -1 once it has been filled so later drops are
	 * refused.
	 */
	int blankIndex;

	int selectorCount = 14;
	/**
	 * Number of letter slots the word row is sized for; word tiles are this fraction of the row
	 * width whatever the word's length.
	 */
	int wordsPerRow = 12;
	int selectorTileSize = 0;
	int wordTileSize = 0;
	int imageWidth;
	int imageHeight;
	int imageLayoutWidth;
	int imageLayoutHeight;
	int availableWidth;
	int availableHeight;
	int padding;
	int margin;

	public FillBlankScreen() {
		activity = PreSchoolActivity.getInstance();
		if (AppUtils.isWideScreen()) {
			layoutId = R.layout.core_fillblank_game_landscape_screen;
		} else {
			layoutId = R.layout.core_fillblank_game_portrait_screen;
		}
		context = PreSchoolActivity.getInstance();
		resources = activity.getResources();

		// Space taken off the screen height: 50dp, 70dp on large screens, or 5dp when the feature
		// flag that also gates the banner is off, which overrides both.
		margin = activity.dpToPx(50);
		if (AppUtils.isLargeScreen(activity.getApplicationContext())) {
			margin = activity.dpToPx(70);
		}

		if (!AppUtils.isFeatureEnabled()) {
			margin = activity.dpToPx(5);
		}

		availableWidth = AppConfig.screenWidth;
		availableHeight = AppConfig.screenHeight - margin;
		padding = activity.dpToPx(20);

		// Sizes are fixed here, before any view exists, and createView and applyLayout only read
		// them.
		computeLayout();
	}

	/**
	 * Starts a new puzzle in the existing views; does nothing before createView or after release,
	 * because selectorGrid is null then.
	 */
	private void refresh() {
		if (selectorGrid == null) {
			return;
		}

		prepareWord();
		applyLayout();
	}

	/**
	 * Picks the hidden letter and fills the selector tiles with random letters, so duplicates can
	 * occur and the missing letter may appear more than once.
	 */
	private void prepareWord() {
		puzzleData = loadPuzzle();
		word = (String) puzzleData.elementAt(2);
		wordCount = word.length();

		blankIndex = AppUtils.nextRandom(wordCount);
		tiles = new Vector();

		for (int i = 0; i < selectorCount; i++) {
			tiles.add(AppConfig.letters[AppUtils
					.nextRandom(AppConfig.letters.length)]);
		}

		// One random tile always holds the missing letter
		tiles.set(AppUtils.nextRandom(selectorCount), "" + word.charAt(blankIndex));
	}

	/**
	 * Derives tile and picture sizes from the free screen area. Portrait example with
	 * availableWidth 1080 and padding 60: selector tiles are 1020 / 7 = 145 pixels, word tiles
	 * 1020 / 12 = 85. In landscape, 14 tiles stand in two columns, so 1000 pixels of height with
	 * padding 60 gives 940 / 7 = 134.
	 */
	private void computeLayout() {
		if (AppUtils.isWideScreen()) {
			// Selector grid takes two columns beside the image
			selectorTileSize = (availableHeight - padding)
					/ (selectorCount / 2);
			imageLayoutWidth = availableWidth - (selectorTileSize * 2)
					- padding;
			wordTileSize = (imageLayoutWidth - padding) / wordsPerRow;
			imageLayoutHeight = (availableHeight - wordTileSize - padding);
			imageHeight = imageLayoutHeight - padding;
			// The picture keeps AppConfig.imageAspectRatio: height fills the space first, and if
			// the width then overflows, the width is capped and the height is taken from it.
			imageWidth = (int) ((imageHeight) * AppConfig.imageAspectRatio);
			if (imageWidth > imageLayoutWidth) {
				imageWidth = imageLayoutWidth - padding;
				imageHeight = (int) (imageWidth / AppConfig.imageAspectRatio);
			}
		} else {
			// Selector grid takes two rows
			selectorTileSize = (availableWidth - padding) / (selectorCount / 2);
			wordTileSize = (availableWidth - padding) / wordsPerRow;

			imageLayoutHeight = availableHeight - (selectorTileSize * 2)
					- wordTileSize - (padding * 4);
			imageLayoutWidth = availableWidth - (padding);

			imageHeight = imageLayoutHeight - padding;
			imageWidth = (int) ((imageHeight) * AppConfig.imageAspectRatio);
			if (imageWidth > imageLayoutWidth) {
				imageWidth = imageLayoutWidth - padding;
				imageHeight = (int) (imageWidth / AppConfig.imageAspectRatio);
				imageLayoutHeight = imageHeight + padding;
			}

		}
		choices = new Vector(Arrays.asList(AppConfig.letters));
	}

	/**
	 * Needs prepareWord to have run first, since the word grid width and the picture come from
	 * wordCount and puzzleData. New adapters are set each time so both grids redraw for the new
	 * puzzle.
	 */
	private void applyLayout() {
		if (AppUtils.isWideScreen()) {
			selectorGrid.getLayoutParams().width = selectorTileSize * 2;
			selectorGrid.setNumColumns(2);
		} else {
			selectorGrid.getLayoutParams().width = (selectorCount / 2)
					* selectorTileSize;
			selectorGrid.getLayoutParams().height = selectorTileSize * 2
					+ padding * 2;
			selectorGrid.setNumColumns((selectorCount / 2));
		}
		selectorAdapter = new ChoiceAdapter(context);
		selectorGrid.setAdapter(selectorAdapter);

		// The word grid is exactly one row, one column per letter.
		wordGrid.getLayoutParams().width = wordTileSize * wordCount;
		wordGrid.setNumColumns(wordCount);
		wordAdapter = new LetterAdapter(context);
		wordGrid.setAdapter(wordAdapter);

		if (AppConfig.useImageResources) {
			imageItem.setImageResource((Integer) puzzleData.elementAt(0));
		} else {
			imageItem
					.setImageBitmap(AppUtils.decodeSampledResource(resources,
							(Integer) puzzleData.elementAt(0),
							imageWidth, imageHeight));
		}

	}

	/**
	 * Plays the word, then after two seconds shows the clap dialog; dismissing it stops the sound
	 * and loads the next puzzle. Exceptions while showing the dialog are printed and no new puzzle
	 * is loaded.
	 */
	public void showNextPuzzle() {
		playWordSound();
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					Dialog clapDialog = AppUtils.showClapDialog();
					if (clapDialog != null) {
						clapDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								SoundPlayer.stop();
								refresh();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 2000);
	}

	protected void playWordSound() {
		postTrack(0, (Integer) puzzleData.elementAt(1));
	}

	@Override
	public boolean isViewCreated() {
		return rootView != null;
	}

	@Override
	public void hideMenu() {
		super.hideMenu();
		onBackPressed(activity);
	}

	@Override
	public void createView() {
		// prepareWord must run before applyLayout below, and selectorGrid and wordGrid must be
		// found first, because applyLayout writes to them.
		rootView = activity.getLayoutInflater().inflate(layoutId, null, false);

		menuContainer = (RelativeLayout) rootView.findViewById(R.id.ADLayout);

		prepareWord();

		imageItem = (ImageView) rootView.findViewById(R.id.ImageItem);
		frameView = (ImageView) rootView.findViewById(R.id.Frame);
		ViewGroup.LayoutParams imageItemParams = imageItem.getLayoutParams();
		ViewGroup.LayoutParams frameViewParams = frameView.getLayoutParams();
		// The picture and its frame share the computed size so the frame overlays the image
		// exactly.
		imageItemParams.height = frameViewParams.height = imageHeight;
		imageItemParams.width = frameViewParams.width = imageWidth;
		imageItem.setLayoutParams(imageItemParams);
		frameView.setLayoutParams(frameViewParams);

		imageItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playWordSound();
			}
		});

		RelativeLayout imageLayout = (RelativeLayout) rootView
				.findViewById(R.id.ImageLayout);
		imageLayout.getLayoutParams().width = imageLayoutWidth;
		imageLayout.getLayoutParams().height = imageLayoutHeight;

		RelativeLayout wordGridLayout = (RelativeLayout) rootView
				.findViewById(R.id.WordGridLayout);
		wordGridLayout.getLayoutParams().width = wordTileSize * wordsPerRow
				+ padding;

		if (AppUtils.isWideScreen()) {
			wordGridLayout.getLayoutParams().height = wordTileSize;
		} else {
			wordGridLayout.getLayoutParams().height = wordTileSize + padding
					* 2;
		}

		RelativeLayout selectorGridLayout = (RelativeLayout) rootView
				.findViewById(R.id.SelectorGridLayout);
		if (AppUtils.isWideScreen()) {
			selectorGridLayout.getLayoutParams().width = selectorTileSize * 2
					+ padding;
			selectorGridLayout.getLayoutParams().height = availableHeight;
		} else {
			selectorGridLayout.getLayoutParams().width = (selectorCount / 2)
					* selectorTileSize + padding;
			selectorGridLayout.getLayoutParams().height = selectorTileSize * 2
					+ padding * 2;
		}

		selectorGrid = (GridView) rootView.findViewById(R.id.SelectorGrid);
		wordGrid = (GridView) rootView.findViewById(R.id.WordGrid);

		applyLayout();
		if (AppUtils.isFeatureEnabled()) {
			if (adHandler == null) {
				adHandler = new AdHandler(this, menuContainer);
			}

			adHandler.reloadBanner();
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
		word = null;
		puzzleData = null;
		imageItem = null;
		blankView = null;
		selectorGrid = null;
		selectorAdapter = null;
		wordGrid = null;
		wordAdapter = null;
		frameView = null;

		super.release();
	}

	/**
	 * Stops sound, leaves the screen and frees its views; with the feature flag on, an
	 * interstitial is shown when nextRandom(10) returns 0.
	 */
	@Override
	protected void onExit() {
		SoundPlayer.stop();
		activity.goBack();
		release();

		if (AppUtils.isFeatureEnabled()) {
			if (AppUtils.nextRandom(10) == 0) {
				AdHandler.getInstance().showInterstitial(true);
			}
		}
	}

	@Override
	public void show() {

	}

	/**
	 * Attached only to the blank word tile. It accepts a drop only when the dragged tile's letter
	 * matches the hidden one, looked up through the tile view's id as an index into tiles.
	 */
	class DropListener implements View.OnDragListener {

		public boolean onDrag(View v, DragEvent event) {
			View tile = (View) event.getLocalState();
			if (tile == null) {
				return false;
			}

			if (event.getAction() == DragEvent.ACTION_DROP) {
				if (blankIndex == -1) {
					return false;
				}

				// Accept the drop only if the dragged letter fills the blank
				String gridStr = (String) tiles.elementAt(tile.getId());
				if (!("" + word.charAt(blankIndex)).equals(gridStr)) {
					return false;
				}

				blankView
						.setImageBitmap(AppUtils.decodeSampledResource(
								resources,
								AppConfig.letterImages[choices
										.indexOf(""
												+ word.charAt(blankIndex))],
								wordTileSize, wordTileSize));
				// blankIndex goes to -1 before the adapter refresh, so the rebind draws the real
				// letter at the old blank position and further drops are rejected.
				blankIndex = -1;
				wordAdapter.notifyDataSetChanged();
				showNextPuzzle();
			}

			return true;
		}
	}

	/**
	 * Drag shadow that is drawn twice the tile size on wide screens and at tile size otherwise.
	 */
	private static class ItemShadowBuilder extends View.DragShadowBuilder {

		private Point shadowSize;

		public ItemShadowBuilder(View v) {
			super(v);
		}

		@Override
		public void onProvideShadowMetrics(Point size, Point touch) {
			int width = getView().getWidth();
			int height = getView().getHeight();

			if (AppUtils.isWideScreen()) {
				width = getView().getWidth() * 2;
				height = getView().getHeight() * 2;
			}

			size.set(width, height);
			// The size is kept so onDrawShadow, which the framework calls after this method, can
			// scale the tile drawing to fill it.
			shadowSize = size;

			touch.set(width / 2, height / 2);
		}

		@Override
		public void onDrawShadow(Canvas canvas) {
			float scaleFactorX = shadowSize.x / (float) getView().getWidth();
			float scaleFactorY = shadowSize.y / (float) getView().getHeight();
			canvas.scale(scaleFactorX, scaleFactorY);
			getView().draw(canvas);
		}
	}

	private final class DragStartListener implements View.OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ItemShadowBuilder tileShadow = new ItemShadowBuilder(v);
				// The touched tile view is passed as local state; DropListener reads its id to
				// find the letter.
				v.startDrag(ClipData.newPlainText("", ""), tileShadow, v, 0);
				return true;
			} else {
				return false;
			}
		}
	}

	public class ChoiceAdapter extends BaseAdapter {

		private final Context context;

		public ChoiceAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return selectorCount;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(context);
				imageView.setLayoutParams(new GridView.LayoutParams(
						selectorTileSize, selectorTileSize));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(2, 2, 2, 2);
				imageView.setOnTouchListener(new DragStartListener());
				// The id is the tile's position in tiles, which DropListener uses for its lookup.
				imageView.setId(position);
			} else {
				imageView = (ImageView) convertView;
			}

			imageView.setImageBitmap(AppUtils
					.decodeSampledResource(resources,
							AppConfig.letterImages[choices
									.indexOf(tiles.elementAt(position))],
							selectorTileSize, selectorTileSize));

			return imageView;
		}
	}

	public class LetterAdapter extends BaseAdapter {

		private final Context context;

		public LetterAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return wordCount;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(context);
				imageView.setLayoutParams(new GridView.LayoutParams(
						wordTileSize, wordTileSize));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(2, 2, 2, 2);
				// The drop listener and blankView are set only when a view is first created at the
				// blank position; a recycled view keeps what it had.
				if (position == blankIndex) {
					imageView.setOnDragListener(new DropListener());
					blankView = imageView;
				}
			} else {
				imageView = (ImageView) convertView;
			}

			if (position == blankIndex) {
				imageView.setImageBitmap(AppUtils.decodeSampledResource(
						resources, R.drawable.char_bg, wordTileSize,
						wordTileSize));
			} else {
				imageView.setImageBitmap(AppUtils.decodeSampledResource(
						resources,
						AppConfig.letterImages[choices.indexOf("" + word.charAt(position))],
						wordTileSize, wordTileSize));
			}

			return imageView;
		}
	}

	/**
	 * Supplies the puzzle record read by prepareWord; this body throws, so prepareWord works only
	 * where a subclass overrides it.
	 */
	protected Vector loadPuzzle() {
		throw new NullPointerException();
	}

 }
