package app.menu;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.idcl.preschool.picasso.AdHandler;
import com.idcl.musikid.R;
import com.idcl.preschool.PreSchoolActivity;

import app.sound.AppConfig;
import app.sound.AppUtils;
import app.sound.SoundPlayer;

/**
 * Quiz screen that shows one picture per question and its title on one of four answer buttons,
 * walking all icons once in a random order.
 */
public class PictureQuizScreen extends BaseMenuScreen {

	RelativeLayout rootLayout;
	
	/**
	 * Quiz question's image view
	 */
	protected ImageView pictureView;
	
	/**
	 * All four answer buttons
	 */
	protected Button answerButton1, answerButton2, answerButton3, answerButton4;
	
	/**
	 * Speaker Play buttons
	 */
	ImageButton speakButton1, speakButton2, speakButton3, speakButton4;

	/*
	 * 	Number of correct and Wrong times user get
	 */
	int correctCount = 0, wrongCount  = 0;

	/**
	 * Counter showing the user the progress in the quiz
	 */
	protected TextView counter;

	protected int imageHeight = 0, imageWidth = 0;

	/**
	 * 
	 * Ordering of questions (can vary from run to run)
	 */
	protected int[] questionOrder;

	/**
	 * The index of the correct button (which button is showing the correct answer)
	 */
	protected int correctIndex;

	/**
	 * Current question's index
	 */
	protected int questionIndex;

	/**
	 * Index of the question(s) for the incorrect answers
	 */
	protected int[] wrongOptions = {};

	protected Resources resources;
	
	int margin;

	public PictureQuizScreen() {
		activity = PreSchoolActivity.getInstance();
		layoutId = R.layout.core_activity3_landscape_screen;
		questionIndex = 0;
		context = activity.getApplicationContext();
		this.resources = activity.getResources();
		
		margin = activity.dpToPx(100);
		
		if (AppUtils.isLargeScreen(activity.getApplicationContext()))
			margin = activity.dpToPx(100);
		
		// The picture fills the screen height minus one margin above and below, at a 3:2 width to
		// height ratio. For example, a screen height of 1080 px with a margin of 200 px gives 680
		// x 1020.
		imageHeight =  
				AppConfig.screenHeight - margin*2 ;
				
		imageWidth = (int) ((double)imageHeight*1.5);
	}

	/**
	 * Displays the next quiz picture (called in a loop once the child gets one quiz right )
	 */
	private void nextQuestion() {

		// release() nulls the buttons, so a dismiss callback that arrives after the screen was
		// released does nothing.
		if (answerButton1 == null)
			return;

		// Callers only advance while questionIndex < icons.length - 1, so the increment stays
		// inside questionOrder.
		questionIndex++;

		showQuestion();

		if (this.adHandler != null)
			this.adHandler.reloadBanner();

	}

	/**
	 * Draws the current question image and puts its title on a randomly chosen answer button.
	 * It also sets up 3 other labels with wrong answers.
	 */
	public void showQuestion() {

		// questionOrder maps the quiz position to an icon index. The counter is 1-based, so the
		// third of ten questions shows "3/10".
		pictureView.setImageBitmap(AppUtils.decodeSampledResource(resources, icons[questionOrder[questionIndex]], imageWidth, imageHeight));			
		counter.setText((questionIndex + 1) + "/" + icons.length);

		// Randomly determine the answer button to show the current correct answer on it	
		correctIndex = AppUtils.nextRandom(4);			

		// Get randomly three different indexes for wrong questions
		wrongOptions = AppUtils.generateUniqueRandoms(3, icons.length, questionOrder[questionIndex] );

		// Hook each button to a random question
		switch (correctIndex) {
		// The correct title goes on button correctIndex. The three wrong titles fill the other
		// buttons in order, so a button before it shows wrongOptions[i] and a button after it
		// shows wrongOptions[i - 1]. speakAnswer depends on this layout.
		case 0:
			answerButton1.setText(titles[questionOrder[questionIndex]]);
			answerButton2.setText(titles[wrongOptions[0]]);
			answerButton3.setText(titles[wrongOptions[1]]);
			answerButton4.setText(titles[wrongOptions[2]]);
			break;
		case 1:
			answerButton1.setText(titles[wrongOptions[0]]);
			answerButton2.setText(titles[questionOrder[questionIndex]]);
			answerButton3.setText(titles[wrongOptions[1]]);
			answerButton4.setText(titles[wrongOptions[2]]);
			break;
		case 2:
			answerButton1.setText(titles[wrongOptions[0]]);
			answerButton2.setText(titles[wrongOptions[1]]);
			answerButton3.setText(titles[questionOrder[questionIndex]]);
			answerButton4.setText(titles[wrongOptions[2]]);
			break;
		case 3:
			answerButton1.setText(titles[wrongOptions[0]]);
			answerButton2.setText(titles[wrongOptions[1]]);
			answerButton3.setText(titles[wrongOptions[2]]);
			answerButton4.setText(titles[questionOrder[questionIndex]]);
			break;
		default:
			break;			
		}		
	}

