package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runs levels 1 to 5 with timed waves, level 6 as the boss level, and level 7 as the end screen,
 * all inside one screen object. Level objects are rebuilt between levels rather than replaced.
 */
public final class LevelScreen extends Screen {
    private Human           hero;
    private Background      background;

    private CharacterSprite[] enemies;
    private Monster[] dragons;
    private Prop[] pickups;
    private Missile[] missiles;
    /**
     * Starts at 1 and is raised in update when a level completes. It sets the dragon count, the
     * score bonus and the background.
     */
    private byte              level         = 1;
    /**
     * Raised by one before each normal level is built, so level n holds 5 + n enemies.
     */
    private byte              enemyCount    = 6;

    // Camera
    private int               cameraX       = 0;       // Camera's X position in the world

    // Various flags and stuff
    private long              levelDuration = 0;                 // Time that the level lasts for

    private long              levelIntroStart = 0;               // Time that level title is shown

    private long              lastCheckTime;                     // Checker when placing enemies randomly

    private boolean           timeUp;                            // Set to true when the time has run out

    private boolean     levelComplete;                     // Set to true when the level is done

    private boolean           popupVisible;                      // Popup is visible?

    private boolean           exitRequested   = false;           // Leave the level and return to the menu

    private boolean           showingLevelTitle = false;         // Title showing?

    private boolean           needsLoad       = true;            // Handle to the 'new object' loading in the update function

    private boolean           weaponSwitchPending;               // Handle to weapon switching (prevent from doing it multiple times when holding the key)

    private boolean           showingEndScreen;

    private boolean           bossLevel;

    // Popup stuff
    private static final Random random        = new Random();

    private int                 popupX;

    private int                 popupY;

    private String              popupText;

    private byte                popupType;                         // 1: armour
                                                                    // 2: points
                                                                    // 3: health

    private long                popupTime;

    public  static long         levelStartTime;

    private int                 frame;

    // Images
    private Image               fireImage;
    private Image               endImage;
    private Image               endBackground;
    private Image               backImage;
    private Image[]             enemyImages;
    private Image[]             dragonImages;

    /**
     * Each new LevelScreen starts a fresh run: weapon 1 selected, no gold, only weapon 1 owned.
     */
    public LevelScreen() {
        showingLevelTitle = true;
        needsLoad = true;
        GameState.weapon = 1;
        GameState.gold = 0;
        GameState.weaponOwned = new boolean[] { true, false, false, false };
    }

    /**
     * Runs on the first update rather than in the constructor. It drops the splash and menu
     * references before loading, so their images can be collected first.
     */
    private void loadAssets() {
        GameState.splash = null;
        GameState.menu = null;

        System.gc();

        needsLoad = false;                          // Needs load is a flag to ensure this is run only once in this function, to build up the
                                                                    // new Level screen assets. Set to false so as not to load again

        GameState.healthIcon = GameState.loadImage("lifebar.png");
        GameState.shieldIcon = GameState.loadTransformedImage( "lifebar.png", 2 );
        GameState.armourIcon = GameState.loadImage("armour.png");
        GameState.coinIcon = GameState.loadImage("coin.png");
        GameState.lifeIcon = GameState.loadImage("health.png");
        GameState.killsIcon = GameState.loadImage("kills.png");
        backImage = GameState.loadImage("back.png");

        // Hero sprite
        Image[] pics = { GameState.loadImage("hero1.png"), GameState.loadImage("hero2.png") };
        hero = new Human( 60, 40, pics, (byte)70, (byte)100, (byte)5, (byte)4, (byte)70 );
        hero.setAnimations( new byte[] { 0, 1, 2, 3 },
                            new byte[] { 4, 5, 6, 7 },
                            new byte[] { 7 },
                            new byte[] { 7 },
                            new byte[] { 8, 9, 10, 11 }
                );

        // Must run before the timers are stamped, so that level 1 starts counting only after its
        // objects are built.
        startLevel();

        levelStartTime = System.currentTimeMillis();
        lastCheckTime = System.currentTimeMillis();
        hero.falling = true;
    }

