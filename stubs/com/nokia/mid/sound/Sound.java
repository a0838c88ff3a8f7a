// Stand-in for the phone's speaker (Nokia UI API), which no registry serves: it plays nothing,
// prints each play and stop on standard output, and counts a tone as playing for a time taken
// from its length and loop count. Only the members that SoundPlayer calls.
package com.nokia.mid.sound;

public class Sound
{
  public static final int FORMAT_TONE = 1;
  public static final int SOUND_PLAYING = 0;
  public static final int SOUND_STOPPED = 1;

  // how long one byte of tone data is taken to sound
  private static final long MILLIS_PER_BYTE = 25;

  private byte[] data;
  private int gain;
  private long endTime = 0;

  public Sound(byte[] data, int type)
  {
    init(data, type);
  }

  public void init(byte[] data, int type)
  {
    this.data = data;
  }

  public void setGain(int gain)
  {
    this.gain = gain;
  }

  public void play(int loop)
  {
    endTime = System.currentTimeMillis() + data.length * MILLIS_PER_BYTE * loop;
    System.out.println("Sound: play " + data.length + "-byte tone, loop " + loop + ", gain " + gain);
  }

  public void stop()
  {
    endTime = 0;
    System.out.println("Sound: stop " + data.length + "-byte tone");
  }

  public int getState()
  {
    return System.currentTimeMillis() < endTime ? SOUND_PLAYING : SOUND_STOPPED;
  }
}
