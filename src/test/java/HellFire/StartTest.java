/*
 * Covers startup and the main menu: the screen history recorded by GameCase, the images loaded by
 * the time loading reaches 100, menu moves by arrow and digit keys, the start path through intro
 * and level map into the first level, and the help text.
 */
package HellFire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// 启动、主菜单、开始游戏
public class StartTest extends GameCase {

  @Test
  public void startsThroughLogosAndLoadingToTheMenu() {
    // screens holds only changes, so startup must show -2, -1, 1 and 3 once each, in that order.
    assertEquals("[-2, -1, 1, 3]", screens.subList(0, 4).toString());
    assertEquals(100, game.loadPercent);
    // 每组图片的最后一张都已载入
    assertNotNull(game.zhanglaoImage);
    assertNotNull(game.stoneImage);
    assertNotNull(game.levelShow);
    assertNotNull(game.lightImage);
    assertNotNull(game.mImage);
    assertEquals(50, game.digitImage.getWidth());
  }

  // 交替按方向键和数字键走五步，返回依次选中的菜单项
  static String menuMoves(int arrow, int digit) {
    StringBuilder moves = new StringBuilder();
    for (int i = 0; i < 5; i++) {
      int before = game.menuScroll;
      // Captures menuScroll before each press and waits until it really changes.
      press(i % 2 == 0 ? arrow : digit, "a move", () -> game.menuScroll != before);
      moves.append(game.menuScroll);
    }
    return moves.toString();
  }

  @Test
  public void menuSkipsEndlessModeAndLevelChoice() {
    toMenu();
    // Going down from entry 0 visits 3, 4, 5 and 6, then wraps to 0; entries 1 and 2 are never
    // reached.
    assertEquals("34560", menuMoves(-4, 54));
    assertEquals("65430", menuMoves(-3, 52));
    // 游戏暂停回到菜单时多了“继续”(7)
    game.canResume = 1;
    press(-3, "continue", () -> game.menuScroll == 7);
    press(-4, "start", () -> game.menuScroll == 0);
    game.canResume = 0;
  }

  @Test
  public void startShowsIntroThenLevelMapThenCommanderDialogue() {
    toMenu();
    pressTo(-5, 41, 5000);
    assertEquals(game.introText, game.storyText);
    waitForScreen(40, 20000);
    // 只能在已解锁的关卡之间移动
    press(-1);
    // Nothing before level 0, so selectedIndex stays 0.
    assertEquals(0, game.selectedIndex);
    GameCanvas.unlockedLevel = 1;
    press(50, "level 2", () -> game.selectedIndex == 1);
    press(50);
    // With unlockedLevel 1, key 50 reaches level 2 but cannot go past it.
    assertEquals(1, game.selectedIndex);
    press(-2, "level 1", () -> game.selectedIndex == 0);
    press(56);
    assertEquals(0, game.selectedIndex);
    pressTo(-5, 900, 5000);
    waitForScreen(901, 5000);
    assertEquals(game.soldierLines[0], game.storyText);
    dialogueTo(4, 90000);
    // The commander dialogue passes screen 903 on its way to play on screen 4.
    assertTrue(screens.contains(new Integer(903)));
    assertEquals(0, game.waveIndex);
  }

  @Test
  public void helpIsTypedOutThenScrollsAndRightSoftReturns() {
    toMenu();
    press(-4, "help", () -> game.menuScroll == 4);
    pressTo(-5, 5, 5000);
    assertEquals(game.helpText, game.storyText);
    paintNow();
    waitFor("the whole text", () -> game.charPos >= game.helpText.length(), 60000);
    int top = game.textY;
    // Each scroll step moves textY by 5.
    press(-2, "a scroll down", () -> game.textY == top - 5);
    press(50, "a scroll up", () -> game.textY == top);
    pressTo(-7, 3, 5000);
  }

}
