/*
 * On each update() call while the ammo menu is hidden, the turret converts its world position to
 * screen coordinates through the engine's camera and refreshes its visibility. It then counts down
 * fireCooldown; when that reaches zero, it fires a Projectile toward the player's centre through
 * engine.addFlash and shifts worldX by direction. setLevel() must run before the turret can fire,
 * because fireCooldown starts at -1 and update() fires only when it is exactly zero. hitBy() adds
 * damage to hitsTaken and starts flashTicks, which paint() uses to show a health bar.
 * isDestroyed() compares hitsTaken with maxHits and, when it is exceeded, breaks the turret into
 * FadingEffects with explode() or scatter().
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * A turret at world position worldX/worldY that patrols sideways, fires at the player while on
 * screen, and breaks up once hitsTaken exceeds maxHits.
 */
class EnemyTurret {
	protected Random random;
	protected final SeaBattle engine;
	protected final Sub owner;
	protected final int minX;
	protected final int areaWidth;
	protected final int minY;
	protected final int areaHeight;
	/**
	 * x and y hold screen coordinates once update() has run; worldX and worldY hold the turret's
	 * position in the world.
	 */
	protected int x;
	protected final int startX;
	protected int y;
	protected int width;
	protected int worldY;
	protected int worldX;
	protected int height;
	protected int direction;
	protected int speedIndex;
	private int level = 1;
	/**
	 * A negative value disables firing. Resets that use 50 - stage * 7 or similar formulas reach
	 * zero or below on high stages: a result of 0 fires every tick and a negative result stops
	 * firing.
	 */
	protected int fireCooldown = -1;
	/**
	 * Counts update() calls, so visibility is rechecked only on every fifth tick.
	 */
	private long lastTick = 0L;
	/**
	 * Firing, painting and hit tests all depend on this flag, which can lag the real position by
	 * up to four ticks.
	 */
	private boolean visible;
	private boolean dead;
	/**
	 * Set to 100 by each hit and counted down in update(); the health bar is drawn while it is
	 * positive.
	 */
	private int flashTicks = 0;
	/**
	 * Alternates the two muzzle points used at level 4.
	 */
	private boolean leftGun = true;
	protected int hitsTaken = 0;
	protected int maxHits = 40;

	EnemyTurret(Sub owner, SeaBattle engine, int worldX, int worldY, int minX, int areaWidth, int minY,
			int areaHeight, int direction, int speedIndex) {
		this.engine = engine;
		this.owner = owner;
		this.minX = minX;
		this.areaWidth = areaWidth;
		this.minY = minY;
		this.areaHeight = areaHeight;
		this.x = worldX;
		this.worldX = worldX;
		this.startX = worldX;
		this.worldY = worldY;
		this.y = worldY;
		this.direction  = direction;
		this.speedIndex = speedIndex;
		// The size comes from the level-1 image until setLevel() chooses another.
		this.width = owner.resources.topturret1L.getWidth();
		this.height = owner.resources.topturret1L.getHeight();
		this.random = new Random();
		this.hitsTaken = 0;
		this.maxHits = 40;
		this.visible = false;
		this.dead = false;
	}

	/**
	 * After this call, randomInt() would throw a NullPointerException, so setLevel() and explode()
	 * must not be called afterwards.
	 */
	public void dispose() {
		this.random = null;
	}

