/*
 * Runs a scrolling sea battle on a 300-pixel-capped canvas. A thread started by startThread loops
 * in run, calling update about 25 times a second and then repainting. The screen shows a
 * fixed-size window (cameraX, cameraY) onto a world eight canvases wide and tall. update moves the
 * camera from the player's direction and speed, advances the three linked queues of effects and
 * resolves hits and boat contacts. paint draws either the game or a text screen. renderGame also
 * advances the wave sequence, so waves progress only while frames are painted and the game is not
 * over.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//
// Class that defines the actual game
//
class SeaBattle implements Runnable
{
	// static small font
	private static final Font smallFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
	// rectangle of the screen to be used
	private final int panelWidth;
	private final int panelHeight;
	protected final int canvasWidth;
	protected final int canvasHeight;
	// reference to the controlling object
	private final Sub owner;
	private final TextTable strings;
	private final Canvas canvas;  //Main Canvas
	// enemies  - enemy turret vector
	public Vector enemies;
	/**
	 * Holds SmallBoat objects: type 1 refuels the player and other types open the ammo menu on
	 * contact.
	 */
	public Vector boats;
	public Tank player;   //player
	private Random random;
	// the current wave
	public int stage=0;
	// game elements
	private LinkedQueue shots;
	private LinkedQueue explosions;
	private LinkedQueue flashes;
	// sound player reference
	private final SoundPlayer sound;
	// debugging
	private int frameCount=0;
	private long startTime=0;
	private int timer=0;
	// thread stuff
	private volatile Thread thread = null;
	private boolean started = false;
	private volatile boolean paused = false;
	/**
	 * endTimer counts update ticks after gameOver is set: at 25 the end screen replaces the last
	 * frame, and at 750 the loop is stopped.
	 */
	private boolean gameOver = false;
	private int endTimer = 0;
	// score
	private int score = 0;
	/**
	 * While waveClearing is true, waveTimer counts down once per painted frame from 160 through
	 * the between-wave sequence in updateWaveTransition.
	 */
	private boolean waveClearing = false;
	private int waveTimer = 0;
	private short flag = 0;
	/**
	 * Pixel offsets of the tiled water image on screen. update moves them with the camera, and
	 * drawWater wraps them.
	 */
	public int  scrollX = 0;
	public int  scrollY = 0;
	/**
	 * Dimensions of the whole pre-tiled water image built in layoutEntities, not of a single tile.
	 */
	private int tileWidth;
	private int tileHeight;
	//battlefield size values
	public int worldWidth;
	private int worldHeight;
	/**
	 * World coordinates of the top-left corner of the visible window.
	 */
	public int cameraX;
	public int cameraY;
	// sound options
	public boolean soundOn;
	public boolean vibrationOn;
	private int maxHealth=14;
	private int maxFuel=21;
	private int barWidth=148;
	private int barLimit=161+5;

	/**
	 * Counts unpaused update ticks; its parity makes the half-speed movement rates step only on
	 * even ticks.
	 */
	private int tick=0;
	/**
	 * While fuel is low, cycles 17 down to 1 in update; renderGame shows the alarm icon above 8
	 * and beeps at 15.
	 */
	public short alarmTimer=0;
	/**
	 * While true, update skips the world simulation and only updates the player.
	 */
	public boolean ammoMenuVisible;
	public short ammoChoice;
	/**
	 * Cleared when the ammo menu opens and set again only once the player touches no ammo boat, so
	 * one contact opens the menu just once.
	 */
	private boolean ammoLatch;
	
	/**
	 * Minimap geometry computed at the end of layoutEntities: world coordinates are divided by
	 * gridCols and gridRows to land on the minimap.
	 */
	int cellWidth;
	int cellHeight;
	int gridCols;
	int gridRows;
	int minimapWidth;
	int minimapHeight;
	
	private int cooldown = 187;
	
	// constructor
	SeaBattle(Sub app, TextTable st, SoundPlayer sp, Canvas c)
	{
		owner = app;
		strings = st;
		canvas = c;
		sound = sp;
		enemies = new Vector();
		boats = new Vector();
		ammoMenuVisible=false;
		ammoChoice=1;
		ammoLatch=true;
	
		// The lists must exist before layoutEntities, which the constructor calls last, fills
		// enemies and boats.
		random = new Random();
		shots = new LinkedQueue();
		explosions = new LinkedQueue();
		flashes = new LinkedQueue();
		// check sound options
		soundOn = Settings.isSoundOn();
		vibrationOn = Settings.isVibrationOn();
		// compute display rectangle
		canvasWidth = (c.getWidth() < 300 ? c.getWidth() : 300);
		canvasHeight = (c.getHeight() < 300 ? c.getHeight() : 300);
		panelWidth = canvasWidth;
		panelHeight = canvasHeight;
		// finally, build the player
		player = new Tank(app,
				     	this,    // game engine
				     	4,
				     	0,0,	   // x start, y start
				     	panelWidth,panelHeight); // x and y range

		// lay down the players around the screen
		layoutEntities(true);
		
	}
	
	
	

	/**
	 * Fills the area blue, insets a black panel by 3 pixels and outlines it 2 pixels further in
	 * with the resource border colour. The menu flag does not change the output.
	 */
	public void drawBackground(Graphics g, boolean menu) {
	    g.setColor(0x003399);
	    g.fillRect(0, 0, canvasWidth, canvasHeight);
	    g.setColor(0x000000);
	    int bx = 3,  by = 3;
	    int bw = canvasWidth - 6,  bh = canvasHeight - 6;
	    g.fillRect(bx, by, bw, bh);
	    g.setColor(owner.resources.borderColor);
	    g.drawRect(bx + 2, by + 2, bw - 4, bh - 4);
	  }
	
	/**
	 * Needs minimapWidth and minimapHeight, which are set just before layoutEntities calls this.
	 * It stores a filled and outlined image of that size in the shared resources.
	 */
	private void buildMinimap()
	{
		owner.resources.minimapImage=null;
		Image minimapImage = Image.createImage(minimapWidth, minimapHeight);
	    Graphics iGraphics = minimapImage.getGraphics();
	    iGraphics.setColor(0x00338F);
	    iGraphics.fillRect(0, 0, minimapWidth,  minimapHeight);
	    iGraphics.setColor(0xFFFFFF);
	    iGraphics.drawRect(0, 0, minimapWidth,  minimapHeight);
	    owner.resources.minimapImage = minimapImage;
	    minimapImage=null;
	}
	
	/**
	 * With newWave true, builds the water image, world size, camera and all 40 turrets and 6
	 * boats. With false, it reuses them, giving each a new random position and alive state for the
	 * current stage. It calls System.gc() first to free memory before allocating the large water
	 * image.
	 */
	private void layoutEntities(boolean newWave)
	{
		System.gc();
		//create scrolling water
	
		if(newWave==true){
		owner.resources.waterImage=null;
		//Creating the water image
		   Image tempIm = null;
		    try {
		      tempIm = Image.createImage("/tile2.png");
		    }
		    catch (IOException ex) {tempIm = null;}
		    
		    int w = tempIm.getWidth();
		    int h = tempIm.getHeight();
		    //Creating Background
		    int x = 0, y = 0;
		    int bgWidth = 0,
		        bgHeight = 0;
		    // One extra tile each way makes the image larger than the screen, so scrolling never
		    // exposes an edge. For example, a 240-pixel width with 16-pixel tiles gives 16 tiles,
		    // or 256 pixels.
		    bgHeight = canvasHeight / h + 1;
		    bgWidth = canvasWidth / w + 1;
		    //Creating the background image	    
		    Image bg = Image.createImage(bgWidth * w, bgHeight * h);
		    Graphics gr = bg.getGraphics();
		    for (x = 0; x < bgWidth * w; x += w) {
		      for (y = 0; y < bgHeight * h; y += h) {
		        gr.setClip(x, y, w, h);
		        gr.drawImage(tempIm, x, y,Graphics.TOP | Graphics.LEFT);
		      }
		    }
		    // Resetting the clip matters because the tiling loop left it on the last tile.
		    gr.setClip(0, 0, canvasWidth, canvasHeight);
		    tempIm = null;
		    gr = null;
		    owner.resources.waterImage = bg;
		    //END Creating the background
				
		tileWidth = owner.resources.waterImage.getWidth();
	     tileHeight = owner.resources.waterImage.getHeight();
	    
		//battlefield is 8 times the screen size
		 scrollY = canvasHeight-tileHeight;
		 scrollX = canvasWidth-tileWidth;
		 
		 worldWidth = 8*canvasWidth;
		 worldHeight = 8*canvasHeight;
	
		// camera starts centered on the battlefield
		cameraX = worldWidth/2-canvasWidth/2;
		cameraY = worldHeight/2-canvasHeight/2;


				
		// build 40 enemy turrets, only the first ones of the wave are alive
		for(int i=0; i<40; i++){
			// Positions keep at least 85 pixels horizontally and 90 vertically from the world
			// edges. Levels cycle 1,2,3,4 by index.
			EnemyTurret t = new EnemyTurret(owner,
										 this,
										 randomInt(worldWidth-170)+85,
										 randomInt(worldHeight-180)+90,
										 0,
										 worldWidth,
										 0,worldHeight,
										 0,0);
			//set level
			int val = i % 4+1;
			t.setLevel(val);
			// set health
			if(i<(10+stage*4))
			t.setAlive(true);
			
			else
			t.setAlive(false);
			
			enemies.addElement(t);
		}
		
		for(int i=0; i<6; i++){
			// Types alternate 1,2 by index, so three of the six boats refuel and three open the
			// ammo menu.
			SmallBoat b = new SmallBoat(owner, this, 
							randomInt(worldWidth - 190) + 95,
							randomInt(worldHeight - 220) + 110,
							(i % 2)+1);
			boats.addElement(b);
			// Alive boats are the first 6 - stage, but never fewer than two: stage 0 keeps all 6,
			// stage 3 keeps 3, stage 5 keeps 2.
			if(i<(6-stage)||i<2)
			b.setAlive(true);
			
			else
			b.setAlive(false);				
			}
		}
		else{ for (int i=0; i<enemies.size(); i++){
			EnemyTurret k = (EnemyTurret)(enemies.elementAt(i));
			//randomize her position
			k.worldX=randomInt(worldWidth-100)+50;   
			k.worldY=randomInt(worldHeight-100)+50;
			//set state to alive
			if(i<(10+stage*4)){
			k.setAlive(true);
			}
			
			else{
			k.setAlive(false);
			}
		  }
		
		 for (int i=0; i<boats.size(); i++){
			SmallBoat m = (SmallBoat)(boats.elementAt(i));
				//randomize her position
				m.posX=randomInt(worldWidth-100)+50;   
				m.posY=randomInt(worldHeight-100)+50;
	
			if(i<(6-stage)||i<2)
			m.setAlive(true);
			
			else
			m.setAlive(false);	
		}
	
		}
		//update configuration of minimap
	
		minimapWidth=canvasWidth*2/5;
		minimapHeight=minimapWidth*5/6;
		gridCols=worldWidth/minimapWidth;
		gridRows=worldHeight/minimapHeight;
		cellWidth=canvasWidth/gridCols;
		cellHeight=canvasHeight/gridRows;

		if(newWave==true)
		buildMinimap();
		
	
	}


