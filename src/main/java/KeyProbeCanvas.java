import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A canvas that is never shown, used only to ask for key codes and names.
 */
class KeyProbeCanvas extends Canvas
{
  protected void paint(Graphics g)
  {
  }
}
