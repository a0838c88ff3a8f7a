/*
 * Plays the whole game as a user would, through Phone. Each test starts the MIDlet and a game,
 * places turrets and platforms by writing their world positions, presses keys, then waits with
 * Phone.until for engine fields, screen pixels and printed sound or vibration lines to show the
 * expected result. Private engine fields such as score, tick, paused and waveClearing are read by
 * reflection. The screen checks use fixed pixel positions and the colour constants, so changing
 * the layout or colours of the HUD, the minimap or the message screens needs matching changes
 * here.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The game as a user plays it: the MIDlet started on the headless phone, New game, keys.
 */
public class GameTest
{
	/**
	 * Compared with Phone.pixel, which masks a pixel to 24-bit RGB. BORDER equals
	 * Resources.borderColor, and CHOPPER and BAR share one value, so the name only says what is
	 * being looked at.
	 */
	static final int SEA = 0x003399, CHOPPER = 0x339933, BORDER = 0x6699EE, WHITE = 0xFFFFFF;
	static final int PURPLE = 0xC209B7, YELLOW = 0xFFFF00, ALARM = 0x993333, BAR = 0x339933;

	Phone phone;

	@Before
	public void start() throws Exception
	{
		phone = new Phone();
		// Empties the shared output buffer so that later Phone.printed calls in this test see only
		// what this game prints.
		Phone.printed();
	}

	@After
	public void exit()
	{
		phone.exit();
	}

	@Test
	public void newGameShowsTheWaveMessageThenTheSeaHudMinimapAndChopper()
	{
		List menu = (List)phone.screen();
		assertEquals("New game", menu.getString(0));
		assertEquals("Exit", menu.getString(menu.size() - 1));
		SeaBattle game = phone.startGame();
		Phone.until(() -> phone.pixel(5, 88) == BORDER && phone.pixel(88, 30) == 0, "the first wave's message");
		Phone.until(() -> Phone.printed().contains("Sound: play 28-byte tone"), "the alarm");
		Phone.until(() -> game.stage == 1 && !(Boolean)Phone.get(game, "waveClearing"), "the first wave");
		// Places every turret and platform at world (60, 60) so that only what the test moves
		// later is near the chopper.
		clearAround(game);
		// a platform away in the world shows on the minimap at its world position
		((SmallBoat)game.boats.elementAt(0)).posX = 1000;
		((SmallBoat)game.boats.elementAt(0)).posY = 1000;
		// The minimap places a world position at (106 + x / 20, 118 + y / 24), so world (1000,
		// 1000) lands at pixel (156, 159) with integer division. More than 10 white pixels in the
		// 35 by 12 box at (140, 2) are taken as the drawn score.
		Phone.until(() -> phone.pixel(30, 30) == SEA && phone.pixel(80, 80) == CHOPPER
				&& phone.pixel(10, 164) == BAR && phone.pixel(106, 140) == WHITE
				&& phone.pixel(106 + 1000 / 20, 118 + 1000 / 24) == PURPLE
				&& count(WHITE, 140, 2, 35, 12) > 10, "the sea, chopper, health bar, minimap and score");
	}

	@Test
	public void upAndDownSetTheSpeedAndLeftAndRightTurnTheChopper()
	{
		SeaBattle game = phone.newGame();
		Tank chopper = game.player;
		int cameraY = game.cameraY, scrollY = game.scrollY;
		// hold releases the key only once the condition is met. The camera follows the chopper, so
		// cameraY falling by more than 10 shows it moving up the map.
		phone.hold(Canvas.UP, () -> chopper.speed == 2, "speed 2");
		Phone.until(() -> game.cameraY < cameraY - 10 && game.scrollY != scrollY, "the sea to scroll");
		phone.hold(Canvas.DOWN, () -> chopper.speed == 0, "speed 0");
		int stopped = game.cameraY;
		phone.hold(Canvas.RIGHT, () -> chopper.direction == 3, "a turn to the right");
		// At speed 0 a turn must leave the camera where it is.
		assertEquals(stopped, game.cameraY);
		int cameraX = game.cameraX;
		phone.hold(Canvas.UP, () -> chopper.speed == 2, "speed 2");
		Phone.until(() -> game.cameraX > cameraX + 10, "a flight to the east");
		// left turns back through north to the eighth direction
		phone.hold(Canvas.LEFT, () -> chopper.direction == 8, "a turn to north-west");
	}