    private void startLevel() {
        // Basics
        byte      i;

        // 60 seconds, counted against levelStartTime.
        levelDuration = 60000;
        byte enemyType = 1;
        enemyImages = new Image[7];
        dragonImages = new Image[1];

        enemies = new CharacterSprite[enemyCount];

        // ~~~Enemies begin~~~
        if( dragonImages[0] == null ) { dragonImages[0] = GameState.loadImage("enemys1.png"); }
        if( fireImage == null ) { fireImage = GameState.loadImage("arrow.png"); }

        // Enemies 0 to 2 are type 1, and each later enemy is one type higher until type 6, after
        // which the cycle restarts. With 6 enemies the types are 1,1,1,2,3,4; with 9 they are
        // 1,1,1,2,3,4,5,6,1.
        for( i = 0; i < enemyCount; i++ ) {
            if( i >= 3 && enemyType < 6 ) {             // Manipulate enemyType so that gradually more types of enemy are included
                enemyType++;
            }
            else {
                enemyType = 1;
            }

            // Enemy's Images
            enemies[i] = null;

            switch( enemyType - 1 ) {                           // Check current sprite's index
                case 0:
                    if( enemyImages[0] == null ) { enemyImages[0] = GameState.loadImage("enemy1.png"); }
                    break;
                case 1:
                    if( enemyImages[1] == null ) { enemyImages[1] = GameState.loadImage("enemy2.png"); }
                    break;
                case 2:
                    if( enemyImages[2] == null ) { enemyImages[2] = GameState.loadImage("enemy3.png"); }
                    break;
                case 3:
                    if( enemyImages[3] == null ) { enemyImages[3] = GameState.loadImage("enemy4.png"); }
                    break;
                case 4:
                    if( enemyImages[4] == null ) { enemyImages[4] = GameState.loadImage("enemy5.png"); }
                    break;
                case 5:
                    if( enemyImages[5] == null ) { enemyImages[5] = GameState.loadImage("enemy6.png"); }
                    break;
            }

            // Create sprite object
            enemies[i] = new CharacterSprite( enemyType, enemyImages[enemyType - 1] );
            // Enemies start marked dead, so they appear only through the timed respawn in
            // updateEnemy.
            enemies[i].deathFinished = true;
        }

        // ~~~Dragons begin~~~
        dragons = new Monster[level];
        for( i = 0; i < dragons.length; i++ ) {
            dragons[i] = null;
            dragons[i] = new Monster( (byte)1, dragonImages[0] );
            dragons[i].deathFinished = true;
        }

        // Missiles pair with dragons by index, and updateDragon reads missiles[idx]. Both arrays
        // must keep the same length.
        missiles = new Missile[dragons.length];
        for( i = 0; i < missiles.length; i++ ) {
            missiles[i] = new Missile(GameState.screenWidth, (byte)1, fireImage );
        }

        // Treasure objects
        pickups = new Prop[enemies.length + dragons.length];
        for( i = 0; i < pickups.length; i++ ) { pickups[i] = null; }

        // Background
        i = (byte)(level % 3);
        if( i == 0 ) {
            i = 3;
        }
        background = new Background( i );

        background.scrolling = true;
        GameState.music.play();
    }

    /**
     * The 500 ms duration makes timeUp set almost at once, which stops respawns. The level then
     * ends only when the single boss is dead.
     */
    private void startBossLevel() {
        levelDuration = 500;
        lastCheckTime = 0;                                  // The boss respawns at once, before timeUp
        levelComplete = false;

        // Boss object
        dragons = null;
        // With enemies null, update and paint skip the enemy loops entirely.
        enemies = null;
        dragons = new Monster[1];

        dragonImages = new Image[1];

        // Enemy shooting image
        fireImage = null;
        fireImage = GameState.loadImage("fire.png");

        dragonImages[0] = GameState.loadImage("dragon.png");
        dragons[0] = new Monster( (byte)3, dragonImages[0] );
        dragons[0].deathFinished = true;

        missiles = new Missile[1];
        missiles[0] = new Missile((short)50, (byte)2, fireImage );

        // Treasure objects
        pickups = new Prop[1];
        pickups[0] = null;

        bossLevel = true;
    }

