/*
 * The player's tank, updated once per tick. setKeyState latches the five keys, and update reads
 * them. When the game's ammo menu is showing, update uses them to pick a weapon; otherwise it runs
 * the fuel countdown, the respawn timer and the key-driven speed, turning and firing. Shots are
 * created in world coordinates by adding the game camera to the tank's fixed screen centre and are
 * handed to the game. paint draws one of eight direction images at that centre, blinking during
 * respawn and cycling muzzle-flash frames. Collision tests use small boxes around the centre in
 * screen coordinates.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The player's tank, drawn at the centre of the play area. It turns through 8 directions, fires
 * effects or plain shots, and handles running out of fuel and the respawn blink.
 */
class Tank
{
  /**
   * The game whose fields this class reads and writes: camera position, ammo menu state and
   * choice, alarm timer and sound flag.
   */
  private final SeaBattle game;
  protected final Sub owner;

  private final int minX;
  private final int minY;
  private final int areaWidth;
  private final int areaHeight;
  private final int cellWidth;
  /**
   * Both hold one third of the tank image width.
   */
  private final int cellSize;

  /**
   * Direction runs 1 to 8 clockwise from up: 1 up, 2 up-right, 3 right and so on to 8 up-left. The
   * constructor sets it to 1.
   */
  public int direction = 0;
  /**
   * Hits left before a life is lost; loseHealth and loseLife restore it to 31.
   */
  public short health = 31;
  /**
   * Counts down by one each non-menu tick; reaching 0 starts the 40-tick flashTimer sequence.
   */
  public int fuel = 2000;
  public int fuelCapacity = 2000;
  public int flashTimer = 0;
  /**
   * Weapon number 1 to 4. It picks the effect sprite, the barrel drawing (1 only) and, with ammo
   * left, the fast fire delay (3 only).
   */
  public short weapon = 3;
  /**
   * Set to 15 by setWeapon for any weapon but 3 with ammo, and set to 15 once ammo runs out.
   */
  private short fireDelay = 3; // how many ticks before tank can fire agagin after firing

  /**
   * Ammo given for weapons 1 to 4 when one is chosen with fillAmmo set.
   */
  public short ammoCapacity1 = 15;
  public short ammoCapacity2 = 10;
  public short ammoCapacity3 = 99;
  public short ammoCapacity4 = 20;
  public short ammo = ammoCapacity3; // total ammo left on tank

  /**
   * Fixed screen position at half the play area. The tank never moves on screen; the camera does.
   */
  private int centerX;
  private int centerY;
  private int imageWidth;
  private int imageHeight;

  /**
   * Key presses keep speed within minSpeed to maxSpeed, while the fuel sequence steps it toward
   * zero.
   */
  public int speed;
  public int maxSpeed = 4;
  public int minSpeed = -2;

  //-- Member data
  private int respawnTimer = 0;
  /**
   * Paint and all controls need this above 0. loseLife can drive it negative, and getLives clamps
   * it.
   */
  private int lives;

  //-- Controller data
  private boolean turningLeft = false;
  private boolean turningRight = false;
  private boolean speedingUp = false;
  private boolean slowingDown = false;
  private boolean firing = false;

  /**
   * One counter is shared by all four direction keys, and each held key adds one per tick. For
   * example, with only up held, speed rises every 6 ticks. With up and left held, the counter
   * climbs by two per tick; traced from 0, the left check reaches 6 every third tick, so the tank
   * turns while the speed check never reaches the threshold.
   */
  private short repeatDelay = 6;
  private short repeatCounter = 0;
  /**
   * Advances only on ticks where controls run, so firing delays are measured in those ticks.
   */
  private int tick = 0;
  private int lastShotTick = 0;
  /**
   * Advanced every update and wrapped to 0 in paint once it passes 5, giving a six-frame flash
   * cycle.
   */
  private int animFrame = 0;


  //-- Construction
  Tank(Sub owner, SeaBattle game, int lives, int minX, int minY, int areaWidth,
       int areaHeight)
  {
    this.game = game;
    this.owner = owner;
    this.lives = lives;
    this.minX = minX;
    this.minY = minY;
    this.areaWidth = areaWidth;
    this.areaHeight = areaHeight;
    this.imageHeight = this.owner.resources.tankUp.getHeight();
    this.imageWidth = this.owner.resources.tankUp.getWidth();

    // Center by default
    this.centerX = areaWidth / 2;
    this.centerY = areaHeight / 2;
    // The tank image is treated as three cells wide.
    cellWidth = imageWidth / 3;
    cellSize = cellWidth;
    this.speed = 0;
    this.direction = 1; // tank starts facing up (north) as default position
  }

