/*
 * Checks the game's rules one path at a time on objects built directly, with updates and key codes
 * driven by hand instead of through the game loop. The emulator is booted once so lcdui images and
 * graphics work, and since GameState is static and shared with the running game, freshRun resets
 * weapon, gold, armour and ownership before each test.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, one path each, on objects built as the game builds them.
 */
public class RulesTest {
  @BeforeClass public static void startPhone() throws Exception { Phone.start(); }

  @Before public void freshRun() {
    GameState.weapon = 1;
    GameState.gold = 0;
    GameState.armour = 0;
    GameState.weaponOwned = new boolean[] {true, false, false, false};
  }

  /**
   * Builds a strip of frames side by side, each width by height, where every pixel of frame k
   * carries colour k + 1 in its low bits with full alpha. For 3 frames of width 10, pixel 25 lies
   * in column 25, frame 25 / 10 = 2, colour 3; draw tests read one pixel back to see which frame
   * was drawn.
   */
  private static Image sheet(int frames, int width, int height) {
    int[] rgb = new int[frames * width * height];
    for (int i = 0; i < rgb.length; i++) rgb[i] = 0xff000000 | ((i % (frames * width)) / width + 1);
    return Image.createRGBImage(rgb, frames * width, height, false);
  }

  @Test public void keyMapGivesDigitsSoftKeysAndNothingForUnmappedCodes() {
    // Digit keys map to 20 plus the digit, so '5' gives 25; codes with no mapping, such as 0 or
    // -9, give 0.
    for (int n = 0; n <= 9; n++) assertEquals(20 + n, KeyMap.actionFor((byte) ('0' + n)));
    assertEquals(KeyMap.KEY_NEXT, KeyMap.actionFor((byte) -6));
    assertEquals(7, KeyMap.actionFor((byte) -7));
    assertEquals(40, KeyMap.actionFor((byte) '*'));
    assertEquals(41, KeyMap.actionFor((byte) '#'));
    assertEquals(0, KeyMap.actionFor((byte) 0));
    assertEquals(0, KeyMap.actionFor((byte) -9));
  }

  @Test public void playAreaIsStrictlyInsideTheWorldAndAboveTheGround() {
    // x must lie strictly between 20 and 1020 and y below 180; height has no upper limit, so y =
    // -500 passes.
    assertFalse(GameState.isInPlayArea(20, 100));
    assertTrue(GameState.isInPlayArea(21, 179));
    assertTrue(GameState.isInPlayArea(1019, -500));
    assertFalse(GameState.isInPlayArea(1020, 100));
    assertFalse(GameState.isInPlayArea(500, 180));
  }

  @Test public void fontWidthsAddAGapAndEightForUnknownCharacters() {
    BigFont font = new BigFont();
    assertEquals(6, font.charWidth(' '));
    assertEquals(7, font.charWidth('A'));
    assertEquals(8, font.charWidth('a'));
    // stringWidth adds a one pixel gap after each character: 'A' 7 + 1 and 'a' 8 + 1 make 17.
    assertEquals(7 + 1 + 8 + 1, font.stringWidth("Aa"));
  }

  @Test public void spriteCountsFramesAndDrawsMirroredColumns() {
    // A 20 by 20 image cut into 10 by 10 frames gives a 2 by 2 grid, so frames are counted down
    // rows as well as across columns.
    assertEquals(4, new Sprite(Image.createImage(20, 20), 10, 10).frameCount);
    Sprite sprite = new Sprite(sheet(3, 10, 4), 10, 4);
    Image screen = Image.createImage(10, 4);
    int[] pixel = new int[1];
    // Frame 4 on a three-frame sheet draws the second frame, colour 2, so indexes past the end
    // wrap around.
    sprite.setFrame(4);
    sprite.draw(screen.getGraphics());
    screen.getRGB(pixel, 0, 1, 5, 2, 1, 1);
    assertEquals(2, pixel[0] & 0xffffff);
    sprite.flipMode = Sprite.FLIP_HORIZONTAL;
    sprite.setFrame(0);
    sprite.draw(screen.getGraphics());
    screen.getRGB(pixel, 0, 1, 5, 2, 1, 1);
    assertEquals(1, pixel[0] & 0xffffff);

    // Only the bottom-right quadrant is coloured 3, so frame 3 showing it means frames run left to
    // right and then down the rows.
    Image grid = Image.createImage(20, 20);
    Graphics g = grid.getGraphics();
    g.setColor(3);
    g.fillRect(10, 10, 10, 10);
    Sprite rows = new Sprite(grid, 10, 10);
    rows.setFrame(3);
    rows.draw(screen.getGraphics());
    screen.getRGB(pixel, 0, 1, 5, 2, 1, 1);
    assertEquals(3, pixel[0] & 0xffffff);
  }