    /**
     * lastCheckTime is shared by every enemy and dragon, so at most one of them respawns per 2
     * seconds across the whole level.
     */
    private void updateEnemy( int frameTicks, byte idx ) {
        int     dx;
        int       difference;

        // Enemy respawning
        if( enemies[idx].deathFinished && !timeUp ) {               // If sprite is dead and the level time hasn't run out
            enemies[idx].setVisible(false);

            if( System.currentTimeMillis() - lastCheckTime  > 2000 ) {  // Try to respawn  every 2 seconds
                lastCheckTime = System.currentTimeMillis();

                enemies[idx].placeRandomly();
                enemies[idx].setVisible(true);
            }
        }

        // Basics
        dx = enemies[idx].x + enemies[idx].getWidth()/2 - (hero.posX + hero.getSpriteWidth()/2);
                                                                // Find enemy-hero X distance
        enemies[idx].setFacingRight( dx < 0 );                  // Set enemy's facing based on the difference variable

        // Update the sprite if it is alive and visible
        if( !enemies[idx].deathFinished && enemies[idx].isVisible() ) {
            enemies[idx].update(frameTicks);
            // update sets levelComplete once time is up, and any live visible enemy clears it
            // again. The level ends only when time is up and nothing is active.
            levelComplete = false;                              // The level cannot finish while an enemy is active
        }

        // Damage from mobs:
        if( enemies[idx].deathFinished ) return;                        // If the enemy is dead then no need to continue

        // Enemies moving
        if( dx <= enemies[idx].attackRange && dx >= -(enemies[idx].attackRange) ) {
            enemies[idx].setWalking( false );                           // Don't want to move if the hero is close

            // The enemy attacks unless the hero is attacking with a facing different from the
            // enemy's.
            if( !hero.attacking || hero.facingRight == enemies[idx].facingRight ) {
                enemies[idx].setAttacking( true );                      // Enemy is close to hero

                // Check if the enemy has actually damaged the hero
                if( enemies[idx].damageDealt ) {
                    // Now apply the generated damage to the hero
                    if( 0 >= hero.getArmour() )      { hero.addHealth((byte)(-enemies[idx].attackDamage)); }      // Enemy will hurt hero if hero has no armour
                    else                             { hero.addArmour((byte)(-enemies[idx].attackDamage)); }        // Enemy will ruin hero's armour if hero has armour

                    // Cleared so that each damage event is applied once.
                    enemies[idx].damageDealt = false;
                }
            }
        }
        else                                            { enemies[idx].setWalking( true ); }            //and move

        // Damage to mobs from the hero:
        if( hero.attacking && hero.facingRight != enemies[idx].facingRight ) {
            difference = enemies[idx].getWidth()/2 + hero.getSpriteWidth()/2;

            // Hero attacks enemy
            if( dx < difference && dx > -difference ) {
                if( hero.attackDone ) {
                    enemies[idx].react( enemies[idx].type );

                    if( enemies[idx].type == 7 && enemies[idx].health <= 50 ) {
                        enemies[idx].setFrames( new byte[] { 8, 9, 10, 11 }, new byte[] { 12, 13, 14, 15 }, new byte[] { 15 }, null );
                    }

                    // halted guards against counting the same kill twice while the death plays
                    // out.
                    if( enemies[idx].health <= 0 && !enemies[idx].halted ) {
                        showPopup( enemies[idx].x, enemies[idx].y, enemies[idx].points + "+", (byte)2 );
                        // For example, points 10 on level 3 scores 10 + 15 = 25.
                        hero.addScore((short)(enemies[idx].points + 5*level));
                        enemies[idx].halt();
                        hero.addKill();

                        spawnPickup( enemies[idx].x + enemies[idx].getWidth()/2, enemies[idx].y + enemies[idx].getHeight() - 20 - randomInt(20) );
                    }
                }
            }
        }
    }

