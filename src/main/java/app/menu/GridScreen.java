/*
 * Shows the thumbnails in icons as a three-column scrolling grid. Tapping one either opens a
 * CollectionScreen for that position or, in highlight mode, switches a stored per-title flag that
 * is drawn as a red border. bindItem reads the same flag whenever a thumbnail is bound, so the
 * border survives scrolling and reopening.
 */
package app.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.screen.CollectionScreen;
import app.sound.AppConfig;
import app.sound.AppUtils;

import com.android.idcl.preschool.picasso.AdHandler;
import com.idcl.musikid.R;
import com.idcl.preschool.PreSchoolActivity;

public class GridScreen extends BaseMenuScreen {

	Resources resources;
	protected int thumbWidth;
	protected int thumbHeight;
	protected RecyclerView recyclerView;

	boolean highlightMode = false;
	/**
	 * Width of the red border: highlighted thumbnails get this padding over a red background.
	 */
	final int highlightPadding = PreSchoolActivity.getInstance().dpToPx(5);

	private int spacing;

	public GridScreen(boolean isHighlightMode) {
		highlightMode = isHighlightMode;
		activity = PreSchoolActivity.getInstance();
		layoutId = R.layout.core_grid_screen;
		context = PreSchoolActivity.getInstance();

		resources = activity.getResources();

		spacing = resources.getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
		// A third of the screen width less the spacing, at a 3:2 ratio; on a 1080-pixel screen
		// with 30 pixels of spacing, thumbnails are 330 by 220.
		thumbWidth = (AppConfig.screenWidth / 3) - spacing;
		thumbHeight = (thumbWidth * 2) / 3;
	}

	protected void onItemClick(int position, ImageView image) {
		if (highlightMode) {
			// The flag is keyed by the item's title, so items with equal titles share one
			// highlight.
			int toggled = AppUtils.toggleIntPreference(activity,
					titles[position]);
			if (toggled == 0) {
				image.setBackgroundColor(Color.TRANSPARENT);
				image.setPadding(0, 0, 0, 0);
			} else {
				image.setBackgroundColor(Color.RED);
				image.setPadding(highlightPadding, highlightPadding,
						highlightPadding, highlightPadding);
			}
		} else {
			activity.showScreen(new CollectionScreen(position));
			// The grid frees its views after handing the display to the collection screen.
			release();
		}
	}

	protected void bindItem(ImageView image, int position) {
		image.setImageBitmap(AppUtils.decodeSampledResource(resources,
				icons[position], thumbWidth, thumbHeight));
		if (highlightMode) {
			int value = AppUtils.getIntPreference(activity,
					titles[position]);
			if (value == 0) {
				image.setBackgroundColor(Color.TRANSPARENT);
				image.setPadding(0, 0, 0, 0);
			} else {
				image.setBackgroundColor(Color.RED);
				image.setPadding(highlightPadding, highlightPadding,
						highlightPadding, highlightPadding);
			}
		}
	}

	protected void styleThumbnail(ImageView imageView) {
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	public boolean isViewCreated() {
		return rootView != null;
	}

	@Override
	public void hideMenu() {
		super.hideMenu();
		onExit();
	}

	@Override
	public void createView() {
		rootView = activity.getLayoutInflater().inflate(layoutId, null, false);

		menuContainer = (RelativeLayout) rootView.findViewById(R.id.ADLayout);

		GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.Grid);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.addItemDecoration(new SpacingDecoration(3, spacing, true));
		recyclerView.setAdapter(new ThumbnailAdapter(context));

		show();
	}

	@Override
	public void show() {
		activity.setContentView(rootView);
		if (AppUtils.isFeatureEnabled()) {
			if (adHandler == null) {
				adHandler = new AdHandler(this, menuContainer);
			}

			adHandler.reloadBanner();
		}
	}

	@Override
	public void release() {
		if (recyclerView != null) {
			recyclerView.removeAllViewsInLayout();
		}
		super.release();
	}

	@Override
	protected void onExit() {
		release();
		activity.goBack();

		if (AppUtils.isFeatureEnabled()) {
			if (AppUtils.nextRandom(10) == 0) {
				AdHandler.getInstance().showInterstitial(true);
			}
		}
	}

	/**
	 * Spreads spacing so every column ends up the same width. With includeEdge, three columns and
	 * spacing 30, columns 0, 1 and 2 get left/right offsets of 30/10, 20/20 and 10/30, and only
	 * the first row gets a top offset. Without includeEdge, outer edges get none and rows after
	 * the first get a top gap.
	 */
	public class SpacingDecoration extends RecyclerView.ItemDecoration {
		private int spanCount;
		private int spacing;
		private boolean includeEdge;

		public SpacingDecoration(int spanCount, int spacing,
				boolean includeEdge) {
			this.spanCount = spanCount;
			this.spacing = spacing;
			this.includeEdge = includeEdge;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
				RecyclerView.State state) {
			int position = parent.getChildAdapterPosition(view);
			int column = position % spanCount;

			if (includeEdge) {
				outRect.left = spacing - column * spacing / spanCount;
				outRect.right = (column + 1) * spacing / spanCount;

				if (position < spanCount) {
					outRect.top = spacing;
				}
				outRect.bottom = spacing;
			} else {
				outRect.left = column * spacing / spanCount;
				outRect.right = spacing - (column + 1) * spacing / spanCount;
				if (position >= spanCount) {
					outRect.top = spacing;
				}
			}
		}
	}

	protected class ThumbnailAdapter extends
			RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {
		private Context context;

		public ThumbnailAdapter(Context context) {
			this.context = context;
		}

		public class ThumbnailHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener {
			public ImageView image;

			public ThumbnailHolder(ImageView v) {
				super(v);
				image = v;
				image.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				int position = getAdapterPosition();
				// -1 means the holder no longer maps to an adapter item, as happens while it is
				// being removed, so the click is ignored.
				if (position == -1) {
					return;
				}

				onItemClick(position, (ImageView) v);
			}
		}

		@Override
		public void onBindViewHolder(ThumbnailHolder holder, int position) {
			bindItem(holder.image, position);
		}

		@Override
		public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			ImageView image = new ImageView(context);
			styleThumbnail(image);

			return new ThumbnailHolder(image);
		}

		@Override
		public int getItemCount() {
			return icons.length;
		}

	}
}
