/*
 * Runs a mobile cannon-defence game on one MIDP canvas, plus a start phase that runs before it.
 * The display constructor sets up the playable state, loads the saved stage and the first images,
 * and fills the object pools. paint then draws whichever screen screenState selects; drawWorld
 * draws the battlefield and HUD, and keyPressed and keyReleased turn key codes into flags. The
 * second constructor is for the start phase. It decrypts the class-loaded payload with SHA-1 and
 * RC4 into strTable and loadingImage, and paint shows that image while runState is below 1. run
 * then counts 32 shown frames, raises runState and hands control to the midlet, and nowMillis and
 * openResource return nothing until then.
 */
package HellFire;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * All game, menu and story state lives in fields of this canvas. paint and drawWorld mostly read
 * it, but they also advance a few animation counters themselves: seaOffsets, hitTimers,
 * animFrames, animCounter and flashCount.
 */
class GameCanvas extends Canvas implements Runnable {

	boolean       fireOnArrival;
    int           selectedIndex ;
    boolean       readyFlag;           
    /**
     * Eight x,y pairs for the map screen (40). The cursor image mImage is drawn 10 pixels left of
     * the pair chosen by selectedIndex, so selectedIndex must stay within 0..7.
     */
    int[][]       menuPositions;
    int           loadPercent  = 0;
    /**
     * Static, so it survives a new canvas. loadSavedStage reads it and saveStage writes it as one
     * int. Screen 40 draws one marker for each level from 1 up to this value, so values above 8
     * draw nothing.
     */
    static int  unlockedLevel;
    int           charIndex;
    int           cursorMode;
    /**
     * Score popups, one per column. hitShown turns a popup on, hitY is its start height and
     * hitTimers counts its frames. drawWorld raises it 2 pixels per frame and hides it once the
     * timer passes 10.
     */
    int[]         hitTimers;
    int[]         hitY;
    boolean[]     hitShown;
    int           hitKind;
    int           roll;
    boolean       paused;
    int           hitCount;
    int           tickCounter;

    int     screenWidth;
	int     screenHeight;
	boolean volley;
	int     animCounter;
    int     baseY;
    boolean blinking;
    int     flashCount;
    int     overY;
    /**
     * Heights of three sea bands, 90 pixels apart. drawWorld moves each band down one pixel per
     * frame and wraps it from above 157 back to -112, so the bands keep their spacing.
     */
    int[] seaOffsets;
    int menuSel;
    /**
     * Flame flags, one per column. drawWorld reads only the first 9 entries, and resetGame clears
     * all 20.
     */
    boolean[] animPlayed;
    int[] animFrames;
    boolean showMenu;

    /**
     * Lines built up by drawStoryText. There are 100 slots, so a story may wrap into at most 100
     * lines.
     */
    String[] textLines;
    String storyText;
    int textY;
    int charPos;
    int lineIndex;

    int menuWidth;
    int menuHeight;
    /**
     * Becomes 1 once the story text grows taller than its box. Only then do scrollTextUp and
     * scrollTextDown move textY.
     */
    int scrollState;
    int storyId;
    int storyOffset;
    int storyFlag;
    /**
     * The box last passed to drawStoryText while it was still typing. scrollTextDown uses it to
     * find the bottom edge.
     */
    int areaX;
    int areaY;
    int areaW;
    int areaH;
	HighScoreStore scores;
    /**
     * Two offsets used twice: drawScorePanel slides its two side ornaments outward by them, and
     * screens 9 and 10 use them to pick a 17-pixel row of levelArrow for each arrow.
     */
    int[] sideOffsets;
    int digitIndex;
    int soundChoice;
    int gameMode;
    long startTime;
    long lastTime;
    int waveTick;
    /**
     * Indexed by waveIndex (0..7). enemyCounts is how many soldiers a timed stage spawns, and
     * stageSeconds is its time limit. The largest count, 9, equals the size of the soldier pool.
     */
    int[] enemyCounts;
    int[] stageSeconds;

    /**
     * Forty streaks drawn as diagonal lines in the intro and menu screens. Each ends half its
     * length to the right and its full length down; initStars fills them.
     */
    int[] starX;
    int[] starY;
    int[] starLength;
    int[] starSpeed;
    int[] introSpeeds;

    /**
     * State of the intro animation: logoY is the top edge of the falling logo, and logoStep moves
     * the info panels sliding in.
     */
    int logoY;
    int logoLimit;
    int logoStep;

	Display display;
	Random random;
          
   // 游戏说明
    String introText;
    String helpText;
    String  captainLine;
    String  badLine;
    String  scoldLine;
    String  familyLine;
    String  rushLine;
    String hintText;
    String[] soldierLines;
    String[] pirateLines;
    String[] endLines;
    String[] lossLines;

    int bannerTimer;
    int shakeTimer;
    int waveIndex;
    /**
     * resetGame sets lives to 4. checkStageResult reports a loss once it reaches 0, and in mode 1
     * the HUD shows lives minus one.
     */
    int lives;
    int shotsLeft;
    /**
     * Width in pixels of the two-tone HUD bar. At its full 24, a light image flashes over it on
     * every fifth frame.
     */
    int barWidth;
    int seconds;
    int canResume;
    /**
     * Horizontal scroll, subtracted from every world x coordinate in drawWorld.
     */
    int cameraX;
    int playerX;
    int seaLevel;
    /**
     * Pose code that drawWorld draws. 0 is standing and 1 is running (100 also runs when facing
     * 0); 2..4, 6..9 and 40..43 are single frames. 1000 is the fallen sequence, which also starts
     * the overImage slide.
     */
    int playerAction;
    int facing;
    int cannonIndex;
    int walkSpeed;
    int pauseTimer;
    int shotX;
    /**
     * Below 2, the cannon ball is drawn in flight. Values 2, 3 and 4 select its three impact
     * frames.
     */
    int shotState;
    int hits;
    int speed;
    int[] shootCooldowns;
    /**
     * Pools allocated once in the constructor: 9 each of shells, soldiers, ships and walkers, and
     * 27 fireballs. spawnBullet and spawnEnemiesOfType treat a slot whose state is 0 as free.
     */
    Counters[] shells;
    Counters[] fireballs;
    Enemy[] soldiers;
    Swinger[] ships;
    Cursor[] walkers;
    /**
     * Selects what paint draws; it starts at -2, the first splash screen. Values 51..53, 401..403,
     * 601..603, 801..803 and 901..903 add a dialog box over their base screen.
     */
    int screenState;
    int loadProgress;
    int extraCounter;
    int maxX;
    int rightLimit;
    int lifeCount;
    int groundY;
    int transitionType;
    int nextScreen;
    int resultTimer;
    int transitionStep;
    int menuScroll;
    /**
     * Images load in batches: the pause pair, splash logos and loading image in the constructor,
     * the rest in loadLevelImages. Each field stays null until its batch has loaded.
     */
    Image pauseButton;
    Image pauseBackground;
	Image companyLogo;
	Image logoImage;
	Image monternetLogo;
	Image mboxLogo;
	Image fadeImage;
	Image okButton;
	Image backButton;
	Image backgroundImage;
  	Image bianjiaoImage;
 	Image zhanglaoImage;
 	Image companyInfoImage;
	Image menuWords;
	Image menuBackImage;
	Image chaidanSign;
	Image numberImage;
	Image titleBanner;
	Image smallFireImage;
	Image fireImage;
	Image fireSprite;
	Image waterImage;
	Image penguinImage2;
	Image penguinImage3;
	Image cannonImage;
	Image menuBoard;
	Image npcImage;
	Image winImage;
	Image overImage;
	Image enemyImage1;
	Image enemyImage2;
	Image stoneImage;
	Image zhuziImage;
	Image zhuzi2Image;
	Image levelArrow;
	Image levelShow;
	Image propImage;
	Image propImage2;
	Image uiImage;
    Image load1Image;
	Image load2Image;
	Image skillImage;
	Image fontImage;
	Image arcImage;
	Image arc2Image;
	Image ziImage;
	Image tlvImage;
	Image ggggImage;
	Image digitImage;
	Image seaImage1;
	Image seaImage2;
	Image seaImage3;
	Image lightImage;
	Image kgImage;
	Image mImage;
	Image loadImage;


	/**
	 * Frame counter that paint and drawWorld test with modulo to flash, blink and swap animation
	 * frames.
	 */
	int frameTick;
    /**
     * Digit, star and pound flags. keyPressed sets them to 1 and only resetKeys clears them, so
     * each acts as a single press.
     */
    int key1Held;
	int key2Held;
    int key3Held;
	int key4Held;
    int key5Held;
	int key6Held;
    int key7Held;
	int key8Held;
    int key9Held;
	int key0Held;
    int keyHashHeld;
	int keyStarHeld;
  	/**
  	 * Each direction has two flags. The Pressed one is cleared only by resetKeys. The Flag one is
  	 * cleared by keyReleased, so it stays 1 while the key is held.
  	 */
  	int keyUpPressed;
    int keyDownPressed;
    int keyLeftPressed;
    int keyRightPressed;
 	int keyUpFlag;
	int keyDownFlag;
    int keyLeftFlag;
    int keyRightFlag;
	/**
	 * Fire and the two soft keys: one-shot flags that resetKeys clears.
	 */
	int keyFirePressed;
	int softLeftPressed;
	int softRightPressed;
	int keyPressedAny;
    Font font;

    /**
     * These values match the MIDP Sprite transform constants and go straight to
     * Graphics.drawRegion.
     */
    public static final int TRANS_NONE = 0;
    public static final int TRANS_MIRROR_ROT180 = 1;
    public static final int TRANS_MIRROR = 2;
    public static final int TRANS_ROT180 = 3;
    public static final int TRANS_MIRROR_ROT270 = 4;
    public static final int TRANS_ROT90 = 5;
    public static final int TRANS_ROT270 = 6;
    public static final int TRANS_MIRROR_ROT90 = 7;
	
	/**
	 * Draws the whole image through a transform. drawRegion places the transformed result with its
	 * top-left at x,y, which is why mirrored frames below need different offsets from their plain
	 * twins.
	 */
	public void drawImageRegion(Graphics g, Image image, int x, int y,int trans){
		g.drawRegion(image, 0, 0, image.getWidth(),
 image.getHeight(), trans, x, y, 0);
	}
	
	/**
	 * Clips to the destination rectangle, then copies a clipW by clipH window from srcX,srcY into
	 * it. The clip stays set for the caller.
	 */
	public void drawImageClipped(Graphics g, Image image, int clipX,
 int clipY, int clipW, int clipH, int srcX,int srcY,int trans){ //只画帧里面的部分
		g.setClip(clipX,clipY,clipW,clipH);
		g.drawRegion(image, srcX, srcY, clipW, clipH, trans, clipX, clipY, 0);
	}
	