    private void updateDragon( int frameTicks, byte idx ) {
        int     dx, dist, dx2, dy;

        if( dragons[idx].deathFinished && !timeUp ) {               // If sprite is dead and the level time hasn't run out
            dragons[idx].setVisible(false);

            if( System.currentTimeMillis() - lastCheckTime  > 2000 ) {  // Try to respawn  every 2 seconds
                lastCheckTime = System.currentTimeMillis();

                dragons[idx].placeRandomly();
                dragons[idx].setVisible(true);
            }
        }

        // Basics
        dx = dragons[idx].x + dragons[idx].getWidth()/2 - (hero.posX + hero.getSpriteWidth()/2);
                                                                // Find enemy-hero X distance
        dragons[idx].setFacingRight( dx < 0 );                  // Set enemy's facing based on the difference variable

        // The boss also deals 1 contact damage on every update while the hero is within a third of
        // its width.
        if( dragons[idx].type == 3 ) {
            dist = dx > 0 ? dx : -dx;

            if( dist < dragons[idx].getWidth()/3 ) {
                if( 0 >= hero.getArmour() )      { hero.addHealth((byte)(-1)); }      // Enemy will hurt hero if hero has no armour
                else                             { hero.addArmour((byte)(-1)); }      // Enemy will ruin hero's armour if hero has armour
            }
        }

        // Update the sprite if it is alive and visible
        if( !dragons[idx].deathFinished && dragons[idx].isVisible() ) {
            dragons[idx].update(frameTicks);
            levelComplete = false;                              // The level cannot finish while an enemy is active
        }

        if( dragons[idx].deathFinished ) return;                        // If the enemy is dead then no need to continue

        // Set missile/monster action
        if( dx <= dragons[idx].attackRange && dx >= -dragons[idx].attackRange ) {
            dragons[idx].setWalking( false );

            // Only attack when no missile is in flight
            if( !missiles[idx].active ) {
                dragons[idx].setAttacking( true );
            }
        }
        else    { dragons[idx].setWalking( true );  }

        // Update dragon's shooting
        if( dragons[idx].attackDone ) {
            missiles[idx].place( dragons[idx].x, dragons[idx].y + dragons[idx].missileOffsetY, dragons[idx].getWidth());

            // Types 1 and 2 fire straight with a screen-width range. Any other type fires a curved
            // shot with range 50.
            if( dragons[idx].type == 1 || dragons[idx].type == 2 ) {
                missiles[idx].launch( GameState.screenWidth, (byte)1 );
            }
            else { missiles[idx].launch( (short)50, (byte)2 ); }

            missiles[idx].facingRight = dragons[idx].facingRight;

            dragons[idx].setAttacking( false );
            dragons[idx].setAttackDone( false );
        }

        // Check if missile expired or no longer active
        if( missiles[idx].active ) {
            // Deactivates on reaching x 0, on crossing the world's right edge, or on running out
            // of range.
            if( (missiles[idx].posX <= 0)
                 || (missiles[idx].posX + missiles[idx].getWidth() > GameState.worldWidth)
                 || missiles[idx].expired ) {
                missiles[idx].active = false;
            }
        }

        // Advance missile:
        if( missiles[idx].active ) {
            missiles[idx].advance();

            dx2 = (hero.posX + hero.getSpriteWidth()/2) - (missiles[idx].posX + missiles[idx].getWidth()/2);
            dy = (hero.posY + hero.getSpriteHeight()/2) - (missiles[idx].posY + missiles[idx].getHeight()/2);

            if( dragons[idx].type == 1 || dragons[idx].type == 2 ) {
                // The hit box is 20 px either side horizontally and half the hero's height
                // vertically. Guarding blocks the hit.
                if( dx2 < 20 && dx2 > -20 && dy > -(hero.getSpriteHeight()/2) && dy < (hero.getSpriteHeight()/2) ) {
                    if( !hero.guarding) {
                        if( 0 >= hero.getArmour() )      { hero.addHealth((byte)(-dragons[idx].attackDamage)); }      // Enemy will hurt hero if hero has no armour
                        else                             { hero.addArmour((byte)(-dragons[idx].attackDamage)); }      // Enemy will ruin hero's armour if hero has armour

                        missiles[idx].active = false;
                    }
                }
            }
            else if( dragons[idx].type == 3 ) {
                // This branch leaves the missile active after a hit, so it damages on every update
                // while it overlaps.
                if( dx2 < 30 && dx2 > -30 && dy > -(hero.getSpriteHeight()/2) && dy < (hero.getSpriteHeight()/2) ) {
                    if( !hero.guarding ) {
                        if( 0 >= hero.getArmour() )      { hero.addHealth((byte)(-dragons[idx].attackDamage)); }      // Enemy will hurt hero if hero has no armour
                        else                             { hero.addArmour((byte)(-dragons[idx].attackDamage)); }      // Enemy will ruin hero's armour if hero has armour
                    }
                }
            }
        }

        // Damage to mobs from the hero:
        if( hero.attacking && hero.facingRight != dragons[idx].facingRight ) {
            dist = dragons[idx].getWidth()/2 + hero.getSpriteWidth()/2;

            // Hero attacks dragon
            if( dx < dist && dx > -dist ) {
                if( hero.attackDone ) {
                    dragons[idx].react( dragons[idx].type );

                    if( dragons[idx].health <= 0 && !dragons[idx].halted ) {
                        showPopup( dragons[idx].x, dragons[idx].y, dragons[idx].points + "+", (byte)2 );
                        // For example, 40 points on level 2 scores 40 + 100 = 140.
                        hero.addScore((short)(dragons[idx].points + 50*level));

                        hero.addKill();
                        dragons[idx].halt();

                        spawnPickup( dragons[idx].x + dragons[idx].getWidth()/2, dragons[idx].y + dragons[idx].getHeight() - 20 - randomInt(20) );
                    }
                }
            }
        }
    }

