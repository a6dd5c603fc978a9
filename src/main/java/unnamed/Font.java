/*
 * Bitmap font drawn from a sheet whose glyphs sit side by side, with their x positions given by
 * charOffsets. Further rows, each charHeight px tall, hold variants that setLine selects.
 * stringWidth and drawString both advance by each glyph's width plus 1 px, so measured and drawn
 * strings match.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Font
{
    public Image sheet;
    public short firstChar;
    public short lastChar;

    // keeps info on char position
    public short[] charOffsets;
    /**
     * Full clip rectangle that drawChar restores after each glyph, in place of whatever clip the
     * caller had set.
     */
    public int clipWidth;
    public int clipHeight;
    public byte charHeight;
    public int lineOffset; // y of the line being printed in the sheet

    public Font(Image sheet, short firstChar, short lastChar, short[] charOffsets, byte charHeight, int clipWidth, int clipHeight)
    {
        this.sheet = sheet;
        this.firstChar = firstChar;
        this.lastChar = lastChar;
        this.charOffsets = charOffsets;
        this.clipWidth = clipWidth;
        this.clipHeight = clipHeight;
        this.charHeight = charHeight;
    }

    public final int stringWidth(String s)
    {
        int w = 0;

        for(int x = 0; x < s.length(); x++)
            w += charWidth(s.charAt(x)) + 1;

        return w;
    }

    public final int charWidth(char c)
    {
        // Characters outside the range count as 8 px wide, but drawChar skips them, which leaves
        // an 8-px gap.
        if(c < firstChar || c > lastChar)
            return 8;

        // For '!' (33) in BigFont, the width is 10 - 6 = 4 px.
        return (charOffsets[(c - firstChar) + 1] - charOffsets[c - firstChar]);
    }

    public final void drawString(Graphics g, int x, int y, String s)
    {
        int c = x;

        for(int i = 0; i < s.length(); i++)
        {
            drawChar(g, c, y, s.charAt(i));
            c += charWidth(s.charAt(i)) + 1;
        }

    }

    public final void drawChar(Graphics g, int x, int y, char c)
    {
        if(c < firstChar || c > lastChar)
            return;

        // The clip limits drawing to one glyph cell. The sheet is shifted left by the glyph's
        // offset and up by lineOffset so that glyph lands at x, y.
        g.setClip(x, y, charWidth(c), charHeight);
        g.drawImage(sheet, x - charOffsets[c - firstChar], y - lineOffset, 0);
        g.setClip(0, 0, clipWidth, clipHeight);
    }

    public final void setLine(byte line)
    {
        lineOffset = line * charHeight;
    }
}