	/**
	 * The message carries the view id, not a 0-3 index. The answer is handled on a later pass of
	 * the handler's looper, and only while the activity is not finishing.
	 */
	public void onButtonClicked(View view) {

		final Message message = new Message();
		message.arg1 = view.getId();
		clickHandler.sendMessage(message);
	}

	/**
	 * This is the callback to be notified when a child presses a speaker button.
	 * @param buttonIndex	The index of the button (0, 1, 2, and 3, NOT BUTTON ID)
	 * 
	 */
	public void speakAnswer(int buttonIndex) {

		// Buttons after the correct one show the wrong option one index lower
		int sound;
		// Example: with correctIndex 1, button 0 plays wrongOptions[0], button 1 plays the current
		// question and button 3 plays wrongOptions[2].
		sound =  buttonIndex == this.correctIndex ? this.soundIds[ questionOrder[questionIndex] ] : 
			buttonIndex < this.correctIndex ? this.soundIds[ wrongOptions[buttonIndex] ] :
			this.soundIds[ wrongOptions[buttonIndex - 1] ]; 

		// Speak the answer shown on the button
		SoundPlayer.play(sound);

	}
	
	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs the
	 * screen.
	 */
	private Handler clickHandler = new Handler() {
		@Override 
		public void handleMessage(Message message) { 
			if(!activity.isFinishing())
				handleAnswer(message.arg1);
		} 
	};