    /**
     * Draws from randomInt(40). Only the values 1, 2 and 3 create a pickup, and the value becomes
     * its type.
     */
    private void spawnPickup( int x, int y ) {
        byte      i, pkType = 0;
        int     chance;

        chance = randomInt(40);
        if( chance == 1 || chance == 2 || chance == 3 ) {
            pkType = (byte)chance;
        }

        if( pkType > 0 ) {
            i = 0;
            // Takes the first empty slot and gives up without spawning once the index reaches
            // enemyCount.
            while( pickups[i] != null ) {
                if( ++i >= enemyCount ) return;
            }

            pickups[i] = new Prop( pkType );

            pickups[i].setPosition( x, y );
            pickups[i].startTime = System.currentTimeMillis();
        }
    }

    /**
     * bound is exclusive. Powers of two use multiply-and-shift on the high bits.
     */
    private static int randomInt( int bound ) {
        if( (bound & -bound) == bound ) { // i.e., bound is a power of 2
            return (int)((bound * (long)(random.nextInt() >>> 1)) >> 31);
        }

        int        bits, val;
        do {
            bits = random.nextInt() >>> 1;
            val = bits % bound;
        }
        while (bits - val + (bound-1) < 0);

        return val;
    }

    private static void openMenu() {
        // The song is stopped before its reference is dropped, otherwise it would keep playing
        // alongside the menu music.
        GameState.music.stop();
        GameState.music = null;                         // Stop playing and remove the song
        GameState.music = GameState.loadMusic("staggymenu.mid", (byte)-1, "midi", (byte)6 );
        GameState.menu = new MainMenu();
        GameState.canvas.setScene( GameState.menu );
        GameState.music.play();
    }

