/*
 * Shows the images in icons one per page in a ViewPager sized from the screen height, with a
 * caption from titles and a spoken word from soundIds, all at currentIndex. The arrow buttons and
 * the timer move the pager, and the pager's page-selected callback routes every change through
 * selectPage, which updates the caption and arrows and may speak. A Timer thread posts nextPage to
 * a Handler until the last page, where stopSlideshow cancels it and brings the controls back. The
 * draw button opens a translucent full-screen Dialog holding a new DrawingSheet, and dismissing it
 * shows the controls again.
 */
package app.menu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.sound.AppConfig;
import app.sound.AppUtils;
import app.sound.SoundPlayer;

import com.android.idcl.preschool.picasso.AdHandler;
import com.android.idcl.preschool.picasso.DrawingSheet;
import com.android.idcl.preschool.picasso.RecyclingImageView;
import com.idcl.musikid.R;
import com.idcl.preschool.PreSchoolActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Paged image viewer with a word caption, prev/next arrows, a timed slideshow and a full-screen
 * drawing overlay. currentIndex is kept in step with the pager and indexes icons, titles and
 * soundIds.
 */
public class SlideshowPage extends BaseMenuScreen {
	private ImagePagerAdapter pagerAdapter;

	LayoutInflater inflater;
	protected Resources resources;
	protected TextView wordView;
	protected ViewPager pager;
	/**
	 * Milliseconds before the first slideshow step; slidePeriod is the gap between later steps,
	 * and createView raises this delay to 8000 when it restarts a running slideshow.
	 */
	protected int slideDelay= 5000;
	/**
	 * Kept between 0 and icons.length-1 by the clamps in nextPage and previousPage.
	 */
	protected int currentIndex;
	protected int imageWidth, imageHeight;
	protected ImageView frameView;
	ImageButton leftArrow, rightArrow;
	ImageButton slideshowButton;		
	ImageButton drawButton, speakButton;
	protected ImageButton favouriteButton;
	Timer slideTimer;
	int slidePeriod= 8000;
	int margin;
	RelativeLayout drawingLayout;
	protected DrawingSheet drawingSheet;
	ImageButton writeButton,eraseButton,clearButton;
	ImageButton drawingCloseButton;
	Dialog drawingDialog;
	RelativeLayout.LayoutParams drawingLayoutParams;
	public SlideshowPage() {
		currentIndex= 0;		
		initialize();
	}	

	public SlideshowPage(int index) {
		currentIndex= index;
		initialize();
	}

	/**
	 * Called from the pager's page-selected listener and once from createView. For example,
	 * pageNumber 2 shows titles[2] with spacer on both sides and hides or shows each arrow.
	 */
	private void selectPage(int pageNumber) {
		currentIndex= pageNumber;
		wordView.setText(spacer+titles[currentIndex]+spacer);
		updateArrows();
		autoSpeak();			
	}
	
	/**
	 * While the slideshow runs, its button stays visible as a cancel button; when drawing, it is
	 * hidden with the rest.
	 */
	private void hideControls() {
		if (slideshowRunning) slideshowButton.setBackgroundResource(R.drawable.btn_slideshow_cancel_selector);
		else			slideshowButton.setVisibility(View.INVISIBLE);
		leftArrow.setVisibility(View.INVISIBLE); 		
		rightArrow.setVisibility(View.INVISIBLE);
		speakButton.setVisibility(View.INVISIBLE);
		drawButton.setVisibility(View.INVISIBLE);		
	}