	/**
	 * Sets the hit limit, the size from the level's image, an initial cooldown scaled by the
	 * engine's stage, and a random patrol direction. A level outside 1 to 4 only stores the level;
	 * update() then uses the level-4 cooldown formula, and paint() draws no image.
	 */
	public void setLevel(int newLevel) {
		this.level = newLevel;
		switch (newLevel) {
		case 1:
			this.maxHits = 80;
			this.width = this.owner.resources.topturret1L.getWidth();
			this.height = this.owner.resources.topturret1L.getHeight();
			this.fireCooldown = 50 - this.engine.stage * 7;
			// randomInt(3) - 1 yields -1, 0 or 1; level 3 uses randomInt(5) - 2 for a range of -2
			// to 2, and 0 leaves the turret standing still.
			this.direction = this.randomInt(3) - 1;
			this.speedIndex = 0;
			return;
		case 2:
			this.maxHits = 90;
			this.direction = this.randomInt(3) - 1;
			this.speedIndex = 0;
			this.width = this.owner.resources.topturret2L.getWidth();
			this.height = this.owner.resources.topturret2L.getHeight();
			this.fireCooldown = 40 - this.engine.stage * 4;
			return;
		case 3:
			this.width = this.owner.resources.topturret3L.getWidth();
			this.height = this.owner.resources.topturret3L.getHeight();
			this.direction = this.randomInt(5) - 2;
			this.speedIndex = 0;
			this.maxHits = 40;
			this.fireCooldown = 50 - this.engine.stage * 8;
			return;
		case 4:
			this.width = this.owner.resources.turret4.getWidth();
			this.height = this.owner.resources.turret4.getHeight();
			this.direction = 0;
			this.speedIndex = 0;
			this.maxHits = 150;
			this.fireCooldown = 25 - this.engine.stage * 2;
			return;
		default:
			return;
		}
	}

	/**
	 * Visibility is cleared either way, and a revived turret reappears only at the next check on a
	 * tick divisible by five.
	 */
	public void setAlive(boolean alive) {
		this.visible = false;
		if (alive) {
			this.dead = false;
		} else {
			this.dead = true;
		}

	}

	public boolean isDead() {
		return this.dead;
	}

	/**
	 * Subtracts the successive odd numbers 1, 3, 5 and so on, because their first k terms sum to k
	 * squared, which gives the integer square root. For example, for 10: 10-1=9, 9-3=6, 6-5=1, and
	 * 7 no longer fits, so the result is 3. Zero or a negative input gives 0.
	 */
	public long isqrt(long value) {
		long root = 0L;

		long odd;
		for (odd = 1L; value >= odd; ++root) {
			value -= odd;
			odd += 2L;
		}

		return root;
	}

	public void update() {
		++this.lastTick;
		if (this.flashTicks > 0) {
			--this.flashTicks;
		}

		// While the ammo menu is shown, the cooldown, firing and patrol all freeze, but lastTick
		// and flashTicks still advance.
		if (!this.engine.ammoMenuVisible) {
			this.x = this.worldX - this.engine.cameraX;
			this.y = this.worldY - this.engine.cameraY;
			if (this.dead) {
				this.visible = false;
			} else if (this.lastTick % 5L == 0L) {
				// The test uses a 10-pixel margin on every side, so the turret counts as visible
				// slightly before it enters the canvas.
				this.visible = overlaps(this.x - 10, this.y - 10, this.width + 20, this.height + 20, 0, 0,
						this.engine.canvasWidth, this.engine.canvasHeight);
			}

			if (this.visible) {
				if (this.fireCooldown > 0) {
					--this.fireCooldown;
				} else if (this.fireCooldown == 0) {
					// Level 4 aims from one of two muzzle points, offset (3, 12) or (19, 21) from
					// the top-left corner, and spawns the shot at the matching world point.
					if (this.level == 4) {
						int dx;
						int dy;
						if (this.leftGun) {
							dx = this.engine.player.getCenterX() - this.x - 3;
							dy = this.engine.player.getCenterY() - this.y - 12;
						} else {
							dx = this.engine.player.getCenterX() - this.x - 19;
							dy = this.engine.player.getCenterY() - this.y - 21;
						}

						// Dividing the distance by 3 gives steps, which scales the aim vector to
						// about 3 pixels per tick with truncation. For example, dx 30 and dy 40
						// give a distance of 50, steps 16 and a velocity of (1, 2). A minimum of 1
						// prevents division by zero when the player is within 3 pixels.
						int steps = (int) this.isqrt(dx * dx + dy * dy) / 3;
						if (steps == 0) {
							steps = 1;
						}

						Projectile shot;
						if (this.leftGun) {
							shot = new Projectile(this.owner, this.engine, this.worldX + 3, this.worldY + 12, this.minX,
									this.areaWidth, this.minY, this.areaHeight, dx / steps, dy / steps, (short) 1);
							this.engine.addFlash(shot);
						} else {
							shot = new Projectile(this.owner, this.engine, this.worldX + 19, this.worldY + 21, this.minX,
									this.areaWidth, this.minY, this.areaHeight, dx / steps, dy / steps, (short) 1);
							this.engine.addFlash(shot);
						}

						this.leftGun = !this.leftGun;
					} else {
						// The other levels aim from the image centre.
						int dx = this.engine.player.getCenterX() - this.x - this.width / 2;
						int dy = this.engine.player.getCenterY() - this.y - this.height / 2;
						int steps = (int) this.isqrt(dx * dx + dy * dy) / 3;
						if (steps == 0) {
							steps = 1;
						}

						Projectile shot = new Projectile(this.owner, this.engine, this.worldX + this.width / 2,
								this.worldY + this.height / 2, this.minX, this.areaWidth, this.minY, this.areaHeight,
								dx / steps, dy / steps, (short) 1);
						this.engine.addFlash(shot);
					}

					// The reset uses the same per-level formula as setLevel(), so the firing rate
					// stays tied to the current stage.
					if (this.level == 1) {
						this.fireCooldown = 50 - this.engine.stage * 7;
					} else if (this.level == 2) {
						this.fireCooldown = 40 - this.engine.stage * 4;
					} else if (this.level == 3) {
						this.fireCooldown = 50 - this.engine.stage * 8;
					} else {
						this.fireCooldown = 25 - this.engine.stage * 2;
					}
				}
			}

			// Reversal is checked before moving, so worldX can pass a bound by one step. A
			// direction of 0 stays 0. Patrol continues while the turret is off screen.
			if (this.direction > 0) {
				// The patrol is limited to 50 to worldWidth - 80 in world coordinates.
				if (this.worldX > this.engine.worldWidth - 80) {
					this.direction = -this.direction;
				}
			} else if (this.worldX < 50) {
				this.direction = -this.direction;
			}

			this.worldX += this.direction;
		}

	}

