/*
 * Plays tone sequences through the Nokia Sound API: each play method passes its own Sound and
 * priority to playSound(). Sound plays only after unmute(), because muted starts true. A sound
 * starts whenever nothing is playing, but it interrupts a playing sound only if its priority is
 * strictly higher. stopAll() mutes playback again and stops the vibrator.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

class SoundPlayer {

	/**
	 * Playback happens only while this flag is false. unmute() clears it and stopAll() sets it.
	 */
	private volatile boolean muted = true;	
	/**
	 * The Sound most recently started; the stop methods act on it.
	 */
	private Sound currentSound = null;	
	private Sound startSound = null;
	private Sound shootSound = null;
	private Sound explodeSound = null;
	private Sound hitSound = null;
	private Sound alarmSound = null;
	private Sound powerUpSound = null;
	/**
	 * The priority of currentSound; it is reset to 0 by stopIfPlaying() and by a failed play.
	 */
	private volatile int currentPriority = 0;
	
	private static final byte[] startData = new byte[] {
		0x2, 0x4a, 0x3a, -0x80, 0x40, 0x0, -0x6e, -0x58, 0x23, 0x42, 0x34, 0x0,};
	private static final byte[] shootData = new byte[] {
		0x2, 0x4a, 0x3a, -0x80, 0x40, 0x1, 0x52, 0x48, 0x2d, 0x2, 0x71, 0x49, 0x18,
		0x20, -0x2c, 0x12, 0x72, 0x0, 0x0,};
        private static final byte[] explodeData = new byte[] {
                2, 74, 58, -128, 64, 0, -46, -56, 49, 3, -112, 35, 18, -80, 0};
private static final byte[] powerUpData = new byte[] {
2,74,58,-128,64,4,17,-24,44,-45,16,44,-62,108,44,-61,12,52,-62,-52,42,-46,-48,42,-62,108,34,-46,112,42,-62,12,44,-45,16,44,-62,108,44,-61,12,52,-62,-52,42,-61,76,48,-61,-116,52,-125,76,0
               };
   private static final byte[] alarmData = new byte[] {
2,74,58,-128,64,1,-46,-124,96,78,5,96,70,4,-32,86,4,96,78,5,96,90,6,32,106,7,32,0
                };
   private static final byte[] hitData = new byte[] {
2,74,58,-128,64,0,-45,73,52,-62,-84,38,-62,44,0
               };
	
	/**
	 * Each Sound is built from its tone data with a gain of 128.
	 */
	private void initSounds() {
		startSound = new Sound(startData, Sound.FORMAT_TONE);
		startSound.setGain(128);
		
		shootSound = new Sound(shootData, Sound.FORMAT_TONE);
		shootSound.init(shootData, Sound.FORMAT_TONE);
		shootSound.setGain(128);
		
		explodeSound = new Sound(explodeData, Sound.FORMAT_TONE);
		explodeSound.init(explodeData, Sound.FORMAT_TONE);
		explodeSound.setGain(128);
		
		hitSound = new Sound(hitData, Sound.FORMAT_TONE);
		hitSound.init(hitData, Sound.FORMAT_TONE);
		hitSound.setGain(128);
		
		alarmSound = new Sound(alarmData, Sound.FORMAT_TONE);
		alarmSound.init(alarmData, Sound.FORMAT_TONE);
		alarmSound.setGain(128);
		
		powerUpSound = new Sound(powerUpData, Sound.FORMAT_TONE);
		powerUpSound.init(powerUpData, Sound.FORMAT_TONE);
		powerUpSound.setGain(128);
	}
	
	SoundPlayer() {
		initSounds();
	}
		
	boolean isSoundAvailable() {
	    return true;
	}
	
	/**
	 * The write is synchronized, while readers rely on the field being volatile.
	 */
	private synchronized void setMuted(boolean muted) { 
		this.muted = muted;
	}
	
	/**
	 * Sets the flag to true, which blocks playback until unmute() is called, and also stops the
	 * vibrator.
	 */
	void stopAll() {
		setMuted(true);	
		if (currentSound != null) {
			currentSound.stop();
		}
		
        // The vibrator is stopped even if no sound was started.
        DeviceControl.stopVibra();
	}
	
	void unmute() {
		setMuted(false);
	}
	
	void stopIfPlaying() {
		// Acts only when unmuted and the current sound is in the playing state; resetting the
		// priority lets any next sound start.
		if ((muted == false) && (isSoundAvailable() == true) && (currentSound != null)
				&& (currentSound.getState() == Sound.SOUND_PLAYING)) {
			currentSound.stop();	
			currentPriority = 0;
		}
	}
	
	/**
	 * For example, while a hit (priority 4) plays, a shot (3) or an alarm (4) is dropped, because
	 * equal priority does not interrupt. When nothing is playing, a beep (1) still starts. On an
	 * exception the priority drops to 0, so the next request can take over.
	 */
	private void playSound(Sound sound, int priority, int loop) {		
		if ((muted == false) && (isSoundAvailable() == true)) {
			try {
				if ((currentSound == null) || (currentSound.getState() != Sound.SOUND_PLAYING)) {
					currentSound = sound;
					currentSound.play(loop);
					currentPriority = priority;
				} else if (priority > currentPriority) {
					currentSound.stop();
					currentSound = sound;
					currentSound.play(loop);
					currentPriority = priority;
				}
			} catch (Exception e) {				
				currentPriority = 0;
			}
		}	
	}
	
	void playExplosion(int loop) {
		playSound(explodeSound, ExplodeConst.priority, loop);		
	}
	
	void playBeep(int loop) {
		playSound(startSound, BeepConst.priority, loop);
	}
	
	void playHit(int loop) {
		playSound(hitSound, HitConst.priority, loop);		
	}
	
	void playShoot() {
		playSound(shootSound, ShootConst.priority, ShootConst.loop);		
	}
	
	void playPowerUp(boolean p) {
		playSound(powerUpSound, PowerupConst.priority, PowerupConst.loop);		
	}
	
	void playAlarm() {
		playSound(alarmSound, AlarmConst.priority, AlarmConst.loop);		
	}
	
	void vibrate() {
	    try {
	        // In the Nokia UI API, the vibrator is started at intensity 100 for 300 milliseconds.
	        DeviceControl.startVibra(100, 300);
	    } catch(Exception e) {
	        // errors are ignored
	    }                           
	}
 
	/**
	 * Priorities rank hit, power-up and alarm at 4, shoot at 3, explosion at 2 and beep at 1;
	 * shoot, power-up and alarm play with loop count 1, while the others take their loop count
	 * from the caller.
	 */
	private static final class ShootConst {
		static final int priority = 3;
		static final int loop = 1;
	}
	
	private static final class BeepConst {
		static final int priority = 1;
	}
	
	private static final class HitConst {
		static final int priority = 4;		
	}
	
	private static final class ExplodeConst {
		static final int priority = 2;
	}
	
	private static final class PowerupConst {
		static final int priority = 4;
		static final int loop = 1;
	}
	
	private static final class AlarmConst {
		static final int priority = 4;
		static final int loop = 1;
	}
}
