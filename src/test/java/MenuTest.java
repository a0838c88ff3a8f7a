/*
 * Tests the MIDlet's menu paths through Phone: name entry after a lost game with a high score, the
 * high score list, the settings switches and how the next game picks them up, and the text screens
 * and Exit. Games are lost by calling loseLife directly, and the soft key then hands the result to
 * Sub.onGameInterrupted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The MIDlet's menu and its screens, on the headless phone.
 */
public class MenuTest
{
	Phone phone;

	@Before
	public void start() throws Exception
	{
		phone = new Phone();
	}

	@After
	public void exit()
	{
		phone.exit();
	}

	@Test
	public void aLostGameWithAHighScoreAsksForTheNameAndSavesIt() throws Exception
	{
		SeaBattle game = phone.newGame();
		// Written by reflection so that the score beats the lowest stored score.
		Phone.set(game, "score", 1234);
		loseAllLives(game);
		phone.softKey();
		Phone.until(() -> phone.screen() instanceof NameEntryForm, "the name entry");
		NameEntryForm form = (NameEntryForm)phone.screen();
		((TextField)form.get(0)).setString("AB");
		form.commandAction((Command)Phone.get(form, "okCommand"), form);
		Phone.until(() -> phone.screen() instanceof List, "the menu");
		// a game over cannot be continued
		assertEquals("New game", ((List)phone.screen()).getString(0));
		assertEquals("AB ", HighScores.getName(1));
		assertEquals(1234, HighScores.getScore(1));
	}

	@Test
	public void aGameOverWithoutAHighScoreReturnsToTheMenu()
	{
		loseAllLives(phone.newGame());
		phone.softKey();
		Phone.until(() -> phone.screen() instanceof List, "the menu");
		assertEquals("New game", ((List)phone.screen()).getString(0));
	}

	@Test
	public void highScoresListsTheBestFiveHighestFirst() throws Exception
	{
		// Six scores go into a table whose listing shows five. DAN's 100 is the one dropped, and
		// getLowestScore then reports 300.
		int[] scores = {300, 700, 300, 100, 900, 500};
		String[] names = {"BOB", "ANN", "CID", "DAN", "EVE", "FAY"};
		for (int i = 0; i < scores.length; i++)
			HighScores.insertScore(scores[i], names[i]);
		assertEquals(300, HighScores.getLowestScore());
		phone.choose("High Scores");
		// a new score goes above an equal one, and the lowest falls off
		assertEquals("1. EVE  900\n2. ANN  700\n3. FAY  500\n4. CID  300\n5. BOB  300\n", text());
		phone.back();
		Phone.until(() -> phone.screen() instanceof List, "the menu");
	}

	@Test
	public void settingsSwitchSoundAndVibrationForTheNextGame()
	{
		phone.choose("Settings");
		Phone.until(() -> phone.screen() instanceof List && ((List)phone.screen()).size() == 2, "the settings");
		List settings = (List)phone.screen();
		assertEquals("Sound: on", settings.getString(0));
		assertEquals("Vibration: off", settings.getString(1));
		phone.choose("Sound: on");
		phone.choose("Vibration: off");
		assertEquals("Sound: off", settings.getString(0));
		assertEquals("Vibration: on", settings.getString(1));
		assertFalse(Settings.isSoundOn());
		assertTrue(Settings.isVibrationOn());
		phone.back();
		SeaBattle game = phone.startGame();
		// A game built after the change carries the switched values in its own soundOn and
		// vibrationOn fields.
		assertFalse(game.soundOn);
		assertTrue(game.vibrationOn);
	}

	@Test
	public void instructionsAndAboutShowTheirTextsAndExitEndsTheMidlet()
	{
		phone.choose("Instructions");
		assertTrue(text().startsWith("You escaped from an enemy ship"));
		phone.back();
		phone.choose("About");
		assertEquals("SeaBattle\nVersion 1.0.0", text());
		phone.back();
		phone.choose("Exit");
		// Exit calls destroyApp and notifyDestroyed, so MIDletBridge stops reporting this MIDlet
		// as current.
		Phone.until(() -> MIDletBridge.getCurrentMIDlet() != phone.midlet, "the MIDlet to end");
	}

	private String text()
	{
		Phone.until(() -> phone.screen() instanceof Form, "a text screen");
		return ((StringItem)((Form)phone.screen()).get(0)).getText();
	}

	private void loseAllLives(SeaBattle game)
	{
		// Calls loseLife until no lives are left, then waits for gameOver and the message border
		// at (5, 88) before the soft key is used.
		while (game.player.getLives() > 0)
			game.player.loseLife();
		Phone.until(() -> (Boolean)Phone.get(game, "gameOver") && phone.pixel(5, 88) == GameTest.BORDER,
				"the lost screen");
	}
}
