/*
 * Runs the game's whole update loop on its own thread as a state machine over the shared
 * GameCanvas fields. Each pass that isn't blocked by the pause menu sleeps about 30 ms. It then
 * either advances a screen fade or runs the handler for the current screenState, and finally
 * repaints the canvas synchronously. Screens change by setting nextScreen and transitionType = 3,
 * which advanceState counts down over three ticks, swapping screenState on the middle step. Key
 * flags are set outside this class and cleared with resetKeys after each handler, so a press is
 * acted on in the tick that sees it. Dialog screens use a grow box, wait for text, shrink box
 * pattern before returning to the screen that opened them.
 */
package HellFire;

import java.util.Random;

import javax.microedition.media.Player;

public class GameThread extends Thread {

	/**
	 * Canvas whose public fields hold all game and menu state; this thread mutates them and the
	 * canvas draws them.
	 */
	GameCanvas game;
	HellFire_2 midlet;
	/**
	 * Created only when a finished endless run or the ending sequence opens the high score entry
	 * form.
	 */
	HighScoreForm scoreForm;
	Random random;
	/**
	 * Cleared only in advanceState when the quit screen code is reached; the loop then skips its
	 * repaint and exits.
	 */
	boolean running = true;
	/**
	 * One sound manager per thread; the static SoundManager.enabled flag is what the sound
	 * settings screen changes.
	 */
	SoundManager sound;

	/**
	 * Only stores references and creates the sound and random helpers; the loop itself begins when
	 * the thread is started.
	 */
	public GameThread(GameCanvas gameCanvas, HellFire_2 midlet) {
		this.game = gameCanvas;
		this.sound = new SoundManager();
		this.midlet = midlet;
		this.random = new Random();
	}

