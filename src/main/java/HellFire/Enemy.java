/*
 * Models one enemy as a small state machine that moves one step per update() call. init() places
 * the enemy by kind and starts state 2. The animation states then count up. State 100 moves the
 * enemy toward smaller positions until it drops below 13. State 1 moves it back until it passes
 * 137, where it is flagged dead. Random draws come from the game's generator, and nextDelay is
 * static, so every enemy reads and writes the same delay.
 */
package HellFire;

import java.util.Random;

// 单个敌人的行为逻辑与状态
class Enemy {

  int stepCount = 0; // 行为步数/计数器？
  int kind = 0; // 敌人的类型

  // 敌人的状态：1=后退; 100=前进; 101=停止; 2-7=动作动画, 之后转为10
  int state = 0;
  int reachedGoal = 0; // 是否到达目标位置的标志
  int targetDistance = 0; // 目标距离/锁定距离

  int position = 80; // 位置(像素偏移)
  int frame = 0; // 当前帧
  int speed = 1; // 移动速度

  int elapsed = 0; // 已运动距离/时间?
  int countdown = 0; // 倒计时

  static int nextDelay = 20; // 倒计时的下次重置值

  int cycle = 5; // 移动周期
  int range = 15;

  boolean dead = false; // 死亡标志

  Enemy() {
  }

  void reset() { // 重置敌人状态，初始化各项参数
    stepCount = 0;
    kind = 0;
    state = 0;
    reachedGoal = 0;
    targetDistance = 0;
    position = 80;
    frame = 0;
    speed = 1;
    elapsed = 0;
    countdown = 0;
    nextDelay = 20;
    cycle = 5;
    range = 15;
    dead = false;
  }

  // 初始化一个敌人：设定目标距离、类型、初始位置、重置状态
  void init(Random random, int enemyKind) {

    int randomDistance = Math.abs(random.nextInt());
    // For a non-negative draw this gives 5..104; a draw of 237 gives 37 + 5 = 42.
    targetDistance = (randomDistance % 100) + 5;
    // Kind 0 starts at 10, kind 1 at 24, rising in steps of 14.
    position = enemyKind * 14 + 10;
    kind = enemyKind;
    state = 2;

    dead = false; // 标记为未死亡

  }

  // 根据当前状态更新位置和状态
  void update(GameCanvas game) {

    if (state == 1) { // 后退状态：位置逐步增大，超过边界则死亡

      countdown--;
      if (countdown < 0) {

        // The countdown reloads from the shared delay, and the next delay is then redrawn in the
        // range 10..19.
        countdown = nextDelay;
        nextDelay = 10 + Math.abs(game.random.nextInt()) % 10;

      }

      elapsed++;

      if (kind == 0) {

        position = position + 2;

      } else {

        position = position + 3;

      }

      if (position > 137) { // 后退到边界，标记死亡

        dead = true;
        state = 0;

      }

    } else if (state == 101) {

      // 暂停 
    } else if (state == 100) { // 前进状态：位置逐步减小，到达边界后进入状态2

      countdown--;
      if (countdown < 0) {

        countdown = nextDelay;

        // 随机设置移动周期和倒计时
        cycle = 1 + Math.abs(game.random.nextInt()) % 5;
        nextDelay = 5 + Math.abs(game.random.nextInt()) % 8;
        state = 1;

      }

      // cycle is 5 by default and 1..5 after a reload, so the modulo never divides by zero.
      if (game.frameTick % cycle == 0) { // 周期性移动

        elapsed++;
        position = position - 2;

        if (position < 13) { // 到达边界

          state = 2;
          // Reaching the edge sets reachedGoal to 1 when targetDistance < playerX + 5; for
          // example, with playerX 40 a target of 44 counts and 45 does not.
          if (targetDistance < (game.playerX + 5)) {

            reachedGoal = 1; // 标记到达目标
          } else {

            reachedGoal = 0;

          }

        }

      }

    } else if (state != 2 && state != 3 && state != 4 && state != 5) { // 计时，超过6后归零

      // State 0 stays idle; any other state here steps up once and drops to 0 once it passes 6,
      // e.g. 10 becomes 11 and then 0 in the same call.
      if (state > 2) {

        state++;
        if (state > 6 && state < 100) {
          state = 0;
        }

      }

    } else { // 动作动画，结束后转为状态10

      // States 2 through 5 advance by one per call; 5 becomes 6, which the branch above then
      // carries on from.
      state++;
      if (state > 7) {
        state = 10;
      }

    }

  }

}