    /**
     * Draw order sets layering. Normal-level missiles are drawn under the sprites, and boss
     * missiles are drawn over the hero.
     */
    public final void paint( Graphics g ) {
        int      i;

        if( showingLevelTitle ) {
            // Clear the screen
            g.setColor( 0, 0, 0 );
            g.fillRect( 0, 0, GameState.screenWidth, GameState.screenHeight );

            // Set text colour to white
            g.setColor( 255, 255, 255 );

            // Draw level number text
            g.drawString( "Level " + level, 63, 100, g.TOP|g.LEFT );

            return;
        }

        if( showingEndScreen ) {
            g.drawImage( endBackground, 0, 0, g.TOP|g.LEFT );
            g.drawImage( endImage, 3, 80, g.TOP|g.LEFT );

            return;
        }

        // Draw everything at the world offset (cameraX) where cameraX changes depending on the hero's position
        background.setOffset( cameraX, 0 );
        background.paint(g);

        if( !bossLevel ) {
            // Draw missiles
            for( i = 0; i < missiles.length; i++ ) {
                if( missiles[i] != null ) {
                    if( missiles[i].active ) missiles[i].draw( cameraX, 0, g );
                }
            }
        }

        // Draw pickup items
        for( i = 0; i < pickups.length; i++ ) {
            if( pickups[i] != null ) pickups[i].draw( cameraX, 0, g );
        }

        // Draw enemies
        if( enemies != null ) {
            for( i = 0; i < enemies.length; i++ ) {
                if( !enemies[i].deathFinished ) enemies[i].draw( cameraX, 0, g );
            }
        }

        // Draw bosses
        if( dragons != null ) {
            for( i = 0; i < dragons.length; i++ ) {
                if( !dragons[i].deathFinished ) dragons[i].draw( cameraX, 0, g );
            }
        }

        // Draw the hero!
        hero.update(frame++);
        hero.draw( cameraX, 0, g );
        if( bossLevel ) {
            // Draw missiles
            for( i = 0; i < missiles.length; i++ ) {
                if( missiles[i] != null ) {
                    if( missiles[i].active ) missiles[i].draw( cameraX, 0, g );
                }
            }
        }

        // HUD: Health
        g.drawImage( GameState.healthIcon, 27, 1, g.TOP|g.LEFT );
        g.setColor( 218, 2, 5 );                                                            // Use a red colour for the health bar
        //The following line sets the width of the health bar relative to the amount of health the hero has
        g.fillRect( 29 + (34-(34*hero.getHealth())/100), 9, (34*hero.getHealth())/100, 3);

        // HUD: Armour
        g.drawImage( GameState.lifeIcon, 3, 1, g.TOP|g.LEFT );
        g.drawImage( GameState.shieldIcon, 95, 1, g.TOP|g.LEFT );
        g.setColor( 0, 128, 0 );
        // Left-aligned, 34 px at armour 100.
        g.fillRect( 109, 9, (34*hero.getArmour())/100, 3);
        g.drawImage( GameState.armourIcon, 151, 0, g.TOP|g.LEFT );

        // HUD: Score
        g.drawImage( GameState.coinIcon, 5, GameState.screenHeight - 22, g.TOP|g.LEFT );
        g.setColor( 255, 255, 255 );
        g.drawString( ""+hero.getScore(), 5 + GameState.coinIcon.getWidth() + 5, GameState.screenHeight - 17, g.TOP|g.LEFT );

        // HUD: Kills
        g.drawImage( GameState.killsIcon, GameState.screenWidth - GameState.killsIcon.getWidth() - 5, GameState.screenHeight - 25, g.TOP|g.LEFT );
        // Right-aligned so the number ends 5 px left of the kills icon whatever its width.
        g.drawString( ""+hero.kills, GameState.screenWidth - GameState.killsIcon.getWidth() - 10 - g.getFont().stringWidth("" + hero.kills), GameState.screenHeight - 25, g.TOP|g.LEFT );

        // Whole seconds left. For example, 60000 ms with 12.5 s gone gives 60 - 12 = 48. The value
        // goes negative after time up and is clamped below.
        int       remaining = (int)(levelDuration/1000 - (System.currentTimeMillis() - levelStartTime)/1000);

        if( remaining < 0 ) {
            remaining = 0;

            g.drawString("Finish The Rest", 52, 13, g.TOP|g.LEFT );

            // The boss health bar shows only on level 6 once the timer is past zero, which the 500
            // ms boss duration makes almost immediate.
            if( level == 6 ) {
                if( dragons[0] != null && dragons[0].type == 3 ) {
                    // Draw boss's health
                    g.drawImage( GameState.shieldIcon, 95, 22, g.TOP|g.LEFT );
                    g.setColor( 0, 128, 0 );
                    g.fillRect( 109, 30, (34*dragons[0].health)/100, 3);
                }
            }
        }

        // HUD: Timer
        g.drawString( "" + remaining, 82, 1, g.TOP|g.LEFT );

        // HUD: Exit button
        g.drawImage( backImage, GameState.screenWidth - GameState.killsIcon.getWidth() - 5, GameState.screenHeight - 10, g.TOP|g.LEFT );

        // Pop up message
        drawPopup( g );
    }

