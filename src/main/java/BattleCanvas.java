import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The game screen: the engine paints it and gets its keys, and the soft key stops the game.
 */
class BattleCanvas extends Canvas implements WorldCallback, CommandListener
{
	private SeaBattle engine;

	BattleCanvas(TextTable strings)
	{
		addCommand(new Command(strings.get(TextTable.textSoftkeyToQuit), Command.STOP, 1));
		setCommandListener(this);
	}

	public void onWorld(SeaBattle engine)
	{
		this.engine = engine;
	}

	protected void paint(Graphics g)
	{
		engine.paint(g);
	}

	protected void keyPressed(int code)
	{
		engine.keyPressed(code);
	}

	protected void keyReleased(int code)
	{
		engine.keyReleased(code);
	}

	public void commandAction(Command c, Displayable d)
	{
		engine.notifyGame();
	}
}