//menu
	  void drawAmmoMenu(Graphics g) {
		  // A 94x64 pop-up centred on the play area with a title and four ammo rows 10 pixels
		  // apart starting at y + 20.
		  int w = 94; // size
		  int h = 64;
		  int x = (canvasWidth/2) -(w/2);
		  int y = (canvasHeight/2) - (h/2);
		  int anchor = Graphics.LEFT| Graphics.TOP;
		  
			    // draw the selection box
			    g.setColor(0x003399);
			    g.fillRect(x, y, w, h);
			    g.setColor(0xFFFF00);
			    g.drawRect(x + 1, y + 1, w - 2, h - 2);
			    g.setColor(0x6699EE);
			    g.drawLine(x + 6, y + 16, x + 6 + 82, y + 16);
			    // draw the selector
			    int k=(ammoChoice==1?18:
			    			ammoChoice==2?28:
			    			ammoChoice==3?38:
		    			48);
			  
			    // k places the 12-pixel black bar under the chosen row: choice 1 gives 18 and 4
			    // gives 48, two pixels above each row's text.
			    g.setColor(0x000000);
			    g.fillRect(x + 12, y + k, 78, 12);
			    
			    
			    // draw the list selections
			    g.setColor(0xFFFFFF);
			    g.drawString("Choose ammo", x + 12, y + 5, anchor);
			    g.drawString("Depth Charges", x + 14, y + 20, anchor);
			    g.drawString("Torpedos", x + 14, y + 30, anchor);
			    g.drawString("Bullets", x + 14, y + 40, anchor);
			    g.drawString("Rockets", x + 14, y + 50, anchor);
			    g.drawImage(owner.resources.ammoIcon,x + 5, y + 20, anchor);
			     // clip the digit strip to the columns of one digit (first column e to the last one)
			     int e=3;
			     // The digits strip is drawn shifted left by the first column and clipped to the
			     // digit's width. Here columns 3 to 6 are shown for torpedos, 0 to 2 for bullets
			     // and 7 to 10 for rockets, the same columns drawHud uses for weapons 2, 3 and the
			     // rest.
			     g.setClip(x + 5, y + 30, 6 - e + 1, 9);
					g.drawImage(owner.resources.ammoDigits,  x + 5-e, y + 30, Graphics.LEFT | Graphics.TOP);
					    int e1=0;
					     g.setClip(x + 5, y + 40, 2 - e1 + 1, 9);
							g.drawImage(owner.resources.ammoDigits,  x + 5-e1, y + 40, Graphics.LEFT | Graphics.TOP);
							    int e2=7;
							     g.setClip(x + 5, y + 50, 10 - e2 + 1, 9);
									g.drawImage(owner.resources.ammoDigits,  x + 5-e2, y + 50, Graphics.LEFT | Graphics.TOP);
			 // Without restoring the full clip, later drawing in the frame would be confined to
			 // the last digit cell.
			 g.setClip(0, 0, canvasWidth, canvasHeight ); //reverse clip
		  }
	  /**
	   * Draws directly on the screen in the lower-right corner, scaling world positions by
	   * gridCols and gridRows. It marks each living turret with the icon for its level and each
	   * living boat with a 2x2 box, magenta for type 1 and yellow otherwise.
	   */
	  void drawMinimap(Graphics g){
		  
			  		int screenW = canvasWidth;
			  		int screenH = canvasHeight;
			  		
			  		// minimap frame in the lower right corner
			  		g.setColor(0xFFFFFF);
			  		g.drawRect(screenW-minimapWidth,screenH-minimapHeight,minimapWidth, minimapHeight);
			  		
			  		// visible area
			  		int camX = cameraX / gridCols;
			  		int camY = cameraY / gridRows;
			  		g.drawRect(screenW-minimapWidth+camX,screenH-minimapHeight+camY, cellWidth, cellHeight);

			  		int anchor=Graphics.HCENTER | Graphics.VCENTER;
			  		 for (int i=0; i<enemies.size(); i++)
			  		{
			  			EnemyTurret s = (EnemyTurret)enemies.elementAt(i);
			  			
			  			if(!s.isDead())
						{   
			  			int shipX = s.getX() / gridCols;
			  			int shipY = s.getY() / gridRows;
			  			if(s.getLevel()==1) {
			  			g.drawImage(owner.resources.shipIcon1, screenW - minimapWidth + shipX,  screenH - minimapHeight + shipY, anchor);
			  			 }
			  			if(s.getLevel()==2) {
				  			g.drawImage(owner.resources.shipIcon2, screenW - minimapWidth + shipX,  screenH - minimapHeight + shipY, anchor);
				  			 }
			  			if(s.getLevel()==3) {
				  			g.drawImage(owner.resources.shipIcon3, screenW - minimapWidth + shipX,  screenH - minimapHeight + shipY, anchor);
				  			 }
			  			if(s.getLevel()==4) {
				  			g.drawImage(owner.resources.shipIcon4, screenW - minimapWidth + shipX,  screenH - minimapHeight + shipY, anchor);
				  			 }
						}
			  			}
			  		 for (int i=0; i<boats.size(); i++)
					{
			  			SmallBoat e = (SmallBoat)boats.elementAt(i);
			  			
			  			if(e.isAlive())
						{   
			  			int shipX = e.posX / gridCols;
			  			int shipY = e.posY / gridRows;
			  			if(e.getType()==1) {
			  				g.setColor(0xC209B7);
				  			 }
			  			else{  			
			  				g.setColor(0xFFFF00);
					  			}
			  			g.drawRect(screenW - minimapWidth + shipX, screenH - minimapHeight + shipY,2, 2);
			  			}
			  		}
}
	//delete all enemies and shots
	public void release()
	{
		// After this the lists and player are null, so it must only run once the game loop has
		// stopped; update and renderGame would dereference them. Each queue walk fetches the
		// successor before removing the current node.
		for(int i=0; i<enemies.size(); i++){
			EnemyTurret b = (EnemyTurret)(enemies.elementAt(i));
			b.dispose();
			b = null;
		}
		enemies = null;
		random = null;
		
		{
			Projectile b = (Projectile)shots.first();
			Projectile n = null;
			while(b!=null){
				n = b;
				b = (Projectile)shots.next(b);
				shots.remove(n);
				n = null;
			}
			shots = null;
		}
		{
			FadingEffect b = (FadingEffect)explosions.first();
			FadingEffect n = null;
			while(b!=null){
				n = b;
				b = (FadingEffect)explosions.next(b);
				explosions.remove(n);
				n = null;
			}
			explosions = null;
		}

		{
			Projectile b = (Projectile)flashes.first();
			Projectile n = null;
			while(b!=null){
				n = b;
				b = (Projectile)flashes.next(b);
				flashes.remove(n);
				n = null;
			}
			flashes = null;
		}
		player = null;
	}
	
	/**
	 * Empties the enemy-fire queue; used when a wave ends so leftover fire cannot hit the player
	 * during the break.
	 */
	void clearFlashes(){
		Projectile b = (Projectile)flashes.first();
		Projectile n = null;
		while(b!=null){
			n = b;
			b = (Projectile)flashes.next(b);
			flashes.remove(n);
			n = null;
		}
	}
	
	// utility functions
	private int randomInt(int upper)
	{
		// A zero or negative bound gives 1, so the result is then always 0.
		if(upper<=0) upper = 1;
		// Shifting left then logically right clears the sign bit, so the remainder is always in
		// 0..upper-1.
		return (random.nextInt()<<1>>>1)%upper;
	}
	
	/**
	 * Also true for an empty vector. isDead is the turret's own test, applied to every slot
	 * including those switched off for the wave.
	 */
	private boolean allSunk()
	{
		for(int i=0; i<enemies.size(); i++){
			boolean t = ((EnemyTurret)(enemies.elementAt(i))).isDead();
			if(!t) return false;
		}
		return true;
	}
	
	private void updateWaveTransition(Graphics g)
	{
	
		// are all enemies sunk?
		if(!waveClearing && (allSunk() || stage==0)){
			stage++;
			if(stage==6)
				clearFlashes();
			waveClearing = true;
			waveTimer = 160;
		}
		
		if(waveClearing){
			// update and draw the world
			waveTimer--;
			// The stage-1 intro draws the menu every frame and drops the timer straight to 121,
			// skipping the pause other stages show before the text.
			if(stage==1){
				renderMenu(g);
				if(waveTimer>121)
					waveTimer = 121;
			}
			// The alarm plays once per wave change here. Reaching stage 6 ends the game as a win,
			// after which renderGame stops calling this method.
			if(waveTimer==121){
				clearFlashes();
				// play sound
				if(sound.isSoundAvailable() && soundOn)
					sound.playAlarm();
				if(stage==6){
					gameOver = true;
					endTimer = 0;
				}
				waveTimer = 101;
			}
			// For stages after the first, text shows while the timer runs from 99 down to 31. At
			// 70 the player is reset, and at 30 the world is re-laid out. Stage 1 skips the
			// re-layout because the constructor already did it.
			if((waveTimer<100) && (waveTimer>30)){
				if(waveTimer==(160-90)){
					if(stage>1)
						player.reset();
				}
				if(stage>1)
					renderMenu(g);
			}else if(waveTimer==30){
				if(stage!=1)
					layoutEntities(false);
			}else if(waveTimer==0){
				waveClearing = false;
				player.fuel=player.fuelCapacity;
				player.health=31;
			}
		}
	}

	public void setAmmoLatch(boolean b)
{
	this.ammoLatch = b;
}

	void stopAlarmSound()
	{
		sound.stopIfPlaying();
	}


	// update and animator functions
	private void update()
	{
		// When the ammo menu is open only the player is updated, so enemies, effects and scrolling
		// freeze while a choice is made.
		if(ammoMenuVisible==false){ //so the game isnt going while something is selected e.g.ammo type
		tick+=1;
		// scroll amount depends on the player's direction and speed
		int shiftX=0;int shiftY=0;
		// Direction 1..8 picks the axis and speed the rate: 4 is 2 px per tick, 3
		// alternates 1 and 2 px, 2 is 1 px, and 1 is 1 px on even ticks only. Negative speeds
		// move backwards at the slower rates. Any other speed gives no scroll.
		if(player.direction==1){
		// Example: speed 3 moves 1 pixel on odd ticks and 2 on even ticks, averaging 1.5 pixels
		// per tick.
		if(player.speed==4) shiftY+=2;
		else if(player.speed==3) {shiftY++;if(tick%2==0) shiftY++;}
		else if(player.speed==2) shiftY++;
		else if(player.speed==1) {if(tick%2==0) shiftY++;}
		else if(player.speed==-2) shiftY--;
		else if(player.speed==-1) {if(tick%2==0) shiftY--;}			
			}
		if(player.direction==5){
			if(player.speed==4) shiftY-=2;
			else if(player.speed==3) {shiftY--;if(tick%2==0) shiftY--;}
			else if(player.speed==2) shiftY--;
			else if(player.speed>0) {if(tick%2==0) shiftY--;}
			else if(player.speed==-2) shiftY++;
			else if(player.speed==-1) {if(tick%2==0) shiftY++;}			
				}	
		if(player.direction==7){
			if(player.speed==4) shiftX+=2;
			else if(player.speed==3) {shiftX++;if(tick%2==0) shiftX++;}
			else if(player.speed==2) shiftX++;
			else if(player.speed==1) {if(tick%2==0) shiftX++;}
			else if(player.speed==-2) shiftX--;
			else if(player.speed==-1) {if(tick%2==0) shiftX--;}			
				}	

		if(player.direction==3){
			if(player.speed==4) shiftX-=2;
			else if(player.speed==3) {shiftX--;if(tick%2==0) shiftX--;}
			else if(player.speed==2) shiftX--;
			else if(player.speed==1) {if(tick%2==0) shiftX--;}
			else if(player.speed==-2) shiftX++;
			else if(player.speed==-1) {if(tick%2==0) shiftX++;}			
				}
		if(player.direction==2){
			if(player.speed==4)  {shiftX-=2;shiftY+=2;}
			else if(player.speed==3) {shiftX--;shiftY++;if(tick%2==0) {shiftX--;shiftY++;}}
			else if(player.speed==2)  {shiftX--;shiftY++;}
			else if(player.speed==1) {if(tick%2==0) {shiftX--;shiftY++;}}
			else if(player.speed==-2)  {shiftX++;shiftY--;}
			else if(player.speed==-1) {if(tick%2==0){shiftX++;shiftY--;}}			
				}
		if(player.direction==4){
			if(player.speed==4)  {shiftX-=2;shiftY-=2;}
			else if(player.speed==3) {shiftX--;shiftY--;if(tick%2==0) {shiftX--;shiftY--;}}
			else if(player.speed==2) {shiftX--;shiftY--;}
			else if(player.speed==1) {if(tick%2==0) {shiftX--;shiftY--;}}
			else if(player.speed==-2) {  shiftX++;shiftY++;}
			else if(player.speed==-1) {if(tick%2==0) {shiftX++;shiftY++;}}
				}
		
		if(player.direction==8){
			if(player.speed==4)  {shiftX+=2;shiftY+=2;}
			else if(player.speed==3) {shiftX++;shiftY++;if(tick%2==0) {shiftX++;shiftY++;}}
			else if(player.speed==2) {shiftX++;shiftY++;}
			else if(player.speed==1) {if(tick%2==0) {shiftX++;shiftY++;}}
			else if(player.speed==-2) {shiftX--;shiftY--;}
			else if(player.speed==-1) {if(tick%2==0) {shiftX--;shiftY--;}}
				}	
		if(player.direction==6){
			if(player.speed==4)  {shiftX+=2;shiftY-=2;}
			else if(player.speed==3) {shiftX++;shiftY--;if(tick%2==0) {shiftX++;shiftY--;}}
			else if(player.speed==2) {shiftX++;shiftY--;}
			else if(player.speed==1) {if(tick%2==0) {shiftX++;shiftY--;}}
			else if(player.speed==-2) {shiftX--;shiftY++;}
			else if(player.speed==-1) {if(tick%2==0) {shiftX--;shiftY++;}}
				}
		
		
		// The camera moves opposite to the shift and the water offset with it, so the scene slides
		// under a screen-fixed player. A positive shift applies only while cameraX exceeds it, for
		// example cameraX 3 with shift 2 gives 1, but cameraX 2 stays. A negative shift stops once
		// the window's right edge reaches worldWidth.
		if(shiftX>0){
		if(cameraX>shiftX){
			cameraX -= shiftX;
			scrollX += shiftX;
		}
		}
		else if(shiftX<0){
		if(cameraX+canvasWidth<worldWidth) {
			cameraX -= shiftX;
			scrollX += shiftX;
		}
		}

		if(shiftY>0){
				if(cameraY>shiftY){
					cameraY -= shiftY;
					scrollY += shiftY;
				}
				}
				else if(shiftY<0){
				if(cameraY+canvasHeight<worldHeight) {
					cameraY -= shiftY;
					scrollY += shiftY;
				}
				}
		
		//game over?
		if(gameOver){
			if(endTimer<750){
				endTimer++;
				if(sound.isSoundAvailable() && endTimer==25 && soundOn){
					sound.playPowerUp(false);
				}
			}else
				stopThread();
		}else if(player.getLives()==0){
			gameOver = true;
			endTimer = 0;
		}
		
		if(cooldown>0) cooldown--;
		
		player.update();
		// update shots
		{
			// Each shot is advanced first, and the successor is taken before the current one may
			// be removed.
			Projectile t = (Projectile)shots.first();
			Projectile n = null;
			while(t!=null){
				t.update();
				n = t;
				t = (Projectile)shots.next(t);
				if(!n.isActive() && n.isAlive())
					shots.remove(n);
			}
		}
		// update flashes
		{
			Projectile t = (Projectile)flashes.first();
			Projectile n = null;
			while(t!=null){
				t.update();
				n = t;
				t = (Projectile)flashes.next(t);
				if(!n.isActive() && n.isAlive())
					flashes.remove(n);
			}
		}
		// update explosions
		{
			FadingEffect t = (FadingEffect)explosions.first();
			FadingEffect n = null;
			while(t!=null){
				t.update();
				n = t;
				t = (FadingEffect)explosions.next(t);
				if(!n.isAlive())
					explosions.remove(n);
			}
		}

		//alarm display
		if(player.fuel<(player.fuelCapacity/4)){
			if(alarmTimer==0){
				alarmTimer = 17;
			}
			if(alarmTimer>1)
				alarmTimer--;
			else{
				alarmTimer = 17;
			}
		}
		
		// check player hits
		for(Projectile b = (Projectile)flashes.first();
						b!=null;
						b = (Projectile)flashes.next(b)){
			// A hit costs health only when the player is not respawning. The flash is deactivated
			// regardless, so it cannot hit again.
			if(player.collidesWithShot(b)){
				// explode
				if(!player.isRespawning() && player.loseHealth()){
					if(soundOn) sound.playExplosion(1);
					if(vibrationOn)	sound.vibrate();
					
					addExplosion(new FadingEffect(owner,
										this,
										player.getCenterX(),
										player.getCenterY(),
										0,false));
								
				}
				b.deactivate();
			}
		}
		
		
		// update boats
		boolean onAmmoPlatform=false;
		// onAmmoPlatform records whether any non-type-1 boat touches the
		// player this tick.
		for (int i=0; i<boats.size(); i++) 
				{
				SmallBoat o  = (SmallBoat)(boats.elementAt(i));
				o.update();
				// A type-1 boat refills fuel and, if the alarm was running, clears it and stops
				// its sound.
				if(player.collidesWithItem(o)){
					if(o.getType()==1)
					{
					player.fuel=player.fuelCapacity;
						if(alarmTimer>0){
							alarmTimer = 0;
							if(soundOn) sound.stopIfPlaying();
						}
					}
					else{  //for enemy fleet
					onAmmoPlatform=true;
					if(ammoLatch){
					ammoMenuVisible = true;
					ammoChoice = 1;
					ammoLatch = false;
					}
					}
		}
		}
		// Re-arms the menu only after the player has left every ammo boat.
		if(onAmmoPlatform==false){
			ammoLatch=true;
		}

		for(int i=0; i<enemies.size(); i++){
			boolean lastEnemy=false;
			int turretsLeft=0;
			// lastEnemy marks the last vector slot, not the last living turret; it only selects
			// the hit sound.
			if(i ==enemies.size()-1){
				lastEnemy=true;
			}
			else{
				lastEnemy=false;
			}
			EnemyTurret k = (EnemyTurret)(enemies.elementAt(i));
			k.update();
			// check player hits
			for(Projectile b = (Projectile)shots.first();
							b!=null;
							b = (Projectile)shots.next(b)){
				// Each hit scores 2 and a kill adds 5 times the turret's max hits; for example, a
				// 3-hit turret's final shot scores 2 + 15 = 17. Checking isActive stops one shot
				// from hitting several turrets in the same tick.
				if(b.isActive() && k.hitBy(b)){
					// score points
					score += 2;
					if(k.isDestroyed()){
						score += 5*k.getMaxHits();
						if(soundOn){
							if(lastEnemy)
							sound.playHit(2);
							else{
							sound.playHit(1);
							}
						}
					}
					b.deactivate();
								
				}
			}
		}
		
		
		
		}
		else
		{
		player.update();
		}
	}
	
	/**
	 * Shows the game frame, or the end screen once game over has lasted 25 ticks.
	 */
	public void paint(Graphics g)
	{
		// check the state of the game
		if(gameOver){
			// The last game frame stays visible for 25 ticks after game over.
			if(endTimer<25)
				renderGame(g);
			else
				renderMenu(g);
		}else
			renderGame(g);
	}

	
	/**
	 * Draws the HUD in the bottom-left corner: fuel and health icons, clipped bar segments, spare
	 * lives and the current weapon's ammo.
	 */
	private void drawHud(Graphics g){
		 int anchor = Graphics.BOTTOM | Graphics.LEFT;
		//draw fuel and hud icons

		  g.drawImage(owner.resources.hudFuelIcon, 1, canvasHeight-13, anchor);
		 
		  g.drawImage(owner.resources.hudHealthIcon, 1, canvasHeight-5, anchor);
		  g.drawImage(owner.resources.hudAmmoIcon, 1+32, canvasHeight-13, anchor);
		
			// Filled bars
		  // health bar
	    int a = 0;
	    // The bar image is revealed through a clip health + 1 pixels wide, so health 31 shows 32
	    // pixels.
	    int healthWidth = player.health;
	    // clip area

	    g.setClip(1, canvasHeight-13, healthWidth - a + 1, 4);	  
	    g.drawImage(owner.resources.barImage,  1-a, canvasHeight-10, anchor);
	   
	    // fuel bar
	    int c = (player.fuelCapacity/31);
	    int fuelWidth = (player.fuel/c);
	    // clip area

	    g.setClip(1, canvasHeight-5, fuelWidth - a+ 1, 4);
	    // draw the bar
	    g.drawImage(owner.resources.barImage,  1-a, canvasHeight-2, anchor);
	    g.setClip(0, 0, canvasWidth, canvasHeight );//reset clip
	    // remaining lives
	    for (short i=0; i<player.getLives()-1; i++){
	    	 int q=((owner.resources.lifeIcon.getWidth()+1));
			  g.drawImage(owner.resources.lifeIcon, 1+(i*q), canvasHeight-18, anchor);
		  }
	    g.setFont(smallFont);
	    g.setColor(0xFFFFFF);

	    // Weapon 1 uses its own icon; the others show a slice of the digits strip, selected by the
	    // switch below, then the ammo count.
	    if(player.weapon==1){
	    	
	    	String update = ":" + player.ammo;
	    	  g.drawImage(owner.resources.ammoIcon, 33, canvasHeight-1, anchor);
	    	g.drawString(update, 33 + 5, canvasHeight-1, anchor);
	    	}
	    	else{
	        int q = 0;
	        // n: first column of the weapon's digit, e: its last column
	        int n=0, e=0;
	        switch (player.weapon){
	        case 2: n=3; e=6; break;
	        case 3: n=0; e=2; break;
	        default:
	            n=7; e=10; break;
	        }
	        // clip area

	        g.setClip(33 + q, q+canvasHeight-9, e - n+1, 8);
	          // draw the number
	          g.drawImage(owner.resources.ammoDigits, 33 + q - n, q+canvasHeight-1, anchor);
	        g.setClip(0, 0, canvasWidth, canvasHeight );
	    	
	    	String update = ":" + player.ammo;
	    	g.drawString(update, 33 + 5, canvasHeight-1, anchor);
	    	}
	}

	/**
	 * The water image is larger than the screen. Offsets are first wrapped into a one-image
	 * window, then copies are drawn at the offset and one image width and height before it. An
	 * offset that reached the screen edge is pulled back by one image so it stays in range next
	 * frame.
	 */
	private void drawWater(Graphics g){
		// wrap the scroll offsets so the tiled water always covers the screen
		  if(scrollY <= canvasHeight - tileHeight){
			  scrollY += tileHeight;
		  }
		  if (scrollX <= canvasWidth - tileWidth){
			  scrollX += tileWidth;
		  }
		    if(scrollY >= canvasHeight) {
		      if (scrollX >= canvasWidth) {
		        g.drawImage(owner.resources.waterImage, scrollX - tileWidth, scrollY - tileHeight, Graphics.TOP | Graphics.LEFT);
		        scrollX -= tileWidth;
		      }
		      else if (scrollX >= 0) {
		        g.drawImage(owner.resources.waterImage, scrollX - tileWidth, scrollY - tileHeight, Graphics.TOP | Graphics.LEFT);
		      }
		      g.drawImage(owner.resources.waterImage, scrollX, scrollY - tileHeight, Graphics.TOP | Graphics.LEFT);

		      scrollY -= tileHeight;
		    }
		    else if(scrollY >= 0) {
		      if (scrollX >= canvasWidth) {
		        g.drawImage(owner.resources.waterImage, scrollX - tileWidth, scrollY - tileHeight, Graphics.TOP | Graphics.LEFT);
		        scrollX -= tileWidth;
		      }
		      else if (scrollX >= 0) {
		        g.drawImage(owner.resources.waterImage, scrollX - tileWidth, scrollY - tileHeight, Graphics.TOP | Graphics.LEFT);
		      }
		      g.drawImage(owner.resources.waterImage, scrollX, scrollY - tileHeight, Graphics.TOP | Graphics.LEFT);
		    }
		    if (scrollX >= canvasWidth) {
		      g.drawImage(owner.resources.waterImage, scrollX - tileWidth, scrollY,Graphics.TOP | Graphics.LEFT);
		      scrollX -= tileWidth;
		    }
		    else if (scrollX >= 0) {
		      g.drawImage(owner.resources.waterImage, scrollX - tileWidth, scrollY,Graphics.TOP | Graphics.LEFT);
		    }
		    g.drawImage(owner.resources.waterImage, scrollX, scrollY, Graphics.TOP | Graphics.LEFT);

		    //End: Drawing the background and water
	}
	// in game drawing
	private void renderGame(Graphics g)
	{
		// debugging
		frameCount++;
		
		// Drawing order sets the layering: water, then HUD and minimap, then entities and effects,
		// then score and player, and last the wave text, alarm and ammo menu on top.
		drawWater(g);

		drawHud(g);
		drawMinimap(g);
		
		g.setColor(0xFFFF00);
		
		// draw enemys
		for(int i=0; i<enemies.size(); i++){
			EnemyTurret o = (EnemyTurret)(enemies.elementAt(i));
			o.paint(g);
		}
		
		for(int i=0; i<boats.size(); i++){
	   	 	SmallBoat o  = (SmallBoat)(boats.elementAt(i));
	   	 	o.paint(g);
		}

		// draw explosions
		{
			FadingEffect e = (FadingEffect)explosions.first();
			while(e!=null){
				e.paint(g);
				e = (FadingEffect)explosions.next(e);
			}
		}
				
		// draw shots
		{
			Projectile t = (Projectile)shots.first();
			while(t!=null){
				t.paint(g);
				t = (Projectile)shots.next(t);
			}
		}
		
		// draw flashs
		{
			Projectile t = (Projectile)flashes.first();
			while(t!=null){
				t.paint(g);
				t = (Projectile)flashes.next(t);
			}
		}
		
		g.setFont(smallFont);
		// paused is set while the loop keeps repainting, so the resume prompt stays visible over a
		// frozen frame.
		if(paused){
			// draw paused message
			String pressText = strings.get(TextTable.textPressToResume);
			g.setColor(0xFFFF00);
			g.drawString(pressText, panelWidth/2, panelHeight-2, Graphics.HCENTER | Graphics.BOTTOM);
		}
		
		// draw score
		g.setColor(0xFFFFFF);
		// Pads the score to five digits, for example 42 becomes 00042; scores above 9999 are
		// printed unpadded.
		StringBuffer num = new StringBuffer("");
		if(score>9999)
			num.append("");
		else if(score>999)
			num.append("0");
		else if(score>99)
			num.append("00");
		else if(score>9)
			num.append("000");
		else if(score>=0)
			num.append("0000");
		num.append(score);
		g.drawString(num.toString(),canvasWidth-2,2,Graphics.TOP | Graphics.RIGHT);
		num = null;
		
		//draw player
		player.paint(g);
		// Wave progress and the alarm overlay advance here, once per painted frame, and stop once
		// the game is over.
		if(!gameOver)
		{
		// wave
		updateWaveTransition(g);
		// The icon is hidden while a wave transition runs, and the beep plays once per alarm cycle
		// when the timer passes 15.
		if(alarmTimer>8 && !waveClearing)
		{	if(alarmTimer==15){
				//play sound when alarm hits
				if(soundOn)
				sound.playBeep(1);
			}
		g.drawImage(owner.resources.alarmIcon, 18, canvasHeight-10, Graphics.TOP | Graphics.LEFT);
		}
		if(ammoMenuVisible){
			drawAmmoMenu(g); // pop up menu
		}
		}
	}

	private void renderMenu(Graphics g)
	{
		g.setColor(0xFFFF00);
		g.setFont(smallFont);
		int ls = smallFont.getHeight();
		int align = Graphics.HCENTER | Graphics.TOP;
		int hpos = panelWidth/2;
		//draw background
		drawBackground(g,gameOver);
		if(gameOver)
		{
		if(player.getLives()>0)
		{	// won
			// Centres a four-line block with 2-pixel spacing; for example, height 300 and line
			// height 14 give a top of (300 - 64) / 2 = 118.
			int fi = (panelHeight- 4 * (ls+2))/2;
			g.drawString(strings.get(TextTable.textDestroyed),hpos,fi,align);
			g.drawString(strings.get(TextTable.textEntireFleet),hpos,fi+ls+2,align);   //2 for padding of lines (vertical)
			g.drawString(strings.get(TextTable.textEnemyFleet),hpos,fi+(2*(ls+2)),align);
			g.drawString(strings.get(TextTable.textYouWon),hpos,fi+(3*(ls+2)),align);
		} 	
		else { // lost
			int fi = (panelHeight- 4 * (ls+2))/2;
			g.drawString(strings.get(TextTable.textCrashed),hpos,fi,align);
			g.drawString(strings.get(TextTable.textChopper),hpos,fi+ls+2,align);
			g.drawString(strings.get(TextTable.textWere),hpos,fi+(2*(ls+2)),align);
			g.drawString(strings.get(TextTable.textCaptured),hpos,fi+(3*(ls+2)),align);
		}} else {
			// Stages 2 to 4 fill the four slots. Stage 5 uses slots 0, 2, 3 and 4, so its last
			// line falls one slot below the centred block. Any other stage, including the stage-1
			// intro, uses slots 1 to 3.
			int fi = (panelHeight- 4 * (ls+2))/2;
			if(stage==2){
				g.drawString(strings.get(TextTable.textWellDone),hpos,fi,align);
				g.drawString(strings.get(TextTable.textThisTime),hpos,fi+ls+2,align);
				g.drawString(strings.get(TextTable.textWillNotBe),hpos,fi+(2*(ls+2)),align);
				g.drawString(strings.get(TextTable.textThatEasy),hpos,fi+(3*(ls+2)),align);
			} else if(stage==3){
				g.drawString(strings.get(TextTable.textWellDone),hpos,fi,align);
				g.drawString(strings.get(TextTable.textYoureGood),hpos,fi+ls+2,align);
				g.drawString(strings.get(TextTable.textButCanYou),hpos,fi+(2*(ls+2)),align);
				g.drawString(strings.get(TextTable.textHandleThis),hpos,fi+(3*(ls+2)),align);
			} else if(stage==4){
				g.drawString(strings.get(TextTable.textWellDone),hpos,fi,align);
				g.drawString(strings.get(TextTable.textExcellent),hpos,fi+ls+2,align);
				g.drawString(strings.get(TextTable.textAlmostDone),hpos,fi+(2*(ls+2)),align);
				g.drawString(strings.get(TextTable.textAtTheEnd),hpos,fi+(3*(ls+2)),align);
			} else if(stage==5){
				g.drawString(strings.get(TextTable.textWellDone),hpos,fi, align);
				g.drawString(strings.get(TextTable.textFinalStage),hpos,fi+2*(ls+2),align);
				g.drawString(strings.get(TextTable.textGiveBest),hpos,fi+(3*(ls+2)),align);
				g.drawString(strings.get(TextTable.textToFinish),hpos,fi+(4*(ls+2)),align);
				
			}
			else {
			g.drawString(strings.get(TextTable.textDestroyAll),hpos,fi+ls+2,align);  			//2 for padding of lines
			g.drawString(strings.get(TextTable.textEnemyShips),hpos,fi+(2*(ls+2)),align);
			g.drawString(strings.get(TextTable.textOilRigs),hpos,fi+(3*(ls+2)),align);
			}
		}
		}

	// public functions
		void addShot(Projectile t)
		{
			shots.add(t);
		}
	
		void addFlash(Projectile t)
		{
			flashes.add(t);
		}
		
		public void addExplosion(FadingEffect t)
		{
			explosions.add(t);
		}
		
		/**
		 * Pauses a running game, then reports to the owner whether the game ended and the score.
		 */
		void notifyGame()
		{
			if(!paused && !gameOver)
				pause();
			owner.onGameInterrupted(gameOver,score);
		}
		
		public void keyPressed(int code)
		{
			// Any key resumes a paused game if the canvas is visible, and the key is still passed
			// on to the player.
			if(paused){
				if(canvas.isShown())
					resume();
			}
			int k = canvas.getGameAction(code);
			player.setKeyState(k,true);
		}
		
		public void keyReleased(int code)
		{
			int k = canvas.getGameAction(code);
			player.setKeyState(k,false);
		}
	
	// functions related to the game loop
	public void run()
	{
		// find the current thread
		Thread currentThread = Thread.currentThread();
	
		try
		{	
			startTime = System.currentTimeMillis();	
			// Each pass updates unless paused and repaints while the canvas is shown, so a paused
			// game still redraws.
			while (currentThread==thread)
			{
				// get the initial system time
				long initial = System.currentTimeMillis();
				
				// Once started, the game pauses itself when the canvas is hidden, so it does not
				// run unseen.
				if(!paused){
					// start the game only when the canvas is shown
					if(canvas.isShown()){
						if(!started)
							started = true;
						update();
					}else if(started)
						pause();
				}
				
				// display the results by repainting
				// The repaint method calls the paint method
				if(canvas.isShown()){
					canvas.repaint(0,0,canvasWidth,canvasHeight);
					canvas.serviceRepaints();
				}			 
				
				long elapsed = System.currentTimeMillis() - initial;
				// The frame budget is 1000/25 = 40 ms: a 15 ms frame waits 25 ms on this object's
				// monitor, and an overrunning frame only yields.
				if (elapsed <(1000/25))
				{
					// sleep to tune the speed of animation
					synchronized(this){
						wait((1000/25)-elapsed);
					}
				}
				else
				{
					// let other threads get some cpu
					Thread.yield();
				}
			}
		}
		catch (InterruptedException ie)
		{
		}	
	}

	// functions to handle the game loop thread
	public synchronized void startThread()
	{  
		// start the thread main loop
		thread = new Thread(this);
		// A new thread replaces the field, so any loop already running exits at its next check.
		thread.start();
		sound.unmute();
	}
	
	public synchronized void stopThread()
	{
		// stop the thread
		thread = null;
		// stop all sounds
		sound.stopAll();
	}
	
	/**
	 * Only the flag changes here; the loop keeps running and repainting, and sounds are stopped.
	 */
	public void pause()
	{
		synchronized(this){
			paused = true;
		}
		// stop sound
		sound.stopAll();
	}
	
	/**
	 * Clearing the flag lets the next loop pass call update again, and sound is unmuted.
	 */
	public void resume()
	{
		synchronized(this){
			paused = false;
		}
		sound.unmute();
	}
	
	public Canvas getCanvas()
	{
		return canvas;
	}

}
