/*
 * Checks, in its own JVM, that choosing the exit entry on the menu ends the game loop thread and
 * marks the MIDlet as destroyed.
 */
package HellFire;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

// 菜单“退出”结束MIDlet（单独的JVM里运行）
public class ExitTest extends GameCase {

  @Test
  public void menuExitEndsTheMidlet() throws Exception {
    GameThread loop = loop();
    toMenu();
    // Key -3 is pressed until menuScroll reaches 6, the entry that this test picks as exit.
    press(-3, "exit", () -> game.menuScroll == 6);
    press(-5);
    waitFor("destroyApp", () -> TestMIDlet.destroyed, 5000);
    loop.join(5000);
    assertTrue(!loop.isAlive());
    // Reads the private destroyed flag of the MIDlet base class by reflection.
    Field destroyed = MIDlet.class.getDeclaredField("destroyed");
    destroyed.setAccessible(true);
    assertTrue(destroyed.getBoolean(TestMIDlet.instance));
  }

}
