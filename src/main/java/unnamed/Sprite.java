/*
 * Draws one frame of a sprite sheet laid out as a grid of equal frames, optionally mirrored
 * horizontally. The constructor builds a mirrored copy of the whole sheet once. draw clips to the
 * frame's cell and shifts the chosen sheet so that frame lands at the position given to
 * setPosition.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite
{
  private Image sheet;
  private Image mirroredSheet;
  private int drawX;
  private int drawY;
  public int frameHeight;
  public int frameWidth;
  public int frameCount;
  private int frame;
  public int flipMode;

  public boolean visible;

  public Sprite(Image sheet, int frameWidth, int frameHeight)
  {
    visible = true;
    flipMode = FLIP_NONE;
    this.sheet = sheet;
    // The mirrored copy is made once up front, so draw only has to choose between two images.
    mirroredSheet = Image.createImage(sheet, 0, 0, sheet.getWidth(), sheet.getHeight(), FLIP_HORIZONTAL);
    this.frameWidth = frameWidth;
    this.frameHeight = frameHeight;
    // frameCount is columns times rows: a 128x64 sheet with 32x32 frames holds 4 x 2 = 8.
    frameCount = sheet.getWidth() / frameWidth;
    frameCount *= sheet.getHeight() / frameHeight;
  }

  public final void setFrame(int newFrame)
  {
    // Frame numbers wrap, so frame 9 on an 8-frame sheet shows frame 1.
    frame = newFrame % frameCount;
  }

  public final void setPosition(int x, int y)
  {
    drawX = x;
    drawY = y;
  }

  public final void draw(Graphics g)
  {
    if (!visible) return;
    int clipX, clipY, frameOffset, clipWidth, clipHeight;

    // A single-frame sheet is drawn whole, without clipping.
    if(frameCount == 1)
    {
      g.drawImage(flipMode == FLIP_HORIZONTAL ? mirroredSheet : sheet, drawX, drawY, Graphics.TOP | Graphics.LEFT);
      return ;
    }
    // The caller's clip is saved here and restored after drawing, so only this frame's cell is
    // narrowed.
    clipX = g.getClipX();
    clipY = g.getClipY();
    clipWidth = g.getClipWidth();
    clipHeight = g.getClipHeight();

    // Frame f sits in row f / cols at column f % cols.
    int cols = sheet.getWidth() / frameWidth;
    if (flipMode == FLIP_HORIZONTAL) {
      // Mirroring reverses the column order, so column c sits at cols - 1 - c; with 4 columns,
      // frame 0 is at column 3.
      frameOffset = -((cols - frame % cols - 1) * frameWidth);
    }
    else {
      frameOffset = -(frame % cols * frameWidth);
    }
    g.setClip(drawX, drawY, frameWidth, frameHeight);
    // The row offset is the same in both modes because mirroring is horizontal only: frame 5 with
    // 4 columns is drawn shifted up by one frameHeight.
    g.drawImage(flipMode == FLIP_HORIZONTAL ? mirroredSheet : sheet, frameOffset + drawX, drawY - frame / cols * frameHeight, Graphics.TOP | Graphics.LEFT);
    g.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  public static final int FLIP_NONE = 0;
  /**
   * The value 2 equals the MIDP game Sprite TRANS_MIRROR transform that Image.createImage takes.
   */
  public static final int FLIP_HORIZONTAL = 2;
}
