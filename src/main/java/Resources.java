/*
 * Loads the game's images from PNG files when the MIDlet starts, each named after the field it
 * fills, and holds them with the message border colour in package-visible fields that the drawing
 * code reads directly. One missing or unreadable file makes the constructor throw IOException, and
 * Sub turns that into a MIDletStateChangeException. The constructor leaves minimapImage and
 * waterImage null.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The game's images, each loaded from the PNG of the same name, and its colours. SeaBattle builds
 * waterImage and minimapImage itself.
 */
class Resources
{
	// border of the message screens
	int borderColor = 0x6699EE;
	// chopper, one image per direction, its gun, rotor and respawn flashes
	Image tankUp, tankUpRight, tankRight, tankDownRight, tankDown, tankDownLeft, tankLeft, tankUpLeft;
	Image barrel, muzzleFlash1, muzzleFlash2, muzzleFlash3, spawnFlash1, spawnFlash2;
	// turrets
	Image topturret1L, topturret1R, topturret2L, topturret2R, topturret3L, topturret3R, turret4;
	// shots and effects
	Image shotImage, blankImage, smallFlash, largeFlash, warning, pellet, spark, puff, crashSmoke, wreckTile;
	Image puffSmall, puffMedium, puffLarge;
	// HUD and minimap
	Image hudFuelIcon, hudHealthIcon, hudAmmoIcon, ammoIcon, ammoDigits, barImage, lifeIcon, alarmIcon;
	Image shipIcon1, shipIcon2, shipIcon3, shipIcon4;
	Image minimapImage;
	Image waterImage;

	/**
	 * Loads in field order. If one load throws, the constructor throws too, so the caller's
	 * assignment never happens and no half-filled Resources is handed out.
	 */
	Resources() throws IOException
	{
		tankUp = load("tankUp");
		tankUpRight = load("tankUpRight");
		tankRight = load("tankRight");
		tankDownRight = load("tankDownRight");
		tankDown = load("tankDown");
		tankDownLeft = load("tankDownLeft");
		tankLeft = load("tankLeft");
		tankUpLeft = load("tankUpLeft");
		barrel = load("barrel");
		muzzleFlash1 = load("muzzleFlash1");
		muzzleFlash2 = load("muzzleFlash2");
		muzzleFlash3 = load("muzzleFlash3");
		spawnFlash1 = load("spawnFlash1");
		spawnFlash2 = load("spawnFlash2");
		topturret1L = load("topturret1L");
		topturret1R = load("topturret1R");
		topturret2L = load("topturret2L");
		topturret2R = load("topturret2R");
		topturret3L = load("topturret3L");
		topturret3R = load("topturret3R");
		turret4 = load("turret4");
		shotImage = load("shotImage");
		blankImage = load("blankImage");
		smallFlash = load("smallFlash");
		largeFlash = load("largeFlash");
		warning = load("warning");
		pellet = load("pellet");
		spark = load("spark");
		puff = load("puff");
		crashSmoke = load("crashSmoke");
		wreckTile = load("wreckTile");
		puffSmall = load("puffSmall");
		puffMedium = load("puffMedium");
		puffLarge = load("puffLarge");
		hudFuelIcon = load("hudFuelIcon");
		hudHealthIcon = load("hudHealthIcon");
		hudAmmoIcon = load("hudAmmoIcon");
		ammoIcon = load("ammoIcon");
		ammoDigits = load("ammoDigits");
		barImage = load("barImage");
		lifeIcon = load("lifeIcon");
		alarmIcon = load("alarmIcon");
		shipIcon1 = load("shipIcon1");
		shipIcon2 = load("shipIcon2");
		shipIcon3 = load("shipIcon3");
		shipIcon4 = load("shipIcon4");
	}

	/**
	 * The leading "/" makes Image.createImage look the name up from the root of the JAR rather
	 * than relative to a package, so "tankUp" becomes "/tankUp.png". A resource that is missing or
	 * can't be decoded raises IOException here.
	 */
	private static Image load(String name) throws IOException
	{
		return Image.createImage("/" + name + ".png");
	}
}