	/**
	 * updateArrows returns early while slideshowRunning is true, so arrows reappear only after
	 * that flag has been cleared, as stopSlideshow does before calling this.
	 */
	private void showControls() {
		updateArrows(); 		
		slideshowButton.setVisibility(View.VISIBLE); 
		slideshowButton.setBackgroundResource(R.drawable.btn_slideshow_selector);		
		speakButton.setVisibility(View.VISIBLE);
		drawButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Each call builds a new Dialog and a new DrawingSheet sized to the full screen, so a drawing
	 * is not kept between openings.
	 */
	private void showDrawingDialog() {
		drawingDialog= new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen); 
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		View drawingView= layoutInflater.inflate(R.layout.drawing_sheet, null, false);
		
		drawingLayout= (RelativeLayout) drawingView.findViewById(R.id.DrawingSheetLayout);
		int w= AppConfig.screenWidth, h= AppConfig.screenHeight;
		drawingLayoutParams = (RelativeLayout.LayoutParams) drawingLayout.getLayoutParams();
		drawingLayoutParams.width=  w;
		drawingLayoutParams.height= h;
		drawingLayout.setLayoutParams(drawingLayoutParams);
		drawingSheet= new DrawingSheet(activity.getApplicationContext(), w, h);
		drawingLayout.removeAllViews();
		drawingLayout.addView(drawingSheet);
		// Restores the controls whichever way the dialog is dismissed, including the back key.
		drawingDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
	    @Override
	    public void onDismiss(DialogInterface dialog){ 
	    	showControls();	    	 
	    }           
	});			
		

		// The final local lets the close listener dismiss this particular dialog even if
		// drawingDialog is later reassigned.
		final Dialog	dialog= drawingDialog;
		drawingCloseButton= (ImageButton) drawingView.findViewById(R.id.drawing_close);
		drawingCloseButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				dialog.dismiss();
				showControls();	    	 
			}
		});
		
		eraseButton= (ImageButton) drawingView.findViewById(R.id.drawing_erase);
		
		writeButton= (ImageButton) drawingView.findViewById(R.id.drawing_write);
		// The two button backgrounds show which mode is active; clear also shows write as
		// selected.
		writeButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				writeButton.setBackgroundResource(R.drawable.write_selected);
				eraseButton.setBackgroundResource(R.drawable.erase);
				drawingSheet.setWriteMode();
			}
		});
		
		eraseButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				writeButton.setBackgroundResource(R.drawable.write);
				eraseButton.setBackgroundResource(R.drawable.erase_selected);
				drawingSheet.setEraseMode();
			}
		});
		
		clearButton= (ImageButton) drawingView.findViewById(R.id.drawing_clear);
		clearButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				writeButton.setBackgroundResource(R.drawable.write_selected);
				eraseButton.setBackgroundResource(R.drawable.erase);
				drawingSheet.clear();	
			}
		});
		
		ImageButton check= (ImageButton) drawingView.findViewById(R.id.check);		
		drawingDialog.setContentView(drawingView);
		
		// Black at alpha 130 of 255, so the screen behind the drawing stays partly visible.
		Drawable drawable = new ColorDrawable(Color.BLACK);		
		drawable.setAlpha(130);		
		drawingDialog.getWindow().setBackgroundDrawable(drawable);
		drawingDialog.show();
	}
	
	/**
	 * The Handler is bound to the thread that calls this, while the TimerTask runs on the Timer's
	 * own thread, so posting through the Handler runs nextPage on the calling thread, where views
	 * may be changed. With the defaults, the first step comes after 5000 ms and then every 8000
	 * ms.
	 */
	private void startTimer() {
		// Slideshow timer
		final Handler handler = new Handler();

		final Runnable task = new Runnable() {
			@Override
			public void run() {
				nextPage();
			}
		};

		// A recreated view starts the slideshow again, so the timer it had is ended first.
		if (slideTimer != null)
			slideTimer.cancel();
		slideTimer = new Timer();
		TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(task);
			}
		};
		slideTimer.scheduleAtFixedRate(doAsynchronousTask, slideDelay, slidePeriod);					
	}
	
	/**
	 * If icons has 4 entries and currentIndex is 3, it becomes 4, is clamped back to 3 and the
	 * slideshow stops. Otherwise setCurrentItem fires onPageSelected, which sets currentIndex
	 * again through selectPage.
	 */
	protected void nextPage() {
		currentIndex++;
		if (currentIndex>= icons.length) {
			// End of slideshow
			currentIndex= icons.length-1;
			stopSlideshow();					
			updateArrows();
		} else {
			pager.setCurrentItem(currentIndex);
		}
	}
	
	/**
	 * At index 0 the index is clamped back to 0 and only the arrows are refreshed, since the pager
	 * does not move.
	 */
	protected void previousPage() {
		currentIndex--;
		if (currentIndex< 0) {				
			currentIndex= 0;
			updateArrows();
		} else {
			pager.setCurrentItem(currentIndex);
		}
	}

	/**
	 * The margin is 50 dp, or on a large screen 70 dp with a large layout and 90 dp without. For
	 * example, with screenHeight 800 and a 100 px margin, imageHeight is 600, and with an aspect
	 * ratio of 1.5 imageWidth is 900.
	 */
	public void initialize() {
		activity= PreSchoolActivity.getInstance();	
		layoutId= R.layout.core_playground_landscape_screen;
		resources= activity.getResources();		
		
		// Margin around the image, larger on tablets
		margin= activity.dpToPx(50);
		if( AppUtils.isLargeScreen(activity.getApplicationContext()) ){
		    if(AppUtils.isLargeLayout(activity.getApplicationContext())){
		    	margin= activity.dpToPx(70);
		    }else{
		    	margin= activity.dpToPx(90);
		    }
		}
		imageHeight= AppConfig.screenHeight- 2* margin;
		// Image width should have the same width-height ratio as image 
		imageWidth= (int) (imageHeight* AppConfig.imageAspectRatio);
		context= activity.getApplicationContext();
	}	


	/**
	 * Runs only when speak status is 1, and speaks after a 1000 ms delay, off the calling thread.
	 */
	protected void autoSpeak() {
		if (AppUtils.getSpeakStatus() != 1)
			return;
		// Play word in a new thread
		new Thread(new Runnable() {
			public void run() {
				speakWord(1000);
			}
		}).start();
	}
	
	/**
	 * Reads currentIndex when it runs, so the sound matches the page shown at that moment.
	 */
	protected void speakWord(int startDelay) {
		postTrack(startDelay, soundIds[currentIndex]);
	}
	
	/**
	 * Does nothing when no slideshow is running, so onResume and onExit may call it at any time;
	 * nulling the timer tells startTimer there is nothing left to cancel.
	 */
	protected void stopSlideshow() {
		if (!slideshowRunning)
			return;
		slideshowRunning = false;
		if (slideTimer != null) {
			slideTimer.cancel();
			slideTimer = null;
		}
		showControls();
	}	

	/**
	 * The null check covers calls before createView or after release. With a single image, both
	 * arrows stay hidden.
	 */
	protected void updateArrows() {			
		if (slideshowRunning) return;
		if (leftArrow== null || rightArrow== null) return;
		
		if (currentIndex==0) leftArrow.setVisibility(View.INVISIBLE); 
		else leftArrow.setVisibility(View.VISIBLE);

		if (currentIndex== icons.length-1) rightArrow.setVisibility(View.INVISIBLE);
		else rightArrow.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean isViewCreated() {
		return rootView != null;
	}
	
	/**
	 * Back during a slideshow only stops it; otherwise it leaves the page.
	 */
	@Override
	public void hideMenu() {
		super.hideMenu();
		if (slideshowRunning)
			stopSlideshow();
		else
			onBackPressed(activity);
	}	
	
	@Override
	public void createView() {		
		rootView = activity.getLayoutInflater().inflate(layoutId, null, false);
		menuContainer= (RelativeLayout) rootView.findViewById(R.id.ADLayout);		
		frameView= (ImageView) rootView.findViewById(R.id.Frame);
		ViewGroup.LayoutParams frameLayoutParams= frameView.getLayoutParams();
		frameLayoutParams.width= imageWidth;
		frameLayoutParams.height= imageHeight;
		frameView.setLayoutParams(frameLayoutParams);		
		wordView= (TextView) rootView.findViewById(R.id.ItemWord);
		// Opaque dark blue caption; tapping it speaks the word at once.
		wordView.setTextColor(0xff000066);
		wordView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				speakWord(0);
			}
		});
		leftArrow= (ImageButton) rootView.findViewById(R.id.left_arrow);
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previousPage();
			}
		});
		rightArrow= (ImageButton) rootView.findViewById(R.id.right_arrow);
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextPage();
			}
		});	
		
		slideshowButton= (ImageButton) rootView.findViewById(R.id.btn_slideshow);
		slideshowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (slideshowRunning)
					stopSlideshow();
				else
					openSlideshow();
			}
		});		
		
		pager = (ViewPager) rootView.findViewById(R.id.ImagePager);
		pagerAdapter = new ImagePagerAdapter();	
		pager.setAdapter(pagerAdapter);
		ViewGroup.LayoutParams pagerLayoutParams= pager.getLayoutParams();
		pagerLayoutParams.width= imageWidth;
		pagerLayoutParams.height= imageHeight;
		pager.setLayoutParams(pagerLayoutParams);	
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				selectPage(position);
			}
		});
				
		speakButton= (ImageButton) rootView.findViewById(R.id.speak);
		speakButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Play word in a new thread
				new Thread(new Runnable() {
					public void run() {
						speakWord(0);
					}
				}).start();
			}
		});
		drawButton= (ImageButton) rootView.findViewById(R.id.draw);
		drawButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDrawingDialog();
				hideControls();
			}
		});
		
		favouriteButton= (ImageButton) rootView.findViewById(R.id.favourite);
		favouriteButton.setVisibility(View.GONE);

		// On a fresh adapter, moving to item 0 fires no page-selected event, so index 0 needs the
		// explicit selectPage call; any other index reaches selectPage through the listener.
		pager.setCurrentItem(currentIndex);

		if (currentIndex==0) 
			selectPage(0);

		if (AppUtils.isFeatureEnabled()){
			if (adHandler== null)	adHandler= new AdHandler(this, menuContainer);	
			adHandler.reloadBanner();			
		}
		
		activity.setContentView(rootView);
		
		// A recreated view resumes a running slideshow, with a longer first delay of 8000 ms.
		if (slideshowRunning) {
			slideDelay= 8000;
			openSlideshow();
		}	
	}
	
	@Override
	public void show() {		
	}
	
	/**
	 * Returning to the page always stops the slideshow and any playing sound.
	 */
	@Override
	public void onResume() {
		super.onResume();
		stopSlideshow();
		SoundPlayer.stop();
	}

	@Override
	public void release() {
		wordView= null;
		frameView= null;
		slideshowButton= null;
		speakButton= null;
		drawButton= null;
		drawingCloseButton= null;
		clearButton= null;
		eraseButton= null;
		writeButton= null;
		favouriteButton= null;
		leftArrow= null;
		rightArrow= null;
		pagerAdapter= null;
		pager= null;
		drawingLayout= null;
		super.release();
	}	

	/**
	 * Exit during a slideshow only stops it; otherwise sound stops and the page goes back and
	 * frees its views.
	 */
	@Override
	protected void onExit() {
		if (slideshowRunning)
			stopSlideshow();
		else {
			SoundPlayer.stop();
			activity.goBack();
			release();
		}
	}
	
	/**
	 * The flag is set before hideControls so the slideshow button turns into a cancel button
	 * instead of being hidden.
	 */
	@Override
	public void openSlideshow() {
		slideshowRunning= true;
		hideControls();
		// Auto start
		startTimer();		
	}	
	
	/**
	 * One page per entry in icons. Each page's root is cast to FrameLayout in isViewFromObject and
	 * destroyItem, so recycling_imageview_layout must have a FrameLayout root.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		public ImagePagerAdapter() {
		}

		@Override
		public int getCount() {
			return icons.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((FrameLayout) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.recycling_imageview_layout, container, false);
			RecyclingImageView imageView = (RecyclingImageView) itemView.findViewById(R.id.imageView);
			// Uses the full resource, or a bitmap decoded by AppUtils.decodeSampledResource for
			// the imageWidth by imageHeight target.
			if (AppConfig.useImageResources)
				imageView.setImageResource(icons[position]);
			else
				imageView.setImageBitmap(AppUtils.decodeSampledResource(resources, icons[position], imageWidth, imageHeight));
			
			container.addView(itemView);

			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((FrameLayout) object);
		}
	}
}