    /**
     * Builds the playable canvas. It sets the fixed 240x320 layout and default counters, loads the
     * saved stage, high scores and first images, and fills every pool slot so later loops never
     * meet a null element.
     */
    public GameCanvas(Display d) {
       	menuPositions=new int[][]{{140,255},{81,195},{165,178},{115,95},{65,88},{192,55},{88,28},{143,8}};
     	loadPercent = 0;
     	hitTimers = new int[9];
		hitY = new int[9];
		hitShown = new boolean[9];
		paused = false;
		hitCount = 0; //gameMode为1时击中的敌人数
		tickCounter = 0;
		screenWidth = 240;
		screenHeight = 320;
		volley=false;
		baseY=159;
		flashCount=0;
		overY=0;
		seaOffsets = new int[] {
		-112, -22, 68
		};
		menuSel = 0;
		animPlayed = new boolean[20];
		animFrames = new int[9];
		textLines = new String[100];
		storyText="";
		textY=0;
		charPos=0;
		lineIndex=0;
		menuWidth=88;
		menuHeight=0;
		scrollState = 0; 
		storyId=0;
		storyOffset=0;
		storyFlag=0;
		areaX=0;
		areaY=0;
		areaW=0;
		areaH=0;
		sideOffsets=new int[] {0,0};
		digitIndex=0;
		gameMode=0;
		startTime = 0L;
		lastTime = 0L;
		waveTick = 0;
		enemyCounts = new int[] {4,5,6,7,8,9,9,9};
		stageSeconds = new int[] {40,40,40,40,40,50,60,70};
		starX=new int[40];
		starY=new int[40];
		starLength=new int[40];
		starSpeed=new int[40];
		introSpeeds=new int[7];
		// The logo starts 88 pixels above the top. paint treats 30 as the point where it stops
		// falling and 105 as the point where it stops shaking.
		logoY=-88;
		logoLimit=128;
		logoStep=0;
		// Display text written as Unicode escapes. Once handed to startStory, drawStoryText
		// reveals it one character per frame; the help screen also compares charPos with
		// helpText's length.
		introText = "        \u6e05\u671d\u672b\u5e74\u3002\u6d77\u5bc7\u7316\u7357\uff0c\u6c11\u4e0d\u804a\u751f\u3002\u6e05\u653f\u5e9c\u6d3e\u51fa\u5927\u91cf\u5175\u529b\uff0c\u9547\u5b88\u5404\u5927\u6d77\u53e3\u3002\u5c0f\u5c0f\u65e5\u8bb0\uff0c\u8bb0\u5f55\u6218\u706b\u98ce\u4e91\u3002\u6ed4\u6ed4\u6012\u6d77\uff0c\u8c31\u5199\u6d77\u5173\u96c4\u5cf0\u3002";
		helpText = "    \u6309\u6570\u5b57\u952e1\u52309\uff0c\u4f9d\u6b21\u5728\u5404\u70ae\u53f0\u4e4b\u95f4\u79fb\u52a8\u3002\u53ef\u4ee5\u5229\u7528\u5927\u70ae\uff0c\u5c06\u8086\u65e0\u5fcc\u60ee\u7684\u654c\u4eba\u4eec\u6253\u9000\u3002\u5f53\u6709\u654c\u4eba\u767b\u5cb8\u65f6\uff0c\u6309*\u952e\u5411\u5de6\u653b\u51fb\uff0c\u6309#\u952e\u5411\u53f3\u653b\u51fb\uff0c\u63090\u952e\uff1a\u6392\u70ae\u653b\u51fb\u3002\u5982\u679c\u88ab\u4e0a\u5cb8\u7684\u654c\u4eba\u78b0\u5230\uff0c\u5219\u6e38\u620f\u5931\u8d25\u3002\n\u5173\u4e8e\uff1a\n\u516c\u53f8\u540d\u79f0\uff1a\u793a\u4f8b\u6e38\u620f\u5de5\u4f5c\u5ba4\n\u5ba2\u670d\u7535\u8bdd\uff1a000-00000000\n\u5ba2\u670d\u90ae\u7bb1\uff1asupport@studio.example";
		captainLine = "\u4f01\u9e45\u957f\u8001\uff1a\u5b69\u5b50\uff0c\u70bc\u72f1\u4f7f\u8005\u804c\u8d23\u91cd\u5927\uff0c\u4e0d\u5f97\u4e22\u5931\u4e00\u4e2a\u7f6a\u4eba\uff0c\u4f60\u77e5\u9053\u5417\uff1f";
		badLine = "\u574f\u4f01\u9e45\uff1a\u7237\u7237\u653e\u5fc3\uff01";
		scoldLine = "\u4f01\u9e45\u957f\u8001\uff1a\u90a3\u70bc\u72f1\u7684\u70c8\u706b\uff0c\u4e00\u6837\u4f1a\u7099\u70e4\u4f60\u7684\u610f\u5fd7\uff0c\u4f60\u53ef\u8981\u633a\u4f4f\uff01";
		familyLine = "\u574f\u4f01\u9e45\uff1a\u7237\u7237\uff0c\u6211\u4eec\u5bb6\u65cf\u4ece\u6765\u5c31\u6ca1\u51fa\u8fc7\u5b6c\u79cd\uff01";
		rushLine = "\u4f01\u9e45\u957f\u8001\uff1a\u90a3\u8d76\u7d27\u8ffd\u4e0a\u5427\uff0c\u522b\u8ba9\u5b83\u4eec\u8dd1\u4e86\uff01";
		hintText = "\u6309*\u6216#\u653b\u51fb\u5cb8\u4e0a\u654c\u4eba";
		soldierLines = new String[]{"\u603b\u5175\uff1a\u6d77\u5bc7\u7316\u7357\uff0c\u73b0\u6765\u72af\u6211\u5b9a\u6d77\u6e2f\u3002\u94c1\u725b\uff0c\u4f60\u901f\u5230\u70ae\u53f0\u5904\uff0c\u628a\u5b88\u5b9a\u6d77\u53e3\u3002",
				"\u94c1\u725b\uff1a\u5c0f\u7684\u9886\u547d\uff01\u4e0d\u8fc7\uff0c\u603b\u5175\uff01\u4ffa\u662f\u65b0\u5175\uff0c\u8fd9\u70ae\u662f\u8981\u548b\u5f00\u7684\u5440\uff1f",
				"\u603b\u5175\uff1a\u4f60\u5c0f\u5b50\uff01\u53eb\u4f60\u5e73\u65f6\u597d\u597d\u8bad\u7ec3\uff0c\u4f60\u5374\u90fd\u5728\u90a3\u5077\u61d2\uff01\u73b0\u5728\u7ed9\u6211\u542c\u597d\u4e86\uff01\u6309\u6570\u5b57\u952e1\u52309\uff0c\u4f9d\u6b21\u5728\u5404\u70ae\u53f0\u4e4b\u95f4\u79fb\u52a8\u3002\u53ef\u4ee5\u5229\u7528\u5927\u70ae\uff0c\u5c06\u4e0d\u77e5\u6b7b\u6d3b \u7684\u6d77\u5bc7\u6253\u9000\u3002\u6570\u5b57\u952e0\u53ef\u4ee5\u591a\u70ae\u9f50\u653e\uff01",
				"\u94c1\u725b\uff1a\u54e6\uff0c\u90a3\u4ffa\u6653\u5f97\u4e86\u3002\u4e0d\u8fc7\uff0c\u542c\u8bf4\u90a3\u6d77\u76d7\u51f6\u6b8b\u7684\u5f88\u5466\uff01\u542c\u8bf4\u4f1a\u62c9\u523a\u5200\u6345\u4eba\uff0c\u4e00\u6345\u5c31\u6b7b\u2026\u2026\u8981\u662f\u4ed6\u4eec\u722c\u4e0a\u5cb8\u540e\uff0c\u4ffa\u548b\u529e\u2026\u2026",
				"\u603b\u5175\uff1a\u4f60\u8fd9\u6ca1\u51fa\u606f\u7684\u5bb6\u4f19\uff01\u628a\u6211\u7684\u706b\u67aa\u62ff\u53bb\u3002\u8981\u662f\u5c0f\u9b3c\u5b50\u5de6\u8fb9\u4e0a\u6765\uff0c\u4f60\u5c31\u6309*\u952e\uff0c\u7ed9\u4e2b\u4e00\u5b50\u5f39\u3002\u82e5\u662f\u4ece\u53f3\u8fb9\u4e0a\u6765\uff0c\u4f60\u5c31\u6309#\u952e\u9001\u4ed6\u5f52\u897f\uff01\u8bb0\u5f97\u8fd9\u706b\u67aa\u53ea\u6709\u4e94\u53d1\u5b50\u5f39\uff0c\u7ed9\u6211\u7701\u70b9\u7528\uff01",
				"\u94c1\u725b\uff1a\u4ffa\u6653\u5f97\u4e86\uff0c\u4ffa\u8fd9\u5c31\u53bb\u7ed9\u90a3\u4e9b\u6d77\u76d7\u70b9\u989c\u8272\u77a7\u77a7\uff01"};
		pirateLines = new String[]{"\u6d0b\u9b3c\u5b50\uff0c\u5c1d\u5230\u7237\u7237\u7684\u5389\u5bb3\u6ca1\uff1f",
				"\u6765\u5427\uff0c\u4e0d\u6015\u6b7b\u7684\u90fd\u6765\u5427\uff01",
				"\u6d0b\u9b3c\u5b50\uff0c\u770b\u4f60\u4eec\u4ee5\u540e\u8fd8\u6562\u518d\u5c0f\u77a7\u54b1\u4e2d\u56fd\u4eba\uff01",
				"\u633a\u4f4f\uff01\u4e2d\u56fd\u4eba\u662f\u4e0d\u4f1a\u9000\u7f29\u7684\uff01",
				"\u6765\u5427\uff01\u6d0b\u9b3c\u5b50\uff0c\u4e0d\u662f\u4f60\u4eec\u6b7b\uff0c\u5c31\u662f\u6211\u4ea1\uff01",
				"\u5feb\u6491\u4e0d\u4f4f\u4e86\u2026\u2026\u4f46\u662f\uff0c\u6211\u7edd\u4e0d\u80fd\u540e\u9000\u4e00\u6b65\uff01",
				"\u72d7\u5a18\u517b\u7684\uff0c\u4f60\u4eec\u518d\u6765\u554a\uff01\u8fd8\u6709\u8c01\u4e0d\u6015\u6b7b\u7684\uff0c\u5c3d\u7ba1\u6765\u554a\uff01",
				"\u603b\u7b97\u6253\u9000\u8fd9\u5e2e\u72d7\u5a18\u517b\u7684\u4e86\uff01\u6211\u6ca1\u6709\u8f9c\u8d1f\u603b\u5175\u7684\u91cd\u6258\uff01"};
		endLines = new String[]{"\u603b\u5175\uff1a\u94c1\u725b\uff0c\u597d\u6837\u7684\uff01",
				"\u94c1\u725b\uff1a\u603b\u5175\uff0c\u4e0b\u6b21\u6d0b\u9b3c\u5b50\u6765\uff0c\u54b1\u518d\u628a\u4ed6\u4eec\u6253\u56de\u53bb\uff01",
				"\u603b\u5175\uff1a\u597d\uff0c\u6d0b\u9b3c\u5b50\u8981\u662f\u518d\u6562\u6765\u554a\uff0c\u54b1\u4eec\u8ba9\u4ed6\u4eec\u6709\u6765\u65e0\u56de\u3002",
				"\u94c1\u725b\uff1a\u5bf9\uff0c\u8ba9\u4ed6\u4eec\u6709\u6765\u65e0\u56de\uff01",
				"\u603b\u5175\uff1a\u54c8\u54c8\u54c8\uff0c\u8d70\uff0c\u4e61\u4eb2\u4eec\u90fd\u6446\u597d\u5e86\u529f\u5bb4\u4e86\uff0c\u54b1\u559d\u5e86\u529f\u9152\u53bb\u3002"};
		lossLines = new String[]{"\u603b\u5175\uff1a\u94c1\u725b\uff0c\u4f60\u522b\u5185\u759a\uff01\u8fd9\u6b21\u5931\u8d25\uff0c\u6211\u4e5f\u9700\u8981\u68c0\u8ba8\uff0c\u662f\u56e0\u4e3a\u6211\u6307\u6325\u5931\u8bef\u554a\uff01",
				"\u94c1\u725b\uff1a\u603b\u5175\uff0c\u60a8\u522b\u8fd9\u4e48\u8bf4\uff01\u5982\u679c\u518d\u8ba9\u6211\u5b88\u4e00\u6b21\uff0c\u6211\u62c5\u4fdd\u4e0d\u653e\u6389\u4e00\u4e2a\u9b3c\u5b50\uff01",
				"\u603b\u5175\uff1a\u597d\uff0c\u53bb\u5427\uff01\u8c01\u8ba9\u8fd9\u662f\u6e38\u620f\u5462\uff01"};
		bannerTimer=0;
		shakeTimer=0;
    	waveIndex = 0;
		lives=4;
		shotsLeft=5;
		barWidth=24;
		canResume=0;
		cameraX = 0;
		playerX=0;
		seaLevel=0;
		playerAction=0;
		facing=0;
		cannonIndex=0;
		walkSpeed=11;
		pauseTimer=0;
		shotX=200;
		shotState=0;
		hits=0;
		speed=1;
		shootCooldowns = new int[9];
		shells = new Counters[9];
		fireballs = new Counters[27];
		soldiers = new Enemy[9];
		ships = new Swinger[9];
		walkers = new Cursor[9];
		// -2 is the first splash screen that paint draws.
		screenState = -2;
		loadProgress=0;
		extraCounter=0;
		maxX=99;
		rightLimit=113;
		lifeCount=3;
		groundY=113;
		transitionType=0;
		transitionStep=0;
		menuScroll=0;
		frameTick=0;
		key1Held=0;
		key2Held=0;
		key3Held=0;
		key4Held=0;
		key5Held=0;
		key6Held=0;
		key7Held=0;
		key8Held=0;
		key9Held=0;
		key0Held=0;
		keyHashHeld=0;
		keyStarHeld=0;
		keyUpPressed = 0;
 		keyDownPressed = 0;
        keyLeftPressed = 0;
        keyRightPressed = 0;
        keyUpFlag = 0       ; 
        keyDownFlag    = 0;  
        keyLeftFlag   = 0;   
        keyRightFlag     = 0; 
		keyFirePressed=0;
		softRightPressed=0;
		keyPressedAny=0;
		// drawStoryText measures line widths with this font, so changing it changes where story
		// text wraps.
		font=Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        // Full-screen mode removes the title and command areas, so drawing can use the whole
        // display.
        this.setFullScreenMode(true);
		this.display = d;
		random=new Random();
		// Reads the saved level before the high scores so screen 40 has it at once.
		loadSavedStage();
		scores=new HighScoreStore();
		scores.loadRecords();

        // Only the pause images, splash logos and loading image load here. A failure is printed
        // and leaves the rest of this group null.
        try {
              pauseButton=Image.createImage("/pause.png");
              pauseBackground=Image.createImage("/pause2.png"); //游戏暗的背景                                    
			  companyLogo=Image.createImage("/company_logo.png");
              monternetLogo = Image.createImage("/monternet_logo.png");
              mboxLogo = Image.createImage("/mbox_logo.png");
			  loadImage=Image.createImage("/load.png");
		} catch (Exception ex) {
			System.out.println(ex.toString()); 
		}

        // Every pool slot gets an object up front, so reset and draw loops can use slots without
        // null checks.
        for (int t = 0; t < 9; t++) {
            shells[t] = new Counters();
			soldiers[t] = new Enemy();
            walkers[t] = new Cursor();
            ships[t] = new Swinger(); }//建立对象

        for (int t = 0; t < fireballs.length; t++) { fireballs[t]= new Counters();}
			}

	/**
	 * Random streaks: x from -128 to 127, y from 0 to 127, even lengths from 4 to 32 and even
	 * speeds from 12 to 18.
	 */
	public void initStars(){ 	//随机生成星线
        for(int t=0;t<starX.length;t++){
            starX[t]=-128+Math.abs(random.nextInt())%256;
            starY[t]=Math.abs(random.nextInt())%128;
            starLength[t]=(2+Math.abs(random.nextInt())%15)*2;
            starSpeed[t]=(6+Math.abs(random.nextInt())%4)*2; }
					
    }

    /**
     * Resets the typewriter. It clears all 100 lines, stores the text and starts it at textY 10.
     * id and offset are kept for paint, which moves the dialog box down by storyOffset. The gc
     * calls ask the VM to reclaim the old lines and text before the new story starts.
     */
    public void startStory(final String text,int id,int offset){
		storyId=id;
		storyOffset=offset;
		storyFlag=0;
		for(int t=0;t<textLines.length;t++){textLines[t]="";}
		System.gc();
		storyText=text;
		System.gc();
		textY=10;
		charPos=0;
		lineIndex=0;
		scrollState=0;
		
		System.gc();
	}
	
	/**
	 * Works only after the whole text is shown and has overflowed its box. While textY is below 10
	 * it moves down 5 per call; a call at 10 or above sets it to 10, the starting offset.
	 */
	void scrollTextUp(){
		if(charPos>=storyText.length() && scrollState==1){
			if(textY<10) {
				textY+=5;
			}
			else {textY=10;
			}
		}
	}
	
	/**
	 * The bottom of the last line is textY plus (lineIndex+1)*20. While that is lower than 20
	 * pixels above the box bottom, the text moves up 5; otherwise it snaps to that line. Example:
	 * areaY 50, areaH 200, lineIndex 11 stops textY at 250-240-20 = -10.
	 */
	void scrollTextDown(){
		if(charPos>=storyText.length() && scrollState==1){
			if(textY+(lineIndex+1)*20>areaY+areaH-20) {
				textY-=5;
			}else {
				textY=areaY+areaH-(lineIndex+1)*20-20; 
			}
		}
	}
	
	/**
	 * Typewriter drawn once per frame. It draws every line built so far, 20 pixels apart, with a
	 * blinking underscore after the current line, then takes one more character. A newline starts
	 * a new line. A character that makes a line wider than w-10 stays on that line, and the next
	 * one starts a new line.
	 */
	void drawStoryText(Graphics g,int x,int y,int w,int h){ //逐字显示文字
		// The clip starts 10 pixels below y, matching the first textY of 10. It is 10 pixels wider
		// than w so the cursor fits after a full line.
		g.setClip(x,y+10,w+10,h-5);
		g.setColor(0xffffff);
		for(int t=0;t<lineIndex+1;t++){
			g.drawString(textLines[t],x,y+t*20+textY,20);
			if(frameTick%2==0 && t==lineIndex) {
			g.drawString("_",x+2+font.stringWidth(textLines[t]),y+t*20+textY,20);
			}
		}
		// Once every character is used, nothing more is added; only the cursor keeps blinking.
		if(charPos<storyText.length()){
			if(storyText.charAt(charPos)=='\n'){
				lineIndex++;
			}else{
				textLines[lineIndex]=textLines[lineIndex] + storyText.charAt(charPos);
				if(font.stringWidth(textLines[lineIndex])>w-10) {
				lineIndex++;
				}
			}
			charPos++;
			// When the lines pass height h, the text creeps up 3 pixels per new character and
			// scrolling turns on.
			if((lineIndex+1)*20+textY > h) {
			textY-=3; scrollState=1;
			}
			// Updated only while characters are still being added, so scrollTextDown sees the box
			// used during typing.
			areaX=x;areaY=y;areaW=w;areaH=h;
		}//画文字
	} 

	/**
	 * Loads one batch of images per call, chosen by loadPercent. Only 3, 13, 23, 33 and 43 load
	 * anything, so the caller must step loadPercent through those values. Each call first drops
	 * the four splash-era images, logoImage among them, and asks for garbage collection.
	 */
	void loadLevelImages(){
		companyLogo=null;
		logoImage=null;
		monternetLogo=null;
		mboxLogo=null;
		System.gc();
        try {

			if(loadPercent==3){	
			logoImage=Image.createImage("/logo.png");
			fireSprite=Image.createImage("/fire2.png");
			titleBanner=Image.createImage("/logo2.png");
			npcImage=Image.createImage("/npc.png");
			winImage=Image.createImage("/win.png");
			overImage=Image.createImage("/over.png");
			enemyImage1=Image.createImage("/enemy1.png");
			enemyImage2=Image.createImage("/enemy2.png");
			penguinImage2=Image.createImage("/penguin2.png");
			penguinImage3=Image.createImage("/penguin3.png");	
			bianjiaoImage=Image.createImage("/bianjiao.png");	
			zhanglaoImage=Image.createImage("/zhanglao.png");
			} else if(loadPercent==13){
				okButton=Image.createImage("/ok.png");
				backButton=Image.createImage("/back.png");
				backgroundImage=Image.createImage("/background.png");
				smallFireImage=Image.createImage("/smallfire.png");
				fireImage=Image.createImage("/fire.png");
				waterImage=Image.createImage("/water.png");
				cannonImage=Image.createImage("/bo.png");
				menuBoard=Image.createImage("/menuboard.png");
				stoneImage=Image.createImage("/stone.png");
			} else if(loadPercent==23){
				zhuziImage=Image.createImage("/zhuzi.png");
				companyInfoImage=Image.createImage("/company_info.png");
				menuWords=Image.createImage("/menuwords.png");
				chaidanSign=Image.createImage("/chaidanbiaozhi.png");
				numberImage=Image.createImage("/number.png");
				menuBackImage=Image.createImage("/menuback.png");
				levelArrow=Image.createImage("/levelarr.png");
				levelShow=Image.createImage("/levelshow.png");
			} else if(loadPercent==33){
				kgImage=Image.createImage("/kg.png");
				tlvImage=Image.createImage("/tlv.png");
				ggggImage=Image.createImage("/ggggg.png");
				digitImage=Image.createImage("/num.png");
				seaImage1=Image.createImage("/sea1.png");
				seaImage2=Image.createImage("/sea2.png");
				seaImage3=Image.createImage("/sea3.png");
				propImage=Image.createImage("/prop.png");
				propImage2=Image.createImage("/prop2.png");
				lightImage=Image.createImage("/light.png");
			} else if(loadPercent==43){
				uiImage=Image.createImage("/ui.png");
				load1Image=Image.createImage("/load1.png");
				load2Image=Image.createImage("/load2.png");
				skillImage=Image.createImage("/skill.png");
				fontImage=Image.createImage("/font.png");
				arcImage=Image.createImage("/arc.png");
				arc2Image=Image.createImage("/arc2.png");
				ziImage=Image.createImage("/zi.png");
				zhuzi2Image=Image.createImage("/zhuzi2.png");
				mImage=Image.createImage("/m.png");
			}
        }catch (Exception ex) {
			System.out.println(ex.toString()); 
		}	
	}
	
	/**
	 * Takes the first fireball slot with state 0, puts it in flight at the given column and
	 * height, and returns 1. It returns 0 when all 27 are busy, and the shot is dropped.
	 */
	public int spawnBullet(int column, int y) {
        for (int t = 0; t < fireballs.length; t++)
            if (fireballs[t].state == 0) {
                fireballs[t].state = 1;
                fireballs[t].column = column;
                fireballs[t].y = y;
                return 1;
            }
            return 0;
	}
	
	/**
	 * White wipe over the 200x128 area starting at x -24. Type 3 grows up from the bottom 8 pixels
	 * per step, type 1 shrinks from the top, and type 2 is solid. Types 1 and 3 leave a 19-pixel
	 * clip band at the wipe edge. Example: type 3, step 5 fills y 88..127 and clips y 69..87.
	 */
	public void drawTransition(Graphics g) { //画白色过渡效果
    	g.setClip(-24, 0, 200, 128);
    	if(transitionType == 3) {
    		g.setColor(0xffffff);
    		g.fillRect(-24, 128 - transitionStep * 8, 200,transitionStep*8);
    		g.setClip(-24, 128 - transitionStep * 8 - 19,200, 19);
    	} else if(transitionType == 2) {
    		g.setColor(0xffffff);
    		g.fillRect(-24, 0, 200, 128);
    	} else if(transitionType == 1) {
    		g.setColor(0xffffff);
    		g.fillRect(-24, transitionStep * 8, 200,128 - transitionStep * 8);
    		g.setClip(-24, transitionStep * 8 - 19, 200, 19);
    	}
    }
	
    // 游戏开始时刷新
    void resetGame() {
      // Prepares a new round. It clears pending presses, places the player at x 2, restores 4
      // lives, 5 shots and a full bar, stamps the start time, resets every pool and spawns
      // enemies. Mode 1 spawns 4 and counts seconds up from 0; mode 0 uses waveIndex for both
      // count and limit.
      resetKeys();
      cameraX = 0;
      playerX = 2;
      seaLevel = 0;
      pauseTimer = 0;
      playerAction = 0;
      facing = 0;
      cannonIndex = 0;
      // 999 lies outside the -20..176 range drawWorld checks, so no cannon ball shows until one is
      // placed.
      shotX = 999;
      lives = 4;
      barWidth = 24;
      fireOnArrival = false;
      for (int t = 0; t < 9; t++) {
        hitShown[t] = false;
       
      } 
      
      shotsLeft = 5;
      // nowMillis returns 0 until the start phase has ended, so both times are 0 if a round starts
      // earlier.
      startTime = nowMillis();
      lastTime = startTime;
      for (int t = 0; t < 9; t++) {
    	  walkers[t].reset();
          soldiers[t].reset();
          shells[t].reset();
          ships[t].reset();
          shootCooldowns[t] = 0; }
	  
      for (int t = 0; t < fireballs.length; t++) fireballs[t].reset();
		
      // waveIndex must be 0..7 here, or the table lookups throw.
      if (gameMode == 1) {
    	  spawnInitialEnemies(4);
    	  seconds = 0; }else {
          spawnInitialEnemies(enemyCounts[waveIndex]);
          seconds = stageSeconds[waveIndex]; }
		
      if (gameMode == 1)  canResume = 1;
      
      overY = 0;
      waveTick = 0;
      for (int t = 0; t < animPlayed.length; t++) animPlayed[t] = false;
    }
    
