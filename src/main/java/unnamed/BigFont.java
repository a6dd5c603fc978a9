/*
 * Font preset that reads glyphs for characters 32 to 93 from bigfont.png, 8 px tall, and resets
 * the clip to the full screen after each glyph. The second constructor also picks which 8-px row
 * of the sheet to draw from.
 */
package unnamed;

public final class BigFont extends Font {
  /**
   * Left x of each glyph in the sheet, with a closing entry, since a glyph's width is the next
   * offset minus its own.
   */
  private static final short[] glyphOffsets = {
      0, 6, 10, 15, 20, 24, 31, 38, 40, 44, 48, 55, 60, 62, 67, 69, 75, 82, 86, 93,
    100, 107, 114, 121, 128, 134, 142, 144, 146, 151, 154, 160, 166, 173, 180, 187, 194, 201,
    208, 215, 222, 228, 230, 236, 243, 249, 256, 263, 270, 277, 284, 291, 298, 304, 311, 318, 325,
    331, 337, 346, 353, 356, 362, 360, 363, 368
  };

  public BigFont() {
    super(GameState.loadImage("bigfont.png"), (short) 32, (short) 93, glyphOffsets, (byte) 8, GameState.screenWidth, GameState.screenHeight);
  }

  public BigFont(byte line) {
    super(GameState.loadImage("bigfont.png"), (short) 32, (short) 93, glyphOffsets, (byte) 8, GameState.screenWidth, GameState.screenHeight);
    setLine(line);
  }
}
