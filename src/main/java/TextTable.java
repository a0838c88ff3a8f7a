/*
 * Holds the game's English UI texts in an array indexed by short ids. The ids are assigned in
 * declaration order from a static counter, and createStrings() stores one text under each id by
 * name. Static initialisers run top to bottom, so count is declared first and size last, and size
 * equals the number of ids. get() returns the text for an id and rejects ids outside the array.
 */
import javax.microedition.lcdui.Canvas;

class TextTable {
  private String[] strings;

  /**
   * Both parameters are ignored, and the table is always filled with the built-in English texts.
   */
  TextTable(String string, String lang) {
    strings = createStrings();
  }
  
  private String[] createStrings() {
    // Every id from textAbout to textIntro receives exactly one assignment, so no slot of the
    // array is left null.
    String[] strings = new String[size];
    
    strings[textAbout] = "About";
    strings[textBack] = "Back";
    strings[textContinue] = "Continue";
    strings[textEdit] = "Edit";
    strings[textExit] = "Exit";
    strings[textSave] = "Save";
    strings[textInstructions] = "Instructions";
    strings[textModify] = "Modify";
    strings[textNewGame] = "New game";
    strings[textHighScores] = "High Scores";
    strings[textOff] = "off";
    strings[textOn] = "on";
    strings[textSettings] = "Settings";
    strings[textSound] = "Sound";
    strings[textVersion] = "Version";
    strings[textVibration] = "Vibration";
    strings[textAutoFire] ="AutoFire";
    strings[textDestroyAll] = "Destroy all";
    strings[textEnemyShips] = "enemy ships";
    strings[textOilRigs] = "and oil rigs !";
    strings[textThisTime] = "This time it";
    strings[textWillNotBe] = "will not be";
    strings[textThatEasy] = "that easy..";
    strings[textYoureGood] = "You're good";
    strings[textButCanYou] = "But can you";
    strings[textHandleThis] = "handle THIS..";
    strings[textExcellent] = "Excellent !";
    strings[textAlmostDone] = "You're almost";
    strings[textAtTheEnd] = "at the end.";
    strings[textFinalStage] = "Final stage.";
    strings[textGiveBest] = "Give your best";
    strings[textToFinish] = "to finish them..";
    strings[textWellDone] = "Well Done...";
    strings[textDestroyed] = "You destroyed";
    strings[textEntireFleet] = "the entire";
    strings[textEnemyFleet] = "enemy fleet.";
    strings[textYouWon] = "YOU won !!!";
    strings[textEmpty1] = "";
    strings[textCrashed] = "You crashed";
    strings[textChopper] = "your chopper";
    strings[textWere] = "and were";
    strings[textCaptured] =  "captured...";
    strings[textEmpty2] = "";
    strings[textLives] = "lives";
    strings[textPressToResume] = "Press key to resume";
    strings[textSoftkeyToQuit] = "Softkey to quit";
    
    {
    	// key names are queried but their results are not used
    	Canvas canvas = new KeyProbeCanvas();
        canvas.getKeyName(canvas.getKeyCode(Canvas.UP));
        canvas.getKeyName(canvas.getKeyCode(Canvas.DOWN));
    	canvas.getKeyName(canvas.getKeyCode(Canvas.LEFT));
        canvas.getKeyName(canvas.getKeyCode(Canvas.RIGHT));
        canvas.getKeyName(canvas.getKeyCode(Canvas.FIRE));
        
        strings[textIntro] = "You escaped from an enemy ship and stole an AH-6 Apache helicopter. "
        	+ "Destroy the entire enemy fleet. Don't forget to tank for fuel at the purple platforms "
        	+ "and pick up extra ammo at the yellow platforms.";
    }
    
    
    return strings;
  }
  
  String get(int id) {
    // Valid ids run from 0 to size - 1, and anything else, such as get(size) or -1, throws with
    // the offending id and the array length.
    if ((id < 0) || (id >= strings.length))
      throw new IllegalArgumentException("id=" + id + " is out of bounds. max=" + strings.length);
    return strings[id];
  }
      
  /**
   * Each declaration below takes the next value of count, so textAbout is 0 and textBack is 1.
   * Inserting an id shifts all later values, but createStrings() refers to ids by name, so no
   * lookup changes.
   */
  static private short count = 0;
  static final short textAbout = count++;
  static final short textBack = count++;
  static final short textContinue = count++;
  static final short textEdit = count++;
  static final short textExit = count++;
  static final short textSave = count++;
  static final short textInstructions = count++;
  static final short textNewGame = count++;
  static final short textHighScores = count++;
  static final short textModify = count++;
  static final short textOff = count++;
  static final short textOn = count++;
  static final short textSettings = count++;
  static final short textSound = count++;
  static final short textVersion = count++;
  static final short textVibration = count++;
  static final short textAutoFire = count++;
  static final short textDestroyAll = count++;
  static final short textEnemyShips = count++;
  static final short textOilRigs = count++;
  static final short textThisTime = count++;
  static final short textWillNotBe = count++;
  static final short textThatEasy = count++;
  static final short textYoureGood = count++;
  static final short textButCanYou = count++;
  static final short textHandleThis = count++;
  static final short textExcellent = count++;
  static final short textAlmostDone = count++;
  static final short textAtTheEnd = count++;
  static final short textFinalStage = count++;
  static final short textGiveBest = count++;
  static final short textToFinish = count++;
  static final short textWellDone = count++;
  static final short textDestroyed = count++;
  static final short textEntireFleet = count++;
  static final short textEnemyFleet = count++;
  static final short textYouWon = count++;
  static final short textEmpty1 = count++;
  static final short textCrashed = count++;
  static final short textChopper = count++;
  static final short textWere = count++;
  static final short textCaptured = count++;
  static final short textEmpty2 = count++;
  /**
   * The values follow this declaration order, not the order in createStrings(): textSoftkeyToQuit
   * is 43, textPressToResume 44, textLives 45 and textIntro 46.
   */
  static final short textSoftkeyToQuit = count++;
  static final short textPressToResume = count++;
  static final short textLives = count++;
  static final short textIntro = count++;
  /**
   * Read after the last id, so size is 47, the number of ids.
   */
  static final short size = count;
  
  private static TextTable instance = null;
}
