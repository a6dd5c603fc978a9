/*
 * Loads one of five background images picked by a type code and paints it tiled across the screen,
 * shifted left by offsetX, but only while scrolling is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Background {
   private Image image;
   public int    offsetX;
   public boolean  scrolling;

   public Background(byte type) {
      try {
         image = null;
         System.gc();
         if (type == 1)
            image = GameState.loadImage("background1.png");
         else if (type == 2)
            image = GameState.loadImage("background2.png");
         else if (type == 3)
            image = GameState.loadImage("background3.png");
         else if (type == 4)
            image = GameState.loadImage("background4.png");
         else if (type == 5)
            image = GameState.loadImage("background5.png");
      }
      catch (Exception ignored) {
      }
   }

   /**
    * Only the horizontal offset is stored; y is ignored.
    */
   public final void setOffset(int x, int y) {
      offsetX = x;
   }

   public final void paint(Graphics g) {
      if (!scrolling)
         return;
      // Starting at minus the offset modulo the width makes the tiles wrap: width 176 and offsetX
      // 200 give a start of -24, then 152, and so on until past screenWidth.
      for (int i = -(offsetX % image.getWidth()); i <= GameState.screenWidth; i += image.getWidth()) {
         g.drawImage(image, i, 0, Graphics.TOP | Graphics.LEFT);
      }
   }
}