	/**
	 * Handles the user's pressed button
	 * @param buttonId  The id of the pressed button
	 */
	public void handleAnswer(int buttonId) {	

		boolean correct = false;

		Dialog dialog = null;
		switch (buttonId) {
		case R.id.Answer1:
			if (this.correctIndex == 0) {
				correct = true;				
				dialog = AppUtils.showSmileyDialog(true);		
				correctCount++;
			}
			else {
				dialog = AppUtils.showSmileyDialog(false);
				wrongCount++;
			}
			break;
		case R.id.Answer2:
			if (this.correctIndex == 1) {
				correct = true;				
				dialog = AppUtils.showSmileyDialog(true);
				correctCount++;
			}
			else {
				dialog = AppUtils.showSmileyDialog(false);
				wrongCount++;
			}
			break;
		case R.id.Answer3:
			if (this.correctIndex == 2) {
				correct = true;				
				dialog = AppUtils.showSmileyDialog(true);
				correctCount++;
			}
			else {
				dialog = AppUtils.showSmileyDialog(false);
				wrongCount++;
			}
			break;
		case R.id.Answer4:
			if (this.correctIndex == 3) {
				correct = true;				
				dialog = AppUtils.showSmileyDialog(true);
				correctCount++;
			}
			else {
				dialog = AppUtils.showSmileyDialog(false);
				wrongCount++;
			}
			break;
		}

		// If no dialog was returned, no dismiss listener is set and the quiz does not advance.
		if (dialog != null){
			final boolean wasCorrect = correct;
			dialog.setOnDismissListener ( new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					SoundPlayer.stop();  // Stop the past question

					if(!wasCorrect)		 // Return, if the user chose a wrong option
						return;

					// Check to see if the user already finished the last picture, if yes
					// Show user a congratulation screen otherwise show them the next question
					if (questionIndex < icons.length - 1) 				// Not the last question yet
						nextQuestion();
					else {	//	End of quiz, the user is shown up another page
						// onExit is reached only through the dismissal of this dialog.
						Dialog clapDialog = AppUtils.showClapDialog();
						if (clapDialog != null)
							clapDialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
								public void onDismiss(DialogInterface dialog) {
									onExit();
								}
							});
					}
				}
			});
		}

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

		// Randomize questions' order
		if (this.questionOrder == null)
			this.questionOrder = AppUtils.generateRandomPermutation(icons.length);

		// Display the image, and also set its correct width and height
		pictureView = (ImageView) rootView.findViewById(R.id.CharImage);

		// The frame gets exactly the picture's size so it lines up over the picture.
		final ImageView imageFrame = (ImageView) rootView.findViewById(R.id.Frame);

		final ViewGroup.LayoutParams pictureParams = pictureView.getLayoutParams();
		final ViewGroup.LayoutParams frameParams = imageFrame.getLayoutParams();

		pictureParams.height = frameParams.height = imageHeight;
		pictureParams.width = frameParams.width = imageWidth;

		pictureView.setLayoutParams(pictureParams);
		imageFrame.setLayoutParams(frameParams);

		// Display the question counter
		counter = (TextView) rootView.findViewById(R.id.Counter);


		// These ids are the ones matched in handleAnswer.
		answerButton1 = (Button) rootView.findViewById(R.id.Answer1);
		answerButton2 = (Button) rootView.findViewById(R.id.Answer2);
		answerButton3 = (Button) rootView.findViewById(R.id.Answer3);
		answerButton4 = (Button) rootView.findViewById(R.id.Answer4);

		answerButton1.setOnClickListener( new View.OnClickListener() {
			public void onClick(View view) { onButtonClicked(view); }
		});
		answerButton2.setOnClickListener( new View.OnClickListener() {
			public void onClick(View view) { onButtonClicked(view); }
		});
		answerButton3.setOnClickListener( new View.OnClickListener() {
			public void onClick(View view) { onButtonClicked(view); }
		});
		answerButton4.setOnClickListener( new View.OnClickListener() {
			public void onClick(View view) { onButtonClicked(view); }
		});

		// Speaker buttons
		speakButton1 = (ImageButton) rootView.findViewById(R.id.AnswerSpeak1);
		speakButton2 = (ImageButton) rootView.findViewById(R.id.AnswerSpeak2);
		speakButton3 = (ImageButton) rootView.findViewById(R.id.AnswerSpeak3);
		speakButton4 = (ImageButton) rootView.findViewById(R.id.AnswerSpeak4);

		// Speaker buttons pass their position 0-3, which speakAnswer maps through correctIndex.
		speakButton1.setOnClickListener( new View.OnClickListener() {
			public void onClick(View view) { speakAnswer(0); }
		});
		speakButton2.setOnClickListener( new View.OnClickListener() {
			public void onClick(View view) { speakAnswer(1); }
		});
		speakButton3.setOnClickListener( new View.OnClickListener() {
			public void onClick(View view) { speakAnswer(2); }
		});
		speakButton4.setOnClickListener( new View.OnClickListener() {
			public void onClick(View view) { speakAnswer(3); }
		});

		// showQuestion needs questionOrder, the image, the counter and all answer buttons, so it
		// must run after they are looked up.
		showQuestion();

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

	/**
	 * Clearing questionOrder and questionIndex makes the next createView draw a fresh permutation
	 * and start at its first question.
	 */
	@Override
	public void release() {

		if(rootLayout!=null){
			rootLayout.removeAllViews();
		}

		rootLayout = null;
		pictureView = null;
		answerButton1 = null;
		answerButton2 = null;
		answerButton3 = null;
		answerButton4 = null;
		speakButton1 = null;
		speakButton2 = null;
		speakButton3 = null;
		speakButton4 = null;
		counter = null;
		this.questionOrder = null;
		questionIndex = 0;
		super.release();  
	}

	//
	// Menu Methods
	//
	@Override
	public void onDestroy() {}

	/**
	 * This gets called once all the randomly picked  pictures are shown to the child
	 */
	@Override
	protected void onExit() {
		
		// Sound stops and the main screen is shown before the views are released. The interstitial
		// appears only when nextRandom(10) returns 0.
		SoundPlayer.stop();
		activity.showMainScreen();
		release();
		if (AppUtils.isFeatureEnabled()) {
			if (AppUtils.nextRandom(10) == 0)
				AdHandler.getInstance().showInterstitial(true);
		}
	}

}