  /**
   * Runs one game tick. With the ammo menu showing, input drives the menu only, and fuel and
   * respawn are paused. Otherwise fuel runs down, and controls act only while lives remain and the
   * respawn freeze has passed.
   */
  public void update()
  {
    this.animFrame++;

    // Up and down cycle ammoChoice through 1 to 4 with wraparound; for example, up from 1 gives 4.
    // Each flag is cleared after use, so a held key moves one step until pressed again.
    if ( game.ammoMenuVisible )
    {
      // up/down selects weapon
      if ( speedingUp )
      {
         if ( game.ammoChoice == 1)
         {
           game.ammoChoice = 4;
         }
         else game.ammoChoice--;

         this.speedingUp=false;
      }

      if ( slowingDown )
      {
        if ( game.ammoChoice == 4)
        {
          game.ammoChoice = 1;
        }
        else game.ammoChoice++;

        this.slowingDown=false;
      }

      // Fire selects weapon
      if ( firing )
      {
        // Fire closes the menu, equips the chosen weapon with full ammo and clears the game's ammo
        // latch.
        game.ammoMenuVisible = false;
        setWeapon(game.ammoChoice, true);
        game.setAmmoLatch(false);
        this.firing = false;
      }
    }
    else
    {

      // Fuel sequence: fuel counts down from fuelCapacity, then a 40-tick flashTimer starts.
      // speed steps toward 0 at 40 and 30 and is zeroed at 20, and at 0 the tank loses a life.
      // loseLife then restores fuel.
      if (this.fuel > 0)
      {
        this.fuel--;
        if (this.fuel == 0)
        {
          this.flashTimer = 40;
          // Running dry takes speed one step toward zero; the flashTimer branch takes two more
          // steps.
          if (this.speed > 0)
          {
            this.speed--;
          }
          if (this.speed < 0)
          {
            this.speed++;
          }
        }
      }
      else if (this.flashTimer > 0)
      {
        this.flashTimer--;
        if (this.flashTimer == 30)
        {
          if (this.speed > 0)
          {
            this.speed--;
          }
          if (this.speed < 0)
          {
            this.speed++;
          }
        }
        if (this.flashTimer == 20)
        {
          this.speed = 0;
        }
        // loseLife refills fuel, so the next sequence starts only after another fuelCapacity
        // ticks.
        if (this.flashTimer == 0)
        {
          loseLife();
        }
      }

      // With no lives left, the respawn timer freezes and no input is acted on.
      if (this.lives > 0)
      {
        if (respawnTimer > 0)
        {
          respawnTimer--;
        }
        // loseLife sets respawnTimer to 50, and it drops one per tick, so controls stay frozen for
        // about 14 ticks until it falls below 37. paint draws nothing during that span.
        if (respawnTimer < 37)
        {
          if (speedingUp)
          {
            this.repeatCounter++;
            if (this.repeatCounter >= this.repeatDelay)
            {
              if (this.speed < this.maxSpeed)
              {
                this.speed++;
              }
              this.repeatCounter = 0;
            }
          }
          if (slowingDown)
          {
            this.repeatCounter++;
            if (this.repeatCounter >= this.repeatDelay)
            {
              if (this.speed > this.minSpeed)
              {
                this.speed--;
              }
              this.repeatCounter = 0;
            }
          }
          if (turningLeft)
          {
            this.repeatCounter++;
            if (this.repeatCounter >= this.repeatDelay)
            {
              if (this.direction == 1) {
                this.direction = 8;
              } else {
                this.direction--;
              }
              this.repeatCounter = 0;
            }
          }
          if (turningRight)
          {
            this.repeatCounter++;
            if (this.repeatCounter >= this.repeatDelay)
            {
              if (this.direction == 8) {
                this.direction = 1;
              } else {
                this.direction++;
              }
              this.repeatCounter = 0;
            }
          }

          // Counted before the fire check, so with fireDelay 3 a held fire key shoots every fourth
          // tick.
          this.tick++;

          // time to fire a bullet?
          if (firing && lastShotTick+fireDelay < tick)
          {
            // With ammo, the current weapon's effect sprite is fired; without it, plain
            // projectiles are fired.
            if (ammo > 0)
            {
              // Per-tick step for the effect sprite: 4 on a straight axis and 3 on each axis for a
              // diagonal. startTick stays 7 for every direction.
              int x = 0;
              int y = 0;
              int startTick = 7;
              if ( direction == 1)
              {
                x=0;
                y=-4;
                startTick=7;
              }
              else if (direction == 2)
              {
                x=3;
                y=-3;
              }
              else if (direction==3)
              {
                x=4;
                y=0;
                startTick=7;
              }
              else if (direction==4)
              {
                x=3;
                y=3;
              }
              else if (direction==5)
              {
                x=0;
                y=4;
                startTick=7;
              }
              else if (direction==6)
              {
                x=-3;
                y=3;
              }
              else if (direction==7)
              {
                x=-4;
                y=0;
                startTick=7;
              }
              else if (direction==8)
              {
                x=-3;
                y=-3;
              }
              else
              {
                x=-3;
                y=-3;
              }


              // The weapons differ in spawn offset and starting tick: 7 for weapon 1, 21 for 2, 14
              // for 3 and 21 for 4. For a weapon outside 1 to 4, nothing fires, no ammo is spent
              // and lastShotTick is unchanged.
              if (weapon == 1)
              {
                EffectSprite eff = new EffectSprite( owner, game, centerX+game.cameraX-3, centerY+game.cameraY-4, minX,
                                                    areaWidth, minY, areaHeight, x, y,
                                                    (short)2, startTick, 1,
                                                    direction );
                game.addShot(eff);
                ammo--;
                lastShotTick = tick;
              }
              else if (weapon == 2)
              {
                EffectSprite eff = new EffectSprite( owner, game, centerX+game.cameraX, centerY+game.cameraY, minX,
                                                    areaWidth, minY, areaHeight, x, y,
                                                    (short)2, startTick*3, 2,
                                                    direction );
                game.addShot(eff);
                ammo--;
                lastShotTick = tick;
              }
              else if(weapon == 3)
              {

                EffectSprite eff = new EffectSprite( owner, game, centerX+game.cameraX-2, centerY+game.cameraY-2, minX,
                                                    areaWidth, minY, areaHeight, x, y,
                                                    (short)2, startTick*2, 3,
                                                    direction );
                game.addShot(eff);
                ammo--;
                lastShotTick = tick;                                    }
              else if ( weapon == 4 )
              {
                EffectSprite eff = new EffectSprite( owner, game, centerX+game.cameraX-2, centerY+game.cameraY-2, minX,
                                                    areaWidth, minY, areaHeight, x, y,
                                                    (short)2, startTick*3, 4,
                                                    direction );
                game.addShot(eff);
                ammo--;
                lastShotTick = tick;                                    }

            }
            else // out of ammo: fire plain shots with a longer delay
            {
                // Stays at 15 until setWeapon or reset changes it, slowing plain fire to one shot
                // every 16 ticks.
                fireDelay = 15;
                int vx, vy;

                // Plain shots move 6 pixels per tick straight or 4 on each axis diagonally, faster
                // than the effect sprites.
                if ( direction == 1)
                {
                  vx=0;
                  vy=-6;
                }
                else if (direction == 2)
                {
                  vx=4;
                  vy=-4;
                }
                else if (direction==3)
                {
                  vx=6;
                  vy=0;
                }
                else if (direction==4)
                {
                  vx=4;
                  vy=4;
                }
                else if (direction==5)
                {
                  vx=0;
                  vy=6;
                }
                else if (direction==6)
                {
                  vx=-4;
                  vy=4;
                }
                else if (direction==7)
                {
                  vx=-6;
                  vy=0;
                }
                else if (direction==8)
                {
                  vx=-4;
                  vy=-4;
                }
                else
                {
                  vx=-4;
                  vy=-4;
                }

                // The spawn point is in world coordinates, offset slightly up and left of the tank
                // centre. Plain shots use no ammo.
                Projectile shot = new Projectile( owner, game, centerX+game.cameraX-1, centerY+game.cameraY-4,
                                                minX, areaWidth, minY, areaHeight,
                                                vx, vy, (short)0);
                game.addShot(shot);
                lastShotTick = tick;
            }
          }
        }
      }
    }
  }

