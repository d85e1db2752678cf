package app.screen;

import app.menu.FillBlankScreen;
import app.menu.FourImageQuiz;
import app.menu.HomeScreen;
import app.menu.MatchGameScreen;
import app.menu.MatchScreen;
import app.menu.PictureQuizScreen;
import app.menu.TwoButtonQuiz;
import app.sound.AppUtils;

import java.util.Vector;

/**
 * The home screen that PreSchoolActivity shows first, with the six games of the gallery in order.
 * The games that leave their data to a subclass take it from their own icons, titles and soundIds.
 */
public class MainScreen extends HomeScreen {

	@Override
	protected void launchFirstGame() {
		activity.showScreen(new FourImageQuiz());
	}

	@Override
	protected void launchSecondGame() {
		activity.showScreen(new TwoButtonQuiz());
	}

	@Override
	protected void launchThirdGame() {
		activity.showScreen(new MatchGameScreen() {
			// (picture, sound) of a random instrument
			@Override
			protected Vector pickTilePair() {
				int index = AppUtils.nextRandom(icons.length);
				Vector pair = new Vector();
				pair.add(icons[index]);
				pair.add(soundIds[index]);
				return pair;
			}
		});
	}

	@Override
	protected void launchFourthGame() {
		activity.showScreen(new MatchScreen() {
			// (picture, sound, name) of a random instrument
			@Override
			protected Vector createCardPair() {
				int index = AppUtils.nextRandom(icons.length);
				Vector card = new Vector();
				card.add(icons[index]);
				card.add(soundIds[index]);
				card.add(titles[index]);
				return card;
			}
		});
	}

	@Override
	protected void launchFifthGame() {
		activity.showScreen(new PictureQuizScreen());
	}

	@Override
	protected void launchSixthGame() {
		activity.showScreen(new FillBlankScreen() {
			// (picture, sound, name) of a random instrument whose name fits the 12 letter row
			@Override
			protected Vector loadPuzzle() {
				int index = AppUtils.nextRandom(titles.length);
				while (titles[index].length() > 12) {
					index = AppUtils.nextRandom(titles.length);
				}
				Vector puzzle = new Vector();
				puzzle.add(icons[index]);
				puzzle.add(soundIds[index]);
				puzzle.add(titles[index]);
				return puzzle;
			}
		});
	}
}