  @Test public void missileRunsDownItsRangeAndCurvesDownward() {
    Missile missile = new Missile((short) 50, (byte) 1, Image.createImage(20, 4));
    missile.facingRight = true;
    // From these arguments place sets x to 136; each advance moves 3 px, so 16 steps cover 48 of
    // the range 50 and the 17th expires it.
    missile.place(100, 50, 46);
    assertEquals(136, missile.posX);
    for (int i = 0; i < 16; i++) missile.advance();
    assertFalse(missile.expired);
    assertEquals(136 + 48, missile.posX);
    missile.advance();
    assertTrue(missile.expired);

    missile.facingRight = false;
    // launch clears expired; facing left, the next advance keeps x at 184 while y moves down to
    // 53.
    missile.launch((short) 50, (byte) 2);
    assertFalse(missile.expired);
    missile.advance();
    assertEquals(136 + 48, missile.posX);
    assertEquals(53, missile.posY);
  }

  private static Human hero() {
    // A hero at (60, 80) on a blank sheet with five animation frame lists, shared by the hero
    // tests.
    Human hero = new Human(60, 80, new Image[] {Image.createImage(840, 100)}, (byte) 70, (byte) 100, (byte) 5, (byte) 1, (byte) 20);
    hero.setAnimations(new byte[] {0, 1, 2, 3}, new byte[] {4, 5, 6, 7}, new byte[] {7}, new byte[] {7}, new byte[] {8, 9, 10, 11});
    return hero;
  }

  @Test public void healthAndArmourAreCappedAtAHundred() {
    hero();
    // The hero starts at 100 health, so -30 then +20 gives 90 and a further +20 stops at 100;
    // armour 90 + 20 also stops at 100.
    Human.addHealth((byte) -30);
    Human.addHealth((byte) 20);
    assertEquals(90, Human.getHealth());
    Human.addHealth((byte) 20);
    assertEquals(100, Human.getHealth());
    Human.addArmour((byte) 90);
    Human.addArmour((byte) 20);
    assertEquals(100, Human.getArmour());
    Human.addHealth((byte) 100);
    assertEquals(100, Human.getHealth());
    Human.addArmour((byte) 100);
    assertEquals(100, Human.getArmour());
  }

  @Test public void heroJumpsThenFallsBackAndCannotGuardInTheAir() {
    Human hero = hero();
    hero.update(0);
    assertFalse(hero.falling);
    hero.setJumping(true);
    // Five jump updates lift the hero 25 px, from 80 to 55, where it turns to falling; guarding is
    // refused in the air, five more updates bring it back to 80, and one more clears falling.
    for (int i = 0; i < 5; i++) hero.update(0);
    assertEquals(55, hero.posY);
    assertTrue(hero.falling);
    hero.setGuarding(true);
    assertFalse(hero.guarding);
    for (int i = 0; i < 5; i++) hero.update(0);
    assertEquals(80, hero.posY);
    hero.update(0);
    assertFalse(hero.falling);

    // On the ground, guarding wins over a pending attack: one update leaves guarding on and
    // attacking off.
    hero.setAttacking(true);
    hero.setGuarding(true);
    hero.update(0);
    assertTrue(hero.guarding);
    assertFalse(hero.attacking);
  }

  @Test public void heroAttackStrikesOnceOnTheSecondToLastFrame() {
    Human hero = hero();
    // attackDone is true only after the third update and is cleared on the fourth, when the attack
    // ends, so a strike lands once per attack.
    hero.setAttacking(true);
    hero.update(0);
    hero.update(0);
    assertFalse(hero.attackDone);
    hero.update(0);
    assertTrue(hero.attackDone);
    hero.update(0);
    assertFalse(hero.attackDone);
    assertFalse(hero.attacking);
  }

  @Test public void heroDeathPlaysTwiceItsLengthThenHides() {
    Human hero = hero();
    // Zero health starts the death: after seven updates the hero is still dead, and the eighth
    // marks deathDone and clears dead.
    GameState.health = 0;
    for (int i = 0; i < 7; i++) hero.update(0);
    assertTrue(hero.dead);
    assertFalse(hero.deathDone);
    hero.update(0);
    assertTrue(hero.deathDone);
    assertFalse(hero.dead);
  }

