package HellFire;

// 游戏中的各种计数器管理
class Counters {

  static int maxLives = 6;

  int kills = 0;
  int bombs = 0;
  int timer;

  Counters() {
  }

  void reset() {

    maxLives = 6;
    kills = 0;
    bombs = 0;
    timer = 0;
  }

}
