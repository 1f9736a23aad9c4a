/*
 * Tests the hall of fame. The high score screen is painted into a Graphics that records every
 * drawString. HighScoreStore is written and read back through a second instance. The name form is
 * answered with its OK or cancel command. The third argument of insertScore picks the list: 1 puts
 * the entry among scores, 0 among the cleared-game names.
 */
package HellFire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

// 英雄榜：排行榜画面、记录的保存与读取、输入姓名
public class ScoresTest extends GameCase {

  @Test
  public void highScoreScreenShowsBothListsOfTheStore() {
    game.scores.insertScore("阿牛", 500, 1);
    game.scores.insertScore("铁牛", 0, 0);
    toMenu();
    press(-3, "high scores", () -> game.menuScroll == 5);
    pressTo(-5, 11, 5000);
    paintNow();
    StringBuffer text = new StringBuffer();
    // An anonymous Graphics collects each drawn string followed by a space, so the order of the
    // layout can be checked.
    game.paint(new Graphics() {
      public void drawString(String s, int x, int y, int anchor) {
        text.append(s).append(' ');
      }
    });
    assertTrue(text.toString(), text.toString().startsWith("通关榜 高手榜 "));
    assertTrue(text.toString(), text.toString().contains(" 阿牛 500 "));
    assertTrue(text.toString(), text.toString().contains(" 铁牛 通关 "));
    pressTo(-7, 3, 5000);
  }

  @Test
  public void insertScoreKeepsTheThreeBestScoresAndTheLastThreeNames() throws Exception {
    HighScoreStore store = new HighScoreStore();
    store.insertScore("甲", 300, 1);
    store.insertScore("乙", 80, 1);
    store.insertScore("丙", 200, 1);
    store.insertScore("一", 0, 0);
    store.insertScore("二", 0, 0);
    store.insertScore("三", 0, 0);
    store.insertScore("四", 0, 0);
    HighScoreStore read = new HighScoreStore();
    read.loadRecords();
    // Only the three highest scores survive: 300 and 200, plus a 100 entry for 玩家 that ranks above
    // 80, so 80 is dropped.
    assertEquals("300 甲, 200 丙, 100 玩家", read.scores[0] + " " + read.scoreNames[0] + ", "
        + read.scores[1] + " " + read.scoreNames[1] + ", " + read.scores[2] + " " + read.scoreNames[2]);
    // Four names went in, and only the last three are kept, in insertion order.
    assertEquals("二三四", read.recordNames[0] + read.recordNames[1] + read.recordNames[2]);
    assertEquals(6, RecordStore.openRecordStore("roundball", false).getNumRecords());
  }

  static HighScoreForm nameForm(String name) {
    Display display = game.display;
    HighScoreForm form = new HighScoreForm(display, game, 0, 1);
    form.show();
    waitFor("the name form", () -> display.getCurrent() == form, 5000);
    ((TextField) form.get(0)).setString(name);
    return form;
  }

  static void answer(HighScoreForm form, String command) {
    form.commandAction(command(form, command), form);
    waitFor("the game back", () -> game.display.getCurrent() == game, 5000);
    // Either command must bring back the canvas on screen 11.
    assertEquals(11, game.screenState);
  }

  @Test
  public void okStoresTheTypedName() {
    answer(nameForm("林则徐"), "okCommand");
    // OK stores the typed name in recordNames[2], the slot that holds the newest name.
    assertEquals("林则徐", game.scores.recordNames[2]);
    HighScoreStore read = new HighScoreStore();
    read.loadRecords();
    assertEquals("林则徐", read.recordNames[2]);
  }

  @Test
  public void emptyNameIsStoredAsPlayerAndCancelStoresNothing() {
    // A name of only spaces is stored as 玩家.
    answer(nameForm("  "), "okCommand");
    assertEquals("玩家", game.scores.recordNames[2]);
    answer(nameForm("关天培"), "cancelCommand");
    // Cancel leaves the last stored name unchanged and must not leave showMenu set.
    assertEquals("玩家", game.scores.recordNames[2]);
    assertEquals(false, game.showMenu);
  }

}