    // Per-frame game logic
    public final void update( long currentTime ) {
        byte      action;

        try {
            if( showingEndScreen ) {
                // The first end-screen update stamps endTime. The menu opens once currentTime
                // is more than 3000 past it.
                if( endTime == 0 ) endTime = currentTime;

                if( currentTime - endTime > 3000 ) openMenu();

                return;
            }

            if( needsLoad ) { loadAssets(); }

            if( showingLevelTitle ) {
                // The first call only stamps the start, so the title stays for at least 500 ms
                // after it.
                if( levelIntroStart == 0 ) {
                    levelIntroStart = System.currentTimeMillis();                       // intiate the timer (in ms)
                }

                else
                if( (System.currentTimeMillis() - levelIntroStart) > 500 ) {
                    levelIntroStart = 0;

                    // Done initialising
                    showingLevelTitle = false;
                }

                return;
            }

            if( exitRequested ) {
                openMenu();

                return;
            }

            // Check for user's input
            if( (action = getAction()) != 0 ) {
                // Move right
                if( action == KeyMap.KEY_RIGHT || action == 26 ) {
                    if( !hero.dead ) {
                        hero.setWalking(true);
                        hero.setFacingRight(true);
                    }
                }

                // Move left
                else if( action == KeyMap.KEY_LEFT || action == 24 ) {
                    if( !hero.dead ) {
                        hero.setWalking(true);
                        hero.setFacingRight(false);
                    }
                }

                // Jump
                if( action == KeyMap.KEY_UP || action == 22 ) {
                    if( !hero.dead ) {
                        hero.setJumping(true);
                    }
                }

                // Guard
                if( action == KeyMap.KEY_DOWN || action == 28 ) {
                    if( !hero.dead ) hero.setGuarding(true);
                }

                // Fire the player's weapon
                if( action == KeyMap.KEY_FIRE || action == 25 ) {
                    if( !hero.dead ) hero.setAttacking(true);
                }

                // Switch weapon
                if( action == 40 ) {
                    if( !hero.dead ) { weaponSwitchPending = true; }
                }

                // Exit the level
                if( action == 7 ) {
                    if( !hero.dead ) { exitRequested = true; }
                }
            }

            // No user action - ensure hero comes to an unassisted gracious stop...
            else {

                // Switch weapon once the key has been released
                if( weaponSwitchPending ) {
                    nextWeapon();

                    weaponSwitchPending = false;                                        // Thus, only do this once
                }

                hero.setWalking( false);
                hero.setJumping( false);
                hero.setGuarding( false);
            }

            // Object movement:
            // Camera follows the hero
            cameraX = hero.posX - (GameState.screenWidth - hero.getSpriteWidth())/2;
            if( cameraX < 25 ) { cameraX = 25; }
            if( cameraX > (GameState.worldWidth - 200) ) cameraX = GameState.worldWidth - 200;            // Fix camera to the right edge of the world

            // Check if time is up
            if( ( System.currentTimeMillis() - levelStartTime) >= levelDuration ) {
                timeUp = true;
                levelComplete = true;                              // Cleared again while any enemy is still active
            }

            // Enemies
            if( enemies != null ) {
                for( byte i = 0; i < enemies.length; i++ ) {
                    updateEnemy( frame, i );
                }
            }

            if( dragons != null ) {
                for( byte i = 0; i < dragons.length; i++ ) {
                    updateDragon( frame, i );
                }
            }

            // Collect pickups
            for( byte i = 0; i < pickups.length; i++ ) {
                if( pickups[i] != null ) {
                    int      dx = (hero.posX + hero.getSpriteWidth()/2) - (pickups[i].posX + pickups[i].getWidth()/2);
                    int      dy = (hero.posY + hero.getSpriteHeight()/2) - (pickups[i].posY + pickups[i].getHeight()/2);

                    // The collect box is 10 px either side horizontally and 40 px vertically,
                    // centre to centre.
                    if( dx > -10 && dx < 10 && dy < 40 && dy > -40 ) {
                        if( pickups[i].health ) {
                            if( hero.getHealth() < 100 ) {
                                hero.addHealth((byte)20);

                                showPopup( hero.posX, hero.posY, "20+", (byte)3 );
                            }
                        }
                        else if( pickups[i].coin ) {
                            hero.addScore((short)250);
                            showPopup( hero.posX, hero.posY, "250+", (byte)2 );
                        }
                        else if( pickups[i].armour ){
                            if( hero.getArmour() < 100 ) {
                                hero.addArmour((byte)20);

                                showPopup( hero.posX, hero.posY, "20+", (byte)1 );
                            }
                        }

                        // Removed on touch even when the hero is already at 100 and gained
                        // nothing.
                        pickups[i] = null;
                    }

                    if( pickups[i] != null ) {
                        // Uncollected pickups vanish 7 seconds after spawning.
                        if( System.currentTimeMillis() - pickups[i].startTime > 7000 ) {
                            pickups[i] = null;
                        }
                    }
                }
            }

            if(  hero.getHealth() <= 0 && !hero.dead ) hero.setDead(true);
            else {
                // After the death animation finishes, the next update takes the exit path to the
                // menu.
                if( hero.deathDone ) {
                    exitRequested = true;

                    return;
                }
            }

            // Level 7 shows the end screen, level 6 builds the boss level, and any other level
            // opens the shop with the next level already built behind it.
            if( levelComplete ) {
                level++;

                if( level == 7 ) {
                    showingEndScreen = true;

                    endBackground = GameState.loadImage("backImage.png");
                    endImage = GameState.loadImage("end.png");
                }
                else if( level == 6 ) {
                    startBossLevel();
                }
                else {
                    showingLevelTitle = true;
                    GameState.music.stop();

                    // Must precede startLevel, which sizes the enemy array from enemyCount.
                    enemyCount++;
                    dragons = null;
                    enemies = null;
                    background = null;
                    missiles = null;
                    pickups = null;

                    System.gc();

                    // The shop takes over the canvas, while showingLevelTitle makes the title
                    // appear when play resumes.
                    GameState.shopScreen = new ShopScreen();
                    GameState.canvas.setScene( GameState.shopScreen );

                    startLevel();
                }
                // Runs after every branch, so each new level gets its full duration.
                levelStartTime = System.currentTimeMillis();
                timeUp = false;
                levelComplete = false;
            }
        } catch (Exception ex) {
            // Any exception abandons the rest of this update; the next update runs normally.
            System.out.println("run: " + ex);
        }
    }

