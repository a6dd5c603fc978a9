/*
 * Wraps a media Player for one audio resource. The constructor creates it, sets its loop count,
 * prefetches it and sets the volume, and play starts it on a new thread so the caller is not held
 * up. If creation fails, player stays null, and stop and play then produce no sound.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements Runnable {
  private Player player;
  private Thread thread;

  public SoundPlayer(String resource, byte loopCount, String type, byte volume) {
    player = createPlayer(resource, "audio/" + type, loopCount);
    VolumeControl vol = player == null ? null : (VolumeControl) ((Controllable) player).getControl("VolumeControl");
    // VolumeControl levels run 0..100, so volume 6 becomes 60.
    if (vol != null) vol.setLevel(10 * volume);
  }

  public final void stop() {
    try {
      if (player != null) player.stop();
      // Only drops the thread reference; run has no loop that waits on it.
      thread = null;
    }
    catch (MediaException ex) {
      ex.printStackTrace();
    }
  }

  public final void play() {
    stop();
    thread = new Thread(this);
    thread.start();
  }

  /**
   * Returns null on any failure. A loopCount of -1 loops forever. Prefetching
   * here shortens the later start.
   */
  private Player createPlayer(String res, String type, byte loopCount) {
    InputStream in;
    Player p = null;
    try {
      in = getClass().getResourceAsStream(res);
      p = Manager.createPlayer(in, type);
      p.setLoopCount(loopCount);
      p.prefetch();
    }
    catch (Exception ex) {}
    return p;
  }

  /**
   * Start errors are swallowed, so a failed play is silent.
   */
  public final void run() {
    if (player != null) try {
     player.start();
    }
    catch (Exception ex) {}
  }
}