  /**
   * Tests a 10 by 10 box around the tank centre against the shot's screen box. For example, a
   * centre of (60,80) gives a box from x 55 to 65 and y 75 to 85.
   */
  boolean collidesWithShot(Projectile shot)
  {
    final int growDistanceX = 5; // 10 pixels wide square for collision calcalations
    final int growDistanceY = growDistanceX;
    final int sizeX = growDistanceX * 2;
    final int sizeY = growDistanceY * 2;
    final int x = centerX - growDistanceX;
    final int y = centerY - growDistanceY;

    return overlaps(x, y, sizeX, sizeY, shot.getScreenX(), shot.getScreenY(), shot.getWidth(), shot.getHeight() );
  }

  /**
   * Only active items count. An 8 by 8 box at the centre is tested against the item's box shrunk
   * by 3 pixels on each side, so only close contact hits.
   */
  boolean collidesWithItem(SmallBoat item)
  {
    if (item.isActive())
    {
      if ( overlaps( (centerX-4), (centerY-4), 8, 8,
                     item.getX()+3, item.getY()+3,item.getWidth()-6, item.getHeight()-6) ) return true;
      else return false;
    }
    else return false;
  }

  /**
   * Two boxes overlap only when their ranges overlap on both axes; touching edges count as
   * overlap.
   */
  private static boolean overlaps (int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh)
  {
    return overlapsRange(sx, sw, dx, dw) && overlapsRange(sy, sh, dy, dh);
  }