	@Test
	public void fireShootsAndADestroyedTurretScoresAndBreaksUpThenPlainShotsWithoutAmmo()
	{
		SeaBattle game = phone.newGame();
		EnemyTurret target = clearAround(game);
		target.setLevel(3);
		target.direction = 0;
		target.worldX = game.cameraX + 76;
		target.worldY = game.cameraY + 40;
		// The turret is set on screen at a fixed offset from the camera, with level 3 and
		// direction 0 as the score check below expects. That check works out to 28 + 200 = 228.
		phone.hold(Canvas.FIRE, target::isDead, "the turret to be destroyed");
		// 14 hits of 3 pass its 40 max hits: 2 for each, and 5 x 40 for the last
		assertEquals(14 * 2 + 5 * 40, Phone.get(game, "score"));
		assertTrue(((LinkedQueue)Phone.get(game, "explosions")).first() != null);
		assertTrue(Phone.printed().contains("Sound: play 15-byte tone"));
		assertTrue(game.player.ammo < 99);
		// With ammo forced to 0, fire must still shoot, but a plain Projectile, and ammo must stay
		// at 0.
		game.player.ammo = 0;
		LinkedQueue shots = (LinkedQueue)Phone.get(game, "shots");
		phone.hold(Canvas.FIRE, () -> {
			// Walks the shots queue with first and next until null. The exact class comparison
			// keeps subclasses of Projectile from counting.
			for (ListItem shot = shots.first(); shot != null; shot = shots.next(shot))
				if (shot.getClass() == Projectile.class)
					return true;
			return false;
		}, "a plain shot");
		assertEquals(0, game.player.ammo);
	}

	@Test
	public void turretsHitTheChopperForHealthAndALifeThatTheHudShows()
	{
		SeaBattle game = phone.newGame();
		EnemyTurret gunner = clearAround(game);
		gunner.direction = 0;
		gunner.worldX = game.cameraX + 120;
		gunner.worldY = game.cameraY + 80;
		Tank chopper = game.player;
		// Health starts at 31, the value asserted again after the respawn below.
		Phone.until(() -> chopper.health < 31, "a hit");
		assertEquals(4, chopper.getLives());
		Phone.until(() -> lifeIcons() == 3, "three lives left on the HUD");
		Phone.printed();
		// With health at 1 the next hit costs a life, which sets health back to 31 and starts a
		// respawn.
		chopper.health = 1;
		Phone.until(() -> chopper.getLives() == 3, "a lost life");
		assertEquals(31, chopper.health);
		assertTrue(chopper.isRespawning());
		Phone.until(() -> lifeIcons() == 2, "two lives left on the HUD");
		String printed = Phone.printed();
		assertTrue(printed.contains("Sound: play 15-byte tone"));
		// Vibration is off unless Settings turns it on, so a lost life prints no vibra line here.
		assertFalse(printed.contains("vibra 100"));
	}

	@Test
	public void lowFuelSoundsTheAlarmAPurplePlatformRefuelsAndAnEmptyTankCostsALife()
	{
		SeaBattle game = phone.newGame();
		clearAround(game);
		Tank chopper = game.player;
		// Fuel of 400 is low enough to show the alarm icon at (20, 168) and start the beep.
		// Landing on a purple platform must raise fuel above 1900 and clear alarmTimer.
		chopper.fuel = 400;
		Phone.until(() -> phone.pixel(20, 168) == ALARM, "the alarm icon");
		Phone.until(() -> Phone.printed().contains("Sound: play 12-byte tone"), "the beep");
		SmallBoat fuel = (SmallBoat)game.boats.elementAt(0);
		fuel.posX = game.cameraX + 76;
		fuel.posY = game.cameraY + 76;
		Phone.until(() -> chopper.fuel > 1900 && game.alarmTimer == 0, "refuelling");
		assertEquals(4, chopper.getLives());
		// Moving the platform's posX away takes the chopper off it, so the fuel starts falling
		// again.
		fuel.posX = 60;
		Phone.until(() -> chopper.fuel < 1900, "flying off the platform");
		// With fuel at 1 the tank empties almost at once, and that must cost exactly one life.
		chopper.fuel = 1;
		Phone.until(() -> chopper.getLives() == 3, "the empty tank to cost a life");
	}

	@Test
	public void aYellowPlatformOpensTheAmmoMenuWhereFireTakesTheChosenWeapon()
	{
		SeaBattle game = phone.newGame();
		clearAround(game);
		SmallBoat ammo = (SmallBoat)game.boats.elementAt(1);
		ammo.posX = game.cameraX + 76;
		ammo.posY = game.cameraY + 76;
		// The menu opens by itself when the chopper is over a yellow platform, and yellow at (42,
		// 70) shows that it is drawn.
		Phone.until(() -> game.ammoMenuVisible && phone.pixel(42, 70) == YELLOW, "the ammo menu");
		// up from the first row wraps to the last, Rockets
		phone.hold(Canvas.UP, () -> game.ammoChoice == 4, "Rockets");
		phone.hold(Canvas.FIRE, () -> !game.ammoMenuVisible, "the menu to close");
		assertEquals(4, game.player.weapon);
		assertEquals(20, game.player.ammo);
		// staying on the platform does not open the menu again
		int ticks = (Integer)Phone.get(game, "tick");
		Phone.until(() -> (Integer)Phone.get(game, "tick") > ticks + 5, "some ticks");
		assertFalse(game.ammoMenuVisible);
	}

