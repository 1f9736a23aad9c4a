/*
 * Shows a form when a player makes the leaderboard, asking for a name of up to four characters. On
 * OK it stores that name with the game's current seconds and game mode through game.scores. Both
 * commands hand the display back to the GameCanvas, clear its menu and pause flags and set
 * canResume to 0. The mode passed in picks which screenState the canvas returns to.
 */
package HellFire;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

// 排行榜更新界面
class HighScoreForm extends Form implements CommandListener {

  private Display display = null;
  private GameCanvas game = null;

  private Command cancelCommand = null;
  private Command okCommand = null;
  private TextField nameField = null;

  private int rank = 0;
  int mode = 0;

  public HighScoreForm(Display display, GameCanvas game, int rank, int mode) {

    super("英雄榜");
    this.display = display;
    this.rank = rank;
    this.game = game;
    cancelCommand = new Command("取消", Command.BACK, 1);
    okCommand = new Command("确定", Command.OK, 1);
    nameField = new TextField(
        "恭喜您闯入排行榜，请输入您的姓名", "",
        4, TextField.ANY);

    addCommand(cancelCommand);
    addCommand(okCommand);
    setCommandListener(this);
    append(nameField);
    this.mode = mode;
  }

  public void show() {
    display.setCurrent(this);
  }

  public void commandAction(Command c, Displayable d) {

    if (c == cancelCommand) {

      game.resetKeys();

      // Mode 0 returns to screen state 3, any other mode to 11.
      if (mode == 0) {
        game.screenState = 3;
      } else {
        game.screenState = 11;
      }

      // Only cancel also clears shakeTimer and, above, the pressed keys; OK leaves both as they
      // are.
      game.shakeTimer = 0;
      game.canResume = 0;
      display.setCurrent(game);
      game.showMenu = false;
      game.paused = false;

    }

    if (c == okCommand) {

      String playerName = nameField.getString();
      // An empty or spaces-only entry is stored under the default name instead.
      if (playerName.trim().length() == 0) {

        playerName = "玩家";

      }

      game.scores.insertScore(playerName, game.seconds, game.gameMode);

      if (mode == 0) {
        game.screenState = 3;
      } else {
        game.screenState = 11;
      }

      game.canResume = 0;
      display.setCurrent(game);
      game.showMenu = false;
      game.paused = false;

    }
  }

}
