/*
 * Base for the scenes the canvas runs: each supplies paint, update and tick, and getAction maps
 * its keyCode through KeyMap.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Screen
{
  public abstract void paint(Graphics g);

  public abstract void update(long currentTime);

  public abstract void tick(long elapsedTime);

  public abstract boolean isFinished();

  public byte keyCode;

  public final byte getAction()
  {
    return KeyMap.actionFor(keyCode);
  }

}
