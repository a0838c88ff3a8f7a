/*
 * Runs the MIDlet's life cycle and menus. startApp builds the shared resources, strings, sound
 * player and game canvas once, and after that every screen change passes through commandAction,
 * which chooses by the command or by the text of the chosen menu entry. The game field links the
 * menu to the engine: newGame replaces it, onGameInterrupted clears it when the game is over, and
 * while it is set the menu offers Continue. destroyApp, newGame and a game over each stop the held
 * game's thread before it is dropped.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStoreException;

/**
 * The MIDlet: its menu and screens, and the game that New game starts.
 */
public class Sub extends MIDlet implements CommandListener
{
	Resources resources;
	private TextTable strings;
	private SoundPlayer sound;
	private BattleCanvas canvas;
	// the game being played, or stopped by the soft key before it was over
	private SeaBattle game;
	private List menu;
	private List settings;
	private Command backCommand;

	public void startApp() throws MIDletStateChangeException
	{
		// on a resume from pauseApp the screen shown stays
		if (resources != null)
			return;
		// Without its images the MIDlet cannot run, so the failure is reported as a refused start,
		// with the exception's message, instead of leaving null images for the first paint.
		try
		{
			resources = new Resources();
		}
		catch (IOException e)
		{
			throw new MIDletStateChangeException("missing image: " + e.getMessage());
		}
		strings = new TextTable(null, null);
		sound = new SoundPlayer();
		canvas = new BattleCanvas(strings);
		backCommand = new Command(strings.get(TextTable.textBack), Command.BACK, 1);
		// The title is the MIDlet-Name application property. Selecting an entry in an IMPLICIT
		// list sends List.SELECT_COMMAND to commandAction, which handles it as a menu choice.
		menu = new List(getAppProperty("MIDlet-Name"), List.IMPLICIT);
		menu.setCommandListener(this);
		settings = new List(strings.get(TextTable.textSettings), List.IMPLICIT);
		// Only the settings list and the text forms carry backCommand, so a SELECT from the main
		// menu never matches the first branch of commandAction and goes on to the lookup by entry
		// text.
		settings.addCommand(backCommand);
		settings.setCommandListener(this);
		returnToMenu();
	}

	public void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
		if (game != null)
			game.stopThread();
	}

	void returnToMenu()
	{
		// The menu is rebuilt each time because Continue depends on whether a game is held. After
		// the soft key on a running game the list starts with Continue; after a game over it
		// starts with New game.
		menu.deleteAll();
		if (game != null)
			menu.append(strings.get(TextTable.textContinue), null);
		menu.append(strings.get(TextTable.textNewGame), null);
		menu.append(strings.get(TextTable.textSettings), null);
		menu.append(strings.get(TextTable.textHighScores), null);
		menu.append(strings.get(TextTable.textInstructions), null);
		menu.append(strings.get(TextTable.textAbout), null);
		menu.append(strings.get(TextTable.textExit), null);
		Display.getDisplay(this).setCurrent(menu);
	}

	// The game stopped by the soft key: one not over can be continued, and a score of a game over
	// that beats the lowest high score asks for a name.
	void onGameInterrupted(boolean gameOver, int score)
	{
		if (gameOver)
		{
			// The thread is stopped and the game dropped before any name entry, so the next menu
			// no longer offers Continue.
			game.stopThread();
			game = null;
			try
			{
				// The score must be strictly greater than the lowest stored score, so a score
				// equal to it goes straight back to the menu.
				if (score > HighScores.getLowestScore())
				{
					Display.getDisplay(this).setCurrent(new NameEntryForm(this, strings, score));
					return;
				}
			}
			catch (RecordStoreException e)
			{
				// no high score table to enter
			}
		}
		// Reached for a game that is not over (kept, so Continue shows the canvas again), for a
		// score too low, and after a record store failure.
		returnToMenu();
	}

	public void commandAction(Command c, Displayable d)
	{
		if (c == backCommand)
		{
			returnToMenu();
			return;
		}
		if (d == settings)
		{
			// Row 0 is sound and row 1 is vibration, the order showSettings appends them in. The
			// list is then rebuilt with the switched value and the same row selected.
			int selected = settings.getSelectedIndex();
			if (selected == 0)
				Settings.setSound(!Settings.isSoundOn());
			else
				Settings.setVibration(!Settings.isVibrationOn());
			showSettings(selected);
			return;
		}
		// Entries are matched by their text and not by index, because Continue, when present,
		// moves every other entry down by one.
		String item = menu.getString(menu.getSelectedIndex());
		if (item.equals(strings.get(TextTable.textContinue)))
			Display.getDisplay(this).setCurrent(canvas);
		else if (item.equals(strings.get(TextTable.textNewGame)))
			newGame();
		else if (item.equals(strings.get(TextTable.textSettings)))
			showSettings(0);
		else if (item.equals(strings.get(TextTable.textHighScores)))
			showHighScores();
		else if (item.equals(strings.get(TextTable.textInstructions)))
			showText(item, strings.get(TextTable.textIntro));
		else if (item.equals(strings.get(TextTable.textAbout)))
			showText(item, getAppProperty("MIDlet-Name") + "\n" + strings.get(TextTable.textVersion) + " "
					+ getAppProperty("MIDlet-Version"));
		else
		{
			// Any entry not matched above is taken as Exit, the last one appended.
			destroyApp(true);
			notifyDestroyed();
		}
	}

	private void newGame()
	{
		// Stops the previous game's thread before the game is replaced, so an unfinished game
		// keeps no running thread once its engine is dropped.
		if (game != null)
			game.stopThread();
		game = new SeaBattle(this, strings, sound, canvas);
		// The canvas must hold the new engine before the thread starts and the canvas is shown,
		// since paint and the key handlers pass straight to engine without a null check.
		canvas.onWorld(game);
		// the thread enables the sound before the first frame is painted
		game.startThread();
		Display.getDisplay(this).setCurrent(canvas);
	}

	private void showSettings(int selected)
	{
		settings.deleteAll();
		settings.append(strings.get(TextTable.textSound) + ": " + onOff(Settings.isSoundOn()), null);
		settings.append(strings.get(TextTable.textVibration) + ": " + onOff(Settings.isVibrationOn()), null);
		settings.setSelectedIndex(selected, true);
		Display.getDisplay(this).setCurrent(settings);
	}

	private String onOff(boolean on)
	{
		return strings.get(on ? TextTable.textOn : TextTable.textOff);
	}

	private void showHighScores()
	{
		StringBuffer text = new StringBuffer();
		try
		{
			// Ranks run from 1 to getMaxEntries inclusive. Each line is rank, name, two spaces,
			// then score, as in MenuTest's "1. EVE  900".
			for (int i = 1; i <= HighScores.getMaxEntries(); i++)
				text.append(i + ". " + HighScores.getName(i) + "  " + HighScores.getScore(i) + "\n");
		}
		catch (RecordStoreException e)
		{
			// show the entries read so far
		}
		showText(strings.get(TextTable.textHighScores), text.toString());
	}

	private void showText(String title, String text)
	{
		// A new Form is built on each call, sharing backCommand, so Back on it goes to the first
		// branch of commandAction and returns to the menu.
		Form form = new Form(title);
		form.append(text);
		form.addCommand(backCommand);
		form.setCommandListener(this);
		Display.getDisplay(this).setCurrent(form);
	}
}