	@Test
	public void clearingAWaveStartsTheNextWithMoreTurretsAndTheFifthEndsWon()
	{
		SeaBattle game = phone.newGame();
		// The first wave has 10 turrets and the second 18.
		assertEquals(10, aliveTurrets(game));
		sinkAll(game);
		Phone.until(() -> game.stage == 2 && phone.pixel(5, 88) == BORDER, "the second wave's message");
		Phone.until(() -> !(Boolean)Phone.get(game, "waveClearing"), "the second wave");
		assertEquals(18, aliveTurrets(game));
		// Jumping straight to stage 5 makes the next cleared wave the fifth, which ends the game
		// won rather than starting another wave.
		game.stage = 5;
		Phone.printed();
		sinkAll(game);
		Phone.until(() -> (Boolean)Phone.get(game, "gameOver") && phone.pixel(5, 88) == BORDER, "the won screen");
		assertEquals(4, game.player.getLives());
		Phone.until(() -> Phone.printed().contains("Sound: play 54-byte tone"), "the power-up tune");
	}

	@Test
	public void theSoftKeyStopsTheGameAndContinueShowsItPausedUntilAKey()
	{
		SeaBattle game = phone.newGame();
		clearAround(game);
		phone.softKey();
		Phone.until(() -> phone.screen() instanceof List, "the menu");
		// Continue is offered only because the soft key left the unfinished game held by Sub.
		assertEquals("Continue", ((List)phone.screen()).getString(0));
		assertTrue((Boolean)Phone.get(game, "paused"));
		int ticks = (Integer)Phone.get(game, "tick");
		phone.choose("Continue");
		Phone.until(() -> phone.screen() instanceof BattleCanvas && count(YELLOW, 40, 160, 96, 16) > 10,
				"the paused game with its message");
		// An unchanged tick shows that no updates ran while paused. A single key press then
		// resumes the game.
		assertEquals(ticks, Phone.get(game, "tick"));
		phone.press(Canvas.LEFT);
		Phone.until(() -> (Integer)Phone.get(game, "tick") > ticks, "the game to resume");
		assertEquals(1, game.stage);
	}

	@Test
	public void withSoundOffNothingPlaysAndWithVibrationOnALostLifeVibrates()
	{
		// SeaBattle takes these settings when it is built, so they are set before newGame.
		Settings.setSound(false);
		Settings.setVibration(true);
		SeaBattle game = phone.newGame();
		EnemyTurret gunner = clearAround(game);
		gunner.direction = 0;
		gunner.worldX = game.cameraX + 120;
		gunner.worldY = game.cameraY + 80;
		game.player.health = 1;
		Phone.until(() -> game.player.getLives() == 3, "a hit to cost a life");
		String printed = Phone.printed();
		assertTrue(printed.contains("DeviceControl: vibra 100 for 300 ms"));
		assertFalse(printed.contains("Sound: play"));
	}

	// the first turret, and the others and the platforms moved far from the chopper
	static EnemyTurret clearAround(SeaBattle game)
	{
		// The first turret is moved too, and callers set its position again.
		for (int i = 0; i < game.enemies.size(); i++)
		{
			EnemyTurret turret = (EnemyTurret)game.enemies.elementAt(i);
			turret.worldX = 60;
			turret.worldY = 60;
		}
		for (int i = 0; i < game.boats.size(); i++)
		{
			((SmallBoat)game.boats.elementAt(i)).posX = 60;
			((SmallBoat)game.boats.elementAt(i)).posY = 60;
		}
		return (EnemyTurret)game.enemies.elementAt(0);
	}

	static void sinkAll(SeaBattle game)
	{
		for (int i = 0; i < game.enemies.size(); i++)
			((EnemyTurret)game.enemies.elementAt(i)).setAlive(false);
	}

	/**
	 * Counts with isDead, the state that sinkAll sets through setAlive(false).
	 */
	static int aliveTurrets(SeaBattle game)
	{
		int alive = 0;
		for (int i = 0; i < game.enemies.size(); i++)
			if (!((EnemyTurret)game.enemies.elementAt(i)).isDead())
				alive++;
		return alive;
	}

	// the life icons along the HUD's bottom left
	int lifeIcons()
	{
		int icons = 0;
		// Looks at row 155 at x = 4, 13, 22, ... and stops at the first pixel not
		// CHOPPER-coloured. Three icons check 4, 13 and 22, then fail at 31.
		while (phone.pixel(4 + icons * 9, 155) == CHOPPER)
			icons++;
		return icons;
	}

	int count(int color, int x, int y, int width, int height)
	{
		int found = 0;
		// Scans the half-open box from x to x + width and from y to y + height.
		for (int i = x; i < x + width; i++)
			for (int j = y; j < y + height; j++)
				if (phone.pixel(i, j) == color)
					found++;
		return found;
	}
}
