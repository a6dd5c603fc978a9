/*
 * A one-frame projectile that moves along a fixed path and expires after covering a set distance.
 * The shooter calls place, which reads facingRight, to put it beside itself, then launch to arm
 * it. After that, each advance steps it by speed, and draw renders it relative to a camera offset.
 * Callers read and clear active, expired and posX themselves.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Basically, a one-frame sprite with some added functionality
public final class Missile {
    // Members
    public int                 posX;

    public int                 posY;

    private byte                speed;

    /**
     * Type 2 also adds speed to posY on each step, so the missile falls 3 px for every 3 px it
     * moves sideways.
     */
    private byte                moveType;                               // 1: forward/back only
                                                                        // 2: curve path

    private short               lifeLeft;

    public boolean              facingRight;
                                                                        
    public boolean              expired = false;
                                                                        
    public boolean              active = false;
                                                                        
    private Sprite              sprite;

    // Constructor
    public Missile( short range, byte moveType, Image image ) {
        lifeLeft = range;
        speed = 3;
        expired = false;
        this.moveType = moveType;

        sprite = new Sprite( image, image.getWidth(), image.getHeight() );
    }

    /**
     * Resets range and expiry so one object can be fired again and again; position is left to
     * place.
     */
    public final void launch( short range, byte moveType ) {
        lifeLeft = range;
        expired = false;
        this.moveType = moveType;

        active = true;
    }

    public final int getWidth() { return sprite.frameWidth; }

    public final int getHeight() { return sprite.frameHeight; }

    // Set initial position
    public final void place( int x, int y, int width ) {
        // When facing right, the missile starts 10 px inside the shooter's right edge. Otherwise it
        // starts left of x, overlapping the shooter by 10 px.
        if( facingRight )       posX = x + width - 10;
        else                    posX = x - sprite.frameWidth + 10;
        posY = y;
    }

    // Basic functions
    public final void advance() {
        if( moveType == 1 ) {
            if( facingRight ) posX += speed;
            else              posX -= speed;
        }
        else if( moveType == 2 ) {
            if( facingRight ) posX += speed;
            else              posX -= speed;

            posY += speed;
        }

        // With range 50 and speed 3, lifeLeft reaches 2 after 16 steps and -1 on the 17th, which
        // sets expired.
        lifeLeft -= speed;

        if( lifeLeft < 0 ) { expired = true; }
    }

    public final void draw( int        baseX, int baseY, Graphics g ) {
        // The image is drawn mirrored when the missile travels left.
        sprite.flipMode = facingRight ? Sprite.FLIP_NONE : Sprite.FLIP_HORIZONTAL;

        sprite.setPosition( posX - baseX, posY - baseY );
        sprite.setFrame( 0 );

        sprite.draw( g );
    }
}
