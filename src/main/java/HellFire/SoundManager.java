/*
 * Loads six Players at construction: over, win, back and keyPress MIDI clips, plus kaipao and
 * baoza WAV clips from soundPaths. Each play method does nothing while the static enabled flag is
 * off. Otherwise it calls stopAll() and then starts its own clip, so these methods leave at most
 * one clip sounding. Volume is the static volumeLevel times 10, set at load and reapplied by
 * refreshVolumes(). Loading runs create, prefetch, set volume, realize for each clip in turn. An
 * IO or media failure stops loading at that clip and leaves the later players null.
 */
package HellFire;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// 音效管理
class SoundManager {

  VolumeControl kaipaoVolume = null;
  VolumeControl baozaVolume = null;
  VolumeControl overVolume = null;
  VolumeControl winVolume = null;
  VolumeControl backVolume = null;
  VolumeControl keyPressVolume = null;
  int currentIndex = -1;
  /**
   * Static and shared by every instance; level 3 maps to 30 on the VolumeControl 0..100 scale.
   */
  static int volumeLevel = 3; // 音量级别

  /**
   * Static, so setEnabled() toggles sound for every instance; it gates the play methods but not
   * stopAll().
   */
  static boolean enabled = true; // 音效开关
  boolean playing = false;

  Player kaipaoPlayer = null;
  Player baozaPlayer = null;
  Player overPlayer = null;
  Player winPlayer = null;
  Player backPlayer = null;
  Player keyPressPlayer = null;

  // 音效路径和MIME类型
  String[] soundPaths = {"/kaipao.WAV", "/baoza.WAV", "/over.mid", "/win.mid"};

  static String[] mimeTypes = {"audio/x-wav", "audio/x-wav", "audio/midi",
      "audio/midi"};

  SoundManager() {
    initPlayers();
  }

  /**
   * 初始化音效播放器
   */
  private void initPlayers() {

    try {

      // Over
      overPlayer = Manager.createPlayer(GameCanvas.openResource(getClass(),
          "/over.mid"),
          "audio/midi");
      // Prefetching first lets getControl return the VolumeControl; a player may offer none, hence
      // the null check before setLevel.
      overPlayer.prefetch();
      overVolume = (VolumeControl) overPlayer.getControl("VolumeControl");

      if (overVolume != null) {
        overVolume.setLevel(volumeLevel * 10);
      }
      overPlayer.realize();

      // Win
      winPlayer = Manager.createPlayer(GameCanvas.openResource(getClass(),
          "/win.mid"),
          "audio/midi");
      winPlayer.prefetch();

      winVolume = (VolumeControl) winPlayer.getControl("VolumeControl");
      if (winVolume != null)
        winVolume.setLevel(volumeLevel * 10);
      winPlayer.realize();

      // Back
      backPlayer = Manager.createPlayer(GameCanvas.openResource(getClass(),
          "/back.mid"), "audio/midi");
      backPlayer.prefetch();

      backVolume = (VolumeControl) backPlayer.getControl("VolumeControl");
      if (backVolume != null) {
        backVolume.setLevel(volumeLevel * 10);
      }
      backPlayer.realize();

      keyPressPlayer = Manager.createPlayer(GameCanvas.openResource(getClass(),
          "/keyPress.mid"),
          "audio/midi");
      keyPressPlayer.prefetch();

      keyPressVolume = (VolumeControl) keyPressPlayer.getControl(
          "VolumeControl");
      if (keyPressVolume != null)
        keyPressVolume.setLevel(volumeLevel * 10);
      keyPressPlayer.realize();

      // Kaipao
      kaipaoPlayer = Manager.createPlayer(GameCanvas.openResource(getClass(),
          soundPaths[0]), mimeTypes[0]);
      kaipaoPlayer.prefetch();

      kaipaoVolume = (VolumeControl) kaipaoPlayer.getControl("VolumeControl");
      if (kaipaoVolume != null)
        kaipaoVolume.setLevel(volumeLevel * 10);
      kaipaoPlayer.realize();

      // Baoza
      baozaPlayer = Manager.createPlayer(GameCanvas.openResource(getClass(),
          soundPaths[1]), mimeTypes[1]);
      baozaPlayer.prefetch();

      baozaVolume = (VolumeControl) baozaPlayer.getControl("VolumeControl");
      if (baozaVolume != null)
        baozaVolume.setLevel(volumeLevel * 10);
      baozaPlayer.realize();

    } catch (IOException ioe) {
      ioe.printStackTrace();

    } catch (MediaException mediaException) {
      mediaException.printStackTrace();
    }

  }

