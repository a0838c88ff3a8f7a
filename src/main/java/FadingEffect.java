/*
 * Shows a three-stage puff after an optional delay: update() ages the effect and counts down the
 * delay, and paint() picks a small, medium or large image by age, then clears alive once age
 * passes 6. Positions are treated as world coordinates when relativeToCamera is set, and as screen
 * coordinates otherwise.
 */
import javax.microedition.lcdui.Graphics;

class FadingEffect extends ListItem {
	private final SeaBattle engine;
	protected final Sub owner;
	private int worldX;
	private int worldY;
	private int age;
	private boolean alive;
	private int delay;
	private boolean relativeToCamera;

	FadingEffect(Sub owner, SeaBattle engine, int worldX, int worldY, int delay, boolean relativeToCamera) {
		this.engine = engine;
		this.owner = owner;
		this.worldX = worldX;
		this.worldY = worldY;
		this.age = 0;
		this.delay = delay;
		this.alive = true;
		this.relativeToCamera = relativeToCamera;
	}

	public void update() {
		++this.age;
		// age is set back to 0 on the tick the delay reaches zero, so the stages are timed from
		// the end of the delay. For example, with delay 3, age is 0 after the third update.
		if (this.delay > 0) {
			--this.delay;
			if (this.delay == 0) {
				this.age = 0;
			}
		}

	}

	boolean isAlive() {
		return this.alive;
	}

	/**
	 * alive is cleared only here, so an effect that is never painted never expires.
	 */
	public void paint(Graphics graphics) {
		if (this.delay == 0) {
			int anchor = Graphics.HCENTER | Graphics.VCENTER;
			if (this.age > 6) {
				this.alive = false;
			} else {
				int drawX = this.worldX;
				int drawY = this.worldY;
				if (this.relativeToCamera) {
					drawX -= this.engine.cameraX;
					drawY -= this.engine.cameraY;
				}

				// Ages 0 to 2 draw the small puff, 3 to 4 the medium one, and 5 to 6 the large
				// one.
				if (this.age > 4) {
					graphics.drawImage(this.owner.resources.puffLarge, drawX, drawY, anchor);
				} else if (this.age > 2) {
					graphics.drawImage(this.owner.resources.puffMedium, drawX, drawY, anchor);
				} else {
					graphics.drawImage(this.owner.resources.puffSmall, drawX, drawY, anchor);
				}
			}

		}
	}
}
