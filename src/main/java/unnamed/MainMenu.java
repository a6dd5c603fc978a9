/*
 * Runs the title menu as a small state machine: update reads the current action, passes each
 * change to handleKey and advances the slide and hover animations, while paint draws whatever the
 * current state shows. Choosing an item other than GO stores it in returnState and starts a
 * slide-out; once slideX passes -176 the state becomes that item. GO switches music and scene at
 * once, EXIT quits from update, and CREDITS swaps in a splash screen from paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu extends Screen {

   private Sprite  sword;
   private static byte    scrollStep = 12;
   private byte            selected   = 0;
   /**
    * 1 shows the menu, 2 the two instruction pages, 3 only a back button, 4 switches to a splash
    * screen when painted, and 5 quits on the next update.
    */
   private byte           state      = 1;
   /**
    * Action seen at the previous update; handleKey runs only when it changes, so a held key acts
    * once.
    */
   private byte    lastAction;
   /**
    * Item chosen before the slide-out, 2 to 5, which becomes the state once the menu has left.
    */
   private byte    returnState    = 0;
   private byte            helpPage   = 0;
   /**
    * Positive while the menu slides in, 0 while it rests and accepts keys, negative while it
    * slides out.
    */
   private short           slideX;
   private short           hoverOffset = 0; // cute sword hover effect
   private BigFont selectedText;
   private BigFont menuText;
   private static String[] menuItems  = { "GO", "INSTRUCTIONS", "HIGHSCORES",
           "CREDITS", "EXIT" };
   private Image backImage;
   private Image nextImage;
   private Image backButtonImage;

   public MainMenu() {     
      selected = 0;
      state = 1;
      returnState = 0;
      hoverOffset = 0;
      slideX = 176;

      GameState.armourIcon = null;
      GameState.lifeIcon = null;
      GameState.coinIcon = null;
      GameState.killsIcon = null;
      GameState.healthIcon = null;
      GameState.shieldIcon = null;
      GameState.levelScreen = null;
      GameState.splash = null;
      GameState.shopScreen = null;
      
      sword = new Sprite(GameState.loadImage("sword.png"), 150, 42);
      
      backImage = GameState.loadImage("backImage.png");
      nextImage = GameState.loadImage("next.png");
      backButtonImage = GameState.loadImage("back.png");
      
      selectedText = new BigFont((byte) 3);
      menuText = new BigFont((byte) 0);
   }

   public final void paint(Graphics g) {
      if (backImage == null)
         return;

      g.drawImage(backImage, 0, 0, 0); //menuBG
      switch (state) {
      case 1:
         drawMenuItems(g);
         break;
      case 2:
         drawInstructions(g);
         break;
      case 3:
         g.drawImage(backButtonImage, GameState.screenWidth-backButtonImage.getWidth()-5, GameState.screenHeight-15, 0);
         break;
      case 4:
         GameState.splash = null;
         GameState.splash = new SplashScreen();
         GameState.canvas.setScene(GameState.splash);
         break;
      }

   }

   public final void update(long currentTime) {
      if (getAction() != lastAction) {
         handleKey(getAction());
         lastAction = getAction();
      }

      switch (state) {
      case 1:
         if (slideX > 0) {// slide menu in
            // From 176 in steps of 12 it reaches 8 after 14 updates; the 15th would give -4, so it
            // is clamped to 0.
            if ((slideX -= scrollStep) < 0) {
               slideX = 0;
               return;
            }
         } else if (slideX == 0) {// hold
            if (selected == 0)
               selected = 1;
            // hoverOffset climbs 12 per update and stops at 120 after ten updates.
            if (hoverOffset < 120) {
               hoverOffset += scrollStep;
               return;
            }
         } else {// slide menu out
            // From -1 it passes -176 on the 15th update (-181); the chosen state then takes over
            // with slideX reset to 0, which also lets handleKey act again.
            if ((slideX -= scrollStep) < -176) {
               state = returnState;
               slideX = 0;
               return;
            }
         }
         break;
      case 5:
         GameState.canvas.quit(); // exit selected
         break;
      }
   }

   private void drawSwordLeft(short x, short y, boolean flip, Graphics g) {
      drawSword((byte) 0, x, y, flip, g);
   }

   private void drawSwordRight(short x, short y, boolean flip, Graphics g) {
      drawSword((byte) 1, x, y, flip, g);
   }

   private void drawSword(byte frm, short x, short y, boolean flip, Graphics g) {
      sword.flipMode = flip ? Sprite.FLIP_HORIZONTAL : Sprite.FLIP_NONE;
      sword.setFrame(frm);
      sword.setPosition(x, y);

      sword.draw(g);
   }

   private void drawMenuItems(Graphics g) {
      for (byte i = 1; i <= 5; i++) {

         // Five rows 40 pixels apart; even rows are mirrored and use negated offsets so their
         // swords enter from the other side.
         drawSwordLeft((short) (i % 2 == 0 ? -slideX : slideX + 26), (short) (2 + (i - 1) * 40), i % 2 == 0, g);
         if (selected != i)
            drawSwordRight((short) (i % 2 == 0 ? -slideX + 26 : slideX), (short) (2 + (i - 1) * 40), i % 2 == 0, g);
         else
            drawSwordRight((short) (i % 2 == 0 ? 26 - slideX + hoverOffset : slideX - hoverOffset), (short) (2 + (i - 1) * 40), i % 2 == 0, g);
      }
      // Labels appear only once the swords are at rest.
      if (slideX == 0)
         drawMenuText(g);

   }

   private void drawMenuText(Graphics g) {

      for (byte i = 0; i < menuItems.length; i++) {
         // Centres each label using the unselected font's width, even when it is drawn in the
         // selected font.
         final int stringXPos = -menuText.stringWidth(menuItems[i]) / 2 + GameState.screenWidth / 2;
         if (selected == i + 1){
            selectedText.drawString(g, stringXPos, 20 + i * 40, menuItems[i]);
         }else{ 
            menuText.drawString(g, stringXPos, 20 + i * 40, menuItems[i]);//unselected:
         }
      }
   }

   private void drawInstructions(Graphics g) {
      g.drawImage(backButtonImage, GameState.screenWidth-backButtonImage.getWidth()-5, GameState.screenHeight-15, 0);
      g.drawImage(nextImage, 5, GameState.screenHeight-15, 0);
      
      String[] helpText;
      byte x = 3;
      int y = 40;
      
      if(helpPage==0){
         helpText = new String[]{ "      INSTRUCTIONS",
                                  "   ATTACK  - SELECT/5", 
                                  "MOVE/JUMP - ARROW KEYS",
                                  "  WEAPONS - (*)ASTERISK", 
                                  "    PAUSE - (#)HASH" };
         for (byte i = 0; i < helpText.length; i++) {
            menuText.drawString(g, x, y, helpText[i]);//unselected:
            y+=25;
         }
      }else if(helpPage==1){
         helpText = new String[]{ "      INSTRUCTIONS",
                                  "PRESS BACK BUTTON AT",
                                  "ANY TIME IN THE GAME",
                                  "TO GO BACK TO THE MENU",
                                  "AND PRESS NEXT BUTTON",
                                  "WHEN YOU ARE IN THE",
                                  "WEAPON SHOP TO RETURN", 
                                  "TO THE GAME." };           

         y=25;
         for (byte i = 0; i < helpText.length; i++) {
            menuText.drawString(g, x, y, helpText[i]);//unselected:
            y+=20;
         }
      }
   }

   private static void startGame() {
      // Stops the menu music and loads the game track before handing the scene to a new
      // LevelScreen.
      GameState.music.stop();
      GameState.music = null;
      GameState.music = GameState.loadMusic("staggygame.mid", (byte)-1, "midi", (byte) 6);

      GameState.levelScreen = new LevelScreen();
      GameState.canvas.setScene(GameState.levelScreen);
   }

   private void handleKey(byte input) {
      // Keys are ignored while the menu slides in or out.
      if (slideX != 0)
         return;
      if (state == 1) {// menu
         if (input == KeyMap.KEY_UP) {
            selected--;
            hoverOffset = 0;
         } else if (input == KeyMap.KEY_DOWN) {
            selected++;
            hoverOffset = 0;
         } else if (input == KeyMap.KEY_FIRE) {
            if (selected == 1)
               startGame();
            else
               returnState = selected;

            // A non-zero returnState starts the slide-out by making slideX negative; helpPage is
            // reset so the instructions open on their first page.
            if (returnState != 0) {
               slideX = -1;
               hoverOffset = 0;
               helpPage=0;
            }
         }

         // Selection wraps: up from 1 goes to 5, down from 5 goes to 1.
         if (selected > 5)
            selected = 1;
         else if (selected < 1)
            selected = 5;
      } else if (state == 2 || state == 3 || state == 4) {
         // Action 7 leaves any sub-screen and slides the menu back in from 176.
         if (input == 7) {
            state = 1;
            slideX = 176;
            hoverOffset = 0;
         }else if (input == KeyMap.KEY_NEXT&&state==2){
            // KEY_NEXT on the instructions toggles between pages 0 and 1.
            helpPage++;
            if(helpPage==2)helpPage=0;
         }
      }
   }

   public final void tick(long delta) {

   }

   /**
    * The menu never reports completion; it leaves by setting another scene or quitting.
    */
   public final boolean isFinished() {
      return false;
   }
}
