/*
 * Runs a yes/no quiz: one picture is shown with a word and a hint, and the child answers with one
 * of two buttons whether the picture matches the word. showQuestion picks at random whether the
 * picture is the question's own icon or one other icon, and it records that choice in
 * correctAnswer. handleAnswer compares correctAnswer against the tapped button's id. Taps go
 * through dispatchClick and a Handler message before they are judged. The dismissal of a correct
 * answer's dialog moves to the next question, and the last question ends with a clap dialog whose
 * dismissal calls onExit. Progress lives in questionOrder and questionIndex, which survive view
 * re-creation and are reset by release.
 */
package app.menu;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sound.AppConfig;
import app.sound.AppUtils;
import app.sound.SoundPlayer;
import com.android.idcl.preschool.picasso.AdHandler;
import com.android.idcl.preschool.picasso.SpringInterpolator;
import com.idcl.musikid.R;
import com.idcl.preschool.PreSchoolActivity;

public class TwoButtonQuiz extends BaseMenuScreen
{
    protected TextView questionView;
    protected TextView hintView;
    protected TextView counterView;
    protected ImageView pictureView;
    /**
     * right_button is the correct choice when correctAnswer is 0, and wrong_button when it is 1.
     */
    ImageButton rightButton, wrongButton;
    /**
     * correctAnswer is 0 when the picture shows the asked item and 1 when it shows another icon.
     */
    protected int questionIndex, correctAnswer;
    protected int[] questionOrder;     // store random numbers for questions
    /**
     * Tallies that handleAnswer raises on each judged tap; release does not reset them.
     */
    int correctCount = 0;
    int wrongCount = 0;
    int margin;
    protected Resources resources;
    /**
     * Size shared by the picture and its frame, and also used to decode the bitmap.
     */
    protected int imageHeight = 0;
    protected int imageWidth = 0;
    Animation animZoom = null;
    /**
     * Bound to the Looper of the constructing thread, so each answer is judged on a later loop
     * pass; a tap that is queued while the activity finishes is dropped.
     */
    private Handler clickHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(activity.isFinishing())
                return;
            handleAnswer(msg.arg1);
        }
    };

    public TwoButtonQuiz()
    {
        activity = PreSchoolActivity.getInstance();
        layoutId = R.layout.core_activity2_landscape_screen;
        questionIndex = 0;
        resources = activity.getResources();
        // The margin is 80 dp by default; large screens use 120 dp with a large layout and 160 dp
        // otherwise, and it applies at both top and bottom.
        margin = activity.dpToPx(80);
        if(AppUtils.isLargeScreen(activity.getApplicationContext()))
        {
            if(AppUtils.isLargeLayout(activity.getApplicationContext()))
                margin=activity.dpToPx(120);
            else
                margin=activity.dpToPx(160);
        }
        // Example: screenHeight 720 with a 160 px margin gives a height of 400 and a width of
        // 600.
        imageHeight = AppConfig.screenHeight - margin*2;
        // The cast truncates, so a height of 401 gives a width of 601.
        imageWidth = (int)((double)imageHeight*1.5);

        context = activity.getApplicationContext();
        {
            // One animation instance is shared by both buttons; release() nulls it and createView
            // loads it again.
            animZoom = AnimationUtils.loadAnimation(activity, R.anim.bounce);
        }

    }

    /**
     * Called only from the dismiss listener, after a correct answer and while questions remain.
     */
    private void nextQuestion()
    {
        if(pictureView == null)
            return;
        // The index moves before showQuestion, because showQuestion reads it.
        questionIndex++;
        showQuestion();
        if(adHandler != null)
            adHandler.reloadBanner();
    }

    public void showQuestion()
    {
        // A value of 0 shows the asked item's own icon; a value of 1 shows the other icon,
        // randomIndex[0].
        correctAnswer = AppUtils.nextRandom(2);
        int[] randomIndex = AppUtils.generateUniqueRandoms(1, icons.length, questionOrder[questionIndex]);
        // Integer addition runs before concatenation, so index 2 with 10 icons shows 3/10.
        counterView.setText(questionIndex+1 + "/" + icons.length);
        SpannableString content = new SpannableString(spacer + titles[questionOrder[questionIndex]] +spacer);
        questionView.setText(content);
        if(AppUtils.getSpeakStatus() == 1)
            questionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postTrack(0, soundIds[questionOrder[questionIndex]]);
                }
            });
        // The question_hint string is formatted with the current item's title as its argument.
        hintView.setText(String.format(activity.getResources().getString(R.string.question_hint), titles[questionOrder[questionIndex]]));
        hintView.setTextColor(0xFF1508A3);
        if(AppUtils.getSpeakStatus() == 1)
            hintView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Tapping the hint replays the prompt and then the word, both with a delay of
                    // 0.
                    int[] sounds = new int[]
                    {
                        R.raw.do_you,
                        soundIds[questionOrder[questionIndex]],
                    };
                    int[] delays = new int[]
                    {
                        0,
                        0
                    };
                    SoundPlayer.playSequence(sounds, delays);
                }
            });

        switch (correctAnswer)
        {
            case 0:
                pictureView.setImageBitmap(AppUtils.decodeSampledResource(resources, icons[questionOrder[questionIndex]], imageWidth, imageHeight));
                break;
            case 1:
                pictureView.setImageBitmap(AppUtils.decodeSampledResource(resources, icons[randomIndex[0]], imageWidth, imageHeight));
                break;
        }
        if(AppUtils.getSpeakStatus() == 1)
        {
            // Speaks the question as soon as it is shown; the sounds match the hint tap, but the
            // prompt gets a delay of 400.
            SoundPlayer.playSequence(new int[]{R.raw.do_you,soundIds[questionOrder[questionIndex]]}, new int[]{400, 0});
        }
    }
    //to calls the result handler (logic)

    public void dispatchClick(View v)
    {
        Message m = new Message();
        m.arg1 = v.getId();
        clickHandler.sendMessage(m);
    }
    /**
     * Judges the tapped button against correctAnswer, updates the tallies, and shows a smiley
     * dialog whose dismissal may advance the quiz.
     */
    public void handleAnswer(int target)
    {
        // Declared final so the listener can capture it, which is why default must assign it too.
        final boolean showHappy;
        Dialog d = null;
        switch (target) {
            case R.id.right_button:
                if (correctAnswer == 0)
                {
                    d = AppUtils.showSmileyDialog(true);
                    showHappy = true;
                    correctCount ++;
                } else
                {
                    d = AppUtils.showSmileyDialog(false);
                    showHappy = false;
                    wrongCount ++;
                }
                break;
            case R.id.wrong_button:
                if (correctAnswer == 1)
                {
                    d = AppUtils.showSmileyDialog(true);
                    showHappy = true;
                    correctCount ++;
                } else {
                    d = AppUtils.showSmileyDialog(false);
                    showHappy = false;
                    wrongCount ++;
                }
                break;
            default:
                // Any other id leaves d null, so no dialog or listener follows.
                showHappy = false;
                break;
        }
        if(d != null)
        {
            d.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    SoundPlayer.stop();
                    // After a wrong answer the same picture stays up for another try.
                    if(!showHappy)
                        return;
                    if(questionIndex < icons.length-1 ) { // not the last question yet
                        nextQuestion();
                    } else {
                        // After the last question, the dismissal of the clap dialog leaves through
                        // onExit; if the dialog is null, no exit happens from here.
                        Dialog d2 = AppUtils.showClapDialog();
                        if(d2 != null)
                        {
                            d2.setOnDismissListener(new DialogInterface.OnDismissListener()
                            {
                                @Override
                                public void onDismiss(DialogInterface dialog)
                                {
                                    onExit();
                                }
                            });
                        }
                    }
                }
            });
        }
    }
    @Override
    public boolean isViewCreated()
    {
        return rootView!=null;
    }
    @Override
    public void hideMenu() {
        super.hideMenu();
        onBackPressed(activity);
    }
    @Override
    public void createView()
    {
        // The steps run in order: sizes and text views are set before showQuestion, and the
        // buttons are wired after it, which works because showQuestion does not touch them.
        rootView = activity.getLayoutInflater().inflate(layoutId, null, false);
        menuContainer = (RelativeLayout)rootView.findViewById(R.id.ADLayout);
        // Reused across view re-creation; release() clears it and the index so a later start
        // reshuffles and begins at the first question.
        if(questionOrder==null)
            questionOrder=AppUtils.generateRandomPermutation(icons.length);

        pictureView =  (ImageView)rootView.findViewById(R.id.CharImage);
        ImageView frame = (ImageView)rootView.findViewById(R.id.Frame);
        {
            // The picture and its frame get the same size, so the frame fits the image.
            ViewGroup.LayoutParams lp = pictureView.getLayoutParams();
            ViewGroup.LayoutParams lpFrame = frame.getLayoutParams();

            lp.width=lpFrame.width = imageWidth;
            lp.height = lpFrame.height = imageHeight;

            pictureView.setLayoutParams(lp);
            frame.setLayoutParams(lpFrame);
        }
        counterView = (TextView)rootView.findViewById(R.id.Counter);
        questionView = (TextView)rootView.findViewById(R.id.question);
        questionView.setTextColor(0xFF000066);
        hintView = (TextView)rootView.findViewById(R.id.question_hint);
        showQuestion();

        rightButton = (ImageButton)rootView.findViewById(R.id.right_button);
        {
            rightButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dispatchClick(v);
                }
            });
        }

        wrongButton = (ImageButton)rootView.findViewById(R.id.wrong_button);
        {
            wrongButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dispatchClick(v);
                }
            });
        }
        // The interpolator is set on the shared animation each time the view is built, and then
        // both buttons start that one animation.
        SpringInterpolator interpolator = new SpringInterpolator(0.2,20.0);
        // animZoom is null after release, so it is loaded again here.
        if(animZoom == null)
            animZoom = AnimationUtils.loadAnimation(activity, R.anim.bounce);
        animZoom.setInterpolator(interpolator);
        rightButton.startAnimation(animZoom);
        wrongButton.startAnimation(animZoom);

        if(AppUtils.isFeatureEnabled())
        {
            // Created once per screen and reused on later builds.
            if(adHandler==null)
                adHandler=new AdHandler(this, menuContainer);
            adHandler.reloadBanner();
        }
        activity.setContentView(rootView);
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Stops leftover sound when the screen resumes.
        SoundPlayer.stop();
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Nulling pictureView makes nextQuestion return early for late dialog dismissals.
     */
    @Override
    public void release()
    {
        pictureView=null;
        rightButton = null;
        wrongButton = null;
        questionView=null;
        hintView = null;
        counterView=null;
        questionOrder=null;
        questionIndex = 0;
        animZoom = null;
        super.release();
    }
    @Override
    protected void onExit()
    {
        // Sound stops and the main screen is shown before release clears this screen's views.
        SoundPlayer.stop();
        activity.showMainScreen();
        release();
        if(AppUtils.isFeatureEnabled())
        {
            // The interstitial is shown only when ads are enabled and nextRandom(10) returns 0.
            if(AppUtils.nextRandom(10)==0)
                AdHandler.getInstance().showInterstitial(true);
        }
    }
}
