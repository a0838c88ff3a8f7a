// Stand-in for the phone's vibrator (Nokia UI API), which no registry serves: it prints each
// start and stop on standard output. Only the members that SoundPlayer calls.
package com.nokia.mid.ui;

public class DeviceControl
{
  public static void startVibra(int frequency, long duration)
  {
    System.out.println("DeviceControl: vibra " + frequency + " for " + duration + " ms");
  }

  public static void stopVibra()
  {
    System.out.println("DeviceControl: vibra stop");
  }
}