    /**
     * Activates soldiers 0..i-1 whatever their state, so i must not exceed 9. Each starts between
     * 179 and 478 pixels above the top, in column t at x 11+t*22, which matches the 22-pixel
     * column spacing. Its kind is a random 0 or 1.
     */
    void spawnInitialEnemies(int i) {
        
    	for (int t = 0; t < i; t++) {
    		soldiers[t].state = 1;
    		soldiers[t].position = -179 - Math.abs (random.nextInt()) % 300;
        	soldiers[t].targetDistance = 11 + t * 22;
        	soldiers[t].kind = Math.abs(random.nextInt()) % 2;
        	soldiers[t].frame = 0;
        	// Only kind 1 soldiers get a prop frame. Mode 1: roll 1..7 gives 3, 8..15 gives 1,
        	// 16..29 gives 2; rolls 16 and 17 set 1 and are then overwritten with 2. Mode 0: 1..7
        	// gives 1, 8..15 gives 2. Any other roll, 0 included, keeps frame 0, which drawWorld
        	// draws without a prop.
        	roll = Math.abs (random.nextInt()) % 100;
        if (soldiers[t].kind == 1) {
    	if (gameMode == 1) {
    		if (roll >= 1 && roll < 8) soldiers[t].frame = 3;
			if (roll >= 8 && roll < 18) soldiers[t].frame = 1;
			if (roll >= 16 && roll < 30) soldiers[t].frame = 2; }else {
    		if (roll >= 1 && roll < 8) soldiers[t].frame = 1;
			if (roll >= 8 && roll < 16) soldiers[t].frame = 2; } }
			 }
   }
    /**
     * Revives free soldiers among the first i slots and leaves busy ones alone, so it tops the
     * wave back up to i. The starting height spreads over 100 pixels for i from 4 to 8 and over
     * 200 for 9; any other i keeps the old position. Column and prop roll work as in
     * spawnInitialEnemies.
     */
    void spawnEnemiesOfType(int i) {
        
    	for (int t = 0; t < i; t++)
    	if  (soldiers[t].state == 0) {
        	soldiers[t].state = 1;
    switch (i) {
	case 4:
    soldiers[t].position = -179 - Math.abs(random.nextInt()) % 100;
	break;
	case 5:
    soldiers[t].position = -179 - Math.abs(random.nextInt()) % 100;
	break;
	case 6:
    soldiers[t].position = -179 - Math.abs(random.nextInt()) % 100;
	break;
	case 7:
    soldiers [t].position = -179 - Math.abs(random.nextInt()) % 100;
	break;
	case 8:
	soldiers[t].position = -179 - Math.abs(random.nextInt()) % 100;
	break;
	case 9:
    soldiers[t].position =-179 - Math.abs(random.nextInt()) % 200;
    break; }
    soldiers[t].targetDistance = 11 + t * 22;
    soldiers[t].kind = Math.abs(random.nextInt()) % 2;
    soldiers[t].frame= 0;
    roll= Math.abs(random.nextInt()) % 100;
   if (soldiers[t].kind == 1) {
    if (gameMode == 1) {
       if (roll >= 1 && roll < 8) soldiers[t].frame = 3;
       if (roll >= 8 && roll < 18) soldiers[t].frame = 1;
       if (roll >= 16 && roll < 30) soldiers[t].frame= 2;
       }else {
       if (roll >= 1 && roll < 8) soldiers[t].frame = 1;
       if (roll >= 8 && roll < 16) soldiers[t].frame= 2;
       }
    }
   }
    }
    
    /**
     * Returns 2 when no lives remain, also clearing canResume. It returns 5 when a timed stage
     * (mode 0) has no seconds left and every soldier and ship is inactive, and 0 otherwise. The
     * lives test comes first, so losing the last life on the final second counts as a loss.
     */
    int checkStageResult(){
        if (lives == 0) { canResume = 0;   return 2; }
        
        boolean flag =false;
        
        for (int t = 0; t < 9; t++) {
            if (soldiers[t].state != 0) flag= true;
            if (walkers[t].offsetX != 0) flag= true;
           }
        
        if (gameMode == 0 && seconds == 0) {
            for (int t = 0; t < 9; t++) if  (soldiers[t].state != 0 || ships[t].mode != 0) return 0;
            return 5;
           }
        
        return 0;
    }
	
    void onStart() {
    }

    void onStop() {
    }
	
    /**
     * Draws the menu bar at x,y: the board, two copies of chaidanSign pushed outward by
     * sideOffsets, and one 11-pixel row of menuWords chosen by menuScroll. Example: menuScroll 2
     * shifts the strip up 22 pixels, so its third row fills the 61x11 window.
     */
    void drawScorePanel(Graphics g,int x,int y){
		g.setClip(x,y-2,100,23);
		g.drawImage(menuBoard,x+21,y-2,20);
		g.setClip(x+9-sideOffsets[0],y+1,14,17);
		g.drawImage(chaidanSign,x+9-14-sideOffsets[0],y+1,20);
		g.setClip(x+92+sideOffsets[1],y+1,14,17);
		g.drawImage(chaidanSign,x+92+sideOffsets[1],y+1,20);
		g.setClip(x+27,y+4,61,11);
		g.drawImage(menuWords,x+27,y+4-menuScroll*11,20);
	}
	
	/**
	 * Shows an 11-pixel strip of the info image, 14 pixels in from x.
	 */
	void drawCompanyInfo(Graphics g,int x,int y){
		g.setClip(x,y,100,11);
		g.drawImage(companyInfoImage,x+14,y,20);
	}
	
	/**
	 * Bottom-right button, 24 pixels in from the right edge at y 263. Its clip comes from the
	 * image size, so backButton must be loaded first.
	 */
	void drawBackButton(Graphics g){
		g.setClip(screenWidth-backButton.getWidth()-24,
		263,backButton.getWidth(),backButton.getHeight());
		g.drawImage(backButton,screenWidth-backButton.getWidth()-24,
		263,20);
	}
	
	/**
	 * Bottom-left button at x -24, which is the screen's left edge when paint has shifted the
	 * origin by 24.
	 */
	void drawOkButton(Graphics g){
		g.setClip(-24,263,okButton.getWidth(),okButton.getHeight());
		g.drawImage(okButton,-24,263,20);
	}
			

