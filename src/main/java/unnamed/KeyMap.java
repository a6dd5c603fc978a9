/*
 * Turns device key codes into game actions through a table indexed by code plus 50, so negative
 * soft-key and direction codes share one array with the digit, star and hash codes. Actions 1 to 6
 * have names, others are bare numbers, and keys without an entry map to 0.
 */
package unnamed;

public abstract class KeyMap
{
  public static final byte KEY_UP = 1;
  public static final byte KEY_DOWN = 2;
  public static final byte KEY_LEFT = 3;
  public static final byte KEY_RIGHT = 4;
  public static final byte KEY_FIRE = 5;
  public static final byte KEY_NEXT = 6;
  private static final byte KEY_OFFSET = 50;

  // keypad mapping
  public static final byte[] keyActions = new byte[108];

  /**
   * Codes -1..-5 become the direction and fire actions and -6 the next action. Digits map to
   * 20..29, star to 40 and hash to 41.
   */
  static
  {
    // digit keys '0'..'9'
    keyActions[48 + KEY_OFFSET] = 20;
    keyActions[49 + KEY_OFFSET] = 21;
    keyActions[50 + KEY_OFFSET] = 22;
    keyActions[51 + KEY_OFFSET] = 23;
    keyActions[52 + KEY_OFFSET] = 24;
    keyActions[53 + KEY_OFFSET] = 25;
    keyActions[54 + KEY_OFFSET] = 26;
    keyActions[55 + KEY_OFFSET] = 27;
    keyActions[56 + KEY_OFFSET] = 28;
    keyActions[57 + KEY_OFFSET] = 29;
    keyActions[42 + KEY_OFFSET] = 40;
    keyActions[35 + KEY_OFFSET] = 41;
    keyActions[-6 + KEY_OFFSET] = KEY_NEXT;
    keyActions[-7 + KEY_OFFSET] = 7;
    keyActions[-1 + KEY_OFFSET] = KEY_UP;
    keyActions[-2 + KEY_OFFSET] = KEY_DOWN;
    keyActions[-3 + KEY_OFFSET] = KEY_LEFT;
    keyActions[-4 + KEY_OFFSET] = KEY_RIGHT;
    keyActions[-5 + KEY_OFFSET] = KEY_FIRE;
    keyActions[-8 + KEY_OFFSET] = 8;
    keyActions[-10 + KEY_OFFSET] = 9;
    keyActions[-11 + KEY_OFFSET] = 10;
  }

  /**
   * Valid only for codes -50 through 57; any other code indexes outside the table and throws.
   */
  public static byte actionFor(byte keyCode)
  {
   return keyActions[KEY_OFFSET + keyCode];
  }
}
