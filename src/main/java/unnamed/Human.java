/*
 * Models the player character: world position, state flags, and one Sprite per weapon, picked by
 * GameState.weapon minus one. Health, armour and gold live in static GameState fields, so the
 * static methods act on shared state, not on this instance. Each frame the caller runs update to
 * apply jump, gravity and walking and to choose an animation frame, then draw to render it offset
 * by the camera. setAnimations must supply the frame lists before update reaches its animation
 * step, and GameState.weapon must stay between 1 and the number of images.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Human
{
	/**
	 * One Sprite is built per image, all with the same frame size. Health is reset to 100 in the
	 * shared state. An exception is printed and swallowed, which can leave the frames partly
	 * built.
	 */
	public Human(int nPosX, int nPosY, Image nImages[], byte nWidth, byte nHeight, byte spd, byte delay, byte jumpHei)
    {
        try
        {
            posX = nPosX;
            posY = nPosY;
            attacking = false;
            dead = false;
            falling = false;
            jumping = false;
            frames = new Sprite[nImages.length];
            for(byte b = 0; b < nImages.length; b++)
                frames[b] = new Sprite(nImages[b], nWidth, nHeight);

            speed = spd;
            jumpHeight = jumpHei;
            GameState.health = 100;
            animDelay = delay;
            walkFrame = 0;
        }
        catch(Exception exception)
        {
            System.out.println("Human" + exception);
        }
    }

    public static byte getHealth()
    {
        return GameState.health;
    }

    public static byte getArmour()
    {
        return GameState.armour;
    }

    public final void addKill()
    {
        kills++;
    }

    /**
     * The result is capped at 100. For example, 90 plus 25 gives 100. A negative amount lowers
     * health with no floor.
     */
    public static void addHealth(byte b)
    {
        GameState.health = (byte)Math.min(GameState.health + b, 100);
    }

    public static void addArmour(byte b)
    {
        GameState.armour = (byte)Math.min(GameState.armour + b, 100);
    }

    /**
     * The compound assignment narrows the sum back to gold's type, so large totals wrap.
     */
    public static void addScore(short s)
    {
        GameState.gold += s;
    }

    public static short getScore()
    {
        return GameState.gold;
    }

    /**
     * Setting dead clears every movement and action flag. Clearing it changes nothing else.
     */
    public final void setDead(boolean flag)
    {
        dead = flag;
        if(dead)
        {
            falling = false;
            jumping = false;
            guarding = false;
            attacking = false;
            walking = false;
        }
    }

    public final void setFacingRight(boolean flag)
    {
        if(!dead)
            facingRight = flag;
    }

    /**
     * Ignored while in the air or dead, so guarding can only change on the ground.
     */
    public final void setGuarding(boolean flag)
    {
        if(!jumping && !falling && !dead)
            guarding = flag;
    }

    /**
     * Ignored while falling, so a jump cannot restart in mid-fall.
     */
    public final void setJumping(boolean flag)
    {
        if(falling)
            return;
        jumping = flag;
    }

    /**
     * The counter is reset only when no attack is running, so repeated calls do not restart the
     * animation.
     */
    public final void setAttacking(boolean flag)
    {
        if(!attacking)
            attackFrame = 0;
        attacking = flag;
    }

    public final void setWalking(boolean flag)
    {
        walking = flag;
        if(!walking)
            walkFrame = 0;
    }

    /**
     * Null arguments keep the earlier arrays, so callers can replace only some animations.
     */
    public final void setAnimations(byte walk[], byte attack[], byte idle[], byte jump[], byte death[])
    {
        if(walk != null)
            walkFrames = walk;
        if(attack != null)
            attackFrames = attack;
        if(idle != null)
            idleFrames = idle;
        if(jump != null)
            jumpFrames = jump;
        if(death != null)
            deathFrames = death;
    }

    public final int getSpriteWidth()
    {
        return frames[GameState.weapon - 1].frameWidth;
    }

    public final int getSpriteHeight()
    {
        return frames[GameState.weapon - 1].frameHeight;
    }

    /**
     * Screen position is world position minus camera. The sprite is drawn speed pixels lower than
     * posY.
     */
    public final void draw(int camera_x, int camera_y, Graphics g)
    {
        int x = posX - camera_x;
        int y = posY - camera_y;
        frames[GameState.weapon - 1].setPosition(x, y + speed);
        frames[GameState.weapon - 1].draw(g);
    }

    /**
     * Guarding shows the sheet's last frame and returns before gravity or movement. Otherwise
     * falling is recomputed from the point under the sprite's bottom centre. A jump rises speed
     * pixels per call until jumpTicks times speed exceeds jumpHeight. With speed 4 and height 30,
     * the eighth call reaches 32 and switches to falling.
     */
    public final void update(int frame)
    {
        frames[GameState.weapon - 1].visible = true;
        if(facingRight)
            frames[GameState.weapon - 1].flipMode = Sprite.FLIP_NONE;
        else
            frames[GameState.weapon - 1].flipMode = Sprite.FLIP_HORIZONTAL;
        if(guarding)
        {
            attacking = false;
            walking = false;
            frames[GameState.weapon - 1].setFrame(frames[GameState.weapon - 1].frameCount - 1);
            return;
        }
        // attackDone is cleared on every update that is not guarding, so it stays true for a
        // single update.
        attackDone = false;
        falling = GameState.isInPlayArea(posX + getSpriteWidth() / 2, posY + getSpriteHeight());
        if(GameState.health <= 0)
            dead = true;
        if(jumping)
        {
            posY -= speed;
            jumpTicks++;
            if(jumpTicks * speed > jumpHeight)
            {
                jumpTicks = 0;
                jumping = false;
                falling = true;
            }
        } else
        if(falling)
            posY += speed;
        // The point one step ahead at mid-height is probed before moving.
        if(walking)
            if(!facingRight)
            {
                if(GameState.isInPlayArea(posX - speed, posY + getSpriteHeight() / 2))
                    posX -= speed;
            } else
            if(GameState.isInPlayArea(posX + getSpriteWidth() + speed, posY + getSpriteHeight() / 2))
                posX += speed;
        // Animation advances only on frames that are multiples of animDelay, which must be
        // nonzero. With a delay of 3, frames 0, 3 and 6 animate.
        if(frame % animDelay != 0)
            return;
        // Idle and jump frames are set first. A walking frame set later in the same call replaces
        // them. In the chain below, walking wins over attacking, and attacking over death.
        if(!walking && !jumping && !falling && !attacking)
            frames[GameState.weapon - 1].setFrame(idleFrames[0]);
        if(jumping || falling)
            frames[GameState.weapon - 1].setFrame(jumpFrames[0]);
        if(walking)
        {
            walkFrame++;
            frames[GameState.weapon - 1].setFrame(walkFrames[walkFrame - 1]);
            if(walkFrame == walkFrames.length)
                walkFrame = 0;
        } else
        if(attacking)
        {
            // With 5 attack frames, attackDone is set at the fourth and the attack ends after the
            // fifth.
            attackFrame++;
            frames[GameState.weapon - 1].setFrame(attackFrames[attackFrame - 1]);
            if(attackFrame == attackFrames.length - 1)
                attackDone = true;
            else
            if(attackFrame == attackFrames.length)
            {
                attackFrame = 0;
                attacking = false;
            }
        } else
        if(dead)
        {
            // With 4 death frames, frames 1 to 4 play, the last is held through count 8, and then
            // the sprite is hidden and deathDone is set.
            deathFrame++;
            if(deathFrame > deathFrames.length)
                frames[GameState.weapon - 1].setFrame(deathFrames[deathFrames.length - 1]);
            else
                frames[GameState.weapon - 1].setFrame(deathFrames[deathFrame - 1]);
            if(deathFrame == deathFrames.length * 2)
            {
                deathDone = true;
                dead = false;
                frames[GameState.weapon - 1].visible = false;
            }
        }
    }

    public int posX;
    public int posY;
    private Sprite frames[];
    private byte walkFrames[];
    private byte attackFrames[];
    private byte idleFrames[];
    private byte jumpFrames[];
    private byte deathFrames[];
    private byte animDelay;
    private byte walkFrame;
    private byte attackFrame;
    private byte deathFrame;
    private byte jumpTicks;
    private boolean jumping;
    private boolean walking;
    public short kills;
    public boolean attacking;
    public boolean dead;
    public boolean falling;
    public boolean facingRight;
    public boolean guarding;
    public boolean attackDone;
    public boolean deathDone;
    private byte speed;
    private byte jumpHeight;

    {
        posX = 0;
        posY = 0;
        kills = 0;
    }
}
