/*
 * Configures an Enemy as one of three fixed types. Each type passes its own size and parameters to
 * the inherited init and four frame lists to setFrames, then sets its own missile offset, attack
 * range and points. The type is kept in a public field for callers.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Monster extends Enemy
{

    /**
     * init runs before setFrames in every case, and the fields below are set only after both
     * calls.
     */
    public Monster(byte nType, Image nImage)
    {
        type = nType;
        // Any nType outside 1 to 3 skips init and setFrames, leaving missileOffsetY, attackRange
        // and points at zero.
        switch(nType)
        {
        case 1:
            init(nImage, (byte)60, (byte)70, (byte)2, (byte)5, (byte)110, (byte)5);
            setFrames(new byte[] {
                1, 2, 3, 4
            }, new byte[] {
                5, 6, 7, 8, 0
            }, new byte[] {
                0
            }, new byte[] {
                9, 10, 11, 12
            });
            // missileOffsetY, attackRange and points are set here per type, apart from the values
            // passed to init.
            missileOffsetY = 23;
            attackRange = 110;
            points = 50;
            break;

        // Type 2 has a larger sprite than type 1 and is worth ten times the points.
        case 2:
            init(nImage, (byte)68, (byte)101, (byte)2, (byte)5, (byte)10, (byte)15);
            setFrames(new byte[] {
                6, 7, 8, 9
            }, new byte[] {
                1, 2, 3, 4, 5
            }, new byte[] {
                7
            }, new byte[] {
                10, 11, 12, 13
            });
            missileOffsetY = 32;
            attackRange = 150;
            points = 500;
            break;

        // Type 3 has the widest sprite, the shortest range and the most points. Its second list
        // repeats frame 6, so that frame shows for two steps.
        case 3:
            init(nImage, (byte)108, (byte)106, (byte)1, (byte)8, (byte)6, (byte)3);
            setFrames(new byte[] {
                1, 2, 3, 4
            }, new byte[] {
                5, 6, 6
            }, new byte[] {
                0
            }, new byte[] {
                7, 8
            });
            missileOffsetY = 37;
            attackRange = 75;
            points = 1000;
            break;
        }
    }

    /**
     * Stored for every nType, including values with no matching case.
     */
    public byte type;
    public byte missileOffsetY;
    public short attackRange;
    public short points;
}
