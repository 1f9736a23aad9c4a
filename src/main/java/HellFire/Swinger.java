/*
 * In mode 1, update() moves offset by step, rightward until it reaches 266 or leftward until it
 * reaches -35, then drops back to mode 0. Mode 2 ends once frameCount passes 4. reset() leaves
 * offset, direction and tickIndex untouched.
 */
package HellFire;

import java.util.Random;

public class Swinger {

  Random random = new Random();

  int tickIndex = 0;
  int mode = 0;
  int direction = 0;

  int offset = 0;
  int upperLimit = 159;
  int step = 2;
  int frameCount = 0;

  void reset(){

    mode = 0;
    step = 2;
    frameCount = 0;
    upperLimit = 159;

  }

  void update(GameCanvas canvas) {

    frameCount++;

    if (mode == 1) {

      if (frameCount > 3) {

        frameCount = 0;

      }

      if (direction == 0) {

        offset += step;

        if (offset >= 266) {
          mode = 0;
        }

      } else {

        offset -= step;

        if (offset <= -35) {
          mode = 0;
        }

      }

    } else if (mode == 2) {

      if (frameCount > 4) {
          mode = 0;
      }

    }

  }

}
