package unnamed;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

/**
 * Test helper: starts the MIDlet once in MicroEmulator's headless host, presses keys as the phone
 * does and waits, bounded, for what the user would see.
 */
final class Phone {
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

  interface Check { boolean ok() throws Exception; }

  static synchronized void start() throws Exception {
    if (GameState.canvas != null) return;
    org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "game.StagKnight"});
    await(30000, new Check() { public boolean ok() { return GameState.canvas != null; } });
  }

  static void await(long millis, Check check) throws Exception {
    long end = System.currentTimeMillis() + millis;
    while (!check.ok()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out after " + millis + " ms");
      Thread.sleep(20);
    }
  }

  /** Holds the key for a few frames, then releases it for a few more. */
  static void press(int code) throws Exception { hold(code, 200); }

  static void hold(int code, long millis) throws Exception {
    GameState.canvas.keyPressed(code);
    Thread.sleep(millis);
    GameState.canvas.keyReleased(code);
    Thread.sleep(200);
  }

  static Screen screen() throws Exception { return (Screen) get(GameState.canvas, "screen"); }

  static Object get(Object o, String name) throws Exception { return field(o, name).get(o); }

  static void set(Object o, String name, Object value) throws Exception { field(o, name).set(o, value); }

  private static Field field(Object o, String name) throws Exception {
    for (Class c = o.getClass(); ; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
      }
      catch (NoSuchFieldException ex) {
        if (c.getSuperclass() == null) throw ex;
      }
    }
  }

  static int musicState() throws Exception {
    return ((Player) get(GameState.music, "player")).getState();
  }
}
