/*
 * Form that asks for a name for a given score and saves it to the high score table when the save
 * command is chosen, padding the name with spaces to three characters first. The owner then
 * returns to its menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

class NameEntryForm extends Form
  implements CommandListener
{
  private final Sub owner;
  private final Command okCommand;
  private final int score;
  private final TextField nameField;

  NameEntryForm(Sub owner, TextTable texts, int score)
  {
    super(texts.get(TextTable.textHighScores));

    this.owner = owner;
    this.score = score;

    // The maximum size of 3 caps what can be typed, and the padding below fills shorter entries,
    // so every saved name is three characters long.
    nameField = new TextField("Name :", "", 3, TextField.ANY);
    this.append(nameField);

    okCommand = new Command( texts.get(TextTable.textSave), Command.ITEM, 1);
    this.addCommand(okCommand);
    this.setCommandListener(this);
  }

  public void commandAction(Command cmd, Displayable source)
  {
    if ( cmd==okCommand )
    {
      String name = nameField.getString();
      while ( name.length()<3) name += " ";
      try
      {
        HighScores.insertScore( score, name );
      }
      catch(Exception ex)
      {
        // Any failure from the store is rethrown unchecked, so returnToMenu is not reached.
        throw new IllegalArgumentException("HighScoreEditor InsertNewHighScore");
      }

      this.owner.returnToMenu();
    }
  }
}
