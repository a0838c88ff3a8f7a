/*
 * A moving shot that is also a list node. update advances its world position by its velocity while
 * active, then turns that into screen coordinates through the game's camera. It stays active only
 * while its image box overlaps the canvas. paint draws the shot image while it is active; after
 * deactivate it draws the blank image over the last position once.
 */
import javax.microedition.lcdui.Graphics;

class Projectile extends ListItem
{
  protected final SeaBattle game;
  protected final Sub owner;

  protected final int minY;
  protected final int minX;
  protected final int areaHeight;
  protected final int areaWidth;

  protected int screenX;
  protected int screenY;
  protected int worldX;
  protected int worldY;
  protected int velocityX;
  protected int velocityY;
  protected int width;
  protected int height;
  /**
   * The damage every plain shot deals, read through getDamage.
   */
  protected short damage = 3;

  protected boolean active;
  protected boolean alive;
  protected boolean needsRedraw;

  /**
   * The width and height come from the owner's shot image, so collision boxes match what is drawn.
   */
  Projectile(Sub owner, SeaBattle game, int worldX, int worldY, int minX, int areaWidth,
             int minY, int areaHeight, int velocityX, int velocityY,
             short kind)
  {
    this.game = game;
    this.owner = owner;
    this.minY = minY;
    this.minX = minX;
    this.areaHeight = areaHeight;
    this.areaWidth = areaWidth;
    this.width = this.owner.resources.shotImage.getWidth();
    this.height = this.owner.resources.shotImage.getHeight();

    this.screenX = worldX;
    this.worldX = worldX;
    this.screenY = worldY;
    this.worldY = worldY;
    this.velocityX = velocityX;
    this.velocityY = velocityY;

    // A new shot starts active with no pending erase.
    this.active = true;
    this.alive = true;
    this.needsRedraw = false;
  }

  void update()
  {
    if ( this.active )
    {
      this.worldX += this.velocityX;
      this.worldY += this.velocityY;
    }

    // Screen coordinates are refreshed even when inactive, so the blank image is painted where the
    // shot was last seen.
    this.screenX = this.worldX - game.cameraX;
    this.screenY = this.worldY - game.cameraY;

    if ( this.active )
    {
      // Once a shot leaves the canvas it never becomes active again, because the else branch keeps
      // it false.
      this.active = overlaps(this.screenX, this.screenY, this.width,
                       this.height, 0, 0, game.canvasWidth, game.canvasHeight);
    }
    else
    {
      this.active = false;
    }
  }

  protected static boolean overlaps(int sx, int sy, int sw, int sh, int dx,
                                    int dy, int dw, int dh)
  {
    return overlapsRange(sx, sw, dx, dw) && overlapsRange(sy, sh, dy, dh);
  }

  /**
   * One-axis overlap test where touching edges count. For example, s=10 and ds=4 against d=14
   * gives 14 >= 14, which is true.
   */
  protected static boolean overlapsRange(int s, int ds, int d, int dd)
  {
    boolean overlap;

    if (s <= d) {
        overlap = ((s + ds) >= d);
    } else {
        overlap = (s <= (d + dd));
    }
    return overlap;
  }

  void paint(Graphics g)
  {
    if ( this.active )
    {
      g.drawImage(this.owner.resources.shotImage, this.screenX,
                  this.screenY, Graphics.TOP | Graphics.LEFT);
    }
    else if ( this.needsRedraw )
    {
      g.drawImage(this.owner.resources.blankImage, this.screenX, this.screenY,
                  Graphics.TOP | Graphics.LEFT);
      // Cleared after one blank draw, so the erase happens only once per deactivation.
      this.needsRedraw = false;
    }
  }

  /**
   * Marks the shot for a single erase on the next paint instead of just hiding it.
   */
  void deactivate()
  {
    this.active = false;
    this.needsRedraw = true;
  }

  int getScreenX()
  {
    return screenX;
  }

  int getScreenY()
  {
    return screenY;
  }

  int getWidth()
  {
    return width;
  }

  int getHeight()
  {
    return height;
  }

  short getDamage()
  {
    return damage;
  }

  boolean isActive()
  {
    return active;
  }

  boolean isAlive()
  {
    return alive;
  }
}