	public void paint(Graphics graphics) {
		if (this.visible && !this.dead) {
			int anchor = Graphics.TOP | Graphics.LEFT;
			int barMax;
			switch (this.level) {
			case 1:
				// A direction of zero or less uses the left-facing image.
				if (this.direction > 0) {
					graphics.drawImage(this.owner.resources.topturret1R, this.x, this.y, anchor);
				} else {
					graphics.drawImage(this.owner.resources.topturret1L, this.x, this.y, anchor);
				}

				// barMax repeats the maxHits that setLevel() gives each level, and 40 matches the
				// constructor's default.
				barMax = 80;
				break;
			case 2:
				if (this.direction > 0) {
					graphics.drawImage(this.owner.resources.topturret2R, this.x, this.y, anchor);
				} else {
					graphics.drawImage(this.owner.resources.topturret2L, this.x, this.y, anchor);
				}

				barMax = 90;
				break;
			case 3:
				if (this.direction > 0) {
					graphics.drawImage(this.owner.resources.topturret3R, this.x, this.y, anchor);
				} else {
					graphics.drawImage(this.owner.resources.topturret3L, this.x, this.y, anchor);
				}

				barMax = 40;
				break;
			case 4:
				graphics.drawImage(this.owner.resources.turret4, this.x, this.y, anchor);
				barMax = 150;
				break;
			default:
				barMax = 40;
			}

			if (this.flashTicks > 0) {
				int barColor;
				// The colour changes at thirds of barMax. For example, with barMax 90: below 30 is
				// green, below 60 is yellow, and anything else is red.
				if (this.hitsTaken < barMax / 3) {
					barColor = 0x04BD04;
				} else if (this.hitsTaken < barMax * 2 / 3) {
					barColor = 0xE9C106;
				} else {
					barColor = 0xED0404;
				}

				// The bar is two thirds of the width, centred, and 3 pixels above the image. Its
				// filled part shrinks as damage builds up. For example, width 30 gives barWidth
				// 20, and barMax 80 with 20 hits fills 60 * 20 / 80 = 15 pixels.
				int barWidth = this.width * 2 / 3;
				int barX = this.x + this.width / 2 - barWidth / 2;
				graphics.setColor(0);
				graphics.fillRect(barX, this.y - 3, barWidth, 2);
				graphics.setColor(barColor);
				int filled = (barMax - this.hitsTaken) * barWidth / barMax;
				graphics.fillRect(barX, this.y - 3, filled, 2);
			}
		}

	}

