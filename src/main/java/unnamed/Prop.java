package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Prop
{
    /**
     * Any type other than 1, 2 or 3 leaves image null, and getWidth, getHeight and draw then
     * throw.
     */
    public Prop(byte type)
    {
        startTime = 0L;
        if(type == 1)
        {
            image = GameState.coinIcon;
            blocking = true;
        } else
        if(type == 2)
        {
            image = GameState.lifeIcon;
            hazard = true;
        } else
        if(type == 3)
        {
            image = GameState.armourIcon;
            pickup = true;
        }
    }

    public final int getWidth()
    {
        return image.getWidth();
    }

    public final int getHeight()
    {
        return image.getHeight();
    }

    public final void setPosition(int i, int j)
    {
        posX = i;
        posY = j;
    }

    public final void draw(int i, int j, Graphics g)
    {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so posX and posY are the top-left corner.
        g.drawImage(image, posX - i, posY - j, 20);
    }

    public boolean blocking;
    public boolean hazard;
    private Image image;
    public int posX;
    private static final Random rand = new Random();
    public boolean pickup;
    public int posY;
    public long startTime;

}