  /**
   * If s starts first, its end must reach d; otherwise s must start no later than the end of d.
   * For example, s=20 and d=10 with dd=10 gives 20 <= 20, so they overlap.
   */
  private static boolean overlapsRange(int s, int ds, int d, int dd)
  {
    boolean overlap;

    if (s <= d) {
        overlap = ((s + ds) >= d);
    } else {
        overlap = (s <= (d + dd));
    }
    return overlap;
  }

  /**
   * Stores held state only; update acts on it next tick. Keys other than these five are ignored.
   */
  void setKeyState(int key, boolean pressed)
  {
    switch (key)
    {
      case Canvas.LEFT:
          turningLeft = pressed;
        break;

      case Canvas.RIGHT:
        turningRight = pressed;
        break;

      case Canvas.UP:
        speedingUp = pressed;
        break;

      case Canvas.DOWN:
        slowingDown = pressed;
        break;

      case Canvas.FIRE:
        firing = pressed;
        break;
    }
  }

  /**
   * Nothing is drawn once lives reach 0.
   */
  void paint(Graphics g)
  {
    if (lives > 0)
    {
      int paintTransform = Graphics.HCENTER | Graphics.VCENTER;
      // During the respawn blink the tank is drawn only on even timer values, so it flickers every
      // other tick.
      if ((respawnTimer > 0) && (respawnTimer < 37))
      {
        if (respawnTimer % 2 == 0)
        {
          if ( direction == 1)
          {
            g.drawImage(this.owner.resources.tankUp, centerX, centerY,
                        paintTransform);

            if (this.weapon == 1) {
              // The barrel is drawn only for weapon 1, offset 25 pixels straight or 19 on each
              // axis diagonally in the facing direction.
              g.drawImage(this.owner.resources.barrel, centerX, centerY - 25,
                          paintTransform);
            }
          }
          else if (direction == 2)
          {
            g.drawImage(this.owner.resources.tankUpRight, centerX, centerY,
                        paintTransform);

             if (this.weapon == 1) {
            g.drawImage(this.owner.resources.barrel, centerX + 19, centerY - 19,
                        paintTransform);
             }

          }
          else if (direction==3)
          {
            g.drawImage(this.owner.resources.tankRight, centerX, centerY,
                        paintTransform);

            if (this.weapon == 1)
            {
            g.drawImage(this.owner.resources.barrel, centerX + 25, centerY,
                        paintTransform);
            }
          }
          else if (direction==4)
          {
            g.drawImage(this.owner.resources.tankDownRight, centerX, centerY,
                        paintTransform);

            if (this.weapon == 1)
            {
            g.drawImage(this.owner.resources.barrel, centerX + 19, centerY + 19,
                        paintTransform);
            }
          }
          else if (direction==5)
          {
            g.drawImage(this.owner.resources.tankDown, centerX, centerY,
                        paintTransform);

            if (this.weapon == 1)
            {
            g.drawImage(this.owner.resources.barrel, centerX, centerY + 25,
                        paintTransform);
            }
          }
          else if (direction==6)
          {
            g.drawImage(this.owner.resources.tankDownLeft, centerX, centerY,
                        paintTransform);

            if (this.weapon == 1)
            {
            g.drawImage(this.owner.resources.barrel, centerX - 19, centerY + 19,
                        paintTransform);
            }
          }
          else if (direction==7)
          {
            g.drawImage(this.owner.resources.tankLeft, centerX, centerY,
                        paintTransform);

            if (this.weapon == 1)
            {
            g.drawImage(this.owner.resources.barrel, centerX - 25, centerY,
                        paintTransform);
            }
          }
          else if (direction==8)
          {
            g.drawImage(this.owner.resources.tankUpLeft, centerX, centerY,
                        paintTransform);

             if (this.weapon == 1)
             {
            g.drawImage(this.owner.resources.barrel, centerX - 19, centerY - 19,
                        paintTransform);
            }
          }
          else
          {
            g.drawImage(this.owner.resources.tankUpLeft, centerX, centerY,
                        paintTransform);

              if (this.weapon == 1) {
            g.drawImage(this.owner.resources.barrel, centerX, centerY,
                        paintTransform);
              }
          }

          // During the blink, flash frames show at animFrame 0, 2 and 4; normal drawing uses 1, 3
          // and 5.
          if ( animFrame>5 ) animFrame = 0;

          if ( animFrame == 0 )
          {
            g.drawImage(this.owner.resources.muzzleFlash1, centerX, centerY,
                        paintTransform);
          }
          else if ( animFrame == 2 )
          {
            g.drawImage(this.owner.resources.muzzleFlash2, centerX, centerY,
                        paintTransform);
          }
          else if ( animFrame == 4 )
          {
                g.drawImage(this.owner.resources.muzzleFlash3, centerX, centerY,
                            paintTransform);
          }
        }
      }
      else if (respawnTimer == 0 && (flashTimer > 15 || flashTimer == 0))
      {

        // Normal drawing. The tank is hidden while flashTimer is 1..15, near the end of the fuel
        // sequence. The barrel is drawn only for weapon 1.
        if ( direction == 1 )
        {
          g.drawImage(this.owner.resources.tankUp, centerX, centerY,
                      paintTransform);

          if (this.weapon == 1)
          {
          g.drawImage(this.owner.resources.barrel, centerX, centerY - 25,
                      paintTransform);
          }
        }
        else if (direction == 2)
        {
          g.drawImage(this.owner.resources.tankUpRight, centerX, centerY,
              paintTransform);
          if (this.weapon == 1)
          {
          g.drawImage(this.owner.resources.barrel, centerX + 19, centerY - 19,
                      paintTransform);
          }
        }
        else if(direction==3)
        {
          g.drawImage(this.owner.resources.tankRight, centerX, centerY,
                      paintTransform);

          if (this.weapon == 1) {
          g.drawImage(this.owner.resources.barrel, centerX + 25, centerY,
                      paintTransform);
          }
        }
        else if(direction==4)
        {
          g.drawImage(this.owner.resources.tankDownRight, centerX, centerY,
                      paintTransform);

          if (this.weapon == 1) {
          g.drawImage(this.owner.resources.barrel, centerX + 19, centerY + 19,
                      paintTransform);
          }
        }
        else if(direction==5)
        {
          g.drawImage(this.owner.resources.tankDown, centerX, centerY,
                      paintTransform);

          if (this.weapon == 1) {
          g.drawImage(this.owner.resources.barrel, centerX, centerY + 25,
                      paintTransform);
          }
        }
        else if(direction==6)
        {
          g.drawImage(this.owner.resources.tankDownLeft, centerX, centerY,
                      paintTransform);
          if (this.weapon == 1) {
          g.drawImage(this.owner.resources.barrel, centerX - 19, centerY + 19,
                      paintTransform);
          }
        }
        else if(direction==7)
        {
          g.drawImage(this.owner.resources.tankLeft, centerX, centerY,
                      paintTransform);
          if (this.weapon == 1) {
          g.drawImage(this.owner.resources.barrel, centerX - 25, centerY,
                      paintTransform);
          }
        }
        else if(direction==8)
        {
          g.drawImage(this.owner.resources.tankUpLeft, centerX, centerY,
                      paintTransform);
          if (this.weapon == 1) {
          g.drawImage(this.owner.resources.barrel, centerX - 19, centerY - 19,
                      paintTransform);
          }
        }
        else // should never happen
        {
          g.drawImage(this.owner.resources.tankUpLeft, centerX, centerY,
              paintTransform);

          if (this.weapon == 1)
          {
          g.drawImage(this.owner.resources.barrel, centerX, centerY,
                      paintTransform);
          }
        }

        // The wrap happens here and not in update, so animFrame can briefly exceed 5 between
        // paints.
        if ( animFrame>5 ) animFrame = 0;

        if ( animFrame == 1 )
        {
          g.drawImage(this.owner.resources.muzzleFlash1, centerX, centerY,
                      paintTransform);
        }
        else if ( animFrame == 3 )
        {
          g.drawImage(this.owner.resources.muzzleFlash2, centerX, centerY,
                      paintTransform);
        }
        else if ( animFrame == 5 )
        {
          g.drawImage(this.owner.resources.muzzleFlash3, centerX, centerY,
                      paintTransform);
        }
      }

      // Drawn for flashTimer 11 to 18: the second image for 15 to 18 and the first for 11 to 14.
      // From 16 to 18 it overlays the normal tank; below 16 the tank itself is hidden.
      if ((this.flashTimer > 10) && (this.flashTimer < 19))
      {
        if (this.flashTimer < 15)
        {
          g.drawImage(this.owner.resources.spawnFlash1, centerX, centerY,
                      paintTransform);
        }
        else
        {
          g.drawImage(this.owner.resources.spawnFlash2, centerX, centerY,
                      paintTransform);
        }
      }
    }
  }

