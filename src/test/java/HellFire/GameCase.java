/*
 * The first test class to run starts MicroEmulator without a window, using TestMIDlet, and waits
 * for the GameCanvas and the menu. A daemon thread then records each change of screenState into
 * screens. The static helpers drive the canvas through keyPressed and poll its fields, and each
 * wait fails the test after its timeout. press waits for no transition and for keyPressedAny to
 * clear. arrange holds the game loop by raising showMenu while the test edits fields.
 */
package HellFire;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

// 测试的公共部分：在无窗口的MicroEmulator里启动游戏，按键，等待画面
abstract class GameCase {

  /**
   * Static, so later test classes in the same JVM reuse the running emulator and canvas.
   */
  static GameCanvas game;
  static Vector screens = new Vector(); // 启动以来依次出现的画面

  @BeforeClass
  public static void startGame() throws Exception {
    if (game != null) {
      return;
    }
    Headless.main(new String[] {"--usesystemclassloader", "HellFire.TestMIDlet"});
    waitFor("the game canvas", () -> TestMIDlet.instance != null
        && Display.getDisplay(TestMIDlet.instance).getCurrent() instanceof GameCanvas, 10000);
    game = (GameCanvas) Display.getDisplay(TestMIDlet.instance).getCurrent();
    Thread watcher = new Thread(() -> {
      while (true) {
        Integer screen = new Integer(game.screenState);
        // Only changes are appended, so screens holds the sequence of distinct states sampled
        // every 2 ms; a state that lasts less than that can be missed.
        if (screens.isEmpty() || !screens.lastElement().equals(screen)) {
          screens.addElement(screen);
        }
        pause(2);
      }
    });
    watcher.setDaemon(true);
    watcher.start();
    // Screen 3 is the state that toMenu also sets, and startup counts as done once it has
    // appeared.
    waitFor("the menu", () -> screens.contains(new Integer(3)), 30000);
  }

  static GameThread loop() {
    for (Thread t : Thread.getAllStackTraces().keySet()) {
      if (t instanceof GameThread) {
        return (GameThread) t;
      }
    }
    // Null when no GameThread is alive, for example after the exit test has ended the loop.
    return null;
  }

  static void pause(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  static void waitFor(String what, BooleanSupplier done, long millis) {
    long end = System.currentTimeMillis() + millis;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        // fail throws, so the loop ends here, and the message carries the current screenState to
        // help diagnosis.
        fail("timed out waiting for " + what + " (screen " + (game == null ? "-" : "" + game.screenState) + ")");
      }
      pause(5);
    }
  }

  static void waitForScreen(int screen, long millis) {
    waitFor("screen " + screen, () -> game.screenState == screen, millis);
  }

  // 按一次键，等游戏循环处理（或在过渡中丢掉）
  static void press(int key) {
    // A key given during a transition may be dropped, so this waits first until transitionType is
    // 0.
    waitFor("the transition", () -> game.transitionType == 0, 5000);
    game.keyPressed(key);
    waitFor("key " + key + " handled", () -> game.keyPressedAny == 0, 5000);
  }

  // 按键直到看到它的效果：过渡中被丢掉的键再按一次
  static void press(int key, String what, BooleanSupplier done) {
    long end = System.currentTimeMillis() + 15000;
    do {
      if (System.currentTimeMillis() > end) {
        fail("key " + key + " never gave " + what + " (screen " + game.screenState + ")");
      }
      press(key);
    } while (!done.getAsBoolean());
  }

  static void pressTo(int key, int screen, long millis) {
    // The press counts as taken once a transition has begun, since screenState may change only
    // after it ends; waitForScreen then waits for the target.
    press(key, "screen " + screen, () -> game.transitionType != 0 || game.screenState == screen);
    waitForScreen(screen, millis);
  }

  // 暂停游戏循环（像暂停菜单那样），摆好局面，再继续
  static void arrange(Runnable setup) {
    game.showMenu = true;
    // 300 ms gives the loop time to see showMenu and stop before setup edits the fields.
    pause(300);
    setup.run();
    game.showMenu = false;
  }

  // 像从关卡地图选了一关那样进入游戏画面
  static void playLevel(int waveIndex) {
    arrange(() -> {
      game.transitionType = 0;
      game.waveIndex = waveIndex;
      game.gameMode = 0;
      game.canResume = 1;
      game.resetGame();
      game.screenState = 4;
    });
  }

  // 海上的船都远在外海：几分钟内不会靠岸
  static void boatsFarOut() {
    for (int i = 0; i < 9; i++) {
      game.soldiers[i].position = -5000;
    }
  }

  static void dialogueTo(int screen, long millis) {
    dialogueUntil("screen " + screen, () -> game.screenState == screen, millis);
  }

  // 对话逐字显示完就按右软键跳过，直到看到给定的局面
  static void dialogueUntil(String what, BooleanSupplier done, long millis) {
    long end = System.currentTimeMillis() + millis;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        fail("dialogue never reached " + what + " (screen " + game.screenState + ")");
      }
      // Skips only in states above 400 that end in 02 (for example 402 or 902), and only after
      // charPos has reached the end of storyText.
      if (game.screenState % 100 == 2 && game.screenState > 400
          && game.charPos >= game.storyText.length()) {
        game.keyPressed(-7);
      }
      pause(20);
    }
  }

  // 在测试线程里画一帧：画面出错时测试失败
  static void paintNow() {
    // Paints into a mutable 240 by 320 image, so any exception from paint fails the calling test.
    game.paint(Image.createImage(240, 320).getGraphics());
  }

  // 排行榜表单的命令（私有字段）
  static Command command(HighScoreForm form, String name) {
    try {
      // Looks up the private field by name, such as okCommand or cancelCommand, and rethrows
      // reflection errors as RuntimeException.
      Field field = HighScoreForm.class.getDeclaredField(name);
      field.setAccessible(true);
      return (Command) field.get(form);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  static void toMenu() {
    arrange(() -> {
      // Clearing transitionType and menuScroll puts the cursor on entry 0 with no transition
      // pending.
      game.transitionType = 0;
      game.menuScroll = 0;
      game.screenState = 3;
    });
  }

}
