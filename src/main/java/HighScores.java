import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * High score table of maxEntries records in the "HighScores" store, ids 1..maxEntries. Each record
 * is an int score followed by a UTF name, kept highest first by insertScore. Every public call
 * opens the store and closes it again.
 */
class HighScores
{
  private static RecordStore store = null;
  private static int maxEntries = 5;

  public HighScores()
  {
  }

  private static void openStore() throws RecordStoreException
  {

    if ( store==null )
    {
      store = RecordStore.openRecordStore("HighScores", true);
    }

    // Prime the high score records to defaults
    if ( store.getNumRecords()==0 )
    {
      String name;
      int score;
      byte[] data;
      int i;

      //-- Prime a default score
      try
      {
        name = "AAA";
        score = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream( bos );
        dos.writeInt( score );
        dos.writeUTF( name );
        data = bos.toByteArray();
        dos.close();
      }
      catch (IOException ioEx)
      {
        // Report a serialisation failure as the checked store exception the callers already
        // handle.
        throw new RecordStoreException();
      }

      // Insert maxEntries copies of that default score into the RecordStore
      for ( i=0; i<maxEntries; i++ ) {
        // On a newly created store, addRecord hands out ids 1, 2, 3 and so on, so this yields
        // record ids 1..maxEntries.
        store.addRecord(data, 0, data.length);
      }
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

  //
  // Return score from the high score table
  //

  public static int getScore(int id) throws RecordStoreException
  {
    // Only the upper bound is checked. An id of 0 or below makes getRecord throw, which the catch
    // below turns into a score of 0.
    if ( id>maxEntries )
    {
      throw( new IllegalArgumentException("HighScores.GetScore - invalid id: "+id) );
    }

    int score = 0;
    openStore();

    try
    {
      byte[] data = store.getRecord(id);

      if (data != null)
      {
        try
        {
          ByteArrayInputStream bis = new ByteArrayInputStream( data );
          DataInputStream dis = new DataInputStream( bis );
          score = dis.readInt();
          dis.close();
        }
        catch( IOException ioEx)
        {
          // Ignored
        }
      }
    }
    catch( RecordStoreException rsEx )
    {
      // Ignore, return score of 0
    }
    closeStore();
    return score;
  }

  //
  // Return name from the high score table
  //

  public static String getName(int id) throws RecordStoreException
  {
    if ( id>maxEntries )
    {
      throw( new IllegalArgumentException("HighScores.GetName - invalid id: "+id));
    }

    // Returned when the record cannot be read or decoded.
    String name = "bad";
    openStore();
    try
    {
      byte[] data = store.getRecord(id);

      if (data != null)
      {
        try
        {
          ByteArrayInputStream bis = new ByteArrayInputStream( data );
          DataInputStream dis = new DataInputStream( bis );
          dis.readInt(); // skip the score
          name = dis.readUTF();
          dis.close();
        }
        catch ( IOException ioEx)
        {
          // Ignored
        }
      }
    }
    catch( RecordStoreException rsEx )
    {
      // Ignore, return highscore name of "bad"
    }

    closeStore();
    return name;
  }

  //
  // Return smallest score from high score list.
  //

  public static int getLowestScore() throws RecordStoreException
  {
    int score = 0;

    openStore();
    try {
      // Because the table is kept in descending order, the last record holds the lowest score.
      byte[] data = store.getRecord(maxEntries);

      if (data != null) {
        try {
          ByteArrayInputStream bis = new ByteArrayInputStream( data );
          DataInputStream dis = new DataInputStream( bis );
          score = dis.readInt();
          dis.close();
        }
        catch( IOException ioEx)
        {
          // Ignored
        }
      }
    }
    catch( RecordStoreException rsEx )
    {
      // Ignore, return lowest of 0
    }
    closeStore();
    return score;
  }

  //
  // Insert new score into high score record store.
  //

  public static void insertScore(int score, String name)
    throws RecordStoreException
  {
    openStore();
    int loop;
    int storedScore;
    int place = 0;

    try
    {
      // Scan records 1..maxEntries in order. place ends as the last position whose score is
      // strictly greater than the new score, so the new score goes above any equal ones.
      for ( loop=1; loop<maxEntries+1; loop++)
      {
        byte[] data = store.getRecord(loop);
        if (data != null)
        {
          try
          {
            ByteArrayInputStream bis = new ByteArrayInputStream( data );
            DataInputStream dis = new DataInputStream( bis );
            storedScore = dis.readInt();
            dis.close();

            // I'm the new score if I'm bigger
            if ( storedScore<=score )
            {
              // Setting loop to maxEntries ends the scan after the loop increment.
              loop = maxEntries;
            }
            else place=loop;
          }
          catch( IOException ioEx)
          {
            // Ignore IO exception
          }
        }
      }

      // Install score
      // Save each score record at this place or larger
      // to next record.
      // new score goes in place that had no bigger score.
      // (the lowest score falls off the end of the list)

      byte[] data;
      // Shift from the bottom up so each record is copied before it is overwritten; record
      // maxEntries takes maxEntries-1, so the lowest score drops off. With maxEntries 5 and place
      // 1, it copies 4→5, 3→4, 2→3, and the new score goes into 2.
      for ( loop=maxEntries; loop>place+1; loop-- )
      {
        data = store.getRecord( loop-1 );
        store.setRecord( loop, data, 0, data.length );
      }

      try
      {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream( bos );
        dos.writeInt( score );
        dos.writeUTF( name );
        data = bos.toByteArray();
        dos.close();
        // When every stored score is higher, place is maxEntries and record maxEntries+1 does not
        // exist; setRecord throws and the catch below discards the score.
        store.setRecord( place+1, data, 0, data.length );
      }
      catch ( Exception ioEx )
      {
        // Ignore write failures
      }
    }
    catch( RecordStoreException rsEx )
    {
      // Ignore, better luck next time
    }
    closeStore();
  }

  // Return number of entries in high score table.
  public static int getMaxEntries()
  {
    return maxEntries;
  }

}
