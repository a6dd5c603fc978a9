/*
 * Boots the game as a MIDlet: the first startApp sets a 176x208 screen, builds the shared canvas
 * and splash scene, and shows them. Later startApp calls change nothing. pauseApp toggles pause on
 * that canvas, and quit stops the music, drops the shared icon images and tells the platform the
 * MIDlet is destroyed.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameState;
import unnamed.SplashScreen;

public class StagKnight extends MIDlet {
  public void startApp() {
    try {
      // The null check keeps setup to one run, because the platform calls startApp again whenever
      // the MIDlet resumes.
      if (GameState.canvas == null) {
        GameState.screenWidth = 176;
        GameState.screenHeight = 208;
        GameState.canvas = new GameCanvas ( this );
        GameState.splash = new SplashScreen ();
        GameState.canvas.setScene(GameState.splash);
        Display.getDisplay(this).setCurrent ( GameState.canvas );

      }
    }
    catch (Exception ex) {
      System.out.println(ex);
    }
  }

  /**
   * Relies on startApp having already created the canvas.
   */
  public void pauseApp() {             GameState.canvas.togglePause(); }

  public void destroyApp (boolean unconditional) { }

  public void quit() {
    try {
      // The music is stopped before its reference is dropped, so playback does not continue
      // unowned.
      GameState.music.stop();
      GameState.music = null;
      // garbage cleanup
      GameState.armourIcon=null;
      GameState.lifeIcon=null;
      GameState.coinIcon=null;
      GameState.killsIcon=null;
      GameState.healthIcon=null;
      GameState.shieldIcon=null;
      System.gc();
      destroyApp(false);
      notifyDestroyed();
    }
    catch (Exception ex) {}
  }
}
