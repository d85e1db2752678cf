/*
 * Robolectric tests that open each game from the home gallery by its position, play it with taps,
 * drags and clock time, and check the counters, smileys, clap dialogs and the sound playing. Time
 * moves in two ways: idleFor advances the main looper's clock for posted work, while waitTimers
 * sleeps real time for dialogs that Timer threads close and then drains the looper. Sounds are
 * compared through the data source of SoundPlayer's static mediaPlayer, read by reflection.
 * Pictures are compared through the resource id Robolectric records for a bitmap. Each test gets a
 * fresh activity from AppTest.startApp in start.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.SurfaceControl;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import app.sound.AppConfig;
import app.sound.AppUtils;
import app.sound.SoundPlayer;

import com.android.idcl.preschool.picasso.NavigationStack;
import com.android.internal.view.IDragAndDropPermissions;
import com.idcl.musikid.R;
import com.idcl.preschool.AppTest;
import com.idcl.preschool.PreSchoolActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The six games of the home gallery and the sounds and self-closing dialogs. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
	private PreSchoolActivity activity;

	@Before
	public void start() {
		activity = AppTest.startApp();
	}

	@Test
	public void fourImageQuizKeepsAWrongTapAdvancesOnARightOneAndLeavesAfterTheClap() throws Exception {
		// Gallery position 0 opens this quiz; open returns the current screen, which is then cast
		// to the expected type.
		FourImageQuiz quiz = (FourImageQuiz) open(0);
		ImageView[] answers = {quiz.answerImage1, quiz.answerImage2, quiz.answerImage3, quiz.answerImage4};
		String word = text(R.id.ItemWord);
		// The top pictures stand below the word, not over it.
		int wordBottom = activity.findViewById(R.id.ItemWord).getBottom();
		assertTrue(wordBottom > 0 && quiz.answerImage1.getTop() >= wordBottom && quiz.answerImage2.getTop() >= wordBottom);
		// Adding 1 mod 4 always picks another answer than the right one; for example,
		// correctAnswer 3 gives index 0.
		ImageView wrong = answers[(quiz.correctAnswer + 1) % 4];
		tap(wrong);
		assertEquals(R.drawable.wrong_smiley, smiley());
		Dialog sad = ShadowDialog.getLatestDialog();
		// Sleeps 2400 ms of real time, longer than the smiley's self-closing timer, and then runs
		// what that timer posted.
		waitTimers(2000);
		assertFalse(sad.isShowing());
		// A wrong tap does not advance: the counter stays at the first of 27, the word stays, and
		// only the tapped picture turns red.
		assertEquals("1/27", text(R.id.Counter));
		assertEquals(word, text(R.id.ItemWord));
		assertEquals(Color.RED, ((ColorDrawable) wrong.getBackground()).getColor());

		tap(answers[quiz.correctAnswer]);
		assertEquals(R.drawable.right_smiley, smiley());
		waitTimers(2000);
		assertEquals("2/27", text(R.id.Counter));

		// Setting the index to the last question and redrawing means the next right tap finishes
		// the quiz without playing all 27 questions.
		quiz.questionIndex = quiz.icons.length - 1;
		quiz.showQuestion();
		tap(answers[quiz.correctAnswer]);
		// The right smiley is closed by hand, so that the latest dialog is the clap and not the
		// smiley.
		ShadowDialog.getLatestDialog().dismiss();
		AppTest.idle();
		Dialog clap = clap();
		// The quiz stays on the stack while the clap shows; the home screen comes only after the
		// clap's timer has closed it.
		assertSame(quiz, NavigationStack.getInstance().getCurrent());
		waitTimers(4000);
		assertFalse(clap.isShowing());
		assertTrue(NavigationStack.getInstance().getCurrent() instanceof HomeScreen);
		// The same screen shown again starts over at the first question.
		activity.showScreen(quiz);
		// The counter shows the first question again after a full run, so reopening resets the
		// quiz and does not go on from where it ended.
		assertEquals("1/27", text(R.id.Counter));
	}

	@Test
	public void twoButtonQuizAcceptsOnlyTheButtonThatFitsThePicture() throws Exception {
		TwoButtonQuiz quiz = (TwoButtonQuiz) open(1);
		int shown = picture(quiz.pictureView);
		// The picture is the question's own one exactly when right_button is the answer.
		assertEquals(quiz.correctAnswer == 0, shown == quiz.icons[quiz.questionOrder[0]]);
		View right = activity.findViewById(quiz.correctAnswer == 0 ? R.id.right_button : R.id.wrong_button);
		View wrong = activity.findViewById(quiz.correctAnswer == 0 ? R.id.wrong_button : R.id.right_button);
		tap(wrong);
		assertEquals(R.drawable.wrong_smiley, smiley());
		waitTimers(2000);
		// A value of 0 from smiley() means no smiley dialog is showing, so the wrong smiley has
		// closed itself.
		assertEquals(0, smiley());
		assertEquals("1/" + quiz.icons.length, text(R.id.Counter));

		tap(right);
		assertEquals(R.drawable.right_smiley, smiley());
		ShadowDialog.getLatestDialog().dismiss();
		AppTest.idle();
		assertEquals("2/" + quiz.icons.length, text(R.id.Counter));
		// The second question follows questionOrder, so its title comes from questionOrder[1].
		assertTrue(text(R.id.question).contains(quiz.titles[quiz.questionOrder[1]]));
		leaveAndReopen(quiz);
		assertEquals("1/" + quiz.icons.length, text(R.id.Counter));
	}

	@Test
	public void pictureQuizNamesThePictureOnceAndItsSpeakersSayTheirNames() {
		PictureQuizScreen quiz = (PictureQuizScreen) open(4);
		int[] names = {R.id.Answer1, R.id.Answer2, R.id.Answer3, R.id.Answer4};
		int[] speakers = {R.id.AnswerSpeak1, R.id.AnswerSpeak2, R.id.AnswerSpeak3, R.id.AnswerSpeak4};
		List<String> titles = Arrays.asList(quiz.titles);
		String title = quiz.titles[quiz.questionOrder[0]];
		assertEquals(quiz.icons[quiz.questionOrder[0]], picture(quiz.pictureView));
		int right = -1;
		// Each of the four names is checked; right may be set only once, so exactly one name may
		// match the picture's title.
		for (int k = 0; k < 4; k++) {
			String name = text(names[k]);
			if (name.equals(title)) {
				assertEquals(-1, right);
				right = k;
			}
			tap(activity.findViewById(speakers[k]));
			// indexOf maps the shown name back to its position in titles, which gives the index of
			// its sound in soundIds.
			assertEquals(sound(quiz.soundIds[titles.indexOf(name)]), playing());
		}
		assertTrue(right >= 0);
		tap(activity.findViewById(names[right]));
		assertEquals(R.drawable.right_smiley, smiley());
		ShadowDialog.getLatestDialog().dismiss();
		AppTest.idle();
		assertEquals("2/" + quiz.icons.length, text(R.id.Counter));
		leaveAndReopen(quiz);
		assertEquals("1/" + quiz.icons.length, text(R.id.Counter));
	}

	@Test
	public void memoryGameTurnsBackAMismatchKeepsPairsAndDealsTheNextRoundAfterTheClap() {
		MatchGameScreen game = (MatchGameScreen) open(2);
		assertEquals(4, game.grid.getChildCount());
		int partner = partnerOf(game, 0);
		// The grid holds two pairs, so whichever of cards 1 and 2 is not card 0's partner belongs
		// to the other pair; for example, partner 3 gives other 1.
		int other = partner == 1 ? 2 : 1;
		// Once the card has turned, its result waits 500 ms on the looper, not on a blocked thread.
		game.grid.performItemClick(game.grid.getChildAt(0), 0, 0);
		// At 600 ms the 500 ms flip is over but the 500 ms wait is not, so no card is recorded
		// yet; by 1100 ms card 0 is recorded.
		idleFor(600);
		assertEquals(-1, game.firstFlipped);
		idleFor(500);
		assertEquals(0, game.firstFlipped);
		flip(game, other);
		idleFor(600);
		// A mismatch turns both cards back, and neither is marked as revealed.
		assertFalse(game.tileRevealed[0] || game.tileRevealed[other]);
		// Both pictures are covered again.
		assertEquals(View.GONE, game.cardPictures.get(0).getVisibility());
		assertEquals(View.GONE, game.cardPictures.get(other).getVisibility());

		flip(game, 0);
		flip(game, partner);
		assertTrue(game.tileRevealed[0] && game.tileRevealed[partner]);
		assertEquals(View.VISIBLE, game.cardPictures.get(partner).getVisibility());
		flip(game, other);
		// Finding the second pair completes the board and shows the clap dialog.
		flip(game, partnerOf(game, other));
		clap().dismiss();
		AppTest.idle();
		// After the clap the next round is dealt at the same size of four cards, all face down.
		assertEquals(1, game.roundProgress);
		assertEquals(4, game.grid.getChildCount());
		assertFalse(game.tileRevealed[0]);
		assertEquals(View.GONE, game.cardPictures.get(0).getVisibility());
	}

	@Test
	public void memoryGameLevelsStepFrom4To6To8To12AndStayAt12() {
		MatchGameScreen game = (MatchGameScreen) open(2);
		// Each pass finishes a level's last round and expects the next size; the fourth pass shows
		// that 12 is the top size.
		for (int level : new int[]{6, 8, 12, 12}) {
			// The last round of the level with all but one pair already found.
			game.roundProgress = game.tileCount - 1;
			// At index -1, partnerOf returns the first card not yet found, whatever the previous
			// pass left revealed.
			int first = partnerOf(game, -1);
			for (int i = 0; i < game.tileCount; i++) {
				// Marks every card revealed except the two with first's picture, so two flips
				// complete the board.
				game.tileRevealed[i] = game.tileIndexes[i] != game.tileIndexes[first];
			}
			flip(game, first);
			flip(game, partnerOf(game, first));
			clap().dismiss();
			AppTest.endDialogTimers();
			AppTest.idle();
			assertEquals(level, game.tileCount);
			assertEquals(level, game.grid.getChildCount());
		}
	}

	@Test
	public void matchGameRefusesAWrongNameLocksARightOneAndClapsTwoSecondsAfterTheLast() {
		MatchScreen game = (MatchScreen) open(3);
		int half = game.cardCount / 2;
		// Label view 1 is chosen when labelForSlot(0) equals card 0's name, otherwise view 0; the
		// refused drop below relies on that label not being card 0's name.
		TextView wrong = game.labelViews.get(game.cardLabels[0].equals(game.labelForSlot(0)) ? 1 : 0);
		ViewParent cell = wrong.getParent();
		wrong.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The touch-down hides the label as its drag starts.
		assertEquals(View.INVISIBLE, wrong.getVisibility());
		assertFalse(drop(slot(game, 0), wrong));
		slot(game, 0).dispatchDragEvent(drag(DragEvent.ACTION_DRAG_ENDED, wrong));
		// After a refused drop, DRAG_ENDED shows the label again in its own cell.
		assertSame(cell, wrong.getParent());
		assertEquals(View.VISIBLE, wrong.getVisibility());
		for (int card = 0; card < half; card++) {
			for (TextView label : game.labelViews) {
				if (label.getText().toString().equals(game.cardLabels[card])) {
					// Each right drop is accepted and moves the label into the card's slot, whose
					// background then turns green.
					assertTrue(drop(slot(game, card), label));
					assertSame(slot(game, card), label.getParent());
					assertEquals(Color.GREEN, ((ColorDrawable) label.getBackground()).getColor());
				}
			}
		}
		// The clap comes exactly 2000 ms after the last drop: none at 1999 ms, and 1 ms later the
		// dialog shows.
		idleFor(1999);
		assertEquals(null, ShadowDialog.getLatestDialog());
		idleFor(1);
		clap().dismiss();
		AppTest.idle();
		// A new board: the names wait below their cards again.
		assertSame(game.cellLayouts.get(half), game.labelViews.get(0).getParent());
		assertEquals(Color.WHITE, ((ColorDrawable) game.labelViews.get(0).getBackground()).getColor());
	}

	@Test
	public void fillBlankRefusesAWrongLetterFillsTheRightOneAndClapsBeforeTheNextWord() {
		FillBlankScreen game = (FillBlankScreen) open(5);
		// The missing letter is made into a String, because the tiles map holds String values.
		String missing = "" + game.word.charAt(game.blankIndex);
		int blankIndex = game.blankIndex;
		View blank = game.wordGrid.getChildAt(blankIndex);
		View right = null;
		View wrong = null;
		// The scan leaves right as the tile whose letter fills the blank and wrong as the last
		// other tile; the test needs at least one of each.
		for (int i = 0; i < game.selectorGrid.getChildCount(); i++) {
			View tile = game.selectorGrid.getChildAt(i);
			if (game.tiles.get(tile.getId()).equals(missing)) {
				right = tile;
			} else {
				wrong = tile;
			}
		}
		assertFalse(drop(blank, wrong));
		// A refused letter leaves the blank where it was and still shows char_bg.
		assertEquals(blankIndex, game.blankIndex);
		assertEquals(R.drawable.char_bg, picture((ImageView) blank));
		assertTrue(drop(blank, right));
		// A blankIndex of -1 marks the word as solved; the blank then shows the letter's image,
		// found at the letter's index in AppConfig.letters.
		assertEquals(-1, game.blankIndex);
		assertEquals(AppConfig.letterImages[Arrays.asList(AppConfig.letters).indexOf(missing)], picture((ImageView) blank));
		idleFor(1999);
		assertEquals(null, ShadowDialog.getLatestDialog());
		idleFor(1);
		// The old puzzle object is kept, so the test can see that a new puzzle is dealt after the
		// clap: it has a new blank and a grid as long as its word.
		Object solved = game.puzzleData;
		clap().dismiss();
		AppTest.idle();
		assertNotSame(solved, game.puzzleData);
		assertTrue(game.blankIndex >= 0);
		assertEquals(game.word.length(), game.wordGrid.getChildCount());
		assertEquals(R.drawable.char_bg, picture((ImageView) game.wordGrid.getChildAt(game.blankIndex)));
	}

	@Test
	public void soundsPlayAloneDelayedOnlyTheLatestAndInSequence() {
		FourImageQuiz quiz = (FourImageQuiz) open(0);
		// The question says "please select" after 400 ms, then its word when that sound ends
		// (the looper's clock ran on ~15 ms of frames while the quiz opened).
		assertEquals(null, playing());
		idleFor(400);
		assertEquals(sound(R.raw.please_select), playing());
		// At 1370 ms after opening, please_select still plays; 30 ms later the question's word has
		// replaced it.
		idleFor(970);
		assertEquals(sound(R.raw.please_select), playing());
		idleFor(30);
		assertEquals(sound(quiz.soundIds[quiz.questionOrder[0]]), playing());

		AppUtils.soundPlayer.playDelayed(200, R.raw.right);
		AppUtils.soundPlayer.playDelayed(300, R.raw.wrong);
		// Two delayed sounds are pending: at 299 ms the word still plays, and at 300 ms the later
		// request plays, so the 200 ms one never played.
		idleFor(299);
		assertEquals(sound(quiz.soundIds[quiz.questionOrder[0]]), playing());
		idleFor(1);
		assertEquals(sound(R.raw.wrong), playing());
		// After another 500 ms the sound has not changed, so the dropped 200 ms request does not
		// come back.
		idleFor(500);
		assertEquals(sound(R.raw.wrong), playing());

		// A single sound started while a sequence step waits keeps playing when that step comes.
		SoundPlayer.playSequence(new int[]{R.raw.right}, new int[]{200});
		SoundPlayer.play(R.raw.wrong);
		idleFor(200);
		assertEquals(sound(R.raw.wrong), playing());
	}

	/** Leaves the game with back twice, then shows the same screen object again. */
	private void leaveAndReopen(BaseMenuScreen game) {
		activity.onBackPressed();
		activity.onBackPressed();
		AppTest.idle();
		activity.showScreen(game);
		AppTest.idle();
	}

	private Object open(int position) {
		((Gallery) activity.findViewById(R.id.GameGallery)).performItemClick(null, position, position);
		AppTest.idle();
		return NavigationStack.getInstance().getCurrent();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void tap(View view) {
		view.performClick();
		AppTest.idle();
	}

	private static void idleFor(long ms) {
		// Only the main looper's clock moves, running work posted for that time; real Timer
		// threads are not affected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The smiley dialog closes itself and the clap dialog too on real Timer threads. */
	private static void waitTimers(long ms) throws InterruptedException {
		// 400 ms is added to the timer delay as a margin; the idle then runs what the timer thread
		// posted to the main thread.
		Thread.sleep(ms + 400);
		AppTest.idle();
	}

	/** The picture of the smiley that shows, or 0. */
	private static int smiley() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns 0 when there is no dialog, when it is hidden or when it has no smiley view, as
		// with the clap dialog.
		if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.smiley) == null) {
			return 0;
		}
		return picture((ImageView) dialog.findViewById(R.id.smiley));
	}

	private static int picture(ImageView view) {
		// Expects a BitmapDrawable; getCreatedFromResId gives the resource the bitmap was decoded
		// from, so tests compare R.drawable ids.
		return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
	}

	private static ViewGroup slot(MatchScreen game, int card) {
		// The drop target for a card is the first child of cell half + card; for example, with 8
		// cards card 1 uses cell 5.
		return (ViewGroup) game.cellLayouts.get(game.cardCount / 2 + card).getChildAt(0);
	}

	private static Dialog clap() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(R.id.clap) != null);
		return dialog;
	}

	private static DataSource playing() {
		MediaPlayer player = ReflectionHelpers.getStaticField(SoundPlayer.class, "mediaPlayer");
		// Gives null when the field is null or the player is stopped, so assertEquals(null,
		// playing()) means silence.
		return player == null || !player.isPlaying() ? null : shadowOf(player).getDataSource();
	}

	private static DataSource sound(int id) {
		// Builds the expected source from the same URI prefix the app uses, plus the raw id.
		return DataSource.toDataSource(AppConfig.RESOURCE_URI_PREFIX + id);
	}

	/** A tap on a memory card, the flip's 500 ms animation and the app's 500 ms wait after it. */
	private static void flip(MatchGameScreen game, int index) {
		game.grid.performItemClick(game.grid.getChildAt(index), index, index);
		// 1100 ms covers the 500 ms flip, the 500 ms wait and a 100 ms margin.
		idleFor(1100);
	}

	/** The other card of the same picture; for -1 the first card not yet found. */
	private static int partnerOf(MatchGameScreen game, int index) {
		for (int i = 0; i < game.tileCount; i++) {
			// For a negative index the test is "not revealed"; otherwise it is the same
			// tileIndexes value. It gives -1 when no card fits.
			if (i != index && (index < 0 ? !game.tileRevealed[i] : game.tileIndexes[i] == game.tileIndexes[index])) {
				return i;
			}
		}
		return -1;
	}

	private static boolean drop(View target, View dragged) {
		target.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, dragged));
		// STARTED goes first so the target sees a whole drag; the DROP result tells whether the
		// target took the dragged view.
		return target.dispatchDragEvent(drag(DragEvent.ACTION_DROP, dragged));
	}

	private static DragEvent drag(int action, View dragged) {
		// DragEvent.obtain is not public, so the 12-argument form is called by reflection, with
		// the dragged view as local state at (1, 1) and no clip data.
		return ReflectionHelpers.callStaticMethod(DragEvent.class, "obtain", ClassParameter.from(int.class, action),
				ClassParameter.from(float.class, 1f), ClassParameter.from(float.class, 1f),
				ClassParameter.from(float.class, 0f), ClassParameter.from(float.class, 0f),
				ClassParameter.from(int.class, 0), ClassParameter.from(Object.class, dragged),
				ClassParameter.from(ClipDescription.class, null), ClassParameter.from(ClipData.class, null),
				ClassParameter.from(SurfaceControl.class, null), ClassParameter.from(IDragAndDropPermissions.class, null),
				ClassParameter.from(boolean.class, false));
	}
}