	/**
	 * Swallows the interruption so that a sleep never ends the loop early with an exception.
	 */
	protected void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception exception) {
		}
	}

	
	/**
	 * Indexes ships with the soldiers loop bound, so ships must be at least as long as soldiers.
	 */
	void resetSprites() {
		for (int count = 0; count < game.soldiers.length; count++) {
			game.soldiers[count].state = 0;
			game.ships[count].mode = 0;
		}
	}

	
	public void run() {
		while (running) {
			// While the pause menu is up, the held-direction flags are zeroed and all sound is
			// stopped, so no movement carries over when it closes; this branch requests no
			// repaint.
			if (game.showMenu) {
				game.keyUpFlag = 0;
				game.keyDownFlag = 0;
				game.keyRightFlag = 0;
				game.keyLeftFlag = 0;

				sound.stopAll();
			} else {

				// sideOffsets are set to 3 or 1 when a left or right arrow is pressed on a menu
				// and decay by one per tick, so a value of 3 shows for three ticks before
				// returning to 0.
				if (game.sideOffsets[0] > 0) {

					game.sideOffsets[0]--;
				}
				if (game.sideOffsets[1] > 0) {

					game.sideOffsets[1]--;
				}

				game.frameTick++;

				// Wraps the frame counter so the frameTick % 25 charge check keeps working without
				// the int ever overflowing.
				if (game.frameTick > 9999999) {
					game.frameTick = 0;
				}

				// Base frame delay; several screens add their own extra pause, for example 50 ms
				// on dialog screens for about 80 ms per tick.
				pause(30);

				// While a fade is running no screen handler runs, so input on the outgoing screen
				// is ignored until the fade ends.
				if (game.transitionType != 0) {

				
					advanceState();

					// States below 3 are the splash, loading and intro screens; the stars here
					// move in addition to the move inside advanceState, so they travel twice per
					// tick during those fades.
					if (game.screenState < 3) {
														for (int starIdx = 0; starIdx < game.starX.length; starIdx++) {
							// Horizontal drift is half the speed by integer division, so a speed
							// of 1 drifts 0 px sideways while falling 1 px.
							game.starX[starIdx] += (game.starSpeed[starIdx] / 2);
							game.starY[starIdx] += game.starSpeed[starIdx];

							if (game.starY[starIdx] > 128) {
								// abs(nextInt()) % 256 normally gives 0..255, so a respawned star
								// gets an x in -128..127 and restarts 20 px above the top.
								game.starX[starIdx] = (-128 + (Math.abs(random
										.nextInt()) % 256));
								game.starY[starIdx] = -20;
							}
						}
					}
				} else {

					// The two splash phases each count loadProgress from 0 past 20, so each lasts
					// 21 ticks of about 80 ms plus drawing time.
					if (game.screenState == -2) {
						pause(50);
						game.loadProgress++;

						if (game.loadProgress > 20) {
							game.screenState = -1;
							game.loadProgress = 0;
						}
					} else if (game.screenState == -1) {
						pause(50);
						game.loadProgress++;

						// The second splash ends with the same intro setup as state 0: fresh
						// stars, seven intro soldiers, and the player placed off-screen at x -33
						// in the walking action.
						if (game.loadProgress > 20) {
							game.initStars();
							for (int slot = 0; slot < 7; slot++) {
								game.soldiers[slot].init(random, slot % 7);
								// abs(nextInt()) % 3 + 2 gives each intro soldier a fall speed of
								// 2, 3 or 4 px per tick.
								game.introSpeeds[slot] = (Math.abs(random.nextInt()) % 3) + 2;
							}
							game.playerX = -33;
							game.playerAction = 1;
							game.screenState = 1;
							game.resetKeys();
						}
					}
					else if (game.screenState == 0) {
						// Waits at most 30 × 100 ms = 3 s, or less if any key is pressed, before
						// building the intro; resetKeys first makes sure an old press cannot end
						// the wait at once.
						game.resetKeys();

						for (int flag = 0; flag < 30; flag++) {
							pause(100);
							if (game.keyPressedAny == 1) {
								break;
							}
						}

						game.initStars();

						for (int slot = 0; slot < 7; slot++) {
							game.soldiers[slot].init(random, slot % 7);
							game.introSpeeds[slot] = (Math.abs(random.nextInt()) % 3) + 2;
						}

						game.playerX = -33;
						game.playerAction = 1;
						game.screenState = 1;
						game.resetKeys();
					} else if (game.screenState == 1) {
						// Loads one slice of level images per tick; only a count of exactly 100
						// starts the fade to the main menu.
						game.loadLevelImages();
						game.loadPercent++;

						if (game.loadPercent == 100) {

							game.nextScreen = 3;
							game.transitionType = 3;
						}
					} else if (game.screenState == 41) {
						pause(50);
						game.tickCounter++;

						if (game.tickCounter >= 100) {
							game.screenState = 40;
							game.tickCounter = 0;
						}
					} else if (game.screenState == 40) {

						// tickCounter drives two blink cycles: every 10th tick sets charIndex 2
						// and other multiples of 5 set 1, every 8th sets cursorMode 2 and other
						// multiples of 4 set 1; tick 20 gives charIndex 2 and cursorMode 1.
						game.tickCounter++;

						if ((game.tickCounter % 10) == 0) {
							game.charIndex = 2;
						} else if ((game.tickCounter % 5) == 0) {
							game.charIndex = 1;
						}

						if ((game.tickCounter % 8) == 0) {
							game.cursorMode = 2;
						} else if ((game.tickCounter % 4) == 0) {
							game.cursorMode = 1;
						}

						// Down lowers and Up raises the selection; the result is clamped to 0 at
						// the bottom and to the smaller of 7 and unlockedLevel at the top.
						if (game.keyDownPressed == 1 || game.key8Held == 1) {
							game.selectedIndex--;

							if (game.selectedIndex < 0) {
								game.selectedIndex = 0;
							}
						} else if (game.keyUpPressed == 1
								|| game.key2Held == 1) {
							game.selectedIndex++;

							if (game.selectedIndex > 7) {
								game.selectedIndex = 7;
							}
							// unlockedLevel is static, so the unlock progress saved by
							// advanceState applies here without an instance reference.
							if (game.selectedIndex > GameCanvas.unlockedLevel) {
								game.selectedIndex = GameCanvas.unlockedLevel;
							}
						} else if (game.softLeftPressed == 1
								|| game.key5Held == 1
								|| game.keyFirePressed == 1) {
							// Confirming enters play directly with no fade; wave 0 instead goes to
							// the 900 prologue, which later switches to play on its own. The three
							// seaOffsets are the same starting values used by every new game path.
							game.waveIndex = game.selectedIndex;
							game.screenState = 4;
							game.tickCounter = 0;
							game.canResume = 1;

							if (game.waveIndex == 0) {
								game.screenState = 900;
							}

							game.gameMode = 0;
							game.shakeTimer = 0;
							game.seaOffsets[0] = -112;
							game.seaOffsets[1] = -22;
							game.seaOffsets[2] = 68;
							game.resetGame();
						} 
						else if (game.softRightPressed == 1) {
							game.nextScreen = 3;
							game.transitionType = 3;
						}
					}
					
					else if (game.screenState == 2) {
						// waiting stays 1 while any of the seven intro soldiers is still above
						// position 90; each soldier keeps falling until 130.
						int waiting = 0;
						for (int slot = 0; slot < 7; slot++) {
							if (game.soldiers[slot].position < 130) {
								game.soldiers[slot].position += game.introSpeeds[slot];
							}
							if (game.soldiers[slot].position < 90) {
								waiting = 1;
							}
						}

						// bannerTimer only counts once every soldier has passed 90. Ticks 1 to 12
						// walk the player right 4 px at a time until x reaches 10. Ticks 17 to 21
						// each open one story line. The 51, 52, 53 dialog cycle returns here with
						// bannerTimer unchanged, so the next tick reaches the following line.
						if (waiting == 0) {
							game.bannerTimer++;

							if (game.bannerTimer < 13) {
								if (game.playerX < 10) {
									game.playerX += 4;
								} else {
									game.playerAction = 0;
								}
							} else if (game.bannerTimer == 17) {
								game.screenState = 51;
								game.startStory(game.captainLine, 0, 10);
							} else if (game.bannerTimer == 18) {
								game.screenState = 51;
								game.startStory(game.badLine, 0, 60);
							} else if (game.bannerTimer == 19) {
								game.screenState = 51;
								game.startStory(game.scoldLine, 0, 10);
							} else if (game.bannerTimer == 20) {
								game.screenState = 51;
								game.startStory(game.familyLine, 0, 60);
							}

							else if (game.bannerTimer == 21) {
								game.screenState = 51;
								game.startStory(game.rushLine, 0, 10);
							} else if (game.bannerTimer > 30) {
								if (game.playerX < 48) {
									game.playerX += 4;
									game.playerAction = 1;
								} else if (game.playerAction < 6
										&& game.logoY < 200) {
									game.playerAction += 1;
								} else {
									if (game.logoY < 200) {
										game.logoY += 10;
									} else if (game.logoStep < 25) {
										game.logoStep += 3;
									} else if (game.logoLimit > 115) {
										game.logoLimit -= 1;
									} else {
										game.screenState = 3;
									}
									// Once the logo has landed, the player walks off to the right
									// at 10 px per tick until x 128.
									if (game.logoY >= 200
											&& game.playerX < 128) {
										game.playerX += 10;
										game.playerAction = 1;
									}
								}
							}
						}
															for (int starIdx = 0; starIdx < game.starX.length; starIdx++) {
							game.starX[starIdx] += (game.starSpeed[starIdx] / 2);
							game.starY[starIdx] += game.starSpeed[starIdx];

							if (game.starY[starIdx] > 128) {
								game.starX[starIdx] = (-128 + (Math.abs(random
										.nextInt()) % 256));
								game.starY[starIdx] = -20;
							}
						}

						// Either soft key skips the rest of the intro with a fade to the main
						// menu.
						if (game.softRightPressed == 1
								|| game.softLeftPressed == 1) {

							game.nextScreen = 3;
							game.transitionType = 3;
						}

						game.resetKeys();
					} 
					else if (game.screenState == 3) {
						for (int starIdx = 0; starIdx < game.starX.length; starIdx++) {
							game.starX[starIdx] += (game.starSpeed[starIdx] / 2);
							game.starY[starIdx] += game.starSpeed[starIdx];

							if (game.starY[starIdx] > 128) {
								game.starX[starIdx] = (-128 + (Math.abs(random
										.nextInt()) % 256));
								game.starY[starIdx] = -20;
							}
						}

						if (game.keyLeftPressed == 1 || game.key4Held == 1) {
							sound.playKeyPress();

							game.menuScroll--;

							if (game.canResume == 1) {
								if (game.menuScroll < 0) {
									game.menuScroll = 7;
								}
							} else {
								if (game.menuScroll < 0) {
									game.menuScroll = 6;
								}
							}

							// Together with the matching check on the right arrow, this keeps
							// arrow scrolling off items 1 and 2: left from 3 lands on 2 and
							// becomes 0, and right from 0 lands on 1 and becomes 3.
							if (game.menuScroll == 2) {
								game.menuScroll = 0;
							}

							game.sideOffsets[0] = 3;
						} else if (game.keyRightPressed == 1 || game.key6Held == 1) {
							sound.playKeyPress();

							game.menuScroll++;

							if (game.canResume == 1) {
								if (game.menuScroll > 7) {
									game.menuScroll = 0;
								}
							} else {
								if (game.menuScroll > 6) {
									game.menuScroll = 0;
								}
							}

							if (game.menuScroll == 1) {
								game.menuScroll = 3;
							}

							game.sideOffsets[1] = 3;
						} else if (game.softLeftPressed == 1
								|| game.key5Held == 1
								|| game.keyFirePressed == 1) {
							sound.playKeyPress();

							// Item 7 resumes the current game without resetting it; item 6 fades
							// to the 555 quit code; item 2 opens the digit level picker starting
							// at the current wave with a fresh game.
							if (game.menuScroll == 7) {
								game.nextScreen = 4;
								game.transitionType = 3;
							} else if (game.menuScroll == 6) {
								game.nextScreen = 555;
								game.transitionType = 3;
							} else if (game.menuScroll == 2) {
								game.gameMode = 0;
								game.digitIndex = game.waveIndex;
								game.nextScreen = 9;
								game.transitionType = 3;
								game.seaOffsets[0] = -112;
								game.seaOffsets[1] = -22;
								game.seaOffsets[2] = 68;
								game.resetGame();
							} else if (game.menuScroll == 3) {
								game.nextScreen = 10;
								game.transitionType = 3;

								if (SoundManager.enabled) {
									game.soundChoice = 0;
								} else {
									game.soundChoice = 1;
								}
							} else if (game.menuScroll == 5) {
								
								game.nextScreen = 11;
								game.transitionType = 3;
							} else if (game.menuScroll == 4) {
								game.nextScreen = 5;
								game.transitionType = 3;
								game.startStory(game.helpText, 0, 0);
							} else if (game.menuScroll == 1) {
								game.gameMode = 1;
								game.nextScreen = 4;
								game.transitionType = 3;
								game.shakeTimer = 0;
								game.hitCount = 0;
								game.seaOffsets[0] = -112;
								game.seaOffsets[1] = -22;
								game.seaOffsets[2] = 68;
								game.resetGame();
							} else if (game.menuScroll == 0) {
								if (game.menuSel == 0) {
									game.startStory(game.introText, 0, 0);
									game.screenState = 41;
									game.menuSel = 1;
								} else {
									game.screenState = 40;
								}

								game.charIndex = 0;
							}
						} else if (game.softRightPressed == 1) {
							if (game.canResume == 1) {
								game.nextScreen = 4;
								game.transitionType = 3;
							}
						}

						game.resetKeys();
					}

					else if (game.screenState == 4) {		
						// Background music is restarted whenever its player is not in the STARTED
						// state, except while the pause menu shows or the player is in action 500
						// or 1000.
						if ((game.showMenu) || (game.playerAction == 500)
								|| (game.playerAction == 1000)
								|| (sound.backPlayer.getState() == Player.STARTED)) {} else {
							sound.playBack();
						}
						// Once more than 1000 ms have passed since startTime, endless mode counts
						// seconds up (not while dying) and normal mode counts down, never below 0.
						game.lastTime = game.nowMillis();

						if ((game.lastTime - game.startTime) > 1000) {
							game.startTime = game.lastTime;

							if (game.gameMode == 1) {
								if (game.playerAction != 1000) {
									game.seconds++;
								}
							} else {
								game.seconds--;
							}

							if (game.seconds < 0) {
								game.seconds = 0;
							}
						}

						// The volley bar gains one step every 25 frames up to 24, so an empty bar
						// refills in 600 ticks with no pickups.
						if (((game.frameTick % 25) == 0)
								&& (game.barWidth < 24)) {
							game.barWidth++;
						}

						
						// In endless mode the spawn argument steps up every 10 hits: hitCount 23
						// passes 6, and 50 or more passes 9.
						if (game.gameMode == 1) {
							if (game.hitCount < 10) {
								game.spawnEnemiesOfType(4);
							} else if ((game.hitCount >= 10)
									&& (game.hitCount < 20)) {
								game.spawnEnemiesOfType(5);
							} else if ((game.hitCount >= 20)
									&& (game.hitCount < 30)) {
								game.spawnEnemiesOfType(6);
							} else if ((game.hitCount >= 30)
									&& (game.hitCount < 40)) {
								game.spawnEnemiesOfType(7);
							} else if ((game.hitCount >= 40)
									&& (game.hitCount < 50)) {
								game.spawnEnemiesOfType(8);
							} else if (game.hitCount >= 50) {
								game.spawnEnemiesOfType(9);
							}
						} else {
							// In normal mode spawning stops once the countdown reaches 0, and the
							// per-wave argument comes from enemyCounts.
							if (game.seconds > 0) {
								game.spawnEnemiesOfType(game.enemyCounts[game.waveIndex]);
							}
						}

						if (game.pauseTimer > 0) {
							game.pauseTimer--;
						}

						if (game.pauseTimer == 1) {
						}

						// Result 99 fades to screen 99 and drops the resume option. While the
						// player is dying (action 1000), any other result is treated as 0, so a
						// stage cannot end mid-animation.
						int endState = game.checkStageResult(); // this method
																// determines
																// stage success
																// states
						if (endState == 99) {
							game.resetKeys();
							game.nextScreen = 99;
							game.transitionType = 3;
							game.canResume = 0;
							game.waveTick = 0;
						} else if (game.playerAction == 1000) {
							endState = 0;
						}

						// Result 5 opens the stage-clear dialog at 401, result 2 fades to the loss
						// sequence at 6, and result 4 fades to the ending sequence at 8.
						if (endState == 5) {
							game.resetKeys();
							game.screenState = 401;
							game.startStory(game.pirateLines[game.waveIndex],
									24, 50);

							sound.playWin();
						} else if (endState == 2) {
							game.resetKeys();
							game.nextScreen = 6;
							game.transitionType = 3;
							game.canResume = 0;
							game.waveTick = 0;
						} else if (endState == 4) {
							game.resetKeys();
							game.nextScreen = 8;
							game.transitionType = 3;
							game.canResume = 0;
							game.waveTick = 0;
						}

						// Input is read only while the player is idle (0) or walking (1); arrows
						// move the target cannon only when idle, and the target is clamped to
						// cannons 0..8.
						if (game.playerAction < 2) {
							if ((game.keyRightPressed == 1)
									|| (game.keyRightFlag == 1)) {
								if (game.playerAction == 0) {
									game.cannonIndex++;
								}
								if (game.cannonIndex > 8) {
									game.cannonIndex = 8;
								}
							} else if ((game.keyLeftPressed == 1)
									|| (game.keyLeftFlag == 1)) {
								if (game.playerAction == 0) {
									game.cannonIndex--;
								}
								if (game.cannonIndex < 0) {
									game.cannonIndex = 0;
								}
							} else if (game.key1Held == 1) {
								if ((game.playerAction == 0)
										&& (game.cannonIndex == 0)) {		
									game.playerAction = 2;
								} else {		
									game.cannonIndex = 0;
									game.fireOnArrival = true;
								}
							} else if (game.key2Held == 1) {
								if ((game.playerAction == 0)
										&& (game.cannonIndex == 1)) {		
									game.playerAction = 2;
								} else {
									game.fireOnArrival = true;	
									game.cannonIndex = 1;
								}
							} else if (game.key3Held == 1) {
								if ((game.playerAction == 0)
										&& (game.cannonIndex == 2)) {		
									game.playerAction = 2;
								} else {			
									game.fireOnArrival = true;
									game.cannonIndex = 2;
								}
							} else if (game.key4Held == 1) {
								// Verify the player is already in stance mode
								// matching pressed key
								// Otherwise, enter stance mode
								if ((game.playerAction == 0)
										&& (game.cannonIndex == 3)) {		
									game.playerAction = 2;
								} else {						
									game.cannonIndex = 3;
									game.fireOnArrival = true;
								}
							} else if (game.key5Held == 1) {
								if ((game.playerAction == 0)
										&& (game.cannonIndex == 4)) {		
									game.playerAction = 2;
								} else {		
									game.cannonIndex = 4;
									game.fireOnArrival = true;
								}
							} else if (game.key6Held == 1) {
								if ((game.playerAction == 0)
										&& (game.cannonIndex == 5)) {		
									game.playerAction = 2;
								} else {
									game.fireOnArrival = true;	
									game.cannonIndex = 5;
								}
							} else if (game.key7Held == 1) {
								if ((game.playerAction == 0)
										&& (game.cannonIndex == 6)) {		
									game.playerAction = 2;
								} else {
									game.fireOnArrival = true;	
									game.cannonIndex = 6;
								}
							} else if (game.key8Held == 1) {
								if ((game.playerAction == 0)
										&& (game.cannonIndex == 7)) {		
									game.playerAction = 2;
								} else {
									game.fireOnArrival = true;	
									game.cannonIndex = 7;
								}
							} else if (game.key9Held == 1) {
								if ((game.playerAction == 0)
										&& (game.cannonIndex == 8)) {		
									game.playerAction = 2;
								} else {
									game.fireOnArrival = true;	
									game.cannonIndex = 8;
								}
							} else if ((game.keyDownPressed == 1)
									|| (game.keyUpPressed == 1)
									|| (game.keyFirePressed == 1)) {
								if (game.playerAction == 0) {
									game.playerAction = 2;
								}
							} else if (game.key0Held == 1) {
								if ((game.barWidth >= 24)
										&& (game.playerAction == 0)) {
									game.playerAction = 39;
									game.volley = true;
								}
							} else if (game.keyHashHeld == 1) {
								if ((game.shotsLeft >= 1)
										&& (game.playerAction == 0)
										&& ((game.shotX < -20) || (game.shotX > 176))) {
									game.playerAction = 6;
									game.facing = 0;
								}
							} else if (game.keyStarHeld == 1) {
								if ((game.shotsLeft >= 1)
										&& (game.playerAction == 0)
										&& ((game.shotX < -20) || (game.shotX > 176))) {
									game.playerAction = 6;
									game.facing = 1;
								}
							} else if (game.softRightPressed == 1) {
								sound.stopAll();
								sound.currentIndex = -1;
								game.transitionType = 3;
								game.nextScreen = 3;
								game.resetKeys();
							} else if (game.softLeftPressed == 1) {
								if (game.showMenu) {
									game.showMenu = false;
								} else {
									game.showMenu = true;
									sound.stopAll();
									sound.currentIndex = -1;
								}
							}
						}

						// The target x is 2 + cannonIndex × 22; cannon 4 gives 90. Facing the
						// wrong way with more than 15 px to go turns the player and jumps 15 px in
						// one tick. Facing the right way steps walkSpeed and snaps onto the target
						// so it is not overshot.
						if (game.playerAction < 2) {
							if (game.playerX < (2 + (game.cannonIndex * 22))) {
								if (game.facing == 1) {		
									if (Math
											.abs((game.playerX - (2 + (game.cannonIndex * 22)))) > 15) {
										game.facing = 0;
										game.playerX += 15;
									} else {
										game.playerX += game.walkSpeed;
									}
								} else {	
									game.playerX += game.walkSpeed;

									if (game.playerX > (2 + (game.cannonIndex * 22))) {
										game.playerX = (2 + (game.cannonIndex * 22));
									}
								}
								game.playerAction = 1;
							} else if (game.playerX > (2 + (game.cannonIndex * 22))) {
								if (game.facing == 0) {		
									if (Math
											.abs((game.playerX - (2 + (game.cannonIndex * 22)))) > 15) {
										game.facing = 1;
										game.playerX -= 15;
									} else {
										game.playerX -= game.walkSpeed;
									}
								} else {		
									game.playerX -= game.walkSpeed;

									if (game.playerX < (2 + (game.cannonIndex * 22))) {
										game.playerX = (2 + (game.cannonIndex * 22));
									}
								}
								game.playerAction = 1;
							} else {
								// On arrival a pending digit-key fire starts now; otherwise the
								// player goes idle.
								if (game.fireOnArrival) {
									game.playerAction = 2;
									game.fireOnArrival = false;
								} else {
									game.playerAction = 0;
									game.resultTimer = 0;
								}
							}
						}

						// Actions from 2 to 499 advance one step per tick. A fire from 2 completes
						// at 5, a throw from 6 completes at 10, and a volley from 39 completes at
						// 43; each then drops back to idle.
						if ((game.playerAction > 1) && (game.playerAction < 500)) {
							game.playerAction++;	

							if ((game.playerAction == 5)
									|| (game.playerAction == 10)
									|| (game.playerAction == 43)) {
								// A cannon fires only if its cooldown is 0; otherwise the action
								// simply ends. A volley loads all nine cooldowns and empties the
								// bar.
								if (((game.playerAction == 5) || (game.playerAction == 43))
										&& (game.shootCooldowns[game.cannonIndex] == 0)) {
									if (game.volley) {
										for (int slot = 0; slot < 9; slot++) {
											game.shootCooldowns[slot] = 3;
										}
										game.volley = false;
										game.barWidth = 0;
									} else {

										game.shootCooldowns[game.cannonIndex] = 3;
									}
								}
								game.playerAction = 0;
							}

							// At step 9 the thrown shot is launched: right throws start 25 px
							// ahead of playerX, left throws start at playerX, and hits is reset
							// for the new shot.
							if (game.playerAction == 9) {
								game.shotState = game.facing;
								game.hits = 0;

								if (game.shotsLeft >= 1) {
									game.shotsLeft--;

									if (game.facing == 0) {
										game.shotX = game.playerX + 25;
									} else {
										game.shotX = game.playerX;
									}
								}
							}
						}

						// The death animation lasts 46 ticks. Endless mode then opens the high
						// score form only if seconds beats scores[2]; otherwise it returns
						// straight to the menu with no fade. Normal mode parks the player in
						// action 500, which blocks input, firing and music.
						if (game.playerAction == 1000) {
							game.overY++;

							if (game.overY > 45) {
								game.lives = 0;
								game.overY = 0;

								if (game.gameMode == 1) {
									if (game.seconds > game.scores.scores[2]) {
										game.screenState = 3;
										game.paused = true;

										scoreForm = new HighScoreForm(
												game.display, game, 0, 1);
										scoreForm.show();
									} else {
										game.screenState = 3;
									}
								} else {
									game.playerAction = 500;
									System.out.println("dead");
								}
							}
						}

						// Each cannon's cooldown counts down. At 0, if its shell is idle and
						// resting, spawnBullet is asked for a projectile 98 px below the shell.
						for (int i = 0; i < 9; i++) {
							if (game.shootCooldowns[i] > 0) {
								game.shootCooldowns[i]--;

								if ((game.shootCooldowns[i] == 0)
										&& (game.shells[i].state == 0)
										&& (game.shells[i].y > -2)) {
									// On success the shell is pushed up to y -8 and climbs back 2
									// px per tick (-8, -6, -4, -2, 0); because a shell must be
									// above -2 to fire, the cannon cannot fire again before that.
									if (game.spawnBullet(i, game.shells[i].y
											+ 2 + 96) == 1) {
										game.shells[i].y = -8;
										game.animPlayed[i] = true;

										if (game.playerAction != 1000) {

										}

										game.animFrames[i] = 0;
									}
								}
							}
							if (game.shells[i].y < 0) {
								game.shells[i].y += 2;
							}
						}

										// A rising fireball hits soldier j in its own column when
										// the soldier is in state 1 or 100 and position minus
										// fireball y is between -10 and 12; a distance of 15
										// misses.
										for (int i = 0; i < game.fireballs.length; i++) {
							if (game.fireballs[i].state == 1) {
								for (int j = 0; j < 9; j++) {
									if ((game.fireballs[i].column == j)
											&& ((game.soldiers[j].state == 1) || (game.soldiers[j].state == 100))
											&& (((game.soldiers[j].position - game.fireballs[i].y) >= -10)
													&& ((game.soldiers[j].position - game.fireballs[i].y) <= 12))) {
										// Only state-1 soldiers are knocked out and pay out by
										// kind: kind 1 adds a shot (capped at 10), kind 2 adds 8
										// to the bar (capped at 24), and kind 3 adds a life.
										// State-100 soldiers just absorb the fireball.
										if (game.soldiers[j].state == 1) {
											game.soldiers[j].state = 2;

											if (game.soldiers[j].kind == 1) {
												game.hitKind = 1;
												game.hitShown[j] = true;
												game.hitY[j] = game.soldiers[j].position;
												game.hitTimers[j] = 0;

											
												game.shotsLeft++;
												if (game.shotsLeft > 10) {
													game.shotsLeft = 10;
												}
											} else if (game.soldiers[j].kind == 2) {
												game.hitKind = 2;
												game.hitShown[j] = true;
												game.hitY[j] = game.soldiers[j].position;
												game.hitTimers[j] = 0;

												game.barWidth += 8;
												if (game.barWidth > 24) {
													game.barWidth = 24;
												}
											} else if (game.soldiers[j].kind == 3) {
												game.hitKind = 3;
												game.hitShown[j] = true;
												game.hitY[j] = game.soldiers[j].position;
												game.hitTimers[j] = 0;
												game.lives++;
											}
										}

										// The fireball enters its impact states here, which also
										// stops it from scoring again; in endless mode each hit
										// counts toward the difficulty steps unless the player is
										// dying.
										game.fireballs[i].state = 2;
										if ((game.playerAction != 1000) && (game.gameMode == 1)) {
											game.hitCount++;
										}
									}
								}
							}
						}

						// Fireball lifecycle: state 1 rises by Counters.speed until y ≤ -103, then
						// moves to state 10. Impact states 2 to 6 count up and reset at 7, so an
						// impact shows for five ticks. Off-top states 10 to 14 reset at 15.
						for (int i = 0; i < game.fireballs.length; i++) {
							if ((game.fireballs[i].state > 1) && (game.fireballs[i].state < 10)) {
								game.fireballs[i].state++;
								if (game.fireballs[i].state > 6) {
									game.fireballs[i].state = 0;
									game.animPlayed[i] = false;
								}
							} else {
								if (game.fireballs[i].state == 1) {
									game.fireballs[i].y -= Counters.speed;
								
									if (game.fireballs[i].y <= -103) {
										game.fireballs[i].state = 10;
									}
								} else if (game.fireballs[i].state >= 10) {
									game.fireballs[i].state++;
								
									if (game.fireballs[i].state > 14) {
										game.fireballs[i].state = 0;
										game.animPlayed[i] = false;
									}
								}
							}
						}

						for (int i = 0; i < 9; i++) {
							game.soldiers[i].update(game);
						}

						// A dead soldier whose ship is idle launches that column's ship at a
						// random side: offset -30 for direction 0, otherwise 240. Clearing dead
						// stops the same soldier from launching a second ship.
						for (int i = 0; i < 9; i++) {
							if (game.soldiers[i].dead
									&& game.ships[i].mode == 0) {
								// A one-time switch: the first time this happens with menuSel 5,
								// readyFlag is set and menuSel goes back to 1.
								if (!game.readyFlag) {
									if (game.menuSel == 5) {
										game.readyFlag = true;
										game.menuSel = 1;
									}
								}

								game.ships[i].reset();

								game.ships[i].direction = Math.abs(random
										.nextInt()) % 2;
								game.ships[i].tickIndex = Math.abs(random
										.nextInt()) % 2;

								if (game.ships[i].direction == 0) {
									game.ships[i].offset = -30;
								} else {
									game.ships[i].offset = 240;
								}

								game.ships[i].mode = 1;
								game.soldiers[i].dead = false;
							}
						}
										for (int i = 0; i < 9; i++) {
							game.ships[i].update(game);
						}

										// Ships touch the player within 18 px when moving with
										// direction 0 and within 13 px otherwise. Endless mode
										// costs a life and starts blinking, which blocks further
										// hits while true. Normal mode kills on any touch.
										for (int i = 0; i < 9; i++) {
							if ((game.ships[i].mode == 1)
									&& (game.playerAction != 1000)
									&& (game.playerAction != 500)
									&& (game.blinking == false)) {
								if (game.ships[i].direction == 0) {

									if (Math.abs((game.playerX - game.ships[i].offset)) < 18) {
										if (game.gameMode == 1) {
											game.lives--;
											game.blinking = true;
										}

										// On death the player turns toward the side the ship came
										// from, and blinking is cleared so the animation is not
										// skipped.
										if ((game.lives == 0)
												|| (game.gameMode == 0)) {
											if (game.ships[i].direction == 0) {
												game.facing = 1;
											} else {
												game.facing = 0;
											}

											game.playerAction = 1000;
											game.resultTimer = 0;
											game.blinking = false;

											sound.playKaipao();
										}
									}
								} else {
									if (Math
											.abs((game.playerX - game.ships[i].offset)) < 13) {
										if (game.gameMode == 1) {
											game.lives--;
											game.blinking = true;
										}

										if ((game.lives == 0)
												|| (game.gameMode == 0)) {
											if (game.ships[i].direction == 0) {
												game.facing = 1;
											} else {
												game.facing = 0;
											}

											game.playerAction = 1000;
											game.resultTimer = 0;
											game.blinking = false;

											sound.playKaipao();
										}
									}
								}
							}
						}
										// A shot in state 0 or 1 moves 10 px per tick while
										// strictly between -20 and 240, then is parked at 999;
										// that parked x also satisfies the throw checks.
										if (game.shotState < 2) {
							if ((game.shotX > -20) && (game.shotX < 240)) {
								if (game.shotState == 0) {
									game.shotX += 10;
								} else {
									game.shotX -= 10;
								}
							} else {
								game.shotX = 999;
							}
						} else {
							game.shotState++;
							if (game.shotState > 4) {
								game.shotX = 999;
								game.shotState = 0;
							}
						}
										// A flying shot destroys an active ship within 15 px for
										// direction 0 and 22 px otherwise; more than one ship can
										// be caught in the same tick.
										for (int i = 0; i < 9; i++) {
							if (game.ships[i].mode == 1) {
								if (game.ships[i].direction == 0) {
									if (Math.abs((game.shotX - game.ships[i].offset)) < 15) {
										game.ships[i].mode = 2;
										game.ships[i].frameCount = 0;
										game.shotState = 2;
									}
								} else {
									if (Math.abs((game.shotX - game.ships[i].offset)) < 22) {
										game.ships[i].mode = 2;
										game.ships[i].frameCount = 0;
										game.shotState = 2;
									}
								}
							}
						}
										if (game.cameraX < game.playerX) {
							game.cameraX += 3;
						}
										if (game.cameraX > game.playerX) {
							game.cameraX -= 3;
						}
										if (game.cameraX < 0) {
							game.cameraX = 0;
						}
										if (game.cameraX > 0) {
							game.cameraX = 0;
						}
						
						// Unlike the earlier check, this one works in any player action, so the
						// menu can be reached while firing or dying.
						if (game.softRightPressed == 1) {
							game.nextScreen = 3;
							game.transitionType = 3;
							sound.stopAll();
						}

						game.resetKeys();
					} 
					else if (game.screenState == 5) {
						pause(80);

						if (game.softRightPressed == 1) {
							game.nextScreen = 3;
							game.transitionType = 3;
						} else if ((game.keyUpPressed == 1) || (game.keyUpFlag == 1)
								|| (game.key2Held == 1)) {
							game.scrollTextUp();
						} else if ((game.keyDownPressed == 1)
								|| (game.keyDownFlag == 1)
								|| (game.key8Held == 1)) {
							game.scrollTextDown();
						}

						game.resetKeys();
					} else if (game.screenState == 611) {
						game.waveTick = 9;

						if (game.softRightPressed == 1) {
							game.nextScreen = 3;
							game.transitionType = 3;
							game.resetKeys();
						} else if (game.softLeftPressed == 1) {
							game.nextScreen = 777;
							game.transitionType = 3;
							game.resetKeys();
						}
					} else if (game.screenState == 6) {
						game.waveTick += 1;

						if (game.waveTick == 3) {
							game.startStory(game.lossLines[0], 0, -30);
							game.screenState = 601;
						} else if (game.waveTick == 4) {
							game.startStory(game.lossLines[1], 0, 100);
							game.screenState = 601;
						} else if (game.waveTick == 5) {
							game.startStory(game.lossLines[2], 0, -30);
							game.screenState = 601;
						} else if (game.waveTick > 6) {
							if (game.gameMode == 1
									&& game.seconds > game.scores.scores[2]) {
								// State 1000 has no handler in this loop, so while the high score
								// form is open the loop only repaints.
								game.screenState = 1000;
								game.paused = true;
								scoreForm = new HighScoreForm(game.display,
										game, 0, 0);
								scoreForm.show();
							} else if (game.softRightPressed == 1) {
								game.nextScreen = 3;
								game.transitionType = 3;
							} else if (game.softLeftPressed == 1) {
								game.nextScreen = 777;
								game.transitionType = 3;
							}
						}

						game.resetKeys();
					}
					else if (game.screenState == 8) {
						game.waveTick += 1;

						if (game.waveTick == 3) {
							game.startStory(game.endLines[0], 0, -30);
							game.screenState = 801;
						} else if (game.waveTick == 4) {
							game.startStory(game.endLines[1], 0, 100);
							game.screenState = 801;
						} else if (game.waveTick == 5) {
							game.startStory(game.endLines[2], 0, -30);
							game.screenState = 801;
						} else if (game.waveTick == 6) {
							game.startStory(game.endLines[3], 0, 100);
							game.screenState = 801;
						} else if (game.waveTick == 7) {
							game.startStory(game.endLines[4], 0, -30);
							game.screenState = 801;
						} else if (game.waveTick > 10) {
							game.screenState = 1000;
							game.paused = true;
							scoreForm = new HighScoreForm(game.display, game,
									0, 1);
							scoreForm.show();
						}
					} else if (game.screenState == 900) {
						game.waveTick += 1;

						if (game.waveTick == 3) {
							game.startStory(game.soldierLines[0], 0, -30);
							game.screenState = 901;
						} else if (game.waveTick == 4) {
							game.startStory(game.soldierLines[1], 0, 100);
							game.screenState = 901;
						} else if (game.waveTick == 5) {
							game.startStory(game.soldierLines[2], 0, -30);
							game.screenState = 901;
						} else if (game.waveTick == 6) {
							game.startStory(game.soldierLines[3], 0, 100);
							game.screenState = 901;
						} else if (game.waveTick == 7) {
							game.startStory(game.soldierLines[4], 0, -30);
							game.screenState = 901;
						} else if (game.waveTick == 8) {
							game.startStory(game.soldierLines[5], 0, 100);
							game.screenState = 901;
						} else if (game.waveTick > 10) {
							game.screenState = 4;
							game.waveTick = 0;
							game.menuSel = 2;
						}
					}
					else if (game.screenState == 9) {
						if ((game.softLeftPressed == 1)
								|| (game.keyFirePressed == 1)
								|| (game.key5Held == 1)) {
							sound.playKeyPress();

							game.screenState = 40;
							game.charIndex = 0;
							game.waveIndex = game.digitIndex;
							game.resetGame();
						} else if (game.softRightPressed == 1) {
							sound.playKeyPress();

							game.nextScreen = 3;
							game.transitionType = 3;
						} else if ((game.keyRightPressed == 1)
								|| (game.key6Held == 1)) {
							sound.playKeyPress();

							game.sideOffsets[1] = 1;
							game.digitIndex++;

							if (game.digitIndex > 7) {
								game.digitIndex = 0;
							}
						} else if ((game.keyLeftPressed == 1)
								|| (game.key4Held == 1)) {
							sound.playKeyPress();

							game.sideOffsets[0] = 1;
							game.digitIndex--;

							if (game.digitIndex < 0) {
								game.digitIndex = 7;
							}
						}

						game.resetKeys();
					}
					else if (game.screenState == 10) {
						if ((game.softLeftPressed == 1)
								|| (game.keyFirePressed == 1)
								|| (game.key5Held == 1)) {
							game.nextScreen = 3;
							game.transitionType = 3;

							if (game.soundChoice == 0) {
								SoundManager.enabled = true;
							} else {
								SoundManager.enabled = false;
							}

							sound.playKeyPress();
						} else if (game.softRightPressed == 1) {
							game.nextScreen = 3;
							game.transitionType = 3;
							sound.playKeyPress();
						} else if ((game.keyRightPressed == 1)
								|| (game.key6Held == 1)) {
							if (game.soundChoice == 0) {
								game.soundChoice = 1;
							} else {
								game.soundChoice = 0;
							}
						} else if ((game.keyLeftPressed == 1)
								|| (game.key4Held == 1)) {
							if (game.soundChoice == 1) {
								game.soundChoice = 0;
							} else {
								game.soundChoice = 1;
							}
						}

						game.resetKeys();
					} else if (game.screenState == 11) {
						if (game.softRightPressed == 1) {
							sound.playKeyPress();

							game.nextScreen = 3;
							game.transitionType = 3;
						}

						game.resetKeys();
					} else if (game.screenState == 51) {
											for (int slot = 0; slot < 7; slot++) {
							if (game.soldiers[slot].position < 130) {
								game.soldiers[slot].position += 2;
							}
						}

						if (game.menuHeight < 40) {																// display/expand
																	// dialog box
							game.menuWidth = 88;
							game.menuHeight += 10;

							if (game.menuHeight > 40) {
								game.menuHeight = 40;
							}
						} else {
							game.screenState = 52;
						}
						
						for (int starIdx = 0; starIdx < game.starX.length; starIdx++) {
							game.starX[starIdx] += (game.starSpeed[starIdx] / 2);		// update
																			// horizontal
																			// position
							game.starY[starIdx] += game.starSpeed[starIdx];						// advance
																						// vertical
																						// position

							if (game.starY[starIdx] > 128) {
								// star has exited bottom of viewport
								// Respawn above the top at a random column
								game.starX[starIdx] = (-128 + (Math.abs(random
										.nextInt()) % 256));
								game.starY[starIdx] = -20;
							}
						}

						if ((game.softRightPressed == 1)
								|| (game.softLeftPressed == 1)) {
							game.nextScreen = 3;
							game.transitionType = 3;
						}

						game.resetKeys();																				// reset
																										// input
																										// flags
					}
					else if (game.screenState == 52) {
											for (int slot = 0; slot < 7; slot++) {
							if (game.soldiers[slot].position < 130) {
								game.soldiers[slot].position += 2;
							}
						}

						// Once the text has been fully revealed (charPos reaching the text
						// length), the box stays open for 16 more ticks before closing.
						if (game.charPos >= game.storyText.length()) {
							game.storyFlag++;
							if (game.storyFlag > 15) {
								game.screenState = 53;
							}
						}

																	for (int starIdx = 0; starIdx < game.starX.length; starIdx++) {
							game.starX[starIdx] += (game.starSpeed[starIdx] / 2);
							game.starY[starIdx] += game.starSpeed[starIdx];

							if (game.starY[starIdx] > 128) {
								// star has exited bottom of viewport
								// Respawn above the top at a random column
								game.starX[starIdx] = (-128 + (Math.abs(random
										.nextInt()) % 256));
								game.starY[starIdx] = -20;
							}
						}

						if ((game.softRightPressed == 1)
								|| (game.softLeftPressed == 1)) {

							game.nextScreen = 3;
							game.transitionType = 3;
						}

						game.resetKeys();
					} else if (game.screenState == 53) {

											for (int slot = 0; slot < 7; slot++) {
							if (game.soldiers[slot].position < 130) {
								game.soldiers[slot].position += 2;
							}
						}

						// The box shrinks 10 px per tick and then returns to 2, whose bannerTimer
						// picks the next line.
						if (game.menuHeight > 0) {
							game.menuHeight -= 10;

							if (game.menuHeight < 0) {
								game.menuHeight = 0;
							}
						} else {
							game.screenState = 2;
						}

																	for (int starIdx = 0; starIdx < game.starX.length; starIdx++) {
							game.starX[starIdx] += (game.starSpeed[starIdx] / 2);
							game.starY[starIdx] += game.starSpeed[starIdx];

							if (game.starY[starIdx] > 128) {
								// star has exited bottom of viewport
								// Respawn above the top at a random column
								game.starX[starIdx] = (-128 + (Math.abs(random
										.nextInt()) % 256));
								game.starY[starIdx] = -20;
							}
						}

						if ((game.softRightPressed == 1)
								|| (game.softLeftPressed == 1)) {

							game.nextScreen = 3;
							game.transitionType = 3;
						}

						game.resetKeys();
					} else if (game.screenState == 401) {
						pause(50);

						if (game.menuHeight < 70) {
							game.menuWidth = 140;
							game.menuHeight += 20;

							if (game.menuHeight > 70) {
								game.menuHeight = 70;
							}
						} else {
							game.screenState = 402;
						}

						game.resetKeys();
					} else if (game.screenState == 402) {
						pause(50);

						// Closing waits until the full text is shown; after that either soft key
						// closes at once, or it closes on its own after 16 more ticks.
						if (game.charPos >= game.storyText.length()) {
							game.storyFlag++;
							if (game.storyFlag > 15) {
								game.screenState = 403;
							}

							if ((game.softLeftPressed == 1)
									|| (game.softRightPressed == 1)) {
								game.screenState = 403;
							}
						}

						game.resetKeys();
					} else if (game.screenState == 403) {
						pause(50);

						// When the box is closed, a fade to code 666 lets advanceState run the
						// stage-cleared bookkeeping.
						if (game.menuHeight > 0) {
							game.menuHeight -= 20;

							if (game.menuHeight < 0) {
								game.menuHeight = 0;
							}
						} else {
							game.nextScreen = 666;
							game.transitionType = 3;
						}

						game.resetKeys();
					} else if (game.screenState == 601) {
						pause(50);

						if (game.menuHeight < 70) {
							game.menuWidth = 140;
							game.menuHeight += 20;

							if (game.menuHeight > 70) {
								game.menuHeight = 70;
							}
						} else {
							game.screenState = 602;
						}

						game.resetKeys();
					} else if (game.screenState == 602) {
						pause(50);

						if (game.charPos >= game.storyText.length()) {
							game.storyFlag++;
							if (game.storyFlag > 15) {
								game.screenState = 603;
							}

							if ((game.softLeftPressed == 1)
									|| (game.softRightPressed == 1)) {
								game.screenState = 603;
							}
						}

						game.resetKeys();
					} else if (game.screenState == 603) {
						pause(50);

						if (game.menuHeight > 0) {
							game.menuHeight -= 20;

							if (game.menuHeight < 0) {
								game.menuHeight = 0;
							}
						} else {
							game.screenState = 6;
						}

						game.resetKeys();
					} else if (game.screenState == 801) {
						pause(50);

						if (game.menuHeight < 70) {
							game.menuWidth = 140;
							game.menuHeight += 20;

							if (game.menuHeight > 70) {
								game.menuHeight = 70;
							}
						} else {
							game.screenState = 802;
						}

						game.resetKeys();
					} else if (game.screenState == 802) {
						pause(50);

						if (game.charPos >= game.storyText.length()) {
							game.storyFlag++;
							if (game.storyFlag > 15) {
								game.screenState = 803;
							}

							if ((game.softLeftPressed == 1)
									|| (game.softRightPressed == 1)) {
								game.screenState = 803;
							}
						}

						game.resetKeys();
					} else if (game.screenState == 803) {
						pause(50);

						if (game.menuHeight > 0) {
							game.menuHeight -= 20;

							if (game.menuHeight < 0) {
								game.menuHeight = 0;
							}
						} else {
							game.screenState = 8;
						}

						game.resetKeys();
					} else if (game.screenState == 901) {
						pause(50);

						if (game.menuHeight < 70) {
							game.menuWidth = 140;
							game.menuHeight += 20;

							if (game.menuHeight > 70) {
								game.menuHeight = 70;
							}
						} else {
							game.screenState = 902;
						}

						game.resetKeys();
					} else if (game.screenState == 902) {
						pause(50);

						if (game.charPos >= game.storyText.length()) {
							game.storyFlag++;
							if (game.storyFlag > 15) {
								game.screenState = 903;
							}

							if ((game.softLeftPressed == 1)
									|| (game.softRightPressed == 1)) {
								game.screenState = 903;
							}
						}

						game.resetKeys();
					} else if (game.screenState == 903) {
						pause(50);

						if (game.menuHeight > 0) {
							game.menuHeight -= 20;

							if (game.menuHeight < 0) {
								game.menuHeight = 0;
							}
						} else {
							game.screenState = 900;
						}

						game.resetKeys();
					}

					// A final clear for every screen, including those whose handler does not clear
					// keys itself, so no press leaks into the next tick.
					game.resetKeys();
				}

				// Skipped after quitting; serviceRepaints blocks until this tick's state has been
				// drawn, so the next tick cannot change it mid-paint.
				if (running) {
					game.repaint();
					game.serviceRepaints(); // force the pending repaint
					// to finish
				}
			}
		}

	}

	/**
	 * Moves the fade one step per call: 3 resets transitionStep and goes to 2, 2 swaps in
	 * nextScreen and goes to 1, and 1 resets transitionStep and goes to 0. The new screen's
	 * handler first runs on the following tick.
	 */
	public void advanceState() {
		for (int starIdx = 0; starIdx < game.starX.length; starIdx++) {
			game.starX[starIdx] += (game.starSpeed[starIdx] / 2);
			game.starY[starIdx] += game.starSpeed[starIdx];

			if (game.starY[starIdx] > 128) {
				game.starX[starIdx] = -128 + (Math.abs(random
						.nextInt()) % 256);
				game.starY[starIdx] = -20;
			}
		}

		if (game.transitionType == 3) {
			game.transitionStep = 0;
			game.transitionType--;
		} else {
			if (game.transitionType == 2) {
				game.screenState = game.nextScreen;

				// Code 555 ends the loop and closes the application through the midlet.
				if (game.nextScreen == 555) {
					running = false;

					midlet.quit();
				} else if (game.nextScreen == 666) { // stage cleared end
																					// code
					if (game.waveIndex == 7) {
						game.screenState = 8;
						GameCanvas.unlockedLevel = 8;
						game.saveStage();
					} else {
						// Normal mode moves to the next wave and raises the saved unlock level;
						// clearing wave 3 with unlockedLevel 3 gives wave 4 and unlockedLevel 4.
						// Endless mode skips this and only resets.
						if (game.gameMode == 0) {
							game.waveIndex++;

							if (GameCanvas.unlockedLevel < game.waveIndex) { // update
																			// high
																			// water
																			// mark
								GameCanvas.unlockedLevel = game.waveIndex;
							}

							game.saveStage();
							game.canResume = 0;
						}

						game.resetGame();											// reset
																	// level
																	// variables
						game.selectedIndex = game.waveIndex;
						// After a clear the player lands on level select with the cursor on the
						// wave just reached.
						game.screenState = 40;
						game.charIndex = 0;
					}
				} else if (game.nextScreen == 777) {
					game.resetGame();					// reset level
					game.screenState = 4;
				}

				// Cleared so that a special code is not acted on again by a later fade.
				game.nextScreen = 0;
				game.transitionType--;
			} else if (game.transitionType == 1) {
				game.transitionStep = 0;
				game.transitionType--;
			}
		}

		game.resetKeys();					// clear
							// flags
	}
}
