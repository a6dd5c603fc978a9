/*
 * Base for enemies. init sets up a sprite and its stats, and setFrames supplies the frame lists.
 * On each tick, update moves the enemy down while it is falling and sideways while it walks, and
 * on every frameDelay-th tick it advances the idle, walk, attack or death animation. react turns
 * player hits into lost health and knockback, and setVisible(true) respawns the enemy. Callers
 * read attackDone, damageDealt and deathFinished as flags that the animation raises.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Enemy {

  public int x = 0;
  public int y = 0;

  public short health = 100;

  /**
   * Per-hit damage factor, multiplied by GameState.weapon in react.
   */
  private byte damageTaken;
  public byte attackDamage;

  /**
   * Pixels moved per update, used both for walking and for falling.
   */
  private byte speed;
  /**
   * Animation advances only on ticks that are a multiple of this, so it must not be zero or the
   * modulo in update throws.
   */
  private byte frameDelay;
  /**
   * One-based progress counters into the attack, walk and death lists; zero means that sequence
   * has not started.
   */
  private byte hitFrame;
  private byte walkFrame;
  private byte deathFrame;

  private boolean walking;
  private boolean attacking;
  private boolean falling;
  private boolean dead;

  public boolean facingRight;
  public boolean attackDone;
  public boolean deathFinished;
  /**
   * Raised on the attack's next-to-last frame and cleared when the attack ends, so it stays true
   * for one animation step.
   */
  public boolean damageDealt;
  public boolean halted = false;

  private Sprite sprite;
  private byte [] walkFrames;
  private byte [] attackFrames;
  private byte [] idleFrames;
  private byte [] deathFrames;

  /**
   * Resets movement and animation state so an enemy can be reused with a new sheet; health and
   * dead are left to setVisible. If building the Sprite throws, the later fields keep their old
   * values and the error is only printed.
   */
  public final void init(Image i, byte frameWidth, byte frameHeight, byte speed, byte frameDelay, byte damageTaken, byte attackDamage) {
   try {
    halted = false;
    attacking = false;
    sprite = new Sprite(i, frameWidth, frameHeight);
    this.speed = speed;
    this.frameDelay = frameDelay;
    this.damageTaken = damageTaken;
    this.attackDamage = attackDamage;
    hitFrame = 0;
    walkFrame = 0;
    deathFrame = 0;
    x = y = 0;
   }
   catch (Exception e ) {
   System.out.println("Enemy"+e);
   }
  }

  /**
   * Only sets the flag; update does not read it.
   */
  public final void halt() {
    halted = true;
  }

  /**
   * Also rewinds the attack counter so the next attack starts at its first frame.
   */
  public final void setAttackDone(boolean state) {
    hitFrame = 0;
    attackDone = state;
  }

  public final int getWidth()  { return sprite.frameWidth;}
  public final int getHeight() { return sprite.frameHeight;}

  public final void react(byte type) {
    // Each hit costs damageTaken times the weapon number: damageTaken 5 with weapon 3 removes 15.
    health -= damageTaken * GameState.weapon;
    // Types 1 and 2 push the enemy 10 or more px and type 3 pushes it 4 or 5 px. This happens
    // only while it is alive and clear of the world edges.
    if (type == 1 || type == 2) {
      if (x > 35 && x < GameState.worldWidth - 30 - sprite.frameWidth && !dead) {
        // randomInt(15) gives 0..14, so the push is 10 to 24 px, opposite to the way the enemy
        // faces.
        x += (facingRight ? -1 : 1) * (10 + randomInt(15));
      }
    }
    else if (type == 3) {
      if (x > 35 && x < GameState.worldWidth - 30 - sprite.frameWidth && !dead) {
        x += (facingRight ?  -1 : 1) * (4 + randomInt(2));
      }
    }
  }

  /**
   * Stopping rewinds the counter so a later attack starts from its first frame; setWalking does
   * the same for walking.
   */
  public final void setAttacking(boolean value) {
    attacking = value;
    if (!value) hitFrame = 0;
  }

  public final void setWalking(boolean value) {
    walking = value;
    if (!value) walkFrame = 0;
  }

  /**
   * Ignored while dead, so the death animation keeps its facing.
   */
  public final void setFacingRight(boolean value) {
    if (!dead) facingRight  = value;
  }

  /**
   * A null argument keeps the current list, so a subclass can replace only some of the sequences.
   */
  public final void setFrames(byte [] walkFrames, byte [] attackFrames, byte [] idleFrames, byte [] deathFrames) {
    if (walkFrames != null) this.walkFrames = walkFrames;
    if (attackFrames != null) this.attackFrames = attackFrames;
    if (idleFrames != null) this.idleFrames = idleFrames;
    if (deathFrames != null) this.deathFrames = deathFrames;
  }

  /**
   * Showing the enemy is its respawn: all flags clear, health returns to 100 and frame 0 is shown.
   * Hiding only changes visibility.
   */
  public final void setVisible(boolean value) {
    sprite.visible = value;
    if (value) {
      deathFinished = halted = dead = attacking = false;
      deathFrame = walkFrame = hitFrame =0;
      health = 100;
      sprite.setFrame(0);
    }
  }

  public final boolean isVisible() { return sprite.visible; }

  /**
   * With worldWidth 1040 and a 40-px frame, x lands in 30..229 at the left end, or in 30 + (940 -
   * 0..199) = 771..970 at the right. y puts the sprite's bottom at 150.
   */
  public final void placeRandomly() {
    // place near either end of the world
    x = 30 + (randomInt(2) == 1 ? randomInt(200) : GameState.worldWidth - 60 - sprite.frameWidth - randomInt(200));
    y = 150 - sprite.frameHeight;
  }

  // randomized number generation.
  private static int randomInt(int bound) {
    // Returns 0..bound-1 from a fresh Random. For a power of two, it scales a 31-bit sample by
    // bound and keeps the top bits. For any other bound, the loop redraws when bits - val + bound
    // - 1 overflows, which rejects samples from the incomplete last block so each value is equally
    // likely.
    Random rnd = new Random();
    if ((bound & -bound)==bound) // i.e., bound is a power of 2
      return (int)((bound * (long) (rnd.nextInt() >>> 1)) >> 31);
    int bits, val;
    do {
      bits = rnd.nextInt() >>> 1;
      val = bits % bound;
    } while(bits - val + (bound-1) < 0);
    return val;
  }

  /**
   * frameTicks is the caller's tick count; movement happens on every call, but frames change only
   * on some.
   */
  public final void update(int frameTicks) {
    // falling is true while the bottom-centre point is inside the play area (x 21..1019, y under
    // 180), so the enemy drops by speed until its feet reach 180.
    falling = GameState.isInPlayArea(x + getWidth()/2, y + getHeight());
    sprite.visible=true;
    // we're still alive but hp = 0 then set dead = true
    if (health <=0) {
      dead = true;
      attacking = false;
      walking = false;
    }

    // fall into playarea from heavens in case spawned in air
    if (falling) {
      y += speed;
    }

    // Stepping towards player
    if (walking && !falling) {
      if (!facingRight) {
        x -= speed;
      }
      else {
        x += speed;
      }
    }

    // update sprite frame, not every iteration
    if (frameTicks % frameDelay != 0) return;
    // Flip is set before the idle check so the idle frame faces the right way too.
    if (facingRight) {
      sprite.flipMode = Sprite.FLIP_NONE;
    }
    else {
      sprite.flipMode = Sprite.FLIP_HORIZONTAL;
    }

    // idle frame
    if (!walking && !falling && !attacking && !dead) {
      // Only the first idle frame is ever shown.
      sprite.setFrame(idleFrames[0]);
      return;
    }

    // update the frame to be stepping
    if (walking) {
      // The counter is incremented before use, so with 4 walk frames it shows entries 0, 1, 2, 3
      // and then wraps back to 0.
      walkFrame++;
      sprite.setFrame(walkFrames[walkFrame - 1]);
      if (walkFrame == walkFrames.length) {
        walkFrame = 0;
      }
    }
    // attack animation
    else if (attacking) {
      hitFrame++;
      sprite.setFrame(attackFrames[hitFrame - 1]);
      // With 4 attack frames, damageDealt rises when entry 2 is shown, and entry 3 ends the attack
      // by setting attackDone and clearing damageDealt.
      if (hitFrame == attackFrames.length - 1) damageDealt = true;
      if (hitFrame == attackFrames.length) {
        hitFrame = 0;
        attacking = false;
        attackDone = true;
        damageDealt = false;
      }
    }
    // death animation, then hide
    else if (dead) {
      deathFrame++;

      // After the last death frame the animation holds it. With 3 frames, entries 0..2 show on
      // counts 1..3 and entry 2 stays for counts 4..6. At count 6 the enemy is hidden and
      // deathFinished is set.
      if (deathFrame > deathFrames.length) {
        sprite.setFrame(deathFrames[deathFrames.length - 1]);
      }
      else {
        sprite.setFrame(deathFrames[deathFrame - 1]);
      }
      if (deathFrame == (deathFrames.length) * 2) {
        deathFinished = true;
        dead = false;
        sprite.visible = false;
      }
    }
  }

  /**
   * World coordinates become screen coordinates. Only sprites starting past the right screen edge
   * are skipped; the left side is not tested.
   */
  public final void draw(int cameraX, int cameraY, Graphics g) {
    int x1 = x - cameraX;
    int y1 = y - cameraY;

    if (x1 < GameState.screenWidth) {
      sprite.setPosition(x1, y1);
      sprite.draw(g);
    }

  }
}
