/*
 * Runs a small top-down arcade game on a Nokia full-screen canvas. MenuCanvas paints the splash,
 * menus, info pages and score prompts, choosing them by the static screen code, while GameCanvas
 * advances and draws one game frame on each paint. A Timer created in startApp fires every 80 ms
 * and either repaints the game canvas, ticks the points-submission form, ticks the scorecard form
 * or repaints the menu canvas, so all game logic runs inside paint calls. Nearly all state lives
 * in fields of the outer class, which the inner canvases and forms share. Level progress is kept
 * in one record store as a decimal string; the local top-five table and player details are kept in
 * a second store as one delimited UTF string, and scores can be sent to and read from an HTTP
 * backend.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class BattleApple extends MIDlet {
	/**
	 * Obtained in the constructor. Each screen change pairs display.setCurrent with a new value of
	 * screen, because screen alone decides which displayable the timer refreshes.
	 */
	Display display;
	MenuCanvas menuCanvas;
	GameCanvas gameCanvas;
	ScorecardForm scorecardForm;
	SubmitScoreForm submitForm;
	SubmitPointsForm submitPointsForm;
	/**
	 * Raw UTF string read from record 1 of the player-data store by loadPlayerData and split apart
	 * by parsePlayerData.
	 */
	String savedRecord;
	/**
	 * Holds "name::email::country::". SubmitScoreForm splits it on "::" to prefill its fields, and
	 * savePlayerData writes it after the fifth score.
	 */
	String playerDetails;
	String playerName;
	/**
	 * Score captured by endGame. The submit prompt compares it with the top five, and insertScore
	 * sets it to 0 after placing it.
	 */
	int lastScore;
	/**
	 * Raised by endGame so the game-over paint writes the level record only once, not on every 80
	 * ms repaint.
	 */
	boolean scorePending;
	RecordStore recordStore;
	/**
	 * Highest level stored in the level store. It is the upper bound of the level-select screen
	 * and the value written back whenever the current level is not higher.
	 */
	int savedLevel = 1;
	/**
	 * Strings read from the level store, one per record; only element 0 is parsed back into a
	 * level.
	 */
	String[] savedRecords = new String[2];
	/**
	 * While true, GameCanvas paints the LOAD LEVEL chooser instead of the game, and UP/DOWN change
	 * level instead of only steering.
	 */
	boolean levelSelectMode = true;
	/**
	 * Copied from level on every paint of the level chooser, so FIRE can tell which level the
	 * player picked.
	 */
	int lastLevel;
	public Random random;
	/**
	 * Splits the twenty enemy slots. Indices below it use guard sprites and count as busted, the
	 * rest use soldier sprites and count as arrested.
	 */
	public int enemyCount;
	/**
	 * Scratch buffer for loadSound, so no tone file can contribute more than 200 bytes.
	 */
	byte[] soundBuffer;
	Sound introSound;
	Sound hurtSound;
	Sound overSound;
	Sound fireSound;
	public boolean paused;
	public boolean soundOn;
	/**
	 * Loading-bar width in pixels. It gains 10 per tick, so the bar fills after 10 ticks (about
	 * 0.8 s) and then resets for use as a small wrap-around counter.
	 */
	public static byte progress;
	/**
	 * Set to 1 while the game-over screen is painted. Start Game then calls loadProgress first, so
	 * a new game starts from reset state.
	 */
	public static byte gameOverFlag;
	/**
	 * Screen codes: 0 loading, 1 title animation, 2 main menu, 3 instructions, 5 top five, 6
	 * global-scorecard prompt, 7 about, 8 and 13 plain fills, 9 pause menu, 10 game over, 14
	 * submit prompt, 15 online submission, 16 scorecard download, 20 gameplay. Codes 15, 16 and 20
	 * route timer ticks away from the menu canvas.
	 */
	public static int screen;
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Selected rows of the main and pause menus. Both wrap around in keyPressed and are read by
	 * activate.
	 */
	public static int mainMenuIndex;
	public static int pauseMenuIndex;
	public String[] pauseMenuItems;
	public String[] mainMenuItems;
	public String[] storyLines;
	public String[] instructionLines;
	String[] scorecardLines;
	public String[] aboutLines;
	boolean onlineMode;
	/**
	 * Last character of the stored player record, parsed as a digit and appended again on save so
	 * the format round-trips.
	 */
	int trailingDigit;
	/**
	 * Five names and scores kept in descending score order by insertScore; index 0 is the best.
	 */
	String[] topNames;
	int[] topScores;
	public Image joyImage;
	public Image splashImage;
	public Image menuButton;
	public Image menuButtonOver;
	boolean loaded;
	/**
	 * Player speed in pixels per frame. Keys 1 and 3 change it between 3 and 7, and death or the
	 * end of a chase round sets it to 0.
	 */
	int moveSpeed;
	/**
	 * Loop counter kept as a field and reused by the instruction list and the two bush loops in
	 * GameCanvas.paint.
	 */
	int loopIndex;
	public int centerX;
	public int centerY;
	ChopperStrike firstChopper;
	ChopperStrike secondChopper;
	public Image chopperImage1;
	public Image chopperImage2;
	public Image chopperShadow;
	public Image chopperBlast;
	public Image missileImage;
	public boolean showChopper;
	public Image levelUpImage;
	public Image levelDownImage;
	public Image tileImage;
	public Image guardUp;
	public Image guardSide1;
	public Image guardDown1;
	public Image guardDown2;
	public Image guardSide2;
	public Image guardRight1;
	public Image guardRight2;
	public Image guardLeft1;
	public Image guardLeft2;
	public Image guardLeft3;
	public Image guardSide3;
	public Image guardSide4;
	public Image soldierUp1;
	public Image soldierUp2;
	public Image soldierDown1;
	public Image soldierDown2;
	public Image soldierSide1;
	public Image soldierSide2;
	public Image soldierSide3;
	public Image soldierFront1;
	public Image soldierFront2;
	public Image soldierFront3;
	public Image mexicanImage;
	public Image appleImage;
	public Image ashImage;
	public Image bulletImage;
	public Image tree1;
	public Image tree2;
	public Image treeShadow;
	public Image stoneImage;
	public Image fenceImage1;
	public Image fenceImage2;
	public Image blastImage1;
	public Image blastImage2;
	public Image blastImage3;
	/**
	 * Frame counter shared by both branches of drawDeathEffect: 0 to 4 for the hit flash, 0 to 20
	 * for the death blast.
	 */
	int blinkFrame;
	public boolean hitVisible;
	/**
	 * Indexed [direction][frame], loaded from "/man/a" + direction + frame. Direction 0 is down, 1
	 * left, 2 up and 3 right, matching the movement code; frame 0 is the standing pose.
	 */
	public Image[][] manFrames;
	/**
	 * Same layout as manFrames, drawn instead of them once the gun pickup sets gunmanMode.
	 */
	public Image[][] gunmanFrames;
	public Image fireImage1;
	public Image fireImage2;
	public Image topBar;
	public Image bottomBar;
	public Image appleFire1;
	public Image appleFire2;
	public Image appleSmoke1;
	public Image appleSmoke2;
	/**
	 * Top-left corner of the player sprite. Collision boxes are offset from it: feet at +20,
	 * shadow at +24, body at +10.
	 */
	public int playerX;
	public int playerY;
	/**
	 * Walk-cycle counter. It runs from 0 to animStep * 4 - 1, giving the frame order 1, 0, 2, 0 in
	 * each quarter.
	 */
	public int animTick;
	/**
	 * Ticks per walk frame: 2 for speeds up to 4, 1 for faster speeds, so the legs move faster
	 * when the player does.
	 */
	public int animStep;
	/**
	 * Last direction key pressed (0 down, 1 left, 2 up, 3 right). It stays set after the key is
	 * released, so the player keeps walking until blocked.
	 */
	public int direction;
	/**
	 * Current stage, 1 to 8. Advancing to 9 makes the intro branch call endGame.
	 */
	public int level;
	public int shotSpeed;
	/**
	 * 0 is the normal fenced-field stage; 1 and 2 are the timed chase rounds that FIRE starts at
	 * levels 4 and 7 when showIntroMsg is set.
	 */
	public int mode;
	/**
	 * Enemy positions and movement codes for the chase rounds, twenty slots each. Positions are
	 * sprite centres because the sprites are drawn HCENTER | VCENTER.
	 */
	public int[] enemyX;
	public int[] enemyY;
	public int[] enemyDirs;
	public int lastDirection;
	public int frameIndex;
	/**
	 * Chase-round countdown in seconds-like units. It drops once every 4 frames, so 120 lasts
	 * about 38 s. Values from -1 to -9 show a quip, and -10 or below shows the round summary.
	 */
	public int timeLeft;
	public int topSoldierX;
	public int topSoldierY;
	/**
	 * Motion state of the patrolling soldiers: 1 walks toward larger coordinates, 2 toward smaller
	 * ones, 3 is the firing pose, in which the walk code does not move them.
	 */
	public int topSoldierState;
	public int frameCounter;
	public int leftSoldierY;
	public int leftSoldierX;
	public int leftSoldierState;
	public int bottomSoldierX;
	public int bottomSoldierY;
	public int bottomSoldierState;
	public int rightSoldierY;
	public int rightSoldierState;
	public int rightSoldierX;
	/**
	 * Frames since each soldier fired. At 15 the soldier leaves its firing pose and walks in a
	 * random direction.
	 */
	public int topShotTimer;
	public int leftShotTimer;
	public int bottomShotTimer;
	public int rightShotTimer;
	/**
	 * At most one enemy shot per side is in flight at a time; a new shot is fired only while the
	 * flag is false.
	 */
	boolean topShotActive;
	boolean leftShotActive;
	boolean bottomShotActive;
	boolean rightShotActive;
	/**
	 * Vertical bob for sprites and bushes. Both branches of the frame-parity test set it to 0.
	 */
	public int shadowOffset;
	/**
	 * Enemies caught in the current chase round. Twenty catches restock every slot.
	 */
	public int hitCount;
	public int enemySpeed;
	/**
	 * 1 while the player is hurt. It freezes player movement and blocks further shot hits until
	 * hurtTimer runs out.
	 */
	public int hurtState;
	/**
	 * Frames spent hurt. Its parity also makes the player sprite blink.
	 */
	public int hurtTimer;
	/**
	 * Health-drain ramp. A shot hit sets it to 0, and each frame adds 2 to it and takes 2 health
	 * until it reaches 20, so one hit costs 20 health over 10 frames.
	 */
	public int damageTaken;
	public int health;
	/**
	 * 1 while the stage intro or story is shown. FIRE sets it to 0 to start play, and each stage
	 * advance sets it back to 1.
	 */
	public int introPhase;
	public int lives;
	/**
	 * Active bush layouts per level. Entries are overwritten with (-20, -20) as bushes are
	 * destroyed, so the arrays change during play.
	 */
	public int[][] levelPathA;
	public int[][] levelPathB;
	public int[][] levelPathC;
	public int[][] levelPathD;
	public int[][] levelPathE;
	public int[][] levelPathF;
	public int[][] levelPathG;
	public int[][] levelPathH;
	/**
	 * Pristine copies of the eight layouts, copied back into levelPathA to H by loadProgress.
	 */
	public int[][] defaultPathA;
	public int[][] defaultPathB;
	public int[][] defaultPathC;
	public int[][] defaultPathD;
	public int[][] defaultPathE;
	public int[][] defaultPathF;
	public int[][] defaultPathG;
	public int[][] defaultPathH;
	/**
	 * Per-bush burn state, indexed like currentPath. appleCollected marks a burn cycle in
	 * progress, appleTimer counts its frames and appleLives counts the cycles left.
	 */
	public int[] appleCollected;
	public int[] appleTimer;
	public int[] appleLives;
	/**
	 * Alias to the layout of the current level; bush drawing and burn logic go through it, so
	 * destroyed bushes are written into the level's own array.
	 */
	public int[][] currentPath;
	/**
	 * Fence piece anchors: fencePosA is drawn behind the player at the top, fencePosB in front at
	 * the bottom, fencePosC as the two side columns.
	 */
	public int[][] fencePosA;
	public int[][] fencePosB;
	public int[][] fencePosC;
	/**
	 * Top-left corners of the two wreck obstacles. They block the player on levels 2, 4 and 7 and
	 * carry the fire animation when firstChopper reports wreckBurning.
	 */
	int chopperAX;
	int chopperBX;
	int chopperAY;
	int chopperBY;
	/**
	 * Fence anchors for the obstacle layouts. Collision boxes are built from them with fixed sizes
	 * and a +7 vertical offset.
	 */
	public int[][] obstaclesA;
	public int[][] obstaclesB;
	public int[][] obstaclesC;
	public int[][] obstaclesD;
	/**
	 * Tree anchors. Trees are drawn at the anchor with the trunk at +18/+33 and the shadow at
	 * +4/+36.
	 */
	public int[][] cornerTrees;
	public int[][] edgeTrees;
	public int topShotY;
	public int leftShotX;
	public int bottomShotY;
	public int rightShotX;
	public int topShotX;
	public int leftShotY;
	public int bottomShotX;
	public int rightShotY;
	boolean showIntroMsg;
	/**
	 * Guards the one-time setup of levels 4 and 7 in the field branch, so paths and choppers are
	 * not rebuilt every frame.
	 */
	boolean extraSpawned;
	Random levelRandom;
	/**
	 * Bushes destroyed in the current stage. Reaching currentPath.length ends the stage.
	 */
	int appleDone;
	/**
	 * 0 when the player actually moved this frame, 1 when blocked or pushed back, which selects
	 * the standing pose.
	 */
	int moving;
	/**
	 * Raised when the last bush is gone. pauseTimer then counts 15 frames before the next stage
	 * starts.
	 */
	boolean levelDone;
	/**
	 * While non-zero, soldiers do not open fire, giving a short quiet spell before the stage
	 * change.
	 */
	int pauseTimer;
	/**
	 * Set by the gun pickup. It switches the player sprites, lets FIRE shoot and keeps idleCount
	 * at 0 so no further pickups appear.
	 */
	boolean gunmanMode;
	/**
	 * Set by the first shot; gates the update of the four player bullets.
	 */
	boolean bulletActive;
	public Image gunImage;
	/**
	 * Pickup display counter, 0 to 50. Below 50 a pickup is shown or the cycle is running; at 50
	 * the cycle ends and idleCount starts counting.
	 */
	public int animCount;
	/**
	 * Frames without a pickup. At 100, a new pickup is placed on level 6.
	 */
	public int idleCount;
	/**
	 * 0 none, 1 full health, 2 gun, 3 extra life.
	 */
	public int pickupType;
	public int pickupX;
	public int pickupY;
	public int randomRoll;
	public Image introBackground;
	public Image lifeBarImage;
	public Image bulletHitImage;
	public Image lifeBall1;
	public Image introGun1;
	public Image lifeBall2;
	public Image introGun2;
	public Image introBullet;
	public Image typoImage;
	public Image subTypoImage;
	public Image smokeImage1;
	public Image smokeImage2;
	public Image smokeImage3;
	/**
	 * Title-animation counter, 0 to 14, selecting gun, bullet and smoke frames on screen 1.
	 */
	public int textTick;
	/**
	 * Horizontal offset of the lives banner: 40 mostly off-screen, 0 fully shown. bannerPhase 1
	 * slides it in, 2 slides it out, 0 holds it.
	 */
	public int bannerX;
	public int bannerPhase;
	public int escapedCount;
	public int bulletLeftX;
	public int bulletLeftY;
	public int bulletUpX;
	public int bulletUpY;
	public int bulletRightX;
	public int bulletRightY;
	public int bulletDownX;
	public int bulletDownY;
	/**
	 * Player bullets, one per direction (0 not in flight, 1 in flight). A new shot in a direction
	 * needs that direction's flag to be 0.
	 */
	public int bulletDownActive;
	public int bulletLeftActive;
	public int bulletUpActive;
	public int bulletRightActive;
	/**
	 * Stun flags for the top, left, bottom and right soldiers, set when a player bullet touches
	 * them. A stunned soldier stops walking and firing until its hitTimer reaches 100.
	 */
	boolean hitCooldownA;
	boolean hitCooldownB;
	boolean hitCooldownC;
	boolean hitCooldownD;
	/**
	 * Frames each soldier has been stunned. At 100 (8 s at 80 ms per frame) the stun ends.
	 */
	public int hitTimerA;
	public int hitTimerB;
	public int hitTimerC;
	public int hitTimerD;
	public int score;
	/**
	 * Chase-round tallies for the two enemy groups, shown on the round summary and compared to
	 * pick the quip.
	 */
	int bustedCount;
	int arrestedCount;
	/**
	 * Position of the walking figure on the "Press Fire" stage screen; x grows 3 pixels per frame.
	 */
	public int playerAnimX;
	public int playerAnimY;
	public Image bushMouthImage;
	public Image bushImage;
	/**
	 * Top of the first story line. It starts at 208 and drops 2 per frame until the text has
	 * scrolled past the clip band.
	 */
	int storyY;
	/**
	 * True while the story scroll is shown. Stage completion and loadProgress decide whether it
	 * shows again.
	 */
	boolean storyActive;
	/**
	 * Cycles 0 to 100 on every menu paint.
	 */
	int titleTick;

	/**
	 * Sets every default the game needs before startApp loads images; field values here are later
	 * partly overwritten by the canvas constructors.
	 */
	public BattleApple() {
		new Timer();
		soundBuffer = new byte[200];
		// loadSound copies the bytes it read out of the shared buffer, so each Sound keeps its own
		// data even though all four loads reuse soundBuffer. A failed load returns null.
		introSound = loadSound(this, "/intro.ott", soundBuffer);
		hurtSound = loadSound(this, "/hurt.ott", soundBuffer);
		overSound = loadSound(this, "/over.ott", soundBuffer);
		fireSound = loadSound(this, "/fire.ott", soundBuffer);
		soundOn = true;
		// Order matters: activate treats index 0 as continue, 1 as new game, 2 as main menu and 3
		// as exit.
		pauseMenuItems = new String[] { "CONTINUE", "NEW GAME", "MENU", "EXIT" };
		// activate reads this by index: 0 starts play, 2 toggles sound and the last entry exits.
		// Any other index i opens screen i + 2, so 1 opens 3, 3 opens 5, 4 opens 6 and 5 opens 7.
		mainMenuItems = new String[] { "Start Game", "Instructions", "Sound ON",
				"Top Score", "Global Scorecard", "About Playnest", "Exit" };
		storyLines = new String[] { "Hey ya'll, for all", "those who don't know",
				"me, I'm Marijuana Bush,", "the toughest n meanest",
				"agent south of the", "Sierra Nevada. With",
				"the help of cousin", "George, I'm ridding",
				"our fine nation from", "the scourge of evil.",
				"While he handles them", "terrorists, I'm having",
				"myself a mighty tough", "time dealing with them",
				"drug runners. It ain't", "fair, he's got a",
				"sharpshooter like Cheney,", "while I gotta take help",
				"from you!!" };
		instructionLines = new String[] { "Burn the bushes of",
				"Marijuana, in the", "fenced field.",
				"Press LEFT/6 to move left",
				"Press RIGHT/4 to move right",
				"Press DOWN/8 to move down", "Press UP/2 to move up",
				"In case you manage to ", "grab a gun, press FIRE/5",
				"to stun the drug runners" };
		scorecardLines = new String[] { "Retrieval of Global", "Scorecard will depend",
				"on carrier networks", "and handset compatibility" };
		aboutLines = new String[] { "Did you know that Fugu",
				"is a fatal delicacy?",
				"Now experience the same",
				"heart pounding but yet",
				"deliciously prepared,",
				"menu of games",
				"@ www.games.example.",
				"What r u waiting for?", "Get Hooked!" };
		// Defaults until parsePlayerData replaces them from the stored record in startApp.
		topNames = new String[] { "A", "B", "C", "D", "E" };
		topScores = new int[] { 0, 0, 0, 0, 0 };
		new SubmitScoreForm();
		showChopper = false;
		manFrames = new Image[4][3];
		gunmanFrames = new Image[4][3];
		shotSpeed = 5;
		// All twenty enemies start on one point; random direction changes in the chase loop spread
		// them out.
		enemyX = new int[] { 88, 88, 88, 88, 88, 88, 88, 88, 88, 88, 88, 88, 88, 88, 88, 88, 88, 88, 88, 88 };
		enemyY = new int[] { 104, 104, 104, 104, 104, 104, 104, 104, 104, 104, 104, 104, 104, 104, 104, 104,
				104, 104, 104, 104 };
		// Zero-filled, so on the first chase frame every enemy tries to move right.
		enemyDirs = new int[20];
		lastDirection = 0;
		frameIndex = 0;
		timeLeft = 120;
		topSoldierY = 2;
		leftSoldierX = 2;
		bottomSoldierY = 178;
		rightSoldierX = 156;
		topShotTimer = 0;
		leftShotTimer = 0;
		bottomShotTimer = 0;
		rightShotTimer = 0;
		topShotActive = false;
		leftShotActive = false;
		bottomShotActive = false;
		rightShotActive = false;
		hitCount = 0;
		enemySpeed = 3;
		// Starts above 20, so the per-frame health drain in GameCanvas.paint stays idle until a
		// shot hit resets it.
		damageTaken = 40;
		health = 100;
		lives = 3;
		// Eight (x, y) bush positions per level. These arrays are edited in place when bushes burn
		// out and restored from defaultPathA to H by loadProgress.
		levelPathA = new int[][] { { 40, 40 }, { 130, 30 }, { 100, 80 }, { 40, 120 }, { 90, 110 }, { 60, 70 }, { 50, 160 }, { 130, 125 } };
		levelPathB = new int[][] { { 128, 39 }, { 39, 46 }, { 116, 95 }, { 34, 101 }, { 73, 127 }, { 41, 163 }, { 112, 154 }, { 85, 160 } };
		levelPathC = new int[][] { { 98, 71 }, { 130, 77 }, { 127, 158 }, { 132, 41 }, { 36, 158 }, { 73, 127 }, { 39, 46 }, { 131, 123 } };
		levelPathD = new int[][] { { 35, 46 }, { 33, 75 }, { 108, 46 }, { 104, 71 }, { 40, 118 }, { 72, 123 }, { 36, 158 }, { 128, 158 } };
		levelPathE = new int[][] { { 128, 42 }, { 37, 52 }, { 39, 99 }, { 38, 163 }, { 129, 151 }, { 103, 128 }, { 107, 97 }, { 132, 73 } };
		levelPathF = new int[][] { { 98, 71 }, { 130, 77 }, { 127, 158 }, { 132, 41 }, { 36, 158 }, { 73, 127 }, { 39, 46 }, { 131, 123 } };
		levelPathG = new int[][] { { 35, 46 }, { 33, 75 }, { 108, 46 }, { 104, 71 }, { 40, 118 }, { 72, 123 }, { 36, 158 }, { 128, 158 } };
		levelPathH = new int[][] { { 128, 42 }, { 37, 52 }, { 39, 99 }, { 38, 163 }, { 129, 151 }, { 103, 128 }, { 107, 97 }, { 132, 73 } };
		defaultPathA = new int[][] { { 40, 40 }, { 130, 30 }, { 100, 80 }, { 40, 120 }, { 90, 110 }, { 60, 70 }, { 50, 160 }, { 130, 125 } };
		defaultPathB = new int[][] { { 128, 39 }, { 39, 46 }, { 116, 95 }, { 34, 101 }, { 73, 127 }, { 41, 163 }, { 112, 154 }, { 85, 160 } };
		defaultPathC = new int[][] { { 98, 71 }, { 130, 77 }, { 127, 158 }, { 132, 41 }, { 36, 158 }, { 73, 127 }, { 39, 46 }, { 131, 123 } };
		defaultPathD = new int[][] { { 35, 46 }, { 33, 75 }, { 108, 46 }, { 104, 71 }, { 40, 118 }, { 72, 123 }, { 36, 158 }, { 128, 158 } };
		defaultPathE = new int[][] { { 128, 42 }, { 37, 52 }, { 39, 99 }, { 38, 163 }, { 129, 151 }, { 103, 128 }, { 107, 97 }, { 132, 73 } };
		defaultPathF = new int[][] { { 98, 71 }, { 130, 77 }, { 127, 158 }, { 132, 41 }, { 36, 158 }, { 73, 127 }, { 39, 46 }, { 131, 123 } };
		defaultPathG = new int[][] { { 35, 46 }, { 33, 75 }, { 108, 46 }, { 104, 71 }, { 40, 118 }, { 72, 123 }, { 36, 158 }, { 128, 158 } };
		defaultPathH = new int[][] { { 128, 42 }, { 37, 52 }, { 39, 99 }, { 38, 163 }, { 129, 151 }, { 103, 128 }, { 107, 97 }, { 132, 73 } };
		// One entry per bush in the largest layout; every path has eight pairs, so the same
		// indices serve all levels.
		appleCollected = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		appleTimer = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		// Each bush survives three burn cycles before it is removed and scored.
		appleLives = new int[] { 3, 3, 3, 3, 3, 3, 3, 3 };
		// Top fence row at y 25, four pieces 32 pixels apart.
		fencePosA = new int[][] { { 19, 25 }, { 51, 25 }, { 83, 25 }, { 115, 25 } };
		fencePosB = new int[][] { { 19, 181 }, { 51, 181 }, { 83, 181 }, { 115, 181 } };
		// Left and right fence columns at x 20 and x 146, eight pieces each, 20 pixels apart.
		fencePosC = new int[][] { { 20, 26 }, { 20, 46 }, { 20, 66 }, { 20, 86 }, { 20, 106 }, { 20, 126 }, { 20, 146 }, { 20, 166 }, { 146, 26 },
				{ 146, 46 }, { 146, 66 }, { 146, 86 }, { 146, 106 }, { 146, 126 }, { 146, 146 }, { 146, 166 } };
		// Wreck anchors used on levels 2, 4 and 7; the setup for levels 4 and 7 moves the first
		// wreck to (50, 54).
		chopperAX = 69;
		chopperBX = 77;
		chopperAY = 90;
		chopperBY = 136;
		// Fence anchors for levels 3 and 6 (A and B), 4 and 7 (C) and 5 and 8 (D).
		obstaclesA = new int[][] { { 54, 58 }, { 120, 58 }, { 84, 137 }, { 115, 137 } };
		obstaclesB = new int[][] { { 83, 57 }, { 83, 73 }, { 115, 57 }, { 115, 73 } };
		obstaclesC = new int[][] { { 24, 93 }, { 56, 93 }, { 88, 93 } };
		obstaclesD = new int[][] { { 120, 58 }, { 89, 78 }, { 57, 130 } };
		// Negative coordinates push part of the tree past the screen edge.
		cornerTrees = new int[][] { { 0, -12 }, { 135, 161 } };
		edgeTrees = new int[][] { { 66, -18 }, { -18, 85 }, { 153, 139 } };
		showIntroMsg = false;
		extraSpawned = false;
		moving = 1;
		levelDone = false;
		pauseTimer = 0;
		animCount = 0;
		idleCount = 0;
		pickupType = 0;
		textTick = 0;
		bannerX = 40;
		bannerPhase = 0;
		bulletDownActive = 0;
		bulletLeftActive = 0;
		bulletUpActive = 0;
		bulletRightActive = 0;
		bustedCount = 0;
		arrestedCount = 0;
		// Matches the 208-pixel height the drawing code assumes, so the story starts just below
		// view and scrolls up.
		storyY = 208;
		storyActive = true;
		titleTick = 0;
		// The canvases are built last because their constructors set the screen metrics and
		// overwrite several defaults above, such as health and score.
		menuCanvas = new MenuCanvas();
		gameCanvas = new GameCanvas();
		display = Display.getDisplay(this);
		scorecardForm = new ScorecardForm();
		// Three empty fields joined by "::", so SubmitScoreForm prefills three empty strings when
		// nothing has been saved yet.
		playerDetails = "::::::";
	}

	/**
	 * Full-screen canvas for every screen except gameplay; paint chooses content from screen, and
	 * the key handlers change screen and the current displayable.
	 */
	class MenuCanvas extends FullCanvas {
		/**
		 * Screen metrics go into outer fields shared with GameCanvas; centerX and centerY position
		 * the menu buttons.
		 */
		MenuCanvas() {
			screenWidth = getWidth();
			screenHeight = getHeight();
			centerX = screenWidth / 2;
			centerY = screenHeight / 2;
		}

		/**
		 * Repainted on each timer tick unless screen is 15, 16 or 20, so the loading bar and title
		 * animation advance one step per 80 ms.
		 */
		public void paint(Graphics g) {
			if (++titleTick > 100) {
				titleTick = 0;
			}
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, screenWidth, screenHeight);
			DirectUtils.getDirectGraphics(g);
			switch (screen) {
			// Loading screen
			case 0:
				// Ten ticks of 10 fill the 100-pixel bar, after which the title screen starts and
				// the intro tune plays.
				progress += 10;
				g.drawImage(splashImage, screenWidth / 2, screenHeight / 2,
						Graphics.HCENTER | Graphics.VCENTER);
				g.setColor(255, 0, 0);
				g.fillRect(39, 194, 100, 8);
				g.setColor(0, 0, 0);
				g.fillRect(39, 194, progress, 8);
				if (progress >= 100) {
					progress = 0;
					screen = 1;
					// Every sound is stopped before one is played, a pattern repeated wherever the
					// game starts a tone.
					if (soundOn) {
						fireSound.stop();
						overSound.stop();
						hurtSound.stop();
						introSound.stop();
						introSound.play(1);
					}
				}
				break;
			// Introduction screen
			case 1:
				// progress only wraps here; the title animation is driven by textTick.
				progress += 1;
				g.setColor(0xCCFFFF);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.drawImage(introBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				g.drawImage(mexicanImage, 110, 99, Graphics.TOP | Graphics.LEFT);
				g.drawImage(typoImage, screenWidth / 2, 2, Graphics.TOP
						| Graphics.HCENTER);
				g.drawImage(subTypoImage, screenWidth / 2, 82, Graphics.TOP
						| Graphics.HCENTER);
				// Frames over one 15-tick cycle: 0 to 1 gun, 2 to 4 recoil with bullet, 5 to 8
				// gun, then smoke frames at 9 to 10, 11 to 12 and 13 to 14.
				if (textTick < 2) {
					g.drawImage(introGun1, 15, 98, Graphics.TOP | Graphics.LEFT);
				} else if (textTick < 5) {
					g.drawImage(introGun2, 15, 98, Graphics.TOP | Graphics.LEFT);
					g.drawImage(introBullet, 2, 68, Graphics.TOP | Graphics.LEFT);
				} else if (textTick < 9) {
					g.drawImage(introGun1, 15, 98, Graphics.TOP | Graphics.LEFT);
				} else if (textTick < 11) {
					g.drawImage(introGun1, 15, 98, Graphics.TOP | Graphics.LEFT);
					g.drawImage(smokeImage1, 10, 33, Graphics.TOP
							| Graphics.LEFT);
				} else if (textTick < 13) {
					g.drawImage(introGun1, 15, 98, Graphics.TOP | Graphics.LEFT);
					g.drawImage(smokeImage2, 12, 17, Graphics.TOP
							| Graphics.LEFT);
				} else if (textTick < 15) {
					g.drawImage(introGun1, 15, 98, Graphics.TOP | Graphics.LEFT);
					g.drawImage(smokeImage3, 12, 17, Graphics.TOP
							| Graphics.LEFT);
				}

				textTick++;
				if (textTick >= 15)
					textTick = 0;
				g.drawImage(joyImage, screenWidth / 2, screenHeight - 15,
						Graphics.TOP | Graphics.HCENTER);
				if (progress > 10) {
					progress = 0;
				}
				break;
			case 2:
				// Main menu
				g.setColor(0, 0, 0);
				// Uses the fixed 176 by 208 size rather than the measured screen size.
				g.fillRect(0, 0, 176, 208);
				g.drawImage(introBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				if (progress > 10) {
					progress = 0;
				}
				// Buttons sit 20 pixels apart from centerY / 2; on a 208-pixel screen the first is
				// at y 52 and the seventh at y 172, with text 2 pixels lower.
				for (int i = 0; i < mainMenuItems.length; i++) {
					// The selected row gets menuButton and dark blue text; the others get
					// menuButtonOver and grey text.
					if (i == mainMenuIndex) {
						g.drawImage(menuButton, centerX, centerY / 2 + i
								* 20, Graphics.TOP | Graphics.HCENTER);
						g.setFont(Font.getFont(Font.FACE_SYSTEM,
								Font.STYLE_BOLD, Font.SIZE_SMALL));
						g.setColor(0, 0, 136);
					} else {
						g.drawImage(menuButtonOver, centerX, centerY / 2 + i
								* 20, Graphics.TOP | Graphics.HCENTER);
						g.setFont(Font.getFont(Font.FACE_SYSTEM,
								Font.STYLE_BOLD, Font.SIZE_SMALL));
						g.setColor(60, 60, 60);
					}
					g.drawString("" + mainMenuItems[i], centerX, centerY / 2
							+ 2 + i * 20, Graphics.TOP | Graphics.HCENTER);
				}
				break;
			case 3:
				// Instructions
				g.setColor(0xCCFFFF);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.drawImage(introBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				g.setColor(0x000000);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_LARGE));
				g.drawString("INSTRUCTIONS", screenWidth / 2, 10, Graphics.TOP
						| Graphics.HCENTER);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));
				g.setColor(0x000000);
				// Fifteen-pixel line spacing from y 40; the ten instruction lines end at y 175.
				for (loopIndex = 0; loopIndex < instructionLines.length; loopIndex++) {
					g.drawString("" + instructionLines[loopIndex], screenWidth / 2,
							loopIndex * 15 + 40, Graphics.TOP | Graphics.HCENTER);
				}
				break;
			case 5:
				// Top scores
				g.setColor(0xCCFFFF);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.drawImage(introBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				g.setColor(0x000000);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_LARGE));
				g.drawString("TOP SCORE", screenWidth / 2, 10, Graphics.TOP
						| Graphics.HCENTER);
				g.setColor(0x000000);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));
				// Index 0 of each column array is its header, so six rows are drawn, 20 pixels
				// apart from y 68.
				String myrank[] = { "Top5", "1", "2", "3", "4", "5" };
				String names[] = { "Name", topNames[0], topNames[1],
						topNames[2], topNames[3], topNames[4] };
				String scores[] = { "Score", "" + topScores[0],
						"" + topScores[1], "" + topScores[2],
						"" + topScores[3], "" + topScores[4] };
				g.setColor(0x000000);
				g.drawRoundRect(10, 60, screenWidth - 20, screenHeight - 70, 30,
						25);
				for (int i = 0; i < names.length; i++) {
					g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
							Font.SIZE_SMALL));
					g.setColor(0x000000);
					g.drawString(myrank[i], 35, 68 + i * 20, Graphics.TOP
							| Graphics.HCENTER);
					g.drawString(names[i], 70, 68 + i * 20, Graphics.TOP
							| Graphics.HCENTER);
					g.drawString(scores[i], 140, 68 + i * 20, Graphics.TOP
							| Graphics.HCENTER);
					g.setColor(0x000000);
					// Separator under each row, 12 pixels below its text.
					g.drawLine(10, 80 + i * 20, screenWidth - 10, 80 + i * 20);
				}
				break;
			case 6:
				// Global scorecard prompt
				g.setColor(0xCCFFFF);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.drawImage(introBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				g.setColor(0x000000);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_LARGE));
				g.drawString("Global Scorecard", screenWidth / 2, 10,
						Graphics.TOP | Graphics.HCENTER);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));
				for (int i = 0; i < scorecardLines.length; i++) {
					g.drawString("" + scorecardLines[i], screenWidth / 2, 60 + i
							* 15, Graphics.TOP | Graphics.HCENTER);
				}
				// Labels over the soft keys; keyPressed treats code -6 as Yes and -7 as No here.
				g.drawString("No", screenWidth, screenHeight, Graphics.BOTTOM
						| Graphics.RIGHT);
				g.drawString("Yes", 0, screenHeight, Graphics.BOTTOM
						| Graphics.LEFT);
				break;
			case 7:
				// About
				g.setColor(0xCCFFFF);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.drawImage(introBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				g.setColor(0x000000);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_LARGE));
				g.drawString("About", screenWidth / 2, 10, Graphics.TOP
						| Graphics.HCENTER);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));
				g.setColor(0x000000);
				for (int i = 0; i < aboutLines.length; i++) {
					g.drawString("" + aboutLines[i], screenWidth / 2, 60 + i
							* 15, Graphics.TOP | Graphics.HCENTER);
				}
				break;
			case 8:
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.setColor(0xFFFF00);
				break;
			case 9:// pause screen
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 176, 208);
				g.drawImage(introBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				for (int i = 0; i < pauseMenuItems.length; i++) {
					if (i == pauseMenuIndex) {
						g.drawImage(menuButton, centerX, centerY / 2 + i
								* 20, Graphics.TOP | Graphics.HCENTER);
						g.setFont(Font.getFont(Font.FACE_SYSTEM,
								Font.STYLE_BOLD, Font.SIZE_SMALL));
						g.setColor(0, 0, 136);
					} else {
						g.drawImage(menuButtonOver, centerX, centerY / 2 + i
								* 20, Graphics.TOP | Graphics.HCENTER);
						g.setFont(Font.getFont(Font.FACE_SYSTEM,
								Font.STYLE_BOLD, Font.SIZE_SMALL));
						g.setColor(60, 60, 60);
					}
					g.drawString("" + pauseMenuItems[i], centerX, centerY / 2
							+ 2 + i * 20, Graphics.TOP | Graphics.HCENTER);
				}
				break;
			case 10:
				// Game Over
				gameOverFlag = 1;
				g.setColor(0xCCFFFF);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.setColor(0x000000);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));
				g.drawImage(introBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				g.drawImage(bushImage, screenWidth / 2 + 20, 14, Graphics.TOP
						| Graphics.HCENTER);
				g.drawImage(bushMouthImage, screenWidth / 2 + 20, 14,
						Graphics.TOP | Graphics.HCENTER);
				g.drawString("SCORE " + score, screenWidth / 2, 115,
						Graphics.BASELINE | Graphics.HCENTER);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_MEDIUM));
				g.drawString("GAME OVER", screenWidth / 2, 146, Graphics.TOP
						| Graphics.HCENTER);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));
				g.setColor(0x000000);
				g.fillRect(0, screenHeight - 20, screenWidth, 8);
				g.drawImage(joyImage, screenWidth / 2, screenHeight - 20,
						Graphics.TOP | Graphics.HCENTER);
				// Cleared at once so the level store is rewritten a single time per game over
				// rather than on every repaint.
				if (scorePending) {
					scorePending = false;
					try {
						// listRecordStores returns null when the MIDlet owns no stores. Deleting
						// and recreating leaves the store with exactly one record, which
						// loadProgress reads as record 1.
						if (RecordStore.listRecordStores() != null) {
							RecordStore.deleteRecordStore("marijuanab1");
						}
						recordStore = RecordStore.openRecordStore("marijuanab1",
								true);
						// Stores the larger of level and savedLevel as long as that value is below
						// 9. For example, level 5 with savedLevel 3 writes "5", and level 2 with
						// savedLevel 6 writes "6".
						if (level > savedLevel && level < 9) {
							String saveString = Integer.toString(level);
							byte[] record = saveString.getBytes();
							recordStore.addRecord(record, 0, record.length);
						} else if (level <= savedLevel && savedLevel < 9) {
							String saveString = Integer.toString(savedLevel);
							byte[] record = saveString.getBytes();
							recordStore.addRecord(record, 0, record.length);
						}
						recordStore.closeRecordStore();
					} catch (RecordStoreException ex) {
						ex.printStackTrace();
					}
				}
				break;
			case 13:
				g.setColor(0x000000); // Black
				g.fillRect(0, 0, screenWidth, screenHeight);
				break;
			// Shown after FIRE on the game-over screen; soft key -6 submits online, -7 only offers
			// the local table.
			case 14:
				// Score submission prompt
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.setColor(255, 255, 255);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
						Font.SIZE_SMALL));
				g.drawString("Submit your score to", screenWidth / 2, 60,
						Graphics.TOP | Graphics.HCENTER);
				g.drawString("compete with gamers", screenWidth / 2, 75,
						Graphics.TOP | Graphics.HCENTER);
				g.drawString("all round the globe.", screenWidth / 2, 90,
						Graphics.TOP | Graphics.HCENTER);
				g.drawString("(This feature will", screenWidth / 2, 105,
						Graphics.TOP | Graphics.HCENTER);
				g.drawString("depend on carrier ", screenWidth / 2, 120,
						Graphics.TOP | Graphics.HCENTER);
				g.drawString("networks and handset", screenWidth / 2, 135,
						Graphics.TOP | Graphics.HCENTER);
				g.drawString("compatibility.)", screenWidth / 2, 150,
						Graphics.TOP | Graphics.HCENTER);
				g.drawString("Yes", 5, screenHeight - 12, Graphics.TOP
						| Graphics.LEFT);
				g.drawString("No", screenWidth - 15, screenHeight - 12,
						Graphics.TOP | Graphics.LEFT);
				break;
			}
		}

		/**
		 * Called by the timer task; repaint only queues a paint, so drawing happens on the UI
		 * thread.
		 */
		public void refresh() {
			repaint();
		}

		/**
		 * Game actions drive menu navigation; the raw soft-key codes -6 and -7 are handled in the
		 * default branch.
		 */
		public void keyPressed(int keyCode) {
			switch (getGameAction(keyCode)) {
			case Canvas.UP:
				// Both menus wrap: UP from row 0 jumps to the last row, DOWN from the last row
				// returns to 0.
				if (screen == 2) {
					mainMenuIndex--;
					if (mainMenuIndex < 0) {
						mainMenuIndex = mainMenuItems.length - 1;
					}
				}
				if (screen == 9) {
					pauseMenuIndex--;
					if (pauseMenuIndex < 0) {
						pauseMenuIndex = pauseMenuItems.length - 1;
					}
				}
				break;
			case Canvas.DOWN:
				if (screen == 2) {
					mainMenuIndex++;
					if (mainMenuIndex > mainMenuItems.length - 1) {
						mainMenuIndex = 0;
					}
				}
				if (screen == 9) {
					pauseMenuIndex++;
					if (pauseMenuIndex > pauseMenuItems.length - 1) {
						pauseMenuIndex = 0;
					}
				}
				break;
			case Canvas.FIRE:
				// FIRE on the game-over screen leads to the submit prompt; screens 8 and 13 ignore
				// it.
				if (screen != 10 && screen != 8 && screen != 13) {
					activate();
				} else if (screen == 10) {
					screen = 14;
				}
				break;
			default:
				// Soft key -6 acts as Yes on the scorecard and submit prompts and then also runs
				// activate; activate has no branch for the resulting screens 14 and 16, so nothing
				// is done twice.
				if (keyCode == -6) {
					if (screen == 6) {
						try {
							scorecardForm.loadTicks = 1;
							screen = 16;
							display.setCurrent(scorecardForm);
						} catch (Exception ex) {
							System.out.println(ex);
						}
					} else if (screen == 14) {
						// onlineMode tells the form to go on to the HTTP submission after saving
						// locally.
						onlineMode = true;
						submitForm = new SubmitScoreForm();
						display.setCurrent(submitForm);
					}

					if (screen != 10 && screen != 8 && screen != 13) {
						activate();
					}
				} else if (keyCode == -7) {
					// Soft key -7 acts as No: it leaves the scorecard prompt, or on the submit
					// prompt still offers the local form if lastScore beats any top-five entry.
					if (screen == 6) {
						screen = 2;
					} else if (screen == 14) {
						// Example: with top scores 50, 40, 30, 20, 10 a lastScore of 15 beats the
						// last entry, so the offline form opens; a lastScore of 10 goes straight
						// back to the menu.
						if (topScores[0] >= lastScore
								&& topScores[1] >= lastScore
								&& topScores[2] >= lastScore
								&& topScores[3] >= lastScore
								&& topScores[4] >= lastScore) {
							screen = 2;
							display.setCurrent(menuCanvas);
						} else {
							onlineMode = false;
							submitForm = new SubmitScoreForm();
							display.setCurrent(submitForm);
						}
					}
				}
				break;
			}
		}

		/**
		 * Carries out the selected action of the current screen; called for FIRE and for soft key
		 * -6.
		 */
		public void activate() {
			if (screen == 1) {
				screen = 2;
			} else if (screen == 2) {
				if (mainMenuIndex == 0) {
					// screen 20 makes the timer refresh the game canvas from now on.
					screen = 20;
					if (gameOverFlag == 1) {
						loadProgress();
					}
					display.setCurrent(gameCanvas);
				} else if (mainMenuIndex == 2) {
					// The == test on string literals works because literals are interned, and both
					// values here are literals.
					mainMenuItems[2] = (mainMenuItems[2] == "Sound ON") ? "Sound OFF"
							: "Sound ON";
					soundOn = !soundOn;
					screen = 2;
				} else if (mainMenuIndex == mainMenuItems.length - 1) {
					destroyApp(false);
					notifyDestroyed();
				} else {
					// Rows 1, 3, 4 and 5 map to screens 3, 5, 6 and 7.
					screen = mainMenuIndex + 2;
				}
			} else if (screen == 9) {
				// Continue resumes the frozen game as is; New Game resets through loadProgress
				// first.
				if (pauseMenuIndex == 0) {
					screen = 20;
					display.setCurrent(gameCanvas);
				} else if (pauseMenuIndex == 1) {
					loadProgress();
					screen = 20;
					display.setCurrent(gameCanvas);
				} else if (pauseMenuIndex == 2) {
					screen = 2;
				} else if (pauseMenuIndex == 3) {
					destroyApp(false);
					notifyDestroyed();
				}
			} else if (screen == 6) {
				try {
					scorecardForm.loadTicks = 1;
					screen = 16;
					display.setCurrent(scorecardForm);
				} catch (Exception ex) {
					System.out.println(ex);
				}
			} else if (screen == 3 || screen == 5 || screen == 7 || screen == 10) {
				screen = 2;
			}
		}
	}

	/**
	 * Gameplay canvas. Each paint both advances the simulation by one frame and draws it, so the
	 * game runs only as fast as the timer repaints it.
	 */
	class GameCanvas extends FullCanvas {
		/**
		 * Level-1 start state; loadProgress repeats the same assignments when a game is reset.
		 */
		GameCanvas() {
			screenWidth = getWidth();
			screenHeight = getHeight();
			playerX = getWidth() / 2;
			playerY = getHeight() / 2 + 40;
			moveSpeed = 3;
			topSoldierX = 20;
			bottomSoldierX = screenWidth - 40;
			leftSoldierY = 20;
			rightSoldierY = screenHeight - 40;
			levelRandom = new Random();
			level = 1;
			if (level == 1) {
				currentPath = levelPathA;
			}
			introPhase = 1;
			shotSpeed = 5;
			mode = 0;
			enemySpeed = 3;
			hitCount = 0;
			extraSpawned = false;
			health = 100;
			score = 0;
			playerAnimX = 10;
			playerAnimY = 150;
			firstChopper = new ChopperStrike(BattleApple.this, -93, 10, 1, 69);
			secondChopper = new ChopperStrike(BattleApple.this, -58, 56, 1, 77);
			random = new Random();
			// Math.abs of nextInt() % 6 is 0 to 5, so the first chase round starts with 6 to 11
			// guard-type enemies.
			enemyCount = 6 + Math.abs(random.nextInt() % 6);
			showIntroMsg = false;
		}

		/**
		 * The order of drawing is also the depth order: scenery whose base lies above the player's
		 * feet is drawn before the player, the rest after.
		 */
		public void paint(Graphics g) {
			DirectGraphics graphics = DirectUtils.getDirectGraphics(g);
			// Draws only the banner over the last frame and returns; refresh stops repainting
			// while paused, so this runs from the repaint in keyPressed.
			if (paused) {
				g.setColor(0, 0, 0);
				g.fillRect(40, screenHeight / 2 - 8, screenWidth - 80, 16);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_MEDIUM));
				g.setColor(255, 255, 255);
				g.drawString("PAUSED", screenWidth / 2, screenHeight / 2 - 5,
						Graphics.TOP | Graphics.HCENTER);
				return;
			}
			if (!levelSelectMode && !paused) {
				// Frame clock from 0 to 600. Its parity and remainders pick animation frames, and
				// every 4th value ticks the chase timer.
				frameCounter++;
				if (frameCounter > 600) {
					frameCounter = 0;
				}
				g.setColor(0x000000);
				g.fillRect(0, 0, screenWidth, screenHeight);
				// Runs every frame while the stage intro shows, so the start position, speeds and
				// bush states are reapplied until FIRE starts play.
				if (introPhase == 1) {
					// Per-level start settings. Levels 4 and 7 get their paths and choppers later,
					// in the field branch guarded by extraSpawned.
					if (level == 2) {
						showChopper = true;
						currentPath = levelPathB;
						playerX = 36;
						playerY = 142;
						moveSpeed = 3;
						chopperAX = 69;
						chopperAY = 90;
					} else if (level == 3) {
						currentPath = levelPathC;
						playerX = 36;
						playerY = 140;
						moveSpeed = 3;
					} else if (level == 4) {
						showChopper = false;
						firstChopper.posX = -83;
						firstChopper.posY = 20;
						playerX = 37;
						playerY = 25;
					} else if (level == 5) {
						currentPath = levelPathE;
						playerX = 37;
						playerY = 25;
						moveSpeed = 3;
					} else if (level == 6) {
						currentPath = levelPathF;
						playerX = 36;
						playerY = 140;
						shotSpeed = 8;
						moveSpeed = 3;
					} else if (level == 7) {
						timeLeft = 90;
						extraSpawned = false;
						playerX = 37;
						playerY = 25;
						enemySpeed = 3;
					} else if (level == 8) {
						currentPath = levelPathH;
						playerX = 37;
						playerY = 25;
						shotSpeed = 8;
						moveSpeed = 3;
					} else if (level == 9) {
						// Level 9 does not exist, so finishing level 8 ends the game.
						endGame();
					}
					// Every bush of the level starts intact, with no burn cycle running.
					for (int i = 0; i < currentPath.length; i++) {
						appleLives[i] = 3;
						appleCollected[i] = 0;
						appleTimer[i] = 0;
					}
					// display the intro
					g.setColor(0x398208);
					g.fillRect(0, 0, screenWidth, screenHeight);
					// Set on reaching levels 4 and 7; introduces the chase round that FIRE will
					// start.
					if (showIntroMsg) {
						g.setColor(0x000000);
						g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
								Font.SIZE_SMALL));
						g.drawString("You have got them", screenWidth / 2,
								screenHeight / 2 - 36, Graphics.BASELINE
								| Graphics.HCENTER);
						g.drawString("on the run. Round", screenWidth / 2,
								screenHeight / 2 - 18, Graphics.BASELINE
								| Graphics.HCENTER);
						g.drawString("up as many drug", screenWidth / 2,
								screenHeight / 2, Graphics.BASELINE
								| Graphics.HCENTER);
						g.drawString("runners as possible.", screenWidth / 2,
								screenHeight / 2 + 18, Graphics.BASELINE
								| Graphics.HCENTER);
						g.setColor(0x000000);
						g.fillRect(0, screenHeight - 20, screenWidth, 8);
						g.drawImage(joyImage, screenWidth / 2, screenHeight - 20,
								Graphics.TOP | Graphics.HCENTER);
					} else if (!showIntroMsg) {
						// The story scrolls 2 pixels per frame inside the band from y 106 to 208;
						// with 19 lines it ends once storyY drops below -159, about 184 frames
						// later.
						if (storyActive) {
							g.setColor(0xFFFFFF);
							g.fillRect(0, 0, screenWidth, screenHeight);
							g.drawImage(introBackground, 0, 0, Graphics.TOP
									| Graphics.LEFT);
							g.drawImage(bushImage, screenWidth / 2 + 30, 14,
									Graphics.TOP | Graphics.HCENTER);
							// The mouth overlay shows for frames 0 to 4 and 10 to 14 of every 20,
							// so the face appears to talk.
							if (frameCounter % 20 < 5)
								g.drawImage(bushMouthImage,
										screenWidth / 2 + 30, 14, Graphics.TOP
										| Graphics.HCENTER);
							else if (frameCounter % 20 >= 10
									&& frameCounter % 20 < 15)
								g.drawImage(bushMouthImage,
										screenWidth / 2 + 30, 14, Graphics.TOP
										| Graphics.HCENTER);
							g.setColor(255, 255, 255);
							g.setFont(Font.getFont(Font.FACE_SYSTEM,
									Font.STYLE_BOLD, Font.SIZE_SMALL));
							g.setColor(0x000000);
							storyY -= 2;
							// Clips the text to the lower band, then restores the full clip so
							// later drawing is not cut.
							g.setClip(0, 106, screenWidth, 102);
							for (int i = 0; i < storyLines.length; i++) {
								g.drawString(storyLines[i], 88, storyY + i * 15,
										Graphics.TOP | Graphics.HCENTER);
							}
							g.setClip(0, 0, screenWidth, screenHeight);
							// Ends the story once the last line's top is above y 126.
							if (storyY + storyLines.length * 15 < 126) {
								storyActive = false;
							}
						} else if (!storyActive) {
							g.setColor(0x398208);
							g.fillRect(0, 0, screenWidth, screenHeight);
							// The figure walks right 3 pixels per frame, cycling frames 0, 2 and 0
							// of the right-facing set.
							if (animTick < 0) {
								g.drawImage(manFrames[3][1], playerAnimX, playerAnimY,
										Graphics.TOP | Graphics.LEFT);
							} else if (animTick < 1) {
								g.drawImage(manFrames[3][0], playerAnimX, playerAnimY,
										Graphics.TOP | Graphics.LEFT);
							} else if (animTick < 2) {
								g.drawImage(manFrames[3][2], playerAnimX, playerAnimY,
										Graphics.TOP | Graphics.LEFT);
							} else if (animTick < 3) {
								g.drawImage(manFrames[3][0], playerAnimX, playerAnimY,
										Graphics.TOP | Graphics.LEFT);
							}
							animTick++;
							if (animTick >= 3)
								animTick = 0;
							playerAnimX += 3;
							playerAnimY = 150;
							g.setColor(0x000000);
							g.setFont(Font.getFont(Font.FACE_SYSTEM,
									Font.STYLE_BOLD, Font.SIZE_SMALL));
							// No score is shown before the first stage.
							if (level > 1 && level < 9) {
								g.drawString("SCORE " + score, screenWidth / 2, 40,
										Graphics.BASELINE | Graphics.HCENTER);
							}
							g.setFont(Font.getFont(Font.FACE_SYSTEM,
									Font.STYLE_PLAIN, Font.SIZE_SMALL));
							g.drawString("Press Fire to", screenWidth / 2,
									screenHeight / 2, Graphics.BASELINE
									| Graphics.HCENTER);
							g.drawString("Proceed to Stage " + level + "",
									screenWidth / 2, screenHeight / 2 + 20,
									Graphics.BASELINE | Graphics.HCENTER);
						}
					}

				} else if (mode == 1 || mode == 2) { // chase mode after levels 3 and 6
					// Chase rounds draw a 5 by 5 grid of background tiles before the enemies.
					for (int x = 0; x < 5; x++) {
						for (int y = 0; y < 5; y++) {
							g.drawImage(tileImage, x * tileImage.getWidth(), y
									* tileImage.getHeight(), Graphics.TOP
									| Graphics.LEFT);
						}
					}
					// The timer label disappears once timeLeft goes negative.
					if (timeLeft >= 0) {
						g.setColor(0x000000);
						g.drawImage(topBar, 0, 0, Graphics.TOP | Graphics.LEFT);
						g.drawImage(topBar, 35, 0, Graphics.TOP | Graphics.LEFT);
						g.drawString("TIME:  " + timeLeft, 3, 5,
								Graphics.TOP | Graphics.LEFT);
					}

					if (frameCounter % 4 == 0 || frameCounter % 4 == 1) {
						shadowOffset = 0;
					} else if (frameCounter % 4 == 2 || frameCounter % 4 == 3) {
						shadowOffset = 0;
					}
					// First group, indices 0 to enemyCount - 1, drawn with the guard sprites and
					// counted as busted when caught.
					for (int i = 0; i < enemyCount; i++) {
						// Math.abs of nextInt() % 15 is 0 roughly once in 15 frames, when the
						// enemy picks a new direction from 0 to 7.
						if (Math.abs(levelRandom.nextInt() % 15) == 0) {
							enemyDirs[i] = Math.abs(levelRandom.nextInt() % 8);
						}
						// Enemy Movements
						if (enemyDirs[i] <= 0 && enemyX[i] < screenWidth - 20) {
							enemyX[i] += enemySpeed;
							enemyDirs[i] = 0;
							// lastDirection is shared by all enemies and only picks the sprite
							// set: 0 and 1 for horizontal moves, 2 for moves with a downward part,
							// 3 for moves with an upward part.
							lastDirection = 0;
						} else if (enemyDirs[i] <= 1 && enemyX[i] > 20) {
							enemyX[i] -= enemySpeed;
							enemyDirs[i] = 1;
							lastDirection = 1;
						} else if (enemyDirs[i] <= 2
								&& enemyY[i] < screenHeight - 20) {
							enemyY[i] += enemySpeed;
							enemyDirs[i] = 2;
							lastDirection = 2;
						} else if (enemyDirs[i] <= 3 && enemyY[i] > 20) {
							enemyY[i] -= enemySpeed;
							enemyDirs[i] = 3;
							lastDirection = 3;
						} else if (enemyDirs[i] <= 4 && enemyY[i] > 20
								&& enemyX[i] < screenWidth - 20) {
							enemyX[i] += enemySpeed;
							enemyY[i] -= enemySpeed;
							enemyDirs[i] = 4;
							lastDirection = 3;
						} else if (enemyDirs[i] <= 5
								&& enemyY[i] < screenHeight - 20
								&& enemyX[i] < screenWidth - 20) {
							enemyX[i] += enemySpeed;
							enemyY[i] += enemySpeed;
							enemyDirs[i] = 5;
							lastDirection = 2;
						} else if (enemyDirs[i] <= 6 && enemyY[i] > 20
								&& enemyX[i] > 20) {
							enemyX[i] -= enemySpeed;
							enemyY[i] -= enemySpeed;
							enemyDirs[i] = 6;
							lastDirection = 3;
						} else if (enemyDirs[i] <= 7
								&& enemyY[i] < screenHeight - 20 && enemyX[i] > 20) {
							enemyX[i] -= enemySpeed;
							enemyY[i] += enemySpeed;
							enemyDirs[i] = 7;
							lastDirection = 2;
						}
						if (mode == 1 || mode == 2) {
							if (lastDirection == 0) {
								// frameIndex is also shared and advances once per enemy, so
								// neighbouring enemies show different frames of the three-frame
								// cycle.
								if (frameIndex < 2) {
									g.drawImage(guardUp, enemyX[i], enemyY[i]
											+ shadowOffset, Graphics.HCENTER
											| Graphics.VCENTER);
								} else if (frameIndex < 4) {
									g.drawImage(guardSide3, enemyX[i], enemyY[i]
											+ shadowOffset, Graphics.HCENTER
											| Graphics.VCENTER);
								} else if (frameIndex < 6) {
									g.drawImage(guardSide1, enemyX[i], enemyY[i]
											+ shadowOffset, Graphics.HCENTER
											| Graphics.VCENTER);
								}
							} else if (lastDirection == 1) {
								if (frameIndex < 2) {
									g.drawImage(guardDown1, enemyX[i], enemyY[i]
											+ shadowOffset, Graphics.HCENTER
											| Graphics.VCENTER);
								} else if (frameIndex < 4) {
									g.drawImage(guardSide4, enemyX[i], enemyY[i]
											+ shadowOffset, Graphics.HCENTER
											| Graphics.VCENTER);
								} else if (frameIndex < 6) {
									g.drawImage(guardDown2, enemyX[i], enemyY[i]
											+ shadowOffset, Graphics.HCENTER
											| Graphics.VCENTER);
								}
							} else if (lastDirection == 2) {
								if (frameIndex < 2) {
									g.drawImage(guardSide2, enemyX[i], enemyY[i]
											+ shadowOffset, Graphics.HCENTER
											| Graphics.VCENTER);
								} else if (frameIndex < 4) {
									g.drawImage(guardRight1, enemyX[i],
											enemyY[i] + shadowOffset,
											Graphics.HCENTER | Graphics.VCENTER);
								} else if (frameIndex < 6) {
									g.drawImage(guardRight2, enemyX[i],
											enemyY[i] + shadowOffset,
											Graphics.HCENTER | Graphics.VCENTER);
								}
							} else if (lastDirection == 3) {
								if (frameIndex < 2) {
									g.drawImage(guardLeft1, enemyX[i], enemyY[i]
											+ shadowOffset, Graphics.HCENTER
											| Graphics.VCENTER);
								} else if (frameIndex < 4) {
									g.drawImage(guardLeft2, enemyX[i], enemyY[i]
											+ shadowOffset, Graphics.HCENTER
											| Graphics.VCENTER);
								} else if (frameIndex < 6) {
									g.drawImage(guardLeft3, enemyX[i], enemyY[i]
											+ shadowOffset, Graphics.HCENTER
											| Graphics.VCENTER);
								}
							}
							frameIndex++;
							if (frameIndex >= 6) {
								frameIndex = 0;
							}
						}
					}
					// Second group, indices enemyCount to 19, drawn with the soldier sprites and
					// counted as arrested when caught; movement is the same.
					for (int i = enemyCount; i < 20; i++) {
						if (Math.abs(levelRandom.nextInt() % 15) == 0) {
							enemyDirs[i] = Math.abs(levelRandom.nextInt() % 8);
						}
						// Enemy Movements
						if (enemyDirs[i] <= 0 && enemyX[i] < screenWidth - 20) {
							enemyX[i] += enemySpeed;
							enemyDirs[i] = 0;
							lastDirection = 0;
						} else if (enemyDirs[i] <= 1 && enemyX[i] > 20) {
							enemyX[i] -= enemySpeed;
							enemyDirs[i] = 1;
							lastDirection = 1;
						} else if (enemyDirs[i] <= 2
								&& enemyY[i] < screenHeight - 20) {
							enemyY[i] += enemySpeed;
							enemyDirs[i] = 2;
							lastDirection = 2;
						} else if (enemyDirs[i] <= 3 && enemyY[i] > 20) {
							enemyY[i] -= enemySpeed;
							enemyDirs[i] = 3;
							lastDirection = 3;
						} else if (enemyDirs[i] <= 4 && enemyY[i] > 20
								&& enemyX[i] < screenWidth - 20) {
							enemyX[i] += enemySpeed;
							enemyY[i] -= enemySpeed;
							enemyDirs[i] = 4;
							lastDirection = 3;
						} else if (enemyDirs[i] <= 5
								&& enemyY[i] < screenHeight - 20
								&& enemyX[i] < screenWidth - 20) {
							enemyX[i] += enemySpeed;
							enemyY[i] += enemySpeed;
							enemyDirs[i] = 5;
							lastDirection = 2;
						} else if (enemyDirs[i] <= 6 && enemyY[i] > 20
								&& enemyX[i] > 20) {
							enemyX[i] -= enemySpeed;
							enemyY[i] -= enemySpeed;
							enemyDirs[i] = 6;
							lastDirection = 3;
						} else if (enemyDirs[i] <= 7
								&& enemyY[i] < screenHeight - 20 && enemyX[i] > 20) {
							enemyX[i] -= enemySpeed;
							enemyY[i] += enemySpeed;
							enemyDirs[i] = 7;
							lastDirection = 2;
						}
						if (mode == 1 || mode == 2) {
							if (lastDirection == 0) {
								// Horizontal soldier sprites alternate on frame parity; the
								// vertical ones use the shared frameIndex.
								if (frameCounter % 2 == 0) {
									g.drawImage(soldierUp1, enemyX[i], enemyY[i]
											+ shadowOffset, Graphics.HCENTER
											| Graphics.VCENTER);
								} else {
									g.drawImage(soldierUp2, enemyX[i], enemyY[i]
											+ shadowOffset, Graphics.HCENTER
											| Graphics.VCENTER);
								}
							} else if (lastDirection == 1) {
								if (frameCounter % 2 == 0) {
									g.drawImage(soldierDown1, enemyX[i],
											enemyY[i] + shadowOffset,
											Graphics.HCENTER | Graphics.VCENTER);
								} else {
									g.drawImage(soldierDown2, enemyX[i],
											enemyY[i] + shadowOffset,
											Graphics.HCENTER | Graphics.VCENTER);
								}
							} else if (lastDirection == 2) {
								if (frameIndex < 2) {
									g.drawImage(soldierSide1, enemyX[i],
											enemyY[i] + shadowOffset,
											Graphics.HCENTER | Graphics.VCENTER);
								} else if (frameIndex < 4) {
									g.drawImage(soldierSide2, enemyX[i],
											enemyY[i] + shadowOffset,
											Graphics.HCENTER | Graphics.VCENTER);
								} else if (frameIndex < 6) {
									g.drawImage(soldierSide3, enemyX[i],
											enemyY[i] + shadowOffset,
											Graphics.HCENTER | Graphics.VCENTER);
								}
							} else if (lastDirection == 3) {
								if (frameIndex < 2) {
									g.drawImage(soldierFront1, enemyX[i],
											enemyY[i] + shadowOffset,
											Graphics.HCENTER | Graphics.VCENTER);
								} else if (frameIndex < 4) {
									g.drawImage(soldierFront2, enemyX[i],
											enemyY[i] + shadowOffset,
											Graphics.HCENTER | Graphics.VCENTER);
								} else if (frameIndex < 6) {
									g.drawImage(soldierFront3, enemyX[i],
											enemyY[i] + shadowOffset,
											Graphics.HCENTER | Graphics.VCENTER);
								}
							}
							frameIndex++;
							if (frameIndex >= 6) {
								frameIndex = 0;
							}
						}
					}
					// Chase movement keeps a 5-pixel margin; at a margin moving becomes 1 and the
					// standing pose is drawn.
					if (direction == 0) {
						if (playerY < screenHeight
								- manFrames[3][0].getHeight() - 5) {
							playerY += moveSpeed;
							moving = 0;
						} else {
							moving = 1;
						}
					} else if (direction == 1) {
						if (playerX > 5) {
							playerX -= moveSpeed;
							moving = 0;
						} else {
							moving = 1;
						}
					} else if (direction == 2) {
						if (playerY > 5) {
							moving = 0;
							playerY -= moveSpeed;
						} else {
							moving = 1;
						}
					} else if (direction == 3) {
						if (playerX < screenWidth
								- manFrames[3][0].getWidth() - 5) {
							playerX += moveSpeed;
							moving = 0;
						} else {
							moving = 1;
						}
					}
					// Speeds above 4 switch to the one-tick cycle only while animTick is below 4,
					// which is inside that shorter cycle's range.
					if (moveSpeed <= 4) {
						animStep = 2;
					} else if (moveSpeed >= 5) {
						if (animTick < 4) {
							animStep = 1;
						}
					}
					g.setColor(0x224005);
					// Dark oval shadow under the player's feet, drawn before the sprite.
					g.fillArc(playerX, playerY + 24, 15, 6, 0, 360);
					if (moving == 0) {
						// With animStep 2 the cycle is 8 ticks: frame 1 for ticks 0 and 1, frame 0
						// for 2 and 3, frame 2 for 4 and 5, frame 0 for 6 and 7.
						if (animTick < animStep) {
							g.drawImage(manFrames[direction][1], playerX,
									playerY, Graphics.TOP | Graphics.LEFT);
						} else if (animTick < animStep * 2) {
							g.drawImage(manFrames[direction][0], playerX,
									playerY, Graphics.TOP | Graphics.LEFT);
						} else if (animTick < animStep * 3) {
							g.drawImage(manFrames[direction][2], playerX,
									playerY, Graphics.TOP | Graphics.LEFT);
						} else if (animTick < animStep * 4) {
							g.drawImage(manFrames[direction][0], playerX,
									playerY, Graphics.TOP | Graphics.LEFT);
						}
						animTick++;
						if (animTick >= animStep * 4) {
							animTick = 0;
						}
					} else if (moving == 1) {
						g.drawImage(manFrames[direction][0], playerX, playerY,
								Graphics.TOP | Graphics.LEFT);
					}

					// The player body box (x, y + 10, 16 by 19) is tested against each enemy box
					// centred on its position (17 by 28); a caught enemy is parked far off-screen
					// so it cannot be caught again.
					for (int i = 0; i < enemyCount; i++) {
						if (collides(g, playerX, playerY + 10, 16, 19,
								enemyX[i] - 8, enemyY[i] - 14, 17, 28)) {
							enemyX[i] = -30000;
							enemyY[i] = -30000;
							hitCount++;
							// After 20 catches every slot returns to the start point and the group
							// split is redrawn: 4 to 11 after a first-group catch, 8 to 15 after a
							// second-group catch.
							if (hitCount >= 20) {
								for (int j = 0; j < 20; j++) {
									enemyX[j] = 88;
									enemyY[j] = 104;
								}
								hitCount = 0;
								enemyCount = 4 + Math.abs(random.nextInt() % 8);
							}
							// Each catch is worth 5 points.
							score += 5;
							bustedCount += 1;
						}
					}
					for (int i = enemyCount; i < 20; i++) {
						if (collides(g, playerX, playerY + 10, 16, 19,
								enemyX[i] - 8, enemyY[i] - 14, 17, 28)) {
							enemyX[i] = -30000;
							enemyY[i] = -30000;
							hitCount++;
							if (hitCount >= 20) {
								for (int j = 0; j < 20; j++) {
									enemyX[j] = 88;
									enemyY[j] = 104;
								}
								hitCount = 0;
								enemyCount = 8 + Math.abs(random.nextInt() % 8);
							}
							score += 5;
							arrestedCount += 1;
						}
					}

					// Counts down once every fourth frame while above -10. At exactly 0 all
					// movement stops, and at -10 or below the summary covers the field until FIRE
					// leaves the round.
					if (frameCounter % 4 == 0 && timeLeft > -10) {
						timeLeft--;
					} else if (timeLeft == 0) {
						enemySpeed = 0;
						moveSpeed = 0;
					} else if (timeLeft <= -10) {
						g.setColor(0x398208);
						g.fillRect(0, 0, screenWidth, screenHeight);
						g.setColor(0);
						g.setFont(Font.getFont(Font.FACE_SYSTEM,
								Font.STYLE_BOLD, Font.SIZE_SMALL));
						g.drawString("Illegal Immigrants ", screenWidth / 2, 20,
								Graphics.TOP | Graphics.HCENTER);
						g.drawString("Busted: " + bustedCount, screenWidth / 2,
								36, Graphics.TOP | Graphics.HCENTER);
						g.drawImage(guardUp, 10, 20, Graphics.TOP
								| Graphics.LEFT);
						g.drawString("Drug Traffickers ", screenWidth / 2, 60,
								Graphics.TOP | Graphics.HCENTER);
						g.drawString("arrested: " + arrestedCount,
								screenWidth / 2, 76, Graphics.TOP
								| Graphics.HCENTER);
						g.drawImage(soldierDown1, screenWidth - 14, 60,
								Graphics.TOP | Graphics.RIGHT);
						g.setFont(Font.getFont(Font.FACE_SYSTEM,
								Font.STYLE_BOLD, Font.SIZE_MEDIUM));
						g.drawString("SCORE " + score, screenWidth / 2, 120,
								Graphics.BASELINE | Graphics.HCENTER);
						g.setFont(Font.getFont(Font.FACE_SYSTEM,
								Font.STYLE_BOLD, Font.SIZE_SMALL));
						g.drawString("Press Fire to", screenWidth / 2, 160,
								Graphics.BASELINE | Graphics.HCENTER);
						g.drawString("Proceed to Stage " + level + "", screenWidth / 2,
								180, Graphics.BASELINE | Graphics.HCENTER);
					}
					// During the nine ticks after time runs out, the quip shown depends on which
					// group was caught more often.
					if (timeLeft < 0 && timeLeft > -10) {
						if (bustedCount > arrestedCount) {
							g.setColor(0x0000FF);
							g.fillRect(5, 142, screenWidth - 10, 51);
							g.setColor(0xFFFFFF);
							g.drawString("Got myself a lot of illegals,",
									screenWidth / 2, 145, Graphics.TOP
									| Graphics.HCENTER);
							g.drawString("maybe cousin", screenWidth / 2, 160,
									Graphics.TOP | Graphics.HCENTER);
							g.drawString("George can get them a job.",
									screenWidth / 2, 175, Graphics.TOP
									| Graphics.HCENTER);
						} else {
							g.setColor(0x0000FF);
							g.fillRect(20, 157, screenWidth - 40, 36);
							g.setColor(0xFFFFFF);
							g.drawString("Another blow to the", screenWidth / 2,
									160, Graphics.TOP | Graphics.HCENTER);
							g.drawString("axis of evil.", screenWidth / 2, 175,
									Graphics.TOP | Graphics.HCENTER);
						}
					}

				} else if (mode == 0) {
					// One-time field setup when levels 4 and 7 begin after their chase rounds: new
					// path, start point, wreck positions and freshly built choppers; level 4 also
					// clears the chase tallies.
					if (mode == 0 && level == 4 && !extraSpawned) {
						bustedCount = 0;
						arrestedCount = 0;
						currentPath = levelPathD;
						playerX = 46;
						playerY = 110;
						chopperAX = 50;
						chopperAY = 54;
						moveSpeed = 3;
						extraSpawned = true;
						firstChopper = new ChopperStrike(BattleApple.this, -83, chopperAY - 70, 1, 50);
						secondChopper = new ChopperStrike(BattleApple.this, -58, 56, 1, 77);
					} else if (mode == 0 && level == 7 && !extraSpawned) {
						currentPath = levelPathG;
						playerX = 46;
						playerY = 110;
						chopperAX = 50;
						chopperAY = 54;
						shotSpeed = 8;
						moveSpeed = 3;
						extraSpawned = true;
						firstChopper = new ChopperStrike(BattleApple.this, -83, chopperAY - 70, 1, 50);
						secondChopper = new ChopperStrike(BattleApple.this, -58, 56, 1, 77);
					}
					// Field stages use the same tiled background as the chase rounds.
					for (int x = 0; x < 5; x++) {
						for (int y = 0; y < 5; y++) {
							g.drawImage(tileImage, x * tileImage.getWidth(), y
									* tileImage.getHeight(), Graphics.TOP
									| Graphics.LEFT);
						}
					}
					// Background tree behind everything: a corner tree on level 1 and the top edge
					// tree on levels 2, 3, 4, 6 and 7.
					if (level == 1) {
						g.drawImage(treeShadow, cornerTrees[0][0] + 4,
								cornerTrees[0][1] + 36, Graphics.TOP
								| Graphics.LEFT);
						g.drawImage(tree2, cornerTrees[0][0] + 18,
								cornerTrees[0][1] + 33, Graphics.TOP
								| Graphics.LEFT);
						g.drawImage(tree1, cornerTrees[0][0], cornerTrees[0][1],
								Graphics.TOP | Graphics.LEFT);
					} else if (level == 2 || level == 3 || level == 6
							|| level == 4 || level == 7) {
						g.drawImage(treeShadow, edgeTrees[0][0] + 4,
								edgeTrees[0][1] + 36, Graphics.TOP
								| Graphics.LEFT);
						g.drawImage(tree2, edgeTrees[0][0] + 18,
								edgeTrees[0][1] + 33, Graphics.TOP
								| Graphics.LEFT);
						g.drawImage(tree1, edgeTrees[0][0], edgeTrees[0][1],
								Graphics.TOP | Graphics.LEFT);
					}
					// Stones are scenery only; no collision test uses them.
					g.drawImage(stoneImage, 99, 57, Graphics.TOP | Graphics.LEFT);
					g.drawImage(stoneImage, 47, 149, Graphics.TOP
							| Graphics.LEFT);
					// The top soldier walks along y 2 between x 20 and screenWidth - 40 at 4
					// pixels per frame; while stunned it stands still in its current pose.
					if (!hitCooldownA) {
						if (topSoldierState == 1) {
							if (frameCounter % 2 == 0) {
								g.drawImage(soldierUp1, topSoldierX, 2, Graphics.TOP
										| Graphics.LEFT);
							} else {
								g.drawImage(soldierUp2, topSoldierX, 2, Graphics.TOP
										| Graphics.LEFT);
							}
						} else if (topSoldierState == 2) {
							if (frameCounter % 2 == 0) {
								g.drawImage(soldierDown1, topSoldierX, 2, Graphics.TOP
										| Graphics.LEFT);
							} else {
								g.drawImage(soldierDown2, topSoldierX, 2, Graphics.TOP
										| Graphics.LEFT);
							}
						} else if (topSoldierState == 3) {
							g.drawImage(soldierSide1, topSoldierX, 2, Graphics.TOP
									| Graphics.LEFT);
						}
						// Turning happens at the limits, so a soldier leaving its firing pose near
						// an edge is sent back into the field.
						if (topSoldierX <= 20) {
							topSoldierState = 1;
						} else if (topSoldierX >= screenWidth - 40) {
							topSoldierState = 2;
						}
						if (topSoldierState == 1) {
							topSoldierX += 4;
						} else if (topSoldierState == 2) {
							topSoldierX -= 4;
						}
					} else if (topSoldierState == 1) {
						g.drawImage(soldierUp1, topSoldierX, 2, Graphics.TOP
								| Graphics.LEFT);
					} else if (topSoldierState == 2) {
						g.drawImage(soldierDown1, topSoldierX, 2, Graphics.TOP
								| Graphics.LEFT);
					} else if (topSoldierState == 3) {
						g.drawImage(soldierSide1, topSoldierX, 2, Graphics.TOP
								| Graphics.LEFT);
					}
					// The top fence row is drawn before the player, so the player always passes in
					// front of it.
					for (int i = 0; i < fencePosA.length; i++) {
						g.drawImage(fenceImage1, fencePosA[i][0],
								fencePosA[i][1], Graphics.TOP | Graphics.LEFT);
					}

					// Field movement only while not hurt. The bounds are tighter than in the chase
					// so the player stays inside the fences and clear of the side guards.
					if (hurtState == 0) {
						if (direction == 0) {
							if (playerY <= screenHeight
									- manFrames[3][0].getHeight() - 20) {
								playerY += moveSpeed;
								moving = 0;
							} else {
								moving = 1;
							}
						} else if (direction == 1) {
							if (playerX >= 30) {
								playerX -= moveSpeed;
								moving = 0;
							} else {
								moving = 1;
							}
						} else if (direction == 2) {
							if (playerY >= manFrames[3][0].getHeight() - 10) {
								moving = 0;
								playerY -= moveSpeed;
							} else {
								moving = 1;
							}
						} else if (direction == 3) {
							if (playerX <= screenWidth
									- manFrames[3][0].getWidth()
									- guardUp.getWidth() - 15) {
								playerX += moveSpeed;
								moving = 0;
							} else {
								moving = 1;
							}
						}
					}
					// obstacles push the player back one step
					if ((level == 2 || level == 4 || level == 7)
							&& collides(g, chopperAX, chopperAY, 39, 28, playerX,
									playerY + 20, 16, 9)) {
						if (direction == 0) {
							playerY -= moveSpeed;
						} else if (direction == 1) {
							playerX += moveSpeed;
						} else if (direction == 2) {
							playerY += moveSpeed;
						} else if (direction == 3) {
							playerX -= moveSpeed;
						}
						moving = 1;
					}
					if ((level == 4 || level == 7)
							&& collides(g, chopperBX, chopperBY, 39, 28,
									playerX, playerY + 20, 16, 9)) {
						if (direction == 0) {
							playerY -= moveSpeed;
						} else if (direction == 1) {
							playerX += moveSpeed;
						} else if (direction == 2) {
							playerY += moveSpeed;
						} else if (direction == 3) {
							playerX -= moveSpeed;
						}
						moving = 1;
					}
					// Levels 3 and 6: horizontal fences from obstaclesA (38 by 8 at +7), another
					// at (86, 96) and two 8 by 30 posts at x 83 and x 117.
					if (level == 3 || level == 6) {
						for (int i = 0; i < obstaclesA.length; i++) {
							if (collides(g, obstaclesA[i][0],
									obstaclesA[i][1] + 7, 38, 8, playerX,
									playerY + 20, 16, 9)) {
								if (direction == 0) {
									playerY -= moveSpeed;
								} else if (direction == 1) {
									playerX += moveSpeed;
								} else if (direction == 2) {
									playerY += moveSpeed;
								} else if (direction == 3) {
									playerX -= moveSpeed;
								}
								moving = 1;
							}
						}
						if (collides(g, 86, 96, 38, 8, playerX, playerY + 20,
								16, 9)) {
							if (direction == 0) {
								playerY -= moveSpeed;
							} else if (direction == 1) {
								playerX += moveSpeed;
							} else if (direction == 2) {
								playerY += moveSpeed;
							} else if (direction == 3) {
								playerX -= moveSpeed;
							}
							moving = 1;
						}
						if (collides(g, 83, 73, 8, 30, playerX, playerY + 20,
								16, 9)
								|| collides(g, 117, 73, 8, 30, playerX,
										playerY + 20, 16, 9)) {
							if (direction == 0) {
								playerY -= moveSpeed;
							} else if (direction == 1) {
								playerX += moveSpeed;
							} else if (direction == 2) {
								playerY += moveSpeed;
							} else if (direction == 3) {
								playerX -= moveSpeed;
							}
							moving = 1;
						}
					} else if (level == 4 || level == 7) {
						// Levels 4 and 7 block on the three obstaclesC fences in addition to the
						// two wrecks.
						for (int i = 0; i < obstaclesC.length; i++) {
							if (collides(g, obstaclesC[i][0],
									obstaclesC[i][1] + 7, 38, 8, playerX,
									playerY + 20, 16, 9)) {
								if (direction == 0) {
									playerY -= moveSpeed;
								} else if (direction == 1) {
									playerX += moveSpeed;
								} else if (direction == 2) {
									playerY += moveSpeed;
								} else if (direction == 3) {
									playerX -= moveSpeed;
								}
								moving = 1;
							}
						}
					} else if (level == 5 || level == 8) {
						// Levels 5 and 8: obstaclesD fences, 33 by 8, plus five narrow posts
						// tested in one combined condition.
						for (int i = 0; i < obstaclesD.length; i++) {
							if (collides(g, obstaclesD[i][0],
									obstaclesD[i][1] + 7, 33, 8, playerX,
									playerY + 20, 16, 9)) {
								if (direction == 0) {
									playerY -= moveSpeed;
								} else if (direction == 1) {
									playerX += moveSpeed;
								} else if (direction == 2) {
									playerY += moveSpeed;
								} else if (direction == 3) {
									playerX -= moveSpeed;
								}
								moving = 1;
							}
						}
						if (collides(g, 116, 65, 8, 23, playerX, playerY + 20,
								16, 9)
								|| collides(g, 84, 84, 8, 23, playerX,
										playerY + 20, 16, 9)
								|| collides(g, 84, 95, 8, 30, playerX,
										playerY + 20, 16, 9)
								|| collides(g, 84, 114, 8, 30, playerX,
										playerY + 20, 16, 9)
								|| collides(g, playerX, playerY + 20, 16, 9,
										53, 138, 8, 22)) {
							if (direction == 0) {
								playerY -= moveSpeed;
							} else if (direction == 1) {
								playerX += moveSpeed;
							} else if (direction == 2) {
								playerY += moveSpeed;
							} else if (direction == 3) {
								playerX -= moveSpeed;
							}
							moving = 1;
						}
					}
					// scenery behind the player
					if (firstChopper.wreckBurning) {
						if ((level == 2 && playerY + 29 > 104)
								|| ((level == 4 || level == 7) && playerY + 29 > 82)) {
							if (frameCounter % 2 == 0)
								g.drawImage(fireImage1, chopperAX, chopperAY,
										Graphics.TOP | Graphics.LEFT);
							else if (frameCounter % 2 == 1)
								g.drawImage(fireImage2, chopperAX, chopperAY,
										Graphics.TOP | Graphics.LEFT);
						}
						if ((level == 4 || level == 7)
								&& playerY + 29 > chopperBY + 14) {
							if (frameCounter % 2 == 0)
								g.drawImage(fireImage1, chopperBX, chopperBY,
										Graphics.TOP | Graphics.LEFT);
							else if (frameCounter % 2 == 1)
								g.drawImage(fireImage2, chopperBX, chopperBY,
										Graphics.TOP | Graphics.LEFT);
						}
					}
					// Each fence piece is drawn here if the player's feet are below its base, and
					// again after the player if they are not; for example, the pieces at y 137
					// switch sides when playerY + 29 crosses 152.
					if (level == 3 || level == 6) {
						if (playerY + 29 > 152) {
							g.drawImage(fenceImage1, 83, 137, Graphics.TOP
									| Graphics.LEFT);
							g.drawImage(fenceImage1, 115, 137, Graphics.TOP
									| Graphics.LEFT);
						}
						if (playerY + 29 > 73) {
							g.drawImage(fenceImage1, 54, 55,
									Graphics.TOP | Graphics.LEFT);
							g.drawImage(fenceImage1, 119, 57, Graphics.TOP
									| Graphics.LEFT);
						}
						for (int i = 0; i < obstaclesB.length; i++) {
							g.drawImage(fenceImage2, obstaclesB[i][0],
									obstaclesB[i][1], Graphics.TOP
									| Graphics.LEFT);
						}
						if (playerY + 29 > 103) {
							g.drawImage(fenceImage1, 86, 89, Graphics.TOP
									| Graphics.LEFT);
						}
					} else if ((level == 4 || level == 7) && playerY + 29 > 108) {
						for (int i = 0; i < obstaclesC.length; i++) {
							g.drawImage(fenceImage1, obstaclesC[i][0],
									obstaclesC[i][1], Graphics.TOP
									| Graphics.LEFT);
						}
					}
					if (level == 5 || level == 8) {
						if (playerY + 29 > 73) {
							g.drawImage(fenceImage1, 120, 58, Graphics.TOP
									| Graphics.LEFT);
						}
						g.drawImage(fenceImage2, 116, 58, Graphics.TOP
								| Graphics.LEFT);
						if (playerY + 29 > 93) {
							g.drawImage(fenceImage1, 89, 78, Graphics.TOP
									| Graphics.LEFT);
						}
						g.drawImage(fenceImage2, 84, 77, Graphics.TOP
								| Graphics.LEFT);
						g.drawImage(fenceImage2, 84, 95, Graphics.TOP
								| Graphics.LEFT);
						g.drawImage(fenceImage2, 84, 114, Graphics.TOP
								| Graphics.LEFT);
						if (playerY + 29 > 143) {
							g.drawImage(fenceImage1, 57, 130, Graphics.TOP
									| Graphics.LEFT);
						}
						g.drawImage(fenceImage2, 53, 130, Graphics.TOP
								| Graphics.LEFT);
					}
					// Side fence columns are drawn before the player.
					for (int i = 0; i < fencePosC.length; i++) {
						g.drawImage(fenceImage2, fencePosC[i][0],
								fencePosC[i][1], Graphics.TOP | Graphics.LEFT);
					}
					// Bush look by remaining lives: 3 intact with shadow, 2 smoking, 1 burning, 0
					// not drawn because its position was moved off-screen.
					for (loopIndex = 0; loopIndex < currentPath.length; loopIndex++) {
						if (appleLives[loopIndex] == 1) {
							if (frameCounter % 2 == 0)
								g.drawImage(appleFire1, currentPath[loopIndex][0],
										currentPath[loopIndex][1] + shadowOffset,
										Graphics.TOP | Graphics.LEFT);
							else
								g.drawImage(appleFire2, currentPath[loopIndex][0],
										currentPath[loopIndex][1] + shadowOffset,
										Graphics.TOP | Graphics.LEFT);
						}
						if (appleLives[loopIndex] == 2) {
							g.drawImage(appleImage, currentPath[loopIndex][0],
									currentPath[loopIndex][1] + shadowOffset,
									Graphics.TOP | Graphics.LEFT);
							if (frameCounter % 2 == 0)
								g.drawImage(appleSmoke1, currentPath[loopIndex][0],
										currentPath[loopIndex][1] + shadowOffset - 3,
										Graphics.TOP | Graphics.LEFT);
							else
								g.drawImage(appleSmoke2, currentPath[loopIndex][0],
										currentPath[loopIndex][1] + shadowOffset - 3,
										Graphics.TOP | Graphics.LEFT);
						}
						if (appleLives[loopIndex] == 3) {
							g.drawImage(ashImage, currentPath[loopIndex][0] + 2,
									currentPath[loopIndex][1] + 8, Graphics.TOP
									| Graphics.LEFT);
							g.drawImage(appleImage, currentPath[loopIndex][0],
									currentPath[loopIndex][1] + shadowOffset,
									Graphics.TOP | Graphics.LEFT);
						}
					}
					// Burn cycle: touching a bush starts its timer, at tick 5 it loses a life, and
					// at tick 20 the cycle resets so another touch can start the next one.
					// Standing on a bush therefore takes three cycles of 20 frames, and the third
					// cycle removes it for 10 points.
					for (loopIndex = 0; loopIndex < currentPath.length; loopIndex++) {
						if (appleCollected[loopIndex] == 0
								&& collides(g, playerX, playerY + 10, 16, 19,
										currentPath[loopIndex][0],
										currentPath[loopIndex][1] + shadowOffset,
										appleImage.getWidth(),
										appleImage.getHeight())) {
							appleCollected[loopIndex] = 1;
						}
						if (appleCollected[loopIndex] == 1) {
							appleTimer[loopIndex]++;
							if (appleTimer[loopIndex] == 5)
								appleLives[loopIndex] -= 1;
						}
						if (appleTimer[loopIndex] >= 20) {
							appleCollected[loopIndex] = 0;
							appleTimer[loopIndex] = 0;
							if (appleLives[loopIndex] == 0) {
								// Writes into the level's own path array; loadProgress restores it
								// from the default copy.
								currentPath[loopIndex][0] = -20;
								currentPath[loopIndex][1] = -20;
								appleDone += 1;
								score += 10;
							}
						}
						// All bushes gone: the stage is marked done, pending enemy shots are
						// cleared and the story is skipped for the next intro.
						if (appleDone == currentPath.length) {
							levelDone = true;
							appleDone = 0;
							topShotActive = false;
							leftShotActive = false;
							bottomShotActive = false;
							rightShotActive = false;
							storyActive = false;
						}
					}
					if (levelDone) {
						pauseTimer++;
					}
					// Fifteen frames after the last bush (about 1.2 s) the next stage starts with
					// 100 bonus points, and levels 4 and 7 first get the chase introduction.
					if (pauseTimer >= 15) {
						introPhase = 1;
						level++;
						levelDone = false;
						pauseTimer = 0;
						score += 100;
						if (level == 4 || level == 7) {
							showIntroMsg = true;
						}
						// Saves progress with the same delete, recreate and keep-the-higher-level
						// rule as the game-over screen, so a later session can select the new
						// stage.
						try {
							if (RecordStore.listRecordStores() != null) {
								RecordStore.deleteRecordStore("marijuanab1");
							}
							recordStore = RecordStore.openRecordStore(
									"marijuanab1", true);
							if (level > savedLevel && level < 9) {
								String saveString = Integer.toString(level);
								byte[] record = saveString.getBytes();
								recordStore.addRecord(record, 0, record.length);
								System.out.println("Level into RMS: Level change"
										+ level);
							} else if (level <= savedLevel && savedLevel < 9) {
								String saveString = Integer.toString(savedLevel);
								byte[] record = saveString.getBytes();
								recordStore.addRecord(record, 0, record.length);
								System.out
										.println("Curr Level into RMS:  Level change"
												+ savedLevel);
							}
							recordStore.closeRecordStore();
						} catch (RecordStoreException ex) {
							ex.printStackTrace();
						}
					}

					// Enemy shots hit on the player's shadow box (x, y + 24, 15 by 6); a hit
					// starts the health drain and the hurt timer, and the shooter goes back to
					// walking.
					if (hurtState == 0 && topShotActive
							&& collides(g, playerX, playerY + 24, 15, 6,
									topShotX, topShotY + 15, 1, 5)) {
						damageTaken = 0;
						hurtState = 1;
						// nextInt() % 2 is 0 for even values and 1 or -1 otherwise, so the
						// direction is roughly even.
						if (levelRandom.nextInt() % 2 == 0) {
							topSoldierState = 1;
						} else {
							topSoldierState = 2;
						}
						topShotActive = false;
						hitVisible = true;
					}
					if (hurtState == 0 && leftShotActive
							&& collides(g, playerX, playerY + 24, 15, 6,
									leftShotX, leftShotY + 14, 5, 1)) {
						damageTaken = 0;
						hurtState = 1;
						if (levelRandom.nextInt() % 2 == 0) {
							leftSoldierState = 1;
						} else {
							leftSoldierState = 2;
						}
						leftShotActive = false;
						hitVisible = true;
					}
					if (hurtState == 0 && bottomShotActive
							&& collides(g, playerX, playerY + 24, 15, 6,
									bottomShotX, bottomShotY + 15, 1, 5)) {
						damageTaken = 0;
						hurtState = 1;
						if (levelRandom.nextInt() % 2 == 0) {
							bottomSoldierState = 1;
						} else {
							bottomSoldierState = 2;
						}
						bottomShotActive = false;
						hitVisible = true;
					}
					if (hurtState == 0 && rightShotActive
							&& collides(g, playerX, playerY + 24, 15, 6,
									rightShotX, rightShotY + 14, 5, 1)) {
						damageTaken = 0;
						hurtState = 1;
						if (levelRandom.nextInt() % 2 == 0) {
							rightSoldierState = 1;
						} else {
							rightSoldierState = 2;
						}
						rightShotActive = false;
						hitVisible = true;
					}

					if (hurtState == 1) {
						hurtTimer++;
					}
					// The hurt spell lasts 10 frames while the player has health and 15 frames
					// when health has run out.
					if (hurtTimer > 10 && health > 0) {
						hurtState = 0;
						hurtTimer = 0;
					} else if (hurtTimer > 15 && health <= 0) {
						hurtState = 0;
						hurtTimer = 0;
					}
					// Runs every frame after a hit until damageTaken reaches 20; starting from 100
					// health, five hits reach 0.
					if (damageTaken < 20) {
						if (health > 0)
							health -= 2;
						damageTaken += 2;
					}
					// shots that pass behind the player
					if (topShotActive && topShotY + 20 <= playerY + 27) {
						g.drawImage(bulletImage, topShotX, topShotY, Graphics.TOP | Graphics.LEFT);
						g.setColor(0);
						g.drawLine(topShotX, topShotY + 15, topShotX, topShotY + 20);
						topShotY += shotSpeed;
						// Fifteen frames after firing, the soldier picks a walking direction
						// again.
						if (topShotTimer == 15) {
							if (levelRandom.nextInt() % 2 == 0) {
								topSoldierState = 1;
							} else {
								topSoldierState = 2;
							}
						}
						topShotTimer++;
						// Shots are recycled once they leave the 176 by 208 area.
						if (topShotY > 208) {
							topShotY = -20;
							topShotActive = false;
						}
					}
					if (leftShotActive && leftShotY + 14 <= playerY + 27) {
						graphics.drawImage(bulletImage, leftShotX, leftShotY, Graphics.TOP | Graphics.LEFT,
								DirectGraphics.ROTATE_90);
						g.setColor(0);
						g.drawLine(leftShotX, leftShotY + 14, leftShotX + 5, leftShotY + 14);
						leftShotX += shotSpeed;
						if (leftShotTimer == 15) {
							if (levelRandom.nextInt() % 2 == 0) {
								leftSoldierState = 1;
							} else {
								leftSoldierState = 2;
							}
						}
						leftShotTimer++;
						if (leftShotX > 176) {
							leftShotX = -20;
							leftShotActive = false;
						}
					}
					if (bottomShotActive && bottomShotX + 15 <= playerY + 27) {
						g.drawImage(bulletImage, bottomShotX, bottomShotY, Graphics.TOP | Graphics.LEFT);
						g.setColor(0);
						g.drawLine(bottomShotX, bottomShotY + 15, bottomShotX, bottomShotY + 20);
						bottomShotY -= shotSpeed;
						if (bottomShotTimer == 15) {
							if (levelRandom.nextInt() % 2 == 0) {
								bottomSoldierState = 1;
							} else {
								bottomSoldierState = 2;
							}
						}
						bottomShotTimer++;
						if (bottomShotY < 0) {
							bottomShotY = -20;
							bottomShotActive = false;
						}
					}
					if (rightShotActive && rightShotY + 14 <= playerY + 27) {
						graphics.drawImage(bulletImage, rightShotX, rightShotY, Graphics.TOP | Graphics.LEFT,
								DirectGraphics.ROTATE_90);
						g.setColor(0);
						g.drawLine(rightShotX, rightShotY + 14, rightShotX + 5, rightShotY + 14);
						rightShotX -= shotSpeed;
						if (rightShotTimer == 15) {
							if (levelRandom.nextInt() % 2 == 0) {
								rightSoldierState = 1;
							} else {
								rightSoldierState = 2;
							}
						}
						rightShotTimer++;
						if (rightShotX < 0) {
							rightShotX = -20;
							rightShotActive = false;
						}
					}
					// Same speed-to-cycle rule as in the chase rounds, applied before the field
					// sprite is drawn.
					if (moveSpeed <= 4) {
						animStep = 2;
					} else if (moveSpeed >= 5) {
						if (animTick < 4) {
							animStep = 1;
						}
					}
					// the player blinks while hurt
					if (!gunmanMode) {
						if (hurtTimer % 2 == 0 && health > 0) {
							g.setColor(0x224005);
							g.fillArc(playerX, playerY + 24, 15, 6, 0, 360);
							if (moving == 0) {
								if (animTick < animStep) {
									g.drawImage(manFrames[direction][1],
											playerX, playerY, Graphics.TOP
											| Graphics.LEFT);
								} else if (animTick < animStep * 2) {
									g.drawImage(manFrames[direction][0],
											playerX, playerY, Graphics.TOP
											| Graphics.LEFT);
								} else if (animTick < animStep * 3) {
									g.drawImage(manFrames[direction][2],
											playerX, playerY, Graphics.TOP
											| Graphics.LEFT);
								} else if (animTick < animStep * 4) {
									g.drawImage(manFrames[direction][0],
											playerX, playerY, Graphics.TOP
											| Graphics.LEFT);
								}
								animTick++;
								if (animTick >= animStep * 4) {
									animTick = 0;
								}
							} else if (moving == 1) {
								g.drawImage(manFrames[direction][0], playerX,
										playerY, Graphics.TOP
										| Graphics.LEFT);
							}
						}
					} else if (gunmanMode && health > 0 && hurtTimer % 2 == 0 && health > 0) {
						g.setColor(0x224005);
						g.fillArc(playerX, playerY + 24, 15, 6, 0, 360);
						if (moving == 0) {
							if (animTick < animStep) {
								g.drawImage(gunmanFrames[direction][1],
										playerX, playerY,
										Graphics.TOP | Graphics.LEFT);
							} else if (animTick < animStep * 2) {
								g.drawImage(gunmanFrames[direction][0],
										playerX, playerY,
										Graphics.TOP | Graphics.LEFT);
							} else if (animTick < animStep * 3) {
								g.drawImage(gunmanFrames[direction][2],
										playerX, playerY,
										Graphics.TOP | Graphics.LEFT);
							} else if (animTick < animStep * 4) {
								g.drawImage(gunmanFrames[direction][0],
										playerX, playerY,
										Graphics.TOP | Graphics.LEFT);
							}
							animTick++;
							if (animTick >= animStep * 4) {
								animTick = 0;
							}
						} else if (moving == 1) {
							g.drawImage(gunmanFrames[direction][0],
									playerX, playerY, Graphics.TOP
									| Graphics.LEFT);
						}
					}
					// scenery in front of the player
					if (firstChopper.wreckBurning) {
						if ((level == 2 && playerY + 29 <= 104)
								|| ((level == 4 || level == 7) && playerY + 29 <= 82)) {
							if (frameCounter % 2 == 0)
								g.drawImage(fireImage1, chopperAX, chopperAY,
										Graphics.TOP | Graphics.LEFT);
							else if (frameCounter % 2 == 1)
								g.drawImage(fireImage2, chopperAX, chopperAY,
										Graphics.TOP | Graphics.LEFT);
						}
						if ((level == 4 || level == 7)
								&& playerY + 29 <= chopperBY + 14) {
							if (frameCounter % 2 == 0)
								g.drawImage(fireImage1, chopperBX, chopperBY,
										Graphics.TOP | Graphics.LEFT);
							else if (frameCounter % 2 == 1)
								g.drawImage(fireImage2, chopperBX, chopperBY,
										Graphics.TOP | Graphics.LEFT);
						}
					}
					if (level == 3 || level == 6) {
						if (playerY + 29 <= 152) {
							g.drawImage(fenceImage1, 83, 137, Graphics.TOP
									| Graphics.LEFT);
							g.drawImage(fenceImage1, 115, 137, Graphics.TOP
									| Graphics.LEFT);
						}
						if (playerY + 29 <= 73) {
							g.drawImage(fenceImage1, 54, 55,
									Graphics.TOP | Graphics.LEFT);
							g.drawImage(fenceImage1, 119, 57, Graphics.TOP
									| Graphics.LEFT);
							for (int i = 0; i < obstaclesB.length; i++) {
								g.drawImage(fenceImage2, obstaclesB[i][0],
										obstaclesB[i][1], Graphics.TOP
										| Graphics.LEFT);
							}
						}
						if (playerY + 29 <= 103) {
							g.drawImage(fenceImage1, 86, 89, Graphics.TOP
									| Graphics.LEFT);
						}
					} else if ((level == 4 || level == 7) && playerY + 29 <= 108) {
						for (int i = 0; i < obstaclesC.length; i++) {
							g.drawImage(fenceImage1, obstaclesC[i][0],
									obstaclesC[i][1], Graphics.TOP
									| Graphics.LEFT);
						}
					} else if (level == 5 || level == 8) {
						if (playerY + 29 <= 73) {
							g.drawImage(fenceImage1, 120, 58, Graphics.TOP
									| Graphics.LEFT);
							g.drawImage(fenceImage2, 116, 58, Graphics.TOP
									| Graphics.LEFT);
						}
						if (playerY + 29 <= 93) {
							g.drawImage(fenceImage1, 89, 78, Graphics.TOP
									| Graphics.LEFT);
							g.drawImage(fenceImage2, 84, 77, Graphics.TOP
									| Graphics.LEFT);
							g.drawImage(fenceImage2, 84, 95, Graphics.TOP
									| Graphics.LEFT);
							g.drawImage(fenceImage2, 84, 114, Graphics.TOP
									| Graphics.LEFT);
						}
						if (playerY + 29 <= 143) {
							g.drawImage(fenceImage1, 57, 130, Graphics.TOP
									| Graphics.LEFT);
							g.drawImage(fenceImage2, 53, 130, Graphics.TOP
									| Graphics.LEFT);
						}
					}
					// The bottom fence row is drawn after the player, so the player always passes
					// behind it.
					for (int i = 0; i < fencePosB.length; i++) {
						g.drawImage(fenceImage1, fencePosB[i][0],
								fencePosB[i][1], Graphics.TOP | Graphics.LEFT);
					}
					// Side guards patrol vertically between y 20 and screenHeight - 40 at 4 pixels
					// per frame; they turn even while stunned but only move when not stunned.
					if (leftSoldierY <= 20) {
						leftSoldierState = 1;
					} else if (leftSoldierY >= screenHeight - 40) {
						leftSoldierState = 2;
					}
					if (!hitCooldownB) {
						if (leftSoldierState == 1) {
							leftSoldierY += 4;
						} else if (leftSoldierState == 2) {
							leftSoldierY -= 4;
						}
					}
					if (rightSoldierY <= 20) {
						rightSoldierState = 1;
					} else if (rightSoldierY >= screenHeight - 40) {
						rightSoldierState = 2;
					}
					if (!hitCooldownD) {
						if (rightSoldierState == 1) {
							rightSoldierY += 4;
						} else if (rightSoldierState == 2) {
							rightSoldierY -= 4;
						}
					}
					// The edge trees on each side are drawn behind a guard whose feet (y + 28) are
					// below the tree base (anchor y + 43) and in front otherwise. For example, the
					// left tree at y 85 switches when leftSoldierY passes 100.
					if (level == 2 || level == 3 || level == 6
							|| level == 4 || level == 7) {
						if (leftSoldierY + 28 > edgeTrees[1][1] + 33 + 10) {
							g.drawImage(treeShadow, edgeTrees[1][0] + 4,
									edgeTrees[1][1] + 36, Graphics.TOP
									| Graphics.LEFT);
							g.drawImage(tree2, edgeTrees[1][0] + 18,
									edgeTrees[1][1] + 33, Graphics.TOP
									| Graphics.LEFT);
							g.drawImage(tree1, edgeTrees[1][0],
									edgeTrees[1][1], Graphics.TOP
									| Graphics.LEFT);
						}
						if (rightSoldierY + 28 > edgeTrees[2][1] + 33 + 10) {
							g.drawImage(treeShadow, edgeTrees[2][0] + 4,
									edgeTrees[2][1] + 36, Graphics.TOP
									| Graphics.LEFT);
							g.drawImage(tree2, edgeTrees[2][0] + 18,
									edgeTrees[2][1] + 33, Graphics.TOP
									| Graphics.LEFT);
							g.drawImage(tree1, edgeTrees[2][0],
									edgeTrees[2][1], Graphics.TOP
									| Graphics.LEFT);
						}
					}
					// The left guard stands at x 2; while stunned it keeps a still pose.
					if (!hitCooldownB) {
						if (leftSoldierState == 1) {
							if (frameCounter % 2 == 0) {
								g.drawImage(guardRight1, 2, leftSoldierY,
										Graphics.TOP | Graphics.LEFT);
							} else {
								g.drawImage(guardRight2, 2, leftSoldierY,
										Graphics.TOP | Graphics.LEFT);
							}
						} else if (leftSoldierState == 2) {
							if (frameCounter % 2 == 0) {
								g.drawImage(guardLeft2, 2, leftSoldierY,
										Graphics.TOP | Graphics.LEFT);
							} else {
								g.drawImage(guardLeft3, 2, leftSoldierY,
										Graphics.TOP | Graphics.LEFT);
							}
						} else if (leftSoldierState == 3) {
							g.drawImage(guardSide1, 2, leftSoldierY,
									Graphics.TOP | Graphics.LEFT);
						}
					} else if (leftSoldierState == 1) {
						g.drawImage(guardRight1, 2, leftSoldierY, Graphics.TOP
								| Graphics.LEFT);
					} else if (leftSoldierState == 2) {
						g.drawImage(guardLeft2, 2, leftSoldierY, Graphics.TOP
								| Graphics.LEFT);
					} else if (leftSoldierState == 3) {
						g.drawImage(guardSide1, 2, leftSoldierY, Graphics.TOP
								| Graphics.LEFT);
					}
					// The right guard is drawn against the right edge, one guard-sprite width in
					// from it.
					if (!hitCooldownD) {
						if (rightSoldierState == 1) {
							if (frameCounter % 2 == 0) {
								g.drawImage(guardRight1, screenWidth
										- guardUp.getWidth(), rightSoldierY,
										Graphics.TOP | Graphics.LEFT);
							} else {
								g.drawImage(guardRight2, screenWidth
										- guardUp.getWidth(), rightSoldierY,
										Graphics.TOP | Graphics.LEFT);
							}
						} else if (rightSoldierState == 2) {
							if (frameCounter % 2 == 0) {
								g.drawImage(guardLeft2, screenWidth
										- guardUp.getWidth(), rightSoldierY,
										Graphics.TOP | Graphics.LEFT);
							} else {
								g.drawImage(guardLeft3, screenWidth
										- guardUp.getWidth(), rightSoldierY,
										Graphics.TOP | Graphics.LEFT);
							}
						} else if (rightSoldierState == 3) {
							g.drawImage(guardDown2, screenWidth
									- guardUp.getWidth(), rightSoldierY,
									Graphics.TOP | Graphics.LEFT);
						}
					} else if (rightSoldierState == 1) {
						g.drawImage(guardRight1, screenWidth - guardUp.getWidth(),
								rightSoldierY, Graphics.TOP | Graphics.LEFT);
					} else if (rightSoldierState == 2) {
						g.drawImage(guardLeft2, screenWidth - guardUp.getWidth(),
								rightSoldierY, Graphics.TOP | Graphics.LEFT);
					} else if (rightSoldierState == 3) {
						g.drawImage(guardDown2, screenWidth - guardUp.getWidth(),
								rightSoldierY, Graphics.TOP | Graphics.LEFT);
					}
					if (level == 2 || level == 3 || level == 6
							|| level == 4 || level == 7) {
						if (leftSoldierY + 28 <= edgeTrees[1][1] + 33 + 10) {
							g.drawImage(treeShadow, edgeTrees[1][0] + 4,
									edgeTrees[1][1] + 36, Graphics.TOP
									| Graphics.LEFT);
							g.drawImage(tree2, edgeTrees[1][0] + 18,
									edgeTrees[1][1] + 33, Graphics.TOP
									| Graphics.LEFT);
							g.drawImage(tree1, edgeTrees[1][0],
									edgeTrees[1][1], Graphics.TOP
									| Graphics.LEFT);
						}
						if (rightSoldierY + 28 <= edgeTrees[2][1] + 33 + 10) {
							g.drawImage(treeShadow, edgeTrees[2][0] + 4,
									edgeTrees[2][1] + 36, Graphics.TOP
									| Graphics.LEFT);
							g.drawImage(tree2, edgeTrees[2][0] + 18,
									edgeTrees[2][1] + 33, Graphics.TOP
									| Graphics.LEFT);
							g.drawImage(tree1, edgeTrees[2][0],
									edgeTrees[2][1], Graphics.TOP
									| Graphics.LEFT);
						}
					}
					// level 6 pickups
					if (level == 6) {
						if (idleCount >= 100 && pickupType == 0) {
							randomRoll = Math.abs(levelRandom.nextInt() % 50);
							if (randomRoll < 30)
								pickupType = 1;
							else if (randomRoll >= 30 && randomRoll < 45) {
								pickupType = 2;
							} else if (randomRoll >= 45) {
								pickupType = 3;
							}
							// the pickup is always the gun
							pickupType = 2;
							if (level == 6) {
								if (playerY > screenHeight / 2) {
									if (Math.abs(levelRandom.nextInt() % 2) == 0) {
										pickupX = 90;
										pickupY = 43;
									} else {
										pickupX = 34;
										pickupY = 87;
									}
								} else {
									if (Math.abs(levelRandom.nextInt() % 2) == 0) {
										pickupX = 108;
										pickupY = 120;
									} else {
										pickupX = 110;
										pickupY = 156;
									}
								}
							}
							animCount = 0;
						}
						// For counts 10 to 39 the pickup is drawn steadily; for the first and last
						// ten it is drawn only on even counts, so it blinks in and out.
						if (animCount < 50) {
							if (animCount >= 10 && animCount < 40) {
								if (animCount >= 10 && animCount < 40) {
									if (pickupType == 1) {
										g.drawImage(lifeBall1, pickupX, pickupY,
												Graphics.TOP | Graphics.LEFT);
									} else if (pickupType == 2) {
										g.drawImage(gunImage, pickupX, pickupY,
												Graphics.TOP | Graphics.LEFT);
									} else if (pickupType == 3) {
										g.drawImage(lifeBall2, pickupX, pickupY,
												Graphics.TOP | Graphics.LEFT);
									}
								}
							} else {
								if (animCount % 2 == 0 && pickupType == 1) {
									g.drawImage(lifeBall1, pickupX, pickupY,
											Graphics.TOP | Graphics.LEFT);
								} else if (animCount % 2 == 0 && pickupType == 2) {
									g.drawImage(gunImage, pickupX, pickupY,
											Graphics.TOP | Graphics.LEFT);
								} else if (animCount % 2 == 0 && pickupType == 3) {
									g.drawImage(lifeBall2, pickupX, pickupY,
											Graphics.TOP | Graphics.LEFT);
								}
							}
							animCount++;
							// At 50 the unclaimed pickup vanishes and idle counting begins.
							if (animCount == 50) {
								idleCount = 0;
								pickupType = 0;
							}
						} else {
							idleCount++;
						}
					}
					// With no health left the death blast runs; after a non-fatal hit the short
					// flash runs.
					if (health <= 0) {
						drawDeathEffect(g, true);
					} else if (hitVisible && health > 0) {
						drawDeathEffect(g, false);
					}
					// Pickups are claimed with the whole player sprite box (16 by 29) against a
					// box the size of gunImage, and are then moved off-screen.
					if (animCount < 50
							&& collides(g, playerX, playerY, 16, 29,
									pickupX, pickupY, gunImage.getWidth(),
									gunImage.getHeight())) {
						if (pickupType == 1) {
							health = 100;
							pickupX = -100;
							pickupY = -100;
							idleCount = 0;
							pickupType = 0;
						} else if (pickupType == 2) {
							gunmanMode = true;
							pickupX = -100;
							pickupY = -100;
							idleCount = 0;
							pickupType = 0;
						} else if (pickupType == 3) {
							lives++;
							pickupX = -100;
							pickupY = -100;
							idleCount = 0;
							pickupType = 0;
						}
					}
					// Keeping idleCount at 0 means no further pickup appears once the player is
					// armed.
					if (gunmanMode) {
						escapedCount += 1;
						idleCount = 0;
					}

					// the player's own bullets
					if (bulletActive) {
						if (bulletDownActive == 1) {
							g.drawImage(bulletImage, bulletDownX,
									bulletDownY, Graphics.TOP | Graphics.LEFT);
							g.setColor(0);
							g.drawLine(bulletDownX, bulletDownY + 15, bulletDownX,
									bulletDownY + 20);
							bulletDownY += shotSpeed * 2;
							if (bulletDownY > 208) {
								bulletDownY = -20;
								bulletDownActive = 0;
							}
						}
						if (bulletLeftActive == 1) {
							graphics.drawImage(bulletImage, bulletLeftX,
									bulletLeftY, Graphics.TOP | Graphics.LEFT,
									DirectGraphics.ROTATE_90);
							g.setColor(0);
							g.drawLine(bulletLeftX, bulletLeftY + 14,
									bulletLeftX + 5, bulletLeftY + 14);
							bulletLeftX -= shotSpeed * 2;
							if (bulletLeftX < 0) {
								bulletLeftX = -20;
								bulletLeftActive = 0;
							}
						}
						if (bulletUpActive == 1) {
							g.drawImage(bulletImage, bulletUpX,
									bulletUpY, Graphics.TOP | Graphics.LEFT);
							g.setColor(0);
							g.drawLine(bulletUpX, bulletUpY + 15, bulletUpX,
									bulletUpY + 20);
							bulletUpY -= shotSpeed * 2;
							if (bulletUpY < 0) {
								bulletUpY = -20;
								bulletUpActive = 0;
							}
						}
						if (bulletRightActive == 1) {
							graphics.drawImage(bulletImage, bulletRightX,
									bulletRightY, Graphics.TOP | Graphics.LEFT,
									DirectGraphics.ROTATE_90);
							g.setColor(0);
							g.drawLine(bulletRightX, bulletRightY + 14,
									bulletRightX + 5, bulletRightY + 14);
							bulletRightX += shotSpeed * 2;
							if (bulletRightX > 176) {
								bulletRightX = -20;
								bulletRightActive = 0;
							}
						}
					}
					// stunned soldiers recover after 100 frames
					if (hitCooldownA) {
						hitTimerA++;
						if (hitTimerA >= 100) {
							hitTimerA = 0;
							hitCooldownA = false;
						}
					}
					if (hitCooldownB) {
						hitTimerB++;
						if (hitTimerB >= 100) {
							hitTimerB = 0;
							hitCooldownB = false;
						}
					}
					if (hitCooldownC) {
						hitTimerC++;
						if (hitTimerC >= 100) {
							hitTimerC = 0;
							hitCooldownC = false;
						}
					}
					if (hitCooldownD) {
						hitTimerD++;
						if (hitTimerD >= 100) {
							hitTimerD = 0;
							hitCooldownD = false;
						}
					}
					// Each soldier's 18 by 28 box is tested against the bullet fired toward it.
					// The bottom soldier's y of 178 equals screenHeight - 30, where it is drawn,
					// on a 208-pixel screen.
					if (collides(g, topSoldierX, 2, 18, 28, bulletUpX, bulletUpY, 1, 5)) {
						hitCooldownA = true;
					}
					if (collides(g, 2, leftSoldierY, 18, 28, bulletLeftX,
							bulletLeftY, 5, 1)) {
						hitCooldownB = true;
					}
					if (collides(g, bottomSoldierX, bottomSoldierY, 18, 28, bulletDownX,
							bulletDownY, 1, 5)) {
						hitCooldownC = true;
					}
					if (collides(g, rightSoldierX, rightSoldierY, 18, 28,
							bulletRightX, bulletRightY, 5, 1)) {
						hitCooldownD = true;
					}
					// shots that pass in front of the player, and new shots
					if (!hitCooldownA) {
						if (topShotActive && topShotY + 20 > playerY + 27) {
							g.drawImage(bulletImage, topShotX, topShotY, Graphics.TOP | Graphics.LEFT);
							g.setColor(0);
							g.drawLine(topShotX, topShotY + 15, topShotX, topShotY + 20);
							topShotY += shotSpeed;
							if (topShotTimer == 15) {
								if (levelRandom.nextInt() % 2 == 0) {
									topSoldierState = 1;
								} else {
									topSoldierState = 2;
								}
							}
							topShotTimer++;
							if (topShotY > 208) {
								topShotY = -20;
								topShotActive = false;
							}
						}
						if (levelRandom.nextInt() % 10 == 4 && !topShotActive
								&& pauseTimer == 0) {
							topShotActive = true;
							// Shots start at the soldier's gun: 9 pixels in and 14 down from the
							// sprite corner.
							topShotX = topSoldierX + 9;
							topShotY = topSoldierY + 14;
							topSoldierState = 3;
							topShotTimer = 0;
						}
					}
					if (!hitCooldownB) {
						if (leftShotActive && !hitCooldownB && leftShotY + 14 > playerY + 27) {
							graphics.drawImage(bulletImage, leftShotX, leftShotY, Graphics.TOP | Graphics.LEFT,
									DirectGraphics.ROTATE_90);
							g.setColor(0);
							g.drawLine(leftShotX, leftShotY + 14, leftShotX + 5, leftShotY + 14);
							leftShotX += shotSpeed;
							if (leftShotTimer == 15) {
								if (levelRandom.nextInt() % 2 == 0) {
									leftSoldierState = 1;
								} else {
									leftSoldierState = 2;
								}
							}
							leftShotTimer++;
							if (leftShotX > 176) {
								leftShotX = -20;
								leftShotActive = false;
							}
						}
						if (levelRandom.nextInt() % 10 == 4 && !leftShotActive
								&& pauseTimer == 0) {
							leftShotActive = true;
							// The left guard stands at x 2, so its shot starts just right of it at
							// x 20.
							leftShotX = leftSoldierX + 18;
							leftShotY = leftSoldierY + 14;
							leftSoldierState = 3;
							leftShotTimer = 0;
						}
					}
					if (!hitCooldownC) {
						if (bottomShotActive && !hitCooldownC && bottomShotX + 15 > playerY + 27) {
							g.drawImage(bulletImage, bottomShotX, bottomShotY, Graphics.TOP | Graphics.LEFT);
							g.setColor(0);
							g.drawLine(bottomShotX, bottomShotY + 15, bottomShotX, bottomShotY + 20);
							bottomShotY -= shotSpeed;
							if (bottomShotTimer == 15) {
								if (levelRandom.nextInt() % 2 == 0) {
									bottomSoldierState = 1;
								} else {
									bottomSoldierState = 2;
								}
							}
							bottomShotTimer++;
							if (bottomShotY < 0) {
								bottomShotY = -20;
								bottomShotActive = false;
							}
						}
						if (levelRandom.nextInt() % 10 == 4 && !bottomShotActive
								&& pauseTimer == 0) {
							bottomShotActive = true;
							bottomShotX = bottomSoldierX + 9;
							bottomShotY = bottomSoldierY + 14;
							bottomSoldierState = 3;
							bottomShotTimer = 0;
						}
					}
					if (!hitCooldownD) {
						if (rightShotActive && !hitCooldownD && rightShotY + 14 > playerY + 27) {
							graphics.drawImage(bulletImage, rightShotX, rightShotY, Graphics.TOP | Graphics.LEFT,
									DirectGraphics.ROTATE_90);
							g.setColor(0);
							g.drawLine(rightShotX, rightShotY + 14, rightShotX + 5, rightShotY + 14);
							rightShotX -= shotSpeed;
							if (rightShotTimer == 15) {
								if (levelRandom.nextInt() % 2 == 0) {
									rightSoldierState = 1;
								} else {
									rightSoldierState = 2;
								}
							}
							rightShotTimer++;
							if (rightShotX < 0) {
								rightShotX = -20;
								rightShotActive = false;
							}
						}
						if (levelRandom.nextInt() % 10 == 4 && !rightShotActive
								&& pauseTimer == 0) {
							rightShotActive = true;
							// The right guard's shot starts at rightSoldierX and travels left.
							rightShotX = rightSoldierX;
							rightShotY = rightSoldierY + 14;
							rightSoldierState = 3;
							rightShotTimer = 0;
						}
					}
					// The bottom soldier patrols like the top one, is drawn late so it covers the
					// player, and stands still while stunned.
					if (!hitCooldownC) {
						if (bottomSoldierState == 1) {
							if (frameCounter % 2 == 0) {
								g.drawImage(soldierUp1, bottomSoldierX,
										screenHeight - 30, Graphics.TOP
										| Graphics.LEFT);
							} else {
								g.drawImage(soldierUp2, bottomSoldierX,
										screenHeight - 30, Graphics.TOP
										| Graphics.LEFT);
							}
						} else if (bottomSoldierState == 2) {
							if (frameCounter % 2 == 0) {
								g.drawImage(soldierDown1, bottomSoldierX,
										screenHeight - 30, Graphics.TOP
										| Graphics.LEFT);
							} else {
								g.drawImage(soldierDown2, bottomSoldierX,
										screenHeight - 30, Graphics.TOP
										| Graphics.LEFT);
							}
						} else if (bottomSoldierState == 3) {
							g.drawImage(soldierFront1, bottomSoldierX,
									screenHeight - 30, Graphics.TOP
									| Graphics.LEFT);
						}
						if (bottomSoldierX <= 20) {
							bottomSoldierState = 1;
						} else if (bottomSoldierX >= screenWidth - 40) {
							bottomSoldierState = 2;
						}
						if (bottomSoldierState == 1) {
							bottomSoldierX += 4;
						} else if (bottomSoldierState == 2) {
							bottomSoldierX -= 4;
						}
					} else if (bottomSoldierState == 1) {
						g.drawImage(soldierUp1, bottomSoldierX, screenHeight - 30,
								Graphics.TOP | Graphics.LEFT);
					} else if (bottomSoldierState == 2) {
						g.drawImage(soldierDown1, bottomSoldierX,
								screenHeight - 30, Graphics.TOP | Graphics.LEFT);
					} else if (bottomSoldierState == 3) {
						g.drawImage(soldierFront1, bottomSoldierX,
								screenHeight - 30, Graphics.TOP | Graphics.LEFT);
					}
					// Foreground corner tree on level 1, near the bottom-right.
					if (level == 1) {
						g.drawImage(treeShadow, cornerTrees[1][0] + 4,
								cornerTrees[1][1] + 36,
								Graphics.TOP | Graphics.LEFT);
						g.drawImage(tree2, cornerTrees[1][0] + 18,
								cornerTrees[1][1] + 33,
								Graphics.TOP | Graphics.LEFT);
						g.drawImage(tree1, cornerTrees[1][0],
								cornerTrees[1][1],
								Graphics.TOP | Graphics.LEFT);
					}

					// A tree near the bottom edge, the first corner anchor shifted by (69, 190),
					// drawn in front on levels 3, 4, 6 and 7.
					if (level == 3 || level == 6 || level == 4 || level == 7) {
						g.drawImage(treeShadow, cornerTrees[0][0] + 4 + 69,
								cornerTrees[0][1] + 36 + 190, Graphics.TOP
								| Graphics.LEFT);
						g.drawImage(tree2, cornerTrees[0][0] + 18 + 69,
								cornerTrees[0][1] + 33 + 190, Graphics.TOP
								| Graphics.LEFT);
						g.drawImage(tree1, cornerTrees[0][0] + 69,
								cornerTrees[0][1] + 190, Graphics.TOP
								| Graphics.LEFT);
					}
					// The health bar's width equals health, so 100 health fills the 100-pixel
					// frame.
					g.drawImage(bottomBar, screenWidth / 2 - 51, screenHeight - 7,
							Graphics.TOP | Graphics.LEFT);
					g.setColor(0, 0, 255);
					g.fillRect(screenWidth / 2 - 50, screenHeight - 6, health, 3);
					// lives banner slides in and out every 100 frames
					if (frameCounter % 200 == 0) {
						bannerPhase = 1;
					} else if (frameCounter % 200 == 100) {
						bannerPhase = 2;
					}
					if (bannerX > 0 && bannerPhase == 1) {
						bannerX -= 2;
						if (bannerPhase <= 0) {
							bannerPhase = 2;
						}
					} else if (bannerPhase == 2) {
						if (bannerX < 40) {
							bannerX += 2;
						} else {
							bannerPhase = 0;
						}
					}
					// Anchored at its right edge at screenWidth + bannerX, so bannerX 40 pushes 40
					// pixels of it past the edge.
					g.drawImage(lifeBarImage, screenWidth + bannerX, 0,
							Graphics.TOP | Graphics.RIGHT);
					g.drawString(" " + lives, 160 + bannerX, 6,
							Graphics.TOP | Graphics.LEFT);
					g.setColor(0);
					g.drawImage(topBar, 0, 0, Graphics.TOP | Graphics.LEFT);
					g.drawString("" + score, 6, 6, Graphics.TOP
							| Graphics.LEFT);
				}

				// Choppers are drawn last, over everything, once the intro is over; the second one
				// only on levels 4 and 7.
				if (showChopper && introPhase != 1) {
					firstChopper.draw(g);
					if (level == 4 || level == 7) {
						secondChopper.draw(g);
					}
				}
			} else if (levelSelectMode) {
				// Level chooser: UP and DOWN step through 1 to savedLevel with wrap-around, and
				// FIRE leaves the chooser for that level's intro.
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.drawImage(introBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				g.setColor(0, 0, 0);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_MEDIUM));
				g.drawString("LOAD LEVEL", screenWidth / 2, 20, Graphics.TOP
						| Graphics.HCENTER);
				g.setColor(0, 0, 0);
				g.fillRoundRect(screenWidth / 2 - 52, screenHeight / 2 - 32, 104,
						64, 10, 10);
				g.setColor(255, 255, 255);
				g.fillRoundRect(screenWidth / 2 - 50, screenHeight / 2 - 30, 100,
						60, 10, 10);
				g.drawImage(levelUpImage, screenWidth / 2, screenHeight / 2 - 20,
						Graphics.TOP | Graphics.HCENTER);
				g.drawImage(levelDownImage, screenWidth / 2, screenHeight / 2 + 20,
						Graphics.TOP | Graphics.HCENTER);
				g.setColor(255, 0, 0);
				g.drawString("LEVEL: " + level, screenWidth / 2, screenHeight / 2,
						Graphics.TOP | Graphics.HCENTER);
				lastLevel = level;
				g.setColor(0x000000);
				g.fillRect(0, screenHeight - 20, screenWidth, 8);
				g.drawImage(joyImage, screenWidth / 2, screenHeight - 20,
						Graphics.TOP | Graphics.HCENTER);
			}
		}

		/**
		 * Skipping repaints while paused freezes the whole game, because all updates happen in
		 * paint.
		 */
		public void refresh() {
			if (!paused) {
				repaint();
			}
		}

		/**
		 * Direction keys only set direction; movement happens in paint. keyReleased changes
		 * nothing, so the player keeps walking.
		 */
		public void keyPressed(int keyCode) {
			switch (getGameAction(keyCode)) {
			case Canvas.UP:
				if (!paused) {
					direction = 2;
				}
				// Steps down with wrap: with savedLevel 3, level 3 becomes 2 and level 1 becomes 0
				// and then 3.
				if (levelSelectMode && !paused) {
					if (level <= savedLevel) {
						level = level - 1;
					}
					if (level < 1) {
						level = savedLevel;
					}
					// choosing a level with UP leaves the player facing right
					direction = 3;
				}
				break;
			case Canvas.RIGHT:
				if (!paused) {
					direction = 3;
				}
				break;
			case Canvas.LEFT:
				if (!paused) {
					direction = 1;
				}
				break;
			case Canvas.DOWN:
				if (!paused)
					direction = 0;
				// Steps up with wrap: with savedLevel 3, level 3 becomes 4 and then 1.
				if (levelSelectMode && !paused) {
					if (savedLevel >= level) {
						level = level + 1;
					}
					if (level > savedLevel) {
						level = 1;
					}
				}
				break;
			case Canvas.FIRE:
				// FIRE leaves the chooser first; on a later press during the intro it starts play
				// and chooses a chase mode when the chase introduction was shown.
				if (levelSelectMode) {
					if (lastLevel == 2)
						showChopper = true;
					levelSelectMode = false;
				} else if (introPhase == 1 && levelSelectMode == false) {
					introPhase = 0;
					playerAnimX = 20;
					if (showIntroMsg && level == 4) {
						mode = 1;
					} else if (showIntroMsg && level == 7) {
						mode = 2;
					}
					// lastLevel holds the level picked in the chooser, so a game started from
					// level 4 or 7 goes straight to the field stage without a chase round.
					if (lastLevel == 4 || lastLevel == 7) {
						mode = 0;
						extraSpawned = false;
						showIntroMsg = false;
						System.out
								.println("check for loadlevel " + introPhase);
					}
				}
				// Leaving the chase summary returns to the field stage of the same level.
				if (timeLeft <= -10) {
					mode = 0;
					showIntroMsg = false;
				}
				if ((level == 2 || level == 4 || level == 7)
						&& !showIntroMsg) {
					showChopper = true;
				}
				// With the gun, FIRE shoots in the facing direction; each direction allows one
				// bullet in flight, started near the middle of the sprite.
				if (gunmanMode) {
					if (direction == 0 && bulletDownActive == 0) {
						bulletDownX = playerX + 8;
						bulletDownY = playerY + 14;
						bulletDownActive = 1;
					}
					if (direction == 1 && bulletLeftActive == 0) {
						bulletLeftX = playerX - 8;
						bulletLeftY = playerY + 14;
						bulletLeftActive = 1;
					}
					if (direction == 2 && bulletUpActive == 0) {
						bulletUpX = playerX + 8;
						bulletUpY = playerY + 14;
						bulletUpActive = 1;
					}
					if (direction == 3 && bulletRightActive == 0) {
						bulletRightX = playerX + 12;
						bulletRightY = playerY + 14;
						bulletRightActive = 1;
					}
					bulletActive = true;
				}
				break;
			default:
				// Soft key -6 opens the pause menu on the menu canvas; screen 9 makes the timer
				// refresh that canvas while the game state waits.
				if (keyCode == -6 && !paused) {
					screen = 9;
					display.setCurrent(menuCanvas);
				}
				// Soft key -7 toggles the freeze and repaints once so the PAUSED banner appears.
				if (keyCode == -7) {
					paused = !paused;
					repaint();
				}
				// Keys 1 and 3 speed the player up or slow it down between 3 and 7 pixels per
				// frame.
				if (keyCode == Canvas.KEY_NUM1 && moveSpeed < 7) {
					moveSpeed += 1;
				}
				if (keyCode == Canvas.KEY_NUM3 && moveSpeed > 3) {
					moveSpeed -= 1;
				}
				break;
			}
		}

		public void keyReleased(int keyCode) {
			getGameAction(keyCode);
		}
	}

	/**
	 * True when one corner of the second rectangle lies strictly inside the first: top-left,
	 * top-right, then the bottom-right and bottom-left tests, which use y2 + 2 rather than y2 + h2
	 * against the bottom edge. Touching edges do not count, and order matters: collides(0, 0, 10,
	 * 10, 5, 5, 2, 2) is true, but a larger second box enclosing the first has no corner inside it
	 * and yields false.
	 */
	public boolean collides(Graphics g, int x1, int y1, int w1, int h1, int x2,
			int y2, int w2, int h2) {
		boolean col;
		if (x2 > x1 && x2 < x1 + w1 && y2 > y1 && y2 < y1 + h1) {
			col = true;
		} else if (x2 + w2 > x1 && x2 + w2 < x1 + w1 && y2 > y1 && y2 < y1 + h1) {
			col = true;
		} else if (x2 + w2 > x1 && x2 + w2 < x1 + w1 && y2 + h2 > y1
				&& y2 + 2 < y1 + h1) {
			col = true;
		} else if (x2 > x1 && x2 < x1 + w1 && y2 + h2 > y1 && y2 + 2 < y1 + h1) {
			col = true;
		} else {
			col = false;
		}
		return col;
	}

	/**
	 * dead false plays a 5-frame bullet-hit flash with the hurt tone on frame 3. dead true plays a
	 * 21-frame blast: frames 0 to 8 grow the blast, frame 9 costs a life, frames 9 to 11 put the
	 * player back at the level's start, and frames 12 to 20 shrink it again.
	 */
	public void drawDeathEffect(Graphics g, boolean dead) {
		if (!dead) {
			if (blinkFrame < 5) {
				g.drawImage(bulletHitImage, playerX + 9, playerY + 14,
						Graphics.HCENTER | Graphics.VCENTER);
			}
			blinkFrame++;
			if (blinkFrame >= 5) {
				blinkFrame = 0;
				hitVisible = false;
			}
			// blinkFrame was already advanced above, so the tone starts on the fourth drawn frame.
			if (blinkFrame == 3 && soundOn) {
				fireSound.stop();
				overSound.stop();
				hurtSound.stop();
				introSound.stop();
				hurtSound.play(1);
			}
		} else if (dead) {
			if (blinkFrame < 3) {
				g.drawImage(blastImage3, playerX + 9, playerY + 14,
						Graphics.HCENTER | Graphics.VCENTER);
			} else if (blinkFrame < 6) {
				g.drawImage(blastImage2, playerX + 9, playerY + 14,
						Graphics.HCENTER | Graphics.VCENTER);
			} else if (blinkFrame < 9) {
				g.drawImage(blastImage1, playerX + 9, playerY + 14,
						Graphics.HCENTER | Graphics.VCENTER);
			} else if (blinkFrame < 12) {
				if (blinkFrame == 9) {
					// The life is taken once, on frame 9; with none left, endGame switches to the
					// game-over screen.
					lives--;
					if (soundOn) {
						fireSound.stop();
						overSound.stop();
						hurtSound.stop();
						introSound.stop();
						fireSound.play(1);
					}
					if (lives <= 0) {
						endGame();
					}
				}
				// respawn at the level's start position
				if (level == 1) {
					playerX = screenWidth / 2;
					playerY = screenHeight / 2 + 40;
					moveSpeed = 3;
				} else if (level == 2) {
					playerX = 36;
					playerY = 142;
					moveSpeed = 3;
				} else if (level == 3) {
					playerX = 36;
					playerY = 140;
					moveSpeed = 3;
				} else if (level == 4) {
					playerX = 37;
					playerY = 25;
				} else if (level == 5) {
					playerX = 37;
					playerY = 25;
					moveSpeed = 3;
				} else if (level == 6) {
					playerX = 36;
					playerY = 140;
					moveSpeed = 3;
				} else if (level == 7) {
					playerX = 37;
					playerY = 25;
				} else if (level == 8) {
					playerX = 37;
					playerY = 25;
					moveSpeed = 3;
				}
			} else if (blinkFrame < 15) {
				g.drawImage(blastImage1, playerX + 9, playerY + 14,
						Graphics.HCENTER | Graphics.VCENTER);
			} else if (blinkFrame < 18) {
				g.drawImage(blastImage2, playerX + 9, playerY + 14,
						Graphics.HCENTER | Graphics.VCENTER);
			} else if (blinkFrame < 21) {
				g.drawImage(blastImage3, playerX + 9, playerY + 14,
						Graphics.HCENTER | Graphics.VCENTER);
			}
			// The player cannot move during the blast; speed and full health come back on the last
			// frame.
			moveSpeed = 0;
			blinkFrame++;
			if (blinkFrame >= 21) {
				moveSpeed = 3;
				blinkFrame = 0;
				hitVisible = false;
				health = 100;
			}
		}
	}

	/**
	 * Resets every game field to a fresh level-1 start, re-reads the stored level into savedLevel
	 * and turns the level chooser back on.
	 */
	public void loadProgress() {
		try {
			recordStore = RecordStore.openRecordStore("marijuanab1", true);
			byte[] record = new byte[1];
			// Record ids start at 1; the buffer grows to the largest record so getRecord has room.
			for (int iCounter = 1; iCounter <= recordStore.getNumRecords(); iCounter++) {
				if (recordStore.getRecordSize(iCounter) > record.length) {
					record = new byte[recordStore.getRecordSize(iCounter)];
				}
				int length = recordStore.getRecord(iCounter, record, 0);
				savedRecords[iCounter - 1] = new String(record, 0, length);
			}
			recordStore.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// A missing record means level 1; a stored 0 is lifted to 1 so the chooser has at
			// least one level.
			if (savedRecords[0] != null) {
				level = Integer.parseInt(savedRecords[0]);
			} else {
				level = 1;
			}
			savedLevel = level;
			if (savedLevel == 0) {
				savedLevel = 1;
			}
		} catch (Exception e) {
			System.out.println("exception is here");
		}

		levelSelectMode = true;
		bustedCount = 0;
		arrestedCount = 0;
		showIntroMsg = false;
		storyY = 208;
		storyActive = true;
		firstChopper = new ChopperStrike(this, -93, 10, 1, 69);
		secondChopper = new ChopperStrike(this, -58, 56, 1, 77);
		showChopper = false;
		// Level One
		playerX = 88;
		playerY = 144;
		moveSpeed = 3;
		topSoldierX = 20;
		bottomSoldierX = screenWidth - 40;
		leftSoldierY = 20;
		rightSoldierY = screenHeight - 40;
		levelRandom = new Random();
		// The chooser starts at level 1 even when savedLevel is higher.
		level = 1;
		if (level == 1) {
			currentPath = levelPathA;
		}
		introPhase = 1;
		shotSpeed = 5;
		mode = 0;
		enemySpeed = 3;
		extraSpawned = false;
		health = 5;
		score = 0;
		timeLeft = 120;
		playerAnimX = 10;
		playerAnimY = 150;
		damageTaken = 40;
		health = 100;
		lives = 3;
		topShotActive = false;
		leftShotActive = false;
		bottomShotActive = false;
		rightShotActive = false;
		// Restores all eight bush layouts from the default copies, undoing the (-20, -20) moves
		// made as bushes burned.
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 2; j++) {
				levelPathA[i][j] = defaultPathA[i][j];
				levelPathB[i][j] = defaultPathB[i][j];
				levelPathC[i][j] = defaultPathC[i][j];
				levelPathD[i][j] = defaultPathD[i][j];
				levelPathE[i][j] = defaultPathE[i][j];
				levelPathF[i][j] = defaultPathF[i][j];
				levelPathG[i][j] = defaultPathG[i][j];
				levelPathH[i][j] = defaultPathH[i][j];
				showIntroMsg = false;
				appleDone = 0;
			}
		}
	}

	/**
	 * Records the final score for the submit flow, flags the one-time level save and shows the
	 * game-over screen on the menu canvas.
	 */
	public void endGame() {
		lastScore = score;
		scorePending = true;
		if (soundOn) {
			fireSound.stop();
			overSound.stop();
			hurtSound.stop();
			introSound.stop();
			overSound.play(1);
		}
		screen = 10;
		display.setCurrent(menuCanvas);
	}

	/**
	 * Reads at most buffer.length bytes with a single read call and copies exactly the bytes read
	 * into a new array for the tone Sound. Any failure, including a missing resource, prints the
	 * error and returns null.
	 */
	public static final Sound loadSound(MIDlet midlet, String filename, byte[] buffer) {
		try {
			DataInputStream inputStream = new DataInputStream(midlet.getClass().getResourceAsStream(filename));
			int len = inputStream.read(buffer);
			byte[] temp = new byte[len];
			System.arraycopy(buffer, 0, temp, 0, temp.length);
			Sound sound = new Sound(temp, Sound.FORMAT_TONE);
			inputStream.close();
			return sound;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads record 1 of the player-data store as one UTF string into savedRecord; an empty store
	 * leaves savedRecord unchanged.
	 */
	public void loadPlayerData() {
		try {
			RecordStore rs = RecordStore.openRecordStore("MarijuanaBush_N60", true);
			if (rs != null && rs.getNumRecords() != 0) {
				byte[] rec = rs.getRecord(1);
				ByteArrayInputStream bais = new ByteArrayInputStream(rec);
				DataInputStream dis = new DataInputStream(bais);
				savedRecord = dis.readUTF();
				dis.close();
				bais.close();
			}
			rs.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Splits savedRecord by its one-character delimiters:
	 * name0@score0/name1*score1~name2^score2(name3)score3!name4#score4%details and a final digit.
	 * For example, "A@50/B*40~C^30(D)20!E#10%x::y::z::0" gives A 50 down to E 10, playerDetails
	 * "x::y::z::" and trailingDigit 0. A parse error stops at that point, keeping the entries
	 * already set.
	 */
	public void parsePlayerData() {
		loadPlayerData();
		if (savedRecord != null && !savedRecord.equals("")) {
			try {
				topNames[0] = savedRecord.substring(0, savedRecord.indexOf('@'));
				topScores[0] = Integer.parseInt(savedRecord.substring(savedRecord
						.indexOf('@') + 1, savedRecord.indexOf('/')));
				topNames[1] = savedRecord.substring(savedRecord.indexOf('/') + 1,
						savedRecord.indexOf('*'));
				topScores[1] = Integer.parseInt(savedRecord.substring(savedRecord
						.indexOf('*') + 1, savedRecord.indexOf('~')));
				topNames[2] = savedRecord.substring(savedRecord.indexOf('~') + 1,
						savedRecord.indexOf('^'));
				topScores[2] = Integer.parseInt(savedRecord.substring(savedRecord
						.indexOf('^') + 1, savedRecord.indexOf('(')));
				topNames[3] = savedRecord.substring(savedRecord.indexOf('(') + 1,
						savedRecord.indexOf(')'));
				topScores[3] = Integer.parseInt(savedRecord.substring(savedRecord
						.indexOf(')') + 1, savedRecord.indexOf('!')));
				topNames[4] = savedRecord.substring(savedRecord.indexOf('!') + 1,
						savedRecord.indexOf('#'));
				topScores[4] = Integer.parseInt(savedRecord.substring(savedRecord
						.indexOf('#') + 1, savedRecord.indexOf('%')));
				playerDetails = savedRecord.substring(savedRecord.indexOf('%') + 1,
						savedRecord.length() - 1);
				trailingDigit = Integer.parseInt(savedRecord.substring(savedRecord
						.length() - 1));
			} catch (Exception ex) {
				System.out.println(ex);
			}
		}
	}

	/**
	 * Builds the same delimited string that parsePlayerData reads, writes it as UTF and updates
	 * record 1, or adds it when the store is empty. An IOException is turned into a
	 * RecordStoreException, which the outer catch ignores.
	 */
	public void savePlayerData() {
		try {
			RecordStore rs = RecordStore.openRecordStore("MarijuanaBush_N60", true);
			try {
				String data = topNames[0] + '@' + topScores[0] + '/' + topNames[1]
						+ '*' + topScores[1] + '~' + topNames[2] + '^' + topScores[2]
						+ '(' + topNames[3] + ')' + topScores[3] + '!' + topNames[4]
						+ '#' + topScores[4] + '%' + playerDetails + trailingDigit;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				dos.writeUTF(data);
				byte[] rec = baos.toByteArray();
				if (rs != null && rs.getNumRecords() != 0) {
					rs.setRecord(1, rec, 0, rec.length);
				} else {
					rs.addRecord(rec, 0, rec.length);
				}
				dos.close();
				baos.close();
				rs.closeRecordStore();
			} catch (IOException ioe) {
				throw new RecordStoreException();
			}
		} catch (RecordStoreException rsex) {
		}
	}

	// Percent-encodes a query parameter value
	private static String encodeParam(String value) {
		// String.valueOf turns a null value into the text "null".
		String text = String.valueOf(value);
		byte[] bytes;
		try {
			// Uses UTF-8 bytes when the platform supports it, otherwise the default encoding.
			bytes = text.getBytes("UTF-8");
		} catch (Exception e) {
			bytes = text.getBytes();
		}
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xFF;
			// Letters, digits, '_', '-' and '.' pass through; every other byte becomes %HH in
			// upper-case hex, so a space becomes %20.
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
					|| b == '_' || b == '-' || b == '.') {
				out.append((char) b);
			} else {
				out.append('%').append("0123456789ABCDEF".charAt(b >> 4))
						.append("0123456789ABCDEF".charAt(b & 0x0F));
			}
		}
		return out.toString();
	}

	/**
	 * The loaded flag makes this a one-time setup, so later calls after a pause change nothing.
	 */
	public void startApp() {
		if (!loaded) {
			introSound.setGain(100);
			fireSound.setGain(100);
			hurtSound.setGain(100);
			overSound.setGain(100);
			// Loads the stored top five and player details before any screen can show them.
			parsePlayerData();
			// All images load in one try block, so the first failure leaves the images after it
			// unloaded.
			try {
				splashImage = Image.createImage("/arr60/load.png");
				joyImage = Image.createImage("/arr60/joy.png");
				menuButton = Image.createImage("/arr60/menu_btn.png");
				menuButtonOver = Image.createImage("/arr60/menu_btn_over.png");
				bushMouthImage = Image.createImage("/Bushtalk/saddammouth1.png");
				bushImage = Image.createImage("/Bushtalk/saddam.png");
				mexicanImage = Image.createImage("/newintro1/mexican.png");
				tileImage = Image.createImage("/bgtile.png");
				// Player walk frames come from files named a + direction + frame.
				for (int i = 0; i <= 3; i++) {
					for (int j = 0; j <= 2; j++) {
						manFrames[i][j] = Image.createImage("/man/a" + i + ""
								+ j + ".png");
					}
				}
				soldierUp1 = Image.createImage("/s1/so1.png");
				soldierUp2 = Image.createImage("/s1/so2.png");
				soldierDown1 = Image.createImage("/s1/so3.png");
				soldierDown2 = Image.createImage("/s1/so4.png");
				soldierSide1 = Image.createImage("/s1/so5.png");
				soldierSide2 = Image.createImage("/s1/so6.png");
				soldierSide3 = Image.createImage("/s1/so7.png");
				soldierFront1 = Image.createImage("/s1/so8.png");
				soldierFront2 = Image.createImage("/s1/so9.png");
				soldierFront3 = Image.createImage("/s1/so10.png");
				guardUp = Image.createImage("/s2/so1.png");
				guardSide1 = Image.createImage("/s2/so2.png");
				guardDown1 = Image.createImage("/s2/so3.png");
				guardDown2 = Image.createImage("/s2/so4.png");
				guardSide2 = Image.createImage("/s2/so5.png");
				guardRight1 = Image.createImage("/s2/so6.png");
				guardRight2 = Image.createImage("/s2/so7.png");
				guardLeft1 = Image.createImage("/s2/so8.png");
				guardLeft2 = Image.createImage("/s2/so9.png");
				guardLeft3 = Image.createImage("/s2/so10.png");
				guardSide3 = Image.createImage("/s2/s11.png");
				guardSide4 = Image.createImage("/s2/s22.png");
				appleImage = Image.createImage("/apple.png");
				appleFire1 = Image.createImage("/apple/applefire1.png");
				appleFire2 = Image.createImage("/apple/applefire2.png");
				appleSmoke1 = Image.createImage("/apple/applesmoke.png");
				appleSmoke2 = Image.createImage("/apple/applesmoke1.png");
				ashImage = Image.createImage("/Ashdow.png");
				bulletImage = Image.createImage("/bulet.png");
				blastImage1 = Image.createImage("/Blast/blast1.png");
				blastImage2 = Image.createImage("/Blast/blast2.png");
				blastImage3 = Image.createImage("/Blast/blast3.png");
				tree1 = Image.createImage("/tree1.png");
				tree2 = Image.createImage("/tree2.png");
				treeShadow = Image.createImage("/treeshadow.png");
				stoneImage = Image.createImage("/stone.png");
				fenceImage1 = Image.createImage("/fence1.png");
				fenceImage2 = Image.createImage("/fence2.png");
				fireImage1 = Image.createImage("/F1.png");
				fireImage2 = Image.createImage("/F2.png");
				topBar = Image.createImage("/bar.png");
				bottomBar = Image.createImage("/bar1.png");
				for (int i = 0; i <= 3; i++) {
					for (int j = 0; j <= 2; j++) {
						gunmanFrames[i][j] = Image.createImage("/Gunman/ag" + i + ""
								+ j + ".png");
					}
				}
				gunImage = Image.createImage("/gun.png");
				introBackground = Image.createImage("/newintro1/introbg.png");
				introGun1 = Image.createImage("/newintro1/introgun1.png");
				introGun2 = Image.createImage("/newintro1/introgun2.png");
				introBullet = Image.createImage("/newintro1/introbullet.png");
				typoImage = Image.createImage("/newintro1/typo.png");
				subTypoImage = Image.createImage("/newintro1/subtypo.png");
				smokeImage1 = Image.createImage("/newintro1/smok1.png");
				smokeImage2 = Image.createImage("/newintro1/smok2.png");
				smokeImage3 = Image.createImage("/newintro1/smok3.png");
				Image.createImage("/arr60/arrow1.png");
				Image.createImage("/arr60/arrow2.png");
				levelUpImage = Image.createImage("/arr60/aup.png");
				levelDownImage = Image.createImage("/arr60/adown.png");
				chopperImage1 = Image.createImage("/chopper/chopper1.png");
				chopperImage2 = Image.createImage("/chopper/chopper2.png");
				chopperShadow = Image.createImage("/chopper/choppershado.png");
				chopperBlast = Image.createImage("/chopper/blast1.png");
				missileImage = Image.createImage("/chopper/missile.png");
				lifeBarImage = Image.createImage("/lifebar1.png");
				bulletHitImage = Image.createImage("/bulet_hit.png");
				lifeBall1 = Image.createImage("/lifeball.png");
				lifeBall2 = Image.createImage("/lifeball2.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// One task drives the whole app: every 80 ms (about 12 frames per second) it advances
			// whichever screen is active, and gameplay advances only through these repaints.
			TimerTask timerTask = new TimerTask() {
				public void run() {
					if (screen == 20) {
						gameCanvas.refresh();
					} else if (screen == 15) {
						submitPointsForm.tick();
					} else if (screen == 16) {
						scorecardForm.tick();
					} else {
						menuCanvas.refresh();
					}
				}
			};
			Timer timer = new Timer();
			timer.schedule(timerTask, 0, 80);
			display.setCurrent(menuCanvas);
			// Reads the stored level the same way loadProgress does but keeps level at it, so the
			// first chooser opens on the highest saved level.
			try {
				recordStore = RecordStore.openRecordStore("marijuanab1", true);
				byte[] record = new byte[1];
				for (int iCounter = 1; iCounter <= recordStore.getNumRecords(); iCounter++) {
					if (recordStore.getRecordSize(iCounter) > record.length) {
						record = new byte[recordStore.getRecordSize(iCounter)];
					}
					int length = recordStore.getRecord(iCounter, record, 0);
					savedRecords[iCounter - 1] = new String(record, 0, length);
				}
				recordStore.closeRecordStore();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				if (savedRecords[0] != null) {
					level = Integer.parseInt(savedRecords[0]);
				} else {
					level = 1;
				}
				savedLevel = level;
				if (savedLevel == 0) {
					savedLevel = 1;
				}
			} catch (Exception e) {
				System.out.println("exception is here");
			}
			System.out.println("Level from RMS: " + savedLevel);
			loaded = true;
		}
	}

	public void pauseApp() {
	}

	/**
	 * Saves progress with the same keep-the-higher-level rule as the game-over screen; the Exit
	 * rows call it before notifyDestroyed.
	 */
	public void destroyApp(boolean unconditional) {
		try {
			if (RecordStore.listRecordStores() != null) {
				RecordStore.deleteRecordStore("marijuanab1");
			}
			recordStore = RecordStore.openRecordStore("marijuanab1", true);
			if (level > savedLevel && level < 9) {
				String saveString = Integer.toString(level);
				byte[] record = saveString.getBytes();
				recordStore.addRecord(record, 0, record.length);
				System.out.println("Level into RMS: " + (level + 1));
			} else if (level <= savedLevel && savedLevel < 9) {
				String saveString = Integer.toString(savedLevel);
				byte[] record = saveString.getBytes();
				recordStore.addRecord(record, 0, record.length);
				System.out.println("Curr Level into RMS: " + savedLevel);
			}
			recordStore.closeRecordStore();
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Collects name, email and country, prefilled from playerDetails, places the last score in the
	 * local top five and saves it, then either returns to the menu or goes on to online
	 * submission.
	 */
	class SubmitScoreForm extends Form implements CommandListener {
		private Command cancelCommand;
		private Command okCommand;
		private String remainingDetails;
		private String[] fieldValues;
		private TextField nameField;
		private TextField emailField;
		private TextField countryField;
		String email;
		String country;
		int pendingScore;

		SubmitScoreForm() {
			super("Submit your score");
			// Room for four "::"-separated values; only the first three are used.
			fieldValues = new String[4];
			okCommand = new Command("OK", Command.SCREEN, 1);
			cancelCommand = new Command("Cancel", Command.CANCEL, 1);
			// Field limits: name 8 characters, email 30, country 15.
			nameField = new TextField("Your name:", "", 8, TextField.ANY);
			emailField = new TextField("Email:", "", 30, TextField.ANY);
			countryField = new TextField("Country:", "", 15, TextField.ANY);
			if (playerDetails != null && playerDetails != "") {
				remainingDetails = playerDetails;
				int nextField = 0;
				// Splits on "::"; "Ann::a@b::UK::" yields "Ann", "a@b" and "UK".
				while (remainingDetails.indexOf("::") != -1) {
					fieldValues[nextField] = remainingDetails.substring(0,
							remainingDetails.indexOf("::"));
					remainingDetails = remainingDetails.substring(
							remainingDetails.indexOf("::") + 2);
					nextField++;
				}
				nameField.setString(fieldValues[0]);
				emailField.setString(fieldValues[1]);
				email = fieldValues[1];
				countryField.setString(fieldValues[2]);
				country = fieldValues[2];
			}
			addCommand(okCommand);
			addCommand(cancelCommand);
			append(nameField);
			append(emailField);
			append(countryField);
			setCommandListener(this);
		}

		/**
		 * Finds the first slot scoring below lastScore, rotates the entries from there down one
		 * place through that slot, and writes the new score there; the old last entry drops off.
		 * For example, 50, 40, 30, 20, 10 with lastScore 35 becomes 50, 40, 35, 30, 20. Ties rank
		 * below the existing score, and lastScore is then zeroed.
		 */
		public void insertScore() {
			for (int i = 0; i < topScores.length; i++) {
				if (topScores[i] < lastScore) {
					for (int j = i; j < topScores.length - 1; j++) {
						int savedScore = topScores[j + 1];
						String savedName = topNames[j + 1];
						topScores[j + 1] = topScores[i];
						topNames[j + 1] = topNames[i];
						topScores[i] = savedScore;
						topNames[i] = savedName;
					}
					topScores[i] = lastScore;
					topNames[i] = playerName;
					lastScore = 0;
					break;
				}
			}
		}

		/**
		 * OK needs a non-empty name. pendingScore keeps the score because insertScore zeroes
		 * lastScore before the online form needs it.
		 */
		public void commandAction(Command cmd, Displayable d) {
			if (cmd == okCommand) {
				if (nameField.getString().length() != 0) {
					pendingScore = lastScore;
					playerName = nameField.getString();
					email = emailField.getString();
					country = countryField.getString();
					insertScore();
					// The trailing "::" lets the constructor's split find all three fields next
					// time.
					playerDetails = playerName + "::" + email + "::"
							+ country + "::";
					savePlayerData();
					if (onlineMode) {
						submitPointsForm = new SubmitPointsForm();
						submitPointsForm.prepare(pendingScore, playerName);
						display.setCurrent(submitPointsForm);
						System.out.println("isonline ****");
					} else {
						screen = 2;
						display.setCurrent(menuCanvas);
					}
				}
			} else if (cmd == cancelCommand) {
				// Cancel discards the score without saving.
				lastScore = 0;
				screen = 2;
				display.setCurrent(menuCanvas);
			}
		}
	}

	/**
	 * Sends one score to the backend over HTTP. Its work runs from timer ticks while screen is 15,
	 * and prepare must be called before it is shown.
	 */
	class SubmitPointsForm extends Form implements CommandListener {
		private Command cancelCommand;
		private Command okCommand;
		private Command retryCommand;
		private String playerName;
		private int score;
		private int attempts;
		public int tickCount;

		SubmitPointsForm() {
			super("Submit Points");
			okCommand = new Command("OK", Command.SCREEN, 1);
			retryCommand = new Command("Try Again", Command.SCREEN, 1);
			cancelCommand = new Command("Cancel", Command.CANCEL, 1);
			addCommand(cancelCommand);
			setCommandListener(this);
		}

		/**
		 * tickCount starts at 1 when OK or Try Again is chosen and reaches 10 nine ticks later
		 * (about 0.7 s), so the wait message is already displayed when the blocking request runs.
		 */
		public void tick() {
			if (tickCount > 0) {
				tickCount++;
			}
			if (tickCount == 10) {
				submitScore();
			}
			System.out.println("Supts animate fn");
		}

		/**
		 * Name spaces become underscores before encoding. The response code is read only to make
		 * the request happen; any status counts as success and returns to the menu.
		 */
		public void submitScore() {
			HttpConnection c = null;
			try {
				System.out.println("Supts urlstr");
				String urlStr = "http://www.games.example/backend/scoresubmission.asp"
						+ "?game=MarijuanaBush"
						+ "&name=" + encodeParam(playerName.replace(' ', '_'))
						+ "&score=" + score
						+ "&series=60" + "&email=" + encodeParam(submitForm.email)
						+ "&country=" + encodeParam(submitForm.country);
				c = (HttpConnection) Connector.open(urlStr);
				c.getResponseCode();
				while (size() > 0) {
					delete(size() - 1);
				}
				removeCommand(okCommand);
				removeCommand(retryCommand);
				screen = 2;
				display.setCurrent(menuCanvas);
			} catch (Exception ex) {
				ex.printStackTrace();
				removeCommand(okCommand);
				addCommand(retryCommand);
				while (size() >= 1) {
					delete(size() - 1);
				}
				attempts = 0;
				append("Connection Failed\n");
			} finally {
				try {
					if (c != null) {
						c.close();
					}
				} catch (IOException e) {
				}
			}
		}

		/**
		 * attempts lets only the first OK or Try Again press start a submission.
		 */
		public void commandAction(Command cmd, Displayable d) {
			if (cmd == cancelCommand) {
				while (size() > 0) {
					delete(size() - 1);
				}
				removeCommand(okCommand);
				removeCommand(retryCommand);
				attempts = 0;
				screen = 2;
				display.setCurrent(menuCanvas);
				return;
			} else if (cmd == okCommand) {
				attempts += 1;
				if (attempts == 1) {
					tickCount = 1;
					append("Submiting your score please wait...");
					screen = 15;
					System.out.println("Supts Submiting your score please wait");
				}
			} else if (cmd == retryCommand) {
				attempts += 1;
				if (attempts == 1) {
					tickCount = 1;
					// After a failure the form holds only the error line, which stays; the wait
					// message is added below it.
					while (size() > 1) {
						delete(size() - 1);
					}
					append("Submiting your score please wait...");
					screen = 15;
				}
			}
		}

		/**
		 * Stores the score and name, shows them with the saved email and country, and adds OK;
		 * submitForm must already hold those details.
		 */
		public void prepare(int score, String name) {
			this.score = score;
			tickCount = 0;
			attempts = 0;
			playerName = new String(name);
			append("Name: " + name + "\n" + "Email: "
					+ submitForm.email + "\n" + "Contrystr: "
					+ submitForm.country + "\n" + "Score: " + this.score + "\n");
			addCommand(okCommand);
		}
	}

	/**
	 * Downloads and lists the global top ten. tick is driven by the timer while screen is 16,
	 * after the menu canvas sets loadTicks to 1.
	 */
	class ScorecardForm extends Form implements CommandListener {
		private String[][] scoreRows;
		private String rawScores;
		private Command backCommand;
		private Alert errorAlert;
		int loadTicks;

		ScorecardForm() {
			super("Global Scorecard");
			backCommand = new Command("Back", Command.BACK, 1);
			errorAlert = new Alert("Connection Error");
			errorAlert.setString("Couldn't retrieve data from the server.");
			errorAlert.setType(AlertType.ERROR);
			errorAlert.setTimeout(3000);
			setCommandListener(this);
		}

		/**
		 * At tick 1 it shows the wait message; at tick 10 (about 0.7 s later) it runs the blocking
		 * download.
		 */
		public void tick() {
			if (loadTicks == 10) {
				fetchScores();
			}
			if (loadTicks == 1) {
				append("Please wait while retrieving online scores...");
			}
			if (loadTicks > 0) {
				loadTicks++;
			}
		}

		public void fetchScores() {
			HttpConnection c = null;
			InputStream is = null;
			try {
				scoreRows = null;
				// Eleven rows of name and score, indexed by the parser's row counter.
				scoreRows = new String[11][2];
				rawScores = "";
				String urlStr = "http://www.games.example/backend/globalhighscore.asp"
						+ "?game=MarijuanaBush"
						+ "&series=60" + "&top=10";
				c = (HttpConnection) Connector.open(urlStr);
				is = c.openInputStream();
				c.getType();
				// getLength is -1 when the server sends no length, in which case the response is
				// read to end of stream.
				int len = (int) c.getLength();
				c.getResponseCode();
				if (len > 0) {
					int remaining = len;
					int ch;
					while (remaining > 0 && (ch = is.read()) != -1) {
						// Each byte becomes one char, so only single-byte characters show as sent.
						rawScores += (char) ch;
						remaining--;
					}
				} else {
					int ch;
					while ((ch = is.read()) != -1) {
						rawScores += (char) ch;
					}
				}
				parseScores();
			} catch (Exception ex) {
				screen = 2;
				display.setCurrent(errorAlert, menuCanvas);
				while (size() > 0) {
					delete(size() - 1);
				}
				ex.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (c != null) {
						c.close();
					}
				} catch (IOException e) {
				}
			}
		}

		// entries are separated by "~~", alternating name and score
		private void parseScores() {
			// delete(0) removes the wait message. "~~" switches from name to score, and after a
			// score starts the next row, so "Ann~~120~~Bob~~95" gives rows (Ann, 120) and (Bob,
			// 95).
			try {
				delete(0);
				int row = 0;
				int column = 0;
				scoreRows[0][0] = "";
				for (int i = 0; i < rawScores.length(); i++) {
					if (rawScores.charAt(i) == '~' && rawScores.charAt(i + 1) == '~') {
						if (column == 1) {
							row++;
							column = 0;
						} else {
							column++;
						}
						scoreRows[row][column] = "";
						i++;
					} else {
						scoreRows[row][column] += rawScores.charAt(i);
					}
				}
				try {
					while (size() > 0) {
						delete(size() - 1);
					}
					append("Top 10 scores\n");
					for (int i = 0; i < 10; i++) {
						// Only rows with a name, and with either some name text or a score, are
						// listed, numbered from 1.
						if (scoreRows[i][0] != null
								&& (scoreRows[i][0].length() != 0 || scoreRows[i][1] != null)) {
							append("" + (i + 1) + ". " + scoreRows[i][0] + " - "
									+ scoreRows[i][1] + "\n");
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Back appears only after a successful parse; loadTicks 0 stops the tick counting.
				addCommand(backCommand);
				loadTicks = 0;
			} catch (Exception ex) {
			}
		}

		/**
		 * Back returns to the menu and empties the form and its command, so the next visit starts
		 * clean.
		 */
		public void commandAction(Command cmd, Displayable d) {
			if (cmd == backCommand) {
				screen = 2;
				display.setCurrent(menuCanvas);
				while (size() > 0) {
					delete(size() - 1);
				}
				removeCommand(backCommand);
				return;
			}
		}
	}
}
