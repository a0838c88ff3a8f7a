/*
 * Runs a short-lived effect that also acts as a projectile: its type fixes its damage, the frame
 * on which it becomes active and the images it draws, and its variant picks a pellet layout or a
 * wreck tile. update() counts frames, sets active at a frame that depends on the type, stops
 * movement at frame duration, moves in world coordinates and recomputes screen coordinates from
 * the camera. paint() chooses images by comparing frames with duration, and when the last phase
 * ends it sets alive to true and active to false. Leaving the canvas in update() ends the sprite
 * the same way. When needsRedraw is set, paint() ends it at once with a smoke image or a
 * FadingEffect.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

class EffectSprite extends Projectile {
	private int frames;
	private int duration;
	private int type;
	private int variant;
	private static final Random random = new Random();

	/**
	 * Both flags start false, so the sprite only becomes active when update() reaches the frame
	 * its type uses.
	 */
	EffectSprite(Sub owner, SeaBattle game, int worldX, int worldY, int minX, int areaWidth, int minY, int areaHeight,
			int dx, int dy, short kind, int duration, int type, int variant) {
		super(owner, game, worldX, worldY, minX, areaWidth, minY, areaHeight, dx, dy, kind);
		this.type = type;
		// Types 1 and 2 deal 40, type 4 deals 30, and every other type deals 3.
		if (this.type == 1) {
			this.damage = 40;
		} else if (this.type == 2) {
			this.damage = 40;
		} else if (this.type == 4) {
			this.damage = 30;
		} else {
			this.damage = 3;
		}

		this.active = false;
		this.alive = false;
		this.duration = duration;
		this.frames = 0;
		this.variant = variant;
	}

	void paint(Graphics graphics) {
		int anchor = Graphics.TOP | Graphics.LEFT;
		// The normal branch draws the current phase for types 1 to 4; any other type draws nothing
		// here and only ends by leaving the canvas.
		if (!this.needsRedraw) {
			// Type 1 shows the warning image up to frame duration, a small flash for three frames
			// and a large flash for three more. For example, with duration 10: frames 11 to 13
			// show the small flash, 14 to 16 the large flash, and frame 17 ends the sprite.
			if (this.type == 1) {
				if (this.frames > this.duration) {
					if (this.frames <= this.duration + 3) {
						graphics.drawImage(this.owner.resources.smallFlash, this.screenX, this.screenY, anchor);
					} else if (this.frames <= this.duration + 6) {
						graphics.drawImage(this.owner.resources.largeFlash, this.screenX, this.screenY, anchor);
					} else {
						this.alive = true;
						this.active = false;
					}
				} else {
					graphics.drawImage(this.owner.resources.warning, this.screenX, this.screenY, anchor);
				}
			}

			if (this.type == 2) {
				// While frames is below 4, a 4x4 square is drawn centred on the screen position
				// instead of the pellet images.
				if (this.frames < 4) {
					graphics.setColor(0xDDCCAA);
					graphics.fillRect(this.screenX - 2, this.screenY - 2, 4, 4);
				} else if (this.frames <= this.duration) {
					graphics.drawImage(this.owner.resources.pellet, this.screenX - 2, this.screenY, anchor);
					// Each variant pair sets how the three pellets are laid out: 1 and 5 stack
					// them vertically, 3 and 7 line them up horizontally, 2 and 6 run one
					// diagonal, and any other variant runs the other diagonal.
					if (this.variant == 1 || this.variant == 5) {
						graphics.drawImage(this.owner.resources.pellet, this.screenX - 2, this.screenY - 4, anchor);
						graphics.drawImage(this.owner.resources.pellet, this.screenX - 2, this.screenY + 4, anchor);
					} else if (this.variant == 3 || this.variant == 7) {
						graphics.drawImage(this.owner.resources.pellet, this.screenX - 6, this.screenY, anchor);
						graphics.drawImage(this.owner.resources.pellet, this.screenX + 2, this.screenY, anchor);
					} else if (this.variant == 2 || this.variant == 6) {
						graphics.drawImage(this.owner.resources.pellet, this.screenX + 1, this.screenY - 3, anchor);
						graphics.drawImage(this.owner.resources.pellet, this.screenX - 5, this.screenY + 3, anchor);
					} else {
						graphics.drawImage(this.owner.resources.pellet, this.screenX - 5, this.screenY - 3, anchor);
						graphics.drawImage(this.owner.resources.pellet, this.screenX + 1, this.screenY + 3, anchor);
					}
				} else if (this.frames <= this.duration + 2) {
					graphics.drawImage(this.owner.resources.largeFlash, this.screenX - 2, this.screenY - 2, anchor);
				} else if (this.frames <= this.duration + 4) {
					graphics.drawImage(this.owner.resources.smallFlash, this.screenX - 3, this.screenY - 3, anchor);
				} else if (this.frames <= this.duration + 6) {
					graphics.drawImage(this.owner.resources.largeFlash, this.screenX - 3, this.screenY - 2, anchor);
				} else {
					this.alive = true;
					this.active = false;
				}
			}

			// Type 3 shows a puff until duration, then a spark for three frames, then ends.
			if (this.type == 3) {
				if (this.frames > this.duration) {
					if (this.frames <= this.duration + 3) {
						graphics.drawImage(this.owner.resources.spark, this.screenX - 2, this.screenY - 2, anchor);
					} else {
						this.alive = true;
						this.active = false;
					}
				} else {
					graphics.drawImage(this.owner.resources.puff, this.screenX, this.screenY, anchor);
				}
			}

			// Type 4 draws a wreck tile until duration, then large, small and large flashes of two
			// frames each.
			if (this.type == 4) {
				if (this.frames > this.duration) {
					if (this.frames <= this.duration + 2) {
						graphics.drawImage(this.owner.resources.largeFlash, this.screenX, this.screenY, anchor);
					} else if (this.frames <= this.duration + 4) {
						graphics.drawImage(this.owner.resources.smallFlash, this.screenX, this.screenY, anchor);
					} else if (this.frames <= this.duration + 6) {
						graphics.drawImage(this.owner.resources.largeFlash, this.screenX, this.screenY, anchor);
					} else {
						this.alive = true;
						this.active = false;
					}
				} else {
					// tile bounds inside the wreck image for each variant
					byte clipLeft = 0;
					byte clipRight = 3;
					byte clipTop = 0;
					byte clipBottom = 8;
					// Any variant outside 1 to 8 keeps the initial bounds of 0..3 by 0..8.
					switch (this.variant) {
					case 1:
						clipLeft = 0;
						clipRight = 2;
						clipTop = 0;
						clipBottom = 8;
						break;
					case 2:
						clipLeft = 22;
						clipRight = 28;
						clipTop = 1;
						clipBottom = 7;
						break;
					case 3:
						clipLeft = 6;
						clipRight = 14;
						clipTop = 0;
						clipBottom = 2;
						break;
					case 4:
						clipLeft = 36;
						clipRight = 42;
						clipTop = 1;
						clipBottom = 7;
						break;
					case 5:
						clipLeft = 3;
						clipRight = 5;
						clipTop = 0;
						clipBottom = 8;
						break;
					case 6:
						clipLeft = 15;
						clipRight = 21;
						clipTop = 1;
						clipBottom = 7;
						break;
					case 7:
						clipLeft = 6;
						clipRight = 14;
						clipTop = 6;
						clipBottom = 8;
						break;
					case 8:
						clipLeft = 29;
						clipRight = 35;
						clipTop = 1;
						clipBottom = 7;
					}

					// The clip is the tile's size, and the image is shifted left and up by the
					// tile's origin, so only that tile appears at the screen position. For
					// example, variant 2 gives a 6x6 clip, and the image is drawn at screenX - 22,
					// screenY - 1.
					graphics.setClip(this.screenX, this.screenY, clipRight - clipLeft, clipBottom - clipTop);
					graphics.drawImage(this.owner.resources.wreckTile, this.screenX - clipLeft, this.screenY - clipTop, anchor);
					// The clip is restored to the whole canvas so that later drawing in this frame
					// is not cut to the tile.
					graphics.setClip(0, 0, this.game.canvasWidth, this.game.canvasHeight);
				}
			}
		} else {
			if (this.type == 3) {
				graphics.drawImage(this.owner.resources.crashSmoke, this.screenX, this.screenY, anchor);
			} else {
				int effectX = this.screenX;
				int effectY = this.screenY;
				// Type 2 positions are the pellet's top-left corner, so the burst is moved 5
				// pixels right and down.
				if (this.type == 2) {
					effectX = this.screenX + 5;
					effectY = this.screenY + 5;
				}

				// With delay 0 and relativeToCamera false, the effect starts on its next paint at
				// these screen coordinates and does not follow later camera moves.
				FadingEffect effect = new FadingEffect(this.owner, this.game, effectX, effectY, 0, false);
				this.game.addExplosion(effect);
			}

			// Clearing the flag and ending the sprite in the same call means this branch runs only
			// once.
			this.needsRedraw = false;
			this.alive = true;
			this.active = false;
		}

	}

	void update() {
		// The counter advances before the checks, and each threshold is tested with ==, so each
		// one fires on exactly one tick.
		++this.frames;
		if (this.type == 1) {
			// Type 1 stays inactive while it moves during the warning phase, then becomes active
			// and stops when frames reaches duration.
			if (this.frames == this.duration) {
				this.active = true;
				this.velocityX = 0;
				this.velocityY = 0;
			}
		} else if (this.type == 2) {
			// Types 2, 3 and 4 become active on frame 3 and stop moving when frames reaches
			// duration.
			if (this.frames == 3) {
				this.active = true;
			}

			if (this.frames == this.duration) {
				this.velocityX = 0;
				this.velocityY = 0;
			}
		} else if (this.type == 3 || this.type == 4) {
			if (this.frames == 3) {
				this.active = true;
			}

			if (this.frames == this.duration) {
				this.velocityX = 0;
				this.velocityY = 0;
			}
		} else {
			// Any other type is active from its first update.
			this.active = true;
		}

		this.worldX += this.velocityX;
		this.worldY += this.velocityY;
		// Screen coordinates are derived from the world position after the move, so paint() uses
		// this tick's camera.
		this.screenX = this.worldX - this.game.cameraX;
		this.screenY = this.worldY - this.game.cameraY;
		// The sprite ends as soon as its rectangle no longer meets the canvas, even in the middle
		// of an animation.
		if (!overlaps(this.screenX, this.screenY, this.width, this.height, 0, 0, this.game.canvasWidth,
				this.game.canvasHeight)) {
			this.alive = true;
			this.active = false;
		}

	}
}