	/**
	 * Draws one frame. Until runState reaches 1 only the loading screen is drawn. After that,
	 * paint draws the branch for screenState, then the pause overlay if showMenu is set. Most
	 * screens shift the origin by (24,40), so coordinates near (-24,-40) mean the display's
	 * top-left corner.
	 */
	protected void paint(Graphics g) { //画界面
		
            if(runState<1) {

                    // Unscrambles one table entry per frame, so all 20 are ready after 20 loading
                    // frames.
                    if(strIndex<20) {
                    	strTable[strIndex]=unscrambleText(strTable[strIndex]);
                    	strIndex++;
                    }

                    g.setColor(0);
                    g.fillRect(0,0,getWidth(),getHeight());
                    g.setColor(0xffffff);
                    // Anchor 3 is HCENTER|VCENTER, which centres the loading image on the display.
                    if(loadingImage!=null) g.drawImage
                            (loadingImage,getWidth()/2,getHeight()/2,3);
                    return;
            }
            System.out.println(screenState);
            
            g.setColor(0xffffff);   // 首先将画面全部用白色涂满
            g.fillRect(-24,-40,264,360);
            // Screens that lay themselves out in full-display coordinates skip the (24,40) shift.
            if(screenState!=1&&screenState!=40&&screenState!=4
			&&screenState!=401&&screenState!=402&&screenState!=403){
				g.translate(24,40);
			}
			
			g.setFont(font);
			g.setClip(-24,-40,screenWidth+24,screenHeight+40);
			g.setColor(0x000000);
			// The two splash screens clear only a 128x128 square, because the display was already
			// filled with white above.
			if(screenState!=-2&&screenState!=-1){
				g.fillRect(-24,-40,264,360);
			}else{
				g.fillRect(0,0,128,128);
			}
			if(screenState==-2){//SP的MonterNet图标
				g.setColor(0xffffff);
				g.fillRect(0, 0, 128, 128);
				g.translate(32,56);
				// The upper 55 rows of the logo appear once loadProgress passes 10. The lower part
				// is revealed from the left, 10 pixels per loadProgress step, through the clip
				// width.
				g.setClip(0,(128-monternetLogo.getHeight())/2,128,55);
				if(loadProgress>10) g.drawImage(monternetLogo,
				(128-monternetLogo.getWidth())/2,
				(128-monternetLogo.getHeight())/2,20);
				g.setClip((128-monternetLogo.getWidth())/2
				,((128-monternetLogo.getHeight())/2)+55,loadProgress*10,40);
				g.drawImage(monternetLogo,(128-monternetLogo.getWidth())/2,
				(128-monternetLogo.getHeight())/2,20);
				g.translate(-32,-56);
			}
			else if(screenState == -1) {
				g.setColor(0xffffff);
				g.fillRect(0, 0, 128, 128);
			g.translate(32,56);
			g.drawImage(mboxLogo,(128-mboxLogo.getWidth())/2,(128-mboxLogo.getHeight())/2,20);
			g.translate(32,-56);
			} else if(screenState == 0) {		
			// Undoes every translation so the company logo fills the screen from the real
			// top-left.
			g.translate(-g.getTranslateX(),-g.getTranslateY());
			g.setClip(0,0,screenWidth,screenHeight);
			g.drawImage(companyLogo,0,0,20);		
			} else if(screenState == 1) {	// 加载游戏时的界面
			g.translate(32,56);
			g.setClip(-24, -40, screenWidth + 24, screenHeight + 40);
			g.setColor(0x000000);
			g.fillRect(-24, -40, screenWidth + 24, screenHeight + 40);	
			// The loading image moves right with loadPercent, and the bar inside its 102-pixel
			// frame fills by the same amount.
			g.drawImage(loadImage,loadPercent+5,65,20);
			g.setColor(0x513A00);
			g.drawRect(37,130,102,5);
			g.setColor(0xB83F00);
			g.fillRect(38,131,loadPercent,4);
			g.translate(-32,-56);		
			} else if(screenState == 2 || screenState == 51 || screenState ==52 || screenState ==53) {
				g.setClip(-24, -40, screenWidth + 24, screenHeight + 40);
				g.setColor(0x000000);
				g.fillRect(-24, -40, screenWidth + 24, screenHeight + 40);	
				// In the intro, soldiers in state 2 alternate between two 16-pixel frames of
				// npcImage on even and odd ticks; reachedGoal and kind shift the frame window.
				for(int t = 0; t < 9; ++t)
                {
                    if(soldiers[t].state == 2){
                        g.setClip(soldiers[t].targetDistance - cameraX, soldiers[t].position, 16, 20);
                        if(this.frameTick % 2 == 0) {
                            g.drawImage(npcImage,	soldiers[t].targetDistance - cameraX - 32 - soldiers[t].reachedGoal * 32, soldiers[t].position - soldiers[t].kind * 20, 20);
                        }
                        else
                        {
                        g.drawImage(npcImage,soldiers[t].targetDistance - cameraX - 48 - soldiers[t].reachedGoal * 32, soldiers[t].position - soldiers[t].kind * 20, 20);
						}
                    }
               }
                if(playerAction == 0) {
                	g.setClip(30, 58, 15, 27); g.drawImage(penguinImage2, -23, 31, 20);
                } else if(playerAction == 1) {
                	g.setClip(30, 58, 15, 27); g.drawImage(penguinImage2, -23, 31, 20);
                } else if(playerAction < 6) {
                	g.setClip(30, 58, 15, 27); g.drawImage(penguinImage2, -23, 31, 20);
                }
                if(playerAction == 6) {
                	g.setClip(30, 58, 15, 27); g.drawImage(penguinImage2, -23, 31, 20);
                }
                g.setClip(0, 0, 128, 128); 	
                // Below 30 the logo falls at logoY. Up to 105 it jitters 5 pixels on alternate
                // frames, and after that it rests at -3.
                if(logoY < 30) g.drawImage(logoImage, 6, logoY, 20);
				else if(logoY < 105) g.drawImage(logoImage, 6, -3 + (frameTick % 2) * 5, 20);
                else g.drawImage(logoImage, 6, -3, 20);
                g.setClip(-24, -40, screenWidth + 24, screenHeight + 40);
                g.setColor(0xffffff); // 背景的线星
                for(int t = 0; t < starX.length; t++){
                    g.drawLine(starX[t], starY[t], starX[t]+ starLength[t] / 2, starY[t]+ starLength[t]);
                }
                g.setFont(font);
 				if(bannerTimer > 12 && bannerTimer < 30) {
					g.setClip(0, 0, screenWidth, screenHeight);
					g.drawImage(zhanglaoImage,playerX+35,38,20); }
				// Up to logoStep 19 the two panels slide in from opposite sides, 6 pixels per
				// step. Example: step 10 puts the info strip at -60 and the score panel at 92.
				// Steps 20 and 21 jitter; after that they stay still.
				if(logoStep>21){				
					drawCompanyInfo(g,12,117);
					drawScorePanel(g,10,90);
				} else if(logoStep > 19) {
					drawCompanyInfo(g,12+(frameTick%2)*5,117);
					drawScorePanel(g,10+((frameTick+1)%2)*5,90);
				} else {
					drawCompanyInfo(g,logoStep*6-98-22,117);
					drawScorePanel(g,152-logoStep*6,90);
				} 
                g.setClip(-24, -40, screenWidth + 24, screenHeight + 40);
                // Flashes white only while logoY is below 36, on odd frames within ticks 11..16 or
                // 26..31 of every 50.
                if(!(logoY >= 36 || !((frameTick % 50 > 10 && frameTick % 50 < 17) || (frameTick % 50 > 25 && frameTick % 50 < 32)) || frameTick % 2 != 1)) {
                    g.setColor(0xffffff);
                    g.fillRect(-24, -40, 200, 248);
                }

				// Dialog box: a filled body with three-line borders of alternating colours on each
				// side, and the corners cut from bianjiaoImage. It is centred horizontally and
				// moved down by storyOffset.
				if(screenState==51 || screenState ==52 || screenState ==53){ //画对话框
					int mx=0;int my=0;
					mx=(128-menuWidth)/2;
					my=(60-menuHeight)/2+storyOffset;
					
					g.setClip(0,0,128,128);
					g.setColor(8684164);
					g.fillRect(mx-1,my-1,menuWidth+2,menuHeight+2);
					g.setColor(3885627);
					g.drawLine(mx-4,my,mx-4,my+menuHeight);
					g.setColor(11642289);
					g.drawLine(mx-3,my,mx-3,my+menuHeight);
					g.setColor(3885627);
					g.drawLine(mx-2,my,mx-2,my+menuHeight);
					g.setColor(3885627);
					g.drawLine(mx,my-4,mx+menuWidth,my-4);
					g.setColor(11642289);
					g.drawLine(mx,my-3,mx+menuWidth,my-3);
					g.setColor(3885627);
					g.drawLine(mx,my-2,mx+menuWidth,my-2);
					g.setColor(3885627);
					g.drawLine(mx+menuWidth+3,my,mx+menuWidth+3,my+menuHeight);
					g.setColor(11642289);
					g.drawLine(mx+menuWidth+2,my,mx+menuWidth+2,my+menuHeight);
					g.setColor(3885627);
					g.drawLine(mx+menuWidth+1,my,mx+menuWidth+1,my+menuHeight);
					g.setColor(3885627);
					g.drawLine(mx,my+menuHeight+3,mx+menuWidth,my+menuHeight+3);
					g.setColor(11642289);
					g.drawLine(mx,my+menuHeight+2,mx+menuWidth,my+menuHeight+2);
					g.setColor(3885627);
					g.drawLine(mx,my+menuHeight+1,mx+menuWidth,my+menuHeight+1);
					g.setClip(mx-5,my-5,5,5);
					g.drawImage(bianjiaoImage,mx-5,my-5,20);
					g.setClip(mx+menuWidth,my-5,5,5);
					g.drawImage(bianjiaoImage,mx+menuWidth-5,my-5,20);
					g.setClip(mx-5,my+menuHeight,5,5);
					g.drawImage(bianjiaoImage,mx-5,my+menuHeight-5,20);
					g.setClip(mx+menuWidth,my+menuHeight,5,5);
					g.drawImage(bianjiaoImage,mx+menuWidth-5,my+menuHeight-5,20);	
				}
				
				if(screenState==52){drawStoryText(g,25,storyOffset+5,80,40);}
				// Grey level that pulses between 127 and 191 over 16 frames. Example: frameTick 0
				// gives 191 and frameTick 8 gives 127.
				int shade=Math.abs(8-frameTick%16)*8+127; //淡出在下方的文字
				g.setClip(0,0,screenWidth,screenHeight);
				g.setColor(shade,shade,shade);
				g.drawString("跳过",screenWidth-24-30,151,20);
            }

		else if(screenState == 3) { //菜单 
                g.setClip(-24, -40, screenWidth + 24, screenHeight + 40);
                g.setColor(0x000000);
                g.fillRect(-24, -40, screenWidth + 24, screenHeight + 40);
                g.setColor(0xffffff);
                for(int t = 0; t < starX.length; t++){
                    g.drawLine(starX[t], starY[t], starX[t] + starLength[t] / 2, starY[t] + starLength[t]);
                }
                // The title flashes white on odd frames during two short windows of every 50-frame
                // cycle, as in the intro.
                if((frameTick % 50 > 10 && frameTick % 50 < 17) || (frameTick % 50 > 25 && frameTick % 50 < 32)) {
                    if(frameTick % 2 == 1) { //闪白
                        g.setColor(0xffffff);
                        g.fillRect(-24, -40, 200, 208);
                    }
                }
                g.drawImage(titleBanner, -24, -40, 20);
				g.setClip(0,0,screenWidth,screenHeight);
                 drawScorePanel(g,42,222);}
			else if(screenState == 4 || screenState==401 || screenState==402 || screenState==403) { //游戏画面
				// The world is drawn with its origin at (10,112); drawWorld's negative y values
				// reach up to the top edge.
				g.translate(10,112);
				drawWorld(g);
				g.translate(-10,-112);
				if(screenState==401 || screenState==402 || screenState==403){
					int mx=0;int my=0;
					mx=(screenWidth-menuWidth)/2;
					my=(60-menuHeight)/2+storyOffset;
					g.setClip(0,0,screenWidth,screenHeight);
					g.translate(32,112);
					g.translate(-32,0);
					g.setColor(5720986);
					g.fillRect(mx-1,my-1,menuWidth+2,menuHeight+2);
					g.setColor(3885627);
					g.drawLine(mx-4,my,mx-4,my+menuHeight);
					g.setColor(11642289);
					g.drawLine(mx-3,my,mx-3,my+menuHeight);
					g.setColor(3885627);
					g.drawLine(mx-2,my,mx-2,my+menuHeight);
					g.setColor(3885627);
					g.drawLine(mx,my-4,mx+menuWidth,my-4);
					g.setColor(11642289);
					g.drawLine(mx,my-3,mx+menuWidth,my-3);
					g.setColor(3885627);
					g.drawLine(mx,my-2,mx+menuWidth,my-2);
					g.setColor(3885627);
					g.drawLine(mx+menuWidth+3,my,mx+menuWidth+3,my+menuHeight);
					g.setColor(11642289);
					g.drawLine(mx+menuWidth+2,my,mx+menuWidth+2,my+menuHeight);
					g.setColor(3885627);
					g.drawLine(mx+menuWidth+1,my,mx+menuWidth+1,my+menuHeight);
					g.setColor(3885627);
					g.drawLine(mx,my+menuHeight+3,mx+menuWidth,my+menuHeight+3);
					g.setColor(11642289);
					g.drawLine(mx,my+menuHeight+2,mx+menuWidth,my+menuHeight+2);
					g.setColor(3885627);
					g.drawLine(mx,my+menuHeight+1,mx+menuWidth,my+menuHeight+1);
					g.setClip(mx-5,my-5,5,5);
					g.drawImage(bianjiaoImage,mx-5,my-5,20);
					g.setClip(mx+menuWidth,my-5,5,5);
					g.drawImage(bianjiaoImage,mx+menuWidth-5,my-5,20);
					g.setClip(mx-5,my+menuHeight,5,5);
					g.drawImage(bianjiaoImage,mx-5,my+menuHeight-5,20);
					g.setClip(mx+menuWidth,my+menuHeight,5,5);
					g.drawImage(bianjiaoImage,mx+menuWidth-5,my+menuHeight-5,20);
					g.translate(32,0);	
				}
				// Only the 402 variant types story text into the game-screen dialog box.
				if(screenState==402){
				drawStoryText(g,26,storyOffset+5-15,120,65);}
				g.translate(-32,-112);
			} else if(screenState == 41) {
				g.setColor(255,255,255);
				drawStoryText(g,0,50,200,200);
			} else if(screenState == 40) {
				// Map screen. Markers add up: level n shows the first n spots, each a 14-pixel
				// frame of load2Image chosen by charIndex. Example: unlockedLevel 3 draws markers
				// at (140,255), (81,195) and (165,178).
				g.drawImage(load1Image,0,0,20);
				if(unlockedLevel==1){
					g.setClip(140,255,14,20);
					g.drawImage(load2Image,140-charIndex*14,255,20);
				} else if(unlockedLevel==2){
					g.setClip(140,255,14,20);
					g.drawImage(load2Image,140-charIndex*14,255,20);
					g.setClip(81,195,14,20);
					g.drawImage(load2Image,81-charIndex*14,195,20);
				} else if(unlockedLevel==3){
					g.setClip(140,255,14,20);
					g.drawImage(load2Image,140-charIndex*14,255,20);
					g.setClip(81,195,14,20);
					g.drawImage(load2Image,81-charIndex*14,195,20);
					g.setClip(165,178,14,20);
					g.drawImage(load2Image,165-charIndex*14,178,20);
				} else if(unlockedLevel==4){
					g.setClip(140,255,14,20);
					g.drawImage(load2Image,140-charIndex*14,255,20);
					g.setClip(81,195,14,20);
					g.drawImage(load2Image,81-charIndex*14,195,20);
					g.setClip(165,178,14,20);
					g.drawImage(load2Image,165-charIndex*14,178,20);
					g.setClip(95,95,14,20);
					g.drawImage(load2Image,95-charIndex*14,95,20);
				} else if(unlockedLevel==5){
					g.setClip(140,255,14,20);
					g.drawImage(load2Image,140-charIndex*14,255,20);
					g.setClip(81,195,14,20);
					g.drawImage(load2Image,81-charIndex*14,195,20);
					g.setClip(165,178,14,20);
					g.drawImage(load2Image,165-charIndex*14,178,20);
					g.setClip(95,95,14,20);
					g.drawImage(load2Image,95-charIndex*14,95,20);
					g.setClip(65,88,14,20);
					g.drawImage(load2Image,65-charIndex*14,88,20);
				} else if(unlockedLevel==6){
					g.setClip(140,255,14,20);
					g.drawImage(load2Image,140-charIndex*14,255,20);
					g.setClip(81,195,14,20);
					g.drawImage(load2Image,81-charIndex*14,195,20);
					g.setClip(165,178,14,20);
					g.drawImage(load2Image,165-charIndex*14,178,20);
					g.setClip(95,95,14,20);
					g.drawImage(load2Image,95-charIndex*14,95,20);
					g.setClip(65,88,14,20);
					g.drawImage(load2Image,65-charIndex*14,88,20);
					g.setClip(172,55,14,20);
					g.drawImage(load2Image,172-charIndex*14,55,20);
				} else if(unlockedLevel==7){
					g.setClip(140,255,14,20);
					g.drawImage(load2Image,140-charIndex*14,255,20);
					g.setClip(81,195,14,20);
					g.drawImage(load2Image,81-charIndex*14,195,20);
					g.setClip(165,178,14,20);
					g.drawImage(load2Image,165-charIndex*14,178,20);
					g.setClip(95,95,14,20);
					g.drawImage(load2Image,95-charIndex*14,95,20);
					g.setClip(65,88,14,20);
					g.drawImage(load2Image,65-charIndex*14,88,20);
					g.setClip(172,55,14,20);
					g.drawImage(load2Image,172-charIndex*14,55,20);
					g.setClip(88,18,14,20);
					g.drawImage(load2Image,88-charIndex*14,18,20);
				} else if(unlockedLevel==8){
					g.setClip(140,255,14,20);
					g.drawImage(load2Image,140-charIndex*14,255,20);
					g.setClip(81,195,14,20);
					g.drawImage(load2Image,81-charIndex*14,195,20);
					g.setClip(165,178,14,20);
					g.drawImage(load2Image,165-charIndex*14,178,20);
					g.setClip(95,95,14,20);
					g.drawImage(load2Image,95-charIndex*14,95,20);
					g.setClip(65,88,14,20);
					g.drawImage(load2Image,65-charIndex*14,88,20);
					g.setClip(172,55,14,20);
					g.drawImage(load2Image,172-charIndex*14,55,20);
					g.setClip(88,18,14,20);
					g.drawImage(load2Image,88-charIndex*14,18,20);
					g.setClip(123,8,14,20);
					g.drawImage(load2Image,123-charIndex*14,8,20);
				}
				g.setClip(0,0,screenWidth,screenHeight);
				// cursorMode 2 nudges the cursor 2 pixels left and down from its mode 1 place,
				// giving a two-frame bob.
				if(cursorMode==1){
					g.drawImage(mImage,menuPositions[selectedIndex][0]-10,menuPositions[selectedIndex][1],20);
				}else if(cursorMode==2){
					g.drawImage(mImage,menuPositions[selectedIndex][0]-10-2,menuPositions[selectedIndex][1]+2,20);
				}
			} else if(screenState == 5) { //帮助 
				g.setClip(-24, -40, screenWidth + 24, screenHeight + 40);
				g.drawImage(menuBackImage, -24, -40, 20);
				g.translate(32,56);
				g.drawImage(menuBoard,27,-44,20);
				g.setClip(34,-38, 61, 11);
				g.drawImage(menuWords, 34, -82, 20);
				// The help page types into a 150x175 area under the menu board.
				drawStoryText(g,-10,-5,150,175);
				g.setClip(-24, -40, screenWidth + 24, screenHeight + 40);
				g.translate(-32,-56);
				if(charPos<helpText.length()){drawBackButton(g);}else{
								  drawBackButton(g);}
			} else if(screenState == 6 || screenState == 601 || screenState == 602 || screenState == 603 || screenState == 611){	//游戏失败
				g.translate(32,56);
				// The retry prompt and both buttons appear only once waveTick passes 7.
				if(waveTick>7){
				g.setClip(-24, -40, screenWidth + 24, screenHeight + 40);
				g.translate(-32,-56);
				drawBackButton(g);
				drawOkButton(g);
				g.translate(32,56);
				g.setClip(-24, -40, screenWidth + 24, screenHeight + 40);
				g.setColor(0xffffff);
				g.drawString("还想再试一次吗？",0,95,20);
				}
				g.setClip(0, 0, screenWidth, screenHeight);
				g.translate(8,0);
				g.drawImage(arcImage,15,55,20);
				g.drawImage(zhanglaoImage,65,38,20);
				g.setClip(30, 58, 15, 27);
				g.drawImage(penguinImage2, -23, 31, 20);
				g.translate(-8,0);
				if(screenState==601 ||screenState== 602 ||screenState== 603){
					int mx=0;int my=0;
					mx=(128-menuWidth)/2;
					my=(60-menuHeight)/2+storyOffset;
					g.setClip(-30, -40, 176, 208);
					g.setColor(5720986);
					g.fillRect(mx-1,my-1,menuWidth+2,menuHeight+2);
					g.setColor(3885627);
					g.drawLine(mx-4,my,mx-4,my+menuHeight);
					g.setColor(11642289);
					g.drawLine(mx-3,my,mx-3,my+menuHeight);
					g.setColor(3885627);
					g.drawLine(mx-2,my,mx-2,my+menuHeight);
					g.setColor(3885627);
					g.drawLine(mx,my-4,mx+menuWidth,my-4);
					g.setColor(11642289);
					g.drawLine(mx,my-3,mx+menuWidth,my-3);
					g.setColor(3885627);
					g.drawLine(mx,my-2,mx+menuWidth,my-2);
					g.setColor(3885627);
					g.drawLine(mx+menuWidth+3,my,mx+menuWidth+3,my+menuHeight);
					g.setColor(11642289);
					g.drawLine(mx+menuWidth+2,my,mx+menuWidth+2,my+menuHeight);
					g.setColor(3885627);
					g.drawLine(mx+menuWidth+1,my,mx+menuWidth+1,my+menuHeight);
					g.setColor(3885627);
					g.drawLine(mx,my+menuHeight+3,mx+menuWidth,my+menuHeight+3);
					g.setColor(11642289);
					g.drawLine(mx,my+menuHeight+2,mx+menuWidth,my+menuHeight+2);
					g.setColor(3885627);
					g.drawLine(mx,my+menuHeight+1,mx+menuWidth,my+menuHeight+1);
					g.setClip(mx-5,my-5,5,5);
					g.drawImage(bianjiaoImage,mx-5,my-5,20);
					g.setClip(mx+menuWidth,my-5,5,5);
					g.drawImage(bianjiaoImage,mx+menuWidth-5,my-5,20);
					g.setClip(mx-5,my+menuHeight,5,5);
					g.drawImage(bianjiaoImage,mx-5,my+menuHeight-5,20);
					g.setClip(mx+menuWidth,my+menuHeight,5,5);
					g.drawImage(bianjiaoImage,mx+menuWidth-5,my+menuHeight-5,20);	
				}
				if(screenState==602){
				drawStoryText(g,2,storyOffset+3-15,120,65);}
				g.translate(-32,-56);
			} else if(screenState == 8 || screenState == 801 || screenState == 802 || screenState == 803){	//通关 
				g.setClip(0, 0, screenWidth, screenHeight);
				g.translate(32,56);
				g.translate(8,0);
				g.drawImage(arcImage,15,55,20);
				g.drawImage(zhanglaoImage,65,38,20);
				g.setClip(30, 58, 15, 27);
				g.drawImage(penguinImage2, -23, 31, 20);
				g.translate(-8,0);
				if(screenState==801 ||screenState== 802 ||screenState== 803){
					int mx=0;int my=0;
					mx=(128-menuWidth)/2;
					my=(60-menuHeight)/2+storyOffset;
					g.setClip(-30, -40, 176, 208);
					g.setColor(5720986);
					g.fillRect(mx-1,my-1,menuWidth+2,menuHeight+2);
					g.setColor(3885627);
					g.drawLine(mx-4,my,mx-4,my+menuHeight);
					g.setColor(11642289);
					g.drawLine(mx-3,my,mx-3,my+menuHeight);
					g.setColor(3885627);
					g.drawLine(mx-2,my,mx-2,my+menuHeight);
					g.setColor(3885627);
					g.drawLine(mx,my-4,mx+menuWidth,my-4);
					g.setColor(11642289);
					g.drawLine(mx,my-3,mx+menuWidth,my-3);
					g.setColor(3885627);
					g.drawLine(mx,my-2,mx+menuWidth,my-2);
					g.setColor(3885627);
					g.drawLine(mx+menuWidth+3,my,mx+menuWidth+3,my+menuHeight);
					g.setColor(11642289);
					g.drawLine(mx+menuWidth+2,my,mx+menuWidth+2,my+menuHeight);
					g.setColor(3885627);
					g.drawLine(mx+menuWidth+1,my,mx+menuWidth+1,my+menuHeight);
					g.setColor(3885627);
					g.drawLine(mx,my+menuHeight+3,mx+menuWidth,my+menuHeight+3);
					g.setColor(11642289);
					g.drawLine(mx,my+menuHeight+2,mx+menuWidth,my+menuHeight+2);
					g.setColor(3885627);
					g.drawLine(mx,my+menuHeight+1,mx+menuWidth,my+menuHeight+1);
					g.setClip(mx-5,my-5,5,5);
					g.drawImage(bianjiaoImage,mx-5,my-5,20);
					g.setClip(mx+menuWidth,my-5,5,5);
					g.drawImage(bianjiaoImage,mx+menuWidth-5,my-5,20);
					g.setClip(mx-5,my+menuHeight,5,5);
					g.drawImage(bianjiaoImage,mx-5,my+menuHeight-5,20);
					g.setClip(mx+menuWidth,my+menuHeight,5,5);
					g.drawImage(bianjiaoImage,mx+menuWidth-5,my+menuHeight-5,20);
				}
				if(screenState==802){
				drawStoryText(g,2,storyOffset+3-15,120,65);}
				g.translate(-32,-56);
			} else if(screenState == 900 || screenState == 901 || screenState == 902 || screenState == 903){
				g.setClip(0, 0, screenWidth, screenHeight);
				g.translate(32,56);
				g.translate(8,0);
				g.drawImage(arcImage,15,55,20);
				g.drawImage(zhanglaoImage,65,38,20);
				g.setClip(30, 58, 15, 27);
				g.drawImage(penguinImage2, -23, 31, 20);
				g.translate(-8,0);
				if(screenState==901 ||screenState== 902 ||screenState== 903){
					int mx=0;int my=0;
					mx=(128-menuWidth)/2;
					my=(60-menuHeight)/2+storyOffset;
					g.setClip(-30, -40, 176, 208);
					g.setColor(5720986);
					g.fillRect(mx-1,my-1,menuWidth+2,menuHeight+2);
					g.setColor(3885627);
					g.drawLine(mx-4,my,mx-4,my+menuHeight);
					g.setColor(11642289);
					g.drawLine(mx-3,my,mx-3,my+menuHeight);
					g.setColor(3885627);
					g.drawLine(mx-2,my,mx-2,my+menuHeight);
					g.setColor(3885627);
					g.drawLine(mx,my-4,mx+menuWidth,my-4);
					g.setColor(11642289);
					g.drawLine(mx,my-3,mx+menuWidth,my-3);
					g.setColor(3885627);
					g.drawLine(mx,my-2,mx+menuWidth,my-2);
					g.setColor(3885627);
					g.drawLine(mx+menuWidth+3,my,mx+menuWidth+3,my+menuHeight);
					g.setColor(11642289);
					g.drawLine(mx+menuWidth+2,my,mx+menuWidth+2,my+menuHeight);
					g.setColor(3885627);
					g.drawLine(mx+menuWidth+1,my,mx+menuWidth+1,my+menuHeight);
					g.setColor(3885627);
					g.drawLine(mx,my+menuHeight+3,mx+menuWidth,my+menuHeight+3);
					g.setColor(11642289);
					g.drawLine(mx,my+menuHeight+2,mx+menuWidth,my+menuHeight+2);
					g.setColor(3885627);
					g.drawLine(mx,my+menuHeight+1,mx+menuWidth,my+menuHeight+1);
					g.setClip(mx-5,my-5,5,5);
					g.drawImage(bianjiaoImage,mx-5,my-5,20);
					g.setClip(mx+menuWidth,my-5,5,5);
					g.drawImage(bianjiaoImage,mx+menuWidth-5,my-5,20);
					g.setClip(mx-5,my+menuHeight,5,5);
					g.drawImage(bianjiaoImage,mx-5,my+menuHeight-5,20);
					g.setClip(mx+menuWidth,my+menuHeight,5,5);
					g.drawImage(bianjiaoImage,mx+menuWidth-5,my+menuHeight-5,20);
				}
				if(screenState==902){
				drawStoryText(g,2,storyOffset+3-15,120,65);}
				g.translate(-32,-56);
			} else if(screenState == 9){
				g.setClip(-24, -40, screenWidth + 24, screenHeight + 40);
				g.drawImage(menuBackImage, -24, -40, 20);
				g.drawImage(menuBoard,27,-14,20);
				g.setClip(34,-8, 61, 11);
				g.drawImage(menuWords, 34, -30, 20);
				g.setClip(0, 0, screenWidth, screenHeight);
		 	    g.drawImage(levelShow,(screenWidth-levelShow.getWidth())/2-24,
				(screenHeight-levelShow.getHeight())/2-40,20);
				// Stage number: digitIndex picks a 28-pixel-wide frame of numberImage.
				g.setClip(50, 50, 28, 25);
				g.drawImage(numberImage, 50-digitIndex*28, 50, 20);
				g.setColor(0xFFFFFF);
              	g.setClip(15,55,17,17);   
				g.drawImage(levelArrow, -2, 55-sideOffsets[0]*17, 20);
				g.setClip(95,55,17,17);   
				g.drawImage(levelArrow, 95, 55-sideOffsets[1]*17, 20);
				drawOkButton(g);
				drawBackButton(g);
			} else if(screenState == 10){
			
				g.setClip(-24, -40, screenWidth + 24, screenHeight + 40);
				g.drawImage(menuBackImage, -24, -40, 20);
				g.translate(32,56);
				g.drawImage(menuBoard,27,-44,20);
				g.setClip(34,-38, 61, 11);
				g.drawImage(menuWords, 34, -71, 20);
				
				g.setClip(40,37,48,63);
				// Sound option: soundChoice picks a 48-pixel-wide frame of kgImage.
				g.drawImage(kgImage, 40-soundChoice*48, 37, 20);

				
              	g.setClip(15,55,17,17);   
				g.drawImage(levelArrow, -2, 55-sideOffsets[0]*17, 20);
				g.setClip(95,55,17,17);   
				g.drawImage(levelArrow, 95, 55-sideOffsets[1]*17, 20);
				
				g.translate(-32,-56);
				drawOkButton(g);
				drawBackButton(g);
			} else if(screenState == 11){	//最高成绩 
				g.setClip(-24, -40, screenWidth + 24, screenHeight + 40);
				g.drawImage(menuBackImage, -24, -40, 20);
				g.translate(32,56);
				g.drawImage(menuBoard,27,-44,20);
				g.setClip(34,-38, 61, 11);
				g.drawImage(menuWords, 34, -93, 20);
				g.setClip(-5,-10,screenWidth,screenHeight);
				g.setColor(0xffffff);
				g.drawString("通关榜",-5,-10,20);
				g.drawString("高手榜",-5,92,20);
				// Three rows each for completion names and top scores, read straight from the
				// HighScoreStore arrays, which therefore need at least 3 entries.
				for(int t=0;t<3;t++){
					  g.drawString(scores.recordNames[t], 25,13+t*20, 20);
					  g.drawString("通关", 110,12+t*20 , 20);	
					  g.drawString(scores.scoreNames[t], 25,116+t*20, 20);
					  g.drawString(scores.scores[t]+"", 110,118+t*20 , 20);		
				}
				g.translate(-32,-56);
				drawBackButton(g);	
			} 
            
                     
            // Pause overlay drawn last over any screen. Only the game screens darken the view;
            // every screen draws the pause button at a position suited to its own translation.
            if(showMenu){
				if(screenState==4){
					g.translate(32,112);
            	    g.setClip(0, 0, screenWidth, screenHeight);
                	// 8 by 9 tiles of 32 pixels cover 256x288 with the darkening image.
                	for(int x=0; x<8; x++){
                    	for(int y=0; y<9; y++){
                        	g.drawImage(pauseBackground, x*32, y*32,20);
                   	    }
                	}
                	g.drawImage(pauseButton, 49,123,20);
					g.translate(-32,-112);
				}else if(screenState==401 || screenState==402 || screenState==403){
					g.setClip(0, 0, screenWidth, screenHeight);
                	for(int x=0; x<8; x++){
                   	 for(int y=0; y<9; y++){
                        g.drawImage(pauseBackground, x*32, y*32,20);
                   	    }
                	}
                	g.drawImage(pauseButton, 49,123,20);
				}else if(screenState==-1){
					g.setClip(-60, 0, screenWidth, screenHeight);
                	g.drawImage(pauseButton, -39,123,20);
				}else if(screenState==1){
					g.setClip(-60, 0, screenWidth + 50, screenHeight);
                	g.drawImage(pauseButton, 57,123,20);
				}else if(screenState==40){
					g.setClip(-24, 0, screenWidth, screenHeight);
                	g.drawImage(pauseButton, 49,123,20);
				}else if(screenState==41){
					g.setClip(-24, 0, screenWidth, screenHeight);
                	g.drawImage(pauseButton, 25,83,20);
				}else{
					g.setClip(-24, 0, screenWidth, screenHeight);
					g.drawImage(pauseButton, 25,83,20);
				}
            }
        	
    }