  int getCenterX()
  {
    return centerX;
  }

  int getCenterY()
  {
    return centerY;
  }

  /**
   * Clamps a negative count to 0 as a side effect of reading it.
   */
  int getLives()
  {
    if (lives < 0)
    {
      lives = 0;
    }
    return lives;
  }

  /**
   * Returns true when this hit cost a life. For example, health 1 drops to 0, loseLife runs and
   * health returns to 31.
   */
  public boolean loseHealth()
  {
    health --;

    if ( health < 1 )
    {
      loseLife();
      return true;
    }
    else return false;
  }

  /**
   * Ammo is refilled only when fillAmmo is set. The fire delay is recomputed each call: 3 only for
   * weapon 3 with ammo left, otherwise 15.
   */
  public void setWeapon( short weaponType, boolean fillAmmo)
  {
    weapon = weaponType;
    if ( weapon==1 && fillAmmo ) ammo = ammoCapacity1;
    if ( weapon==2 && fillAmmo ) ammo = ammoCapacity2;
    if ( weapon==3 && fillAmmo ) ammo = ammoCapacity3;
    if ( weapon==4 && fillAmmo ) ammo = ammoCapacity4;

    fireDelay = 15;
    if ( weapon==3 && ammo>0 ) fireDelay = 3;

  }

  /**
   * Restores weapon, fire delay, health, speed, direction, ammo and fuel. It leaves lives,
   * respawnTimer and flashTimer unchanged.
   */
  public void reset()
  {
    weapon = 3;
    fireDelay = 3;
    health = 31;

    speed = 0;

    //-- Start looking up
    direction = 1;

    ammo = ammoCapacity3;
    fuel = fuelCapacity;

    // Shutdown alarm
    game.alarmTimer = 0;
    // The alarm sound is stopped through the game only when sound is on; the timer is cleared
    // either way.
    if ( game.soundOn )
    {
      game.stopAlarmSound();
    }

  }


  /**
   * Costs one life, refills health and fuel, and starts the 50-tick respawn. Speed and direction
   * are kept.
   */
  void loseLife()
  {
    lives--;
    health = 31;
    fuel = fuelCapacity;

    // Shutdown alarm
    game.alarmTimer = 0;
    if ( game.soundOn )
    {
      game.stopAlarmSound();
    }

    respawnTimer = 50;
  }

  /**
   * True for the whole 50-tick respawn, including the frozen span before the blink starts.
   */
  boolean isRespawning()
  {
    return respawnTimer > 0;
  }
}
