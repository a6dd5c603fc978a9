/*
 * Shop scene between levels. Left and right switch between three tabs (weapons, armour, life), up
 * and down pick a weapon, and fire buys the highlighted item with GameState gold. update acts only
 * when the action changes; it edits the shared GameState values and sets the price that paint
 * shows. The next key returns to the level screen and restarts the music.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen extends Screen {
  private byte tab = 0;
  private byte weaponIndex = 0;
  /**
   * Action seen on the previous update. A held key therefore acts once, until the action changes,
   * including to 0 when the key is released.
   */
  private byte lastKey = 0;
  /**
   * Fixed cost of each armour or life purchase.
   */
  private short armourCost = 300;
  private short lifeCost = 300;
  /**
   * Set at the end of update, so it stays 0 until the first key change.
   */
  private short shownPrice;
  /**
   * Entry i is the price of weapon i + 1; the first weapon is free and owned from the start.
   */
  private short[] weaponPrices = {0, 1000, 2000, 3000};
  private Image[] weaponImages;
  private Image nextImage;

  public ShopScreen() {
    tab = 0;
    weaponIndex = 0;
    weaponImages = new Image[4];
    weaponImages[0] = GameState.loadImage("weapon1.png");
    weaponImages[1] = GameState.loadImage("weapon2.png");
    weaponImages[2] = GameState.loadImage("weapon3.png");
    weaponImages[3] = GameState.loadImage("weapon4.png");
    nextImage = GameState.loadImage("next.png");
  }

  public final void paint(Graphics g)  {
    g.setColor(0, 0, 0);
    g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
    g.setColor(128, 128, 128);
    g.drawRect(2, 2, GameState.screenWidth - 4, GameState.screenHeight - 4);
    g.drawRect(5, 50, GameState.screenWidth - 10, 125);
    paintUpgrades(g);
    paintWeapons(g);

    // status bar
    g.drawImage(GameState.healthIcon, 27, 1, 0);
    g.setColor(218, 2, 5);
    // The 34-px bar drains from the left: at health 50 it is 34 * 50 / 100 = 17 px wide and starts
    // at x 29 + 17 = 46.
    g.fillRect(29 + (34 - 34 * GameState.health / 100), 9, 34 * GameState.health / 100, 3);
    g.drawImage(GameState.lifeIcon, 3, 1, 0);
    g.drawImage(GameState.shieldIcon, 95, 1, 0);
    g.setColor(0, 128, 0);
    // The armour bar grows from x 109, and 100 armour fills 34 px.
    g.fillRect(109, 9, 34 * GameState.armour / 100, 3);
    g.drawImage(GameState.armourIcon, 151, 0, 0);

    // coins + next button
    g.drawImage(GameState.coinIcon, 5, GameState.screenHeight - 32, 0);
    g.setColor(255, 255, 255);
    g.drawString("" + GameState.gold, 5 + GameState.coinIcon.getWidth() + 5, GameState.screenHeight - 27, 0);
    g.drawImage(nextImage, 5, GameState.screenHeight - 10, 0);
    g.setColor(255, 255, 0);
    g.drawString("$" + shownPrice, 110, 183, 0);
  }

  /**
   * The active tab is outlined in green and the others in grey; tab 0's frame surrounds the weapon
   * list that paintWeapons draws.
   */
  private void paintUpgrades(Graphics g) {
    if (tab == 0 ) {
      g.setColor(0, 255, 0);
    }
    else {
      g.setColor(128, 128, 128);
    }
    g.drawRect(10, 65, 55, 95);

    //armour and life boxes
    if (tab == 1 ) {
      g.setColor(0, 255, 0);
    }
    else {
      g.setColor(128, 128, 128);
    }
    g.drawRect(75, 105, 40, 20);
    g.drawImage(GameState.armourIcon, 85, 78, 0);
    g.drawString("Armour", 78, 108, 0);

    if (tab == 2 ) {
      g.setColor(0, 255, 0);
    }
    else {
      g.setColor(128, 128, 128);
    }
    g.drawRect(125, 105, 40, 20);
    g.drawImage(GameState.lifeIcon, 135, 81, 0);
    g.drawString("Life", 136, 108, 0);
  }

  /**
   * The selected weapon is boxed in blue, with rows 22 px apart starting at y 70.
   */
  private void paintWeapons(Graphics g) {
    for (byte i = 0 ; i < 4 ; i++) {

      if (weaponIndex == i) {
        g.setColor(0, 0, 255);
      }
      else {
        g.setColor(128, 128, 128);
      }
      g.drawRect(12, 70 + i * 22, 50, 20);
      g.drawImage(weaponImages[i], 14, 70 + i * 22 + 2, 0);
      g.setColor(128, 128, 128);
      g.drawString("Weapon Shop", 55, 25, 0);
    }
  }

  public final void update(long currentTime) {
    byte action = getAction();
    // The early return also skips the shownPrice step at the end, which is fine because only a new
    // action can change the tab or weapon.
    if (action == lastKey) return;
    lastKey = action;

    if (action == KeyMap.KEY_LEFT) {
      tab--;
      // tab cycles through 0..2 in both directions, and weaponIndex through 0..3.
      if (tab < 0) tab = 2;
    }
    else if (action == KeyMap.KEY_RIGHT) {
      tab++;
      if (tab > 2) tab = 0;
    }
    else if (tab == 0) {
      if (action == KeyMap.KEY_UP) {
        weaponIndex--;
        if (weaponIndex < 0) weaponIndex = 3;
      }
      else if (action == KeyMap.KEY_DOWN) {
        weaponIndex++;
        if (weaponIndex > 3) weaponIndex = 0;
      }
      else if (action == KeyMap.KEY_FIRE) {
        // A purchase needs enough gold and a weapon not yet owned; it also equips that weapon as
        // number index + 1.
        if (GameState.gold >= weaponPrices[weaponIndex] && !GameState.weaponOwned[weaponIndex]) {
          GameState.weaponOwned[weaponIndex] = true;
          GameState.gold -= weaponPrices[weaponIndex];
          GameState.weapon = (byte) (weaponIndex + 1);
        }
      }
    }
    else if (tab == 1 && action == KeyMap.KEY_FIRE) {
      // Each purchase adds 15, capped at 100, and always charges the full 300: at armour 90, one
      // purchase brings it to 100.
      if (GameState.gold >= armourCost && GameState.armour < 100) {
        GameState.armour += 15;
        GameState.gold -= armourCost;
        if (GameState.armour > 100) GameState.armour = 100;
      }
    }
    else if (tab == 2 && action == KeyMap.KEY_FIRE) {
      if (GameState.gold >= lifeCost && GameState.health < 100) {
        // Health follows the same rule: from 95, one purchase gives 100 for 300 gold.
        GameState.health += 15;
        GameState.gold -= lifeCost;
        if (GameState.health > 100) GameState.health = 100;
      }
    }

    // Next returns to the level scene; play() stops any current playback before restarting the
    // music.
    if (action == KeyMap.KEY_NEXT) {
      LevelScreen.levelStartTime = System.currentTimeMillis();
      GameState.canvas.setScene(GameState.levelScreen);
      GameState.music.play();
    }

    if (tab == 2)
      shownPrice = lifeCost;
    else if (tab == 1)
      shownPrice = armourCost;
    else
      shownPrice = weaponPrices[weaponIndex];
  }

  /**
   * No timed work. The shop never reports itself finished; it is left by switching scenes in
   * update.
   */
  public final void tick(long elapsedTime) { }
  public final boolean isFinished()        { return false; }
}