    /**
     * Draws the battlefield from back to front: background, sea, soldiers, props, popups,
     * projectiles, stones, columns, flames, labels, shadows, player, ships, cannon ball, then the
     * HUD. All x values are shifted by cameraX. It advances several animation counters itself, so
     * calling it more than once per frame speeds them up.
     */
    public void drawWorld(Graphics g) {
    g.setClip(-10, -112, screenWidth + 32, screenHeight);
    g.drawImage(backgroundImage, -10 - cameraX, -112, 20);
    for(int t = 0; t < 3; ++t)
    {
        ++seaOffsets[t];
        if(seaOffsets[t] > 157)
            seaOffsets[t] = -112;
        // The sea image depends on the band's height: at or above -22 the first image, up to 68
        // the second, otherwise the third. Thirteen 20-pixel tiles from -22 cover 260 pixels.
        if(seaOffsets[t] <= -22)
        {
            for(int j = 0; j < 13; ++j)
                g.drawImage(seaImage1, -22 + j * 20 - cameraX, seaOffsets[t], 20);

        } else
        if(seaOffsets[t] <= 68)
        {
            for(int j = 0; j < 13; ++j)
                g.drawImage(seaImage2, -22 + j * 20 - cameraX, seaOffsets[t], 20);

        } else
        {
            for(int j = 0; j < 13; ++j)
                g.drawImage(seaImage3, -22 + j * 20 - cameraX, seaOffsets[t], 20);

        }
    }

    // Soldier state picks a window of npcImage. State 1 alternates two 20-pixel frames by the
    // parity of elapsed, and kind moves the pair by 40. States 2..7 use one frame each, with kind
    // choosing between two source columns.
    for(int t = 0; t < 9; ++t)
        if(soldiers[t].state == 1)
        {
            g.setClip(soldiers[t].targetDistance - cameraX, soldiers[t].position, 20, 67);
            if(soldiers[t].elapsed % 2 == 0)
                g.drawImage(npcImage, soldiers[t].targetDistance - cameraX - soldiers[t].kind * 40, soldiers[t].position, 20);
            else
                g.drawImage(npcImage, (soldiers[t].targetDistance - cameraX - soldiers[t].kind * 40) - 20, soldiers[t].position, 20);
        } else
        if(soldiers[t].state == 2)
        {
            g.setClip(soldiers[t].targetDistance - cameraX, soldiers[t].position, 21, 67);
            if(soldiers[t].kind == 0)
                g.drawImage(npcImage, (soldiers[t].targetDistance - cameraX) - 135, soldiers[t].position, 20);
            else
                g.drawImage(npcImage, (soldiers[t].targetDistance - cameraX) - 97, soldiers[t].position, 20);
        } else
        if(soldiers[t].state == 3)
        {
            g.setClip(soldiers[t].targetDistance - cameraX, soldiers[t].position, 21, 67);
            if(soldiers[t].kind == 0)
                g.drawImage(npcImage, (soldiers[t].targetDistance - cameraX) - 135, soldiers[t].position, 20);
            else
                g.drawImage(npcImage, (soldiers[t].targetDistance - cameraX) - 97, soldiers[t].position, 20);
        } else
        if(soldiers[t].state == 4)
        {
            g.setClip((soldiers[t].targetDistance - cameraX) + 2, soldiers[t].position + 20, 16, 30);
            if(soldiers[t].kind == 0)
                g.drawImage(npcImage, ((soldiers[t].targetDistance - cameraX) + 2) - 119, (soldiers[t].position + 20) - 37, 20);
            else
                g.drawImage(npcImage, ((soldiers[t].targetDistance - cameraX) + 2) - 81, (soldiers[t].position + 20) - 37, 20);
        } else
        if(soldiers[t].state == 5)
        {
            g.setClip((soldiers[t].targetDistance - cameraX) + 2, soldiers[t].position + 20, 16, 30);
            if(soldiers[t].kind == 0)
                g.drawImage(npcImage, ((soldiers[t].targetDistance - cameraX) + 2) - 119, (soldiers[t].position + 20) - 37, 20);
            else
                g.drawImage(npcImage, ((soldiers[t].targetDistance - cameraX) + 2) - 81, (soldiers[t].position + 20) - 37, 20);
        } else
        if(soldiers[t].state == 6)
        {
            g.setClip((soldiers[t].targetDistance - cameraX) + 4, soldiers[t].position + 30, 12, 14);
            if(soldiers[t].kind == 0)
                g.drawImage(npcImage, ((soldiers[t].targetDistance - cameraX) + 4) - 121, (soldiers[t].position + 30) - 9, 20);
            else
                g.drawImage(npcImage, ((soldiers[t].targetDistance - cameraX) + 4) - 83, (soldiers[t].position + 30) - 9, 20);
        } else
        if(soldiers[t].state == 7)
        {
            g.setClip((soldiers[t].targetDistance - cameraX) + 4, soldiers[t].position + 30, 12, 14);
            if(soldiers[t].kind == 0)
                g.drawImage(npcImage, ((soldiers[t].targetDistance - cameraX) + 4) - 121, (soldiers[t].position + 30) - 9, 20);
            else
                g.drawImage(npcImage, ((soldiers[t].targetDistance - cameraX) + 4) - 83, (soldiers[t].position + 30) - 9, 20);
        }

    // Kind 1 soldiers carry a prop. While in state 1, frame 1, 2 or 3 picks a pair of 15-pixel
    // frames of propImage. In states 2..5, any prop flickers from propImage2 on alternate ticks.
    for(int t = 0; t < 9; ++t)
        if(soldiers[t].state == 1 && soldiers[t].kind == 1)
        {
            if(soldiers[t].frame == 1)
            {
                g.setClip((soldiers[t].targetDistance - cameraX) + 2, (soldiers[t].position - 42) + 21, 15, 42);
                if(soldiers[t].elapsed % 2 == 0)
                    g.drawImage(propImage, (soldiers[t].targetDistance + 2) - cameraX, (soldiers[t].position - 42) + 21, 20);
                else
                    g.drawImage(propImage, (soldiers[t].targetDistance + 2) - cameraX - 15, (soldiers[t].position - 42) + 21, 20);
            } else
            if(soldiers[t].frame == 2)
            {
                g.setClip((soldiers[t].targetDistance - cameraX) + 2, (soldiers[t].position - 42) + 21, 15, 42);
                if(soldiers[t].elapsed % 2 == 0)
                    g.drawImage(propImage, ((soldiers[t].targetDistance + 2) - cameraX) - 60, (soldiers[t].position - 42) + 21, 20);
                else
                    g.drawImage(propImage, ((soldiers[t].targetDistance + 2) - cameraX) - 60 - 15, (soldiers[t].position - 42) + 21, 20);
            } else
            if(soldiers[t].frame == 3)
            {
                g.setClip((soldiers[t].targetDistance - cameraX) + 2, (soldiers[t].position - 42) + 21, 15, 42);
                if(soldiers[t].elapsed % 2 == 0)
                    g.drawImage(propImage, ((soldiers[t].targetDistance + 2) - cameraX) - 30, (soldiers[t].position - 42) + 21, 20);
                else
                    g.drawImage(propImage, ((soldiers[t].targetDistance + 2) - cameraX) - 45, (soldiers[t].position - 42) + 21, 20);
            }
        } else
        if((soldiers[t].state >= 2 && soldiers[t].state <= 5) && soldiers[t].kind == 1 && soldiers[t].frame != 0)
        {
            g.setClip((soldiers[t].targetDistance - cameraX) + 2, (soldiers[t].position - 42) + 29, 15, 27);
            if(frameTick % 2 == 0)
                g.drawImage(propImage2, (soldiers[t].targetDistance + 2) - cameraX, (soldiers[t].position - 42) + 29, 20);
            else
                g.drawImage(propImage2, ((soldiers[t].targetDistance + 2) - cameraX) - 15, (soldiers[t].position - 42) + 29, 20);
        }

    g.setClip(0, 0, screenWidth, screenHeight);
    // hitKind is one value shared by all popups; it selects the 12-pixel row of fontImage (24, 0
    // or 12 pixels up) for every popup shown.
    for(int t = 0; t < 9; ++t)
        if(hitShown[t])
        {
            ++hitTimers[t];
            if(hitKind == 1)
            {
                g.setClip(t * 22, hitY[t] - hitTimers[t] * 2, 41, 12);
                g.drawImage(fontImage, t * 22, (hitY[t] - hitTimers[t] * 2) - 24, 20);
            } else
            if(hitKind == 2)
            {
                g.setClip(t * 22, hitY[t] - hitTimers[t] * 2, 41, 12);
                g.drawImage(fontImage, t * 22, (hitY[t] - hitTimers[t] * 2) - 0, 20);
            } else
            if(hitKind == 3)
            {
                g.setClip(t * 22, hitY[t] - hitTimers[t] * 2, 41, 12);
                g.drawImage(fontImage, t * 22, (hitY[t] - hitTimers[t] * 2) - 12, 20);
            }
            if(hitTimers[t] > 10)
                hitShown[t] = false;
        }

    // State 1 is a shot in flight whose size depends on height. At screen y 68 or more it is 8
    // pixels, from -22 to 67 it is 6, above that 4. States 2..6 are fire frames and 10..14 are
    // water frames. Example: column 3, y 30 draws 8x8 at x 84, y 70.
    for(int t = 0; t < fireballs.length; ++t)
        if(fireballs[t].state == 1)
        {
            if(40 + fireballs[t].y >= 68)
            {
                g.setClip((18 + fireballs[t].column * 22) - cameraX, 40 + fireballs[t].y, 8, 8);
                g.drawImage(smallFireImage, 18 + fireballs[t].column * 22 - cameraX, 40 + fireballs[t].y, 20);
            } else
            if(40 + fireballs[t].y >= -22 && 40 + fireballs[t].y < 98)
            {
                g.setClip((18 + fireballs[t].column * 22) - cameraX, 40 + fireballs[t].y, 6, 6);
                g.drawImage(smallFireImage, ((18 + fireballs[t].column * 22) - cameraX) - 8, (40 + fireballs[t].y) - 2, 20);
            } else
            {
                g.setClip((18 + fireballs[t].column * 22) - cameraX, 40 + fireballs[t].y, 4, 4);
                g.drawImage(smallFireImage, ((18 + fireballs[t].column * 22) - cameraX) - 14, (40 + fireballs[t].y) - 4, 20);
            }
        } else
        if(fireballs[t].state == 2)
        {
            g.setClip((13 + fireballs[t].column * 22) - cameraX, 38 + fireballs[t].y, 17, 17);
            g.drawImage(fireImage, (13 + fireballs[t].column * 22) - cameraX, 38 + fireballs[t].y, 20);
        } else
        if(fireballs[t].state == 3)
        {
            g.setClip((9 + fireballs[t].column * 22) - cameraX, 34 + fireballs[t].y, 26, 26);
            g.drawImage(fireImage, ((9 + fireballs[t].column * 22) - cameraX) - 17, 34 + fireballs[t].y, 20);
        } else
        if(fireballs[t].state == 4)
        {
            g.setClip((9 + fireballs[t].column * 22) - cameraX, 33 + fireballs[t].y, 26, 28);
            g.drawImage(fireImage, ((9 + fireballs[t].column * 22) - cameraX) - 43, 33 + fireballs[t].y, 20);
        } else
        if(fireballs[t].state == 5)
        {
            g.setClip((5 + fireballs[t].column * 22) - cameraX, 33 + fireballs[t].y, 33, 28);
            g.drawImage(fireImage, ((5 + fireballs[t].column * 22) - cameraX) - 69, 33 + fireballs[t].y, 20);
        } else
        if(fireballs[t].state == 6)
        {
            g.setClip((8 + fireballs[t].column * 22) - cameraX, 32 + fireballs[t].y, 28, 30);
            g.drawImage(fireImage, ((8 + fireballs[t].column * 22) - cameraX) - 102, 32 + fireballs[t].y, 20);
        } else
        if(fireballs[t].state == 10)
        {
            g.setClip((14 + fireballs[t].column * 22) - cameraX, 37 + fireballs[t].y, 13, 21);
            g.drawImage(waterImage, ((14 + fireballs[t].column * 22) - cameraX) - 4, (37 + fireballs[t].y) - 2, 20);
        } else
        if(fireballs[t].state == 11)
        {
            g.setClip((13 + fireballs[t].column * 22) - cameraX, 26 + fireballs[t].y, 15, 32);
            g.drawImage(waterImage, ((13 + fireballs[t].column * 22) - cameraX) - 24, 26 + fireballs[t].y, 20);
        } else
        if(fireballs[t].state == 12)
        {
            g.setClip((11 + fireballs[t].column * 22) - cameraX, 26 + fireballs[t].y, 19, 32);
            g.drawImage(waterImage, ((11 + fireballs[t].column * 22) - cameraX) - 40, 26 + fireballs[t].y, 20);
        } else
        if(fireballs[t].state == 13)
        {
            g.setClip((11 + fireballs[t].column * 22) - cameraX, 30 + fireballs[t].y, 23, 26);
            g.drawImage(waterImage, (11 + fireballs[t].column * 22) - cameraX, (30 + fireballs[t].y) - 24, 20);
        } else
        if(fireballs[t].state == 14)
        {
            g.setClip((11 + fireballs[t].column * 22) - cameraX, 43 + fireballs[t].y, 22, 13);
            g.drawImage(waterImage, ((11 + fireballs[t].column * 22) - cameraX) - 32, (43 + fireballs[t].y) - 35, 20);
        }

    g.setClip(-10, 0, screenWidth, screenHeight);
    // Twelve 22-pixel stones from x -22, so the row still covers the screen when cameraX shifts
    // it.
    for(int t = -1; t < 11; t++)
        g.drawImage(stoneImage, t * 22 - cameraX, 150, 20);

    for(int t = 0; t < 9; ++t)
    {
        g.setClip(0, 0, screenWidth, screenHeight);
        if(shootCooldowns[t] > 0)
            g.drawImage(zhuziImage, 13 + t * 22 - cameraX, 145, 20);
        else
            g.drawImage(zhuziImage, 13 + t * 22 - cameraX, 145, 20);
    }

    // animFrames counts up every frame for each column. A column whose animPlayed flag is set
    // shows flame frames only at counts 1, 2 and 3, so setting the counter back to 0 replays the
    // three-frame flash.
    for(int t = 0; t < 9; ++t)
    {
        ++animFrames[t];
        if(animPlayed[t])
            if(animFrames[t] == 1)
            {
                g.setClip(15 + t * 22 - cameraX, 134, 14, 20);
                g.drawImage(fireSprite, 15 + t * 22 - cameraX, 134, 20);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(zhuzi2Image, 13 + t * 22 - cameraX, 145, 20);
            } else
            if(animFrames[t] == 2)
            {
                g.setClip(13 + t * 22 - cameraX, 134, 18, 20);
                g.drawImage(fireSprite, ((13 + t * 22) - cameraX) - 14, 134, 20);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(zhuzi2Image, 13 + t * 22 - cameraX, 145, 20);
            } else
            if(animFrames[t] == 3)
            {
                g.setClip(8 + t * 22 - cameraX, 134, 24, 20);
                g.drawImage(fireSprite, ((8 + t * 22) - cameraX) - 32, 134, 20);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(zhuzi2Image, 13 + t * 22 - cameraX, 145, 20);
            }
    }

    // Each column's label is its own 13-pixel frame of ziImage, frame index t.
    for(int t = 0; t < 9; ++t)
    {
        g.setClip((16 + t * 22) - cameraX, 195, 13, 13);
        g.drawImage(ziImage, ((16 + t * 22) - cameraX) - t * 13, 195, 20);
    }

    g.setClip(0, 0, screenWidth, screenHeight);
    // The player's shadow sits 21 pixels below baseY and moves out to one side when the player
    // falls (1000) or acts as 500.
    if(playerAction == 1000 || playerAction == 500) {
        if(facing == 0)
            g.drawImage(arc2Image, (10 + playerX) - cameraX - 25, baseY + 21, 20);
        else
            g.drawImage(arc2Image, (10 + playerX) - cameraX + 30, baseY + 21, 20);
    } else
    {
        g.drawImage(arc2Image, (9 + playerX) - cameraX, baseY + 21, 20);
    }
    // Shadows are drawn only for ships 0 to 6, and only while their mode is 1.
    for(int t = 0; t < 7; ++t)
        if(ships[t].mode == 1)
            if(ships[t].direction == 0)
                g.drawImage(arc2Image, (ships[t].offset - cameraX) + 2, baseY + 21, 20);
            else
                g.drawImage(arc2Image, (ships[t].offset - cameraX) + 15, baseY + 21, 20);

    // While blinking, the player is skipped on every third frame. After six skipped frames
    // blinking stops, so the flicker lasts about 18 frames.
    if(frameTick % 3 == 0 && blinking && playerAction != 1000)
    {
        ++flashCount;
        if(flashCount > 5)
        {
            flashCount = 0;
            blinking = false;
        }
    } else {
    // Facing 0 draws frames straight from the sheets, while the other facing mirrors penguinImage2
    // through drawImageRegion with different offsets.
    if(facing == 0) {
        ++animCounter;
        if(playerAction == 0)
        {
            g.setClip(10 + playerX - cameraX, baseY, 19, 27);
            g.drawImage(penguinImage3, 10 + playerX - cameraX - 57, baseY, 20);
        } else
        if(playerAction == 1 || playerAction == 100)//显示奔跑
        {
            // The run cycle takes only frames 0 and 1, because the counter is reset once it passes
            // 1.
            if(animCounter > 1)
                animCounter = 0;
            if(animCounter == 0)
            {
                g.setClip(10 + playerX - cameraX, baseY, 20, 26);
                g.drawImage(penguinImage2, 10 + playerX - cameraX - 33, baseY - 27, 20);
            } else
            if(animCounter == 1)
            {
                g.setClip((10 + playerX) - cameraX + 2, baseY, 15, 27);
                g.drawImage(penguinImage2, ((10 + playerX) - cameraX + 2) - 53, baseY - 27, 20);
            } else
            if(animCounter == 2)
            {
                g.setClip(10 + playerX - cameraX, baseY, 20, 26);
                g.drawImage(penguinImage2, 10 + playerX - cameraX - 68, baseY - 27, 20);
            }
        } else
        if(playerAction >= 2 && playerAction < 5)
        {
            if(playerAction == 2)
            {
                g.setClip(10 + playerX - cameraX + 7, baseY, 23, 33);
                g.drawImage(penguinImage3, ((10 + playerX) - cameraX) - 43 + 7, baseY - 33, 20);
            }
            if(playerAction == 3)
            {
                g.setClip(10 + playerX - cameraX, baseY, 18, 27);
                g.drawImage(penguinImage3, 10 + playerX - cameraX - 38, baseY, 20);
            }
            if(playerAction == 4)
            {
                g.setClip(10 + playerX - cameraX, baseY, 19, 27);
                g.drawImage(penguinImage3, 10 + playerX - cameraX - 38, baseY, 20);
            }
        } else
        if(playerAction >= 40 && playerAction < 43)
        {
            if(playerAction == 40)
            {
                g.setClip(10 + playerX - cameraX - 15, baseY - 5, 50, 32);
                g.drawImage(skillImage, 10 + playerX - cameraX - 15, baseY - 5, 20);
            }
            if(playerAction == 41)
            {
                g.setClip(10 + playerX - cameraX - 15, baseY - 5, 50, 32);
                g.drawImage(skillImage, ((10 + playerX) - cameraX - 50) - 15, baseY - 5, 20);
            }
            if(playerAction == 42)
            {
                g.setClip(10 + playerX - cameraX - 15, baseY - 5, 50, 32);
                g.drawImage(skillImage, ((10 + playerX) - cameraX - 100) - 15, baseY - 5, 20);
            }
        } else
        if(playerAction >= 6 && playerAction < 10)
        {
            if(playerAction == 6)
            {
                g.setClip(10 + playerX - cameraX - 9, baseY, 42, 33);
                g.drawImage(penguinImage2, 10 + playerX - cameraX - 9, baseY - 33, 20);
            }
            if(playerAction == 7)
            {
                g.setClip(10 + playerX - cameraX, baseY + 1, 25, 27);
                g.drawImage(penguinImage2, 10 + playerX - cameraX - 63, baseY + 1, 20);
            }
            if(playerAction == 8)
            {
                g.setClip(10 + playerX - cameraX, baseY + 1, 25, 27);
                g.drawImage(penguinImage2, 10 + playerX - cameraX - 38, baseY + 1, 20);
            }
            if(playerAction == 9)
            {
                g.setClip(10 + playerX - cameraX, baseY + 1, 25, 27);
                g.drawImage(penguinImage2, 10 + playerX - cameraX - 38, baseY + 1, 20);
            }
        } else
        if(playerAction == 1000)
            if(animCounter == 0)
            {
                g.setClip((10 + playerX) - cameraX - 10, baseY, 19, 26);
                g.drawImage(penguinImage2, ((10 + playerX) - cameraX - 10) - 69, baseY - 54, 20);
            } else
            if(animCounter == 1)
            {
                g.setClip((10 + playerX) - cameraX - 17, baseY - 2, 25, 24);
                g.drawImage(penguinImage2, ((10 + playerX) - cameraX - 17) - 44, (baseY - 2) - 54, 20);
            } else
            if(animCounter == 2)
            {
                g.setClip((10 + playerX) - cameraX - 25, baseY + 2, 31, 22);
                g.drawImage(penguinImage2, ((10 + playerX) - cameraX - 25) - 13, (baseY + 2) - 54, 20);
            } else
            {
                g.setClip((10 + playerX) - cameraX - 33, baseY + 6, 36, 25);
                g.drawImage(penguinImage2, (10 + playerX) - cameraX - 33, (baseY + 6) - 1, 20);
            }
    } else
    {
        // Mirrored facing uses the same pose codes; playerAction 100 has no branch here, so it
        // draws nothing.
        ++animCounter;
        if(playerAction == 0)
        {
            g.setClip(10 + playerX - cameraX, baseY, 19, 27);
            g.drawImage(penguinImage3, 10 + playerX - cameraX - 19, baseY, 20);
        } else
        if(playerAction == 1)
        {
            if(animCounter > 1)
                animCounter = 0;
            if(animCounter == 0)
            {
                g.setClip(10 + playerX - cameraX, baseY, 20, 26);
                drawImageRegion(g, penguinImage2, 10 + playerX - cameraX, baseY - 27, TRANS_MIRROR);
            } else
            if(animCounter == 1)
            {
                g.setClip((10 + playerX) - cameraX + 2, baseY, 15, 27);
                drawImageRegion(g, penguinImage2, ((10 + playerX) - cameraX + 2) - 20, baseY - 27, TRANS_MIRROR);
            } else
            if(animCounter == 2)
            {
                g.setClip(10 + playerX - cameraX, baseY, 20, 26);
                drawImageRegion(g, penguinImage2, 10 + playerX - cameraX - 35, baseY - 27, TRANS_MIRROR);
            }
        } else
        if(playerAction >= 2 && playerAction < 5)
        {
            if(playerAction == 2) {
                g.setClip(10 + playerX - cameraX + 7, baseY, 23, 33);
                g.drawImage(penguinImage3, ((10 + playerX) - cameraX) - 43 + 7, baseY - 33, 20);
            }
            if(playerAction == 3) {
                g.setClip(10 + playerX - cameraX, baseY, 18, 27);
                g.drawImage(penguinImage3, 10 + playerX - cameraX, baseY, 20);
            }
            if(playerAction == 4) {
                g.setClip(10 + playerX - cameraX, baseY, 19, 27);
                g.drawImage(penguinImage3, 10 + playerX - cameraX, baseY, 20);
            }
        } else
        if(playerAction >= 40 && playerAction < 44)
        {
            if(playerAction == 40) {
                g.setClip(10 + playerX - cameraX - 15, baseY - 5, 50, 32);
                g.drawImage(skillImage, 10 + playerX - cameraX - 15, baseY - 5, 20);
            }
            if(playerAction == 41) {
                g.setClip(10 + playerX - cameraX - 15, baseY - 5, 50, 32);
                g.drawImage(skillImage, ((10 + playerX) - cameraX - 50) - 15, baseY - 5, 20);
            }
            if(playerAction == 42) {
                g.setClip(10 + playerX - cameraX - 15, baseY - 5, 50, 32);
                g.drawImage(skillImage, ((10 + playerX) - cameraX - 100) - 15, baseY - 5, 20);
            }
            if(playerAction == 43) {
                g.setClip(10 + playerX - cameraX - 15, baseY - 5, 50, 32);
                g.drawImage(skillImage, ((10 + playerX) - cameraX - 100) - 15, baseY - 5, 20);
            }
        } else
        if(playerAction >= 6 && playerAction < 10)
        {
            if(playerAction == 6)
            {
                g.setClip(10 + playerX - cameraX - 9, baseY, 42, 33);
                drawImageRegion(g, penguinImage2, 10 + playerX - cameraX - 9, baseY - 33, TRANS_MIRROR);
            }
            if(playerAction == 7)
            {
                g.setClip(10 + playerX - cameraX - 9, baseY + 1, 25, 27);
                drawImageRegion(g, penguinImage2, 10 + playerX - cameraX - 9, baseY + 1, TRANS_MIRROR);
            }
            if(playerAction == 8)
            {
                g.setClip(10 + playerX - cameraX - 9, baseY + 1, 25, 27);
                drawImageRegion(g, penguinImage2, ((10 + playerX) - cameraX - 9) - 25, baseY + 1, TRANS_MIRROR);
            }
            if(playerAction == 9)
            {
                g.setClip(10 + playerX - cameraX - 9, baseY + 1, 25, 27);
                drawImageRegion(g, penguinImage2, ((10 + playerX) - cameraX - 9) - 25, baseY + 1, TRANS_MIRROR);
            }
        } else
        if(playerAction == 1000)
            if(animCounter == 0)
            {
                g.setClip((10 + playerX) - cameraX + 0, baseY, 19, 26);
                drawImageRegion(g, penguinImage2, ((10 + playerX) - cameraX + 0) - 0, baseY - 54, TRANS_MIRROR);
            } else
            if(animCounter == 1)
            {
                g.setClip((10 + playerX) - cameraX + 7, baseY - 2, 25, 24);
                drawImageRegion(g, penguinImage2, (((10 + playerX) - cameraX + 7) - 19), (baseY - 2) - 54, TRANS_MIRROR);
            } else
            if(animCounter == 2)
            {
                g.setClip((10 + playerX) - cameraX + 15, baseY + 2, 31, 22);
                drawImageRegion(g, penguinImage2, ((10 + playerX) - cameraX + 15) - 44, (baseY + 2) - 54, TRANS_MIRROR);
            } else
            {
                g.setClip((10 + playerX) - cameraX + 23, baseY + 6, 36, 25);
                drawImageRegion(g, penguinImage2, ((10 + playerX) - cameraX + 23) - 52, (baseY + 6) - 1, TRANS_MIRROR);
            }
    } }

    // Ships in mode 1 cycle frames 0..3, with 1 and 3 sharing one frame. tickIndex 0 takes the
    // enemyImage2 sheet and any other value enemyImage1. Direction 0 is mirrored.
    for(int t = 0; t < 9; ++t)
    {
        if(ships[t].mode == 1)
        {
            if(ships[t].tickIndex == 0)
            {
                if(ships[t].direction == 0)
                {
                    if(ships[t].frameCount == 0)
                    {
                        g.setClip(ships[t].offset - cameraX, ships[t].upperLimit, 41, 28);
                        drawImageRegion(g, enemyImage2, (ships[t].offset - cameraX) - 37, ships[t].upperLimit, TRANS_MIRROR);
                    } else
                    if(ships[t].frameCount == 2)
                    {
                        g.setClip(ships[t].offset - cameraX, ships[t].upperLimit, 41, 28);
                        drawImageRegion(g, enemyImage2, (ships[t].offset - cameraX) - 119, ships[t].upperLimit, TRANS_MIRROR);
                    } else
                    if(ships[t].frameCount == 1 || ships[t].frameCount == 3)
                    {
                        g.setClip((ships[t].offset - cameraX) - 1, ships[t].upperLimit, 41, 28);
                        drawImageRegion(g, enemyImage2, ((ships[t].offset - cameraX) - 1) - 78, ships[t].upperLimit, TRANS_MIRROR);
                    }
                } else
                if(ships[t].frameCount == 0)
                {
                    g.setClip(ships[t].offset - cameraX, ships[t].upperLimit, 41, 28);
                    g.drawImage(enemyImage2, ships[t].offset - cameraX, ships[t].upperLimit, 20);
                } else
                if(ships[t].frameCount == 2)
                {
                    g.setClip(ships[t].offset - cameraX, ships[t].upperLimit, 41, 28);
                    g.drawImage(enemyImage2, (ships[t].offset - cameraX) - 82, ships[t].upperLimit, 20);
                } else
                if(ships[t].frameCount == 1 || ships[t].frameCount == 3)
                {
                    g.setClip((ships[t].offset - cameraX) - 1, ships[t].upperLimit, 41, 28);
                    g.drawImage(enemyImage2, ((ships[t].offset - cameraX) - 1) - 41, ships[t].upperLimit, 20);
                }
            } else
            if(ships[t].direction == 0)
            {
                if(ships[t].frameCount == 0)
                {
                    g.setClip(ships[t].offset - cameraX, ships[t].upperLimit, 35, 27);
                    drawImageRegion(g, enemyImage1, (ships[t].offset - cameraX) - 138, ships[t].upperLimit, TRANS_MIRROR);
                } else
                if(ships[t].frameCount == 2)
                {
                    g.setClip(ships[t].offset - cameraX, ships[t].upperLimit, 35, 27);
                    drawImageRegion(g, enemyImage1, (ships[t].offset - cameraX) - 205, ships[t].upperLimit, TRANS_MIRROR);
                } else
                if(ships[t].frameCount == 1 || ships[t].frameCount == 3)
                {
                    g.setClip((ships[t].offset - cameraX) + 3, ships[t].upperLimit, 32, 27);
                    drawImageRegion(g, enemyImage1, ((ships[t].offset - cameraX) + 3) - 173, ships[t].upperLimit, TRANS_MIRROR);
                }
            } else
            if(ships[t].frameCount == 0)
            {
                g.setClip(ships[t].offset - cameraX, ships[t].upperLimit, 35, 27);
                g.drawImage(enemyImage1, ships[t].offset - cameraX, ships[t].upperLimit, 20);
            } else
            if(ships[t].frameCount == 2)
            {
                g.setClip(ships[t].offset - cameraX, ships[t].upperLimit, 35, 27);
                g.drawImage(enemyImage1, (ships[t].offset - cameraX) - 67, ships[t].upperLimit, 20);
            } else
            if(ships[t].frameCount == 1 || ships[t].frameCount == 3)
            {
                g.setClip((ships[t].offset - cameraX) + 3, ships[t].upperLimit, 32, 27);
                g.drawImage(enemyImage1, ((ships[t].offset - cameraX) + 3) - 35, ships[t].upperLimit, 20);
            }
        } else
        if(ships[t].mode == 2)
        {
            if(ships[t].tickIndex == 0)
            {
                if(ships[t].direction == 0)
                {
                    if(ships[t].frameCount == 0)
                    {
                        g.setClip((ships[t].offset - cameraX) - 5, ships[t].upperLimit, 42, 26);
                        drawImageRegion(g, enemyImage2, ((ships[t].offset - cameraX) - 5) - 118, ships[t].upperLimit - 29, TRANS_MIRROR);
                    } else
                    if(ships[t].frameCount == 1)
                    {
                        g.setClip((ships[t].offset - cameraX) - 10, ships[t].upperLimit, 36, 26);
                        drawImageRegion(g, enemyImage2, ((ships[t].offset - cameraX) - 10) - 82, ships[t].upperLimit - 29, TRANS_MIRROR);
                    } else
                    if(ships[t].frameCount == 2)
                    {
                        g.setClip((ships[t].offset - cameraX) - 15, ships[t].upperLimit, 41, 26);
                        drawImageRegion(g, enemyImage2, ((ships[t].offset - cameraX) - 15) - 41, ships[t].upperLimit - 29, TRANS_MIRROR);
                    } else
                    if(ships[t].frameCount == 3)
                    {
                        g.setClip((ships[t].offset - cameraX) - 20, ships[t].upperLimit + 2, 41, 26);
                        drawImageRegion(g, enemyImage2, (ships[t].offset - 20) - cameraX, (ships[t].upperLimit + 2) - 29, TRANS_MIRROR);
                    } else
                    if(ships[t].frameCount == 4)
                    {
                        g.setClip((ships[t].offset - cameraX) - 20, ships[t].upperLimit + 2, 41, 26);
                        drawImageRegion(g, enemyImage2, (ships[t].offset - 20) - cameraX, (ships[t].upperLimit + 2) - 29, TRANS_MIRROR);
                    }
                } else
                if(ships[t].frameCount == 0)
                {
                    g.setClip((ships[t].offset - cameraX) + 5, ships[t].upperLimit, 42, 26);
                    g.drawImage(enemyImage2, ((ships[t].offset - cameraX) + 5) - 0, ships[t].upperLimit - 29, 20);
                } else
                if(ships[t].frameCount == 1)
                {
                    g.setClip((ships[t].offset - cameraX) + 10, ships[t].upperLimit, 36, 26);
                    g.drawImage(enemyImage2, ((ships[t].offset - cameraX) + 10) - 42, ships[t].upperLimit - 29, 20);
                } else
                if(ships[t].frameCount == 2)
                {
                    g.setClip((ships[t].offset - cameraX) + 15, ships[t].upperLimit, 41, 26);
                    g.drawImage(enemyImage2, ((ships[t].offset - cameraX) + 15) - 78, ships[t].upperLimit - 29, 20);
                } else
                if(ships[t].frameCount == 3)
                {
                    g.setClip((ships[t].offset - cameraX) + 20, ships[t].upperLimit + 2, 41, 26);
                    g.drawImage(enemyImage2, ((ships[t].offset - cameraX) + 20) - 119, (ships[t].upperLimit + 2) - 29, 20);
                } else
                if(ships[t].frameCount == 4)
                {
                    g.setClip((ships[t].offset - cameraX) + 20, ships[t].upperLimit + 2, 41, 26);
                    g.drawImage(enemyImage2, ((ships[t].offset - cameraX) + 20) - 119, (ships[t].upperLimit + 2) - 29, 20);
                }
            } else
            if(ships[t].direction == 0)
            {
                if(ships[t].frameCount == 0)
                {
                    g.setClip((ships[t].offset - cameraX) - 5, ships[t].upperLimit, 33, 27);
                    drawImageRegion(g, enemyImage1, ((ships[t].offset - cameraX) - 5) - 105, ships[t].upperLimit, TRANS_MIRROR);
                } else
                if(ships[t].frameCount == 1)
                {
                    g.setClip((ships[t].offset - cameraX) - 10, ships[t].upperLimit, 35, 27);
                    drawImageRegion(g, enemyImage1, ((ships[t].offset - cameraX) - 10) - 70, ships[t].upperLimit, TRANS_MIRROR);
                } else
                if(ships[t].frameCount == 2)
                {
                    g.setClip((ships[t].offset - cameraX) - 15, ships[t].upperLimit, 35, 27);
                    drawImageRegion(g, enemyImage1, ((ships[t].offset - cameraX) - 15) - 35, ships[t].upperLimit, TRANS_MIRROR);
                } else
                if(ships[t].frameCount == 3)
                {
                    g.setClip((ships[t].offset - cameraX) - 20, ships[t].upperLimit + 8, 35, 27);
                    drawImageRegion(g, enemyImage1, (ships[t].offset - 20) - cameraX, ships[t].upperLimit + 8, TRANS_MIRROR);
                } else
                if(ships[t].frameCount == 4)
                {
                    g.setClip((ships[t].offset - cameraX) - 20, ships[t].upperLimit + 8, 35, 27);
                    drawImageRegion(g, enemyImage1, (ships[t].offset - 20) - cameraX, ships[t].upperLimit + 8, TRANS_MIRROR);
                }
            } else
            if(ships[t].frameCount == 0)
            {
                g.setClip((ships[t].offset - cameraX) + 5, ships[t].upperLimit, 33, 27);
                g.drawImage(enemyImage1, ((ships[t].offset - cameraX) + 5) - 102, ships[t].upperLimit, 20);
            } else
            if(ships[t].frameCount == 1)
            {
                g.setClip((ships[t].offset - cameraX) + 10, ships[t].upperLimit, 35, 27);
                g.drawImage(enemyImage1, ((ships[t].offset - cameraX) + 10) - 135, ships[t].upperLimit, 20);
            } else
            if(ships[t].frameCount == 2)
            {
                g.setClip((ships[t].offset - cameraX) + 15, ships[t].upperLimit, 35, 27);
                g.drawImage(enemyImage1, ((ships[t].offset - cameraX) + 15) - 170, ships[t].upperLimit, 20);
            } else
            if(ships[t].frameCount == 3)
            {
                g.setClip((ships[t].offset - cameraX) + 20, ships[t].upperLimit + 8, 35, 27);
                g.drawImage(enemyImage1, ((ships[t].offset - cameraX) + 20) - 205, ships[t].upperLimit + 8, 20);
            } else
            if(ships[t].frameCount == 4)
            {
                g.setClip((ships[t].offset - cameraX) + 20, ships[t].upperLimit + 8, 35, 27);
                g.drawImage(enemyImage1, ((ships[t].offset - cameraX) + 20) - 205, ships[t].upperLimit + 8, 20);
            }
        }
    }

    // In flight the ball is drawn only between -20 and 176; impact frames 2, 3 and 4 are drawn
    // wherever shotX is.
    if(shotState < 2)
    {
        if(shotX > -20 && shotX < 176)
        {
            g.setClip((shotX - cameraX) + 10, 160, 18, 18);
            g.drawImage(cannonImage, (shotX - cameraX) + 10, 160, 20);
        }
    } else
    if(shotState == 2)
    {
        g.setClip((shotX - cameraX) + 10, 160, 18, 18);
        g.drawImage(cannonImage, ((shotX - cameraX) + 10) - 18, 160, 20);
    } else
    if(shotState == 3)
    {
        g.setClip((shotX - cameraX) + 10, 160, 18, 18);
        g.drawImage(cannonImage, ((shotX - cameraX) + 10) - 32, 160, 20);
    } else
    if(shotState == 4)
    {
        g.setClip((shotX - cameraX) + 10, 160, 18, 18);
        g.drawImage(cannonImage, ((shotX - cameraX) + 10) - 54, 160, 20);
    }
    g.setClip(-10, -112, screenWidth, screenHeight);
    g.drawImage(uiImage, -10, -112, 20);
    // In timed mode the wave digit is frame waveIndex%10+1, so wave 0 shows frame 1. Mode 1 always
    // shows 9.
    if(gameMode == 0)
    {
        g.setClip(208, -103, 5, 7);
        g.drawImage(digitImage, 208 - (waveIndex % 10 + 1) * 5, -103, 20);
    } else
    {
        drawNumber(g, 9, 208, -104, 5, 7, digitImage);
    }
    // The timer shows hundreds, tens and units as 5-pixel frames. Example: 47 seconds selects
    // frames 0, 4 and 7 (offsets 0, 20 and 35).
    g.translate(50, -105);
    g.setClip(60, 1, 5, 7);
    g.drawImage(digitImage, 60 - seconds / 100 % 10 * 5, 1, 20);
    g.setClip(66, 1, 5, 7);
    g.drawImage(digitImage, 66 - seconds / 10 % 10 * 5, 1, 20);
    g.setClip(72, 1, 5, 7);
    g.drawImage(digitImage, 72 - seconds % 10 * 5, 1, 20);
    g.translate(-50, 105);
    g.setClip(0, -110, screenWidth, screenHeight);
    g.setColor(0x21DBFF);
    // Two 2-pixel rows in different blues form the bar, 24 pixels wide when full.
    g.fillRect(153, -102, barWidth, 2);
    g.setColor(0x008EC5);
    g.fillRect(153, -100, barWidth, 2);
    if(barWidth == 24 && frameTick % 5 == 0) {
        g.drawImage(lightImage, 150, -105, 20);
    }
	
	// lives minus one is shown only in mode 1, where lives is positive. Every other case shows 0,
	// so drawNumber never gets a negative value here.
	if(gameMode==1 && lives>0){
		drawNumber(g,lives-1,68, -104, 5, 7, digitImage);
	}else{
		drawNumber(g,0,68, -104, 5, 7, digitImage);
	}
    drawNumber(g,shotsLeft, 22, -104, 5, 7, digitImage);
    g.setClip(-10, -112, screenWidth, screenHeight);
    // The over image slides down 5 pixels per overY step from above the top. Once its sliding top
    // would pass y 30, it stays fixed there.
    if(playerAction == 1000)
    {
        if((-112 + overY * 5) - overImage.getHeight() > 30)
            g.drawImage(overImage, (screenWidth - overImage.getWidth()) / 2, 30, 20);
        else
            g.drawImage(overImage, (screenWidth - overImage.getWidth()) / 2, (-112 + overY * 5) - overImage.getHeight(), 20);
    }

    }
	
