/*
 * Holds an x/y offset pair that reset() returns to zero.
 */
package HellFire;

class Cursor {

  int offsetX = 0;
  int offsetY = 0;

  Cursor() {
  }

  void reset(){

    offsetX = 0;
    offsetY = 0;

  }

}
