package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Enemy stats chosen by type 1..7.
 */
public final class CharacterSprite extends Enemy {
   public byte   type;
   public byte   frameDelay2;
   public short  hitPoints;

   public CharacterSprite(byte t, Image im) {
      type = t;
      // Any other type skips init and setFrames, and hitPoints stays 0.
      switch (type) {
      case 1:
         // Types 1 to 6 share 46x60 frames, the same frame lists and 30 hit points. They differ
         // only in the init values and frameDelay2.
         init(im, (byte) 46, (byte) 60, (byte) 2, (byte) 6, (byte) 110, (byte) 2);
         // The third list reuses frame 7, the last frame of the second list.
         setFrames((new byte[] {0, 1, 2, 3 }), (new byte[] {4, 5, 6, 7 }), (new byte[] {7 }), (new byte[] {8, 9, 10, 11, 12 }));
         frameDelay2 = 35;
         hitPoints = 30;
         break;
      case 2:
         init(im, (byte) 46, (byte) 60, (byte) 2, (byte) 6, (byte) 55, (byte) 3);
         setFrames((new byte[] {0, 1, 2, 3 }), (new byte[] {4, 5, 6, 7 }), (new byte[] {7 }), (new byte[] {8, 9, 10, 11, 12 }));
         frameDelay2 = 34;
         hitPoints = 30;
         break;
      case 3:
         init(im, (byte) 46, (byte) 60, (byte) 2, (byte) 6, (byte) 55, (byte) 3);
         setFrames((new byte[] {0, 1, 2, 3 }), (new byte[] {4, 5, 6, 7 }), (new byte[] {7 }), (new byte[] {8, 9, 10, 11, 12 }));
         frameDelay2 = 33;
         hitPoints = 30;
         break;
      case 4:
         init(im, (byte) 46, (byte) 60, (byte) 2, (byte) 6, (byte) 110, (byte) 3);
         setFrames((new byte[] {0, 1, 2, 3 }), (new byte[] {4, 5, 6, 7 }), (new byte[] {7 }), (new byte[] {8, 9, 10, 11, 12 }));
         frameDelay2 = 32;
         hitPoints = 30;
         break;
      case 5:
         init(im, (byte) 46, (byte) 60, (byte) 2, (byte) 6, (byte) 110, (byte) 5);
         setFrames((new byte[] {0, 1, 2, 3 }), (new byte[] {4, 5, 6, 7 }), (new byte[] {7 }), (new byte[] {8, 9, 10, 11, 12 }));
         frameDelay2 = 31;
         hitPoints = 30;
         break;
      case 6:
         init(im, (byte) 46, (byte) 60, (byte) 2, (byte) 6, (byte) 40, (byte) 7);
         setFrames((new byte[] {0, 1, 2, 3 }), (new byte[] {4, 5, 6, 7 }), (new byte[] {7 }), (new byte[] {8, 9, 10, 11, 12 }));
         frameDelay2 = 35;
         hitPoints = 30;
         break;
      case 7:
         // Type 7 has larger 104x98 frames, 500 hit points and its last frame list at 16 to 18.
         init(im, (byte) 104, (byte) 98, (byte) 2, (byte) 6, (byte) 10, (byte) 20);
         setFrames((new byte[] {0, 1, 2, 3 }), (new byte[] {4, 5, 6, 7 }), (new byte[] {7 }), (new byte[] {16, 17, 18 }));
         frameDelay2 = 45;
         hitPoints = 500;
         break;
      default:
         break;
      }
   }
}
