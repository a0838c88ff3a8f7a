import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The vibration and sound options, stored as one byte each in records 1 and 2 of the "Settings"
 * store: 'T' means on and 'F' means off.
 */
class Settings
{
  private static final byte[] flagBytes = new byte[]{(byte)'T',(byte)'F'};

  private static RecordStore store = null;

  private Settings()
  {
  }

  private static void openStore() throws RecordStoreException
  {

    if ( store==null )
    {
      store = RecordStore.openRecordStore("Settings", true);
    }

    // Prime the settings data
    if ( store.getNumRecords()==0 )
    {
      // On a new store these become records 1 and 2. Vibration (1) starts as 'F' (off) and sound
      // (2) as 'T' (on).
      store.addRecord(flagBytes, 1, 1);
      store.addRecord(flagBytes, 0, 1);
    }
  }

  private static void closeStore() throws RecordStoreException
  {
    if ( store!=null )
    {
      store.closeRecordStore();
      store = null;
    }
  }

  static boolean isVibrationOn()
  {
    try
    {
      // Any failure reads as off.
      return getOption(1);
    }
    catch(Exception ex)
    {
      return false;
    }
  }

  static boolean isSoundOn()
  {
    try
    {
      return getOption(2);
    }
    catch(Exception ex)
    {
      return false;
    }
  }


  static void setVibration(boolean on)
  {
    try
    {
      setOption(1, on);
    }
    catch( Exception e )
    {
      // Ignore error saving setting
    }
  }

  static void setSound(boolean on)
  {
    try
    {
      setOption(2, on);
    }
    catch( Exception e )
    {
      // Ignore error saving setting
    }
  }

  private static void setOption(int id, boolean on) throws RecordStoreException
  {
    openStore();

    // Only ids 1 and 2 exist.
    if(id != 1 && id != 2)
    {
      throw(new IllegalArgumentException("Settings.set - invalid id: "+id));
    }

    if ( on )
    {
      store.setRecord( id, flagBytes, 0, 1 );
    }
    else
    {
      store.setRecord( id, flagBytes, 1, 1 );
    }

    closeStore();
  }

  private static boolean getOption(int id) throws RecordStoreException
  {
    openStore();
    boolean result=false;

    if(id != 1 && id != 2)
    {
      closeStore();
      throw(new IllegalArgumentException("Settings.get - invalid id: "+id));
    }

    byte[] data = store.getRecord(id);

    if ( data != null && data.length == 1 )
    {
      // Anything other than a single 'T' byte reads as off.
      result = (data[0]==flagBytes[0]);
    }

    closeStore();

    return result;
  }

}