	int getMaxHits() {
		return this.maxHits;
	}

	/**
	 * Hits only count while the turret is visible. The rectangle is inset by 1 pixel, or 4 pixels
	 * at level 4, and compared with the shot's screen rectangle; each hit adds its damage and
	 * restarts the bar's 100-tick display.
	 */
	boolean hitBy(Projectile shot) {
		if (this.visible) {
			boolean hit = false;
			if (this.level == 4) {
				hit = overlaps(this.x + 4, this.y + 4, this.width - 8, this.height - 8, shot.getScreenX(),
						shot.getScreenY(), shot.getWidth(), shot.getHeight());
			} else {
				hit = overlaps(this.x + 1, this.y + 1, this.width - 2, this.height - 2, shot.getScreenX(),
						shot.getScreenY(), shot.getWidth(), shot.getHeight());
			}

			if (hit) {
				this.flashTicks = 100;
				this.hitsTaken += shot.getDamage();
				return true;
			}
		}

		return false;
	}

	boolean isDestroyed() {
		// Damage must exceed maxHits, not just reach it: at 80, a total of 80 survives and 81
		// destroys. Because explode() and scatter() reset hitsTaken to 0, a second call returns
		// false.
		if (this.hitsTaken > this.maxHits) {
			if (this.level == 4) {
				this.explode();
			} else {
				this.scatter();
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * One pair of staggered effects per 13 pixels of width, at least one pair, each with a random
	 * delay of 0–9 ticks. x resets to startX and y to minY, while worldX is kept.
	 */
	void explode() {
		this.visible = false;
		this.dead = true;
		// For example, width 40 gives 3 pairs; the upper effect sits at worldX + 8 + 13i, and the
		// lower one is 3 pixels left and 13 pixels lower.
		int count = this.width / 13;
		if (count == 0) {
			count = 1;
		}

		for (int index = 0; index < count; ++index) {
			FadingEffect upper = new FadingEffect(this.owner, this.engine, this.worldX + 8 + index * 13,
					this.worldY + this.height / 5, this.randomInt(10), true);
			FadingEffect lower = new FadingEffect(this.owner, this.engine, this.worldX + 5 + index * 13,
					this.worldY + this.height / 5 + 13, this.randomInt(10), true);
			this.engine.addExplosion(upper);
			this.engine.addExplosion(lower);
		}

		this.hitsTaken = 0;
		this.y = this.minY;
		this.x = this.startX;
	}

	void scatter() {
		this.visible = false;
		this.dead = true;
		// One effect per 10 pixels, placed at half height with delays of 0, 3, 6 and so on, so the
		// break-up runs left to right. For example, width 35 gives 3 effects.
		int count = this.width / 10;
		if (count == 0) {
			count = 1;
		}

		for (int index = 0; index < count; ++index) {
			FadingEffect effect = new FadingEffect(this.owner, this.engine, this.worldX + index * 10,
					this.worldY + this.height / 2, index * 3, true);
			this.engine.addExplosion(effect);
		}

		this.hitsTaken = 0;
		this.y = this.minY;
		this.x = this.startX;
	}

	/**
	 * The comparisons are inclusive, so rectangles that only touch at an edge count as
	 * overlapping. For example, a range starting at 0 with length 10 overlaps one starting at 10.
	 */
	private static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return rangesOverlap(x1, w1, x2, w2) && rangesOverlap(y1, h1, y2, h2);
	}

	private static boolean rangesOverlap(int start1, int length1, int start2, int length2) {
		if (start1 <= start2) {
			if (start1 + length1 >= start2) {
				return true;
			}
		} else if (start1 <= start2 + length2) {
			return true;
		}

		return false;
	}

	private int randomInt(int bound) {
		if (bound <= 0) {
			bound = 1;
		}

		// Shifting left and then right without sign extension clears the sign bit, so the
		// remainder falls between 0 and bound - 1. A bound of zero or less becomes 1 and always
		// gives 0.
		return (this.random.nextInt() << 1 >>> 1) % bound;
	}

	/**
	 * Returns the world position, not the screen x held in the field x.
	 */
	public int getX() {
		return this.worldX;
	}

	public int getY() {
		return this.worldY;
	}

	public int getLevel() {
		return this.level;
	}
}
