/*
 * Static state shared by the whole game: screen and world size, the player's weapon, health,
 * armour and gold, owned weapons, the scene objects and HUD icons. It also has loaders for images
 * and music under /resources/. Each loader prints a failure and returns null, so callers receive
 * null for a missing resource.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class GameState {
  public static short screenWidth = 0;
  public static short screenHeight = 0;
  /**
   * Wider than the screen; Enemy uses it as the bound for placement and knockback.
   */
  public static short worldWidth = 1040;
  /**
   * One-based weapon number, also used as a damage multiplier in Enemy.react; ShopScreen sets it
   * to index + 1.
   */
  public static byte weapon = 1; // the current weapon used in attack calculations
  /**
   * Health and armour are kept within 0..100 by the shop and drawn as a fraction of a 34-px bar.
   */
  public static byte health = 0;
  public static byte armour = 0;
  public static short gold = 0;

  /**
   * Indexed like the shop's weapon list; only the first weapon is owned at the start.
   */
  public static boolean weaponOwned[] = {true, false, false, false};

  // playable game screens
  public static GameCanvas canvas = null;
  public static LevelScreen levelScreen = null;
  public static ShopScreen shopScreen = null;
  public static SplashScreen splash = null;
  public static MainMenu menu = null;

  public static Image lifeIcon = null;
  public static Image armourIcon = null;
  public static Image coinIcon = null;
  public static Image killsIcon = null;
  public static Image healthIcon = null;
  public static Image shieldIcon = null;
  public static SoundPlayer music = null;

  public static boolean isInPlayArea(int x, int y) {
    // The x bounds are fixed at 20 and 1020, a 1040-wide world less 20-px margins, and do not
    // follow worldWidth.
    if (x > 20 && x < 1020 && y < 180) return true;
    return false;
  }

  public static Image loadImage(String resource) {
    Image i = null;
    try {
      i = Image.createImage("/resources/" + resource);
    }
    catch (Exception ex) {
      System.out.println("Cannot load resource: " + resource + " Error: " + ex);
    }
    return i;
  }

  public static Image loadTransformedImage(String resource, int transform) {
    Image i = null;
    try {
      Image s = Image.createImage("/resources/" + resource);
      // Makes a transformed copy of the whole loaded image and discards the original.
      i = Image.createImage(s, 0, 0, s.getWidth(), s.getHeight(), transform);
    }
    catch (Exception ex) {
      System.out.println("Cannot transform resource" + resource + " Error: " + ex);
    }
    return i;
  }

  /**
   * A loopCount of -1 loops forever; SoundPlayer scales a volume of 0..10 by 10.
   */
  public static SoundPlayer loadMusic(String resource, byte loopCount, String type, byte volume) {
    SoundPlayer i = null;
    try {
      i = new SoundPlayer("/resources/" + resource, loopCount, type, volume);
    }
    catch (Exception ex) {
      System.out.println("Cannot load resource: " + resource + " Error: " + ex);
    }
    return i;
  }

}
