/*
 * Starts the game inside the emulator with GameCanvas.runState set to 1 by reflection. It records
 * itself in instance and raises destroyed when destroyApp runs, for the exit test.
 */
package HellFire;

import java.lang.reflect.Field;

// 测试用的MIDlet：像通过保护检查后的启动线程那样进入游戏（GameCanvas.runState = 1）
public class TestMIDlet extends HellFire_2 {

  static TestMIDlet instance;
  static boolean destroyed;

  public void startApp() {
    try {
      Field runState = GameCanvas.class.getDeclaredField("runState");
      runState.setAccessible(true);
      runState.setInt(null, 1);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    instance = this;
    restartDisplay();
    continueGame();
  }

  public void destroyApp(boolean unconditional) {
    destroyed = true;
    super.destroyApp(unconditional);
  }

}
