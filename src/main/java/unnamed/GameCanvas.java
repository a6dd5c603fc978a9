/*
 * Drives the game loop on its own thread and shows the current Screen. The constructor starts the
 * thread at once, and each pass hands the Screen the held key bits and the last frame's timestamp,
 * updates it, throttles, then repaints. The UI thread changes keyState, paused and screen while
 * the loop thread reads them. Pausing stops updates, and on resume the Screen gets the paused time
 * through tick.
 */
package unnamed;

import game.StagKnight;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas
    implements Runnable
{

    /**
     * The loop thread starts before any setScene call, so run and paint must cope with a null
     * screen until one is set.
     */
    public GameCanvas(StagKnight s)
    {
        paused = false;
        running = true;
        stopped = false;
        pauseStart = 0L;
        game = s;
        setFullScreenMode(true);
        new Thread(this).start();
    }

    /**
     * Drops the old screen before asking for a collection, so this canvas no longer holds it when
     * gc runs.
     */
    public final void setScene(Screen newScreen)
    {
        screen = null;
        System.gc();
        screen = newScreen;
    }

    /**
     * The pause text also appears while no screen is set. It is drawn at a fixed point with anchor
     * 0.
     */
    public final void paint(Graphics g)
    {
        if(screen != null && !paused)
        {
            screen.paint(g);
        } else
        {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
            g.setColor(0xffffff);
            g.drawString("Game Paused", 55, 100, 0);
        }
    }

    /**
     * Only stopped is set and running stays true. The loop leaves at its next check.
     */
    public final void quit()
    {
        game.quit();
        stopped = true;
    }

    public final void run()
    {
        // An interrupt during either wait ends the loop, and the thread exits after printing the
        // trace.
        try
        {
            long lastTime = System.currentTimeMillis();
            while(running) 
            {
                if(stopped)
                    break;
                if(!paused)
                {
                    // Elapsed covers the update only, because it is taken before the 1 ms wait.
                    // For example, an update of 20 ms leads to a further wait of 46 ms. While
                    // paused, the update and both waits are skipped and only repaint runs.
                    long elapsed;
                    synchronized(this)
                    {
                        if(screen != null)
                        {
                            screen.keyCode = keyState;
                            screen.update(lastTime);
                        }
                        long now = System.currentTimeMillis();
                        elapsed = now - lastTime;
                        wait(1L);
                        lastTime = now;
                    }
                    // keep roughly 66 ms per frame
                    if(elapsed < 66L)
                    {
                        synchronized(this)
                        {
                            wait(66L - elapsed);
                        }
                    } else
                        Thread.yield();
                }
                repaint();
            }
        }
        catch(InterruptedException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * On resume the screen is told how long the pause lasted. For example, pausing at 10000 and
     * resuming at 13500 calls tick(3500). A screen must be set before resuming.
     */
    public final void togglePause()
    {
        if(!paused)
            pauseStart = System.currentTimeMillis();
        else
            screen.tick(System.currentTimeMillis() - pauseStart);
        paused = !paused;
    }

    /**
     * XOR flips the key's bits on press, and keyReleased flips them back. The compound assignment
     * keeps only the low 8 bits of the key code.
     */
    public final void keyPressed(int i)
    {
        keyState ^= i;
        if(KeyMap.actionFor(keyState) == 41)
            if(screen.isFinished())
                togglePause();
    }

    public final void keyReleased(int i)
    {
        keyState ^= i;
    }

    private Screen screen;
    private boolean paused;
    private boolean running;
    private byte keyState;
    private StagKnight game;
    private boolean stopped;
    private long pauseStart;
}
