/*
 * Groups game counters; reset() restores the shared static speed and the per-instance values.
 */
package HellFire;

// 游戏中的各种计数器管理
class Counters {

  static int speed = 6;

  int state = 0;
  int y = 0;
  int column;

  Counters() {
  }

  void reset() {

    speed = 6;
    state = 0;
    y = 0;
    column = 0;
  }

}
