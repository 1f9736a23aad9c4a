/*
 * Drives play on the game screen. Each test enters a level through playLevel and usually pushes
 * all boats far out so nothing else happens. It then uses arrange to place one boat or pirate or
 * to set a counter, and presses number or soft keys. The checks read canvas fields for cannon
 * position, shots left, fireballs, energy bar, level unlock and saved progress, dialogue lines,
 * pause state and the sound players.
 */
package HellFire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.Test;

// 游戏画面：开炮、火枪、排炮、过关、失败、暂停、音效、通关
public class PlayTest extends GameCase {

  /**
   * Counts fireballs whose state is 1; a negative column counts all columns, otherwise only that
   * column.
   */
  static int ballsInFlight(int column) {
    int n = 0;
    for (int i = 0; i < game.fireballs.length; i++) {
      if (game.fireballs[i].state == 1 && (column < 0 || game.fireballs[i].column == column)) {
        n++;
      }
    }
    return n;
  }

  @Test
  public void numberKeyWalksToItsCannonAndTheBallSinksTheBoatInItsColumn() {
    playLevel(0);
    arrange(() -> {
      boatsFarOut();
      // Boat index 6 matches cannonIndex 6, which key 55 selects below.
      Enemy boat = game.soldiers[6];
      boat.kind = 1;
      boat.position = -40;
      boat.state = 1;
    });
    press(55, "the walk to cannon 7", () -> game.cannonIndex == 6);
    // Cannon spots start at x 2 and are 22 apart, so cannon index 6 stands at 2 + 22 * 6 = 134.
    waitFor("cannon 7 reached", () -> game.playerX == 2 + 22 * 6, 5000);
    waitFor("the kind-1 bonus shot", () -> game.shotsLeft == 6, 5000);
    assertNotEquals(1, game.soldiers[6].state);
    assertEquals(1, game.hitKind);
    paintNow();
    // 同一个键再按一次：原地再开一炮
    waitFor("the cannon ready", () -> game.playerAction == 0 && ballsInFlight(6) == 0
        && game.shootCooldowns[6] == 0 && game.shells[6].y == 0, 5000);
    press(55, "a second shot", () -> game.playerAction >= 2);
    waitFor("a ball in column 7", () -> ballsInFlight(6) == 1, 5000);
    assertEquals(2 + 22 * 6, game.playerX);
  }

  @Test
  public void musketShootsALandedPirateAndUsesAShot() {
    playLevel(0);
    arrange(() -> {
      boatsFarOut();
      Swinger pirate = game.ships[0];
      pirate.reset();
      pirate.direction = 1;
      // The pirate is put 90 pixels to the player's right with direction 1 and mode 1, the mode
      // these tests wait for as landed.
      pirate.offset = game.playerX + 90;
      pirate.mode = 1;
    });
    press(35, "the musket", () -> game.playerAction >= 6);
    waitFor("the pirate hit", () -> game.ships[0].mode != 1, 5000);
    // Expects 4 shots left after the one musket shot.
    assertEquals(4, game.shotsLeft);
    // 没有子弹就不开枪
    waitFor("the musket ready", () -> game.playerAction == 0 && game.shotX == 999, 5000);
    arrange(() -> game.shotsLeft = 0);
    press(42);
    // With shotsLeft at 0, neither press of key 42 may start an action or a shot.
    press(42);
    assertEquals(0, game.playerAction);
    assertEquals(999, game.shotX);
  }

  @Test
  public void zeroFiresEveryCannonOnlyWithAFullBar() {
    playLevel(0);
    arrange(() -> {
      boatsFarOut();
      game.barWidth = 20;
    });
    // With barWidth at 20, key 48 must do nothing: no action and no ball.
    press(48);
    press(48);
    assertEquals(0, game.playerAction);
    assertEquals(0, ballsInFlight(-1));
    // 能量条每25帧涨1：从第1帧数起，读到它之前不会涨
    arrange(() -> {
      game.barWidth = 24;
      game.frameTick = 1;
    });
    press(48, "the volley", () -> game.playerAction >= 39);
    waitFor("nine balls", () -> ballsInFlight(-1) == 9, 5000);
    // Firing the volley empties the bar back to 0.
    assertEquals(0, game.barWidth);
  }

  @Test
  public void clearingALevelUnlocksAndSavesTheNext() {
    playLevel(0);
    arrange(() -> {
      // Setting unlockedLevel to 0 lets the test see it raised to 1; with every boat cleared and
      // seconds at 0, the level ends as cleared.
      GameCanvas.unlockedLevel = 0;
      for (int i = 0; i < 9; i++) {
        game.soldiers[i].state = 0;
      }
      game.seconds = 0;
    });
    waitFor("the victory dialogue", () -> game.screenState == 401
        && game.storyText.equals(game.pirateLines[0]), 5000);
    dialogueTo(40, 30000);
    assertEquals(1, game.waveIndex);
    assertEquals(1, game.selectedIndex);
    assertEquals(1, GameCanvas.unlockedLevel);
    paintNow();
    // A fresh GameCanvas reads the saved stage back, so unlockedLevel returns to 1 from storage
    // and not from memory.
    GameCanvas.unlockedLevel = 0;
    new GameCanvas(game.display);
    assertEquals(1, GameCanvas.unlockedLevel);
  }

