/*
 * Drives the game end to end through the emulator host that Phone starts once, reading private
 * fields by reflection and polling with bounded waits. Tests run in name order and share the one
 * running MIDlet, so each begins on the screen the previous one left: t07 leaves a level running
 * for t08 to t10, t12 leaves the shop for t13, and t13 returns to the level t14 uses. The helpers
 * chain: choose walks the menu selection, open and play wait for the state it leads to, and
 * finishLevel forces a level to end.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * One test a job of the game, run in order on the one MIDlet the host starts, pressing keys as
 * the phone does.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
  /**
   * Phone.start returns at once when the canvas already exists, so this class and RulesTest share
   * one booted MIDlet.
   */
  @BeforeClass public static void startPhone() throws Exception { start(); }

  /**
   * Ready only once the menu has slid fully in (slideX back to 0) and has a selection; a menu
   * still sliding or with selected 0 is not accepted.
   */
  static MainMenu menuReady() throws Exception {
    await(20000, new Check() { public boolean ok() throws Exception {
      return screen() instanceof MainMenu && (Short) get(screen(), "slideX") == 0 && (Byte) get(screen(), "selected") != 0;
    } });
    return (MainMenu) screen();
  }

  static void choose(int item) throws Exception {
    MainMenu menu = menuReady();
    // The selection wraps over five items (t02 sees UP from 1 reach 5), so at most four DOWN
    // presses reach any item; the assert reports one that was missed.
    for (int i = 0; i < 5 && (Byte) get(menu, "selected") != item; i++) press(DOWN);
    assertEquals(item, ((Byte) get(menu, "selected")).intValue());
    press(SELECT);
  }

  /** Chooses a menu item and waits for the menu to slide out into its state. */
  static MainMenu open(final int item) throws Exception {
    choose(item);
    // Captured so the wait polls this instance; open relies on each item number matching the state
    // it opens, as item 2 opens state 2.
    final MainMenu menu = (MainMenu) screen();
    await(3000, new Check() { public boolean ok() throws Exception { return (Byte) get(menu, "state") == item; } });
    return menu;
  }

  static LevelScreen play() throws Exception {
    choose(1);
    await(5000, new Check() { public boolean ok() throws Exception {
      // GameState.levelScreen is read on every poll because it is null between runs, as t10
      // asserts; ready means the hero exists and the level title has gone.
      return screen() == GameState.levelScreen && get(GameState.levelScreen, "hero") != null && !(Boolean) get(GameState.levelScreen, "showingLevelTitle");
    } });
    return GameState.levelScreen;
  }

  static Human hero() throws Exception { return (Human) get(GameState.levelScreen, "hero"); }

  /** Ends the level's 60 s once an enemy is out, then kills whatever is still alive. */
  static void finishLevel(final LevelScreen level) throws Exception {
    // enemies stays null until the level fills it, and enemies[0] with deathFinished false shows
    // the first enemy is out.
    await(5000, new Check() { public boolean ok() throws Exception { return get(level, "enemies") != null; } });
    final Enemy[] enemies = (Enemy[]) get(level, "enemies");
    await(5000, new Check() { public boolean ok() { return !enemies[0].deathFinished; } });
    // Moving the shared start time back 61 s puts the level past its 60 s; the 300 ms sleep lets
    // frames run before every enemy and dragon is set to zero health.
    LevelScreen.levelStartTime -= 61000;
    Thread.sleep(300);
    for (Enemy e : enemies) e.health = 0;
    for (Enemy e : (Enemy[]) get(level, "dragons")) e.health = 0;
  }

  @Test public void t01StartPlaysTheIntroIntoTheMenuWithMusic() throws Exception {
    menuReady();
    assertEquals(Player.STARTED, musicState());
  }

  @Test public void t02MenuSelectionMovesAndWraps() throws Exception {
    MainMenu menu = menuReady();
    assertEquals(1, ((Byte) get(menu, "selected")).intValue());
    // UP from item 1 wraps to 5, and DOWN from 5 wraps to 1, so two DOWNs give 2.
    press(UP);
    assertEquals(5, ((Byte) get(menu, "selected")).intValue());
    press(DOWN);
    press(DOWN);
    assertEquals(2, ((Byte) get(menu, "selected")).intValue());
    // Puts the selection back on item 1, where it started.
    press(UP);
  }

  @Test public void t03InstructionsFlipPagesAndGoBack() throws Exception {
    MainMenu menu = open(2);
    // The first SOFT_LEFT turns to page 1 and the second back to page 0; SOFT_RIGHT then returns
    // to state 1, the plain menu.
    press(SOFT_LEFT);
    assertEquals(1, ((Byte) get(menu, "helpPage")).intValue());
    press(SOFT_LEFT);
    assertEquals(0, ((Byte) get(menu, "helpPage")).intValue());
    press(SOFT_RIGHT);
    assertEquals(1, ((Byte) get(menu, "state")).intValue());
  }

  @Test public void t04HighscoresGoBack() throws Exception {
    MainMenu menu = open(3);
    press(SOFT_RIGHT);
    assertEquals(1, ((Byte) get(menu, "state")).intValue());
  }

  @Test public void t05CreditsReplayTheIntroIntoANewMenu() throws Exception {
    final MainMenu old = menuReady();
    choose(4);
    // Credits pass through the SplashScreen to a new MainMenu object, so the check compares
    // against the old instance, not just the type.
    await(3000, new Check() { public boolean ok() throws Exception { return screen() instanceof SplashScreen; } });
    await(20000, new Check() { public boolean ok() throws Exception { return screen() instanceof MainMenu && screen() != old; } });
  }

  @Test public void t07GoStartsARunWhereTheHeroWalksJumpsGuardsAndKills() throws Exception {
    // Gold is set before GO so the asserts show that a new run resets it to 0, arms weapon 1 and
    // swaps to its own music object.
    GameState.gold = 500;
    final Object menuMusic = GameState.music;
    play();
    assertEquals(0, GameState.gold);
    assertEquals(1, GameState.weapon);
    assertNotSame(menuMusic, GameState.music);
    assertEquals(Player.STARTED, musicState());
    final Human hero = hero();
    // Waits for the hero to land, since the movement checks compare positions taken on the ground.
    await(3000, new Check() { public boolean ok() { return !hero.falling; } });

    int x = hero.posX;
    // Arrow and digit keys both steer: RIGHT moves the hero right and '4' moves it left.
    hold(RIGHT, 400);
    assertTrue(hero.posX > x);
    x = hero.posX;
    hold('4', 400);
    assertTrue(hero.posX < x);

    final int y = hero.posY;
    // Pressed and released by hand, not with press, so the rise is seen while the key is down; the
    // hero must then come back to its starting height and stop falling.
    GameState.canvas.keyPressed(UP);
    await(1000, new Check() { public boolean ok() { return hero.posY < y; } });
    GameState.canvas.keyReleased(UP);
    await(3000, new Check() { public boolean ok() { return hero.posY == y && !hero.falling; } });

    GameState.canvas.keyPressed('8');
    await(1000, new Check() { public boolean ok() { return hero.guarding; } });
    GameState.canvas.keyReleased('8');
    await(1000, new Check() { public boolean ok() { return !hero.guarding; } });

    press('6');
    assertTrue(hero.facingRight);
    final Enemy enemy = ((Enemy[]) get(GameState.levelScreen, "enemies"))[0];
    await(5000, new Check() { public boolean ok() { return !enemy.deathFinished; } });
    // Each poll pins the enemy 40 px to the right of the right-facing hero and presses SELECT
    // again only between attacks, until the first kill is counted.
    await(10000, new Check() { public boolean ok() throws Exception {
      enemy.x = hero.posX + 40;
      if (!hero.attacking) press(SELECT);
      return hero.kills == 1;
    } });
    // The run started with 0 gold, so at least 35 was paid for the kill.
    assertTrue(GameState.gold >= 35);
  }

  @Test public void t08StarSwitchesToTheNextOwnedWeapon() throws Exception {
    // Weapon numbers are the ownership index plus one; with no other weapon owned '*' stays on 1,
    // and once weaponOwned[1] is set it cycles 1, 2, 1.
    press('*');
    assertEquals(1, GameState.weapon);
    GameState.weaponOwned[1] = true;
    press('*');
    assertEquals(2, GameState.weapon);
    press('*');
    assertEquals(1, GameState.weapon);
  }

  @Test public void t09HashPausesAndShiftsTheLevelTimer() throws Exception {
    long start = LevelScreen.levelStartTime;
    // Pausing freezes the level's frame field; on resume the start time moves forward by at least
    // the paused second, so the pause does not count against the level clock.
    press('#');
    assertTrue((Boolean) get(GameState.canvas, "paused"));
    Object frame = get(GameState.levelScreen, "frame");
    Thread.sleep(1000);
    assertEquals(frame, get(GameState.levelScreen, "frame"));
    press('#');
    assertFalse((Boolean) get(GameState.canvas, "paused"));
    assertTrue(LevelScreen.levelStartTime - start >= 1000);
  }

  @Test public void t10RightSoftKeyLeavesTheLevelForTheMenu() throws Exception {
    final Object gameMusic = GameState.music;
    press(SOFT_RIGHT);
    menuReady();
    assertNull(GameState.levelScreen);
    assertNotSame(gameMusic, GameState.music);
    assertEquals(Player.STARTED, musicState());
  }

  @Test public void t11DeathReturnsToTheMenu() throws Exception {
    play();
    GameState.armour = 0;
    GameState.health = 0;
    await(10000, new Check() { public boolean ok() throws Exception { return hero().deathDone; } });
    menuReady();
  }

  /**
   * After finishLevel the shop opens with level 2 already built behind it: pickups appear and it
   * holds 7 enemies and 2 dragons.
   */
  @Test public void t12FinishedLevelOpensTheShopWithTheNextLevelBehindIt() throws Exception {
    LevelScreen level = play();
    finishLevel(level);
    await(10000, new Check() { public boolean ok() throws Exception { return screen() instanceof ShopScreen; } });
    assertSame(GameState.shopScreen, screen());
    await(1000, new Check() { public boolean ok() throws Exception { return get(level, "pickups") != null; } });
    assertEquals(2, ((Byte) get(level, "level")).intValue());
    assertEquals(7, ((Enemy[]) get(level, "enemies")).length);
    assertEquals(2, ((Enemy[]) get(level, "dragons")).length);
  }

  @Test public void t13ShopBuysAWeaponAndNextReturnsToTheLevel() throws Exception {
    // DOWN then SELECT buys weaponOwned[1] for 1000 of the 1200 gold and equips it as weapon 2.
    GameState.gold = 1200;
    press(DOWN);
    press(SELECT);
    assertTrue(GameState.weaponOwned[1]);
    assertEquals(200, GameState.gold);
    assertEquals(2, GameState.weapon);
    // SOFT_LEFT goes on to the level and restarts its clock, so the start time is under 2 s old.
    press(SOFT_LEFT);
    assertSame(GameState.levelScreen, screen());
    assertTrue(System.currentTimeMillis() - LevelScreen.levelStartTime < 2000);
    assertEquals(Player.STARTED, musicState());
  }

  @Test public void t14LevelSixIsTheBossThenTheEndScreenLeadsToTheMenu() throws Exception {
    // The level t13 returned to; its number is set to 5 once the title clears, so finishing it
    // leads to the boss level.
    final LevelScreen level = GameState.levelScreen;
    await(3000, new Check() { public boolean ok() throws Exception { return !(Boolean) get(level, "showingLevelTitle"); } });
    set(level, "level", (byte) 5);
    finishLevel(level);
    await(10000, new Check() { public boolean ok() throws Exception {
      synchronized (GameState.canvas) {
        // Level 5 ends just after a respawn.
        if (!(Boolean) get(level, "bossLevel")) set(level, "lastCheckTime", System.currentTimeMillis());
        return (Boolean) get(level, "bossLevel");
      }
    } });
    // The boss level has no regular enemies, and dragons[0] holds a Monster of type 3.
    assertNull(get(level, "enemies"));
    final Monster boss = ((Monster[]) get(level, "dragons"))[0];
    assertEquals(3, boss.type);
    await(5000, new Check() { public boolean ok() { return !boss.deathFinished; } });
    // Killing the boss brings up the end screen, drawn by the level screen itself, which then
    // leads back to the menu.
    boss.health = 0;
    await(10000, new Check() { public boolean ok() throws Exception { return (Boolean) get(level, "showingEndScreen"); } });
    assertSame(level, screen());
    menuReady();
  }

  @Test public void t15ExitStopsTheMusicAndDestroysTheMidlet() throws Exception {
    choose(5);
    await(5000, new Check() { public boolean ok() throws Exception { return (Boolean) get(GameState.canvas, "stopped"); } });
    assertNull(GameState.music);
  }
}
