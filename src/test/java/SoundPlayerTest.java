import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * SoundPlayer's rules, seen through what the speaker stand-in prints.
 */
public class SoundPlayerTest
{
	@Test
	public void soundsPlayOnlyWhileEnabledAndOnlyAHigherPriorityCutsIn() throws Exception
	{
		SoundPlayer sound = new SoundPlayer();
		Phone.printed();
		sound.playAlarm();
		assertEquals("", Phone.printed());
		sound.unmute();
		sound.playAlarm();
		assertTrue(Phone.printed().startsWith("Sound: play 28-byte tone"));
		// the beep and the explosion wait for the alarm; so does the hit, of the same priority
		sound.playBeep(1);
		sound.playExplosion(1);
		sound.playHit(1);
		assertEquals("", Phone.printed());
		Phone.until(() -> { sound.playBeep(1); return Phone.printed().startsWith("Sound: play 12-byte tone"); },
				"the alarm to end");
		sound.playShoot();
		assertTrue(Phone.printed().startsWith("Sound: stop 12-byte tone"));
		sound.stopAll();
		sound.playHit(1);
		assertEquals("Sound: stop 19-byte tone\nDeviceControl: vibra stop\n", Phone.printed());
	}
}