  @Test public void enemyLosesDamageTimesWeaponDiesThenRevivesWhenShown() {
    // A type 3 enemy starts at 100 health and react(0) takes 55 times the weapon number: 55 with
    // weapon 1, then 110 with weapon 2, leaving 45 and then -65.
    CharacterSprite enemy = new CharacterSprite((byte) 3, Image.createImage(598, 60));
    enemy.x = 100;
    enemy.y = 120;
    enemy.react((byte) 0);
    assertEquals(45, enemy.health);
    GameState.weapon = 2;
    enemy.react((byte) 0);
    assertEquals(45 - 110, enemy.health);
    // The dying enemy stays visible for nine updates and finishes on the tenth; showing it again
    // revives it at full health.
    for (int i = 0; i < 9; i++) enemy.update(0);
    assertTrue(enemy.isVisible());
    enemy.update(0);
    assertTrue(enemy.deathFinished);
    assertFalse(enemy.isVisible());
    enemy.setVisible(true);
    assertFalse(enemy.deathFinished);
    assertEquals(100, enemy.health);
    // react(3) moves the enemy right by 4 or 5 px, both accepted, so it is tried 20 times from x
    // 100.
    for (int i = 0; i < 20; i++) {
      enemy.x = 100;
      enemy.react((byte) 3);
      assertTrue(enemy.x == 104 || enemy.x == 105);
    }
  }

  private static void act(ShopScreen shop, int key) {
    // One update with the key code set and one with 0 make a press and a release, so back-to-back
    // act calls count as separate presses.
    shop.keyCode = (byte) key;
    shop.update(0);
    shop.keyCode = 0;
    shop.update(0);
  }

  @Test public void shopSellsEachWeaponOnceForEnoughGold() {
    ShopScreen shop = new ShopScreen();
    // DOWN selects the weapon in weaponOwned[1], priced 1000: 999 gold is refused, and with 1500
    // two SELECTs buy it only once and equip it.
    act(shop, Phone.DOWN);
    GameState.gold = 999;
    act(shop, Phone.SELECT);
    assertFalse(GameState.weaponOwned[1]);
    assertEquals(999, GameState.gold);
    GameState.gold = 1500;
    act(shop, Phone.SELECT);
    act(shop, Phone.SELECT);
    assertTrue(GameState.weaponOwned[1]);
    assertEquals(500, GameState.gold);
    assertEquals(2, GameState.weapon);
    // The next weapon costs more than the 500 left, so gold stays; one more DOWN reaches
    // weaponOwned[3], bought with 3000 and equipped as weapon 4.
    act(shop, Phone.DOWN);
    act(shop, Phone.SELECT);
    assertEquals(500, GameState.gold);
    act(shop, Phone.DOWN);
    GameState.gold = 3000;
    act(shop, Phone.SELECT);
    assertTrue(GameState.weaponOwned[3]);
    assertEquals(4, GameState.weapon);
  }

  @Test public void shopArmourAndLifeAddFifteenUpToAHundred() {
    ShopScreen shop = new ShopScreen();
    GameState.gold = 1000;
    GameState.armour = 90;
    // RIGHT selects armour, and 90 + 15 stops at 100; the two SELECTs take 300 in all, the price
    // of life below, so buying at full armour charges nothing. RIGHT again selects life: 50 + 15 =
    // 65 for 300, and 299 gold is refused.
    act(shop, Phone.RIGHT);
    act(shop, Phone.SELECT);
    assertEquals(100, GameState.armour);
    act(shop, Phone.SELECT);
    assertEquals(700, GameState.gold);
    GameState.health = 50;
    act(shop, Phone.RIGHT);
    act(shop, Phone.SELECT);
    assertEquals(65, GameState.health);
    assertEquals(400, GameState.gold);
    GameState.gold = 299;
    act(shop, Phone.SELECT);
    assertEquals(65, GameState.health);
  }

  @Test public void missingMusicGivesASilentPlayer() {
    // A file that cannot be loaded still yields a SoundPlayer whose play and stop run without
    // throwing.
    SoundPlayer music = GameState.loadMusic("none.mid", (byte) -1, "midi", (byte) 6);
    assertNotNull(music);
    music.play();
    music.stop();
  }
}