	/**
	 * Makes this canvas current again and then asks for a repaint.
	 */
	protected void refreshCanvas() {
		display.setCurrent(this);
		repaint();
	}

// 下边这一段在游戏运行的时候，按下按键，程序的走向是这样的！

    public void keyPressed(int key){
		
		// While the pause overlay is up, only -7 does anything, and it just closes the overlay.
		// Otherwise any key sets keyPressedAny. Negative codes are the arrows (-1..-4), fire (-5)
		// and the two soft keys (-6, -7); other codes are matched against the MIDP digit, star and
		// pound constants.
		if(showMenu){
			switch(key){
				case -7:if(showMenu)showMenu=false;
			}
		}else{
			keyPressedAny=1;
    		if(key<0){
				switch(key){
					case -1: 
						keyUpPressed=1;
						keyUpFlag=1;
					break;
					case -2: 
						keyDownPressed=1;
						keyDownFlag=1;
					break;
					case -3: 
						keyLeftPressed=1;keyLeftFlag=1;
					break;
					case -4: 
						keyRightPressed=1;keyRightFlag=1;
					break;
					case -5: keyFirePressed=1;
					break;
					// The else belongs to the inner if. On screen 4 code -6 sets softRightPressed,
					// and on every other screen softLeftPressed. Code -7 does the reverse, so the
					// two soft keys swap meanings on the game screen.
					case -6:
						if(!showMenu)if(screenState!=4){softLeftPressed=1;}
						else if(screenState==4){softRightPressed=1;}
					break;
					case -7:
						if(showMenu){
							showMenu=false;
						}else if(screenState!=4)
						softRightPressed=1;else if(screenState==4)softLeftPressed=1;
					break;
				}
    		}
    		else switch(key){
        	 case Canvas.KEY_NUM0: key0Held=1;
        	 break;
        	 case Canvas.KEY_NUM1: key1Held=1;
        	 break;
        	 case Canvas.KEY_NUM2: key2Held=1;
        	 break;
        	 case Canvas.KEY_NUM3: key3Held=1;
        	 break;
        	 case Canvas.KEY_NUM4: key4Held=1;
        	 break;
        	 case Canvas.KEY_NUM5: key5Held=1;
        	 break;
        	 case Canvas.KEY_NUM6: key6Held=1;
        	 break;
        	 case Canvas.KEY_NUM7: key7Held=1;
        	 break;
        	 case Canvas.KEY_NUM8: key8Held=1;
        	 break;
        	 case Canvas.KEY_NUM9: key9Held=1;
        	 break;
        	 case Canvas.KEY_POUND: keyHashHeld=1;
        	 break;
        	 case Canvas.KEY_STAR: keyStarHeld=1;
        	 break;
        }
		}
	}

