/*
 * Starts the MIDlet in MicroEmulator's headless mode and gives tests what a user does, plus
 * reflective access to private fields. Menu choices and Back are sent by calling Sub.commandAction
 * directly, and keys by calling the canvas's key handlers on the test thread, alongside the game's
 * own thread. Standard output is copied into one static buffer that printed empties. until polls a
 * condition every 10 ms for up to 20 seconds and fails the test on timeout.
 */
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * The MIDlet started on MicroEmulator's headless phone, with what a user does on it: choosing
 * menu entries, pressing keys and the soft key, looking at the screen and at what was printed.
 */
class Phone
{
	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	final Sub midlet;

	static
	{
		// Set once per JVM, so the buffer collects output across all tests. Wrapping the old
		// stream keeps the output on the console as well.
		System.setOut(new Tee(System.out));
	}

	Phone() throws Exception
	{
		// The manifest serves as the JAD properties. The system class loader loads the MIDlet, so
		// the tests' casts to Sub and SeaBattle and their static calls on Settings and HighScores
		// use the same classes as the MIDlet.
		Headless.main(new String[] {"--propertiesjad", "target/classes/META-INF/MANIFEST.MF",
				"--appclassloader", "system", "Sub"});
		until(() -> MIDletBridge.getCurrentMIDlet() instanceof Sub && screen() != null, "the MIDlet's menu");
		midlet = (Sub)MIDletBridge.getCurrentMIDlet();
	}

	Displayable screen()
	{
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	void choose(String entry)
	{
		until(() -> screen() instanceof List && indexOf((List)screen(), entry) >= 0, "a list with " + entry);
		List list = (List)screen();
		list.setSelectedIndex(indexOf(list, entry), true);
		// Sends the same command an IMPLICIT list sends on selection, after first waiting for a
		// list that holds the entry.
		midlet.commandAction(List.SELECT_COMMAND, list);
	}

	static int indexOf(List list, String entry)
	{
		for (int i = 0; i < list.size(); i++)
			if (list.getString(i).equals(entry))
				return i;
		return -1;
	}

	void back()
	{
		// Sub compares commands by identity, so its own private backCommand is fetched rather than
		// a new one built.
		midlet.commandAction((Command)get(midlet, "backCommand"), screen());
	}

	SeaBattle startGame()
	{
		choose("New game");
		until(() -> screen() instanceof BattleCanvas && screen().isShown(), "the game screen");
		return (SeaBattle)get(midlet, "game");
	}

	// New game, then the first wave's message to its end
	SeaBattle newGame()
	{
		SeaBattle game = startGame();
		until(() -> game.stage == 1 && !(Boolean)get(game, "waveClearing"), "the first wave");
		return game;
	}

	BattleCanvas canvas()
	{
		return (BattleCanvas)screen();
	}

	void press(int action)
	{
		// getKeyCode turns the game action into this device's key code, which is what the engine
		// receives from keyPressed.
		canvas().keyPressed(canvas().getKeyCode(action));
	}

	void release(int action)
	{
		canvas().keyReleased(canvas().getKeyCode(action));
	}

	void hold(int action, BooleanSupplier done, String what)
	{
		press(action);
		until(done, what);
		release(action);
	}

	void softKey()
	{
		// BattleCanvas.commandAction ignores its arguments and calls engine.notifyGame, so a null
		// command is enough.
		canvas().commandAction(null, canvas());
	}

	// the colour of a pixel of the screen, in the coordinates of the game's canvas
	int pixel(int x, int y)
	{
		J2SEDeviceDisplay display = (J2SEDeviceDisplay)DeviceFactory.getDevice().getDeviceDisplay();
		BufferedImage image = (BufferedImage)((J2SEMutableImage)display.getDisplayImage()).getImage();
		// The display image holds more than the canvas. Adding the paintable area's y offset turns
		// canvas rows into image rows, and the mask drops the alpha byte.
		return image.getRGB(x, display.getDisplayPaintable().y + y) & 0xFFFFFF;
	}

	// what was printed on standard output since the last call
	static String printed()
	{
		synchronized (printed)
		{
			// Holding the same lock as Tee.write means no output can arrive between toString and
			// reset and be lost.
			String text = printed.toString();
			printed.reset();
			return text;
		}
	}

	void exit()
	{
		if (MIDletBridge.getCurrentMIDlet() == midlet)
		{
			midlet.destroyApp(true);
			midlet.notifyDestroyed();
		}
	}

	static void until(BooleanSupplier condition, String what)
	{
		// The condition is tested before the deadline, so one that holds at once never sleeps.
		// fail throws AssertionError, which ends the loop.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}

	static Object get(Object owner, String name)
	{
		try
		{
			return field(owner, name).get(owner);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	static void set(Object owner, String name, Object value)
	{
		try
		{
			field(owner, name).set(owner, value);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static Field field(Object owner, String name)
	{
		try
		{
			// getDeclaredField looks only at the runtime class itself, so a field declared in a
			// superclass is not found and comes back as IllegalStateException.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field;
		}
		catch (NoSuchFieldException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static class Tee extends PrintStream
	{
		Tee(OutputStream console)
		{
			// Autoflush is on, so each line reaches the console as soon as it is printed.
			super(console, true);
		}

		/**
		 * Passes the bytes to the console first, then copies them into the shared buffer under its
		 * lock, so printed sees every byte array that goes through this overload.
		 */
		public void write(byte[] bytes, int offset, int length)
		{
			super.write(bytes, offset, length);
			synchronized (printed)
			{
				printed.write(bytes, offset, length);
			}
		}
	}
}
