/*
 * Runs a picture quiz in which a written word, also spoken when speech is on, is shown and the
 * child picks the matching image out of four. createView inflates the layout, sizes and wires the
 * four image views, and calls showQuestion. showQuestion places the current question's icon in a
 * random slot and fills the other three with other icons. Each tap goes through dispatchClick into
 * a Handler message and then to handleAnswer, which tints the tapped image and shows a smiley
 * dialog. Only the dismissal of a correct answer's dialog advances, and after the last question
 * the dismissal of a clap dialog calls onExit. questionOrder and questionIndex hold the progress,
 * which survives view re-creation and is cleared by release.
 */
package app.menu;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sound.AppConfig;
import app.sound.AppUtils;
import app.sound.SoundPlayer;
import com.android.idcl.preschool.picasso.AdHandler;
import com.idcl.musikid.R;
import com.idcl.preschool.PreSchoolActivity;

public class FourImageQuiz extends BaseMenuScreen {
    /**
     * The four answer slots follow R.id.answer1 to answer4, and handleAnswer treats slot N as
     * correct when correctAnswer is N-1.
     */
    protected ImageView answerImage1, answerImage2, answerImage3, answerImage4;
    protected TextView counterView;
    /**
     * Target size for every answer image, used both for its layout params and for decoding its
     * bitmap; it is set once, in the constructor.
     */
    protected int imageWidth = 0;
    protected int imageHeight = 0;
    protected TextView wordView;
    /**
     * Slot index 0 to 3 that holds the correct image for the current question; handleAnswer
     * compares the tapped slot against it.
     */
    protected int correctAnswer;
    /**
     * Position in questionOrder of the current question, counting from 0 up to icons.length - 1.
     */
    protected int questionIndex = 0;
    protected int[] questionOrder;     // store random numbers for questions
    /**
     * Tint for a wrongly tapped image; it is protected so a subclass can change it.
     */
    protected int wrongColor = Color.RED;
/**
 * A padding of 3 dp around a tapped image lets its green or red background show as a frame;
 * nextQuestion shrinks it back to 1 px.
 */
final int answerPadding = PreSchoolActivity.getInstance().dpToPx(3);
    protected Resources resources;

/**
 * Built with the no-argument Handler, so it is bound to the Looper of the thread that constructs
 * the screen, and each answer is judged on a later pass of that loop rather than inside the click
 * callback.
 */
private Handler clickHandler = new Handler(){

    @Override
    public void handleMessage(Message msg) {
        // A click that is queued while the activity is finishing is dropped instead of opening a
        // dialog.
        if(activity.isFinishing())
            return;
        handleAnswer(msg.arg1);

    }
};
    int margin;
    public FourImageQuiz()
    {
        activity = PreSchoolActivity.getInstance();
        layoutId = R.layout.core_activity1_landscape_screen;

        // The margin is 50 dp by default; large screens use 70 dp with a large layout and 90 dp
        // otherwise, which leaves smaller images.
        margin = activity.dpToPx(50);
        if (AppUtils.isLargeScreen(activity.getApplicationContext()))
        {
            if(AppUtils.isLargeLayout(activity.getApplicationContext()))
                margin=activity.dpToPx(70);
            else
                margin=activity.dpToPx(90);
        }
        // Example: screenHeight 720 and a 100 px margin give a height of 260, and after the next
        // line a width of 390.
        imageWidth = imageHeight = (AppConfig.screenHeight/2)-margin;

        // The compound assignment truncates the double product back to int, so a height of 261
        // gives a width of 391.
        imageWidth *= 1.5;

        resources = PreSchoolActivity.getInstance().getResources();

    }