    /**
     * Clears only the held-direction flags. It maps codes through getGameAction while keyPressed
     * compares raw negative codes, so the device must map both the same way for an arrow release
     * to register. Pressed flags wait for resetKeys.
     */
    public void keyReleased(int key){
		if(key<0)
    		switch(getGameAction(key)){
        	case Canvas.UP: keyUpFlag=0;
				break;
			case Canvas.DOWN:
				keyDownFlag=0;
			break;
			case Canvas.LEFT: keyLeftFlag=0;
			break;
			case Canvas.RIGHT: keyRightFlag=0;
		}
	}
	
    /**
     * Clears every one-shot flag, but not the four held-direction flags, which only keyReleased
     * clears.
     */
    public void resetKeys() {
    	key1Held=0;
	key2Held=0;
    key3Held=0;
	key4Held=0;
    key5Held=0;
	key6Held=0;
    key7Held=0;
	key8Held=0;
    key9Held=0;
	key0Held=0;
    keyHashHeld=0;
	keyStarHeld=0;
	keyFirePressed=0;
	softLeftPressed=0;
	softRightPressed=0;
	keyPressedAny=0;
 	keyUpPressed = 0;
    keyDownPressed = 0;
    keyLeftPressed = 0;
    keyRightPressed = 0;
    }
	
    /**
     * While runState is 1, a hide only raises runState to 2 and returns. Later hides open the
     * pause overlay and drop pending presses. The exceptions are the loss screen once waveTick
     * passes 6 and the win screen once it passes 10.
     */
    public void hideNotify(){
	 if(runState==1){
		runState++;
		return;
	 }
	 
         if( !(screenState==6 && waveTick>6) && !(screenState==8 && waveTick>10) ) {
		showMenu=true;
     	 resetKeys();
         }
	} 

	/**
	 * Treats img as a grid of w by h cells, with xn cells per row. Cell no sits at column no%xn
	 * and row no/xn. Example: a 50-pixel-wide strip with w 5 gives xn 10, so digit 7 shifts the
	 * image 35 pixels left.
	 */
	public static void drawDigitFrame(Graphics gp, int x, int y, int w, int h,
			int no, Image img) {
		int xn = img.getWidth() / w; //每行的数字个数
		gp.setClip(x, y, w, h);
		gp.drawImage(img, x - (no % xn) * w, y - (no / xn) * h,
				Graphics.LEFT | Graphics.TOP);
		// The clip is reset to 176x208, not to the 240x320 canvas, after each digit.
		gp.setClip(0, 0, 176, 208);
	}

	/**
	 * Draws the decimal digits of px left to right, 1 pixel apart. Example: 105 with w 5 puts
	 * digits at x, x+6 and x+12. A negative px produces a '-' that parseInt rejects with
	 * NumberFormatException.
	 */
	public static void drawNumber(Graphics gp, int px, int x, int y, int w,
			int h, Image img) {
		int len = String.valueOf(px).length();
		String str = String.valueOf(px);
		String[] numbers = new String[len];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = str.substring(i, i + 1);
			drawDigitFrame(gp, x + i * (w + 1), y, w, h, Integer
					.parseInt(numbers[i]), img);
		}
	}
	
	/**
	 * Reads the unlocked level from the first int of the last record in the store, creating the
	 * store if it is missing. On any error the message is printed and unlockedLevel keeps its
	 * value.
	 */
	public void loadSavedStage(){
		try
        {
			RecordStore rs = RecordStore.openRecordStore("xxxxsave", true);
			RecordEnumeration re = rs
					.enumerateRecords(null, null, true);
			// Walking backward from the start gives the last record; an empty store leaves
			// unlockedLevel unchanged.
			if (re.hasPreviousElement())
			{
			
				int recId = re.previousRecordId();

				ByteArrayInputStream bais = new ByteArrayInputStream(rs
						.getRecord(recId));
				DataInputStream dis = new DataInputStream(bais);
				unlockedLevel = dis.readInt(); // 读取已解锁关卡
			}
			re.destroy();
			rs.closeRecordStore();
        }catch (Exception e) {
            System.out.println("error in loadRmsData--"+e.toString());
        }

	
	}

    /**
     * Writes unlockedLevel as one 4-byte int. It replaces the first record when there is one and
     * adds a record otherwise, so the store keeps one save. Errors are printed and dropped.
     */
    public void saveStage() {
        try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			dos.writeInt(unlockedLevel); // 写入已解锁关卡
			byte[] buf = baos.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("xxxxsave",true);
			RecordEnumeration re = rs.enumerateRecords(null, null, true);
			re.reset();
			if (re.hasNextElement())
			{
				rs.setRecord(re.nextRecordId(),buf,0, buf.length);
			}
			else
			{
				rs.addRecord(buf,0,buf.length);
			}
			re.destroy();
			rs.closeRecordStore();

        } catch (Exception e) {
            System.out.println("error in storeData--" + e.toString());
        }
    }



		/**
		 * RC4 key schedule. It fills the 256-byte state with 0..255, then swaps each entry with
		 * one chosen by the running sum of state and key bytes. The & 0xff applies to the whole
		 * sum, so signed bytes still give an index from 0 to 255. Both stream indices restart.
		 */
		private void initRc4(byte[] key) {
			for (int i = 0; i < 256; i++)
				rc4State[i] = (byte) i;
			int j = 0;
			for (int i = 0; i < 256; i++) {
				j = j + rc4State[i] + key[i % key.length] & 0xff;
				byte tmp = rc4State[i];
				rc4State[i] = rc4State[j];
				rc4State[j] = tmp;
			}
			rc4I = 0;
			rc4J = 0;
		}

    /**
     * Folds the string's bytes from last to first into k = k*147 ^ b, starting at 147, with int
     * overflow wrapping. Example: the single byte 49 gives 21609 ^ 49 = 21592. A null key throws
     * outside the try block.
     */
    private static final int hashName(String key) {
	int k=147;
	byte[] b=key.getBytes();
	try{
		for(int j=b.length;j>0;) k=k*147^b[--j];
	}catch(Exception e){}
	return(k);
	}

