/*
 * Acts as the MIDlet entry point. The first startApp() builds a start-up GameCanvas and calls
 * start2(), while later calls resume the game. initDisplay(), also reached through
 * restartDisplay(), creates the Display, the main GameCanvas and a GameThread. It must run before
 * resumeGame() or destroyApp() use those fields.
 */
package HellFire;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

// 游戏的主类
public class HellFire_2 extends MIDlet implements CommandListener {

  private Display display;
  private GameCanvas game;
  private GameThread gameLoop;
  boolean paused;
  /**
   * Static, so it counts starts for the whole run, and only the first startApp() sees 0.
   */
  public static int startCount = 0;

  public void prepare() throws MIDletStateChangeException {
  }

  public void startApp() throws MIDletStateChangeException {
    if (startCount == 0) {
      GameCanvas startUpScreen = new GameCanvas(this, 0);
      startUpScreen.start2();
      startCount++;
    } else {
      resumeGame();

    }

  }

  public void pauseApp() {
    paused = true;
    notifyPaused();
  }

  public void destroyApp(boolean unconditional) {
    display.setCurrent(null);
    game.onStop();
  }

  public void quit() {
    destroyApp(true);
    notifyDestroyed();
  }

  public void commandAction(Command c, Displayable d) {

  }

  public void initDisplay() {

    display = Display.getDisplay(this);
    game = new GameCanvas(display);
    gameLoop = new GameThread(game, this);

  }

  public void resumeGame() throws MIDletStateChangeException {

    // Refreshes only when the canvas is not paused, and starts the GameThread only when pauseApp()
    // has not set this MIDlet's paused flag.
    if (!game.paused) {
      game.refreshCanvas();
      if (!paused) {
        gameLoop.start();
      }
    }

  }

  public void restartDisplay() {
    initDisplay();
  }

  public void continueGame() {
    try {
      resumeGame();
    } catch (MIDletStateChangeException e) {
      e.printStackTrace();
    }
  }

}