    /**
     * Advances after a correct answer; it is called only from the dismiss listener in
     * handleAnswer, and only while questions remain.
     */
    private void nextQuestion(){
        if(answerImage1 == null) return; // views have been released, hence can't proceed
        // Clears the green or red frame that handleAnswer left on any slot, including frames from
        // earlier wrong taps, before the new images load.
        answerImage1.setBackgroundColor(Color.TRANSPARENT);
        answerImage2.setBackgroundColor(Color.TRANSPARENT);
        answerImage3.setBackgroundColor(Color.TRANSPARENT);
        answerImage4.setBackgroundColor(Color.TRANSPARENT);
        answerImage1.setPadding(1,1,1,1);
        answerImage2.setPadding(1,1,1,1);
        answerImage3.setPadding(1,1,1,1);
        answerImage4.setPadding(1,1,1,1);
        // The index must move first, because showQuestion reads it to pick the new word and icon.
        questionIndex++;
        // An empty hook that a subclass can override to act after the index moves and before the
        // new question is drawn.
        onBeforeQuestionChange();
        showQuestion();
        // The banner exists only if createView made an AdHandler.
        if (adHandler != null)
            adHandler.reloadBanner();
    }

    /**
     * Draws the question at questionIndex: the word, the counter, four images and, when speech is
     * on, the spoken prompt. It needs questionOrder and the views from createView.
     */
    public void showQuestion(){
        wordView.setText( spacer + titles[questionOrder[questionIndex]] +spacer);
        if (AppUtils.getSpeakStatus() == 1){
            // The listener reads questionIndex when it is tapped, not when it is attached, so it
            // always replays the current word.
            wordView.setOnClickListener ( new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {

                    postTrack(0, soundIds[questionOrder[questionIndex]]);
                }
            }
            );
        }
        // Integer addition runs before string concatenation, so index 0 with 10 icons shows 1/10.
        counterView.setText(questionIndex+1 + "/" + icons.length);
        correctAnswer = AppUtils.nextRandom(4);// position (0-3) of the correct image
        // three wrong answers, excluding the current question's icon
        int[] n = AppUtils.generateUniqueRandoms(3, icons.length, questionOrder[questionIndex]);
        //n[0],n[1],n[2] - 3 wrong answers, 0-3 - position of correct answer
        switch (correctAnswer){
            // Each case puts the current icon in slot correctAnswer and fills the remaining slots
            // with n[0], n[1] and n[2] in order; for correctAnswer 2 that gives n[0], n[1], the
            // correct icon, n[2].
            case 0:
                answerImage1.setImageBitmap(AppUtils.decodeSampledResource(resources, icons[questionOrder[questionIndex]], imageWidth, imageHeight));
                answerImage2.setImageBitmap(AppUtils.decodeSampledResource(resources, icons[n[0]], imageWidth, imageHeight));
                answerImage3.setImageBitmap(AppUtils.decodeSampledResource(resources, icons[n[1]], imageWidth, imageHeight));
                answerImage4.setImageBitmap(AppUtils.decodeSampledResource(resources, icons[n[2]], imageWidth, imageHeight));
                break;

            case 1:
                answerImage1.setImageBitmap(AppUtils.decodeSampledResource(resources, icons[n[0]], imageWidth, imageHeight));
                answerImage2.setImageBitmap(AppUtils.decodeSampledResource(resources, icons[questionOrder[questionIndex]], imageWidth, imageHeight));
                answerImage3.setImageBitmap(AppUtils.decodeSampledResource(resources, icons[n[1]], imageWidth, imageHeight));
                answerImage4.setImageBitmap(AppUtils.decodeSampledResource(resources, icons[n[2]], imageWidth, imageHeight));
                break;

            case 2:
                answerImage1.setImageBitmap(AppUtils.decodeSampledResource(resources, icons[n[0]], imageWidth, imageHeight));
                answerImage2.setImageBitmap(AppUtils.decodeSampledResource(resources, icons[n[1]], imageWidth, imageHeight));
                answerImage3.setImageBitmap(AppUtils.decodeSampledResource(resources, icons[questionOrder[questionIndex]], imageWidth, imageHeight));
                answerImage4.setImageBitmap(AppUtils.decodeSampledResource(resources, icons[n[2]], imageWidth, imageHeight));
                break;

            case 3:
                answerImage1.setImageBitmap(AppUtils.decodeSampledResource(resources, icons[n[0]], imageWidth, imageHeight));
                answerImage2.setImageBitmap(AppUtils.decodeSampledResource(resources, icons[n[1]], imageWidth, imageHeight));
                answerImage3.setImageBitmap(AppUtils.decodeSampledResource(resources, icons[n[2]], imageWidth, imageHeight));
                answerImage4.setImageBitmap(AppUtils.decodeSampledResource(resources, icons[questionOrder[questionIndex]], imageWidth, imageHeight));
                break;
        }
        if (AppUtils.getSpeakStatus() == 1)
        {
            // The prompt sound plays first and the current word after it; each delay pairs with
            // the sound in the same position.
            int[] sounds = new int[]{
                R.raw.please_select,
                soundIds[questionOrder[questionIndex]],
            };
            int[] delays = new int[]{
                400,
                0
            };
            SoundPlayer.playSequence(sounds, delays);
        }
    }
    //to calls the result handler (logic)

    public void dispatchClick(View v){
        // pass the clicked view's id to the handler
        Message m = new Message();
        // Only the view id travels in the message; handleAnswer acts on answer1 to answer4 and
        // ignores any other id.
        m.arg1 = v.getId();
        clickHandler.sendMessage(m);

    }
    /**
     * Judges a tap on slot target: it marks the slot green or red, shows the smiley dialog, and
     * leaves it to the dismissal to decide whether to move on.
     */
    public void handleAnswer(int target){
        Dialog d = null;
        // Declared final so the dismiss listener can read it, which forces every branch, default
        // included, to assign it exactly once.
        final boolean showHappy;
        switch (target) {
            case R.id.answer1:
                if (correctAnswer==0) {
                    answerImage1.setBackgroundColor(0xFF00FF00);
                    answerImage1.setPadding(answerPadding,answerPadding,answerPadding,answerPadding);
                    d = AppUtils.showSmileyDialog(true);
                    showHappy = true;

                } else {
                    // A wrong slot keeps its red frame until nextQuestion clears it, so the child
                    // still sees earlier misses while trying again.
                    answerImage1.setBackgroundColor(wrongColor);
                    answerImage1.setPadding(answerPadding,answerPadding,answerPadding,answerPadding);
                    d = AppUtils.showSmileyDialog(false);
                    showHappy = false;
                }
                break;
            case R.id.answer2:
                if (correctAnswer==1) {
                    answerImage2.setBackgroundColor(0xFF00FF00);
                    answerImage2.setPadding(answerPadding,answerPadding,answerPadding,answerPadding);
                    d = AppUtils.showSmileyDialog(true);
                    showHappy = true;
                } else {
                    answerImage2.setBackgroundColor(wrongColor);
                    answerImage2.setPadding(answerPadding,answerPadding,answerPadding,answerPadding);
                    d = AppUtils.showSmileyDialog(false);
                    showHappy = false;
                }
                break;
            case R.id.answer3:
                if (correctAnswer==2) {
                    answerImage3.setBackgroundColor(0xFF00FF00);
                    answerImage3.setPadding(answerPadding,answerPadding,answerPadding,answerPadding);
                    d = AppUtils.showSmileyDialog(true);
                    showHappy = true;
                } else {
                    answerImage3.setBackgroundColor(wrongColor);
                    answerImage3.setPadding(answerPadding,answerPadding,answerPadding,answerPadding);
                    d = AppUtils.showSmileyDialog(false);
                    showHappy = false;
                }
                break;
            case R.id.answer4:
                if (correctAnswer==3) {
                    answerImage4.setBackgroundColor(0xFF00FF00);
                    answerImage4.setPadding(answerPadding,answerPadding,answerPadding,answerPadding);
                    d = AppUtils.showSmileyDialog(true);
                    showHappy = true;
                } else {
                    answerImage4.setBackgroundColor(wrongColor);
                    answerImage4.setPadding(answerPadding,answerPadding,answerPadding,answerPadding);
                    d = AppUtils.showSmileyDialog(false);
                    showHappy = false;
                }
                break;
            default:
                // Any other id leaves d null, so no listener is attached and nothing more happens.
                showHappy = false;
                break;

        }
        // If showSmileyDialog returns null, this tap does not advance the quiz.
        if(d != null)
        {
            d.setOnDismissListener(new DialogInterface.OnDismissListener()
            {

                @Override
                public void onDismiss(DialogInterface dialog){
                    // Sound is stopped on every dismissal, whether the answer was right or wrong.
                    SoundPlayer.stop();
                    // After a wrong answer the same question stays up, so the child can pick
                    // again.
                    if (!showHappy) return;
                    // With 10 icons, a correct answer at indices 0 to 8 advances, and a correct
                    // answer at index 9 shows the clap dialog.
                    if (questionIndex < icons.length - 1 ){
                        nextQuestion();
                    } else {
                        Dialog d2 = AppUtils.showClapDialog();
                        // If the clap dialog is null, onExit is not reached from here.
                        if(d2 != null)
                        {
                            d2.setOnDismissListener(new DialogInterface.OnDismissListener()
                            {

                                @Override
                                public void onDismiss(DialogInterface dialog){
                                    onExit();
                                }
                            });
                            }
                        }
                    }
                }
                );
        }
    }

    @Override
    public boolean isViewCreated() {
        // True once createView has inflated the layout.
        return rootView!=null;

    }
    @Override
    public void hideMenu() {
        super.hideMenu();
        onBackPressed(activity);
    }
    @Override
    public void createView() {
        // Builds the screen each time it is shown. The order matters, because showQuestion needs
        // questionOrder and the views that are set up above it.
        rootView = activity.getLayoutInflater().inflate(layoutId, null, false);
        menuContainer = (RelativeLayout)rootView.findViewById(R.id.ADLayout);
        // Kept across view re-creation so the order and progress survive; release() nulls it and
        // resets the index, so the next start reshuffles and begins at the first question.
        if (questionOrder==null) questionOrder = AppUtils.generateRandomPermutation(icons.length);
       // Every answer view gets the same computed size and the same click path through
       // dispatchClick.
       answerImage1 = (ImageView) rootView.findViewById(R.id.answer1);
        {
            // The braces scope lp, so each view block can reuse the name.
            ViewGroup.LayoutParams lp = answerImage1.getLayoutParams();

            lp.height = imageHeight;
            lp.width = imageWidth;

            answerImage1.setLayoutParams(lp);
        }
       answerImage1.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       dispatchClick(v);
                   }
               });


        answerImage2 = (ImageView) rootView.findViewById(R.id.answer2);
        {
            ViewGroup.LayoutParams lp = answerImage2.getLayoutParams();

            lp.height = imageHeight;
            lp.width = imageWidth;

            answerImage2.setLayoutParams(lp);
        }
        answerImage2.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       dispatchClick(v);
                   }
               });
        answerImage3 = (ImageView) rootView.findViewById(R.id.answer3);
        {
            ViewGroup.LayoutParams lp = answerImage3.getLayoutParams();

            lp.height = imageHeight;
            lp.width = imageWidth;

            answerImage3.setLayoutParams(lp);
        }
        answerImage3.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       dispatchClick(v);
                   }
               });
        answerImage4 = (ImageView) rootView.findViewById(R.id.answer4);
        {
            ViewGroup.LayoutParams lp = answerImage4.getLayoutParams();

            lp.height = imageHeight;
            lp.width = imageWidth;

            answerImage4.setLayoutParams(lp);
        }
        answerImage4.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       dispatchClick(v);
                   }
               });
       wordView = (TextView)rootView.findViewById(R.id.ItemWord);
        wordView.setTextColor(0xFF000066);
        counterView = (TextView)rootView.findViewById(R.id.Counter);
        // The first question is drawn before setContentView, so the screen appears already filled
        // in.
        showQuestion();

        if(AppUtils.isFeatureEnabled())
        {
// The AdHandler is created once and reused on later createView calls.
if(adHandler==null)
    adHandler=new AdHandler(this, menuContainer);
            adHandler.reloadBanner();
        }
        activity.setContentView(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stops any prompt that is still playing when the screen resumes.
        SoundPlayer.stop();
    }

    @Override
    public void onDestroy() {
    }
    @Override
    public void release()
    {
        // Nulling answerImage1 is what makes nextQuestion stop when a dialog is dismissed after
        // the screen has been released.
        answerImage1 = null;
        answerImage2 = null;
        answerImage3 = null;
        answerImage4 = null;
        wordView = null;
        counterView = null;
        questionOrder = null;
        questionIndex = 0;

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
    protected void onBeforeQuestionChange()
    {

    }
}