  public void playOver() {

    if (enabled) {

      try {

        // Rewinding with setMediaTime(0) below makes each call play from the start, even if the
        // clip was stopped midway.
        stopAll();
        overPlayer.setMediaTime(0L);
        overPlayer.start();

      } catch (Exception e) {

        // This catch also absorbs the NullPointerException raised when this player never loaded.
        e.printStackTrace();

      }

    }

  }

  public void playKeyPress() {

    if (enabled) {

      try {

        stopAll();
        keyPressPlayer.setMediaTime(0L);
        keyPressPlayer.start();

      } catch (Exception e) {

        e.printStackTrace();

      }

    }

  }

  public void playBaoza() {

    if (enabled) {

      try {

        stopAll();
        baozaPlayer.setMediaTime(0L);
        baozaPlayer.start();

      } catch (Exception e) {

        e.printStackTrace();

      }

    }

  }

  public void playBack() {

    if (enabled) {

      try {

        stopAll();
        backPlayer.setMediaTime(0L);
        backPlayer.start();

      } catch (Exception e) {

        e.printStackTrace();

      }

    }

  }

  public void playKaipao() {

    if (enabled) {

      try {

        stopAll();
        kaipaoPlayer.start();

      } catch (Exception e) {

        e.printStackTrace();

      }

    }

  }

  public void playWin() {

    if (enabled) {

      try {

        stopAll();
        winPlayer.start();

      } catch (Exception e) {

        e.printStackTrace();

      }

    }

  }

  public void stopAll() {

    // Each player is stopped in its own try, so one failure does not skip the rest; the null
    // checks cover players that never loaded.
    if (kaipaoPlayer != null) {

      try {

        kaipaoPlayer.stop();

      } catch (Exception e) {

        e.printStackTrace();

      }

    }

    if (baozaPlayer != null) {

      try {

        baozaPlayer.stop();

      } catch (Exception e) {

        e.printStackTrace();

      }

    }

    if (overPlayer != null) {

      try {

        overPlayer.stop();

      } catch (Exception e) {

        e.printStackTrace();

      }

    }

    if (winPlayer != null) {

      try {

        winPlayer.stop();

      } catch (Exception e) {

        e.printStackTrace();

      }

    }

    if (backPlayer != null) {

      try {

        backPlayer.stop();

      } catch (Exception e) {

        e.printStackTrace();

      }

    }

    if (keyPressPlayer != null) {

      try {

        keyPressPlayer.stop();

      } catch (Exception e) {

        e.printStackTrace();

      }

    }

  }

  /**
   * 音量变化后用这个来刷新音量
   */
  public void refreshVolumes() {

    // Re-reads each control and reapplies volumeLevel * 10 to the over, win, back and keyPress
    // players, so all four must have loaded.
    overVolume = (VolumeControl) overPlayer.getControl("VolumeControl");
    if (overVolume != null) {
      overVolume.setLevel(volumeLevel * 10);
    }

    winVolume = (VolumeControl) winPlayer.getControl("VolumeControl");
    if (winVolume != null) {
      winVolume.setLevel(volumeLevel * 10);
    }

    backVolume = (VolumeControl) backPlayer.getControl("VolumeControl");
    if (backVolume != null) {
      backVolume.setLevel(volumeLevel * 10);
    }

    keyPressVolume = (VolumeControl) keyPressPlayer.getControl("VolumeControl");
    if (keyPressVolume != null) {
      keyPressVolume.setLevel(volumeLevel * 10);
    }

  }

  /**
   * Static, so the change affects every SoundManager; a clip already playing keeps playing until
   * stopped.
   */
  public static void setEnabled(boolean enabled) {

    SoundManager.enabled = enabled;

  }

  public static boolean getEnabled() {

    return enabled;

  }

}