  @Test
  public void aBoatReachingTheShoreLandsAPirateThatKillsThePlayerThenRetryOrMenu() {
    playLevel(2);
    arrange(() -> {
      boatsFarOut();
      // Only boat 3 is brought close, at position 130, so its pirate lands within the 5 second
      // wait.
      game.soldiers[3].position = 130;
    });
    waitFor("a pirate landed", () -> game.ships[3].mode == 1, 5000);
    waitFor("death", () -> game.playerAction == 1000, 10000);
    // A media time above 0 shows the kaipao player has actually played.
    waitFor("the shot", () -> loop().sound.kaipaoPlayer.getMediaTime() > 0, 1000);
    waitForScreen(601, 15000);
    assertEquals(game.lossLines[0], game.storyText);
    // Waits for screen 6 and waveTick past 6 before answering.
    dialogueUntil("the question", () -> game.screenState == 6 && game.waveTick > 6, 60000);
    paintNow();
    // Key -6 retries the same level: waveIndex stays 2 and playerAction resets to 0.
    pressTo(-6, 4, 5000);
    assertEquals(0, game.playerAction);
    assertEquals(2, game.waveIndex);
    // Puts the question back on screen so key -7 can be tried as the way to the menu.
    arrange(() -> {
      game.screenState = 6;
      game.waveTick = 7;
    });
    pressTo(-7, 3, 5000);
  }

  @Test
  public void rightSoftPausesAndResumesLeftSoftGoesToTheMenuWhoseContinueReturns() {
    playLevel(1);
    arrange(() -> boatsFarOut());
    press(57, "the walk to cannon 9", () -> game.cannonIndex == 8);
    waitFor("cannon 9 reached", () -> game.playerX == 2 + 22 * 8, 5000);
    press(-7, "the pause overlay", () -> game.showMenu);
    paintNow();
    int tick = game.frameTick;
    pause(300);
    // frameTick staying unchanged for 300 ms shows the loop is held while the overlay is up.
    assertEquals(tick, game.frameTick);
    game.keyPressed(-7);
    // A second -7 resumes at once: showMenu is already false when keyPressed returns.
    assertFalse(game.showMenu);
    waitFor("the game going on", () -> game.frameTick > tick, 5000);
    pressTo(-6, 3, 5000);
    // Entry 7 is offered because playLevel set canResume to 1.
    press(-3, "continue", () -> game.menuScroll == 7);
    pressTo(-5, 4, 5000);
    assertEquals(1, game.waveIndex);
    // Continue returns to the same level with the player still at cannon index 8, x = 2 + 22 * 8 =
    // 178.
    assertEquals(2 + 22 * 8, game.playerX);
  }

  static Player backPlayer() {
    return loop().sound.backPlayer;
  }

  @Test
  public void soundSettingTurnsTheGameMusicOnAndOff() {
    toMenu();
    press(-4, "sound", () -> game.menuScroll == 3);
    pressTo(-5, 10, 5000);
    // soundChoice 0 means on and 1 means off, as the checks that follow show.
    assertEquals(0, game.soundChoice);
    paintNow();
    press(54, "off", () -> game.soundChoice == 1);
    pressTo(-5, 3, 5000);
    assertFalse(SoundManager.enabled);
    playLevel(0);
    arrange(() -> boatsFarOut());
    pause(500);
    // Half a second into the level, neither the music nor the key sound may be playing.
    assertNotEquals(Player.STARTED, backPlayer().getState());
    assertNotEquals(Player.STARTED, loop().sound.keyPressPlayer.getState());
    toMenu();
    press(-4, "sound", () -> game.menuScroll == 3);
    pressTo(-5, 10, 5000);
    assertEquals(1, game.soundChoice);
    press(52, "on", () -> game.soundChoice == 0);
    pressTo(-5, 3, 5000);
    assertTrue(SoundManager.enabled);
    playLevel(0);
    arrange(() -> boatsFarOut());
    // The music must be both STARTED and past media time 0.
    waitFor("the music", () -> backPlayer().getState() == Player.STARTED
        && backPlayer().getMediaTime() > 0, 5000);
  }

  @Test
  public void clearingTheLastLevelPlaysTheEndingAndAsksForAName() {
    playLevel(7);
    arrange(() -> {
      for (int i = 0; i < 9; i++) {
        game.soldiers[i].state = 0;
      }
      game.seconds = 0;
    });
    dialogueTo(8, 30000);
    // Clearing the last level leaves unlockedLevel at 8.
    assertEquals(8, GameCanvas.unlockedLevel);
    waitForScreen(801, 5000);
    assertEquals(game.endLines[0], game.storyText);
    dialogueTo(1000, 90000);
    Display display = game.display;
    waitFor("the name form", () -> display.getCurrent() instanceof HighScoreForm, 5000);
    HighScoreForm form = (HighScoreForm) display.getCurrent();
    // Cancels the name form through its private command; the canvas must then become current
    // again.
    form.commandAction(command(form, "cancelCommand"), form);
    waitFor("the game back", () -> display.getCurrent() == game, 5000);
  }

}
