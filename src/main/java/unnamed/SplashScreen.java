/*
 * Intro sequence drawn over a background. update moves two images through four phases, sliding
 * them 8 px per call and holding for 2 seconds in each. It then builds the main menu and switches
 * the canvas to it. The first splash also starts the looping menu music. start records when a
 * phase's wait began, and the pauses are measured against update's currentTime.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Screen {
  private long start = 0;
  private Image image;
  private Image sword;
  private byte phase;
  private short imageX;
  private short imageY;
  private short swordX;
  private short swordY;

  /**
   * Pixels moved per update call, so the slide speed depends on how often update runs.
   */
  private static byte step = 8; // movement step of images
  private Image bkImage = GameState.loadImage("backImage.png");

  public SplashScreen() {
    start = 0;
    image = GameState.loadImage("splashFont.png");
    sword = GameState.loadImage("splashHero.png");

    // The music is created once and kept in GameState, so it keeps playing across later scenes.
    if (GameState.music == null) {
      GameState.music = GameState.loadMusic("staggymenu.mid", (byte) -1, "midi", (byte) 6);
      GameState.music.play();
    }

    // initial display
    phase = 1;
    imageX = -3;
    imageY = 18;
    swordX = 27;
    swordY = 6;
  }

  public final void paint(Graphics g) {
    g.drawImage(bkImage, 0, 0, 0);
    g.drawImage(image, imageX, imageY, 0);
    g.drawImage(sword, swordX, swordY, 0);
  }

  public final boolean isFinished() { return false; }

  public final void update(long currentTime) {
    // The first update sets time zero for the opening 2-second hold.
    if (start == 0) {
      start = currentTime;
    }

    switch(phase) {
      case 1: {
        if ((currentTime - start) > 2000) {
          // Phase 1 slides the title left and the hero right until the title is past x -176, one
          // screen width off the left edge.
          if (imageX < -176) {
            phase = 2;
            image = GameState.loadImage("titleText1.png");
            imageX = 0;
            imageY = -50;
            System.gc();
          }
          else {
            imageX -= step;
            swordX += step;
          }
        }
      } break;
      case 2: {
        // Phase 2 lowers the text to y 60, resetting start on each step so the 2-second hold
        // counts from arrival. The text then keeps falling, and once it passes y 220, phase 3
        // loads the last two images.
        if (imageY < 60) {
          imageY += step;
          start = currentTime;
          return ;
        }

        if ((currentTime - start) > 2000) {
          imageY += step;
          if (imageY > 220) {
            phase = 3;
            imageX = -165;
            imageY = 43;
            swordX = 170;
            swordY = 124;
            sword = GameState.loadImage("titleText2.png");
            image = GameState.loadImage("titleText3.png");
          }
        }
      } break;
      case 3: {
        // Phase 3 slides both images in from opposite sides until x reaches -1, holds 2 seconds,
        // then moves them apart vertically until the text is above y -60.
        if (imageX < (-1)) {
          imageX += step;
          swordX -= step;
          start = currentTime;
          return ;
        }

        if ((currentTime - start) > 2000) {

          imageY -= step;
          swordY += step;
          if (imageY < -60) phase = 4;
        }
      } break;
      case 4: {
        // Phase 4 creates the menu, stores it in GameState and makes it the canvas scene.
        GameState.menu = new MainMenu();
        GameState.canvas.setScene(GameState.menu);
        return;
      }
    }
  }

  public final void tick(long elapsed) { }
}
