import javax.microedition.lcdui.Graphics;

/**
 * A platform at world position posX/posY: type 1 refuels the chopper (purple), type 2 gives ammo
 * (yellow). Like EnemyTurret it keeps its screen position in x and y, worked out from the camera
 * by update.
 */
class SmallBoat
{
	private final SeaBattle engine;
	private final int type;
	public int posX;
	public int posY;
	private int x;
	private int y;
	private final int width = 24;
	private final int height = 24;
	private boolean alive;

	SmallBoat(Sub owner, SeaBattle engine, int worldX, int worldY, int type)
	{
		this.engine = engine;
		this.posX = worldX;
		this.posY = worldY;
		this.type = type;
	}

	public void setAlive(boolean alive)
	{
		this.alive = alive;
	}

	public boolean isAlive()
	{
		return alive;
	}

	// only a platform still in the game can be landed on
	boolean isActive()
	{
		return alive;
	}

	public void update()
	{
		x = posX - engine.cameraX;
		y = posY - engine.cameraY;
	}

	public void paint(Graphics g)
	{
		if (alive)
		{
			// the same colours as the minimap
			g.setColor(type == 1 ? 0xC209B7 : 0xFFFF00);
			g.fillRect(x, y, width, height);
		}
	}

	int getType()
	{
		return type;
	}

	// screen position and size, as Tank.collidesWithItem compares them with its centre
	int getX()
	{
		return x;
	}

	int getY()
	{
		return y;
	}

	int getWidth()
	{
		return width;
	}

	int getHeight()
	{
		return height;
	}
}