/**
 * Returns 0 until run has finished the start phase, so any timing taken earlier is 0.
 */
public static long nowMillis() {
if(runState>=1)return System.currentTimeMillis();
return 0l;
}

/**
 * Returns null before the start phase ends. With no class given, a missing leading slash is added
 * so the name is looked up from the root of the archive.
 */
public static InputStream openResource(Class c,String name) {
    if(runState>=1){
        if(c!=null)return c.getResourceAsStream(name);
        if(!name.startsWith("/")){
            name="/"+name;
        }
        return "".getClass().getResourceAsStream(name);
    }
    return null;        
}


/**
 * Changes each character by subtracting 1 and XOR-ing with its position. Example: code 100 at
 * position 3 becomes 99 XOR 3 = 96.
 */
private String unscrambleText(String s){
	char a[]=new char[s.length()];
	s.getChars(0,s.length(),a,0);
	int k=(char)0; 
	for(int j=0;j<a.length;j++){
		a[j]=(char)((a[j]-1)^k++);
	}
	return new String(a);
}

/**
 * RC4 stream step: for each byte, it advances i, adds the state entry to j, swaps the two entries
 * and XORs the input with the entry at their sum. It starts from the saved indices and saves them
 * back, so successive calls continue one keystream.
 */
private void rc4Transform(byte []in, int inOff, byte []out, int outOff, int n) {
		int i = rc4I;
		int j = rc4J;
		for (int a = 0; a < n; a++) {
			i = i + 1 & 0xff;
			j = j + rc4State[i] & 0xff;
			byte tmp = rc4State[i];
			rc4State[i] = rc4State[j];
			rc4State[j] = tmp;
			out[outOff + a] = (byte) (in[inOff + a] ^ rc4State[rc4State[i] + rc4State[j] & 0xff]);
		}
		rc4I = i;
		rc4J = j;
	}
	
	/**
	 * Loads the standard SHA-1 starting words and fresh buffers. It must run before each new
	 * digest, because finishSha1 drops the buffers.
	 */
	private final void resetSha1() {
		sha1A = 0x67452301;
		sha1B = 0xefcdab89;
		sha1C = 0x98badcfe;
		sha1D = 0x10325476;
		sha1E = 0;
		sha1Count = 0;
		sha1Pending = 0;
		sha1E = 0xc3d2e1f0;
		sha1Buffer = new byte[64];
		sha1Words = new int[80];
	}

	/**
	 * Tops up any partial block first, hashes whole 64-byte blocks straight from the input, then
	 * keeps the remainder for the next call or finishSha1.
	 */
	private final void updateSha1(byte[] input, int offset, int length) {
		if (sha1Pending > 0) {
			int fillSize = 64 - sha1Pending;
			if (length >= fillSize) {
				System.arraycopy(input, offset, sha1Buffer, sha1Pending,
						fillSize);
				processSha1Block(sha1Buffer, 0);
				sha1Pending = 0;
				offset += fillSize;
				length -= fillSize;
			}
		}
		while (length >= 64) {
			processSha1Block(input, offset);
			offset += 64;
			length -= 64;
		}
		System.arraycopy(input, offset, sha1Buffer, sha1Pending, length);
		sha1Pending += length;
	}

	/**
	 * SHA-1 padding: a 0x80 byte, zeros up to byte 56, then the message length in bits as a
	 * big-endian 64-bit value. If the 0x80 lands past byte 56, an extra block is hashed. Example:
	 * 10 pending bytes after one full block gives a length of 512 + 80 = 592 bits.
	 */
	private final void finishSha1(byte[] output, int offset) {
		byte[] buffer;
		if ((buffer = sha1Buffer) != null) {
			int n = sha1Pending;
			long bc = sha1Count + ((long) n << 3);
			buffer[n++] = (byte) 128;
			if (n > 64 - (64 / 8)) {
				while (n < 64) {
					buffer[n++] = 0;
				}
				processSha1Block(buffer, 0);
				n = 0;
			}
			while (n < (64 - (64 / 8))) {
				buffer[n++] = 0;
			}
			writeInt2(buffer, 64 - (64 / 8), (int) (bc >> 32));
			writeInt2(buffer, 64 - (64 / 8) + 4, (int) (bc));
			processSha1Block(buffer, 0);
			sha1Buffer = null;
			sha1Words = null;
		}
		writeInt2(output, offset, sha1A);
		writeInt2(output, offset + 4, sha1B);
		writeInt2(output, offset + 8, sha1C);
		writeInt2(output, offset + 12, sha1D);
		writeInt2(output, offset + 16, sha1E);
	}

	/**
	 * Finishes the current digest into a new 20-byte array; resetSha1 must be called before it is
	 * used again.
	 */
	private final byte[] digestSha1() {
		byte[] b = new byte[20];
		finishSha1(b, 0);
		return b;
	}

	/**
	 * Big-endian store of one int into four bytes.
	 */
	private static void writeInt2(byte[] buf, int offset, int value) {
		buf[offset] = (byte) (value >>> 24);
		buf[offset + 1] = (byte) (value >>> 16);
		buf[offset + 2] = (byte) (value >>> 8);
		buf[offset + 3] = (byte) (value);
	}

	/**
	 * Hashes one 64-byte block. It reads 16 big-endian words, expands them to 80, runs four
	 * 20-round stages and adds the result into the running state.
	 */
	private void processSha1Block(byte[] buffer, int offset) {
		final int[] w = this.sha1Words;
		for (int i = 0; i < 16; ++i) {
			w[i] = (buffer[offset] << 24) | ((buffer[offset + 1] & 255) << 16)
					| ((buffer[offset + 2] & 255) << 8)
					| (buffer[offset + 3] & 255);
			offset += 4;
		}
		// Each later word is the XOR of four earlier ones, rotated left by one bit.
		for (int i = 16; i < 80; i++) {
			int t = w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16];
			w[i] = (t << 1) | (t >>> 31);
		}
		int a = this.sha1A;
		int b = this.sha1B;
		int c = this.sha1C;
		int d = this.sha1D;
		int e = this.sha1E;
		int i;
		// Rounds 0..19 use the choose function (b chooses between c and d) with the first round
		// constant.
		for (i = 0; i < 20; ++i) {
			int temp = ((a << 5) | (a >>> 27)) + ((b & c) | ((~b) & d)) + e
					+ w[i] + 0x5a827999;
			e = d;
			d = c;
			c = (b << 30) | (b >>> 2);
			b = a;
			a = temp;
		}
		// Rounds 20..39 and 60..79 use plain XOR of b, c and d, and rounds 40..59 use the majority
		// function, each with its own constant.
		for (; i < 40; i++) {
			int temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[i]
					+ 0x6ed9eba1;
			e = d;
			d = c;
			c = ((b << 30) | (b >>> 2));
			b = a;
			a = temp;
		}
		for (; i < 60; i++) {
			int temp = ((a << 5) | (a >>> 27)) + ((b & c) | (b & d) | (c & d))
					+ e + w[i] + 0x8f1bbcdc;
			e = d;
			d = c;
			c = ((b << 30) | (b >>> 2));
			b = a;
			a = temp;
		}
		for (; i < 80; i++) {
			int temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[i]
					+ 0xca62c1d6;
			e = d;
			d = c;
			c = ((b << 30) | (b >>> 2));
			b = a;
			a = temp;
		}
		this.sha1A += a;
		this.sha1B += b;
		this.sha1C += c;
		this.sha1D += d;
		this.sha1E += e;
		// Counts bits processed, 512 per block, for the length that finishSha1 writes.
		this.sha1Count += 512L;
	}

	/**
	 * Returns null when nothing is current or the start phase is still running; otherwise the
	 * midlet's current screen.
	 */
	public static Displayable currentDisplayable() {
		return Display.getDisplay(midlet).getCurrent() == null ? null
				: runState < 1 ? null : Display.getDisplay(midlet).getCurrent();
	}
	
	/**
	 * Hands control back to the midlet. The cast requires the midlet to be a HellFire_2.
	 */
	public void finishGame() throws Exception {
		((HellFire_2)midlet).restartDisplay();
		((HellFire_2)midlet).continueGame();
	}
/**
 * Per-frame hook in the start loop; it is empty, so that loop only repaints.
 */
private void tick(){}


/**
 * Time counted by run, 64 per shown frame. It is also subtracted from each hash in the verifyEntry
 * checks.
 */
private static long elapsedMillis=0;

/**
 * Next strTable entry for paint to unscramble during loading.
 */
private int strIndex=0;
/**
 * Twenty strings: decimal text of the payload's first 20 ints, then transformed in place by paint
 * during loading.
 */
private static String[] strTable=new String[20];
/**
 * Raw bytes read by the static block; loadStrings replaces them with the decrypted result and then
 * drops them.
 */
private static byte[] payload=new byte[512];
// 每帧的时长
private int frameInterval;
/**
 * Total time allowed for the start loop; with 64-ms frames that is 32 shown frames.
 */
private long runDuration;
private static MIDlet midlet;
/**
 * 0 during the start phase, 1 after run finishes, 2 after the first hideNotify that follows.
 * paint, nowMillis, openResource and currentDisplayable all check it.
 */
private static int runState=0;

// sha1
private int sha1A;
private int sha1B;
private int sha1C;
private int sha1D;
private int sha1E;
private long sha1Count;
private int sha1Pending;
private byte[] sha1Buffer;
private int[] sha1Words;

// rc4
private final byte[] rc4State = new byte[256];
/**
 * The two RC4 stream indices, saved between rc4Transform calls.
 */
private int rc4I;
private int rc4J;

/**
 * The payload's first byte must equal this value, or decryptPayload rejects it.
 */
private byte cipherVersion=0x2;
/**
 * Image decoded from the payload and centred on the loading screen.
 */
private Image loadingImage;

/**
 * Reference values: verifyEntry0, verifyEntry6 and verifyEntry16 compare against entries 0, 6 and
 * 16.
 */
private static int integrityConst0 = 3172581;
private static long integrityConst1 = 19526;
private static int integrityConst2 = 1402502940;
private static long integrityConst3 = 3172028;
private static int integrityConst4 = -779149751;
private static long integrityConst5 = 3172028;
private static int integrityConst6 = -1634563036;
private static long integrityConst7 = 19526;
private static int integrityConst8 = 285017570;
private static long integrityConst9 = -126577053;
private static int integrityConst10 = -1867857405;
private static long integrityConst11 = -1938690742;
private static int integrityConst12 = 3172581;
private static long integrityConst13 = 1333439271;
private static int integrityConst14 = -1620181059;
private static long integrityConst15 = -93731927;
private static int integrityConst16 = -1620181059;
private static long integrityConst17 = 2041162680;
private static int integrityConst18 = -1345944411;
private static long integrityConst19 = -500986963;

	static{
		// Runs once when the class loads and reads up to 512 bytes of the /_bb resource with a
		// single read. Any failure is swallowed, and decryptPayload later rejects the buffer
		// unless its first byte matches cipherVersion.
		Object ds=null;
		byte []scratch=new byte[512];
		
		try{InputStream r="".getClass().getResourceAsStream("/_bb");
			r.read(payload);
			r.close();
		}catch(Exception e){}

	}
	/**
	 * Start-phase constructor. It sets 64-ms frames and a 2048-ms budget, stores the midlet,
	 * decodes the payload into strTable and loadingImage, and makes this canvas current so paint
	 * shows the loading image.
	 */
	public GameCanvas(MIDlet m, int ignored){
		frameInterval=0x40;
		runDuration=0x800;
		elapsedMillis=0;
		midlet=m;
		loadStrings();
		this.setFullScreenMode(true);
		Display.getDisplay(midlet).setCurrent(this);
    }
   /**
    * Payload layout: a version byte, 7 salt bytes, then an RC4 body. SHA-1 of the salt and key
    * gives the RC4 key. Inside the decrypted body are a 4-byte length, a 4-byte flag, the data and
    * a 20-byte SHA-1 over the header and everything before it.
    */
   private byte[] decryptPayload(byte[]key,byte raw[]){
	
		int n=raw.length;
		// 36 is the smallest valid size: an 8-byte outer header plus 8 bytes of inner header and a
		// 20-byte digest, with no data.
		if(n<36 || raw[0]!=cipherVersion) throw new IllegalArgumentException();

		resetSha1();
		// Only bytes 1..7 go into the key hash; the version byte is left out.
		updateSha1(raw,1, 7);
		updateSha1(key,0,key.length);
		initRc4(digestSha1());
		
		// The 8-byte outer header is not encrypted, so the decrypted body is n-8 bytes long.
		byte []data=new byte[n-8];
		rc4Transform(raw,8,data,0,n-8);
		
		// The check digest covers the outer header and the body up to its last 20 bytes. Example:
		// n 512 hashes 8 + 484 bytes and compares them with body bytes 484..503.
		resetSha1();
		updateSha1(raw,0,8);
		updateSha1(data,0,n-28);
		byte[] digest=digestSha1();
		for(int i=0;i<20;i++){
			if(digest[i]!=data[n-28+i]) throw new IllegalArgumentException();
		}

		// Both header ints are big-endian. The flag must be -1; any other value is rejected below.
		int orgLen=readInt2(data,0);
		int integrity=readInt2(data,4);
		byte[] decrypted=new byte[orgLen];
		// Copies n-36 bytes, 476 for the 512-byte buffer, into an array of the declared length; a
		// declared length below that makes arraycopy throw.
		if(integrity==-1) {
			System.arraycopy(data,8,decrypted,0,n-36);
			return decrypted;
		}
		throw new IllegalArgumentException();

   }
	/**
	 * Big-endian read of four bytes as one int, masking each byte so sign bits do not leak in.
	 */
	private static int readInt2(byte[] buf, int offset) {
			return (buf[offset] & 255) << 24
					| (buf[offset + 1] & 255) << 16
					| (buf[offset + 2] & 255) << 8 | buf[offset + 3] & 255;
	}
	/**
	 * Builds a 16-byte key from two 8-character unscrambled halves and decrypts the loaded
	 * payload. Any failure, including a rejected payload, gives null.
	 */
	private byte[] loadPayload() {
		try {
			byte[] key = new byte[16];
			System.arraycopy(unscrambleText("3c2;4hc4").getBytes(), 0, key, 0, 8);
			System.arraycopy(unscrambleText("f:g6g8h5").getBytes(), 0, key, 8, 8);
			return decryptPayload(key,payload);
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * Splits the decrypted payload: its first 80 bytes become 20 decimal strings, one for each
	 * big-endian int, and the bytes after offset 80 are decoded as an image. A null payload throws
	 * inside the try, and any failure ends the midlet with notifyDestroyed.
	 */
	private void loadStrings() {
			try{
				payload=loadPayload();
				int offset=0;
				for(int i=0;i<strTable.length;i++,offset+=4){
					strTable[i]=""+((payload[offset  ] &255)<<24|(payload[offset+1]&255)<<16|(payload[offset+2]&255)<<8|payload[offset+3]&255);
				}
				loadingImage=Image.createImage(payload,80,payload.length-80);
				// Drops the decrypted bytes once the strings and the image have been taken from
				// them.
				payload=null;
				if(loadingImage==null) midlet.notifyDestroyed();
			}catch(Exception e){
				payload=null;
				
				midlet.notifyDestroyed();
				}
	}

/**
 * Outlined text: four black copies offset by one pixel up, left, right and down, then white on
 * top.
 */
private static final void DrawEffect(Graphics g, String a, int x, int y){
        g.setColor(0x000000);
        g.drawString(a, x, y - 1, 20);
        g.drawString(a, x - 1, y, 20);
        g.drawString(a, x + 1, y, 20);
        g.drawString(a, x, y + 1, 20);
        g.setColor(0xFFFFFF);
        g.drawString(a, x, y, 20);
    }

	/**
	 * Start loop. While the canvas is shown, each pass ticks, repaints at once and sleeps out the
	 * rest of a 64-ms frame. Each shown pass adds 64 however long it really took, so the loop ends
	 * after 32 shown frames. Passes while hidden add nothing.
	 */
	public void run(){
	while(elapsedMillis<runDuration){
			if(isShown()){
			long ms=System.currentTimeMillis();
			tick();
			repaint();
			serviceRepaints();
			// Time spent in tick and painting; only what is left of the 64-ms frame is slept.
			int syncMillis=(int)(System.currentTimeMillis()-ms);
			if(syncMillis<frameInterval){
				try{Thread.sleep(frameInterval-syncMillis);}catch(Exception e){}
				elapsedMillis+=frameInterval;
			}else{
				elapsedMillis+=frameInterval;
			}
			}
	}

	// runState must rise before finishGame, so the game proper sees the start phase as done;
	// exceptions from the handover are swallowed.
	markStarted();
	try{finishGame();}catch(Exception e){}
	
	}
	/**
	 * Starts the start loop on a new thread; run must not be called on the UI thread.
	 */
	public void start2(){
		new Thread(this).start();
	}
	/**
	 * True when the hash of table entry 6, minus elapsedMillis, differs from its reference value.
	 * strTable must already be filled, since hashName throws on null.
	 */
	public static boolean verifyEntry6(){
		return integrityConst6!=(hashName(strTable[6])-elapsedMillis);
	}
	/**
	 * Same comparison for entry 0 against its own reference value.
	 */
	public static boolean verifyEntry0(){
		return integrityConst0!=(hashName(strTable[0])-elapsedMillis);
	}
	/**
	 * Same comparison for entry 16 against its own reference value.
	 */
	public static boolean verifyEntry16(){
		return integrityConst16!=(hashName(strTable[16])-elapsedMillis);
	}
   /**
    * Called once at the end of run to move runState from 0 to 1.
    */
   private void markStarted(){
		runState++;
	}

}
