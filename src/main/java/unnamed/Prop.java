/*
 * Holds a pickup placed in the world. Its type picks an icon from GameState and sets exactly one
 * of the coin, health or armour flags. Drawing subtracts the camera position and anchors the image
 * at its top-left corner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Prop
{
    /**
     * A type other than 1 to 3 leaves image null, so getWidth, getHeight and draw would throw a
     * NullPointerException.
     */
    public Prop(byte type)
    {
        startTime = 0L;
        if(type == 1)
        {
            image = GameState.coinIcon;
            coin = true;
        } else
        if(type == 2)
        {
            image = GameState.lifeIcon;
            health = true;
        } else
        if(type == 3)
        {
            image = GameState.armourIcon;
            armour = true;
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

    public final void setPosition(int x, int y)
    {
        posX = x;
        posY = y;
    }

    public final void draw(int cameraX, int cameraY, Graphics g)
    {
        g.drawImage(image, posX - cameraX, posY - cameraY, Graphics.TOP | Graphics.LEFT);
    }

    public boolean coin;
    public boolean health;
    private Image image;
    public int posX;
    public boolean armour;
    public int posY;
    /**
     * startTime starts at 0 and is never changed by the code here.
     */
    public long startTime;

}
