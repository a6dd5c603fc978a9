/*
 * Configures an enemy sprite from a type code in the constructor: the code selects the frame size
 * and init values passed to the superclass, four frame index lists, an attack range and a score
 * value, all applied to the given image.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class CharacterSprite extends Enemy {
   /**
    * Kept as passed, including codes outside 1 to 7 that configure nothing.
    */
   public byte   type;
   /**
    * Ranges from 31 to 45 across the known types; type 5 has the shortest and type 7 the longest.
    */
   public byte   attackRange;
   /**
    * A short rather than a byte because type 7's 500 exceeds the byte range.
    */
   public short  points;

   public CharacterSprite(byte t, Image im) {
      type = t;
      // Any other type skips init and setFrames, and points stays 0.
      switch (type) {
      case 1:
         // Types 1 to 6 share 46x60 frames, the same frame lists and 30 points. They differ
         // only in the init values and attackRange.
         init(im, (byte) 46, (byte) 60, (byte) 2, (byte) 6, (byte) 110, (byte) 2);
         // The third list reuses frame 7, the last frame of the second list.
         setFrames((new byte[] {0, 1, 2, 3 }), (new byte[] {4, 5, 6, 7 }), (new byte[] {7 }), (new byte[] {8, 9, 10, 11, 12 }));
         // Types 1 to 5 step attackRange down by one each, 35 to 31, while type 6 goes back to 35.
         attackRange = 35;
         points = 30;
         break;
      case 2:
         init(im, (byte) 46, (byte) 60, (byte) 2, (byte) 6, (byte) 55, (byte) 3);
         setFrames((new byte[] {0, 1, 2, 3 }), (new byte[] {4, 5, 6, 7 }), (new byte[] {7 }), (new byte[] {8, 9, 10, 11, 12 }));
         attackRange = 34;
         points = 30;
         break;
      case 3:
         init(im, (byte) 46, (byte) 60, (byte) 2, (byte) 6, (byte) 55, (byte) 3);
         setFrames((new byte[] {0, 1, 2, 3 }), (new byte[] {4, 5, 6, 7 }), (new byte[] {7 }), (new byte[] {8, 9, 10, 11, 12 }));
         attackRange = 33;
         points = 30;
         break;
      case 4:
         init(im, (byte) 46, (byte) 60, (byte) 2, (byte) 6, (byte) 110, (byte) 3);
         setFrames((new byte[] {0, 1, 2, 3 }), (new byte[] {4, 5, 6, 7 }), (new byte[] {7 }), (new byte[] {8, 9, 10, 11, 12 }));
         attackRange = 32;
         points = 30;
         break;
      case 5:
         init(im, (byte) 46, (byte) 60, (byte) 2, (byte) 6, (byte) 110, (byte) 5);
         setFrames((new byte[] {0, 1, 2, 3 }), (new byte[] {4, 5, 6, 7 }), (new byte[] {7 }), (new byte[] {8, 9, 10, 11, 12 }));
         attackRange = 31;
         points = 30;
         break;
      case 6:
         init(im, (byte) 46, (byte) 60, (byte) 2, (byte) 6, (byte) 40, (byte) 7);
         setFrames((new byte[] {0, 1, 2, 3 }), (new byte[] {4, 5, 6, 7 }), (new byte[] {7 }), (new byte[] {8, 9, 10, 11, 12 }));
         attackRange = 35;
         points = 30;
         break;
      case 7:
         // Type 7 has larger 104x98 frames, 500 points and its last frame list at 16 to 18.
         init(im, (byte) 104, (byte) 98, (byte) 2, (byte) 6, (byte) 10, (byte) 20);
         setFrames((new byte[] {0, 1, 2, 3 }), (new byte[] {4, 5, 6, 7 }), (new byte[] {7 }), (new byte[] {16, 17, 18 }));
         attackRange = 45;
         points = 500;
         break;
      default:
         break;
      }
   }
}