    private long endTime;

    // Switch to the next weapon the player owns
    private static void nextWeapon() {
        byte      newWeapon = (byte)(GameState.weapon + 1);

        if( newWeapon > GameState.weaponOwned.length ) newWeapon = 1;

        while( true ) {
            if( GameState.weaponOwned[newWeapon - 1] ) {
                GameState.weapon = newWeapon;
                return;
            }
            else {
                if( ++newWeapon > GameState.weaponOwned.length ) newWeapon = 1;
            }
        }
    }

    // Functions for showing/hiding popups
    private void showPopup( int x, int y, String txt, byte type ) {
        popupVisible = true;
        popupX = x;
        popupY = y;
        popupText = txt;
        popupType = type;
        popupTime = System.currentTimeMillis();
    }

    private void drawPopup( Graphics g ) {
        if( popupVisible && popupX > cameraX && popupX < cameraX + GameState.screenWidth ) {
            // Rises 5 px on every paint.
            popupY -= 5;

            // Marked hidden 2 seconds after being shown.
            if( System.currentTimeMillis() - popupTime > 2000 ) { popupVisible = false; }

            if( popupType == 1 ) {
                g.drawImage( GameState.armourIcon, popupX - cameraX, popupY, g.TOP | g.LEFT );
            }
            else if( popupType == 2 ) {
                g.drawImage( GameState.coinIcon, popupX - cameraX, popupY, g.TOP | g.LEFT );
            }
            else if( popupType == 3 ) {
                g.drawImage( GameState.lifeIcon, popupX - cameraX, popupY, g.TOP | g.LEFT );
            }

            g.setColor( 255, 255, 255 );
            g.drawString( popupText, popupX + 25 - cameraX, popupY, g.TOP | g.LEFT );
        }
    }

    // Shift the level timer by the given time
    public final void tick( long elapsedTime ) {
        // Moves the start stamp later, which extends the deadline by the same amount in
        // currentTimeMillis units.
        levelStartTime += elapsedTime;
    }

    /**
     * Always reports finished.
     */
    public final boolean isFinished() { return true; }
}
