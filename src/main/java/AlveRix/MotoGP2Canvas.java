/*
 * Runs a small-screen motorbike racing game on a Nokia FullCanvas, with all game, menu and race
 * state kept in fields on this one canvas. showNotify sets things up once, loadText and loadSounds
 * fill the text and tune tables, and keyPressed/keyReleased keep the held direction keys as bits
 * in keyState. Each frameTick asks for a repaint, and paint passes drawing to
 * highScores.drawScreen. startRace resets the race and builds the road tables, then steps
 * updateCar, Ext's scene and horizon updates, moveCars and road painting once before switching to
 * screen 3. During a race, updateCar turns keyState into slot 0's steering and speed, and moveCars
 * advances riders and track objects in the shared car arrays, counts laps and scores the season at
 * the finish.
 */
package AlveRix;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MotoGP2Canvas extends FullCanvas
{
	/**
	 * Drawn at the foot of the credits scroll by drawMenuFrame when screenId is 22.
	 */
	String version = "v0.04";
    /**
     * Indices into strings, which loadText fills in file order. Several mark the first of a block
     * read as base plus offset, such as trackNameBase + selectedTrack, placeSuffix +
     * seasonPosition or teamInfoBase + team * 3 + 1.
     */
    public static int TXT_MENU_SOFTKEY = 0;
    public static int TXT_HELP_TITLE = 1;
    public static int rightLabel = 2;
    public static int TXT_QUIT_LINE1 = 3;
    public static int TXT_QUIT_LINE2 = 4;
    public static int leftLabel = 5;
    public static int TXT_LOAD_PROMPT = 6;
    public static int TXT_SETTINGS_TITLE = 7;
    public static int TXT_CREDITS_TITLE = 8;
    public static int TXT_CREDITS_HINT = 9;
    public static int TXT_PROFILE_TITLE = 10;
    public static int TXT_NAME_TITLE = 11;
    public static int TXT_TAG_TITLE = 12;
    /**
     * Passing yesNoMenu as textBase makes drawMenuList leave out the grey blocks behind the
     * selected row and draw only the red mark.
     */
    public static int yesNoMenu = 13;
    /**
     * soundOnLabel + soundEnabled picks string 15 or 16, which drawMenuList appends to row 1 on
     * screen 21.
     */
    public static int soundOnLabel = 15;
    public static int TXT_HELP_HEADINGS = 17;
    public static int TXT_HELP_ENTRIES = 24;
    public static int TXT_SETTINGS_MENU = 31;
    public static int TXT_MAIN_MENU = 34;
    public static int TXT_RIDER_MENU = 38;
    public static int TXT_LAP_OPTIONS = 42;
    public static int TXT_TEAM_TITLE = 46;
    public static int TXT_BIKE_TITLE = 47;
    public static int TXT_MODE_TITLE = 48;
    public static int TXT_SKILLS_TITLE = 49;
    public static int TXT_SKILLS_DONE = 50;
    public static int TXT_TRACK_DONE = 51;
    public static int TXT_STANDINGS_TITLE = 52;
    public static int TXT_STANDINGS_HINT = 53;
    public static int TXT_SAVE_PROMPT = 54;
    public static int TXT_SEASON_TITLE = 55;
    public static int roundLabel = 56;
    public static int current = 57;
    public static int textIndex58 = 58;
    public static int textIndex59 = 59;
    public static int positionLabel = 60;
    public static int pointsLabel = 61;
    public static int textIndex62 = 62;
    public static int textIndex63 = 63;
    public static int textIndex64 = 64;
    public static int locked = 65;
    public static int completed = 66;
    public static int titleRaceResult = 67;
    public static int titleTimedResult = 68;
    public static int titleStandings = 69;
    public static int titleFinalStandings = 70;
    public static int labelContinue = 71;
    public static int labelExit = 72;
    public static int pauseHeader = 73;
    public static int pauseFooter = 74;
    public static int textIndex75 = 75;
    public static int textIndex76 = 76;
    public static int textIndex77 = 77;
    public static int textIndex78 = 78;
    public static int textIndex79 = 79;
    public static int placeSuffix = 80;
    public static int pauseMenuShort = 89;
    public static int pauseMenuTimed = 91;
    public static int pauseMenuFull = 93;
    public static int confirmPrompt = 96;
    public static int confirmQuit = 97;
    public static int confirmRestart = 98;
    public static int TXT_SEASON_MENU = 99;
    public static int TXT_PROFILE_MENU = 102;
    public static int TXT_SKILLS = 107;
    public static int textIndex111 = 111;
    public static int textIndex115 = 115;
    public static int trackNameBase = 124;
    public static int bikeNameBase = 133;
    public static int textIndex142 = 142;
    public static int textIndex145 = 145;
    public static int levelNameBase = 151;
    public static int textIndex155 = 155;
    public static int textIndex159 = 159;
    public static int teamInfoBase = 175;
    public static int textIndex193 = 193;
    public static int textIndex194 = 194;
    public static int textIndex195 = 195;
    public static int TXT_HELP_LINES = 196;
    static final byte byteNeg6 = -6;
    static final byte byteNeg7 = -7;
    static final byte byteNeg1 = -1;
    static final byte byteNeg2 = -2;
    static final byte byteNeg3 = -3;
    static final byte byteNeg4 = -4;
    static final byte byteNeg5 = -5;
    static final byte byte42 = 42;
    static final byte byte35 = 35;
    /**
     * Sized 240, but loadText reads only 230 UTF strings, into indices 0 to 229.
     */
    String[] strings = new String[240];
    int[] riderTeam = new int[]
    {
        0, 1, 2, 3, 0, 2, 4, 5
    };
    /**
     * paint recomputes raceTime as now minus raceStartTime on every frame. resumeGame moves
     * raceStartTime forward by the paused span, so raceTime leaves pauses out.
     */
    long raceTime;
    long raceStartTime;
    long pauseStartTime;
    /**
     * Set to 1 by pauseGame and cleared by resumeGame and startRace. While it is set, paint does
     * not touch the clip during a race.
     */
    int paused = 0;
    int menuLock = 0;
    int pauseChoice = 0;
    int confirmAction = 0;
    int idleFlag = 0;
    /**
     * Starts at 1 and is cleared by startRace.
     */
    int needsResume = 1;
    /**
     * Both are written by moveCars at each lap-line crossing. A bestLapTime of 0 means no lap has
     * been timed, which computeRank treats as unranked.
     */
    long lastLapTime;
    long bestLapTime;
    /**
     * Set to raceTime + 4000 on each lap crossing after the first.
     */
    long bestLapShownUntil;
    /**
     * startRace sets raceLimit 600000 ms and checkpointUntil 90000 ms after the current raceTime.
     */
    long raceLimit;
    long checkpointUntil;
    long timerA = 0L;
    long timerB = 0L;
    /**
     * resetRace lowers this to 30 for every race.
     */
    int horizonY = 132;
    int cameraX = 400;
    int cameraY = 150;
    int minDistance = 500;
    int maxDistance = 500;
    int scrollOffset = 0;
    int sceneFlag = 0;
    /**
     * Grid position from 1 to 8, set by computeRank. resetRace indexes gridLanes and gridX with
     * playerSlot - 1, and moveCars uses it for points and ghost times.
     */
    int playerSlot = 8;
    int rankSlot = 8;
    int slotCount = 8;
    int extraFlag = 0;
    /**
     * Slots 0 to 7 hold the player and the seven riders, so track objects start at slot 8.
     */
    int firstObjectSlot = 8;
    int overlayState = 0;
    /**
     * Set to 1 by drawMenuList once the last row has slid in, or by drawRoundInfo when titleSlide
     * is 0. While it is 1, drawMenuFrame and drawMenuList return at once.
     */
    int menuSettled = 0;
    int titleTimer = 0;
    /**
     * Counts drawRoundInfo draws since setScreen zeroed it. The panel is drawn while the count is
     * 2 or less.
     */
    int menuTimer = 0;
    int drawState = 0;
    int pressFlag = 0;
    /**
     * Set by showNotify on each show after the first. keyPressed clears it and restarts the menu
     * tune.
     */
    int resumeRequested = 0;
    int mainChoice = 0;
    int selectedTrack = 0;
    int tick = 0;
    /**
     * moveCars sets this with a one-in-sixteen chance when the player runs into a slower rider.
     */
    int crashFlag = 0;
    /**
     * updateCar sets this whenever the bike is beyond ±320 or has crashed.
     */
    int lapFlag = 0;
    int gearStep = 0;
    /**
     * Weather 0 uses the track's own sky. Weather 1 draws three rain drops and higher values draw
     * six. Each step also takes 100 off the bend-push scale in updateCar.
     */
    int weather = 0;
    /**
     * moveCars counts one lap per lap-line crossing and finishes the race on crossing number
     * lapCount + 1.
     */
    int lapCount = 1;
    /**
     * Nonzero after the finish. It stops player input in updateCar and the clip handling in paint.
     */
    long finishHoldUntil;
    int standingsShown = 0;
    /**
     * Each level takes 100 off the bend-push scale in updateCar and picks the level name shown on
     * screens 6 and 18.
     */
    int level = 0;
    int statA = 0;
    int statB = 0;
    int statC = 0;
    int statD = 0;
    int statE = 0;
    int skillPointsTotal = 18;
    int skillPointsLeft = 18;
    int[] skillPoints = new int[]
    {
        0, 0, 0, 0
    };
    /**
     * updateCar reads entry 0 as a cut to the steering divisor, 1 as extra braking, 2 as a raise
     * to the speed cap and 3 as a cut to the acceleration divisor.
     */
    int[] riderStats = new int[]
    {
        0, 0, 0, 0
    };
    int round = 1;
    int seasonPoints = 0;
    int seasonPosition = 0;
    int seasonChoice = 0;
    int qualified = 0;
    /**
     * Season points per rider, with index 0 for the player. moveCars adds race points at the
     * finish and sorts pointOrder so that it lists indices from most to fewest points.
     */
    int[] points = new int[]
    {
        0, 0, 0, 0, 0, 0, 0, 0
    };
    int[] pointOrder = new int[]
    {
        0, 1, 2, 3, 4, 5, 6, 7
    };
    int[] rankTimes = new int[9];
    int rotation;
    int spinX = 0;
    int loadPrompt = 0;
    int savePrompt = 0;
    int spinFlag = 0;
    int hillDivisor = 0;
    int spinCount = 0;
    int crashTimer = 0;
    int crashCount = 0;
    int[] posA = new int[9];
    int[] posB = new int[9];
    int posIndex = 0;
    int[] ghostTimes = new int[9];
    /**
     * Six characters each. showNotify sets both to "PLAYER", and drawMenuList shows them on rows 1
     * and 2 of screen 9.
     */
    char[] playerNameChars = new char[6];
    char[] playerTagChars = new char[6];
    int[] weatherChoices = new int[]
    {
        0, 0, 1, 2
    };
    int team = 0;
    int bike = 0;
    int selectReady = 0;
    int menuTop = 29;
    int menuRows = 6;
    int menuCols = 6;
    int scrollPos = 0;
    int[] rankScores = new int[9];
    /**
     * Eight entries each, though drawRain uses at most the first six.
     */
    int[] rainX = new int[8];
    int[] rainY = new int[8];
    int[] rainTimer = new int[8];
    int[] rainAngle = new int[8];
    /**
     * Rows of Table's per-track data chosen by selectedTrack in resetRace. Entry 0 of
     * trackSegments selects the track-object triples loaded at the start.
     */
    int[] trackSegments;
    int[] trackEvents;
    /**
     * Read by the car array initializers below, so it must stay declared above them.
     */
    int carCount = 20;
    long lastUpdate = 0L;
    short[] engineLimits = new short[]
    {
        600, 450, 300, 480
    };
    Image[] trackImages = new Image[6];
    Image[] bendImages = new Image[12];
    Image rainImage;
    Image headerImage;
    Image footerImage;
    Image lapImage;
    int[] laneOffsetX = new int[]
    {
        0, 50, 50, 0
    };
    int[] laneOffsetY = new int[]
    {
        80, 80, 130, 130
    };
    int[] laneLengths = new int[]
    {
        50, 140, 10, 80
    };
    int[] laneSpeeds = new int[]
    {
        30, 70, 70, 80
    };
    int[] laneIds = new int[]
    {
        5, 2, 3, 4
    };
    int[] laneGaps = new int[]
    {
        50, 30, 30, 60
    };
    int[] laneDepths = new int[]
    {
        30, 10, 10, 40
    };
    int[] laneColors = new int[]
    {
        0x303030, 0x404040, 0x484848, 0x505050
    };
    /**
     * Cleared while paint runs and set again when it ends.
     */
    boolean painting = true;
    /**
     * Parallel per-slot arrays. Slot 0 is the player, 1 to 7 are riders, and slots from
     * firstObjectSlot are track objects. A carType of -1 marks a free slot.
     */
    int[] carType = new int[carCount];
    int[] carX = new int[carCount];
    int[] prevCarX = new int[carCount];
    int[] carHeights = new int[carCount];
    int[] carTimers = new int[carCount];
    int[] carSlots = new int[carCount];
    int[] carOrder = new int[carCount];
    int[] carMode = new int[carCount];
    int[] carBands = new int[carCount];
    int[] carLaps = new int[carCount];
    int[] carSpeed = new int[carCount];
    int[] carPosition = new int[carCount];
    int[] carDistance = new int[carCount];
    int[] carLane = new int[carCount];
    int raceStatus = 0;
    int throttleMode = 1;
    int creditScroll = 0;
    int creditsPage = 0;
    int soundEnabled = 1;
    /**
     * Nine entries, one per track, matching the nine lap lengths in moveCars.
     */
    int[] segmentsPerLap = new int[]
    {
        227, 299, 273, 251, 296, 240, 236, 343, 304
    };
    int pendingUpdate = 0;
    /**
     * initTables fills rows 0 to 7 with 110 edge values each, one per screen row of road.
     */
    int[][] roadEdges = new int[9][110];
    /**
     * Indexed by the curve value moveCars reads from distanceToRow, and added to each rider's
     * screen x.
     */
    int[] rowShift = new int[120];
    int clipTop = 0;
    /**
     * Per-row slide offsets for menus. setScreen sets row i to 4 * (20 + 20i), and drawMenuList
     * takes 40 off each call until the row reaches 0.
     */
    int[] menuOffsets = new int[9];
    /**
     * setScreen sets 100, and drawMenuFrame takes 10 off per call.
     */
    int titleSlide = 0;
    int[] rowOffsets = new int[110];
    int pickState = 0;
    int[] bendShift = new int[120];
    int[] roadHeights = new int[720];
    int roadShift = -80;
    /**
     * buildSky writes only row 0, with 13 colours.
     */
    int[][] skyGradient = new int[8][13];
    /**
     * Set when a side push hits the bike above speed 150. It blocks acceleration and sheds speed
     * in updateCar.
     */
    int crashed = 0;
    int hudState = 0;
    /**
     * initTables copies curveData in from index 233 and puts 110 at 470. moveCars reads index 469
     * minus a distance from 0 to 300.
     */
    int[] distanceToRow = new int[500];
    int curveLength = 0;
    int hudFlagA = 0;
    int hudFlagB = 0;
    int hudFlagC = 0;
    int[] segmentCounts = new int[8];
    int[] segmentProgress = new int[8];
    /**
     * resetRace sets 10. While it is nonzero, updateCar ignores throttle and brake and moveCars
     * freezes rider speeds.
     */
    int startLights = 0;
    int gearCount = 2;
    /**
     * Set by every menu move and by setScreen. paint clears it only after keyReleased has zeroed
     * lastKey.
     */
    int keyLocked = 0;
    int menuIndex = 0;
    int[] markerOffsets = new int[16];
    int sparkFrame = 0;
    int sparkIndex = 0;
    int fontSize;
    int[] ghostPath = new int[120];
    int[] cameraOffsets = new int[]
    {
        0, -80, 0
    };
    int bendRow = 0;
    int targetSteer = 0;
    int lateralForce = 0;
    int gripLoss = 0;
    int wheelAngle = 0;
    int slip = 0;
    int vibration = 0;
    int collisionTimer = 0;
    /**
     * Kept within ±16 by updateCar's steerLimit. Side pushes force it to at least 4 in the push
     * direction.
     */
    int steering = 0;
    int nitroTimer = 0;
    int boostLevel = 0;
    int bendWarning = 0;
    int brakeLevel = 0;
    int flagState = 0;
    int[] laneBusy = new int[4];
    int[] laneTimer = new int[4];
    int dropCount = 0;
    int pitTimer = 0;
    int handling = 0;
    int gearShift = 0;
    int bendStrength = 0;
    int paintTick = 0;
    static final byte state0 = 0;
    static final byte state1 = 1;
    static final byte state2 = 2;
    static final byte state3 = 3;
    static final byte state4 = 4;
    static final byte state5 = 5;
    static final byte state6 = 6;
    static final byte state7 = 7;
    static final byte state8 = 8;
    static final byte state9 = 9;
    static final byte state10 = 10;
    static final byte state11 = 11;
    static final byte state12 = 12;
    static final byte state13 = 13;
    static final byte state14 = 14;
    static final byte state15 = 15;
    static final byte state16 = 16;
    static final byte state17 = 17;
    static final byte state18 = 18;
    static final byte state19 = 19;
    static final byte state20 = 20;
    static final byte state21 = 21;
    static final byte state22 = 22;
    static final byte state23 = 23;
    static final byte state24 = 24;
    static final int code4 = 4;
    static final int code5 = 5;
    static final int code6 = 6;
    static final int code7 = 7;
    static final int code8 = 8;
    static final int code9 = 9;
    static final int code10 = 10;
    static final int code11 = 11;
    static final int code12 = 12;
    static final int code13 = 13;
    static final int code19 = 19;
    static final int code20 = 20;
    static final int code22 = 22;
    static final int code23 = 23;
    static final int code24 = 24;
    static final int code27 = 27;
    static final int code29 = 29;
    static final int code30 = 30;
    static final int code31 = 31;
    static final int code32 = 32;
    static final int code33 = 33;
    static final int code34 = 34;
    static final int code35 = 35;
    static final int code36 = 36;
    long fpsWindowStart = 0L;
    int measuredFps;
    int framesThisSecond;
    long startTime = 0L;
    Image[] edgeImages = new Image[10];
    HighScores highScores = new HighScores();
    Table table = new Table();
    Ext ext = new Ext();
    DirectGraphics directGraphics;
    Random random = new Random();
    Image backgroundImage;
    Image[] backdropImages = new Image[2];
    Image titleImage;
    Image[] pickImages = new Image[6];
    Image[] cardImages = new Image[9];
    /**
     * Static, so static code and the helper classes see the current screen. Screen 3 is the race
     * screen that startRace switches to.
     */
    public static int screenId = 0;
    public byte language = 0;
    int hudCount = 0;
    public static int helpRequested = 0;
    int helpShown = 0;
    /**
     * Added to 58 to give the player's screen column that moveCars tests riders against. startRace
     * zeroes it.
     */
    int pitOffset = 0;
    int bikeBump = 0;
    int rollAccum = 0;
    int[] rightStripeColors = new int[]
    {
        32768, 24576
    };
    int[] leftStripeColors = new int[]
    {
        255, 14737632
    };
    int[] glowValues = new int[4];
    /**
     * Held-key bits: 1 for KEY_NUM4 or -3, 2 for KEY_NUM6 or -4, 4 for KEY_NUM2 or -1, and 8 for
     * KEY_NUM8 or -2. Several bits can be set at once.
     */
    public static int keyState = 0;
    int lastGameAction = 0;
    int keyFlags = 0;
    int lastKey = 0;
    long frameBegin;
    long frameEnd;
    /**
     * Static because the static drawText reads it. showNotify fixes it at 96, with the height at
     * 65.
     */
    static int screenWidth;
    int screenHeight;
    int centerX;
    int centerY;
    int keyRepeat = 0;
    public static int frameCount = 0;
    int fpsAccum = 0;
    int fpsFrames = 0;
    long frameStampA = 0L;
    long frameStampB = 0L;
    /**
     * Filled by highScores.initAngleTables in showNotify. Both are indexed by whole degrees from 0
     * to 359.
     */
    short[] cosTable = new short[360];
    short[] sinTable = new short[360];
    /**
     * Set only when showNotify's setup finishes without an exception. Until then paint draws
     * nothing.
     */
    private boolean initialized = false;
    Image[] overlayImages = new Image[2];
    Image[] signImages = new Image[2];
    /**
     * Six slots, of which loadSounds fills 0, 1 and 2. Slot 0 is played during races and slot 2 on
     * menus.
     */
    Sound[] sounds;
    int soundIndex = 0;
    Image[] bikeImages = new Image[1];
    Image[] opponentImages = new Image[1];
    Image dialImage;
    Image digitImage;
    Image[] arrowImages = new Image[1];
    int skillsMode = 0;
    int rider = 0;
    int yesNo = 0;
    int loadStep = 0;
    long splashEndTime = 0L;
    int quitPrompt = 0;
    int riderChoice = 0;
    int profileChoice = 0;
    int settingsChoice = 0;
    int skillChoice = 0;
    int lapsChoice = 0;
    int keyCursor = 0;
    int nameLength = 0;
    int tagLength = 0;
    /**
     * One entry per track, nine in all.
     */
    int[] trackDone = new int[9];
    int[] bestTimes = new int[9];
    int[] bestLaps = new int[9];
    int[] backgroundX = new int[2];
    int frameSkip = 0;
    int viewOffset = 0;
    int riderLean = 0;
    int[] rowFlags = new int[110];
    int[] polyX = new int[4];
    int[] polyY = new int[4];
    int[] quadOffsetX = new int[4];
    int[] quadOffsetY = new int[4];
    int[] distanceTravelled = new int[carCount];
    int bendActive = 0;
    int bendPos = 0;
    int leftLo = 0;
    int leftHi = 0;
    int rightLo = 0;
    int rightHi = 0;
    int eventIndex = 0;
    int timelineIndex = 0;
    int segmentIndex = 0;
    int spawnBase = 0;
    int lastBendWarning = 0;
    // The hill phase: updateScene sets 280 when a hill starts, updateHorizon lowers it and ends the
    // hill below -270. (roadShift is the road centre, rewritten by updateCar every frame.)
    int hillPhase = 0;
    int viewAngle = 0;
    int rowAngle = 0;
    int rowIndexOffset = 0;
    int horizonRow = 0;
    int topY = 0;
    int currentY = 0;
    int trackStart = 0;
    int savedCursor = 8;
    int delayCounter = 0;
    int podiumTimer = 0;
    int slideIn = 0;
    int startCounter = 0;


    protected final void showNotify()
    {
        // Setup runs once. If it throws, the method returns before setting running, so the next
        // show tries again and paint keeps skipping frames.
        if (!initialized) try
        {
            screenId = 24;
            playerNameChars = "PLAYER".toCharArray();
            playerTagChars = "PLAYER".toCharArray();
            // Fixed 96 by 65 rather than read from the canvas, giving centerX 48 and centerY 32.
            screenWidth = 96;
            screenHeight = 65;
            centerX = screenWidth / 2;
            centerY = screenHeight / 2;
            // The angle tables must exist before drawRain reads them.
            this.highScores.initAngleTables(this);
            this.loadSounds();
            this.highScores.syncLanguage(this, 0);
            // Set again after syncLanguage, so the startup screen is 24 even if that call changes
            // screenId.
            screenId = 24;
            initialized = true;
        } 
        catch (Exception e)
        {
            return;
        }
        else resumeRequested = 1;
        AlveRix_2.running = true;
    }

    protected final void hideNotify()
    {
        // Leaving the display during a race pauses it (unless it is already paused), which also
        // stops the race tune. On other screens only the menu tune, slot 2, is stopped.
        if (screenId == 3)
        {
            if (this.paused == 0) this.pauseGame();
        }
        else this.stopSound(2);
    }

    public final void releaseResources()
    {
        // Nulls the listed image arrays' entries and drops the single images, then asks for
        // garbage collection.
        AlveRix_2.running = false;
        this.clearImages(overlayImages);
        this.clearImages(edgeImages);
        this.clearImages(trackImages);
        this.clearImages(bendImages);
        backdropImages = null;
        titleImage = null;
        backgroundImage = null;
        System.gc();
    }

    /**
     * Keeps the array itself and nulls each entry, so callers still find an array of the same
     * length.
     */
    public final void clearImages(Image[] images)
    {
    	for (int i = 0; i < images.length; i++)
    	{
    		images[i] = null;
    	}
    }
    
    /**
     * Puts every per-race field back to its start value and lays out the grid for selectedTrack.
     * It must run before initTables and the first updateCar in startRace.
     */
    private void resetRace()
    {
        this.finishHoldUntil = 0L;
        this.bendWarning = 0;
        this.brakeLevel = 0;
        this.nitroTimer = 0;
        this.standingsShown = 0;
        this.rotation = 4;
        this.crashCount = 0;
        this.selectReady = 0;
        this.curveLength = 0;
        this.startLights = 10;
        this.gearCount = 2;
        this.bendStrength = 0;
        this.bendRow = 0;
        // Ext's bend, hill and timeline state starts over, so a new race reads its own track's
        // timeline from the start.
        this.bendActive = 0;
        this.bendPos = 0;
        this.leftLo = 0;
        this.leftHi = 0;
        this.rightLo = 0;
        this.rightHi = 0;
        this.eventIndex = 0;
        this.timelineIndex = 0;
        this.segmentIndex = 0;
        this.hillDivisor = 0;
        this.hillPhase = 0;
        this.viewAngle = 0;
        this.lateralForce = 0;
        this.gripLoss = 0;
        this.wheelAngle = 0;
        this.slip = 0;
        this.paintTick = 0;
        this.vibration = 0;
        this.collisionTimer = 0;
        this.cameraX = 400;
        this.cameraY = 150;
        this.minDistance = 500;
        this.maxDistance = 500;
        this.scrollOffset = 0;
        this.bestLapTime = 0L;
        this.horizonY = 30;
        // Rows 0 to 3 get slide offsets 80, 160, 240 and 320. At 40 per call, row 0 arrives after
        // 2 drawMenuList calls and row 3 after 8.
        for (int i = 0; i < 4; i++)
        {
            this.menuOffsets[i] = 4 * (20 + i * 20);
        }

        for (int i = 0; i < 8; i++)
        {
            this.segmentCounts[i] = 0;
            this.segmentProgress[i] = 0;
            // Timers start at 150, 170, and so on, all above 130, so every rain drop respawns on its
            // first draw.
            this.rainTimer[i] = i * 20 + 150;
        }

        // The rows for selectedTrack are taken from Table, not copied.
        this.trackSegments = Table.trackSegments[this.selectedTrack];
        this.trackEvents = Table.trackEvents[this.selectedTrack];
        this.carMode[0] = 1;
        this.carX[0] = -180;
        int k;
        // Every slot starts free (type -1), with zero speed, position and laps, before the player
        // and riders are placed.
        for (int i = 0; i < this.carCount; i++)
        {
            this.carMode[i] = 7;
            this.carPosition[i] = 0;
            this.carSpeed[i] = 0;
            this.carType[i] = -1;
            this.carLaps[i] = 0;
        }

        // All three tables are indexed by grid slot minus one, for grid slots 1 to 8.
        int[] gridSpacing = new int[]
        {
            120, 120, 80, 80, 80, 40, 40, 28
        };
        int[] gridLanes = new int[]
        {
            45, 45, 30, 30, 30, 10, 10, 2
        };
        int[] gridX = new int[]
        {
            20, 240, -180, 20, 240, -180, 20, 240
        };
        // A player starting higher on the grid pulls the riders back. Below slot 6 each rider's
        // spacing drops by 20, and below slot 3 by 40.
        int offset = 0;
        if (this.playerSlot < 6) offset = 20;
        if (this.playerSlot < 3) offset = 40;
        this.carType[0] = 0;
        // Positions are kept in 1/16 units. From grid slot 8 the player starts at 2 << 4 = 32 with
        // carX 240.
        this.carPosition[0] = gridLanes[this.playerSlot - 1] << 4;
        this.carX[0] = gridX[this.playerSlot - 1];
        // Riders are placed unless mainChoice is 3, or mainChoice is 1 with seasonChoice below 2.
        if ((this.mainChoice != 1 || this.seasonChoice >= 2) && this.mainChoice != 3)
        {
            // gridSlot skips the player's slot, so the seven riders fill the other grid slots in
            // order. With playerSlot 3 they take slots 1, 2 and 4 to 8. The subtraction binds
            // before << 4, so grid slot 1 with offset 40 gives (120 - 40) << 4 = 1280. A rider's
            // grid x goes into carLane, which moveCars turns into a screen x.
            int gridSlot = 1;
            for (k = 1; k < 8; k++)
            {
                if (gridSlot == this.playerSlot) gridSlot++;
                this.carPosition[k] = gridSpacing[gridSlot - 1] - offset << 4;
                this.carLane[k] = gridX[gridSlot - 1];
                this.carType[k] = 1;
                gridSlot++;
            }
        }

        // Track objects are stored as (type, position, lane) triples
        int lane = 0;
        // Objects fill slots from firstObjectSlot until either the triples or the slots run out, and
        // extra triples are not loaded. Their positions are stored relative to the player's start.
        for (k = 0; lane < Table.trackObjects[this.trackSegments[0]].length && this.firstObjectSlot + k < this.carCount; k++, lane += 3)
        {
            this.carType[this.firstObjectSlot + k] = Table.trackObjects[this.trackSegments[0]][lane];
            this.carPosition[this.firstObjectSlot + k] = (Table.trackObjects[this.trackSegments[0]][lane + 1] << 4) - this.carPosition[0];
            this.carLane[this.firstObjectSlot + k] = Table.trackObjects[this.trackSegments[0]][lane + 2];
        }

        // skyColors holds nine values per track, three RGB colours in order.
        int base = this.selectedTrack * 9;
        // Weathers 1 and above replace the first two colours with fixed greys and keep only
        // the track's last colour.
        if (this.weather == 0) this.buildSky(Table.skyColors[base], Table.skyColors[base + 1], Table.skyColors[base + 2], Table.skyColors[base + 3], Table.skyColors[base + 4], Table.skyColors[base + 5], Table.skyColors[base + 6], Table.skyColors[base + 7], Table.skyColors[base + 8]);
        else if (this.weather == 1) this.buildSky(120, 120, 120, 140, 140, 140, Table.skyColors[base + 6], Table.skyColors[base + 7], Table.skyColors[base + 8]);
        else this.buildSky(30, 30, 30, 30, 30, 30, Table.skyColors[base + 6], Table.skyColors[base + 7], Table.skyColors[base + 8]);

        // Clears the four lane occupancy flags and timers for the new race.
        for (int i = 0; i < 4; i++)
        {
            this.laneBusy[i] = 0;
            this.laneTimer[i] = 0;
        }

    }

    /**
     * Starts a new season at round 1 on track 0, with 18 skill points and zeroed points, skills
     * and standing.
     */
    public final void resetSeason()
    {
        this.selectedTrack = 0;
        this.round = 1;
        this.skillPointsTotal = 18;
        this.skillPointsLeft = 18;
        for (int i = 0; i < 8; i++)
        {
            this.points[i] = 0;
        }

        for (int i = 0; i < 4; i++)
        {
            this.skillPoints[i] = 0;
            this.riderStats[i] = 0;
        }

        this.seasonPoints = 0;
        this.seasonPosition = 0;
    }

    // Fills skyGradient[0] with RGB colours fading from a to b, then from b to c, in fixed-point steps
    private void buildSky(int ax, int ay, int az, int bx, int by, int bz, int cx, int cy, int cz)
    {
        // Works in 8.8 fixed point. Entries 0 to 5 step by (b - a) / 6; after entry 5 the next
        // step brings p to about b, and the step becomes (c - p) / 6. So entries 0 to 6 run from a
        // to b and entries 6 to 12 from b to c. With red values 0, 60 and 120 the entries are 0,
        // 10 ... 60, 70 ... 120.
        int px = ax << 8;
        int py = ay << 8;
        int pz = az << 8;
        int qx = cx << 8;
        int qy = cy << 8;
        int qz = cz << 8;
        int rx = bx << 8;
        int ry = by << 8;
        int rz = bz << 8;
        int stepX = (rx - px) / 6;
        int stepY = (ry - py) / 6;
        int stepZ = (rz - pz) / 6;

        for (int seg = 0; seg < 13; seg++)
        {
            // Drops the fraction of each channel and packs them as 0xRRGGBB.
            this.skyGradient[0][seg] = (px >> 8 << 16) + (py >> 8 << 8) + (pz >> 8);
            px += stepX;
            py += stepY;
            pz += stepZ;
            if (seg == 5)
            {
                stepX = (qx - px) / 6;
                stepY = (qy - py) / 6;
                stepZ = (qz - pz) / 6;
            }
        }
    }

    public final void initTables()
    {
        int offA = 0;
        int offB = 0;
        int offC = 0;
        int offD = 0;

        int row;
        // Each edge moves outward by a fixed amount per row in hundredths. By row 100, offA is
        // 31000, so table 0 reads 166 - 310 = -144 and table 3 reads 184 + 310 = 494. Tables 6 and
        // 7 repeat tables 0 and 3.
        for (row = 0; row < 110; row++)
        {
            this.roadEdges[0][row] = 166 - offA / 100;
            this.roadEdges[3][row] = 184 + offA / 100;
            this.roadEdges[1][row] = 158 - offB / 100;
            this.roadEdges[2][row] = 182 + offB / 100;
            this.roadEdges[4][row] = 170 - offC / 100;
            this.roadEdges[5][row] = 174 - offD / 100;
            this.roadEdges[6][row] = 166 - offA / 100;
            this.roadEdges[7][row] = 184 + offA / 100;
            this.rowShift[row] = 0;
            offA += 310;
            offB += 330;
            offC += 80;
            offD += 75;
        }

        int k;
        for (k = 0; k < this.distanceToRow.length; k++)
        {
            this.distanceToRow[k] = 0;
        }

        // curveData is written from index 233, so it must hold no more than 267 values to fit the
        // 500-entry table. curveLength becomes 233 plus its length.
        int xcursor = 233;
        for (k = 0; k < Table.curveData.length; k++)
        {
            this.distanceToRow[xcursor] = Table.curveData[k];
            ++xcursor;
        }

        // Written after the copy, so index 470 holds 110 whatever curveData put there.
        this.distanceToRow[470] = 110;
        this.curveLength = xcursor;

        // The integer division comes first. With curveLength 400, each step is 25, and marker k is
        // k * 25 << 4 = 400k.
        for (k = 0; k < 16; k++)
        {
            this.markerOffsets[k] = k * (this.curveLength / 16) << 4;
        }

        for (row = 0; row < 110; row++)
        {
            this.rowOffsets[row] = 0;
        }

        // The loop runs to bendShift's length of 120, so only the first 120 of roadHeights' 720
        // entries are cleared here.
        for (k = 0; k < this.bendShift.length; k++)
        {
            this.bendShift[k] = 0;
            this.roadHeights[k] = 0;
        }
    }

    public final void frameTick()
    {
        // Times only the repaint request, then sleeps the rest of the 66 ms frame.
        this.frameBegin = System.currentTimeMillis();
        this.repaint(0, 0, screenWidth, this.screenHeight);
        ++frameCount;
        this.frameEnd = System.currentTimeMillis();
        try
        {
            // The rest of 66 ms: about 15 frames a second, the pace of a phone with this screen.
            Thread.sleep(Math.max(0L, 66L - (this.frameEnd - this.frameBegin)));
        }
        catch (Exception e)
        {
        }

        // Count frames per one-second window
        if (System.currentTimeMillis() - this.fpsWindowStart >= 1000)
        {
            // At each one-second boundary, the count gathered since the last boundary becomes
            // measuredFps.
            this.fpsWindowStart = System.currentTimeMillis();
            this.measuredFps = this.framesThisSecond;
            this.framesThisSecond = 0;
        }
        else
        {
            ++this.framesThisSecond;
        }
    }

    public final void paint(Graphics graphics)
    {
        if (!initialized) return;
        
        this.painting = false;
        
        // Refreshed every frame, because each paint gets its own Graphics.
        this.directGraphics = DirectUtils.getDirectGraphics(graphics);
        // Updated on every screen, not just in races. resumeGame relies on this value when it
        // shifts raceStartTime.
        this.raceTime = System.currentTimeMillis() - this.raceStartTime;
        // During an unpaused race before the finish, the clip is set only once selectReady is at
        // least 1. Any other screen or state gets the full-screen clip.
        if (screenId == 3 && this.paused <= 0 && this.finishHoldUntil <= 0) {
            if (this.selectReady >= 1) {
                this.clipTop = 0;
                graphics.setClip(0, this.clipTop, screenWidth, this.screenHeight - this.clipTop);
            }
        } else graphics.setClip(0, 0, screenWidth, this.screenHeight);
        
        this.highScores.drawScreen(graphics, this);
        
        // keyReleased zeroes lastKey, so the frame after a release re-arms menu moves.
        if (lastKey == 0)
        {
            keyLocked = 0;
        }
        this.painting = true;
    }
    
    public final void startRace(Graphics graphics)
    {
        // resetRace zeroes curveLength and initTables rebuilds it, so the two must run in this
        // order before the first car and scene updates.
        this.resetRace();
        this.initTables();
        this.updateCar();
        this.ext.updateScene(this);
        this.ext.updateHorizon(this);
        this.moveCars(graphics);
        this.ext.paintRoad(this, graphics);
        // A null title draws only the menu background, header and footer.
        this.drawMenuFrame(graphics, null, 0, 0, 0);
        // Switching to screen 3 stops the menu tune if another screen was showing.
        this.setScreen(3);
        this.keyLocked = 1;
        this.flagState = 0;
        this.paused = 0;
        this.needsResume = 0;
        this.idleFlag = 0;
        this.crashed = 0;
        this.pitOffset = 0;
        this.bestLapShownUntil = 0L;
        this.pauseChoice = 0;
        // Both limits count from the raceTime of the latest paint.
        this.raceLimit = this.raceTime + 600000;
        this.checkpointUntil = this.raceTime + 90000;
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, this.screenHeight);
    }

    public final void drawRoundInfo(Graphics graphics)
    {
        int labelShift = 0;
        // Once the title has slid in, the panel is allowed to draw.
        if (this.titleSlide == 0) this.menuSettled = 1;
        // Draws the panel only while settled and while menuTimer is 2 or less, and counts each
        // draw, so it is drawn three times after each setScreen.
        if (this.menuTimer <= 2 && this.menuSettled != 0)
        {
            // Screen 17 shifts the text column 50 pixels right.
            if (screenId == 17) labelShift = 50;
			graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            // Shows the first letter of the round label and the track number, as in "R. 1" for
            // track 0.
            drawText(graphics, this.strings[roundLabel].substring(0, 1) + ". " + (this.selectedTrack + 1), 74, 14, 16777200);
            drawText(graphics, this.strings[trackNameBase + this.selectedTrack], 4 + labelShift, 24, 16777200);
            // The track's state depends on the current round. With round 3, track index 1 (track
            // 2) shows as completed in 0xC0C0C0, index 2 as current in yellow, and index 4 as
            // locked in red.
            if (this.round == this.selectedTrack + 1) drawText(graphics, this.strings[current], 4 + labelShift, 34, 16776960);
            else if (this.round < this.selectedTrack + 1)
            {
                drawText(graphics, this.strings[locked], 4 + labelShift, 34, 16711680);
            }
            else drawText(graphics, this.strings[completed], 4 + labelShift, 34, 12632256);
            // Round 1 has no standing yet, so it shows "--". Later rounds show seasonPosition with
            // the suffix string placeSuffix + seasonPosition.
            if (this.round == 1) drawText(graphics, this.strings[positionLabel].substring(0, 3) + ". --", 4 + labelShift, 44, 14737632);
            else drawText(graphics, this.strings[positionLabel].substring(0, 3) + this.seasonPosition + this.strings[placeSuffix + this.seasonPosition], 4 + labelShift, 44, 14737408);
            drawText(graphics, this.strings[pointsLabel] + this.points[0], 44 + labelShift, 44, 14737632);
            ++this.menuTimer;
            return;
        }
    }


    public final void drawSideArrows(Graphics graphics, int x)
    {

        // Draws two small triangles from y 59 to 63. One has its tip at x + 8 and the other at x -
        // 2, each a 5-pixel line shrinking to one pixel over three steps.
        graphics.setColor(16777200);

        for (int k = 0; k < 3; k++)
        {
            graphics.drawLine(x + 6 + k, 59 + k, x + 6 + k, 63 - k);
            graphics.drawLine(x - k, 59 + k, x - k, 63 - k);
        }

    }

    public final void drawScrollArrows(Graphics graphics, int topOn, int bottomOn, int x)
    {

        // Clears a 20 by 10 box at (53, 112) before drawing the arrows.
        graphics.setColor(0);
        graphics.fillRect(53, 112, 20, 10);
        int k;

        graphics.setColor(16777200);

        // topOn draws a triangle narrowing downward, 7 pixels wide at y 59 down to one pixel at y
        // 62, at x + 10 to x + 16.
        if (topOn == 1) {
            for (k = 0; k < 4; k++)
            {
                graphics.drawLine(x + 10 + k, 59 + k, x + 16 - k, 59 + k);
            }
        }

        // bottomOn draws a triangle narrowing upward, 7 pixels wide at y 63 up to one pixel at y
        // 60, at x to x + 6.
        if (bottomOn == 1) {
            for (k = 0; k < 4; k++)
            {
                graphics.drawLine(x + k, 63 - k, x + 6 - k, 63 - k);
            }
        }

    }

    public final void drawRain(Graphics graphics)
    {
        // Positions are in 8.8 fixed point around the screen centre. Weather 1 draws three drops,
        // and other weathers draw six.
        int count = 6;
        if (this.weather == 1) count = 3;

        // Rain drops are drawn only above speed 40.
        if (carSpeed[0] > 40)
        {
            for (int k = 0; k < count; k++)
            {
                // A drop respawns after 130 frames. Drop k restarts at radius k * 10 along a new
                // angle, so drop 2 reappears 20 units out from the centre.
                if (this.rainTimer[k] > 130)
                {
                    this.rainTimer[k] = k * 10;
                    // Masking with 15 gives 0 to 15 even for negative ints, and times 23 that is 0
                    // to 345 degrees, inside the 360-entry tables.
                    this.rainAngle[k] = (random.nextInt() & 15) * 23;
                    this.rainX[k] = (screenWidth >> 1 << 8) + this.sinTable[this.rainAngle[k]] * this.rainTimer[k];
                    this.rainY[k] = (screenHeight >> 1 << 8) + this.cosTable[this.rainAngle[k]] * this.rainTimer[k];
                }

                // Shifting right by 8 drops the fixed-point fraction to give pixel coordinates.
                graphics.drawImage(this.rainImage, this.rainX[k] >> 8, this.rainY[k] >> 8, 0);

                // k + 1 << 7 is (k + 1) * 128, so later drops move slower. At speed 256,
                // drop 0 moves 2 * sin per frame.
                this.rainX[k] += this.sinTable[this.rainAngle[k]] * carSpeed[0] / (k + 1 << 7);
                this.rainY[k] += this.cosTable[this.rainAngle[k]] * carSpeed[0] / (k + 1 << 7);
                ++this.rainTimer[k];
            }
        }
    }

    public final void setScreen(int screen)
    {
        // Every screen change restarts the slide-in for all nine rows, from offset 80 for row 0 up
        // to 720 for row 8.
        for (int i = 0; i < 9; i++)
        {
            this.menuOffsets[i] = 4 * (20 + i * 20);
        }

        // titleSlide, keyLocked and the other per-screen counters restart so that the new screen
        // slides in and ignores the key that opened it.
        this.titleSlide = 100;
        this.keyLocked = 1;
        this.loadPrompt = 0;
        this.savePrompt = 0;
        this.menuTimer = 0;
        this.drawState = 0;
        // These checks read the old screenId, so they must stay before the assignment. Leaving the
        // race starts the menu tune once, and entering it stops the tune.
        if (this.screenId == 3 && screen != 3)
        {
            this.playSound(2, 0);
        }

        if (screen == 3 && this.screenId != 3)
        {
            this.stopSound(2);
        }

        this.screenId = screen;
        this.titleTimer = 0;
    }

    private void loadSounds()
    {
        // Six slots are allocated and three tunes from Table are built, each with type 1. An
        // exception leaves the failing entry and any later ones null, and is swallowed.
        this.sounds = new Sound[6];

        try
        {
            this.sounds[0] = new Sound(Table.raceTune, 1);
            this.sounds[0].init(Table.raceTune, 1);
            this.sounds[1] = new Sound(Table.effectTune, 1);
            this.sounds[1].init(Table.effectTune, 1);
            this.sounds[2] = new Sound(Table.menuTune, 1);
            this.sounds[2].init(Table.menuTune, 1);
        }
        catch (Exception e)
        {
        }
    }

    public final void playSound(int index, int loops)
    {
        // With sound off nothing plays. stopSound still stops a tune either way.
        if (this.soundEnabled == 0) return;
        // Stopping first makes a repeat call restart the tune from the beginning at gain 128.
        this.sounds[index].stop();
        this.sounds[index].setGain(128);
        this.sounds[index].play(loops);
    }

    public final void stopSound(int index)
    {
        this.sounds[index].stop();
    }

    public final int drawMenuList(Graphics graphics, int selected, int textBase, int scrollLimit, int visibleCount, int x, int y, int rowHeight)
    {
        // Returns the selected index after moves. selected is clamped to 0 .. visibleCount - 1,
        // where visibleCount is the number of items.
        int rowPad = 4;
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // Once menuSettled is 1 the list is neither drawn nor moved by keys.
        if (this.menuSettled == 1) return selected;

        // Rows scroll so the selection stays in view. With scrollLimit 3 and selected 5, drawing
        // starts at row 2 with the selection in the fourth place.
        int firstRow = 0;
        if (selected > scrollLimit) firstRow = selected - scrollLimit;
        int rowCounter = 0;

        int row = firstRow;
		while (row < visibleCount) {
			int rowOffset = row - firstRow;
			int rowColor;
			// The selected row is drawn in 0xFFFFF0 and other rows in 0xA0A0A0.
			if (row == selected) {
				rowColor = 16777200;
				// The highlight appears only once the selected row has slid fully in. It is four
				// 10-pixel blocks in greys dx * 0x030303 (0, 0x1E1E1E, 0x3C3C3C, 0x5A5A5A) with a
				// red 2-pixel bar on the left.
				if (this.menuOffsets[row] == 0) {
					if (textBase != yesNoMenu) for (int dx = 0; dx < 40; dx += 10) {
						graphics.setColor(dx * 197379);
						graphics.fillRect(x + dx, y + rowOffset * rowHeight + 3 + rowPad - 4, 10, 10);
					}

					graphics.setColor(16711680);
					graphics.fillRect(x, y + rowOffset * rowHeight + 3 + rowPad - 4, 2, 10);
				}
			} else rowColor = 10526880;
			// On screen 21, row 1 also shows the on/off label chosen by soundEnabled.
			if (screenId == 21 && row == 1) drawText(graphics, this.strings[textBase + row] + this.strings[soundOnLabel + this.soundEnabled], x + 4 + this.menuOffsets[row], y + rowPad + rowOffset * rowHeight, rowColor);
			// Screen 9 rows 1 to 4 append the player's name, the tag, the team name and the bike
			// name. The bike name is placed after the measured label width.
			if (screenId == 9 && row > 0 && row < 5) {
				if (row == 1) drawText(graphics, this.strings[textBase + row] + String.valueOf(this.playerNameChars), x + 4 + this.menuOffsets[row], y + rowPad + rowOffset * rowHeight, rowColor);
				else if (row == 2) drawText(graphics, this.strings[textBase + row] + String.valueOf(this.playerTagChars), x + 4 + this.menuOffsets[row], y + rowPad + rowOffset * rowHeight, rowColor);
				else if (row == 3) drawText(graphics, this.strings[textBase + row] + this.strings[teamInfoBase + this.team * 3 + 1], x + 4 + this.menuOffsets[row], y + rowPad + rowOffset * rowHeight, rowColor);
				else {
					drawText(graphics, this.strings[textBase + row], x + 4 + this.menuOffsets[row], y + rowPad + rowOffset * rowHeight, rowColor);
					int labelWidth = graphics.getFont().stringWidth(this.strings[textBase + row]);
					graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
					drawText(graphics, this.strings[bikeNameBase + this.bike], x + 7 + this.menuOffsets[row] + labelWidth, y + 5 + rowOffset * rowHeight, 16777200);
				}
			} else if (row == 3 && (screenId == 6 || screenId == 18)) drawText(graphics, this.strings[textBase + row] + this.strings[levelNameBase + this.level], x + 4 + this.menuOffsets[row], y + rowPad + rowOffset * rowHeight, rowColor);
			else if (x + 4 + this.menuOffsets[row] < screenWidth - 30) {
				// Outside these special rows, a row is drawn only while it is left of screenWidth
				// - 30. In a race screen with a nonzero language, text longer than 20 characters
				// is split at its first space over two lines, and later rows move down 10.
				if (this.language > 0 && this.strings[textBase + row].length() > 20 && screenId == 3) {
					drawText(graphics, this.strings[textBase + row].substring(0, this.strings[textBase + row].indexOf(" ")), x + 4 + this.menuOffsets[row], y + rowPad + rowOffset * rowHeight, rowColor);
					drawText(graphics, this.strings[textBase + row].substring(this.strings[textBase + row].indexOf(" "), this.strings[textBase + row].length()), x + 4 + this.menuOffsets[row], y + rowPad + rowOffset * rowHeight + 10, rowColor);
					rowPad += 10;
				} else drawText(graphics, this.strings[textBase + row], x + 4 + this.menuOffsets[row], y + rowPad + rowOffset * rowHeight, rowColor);
			}
			// Each row slides 40 pixels left per call and stops at 0. Outside the race screen,
			// when the last row is in place and the title has settled, the menu is marked settled.
			if (this.menuOffsets[row] > 0) {
				this.menuOffsets[row] -= 40;
				if (this.menuOffsets[row] <= 0) this.menuOffsets[row] = 0;
			} else if (row == visibleCount - 1 && this.titleSlide == 0 && screenId != 3) this.menuSettled = 1;
			++rowCounter;
			// Once scrollLimit + 1 rows are drawn and row scrollLimit has slid in, all offsets are
			// snapped to 0 and drawing stops, so at most scrollLimit + 1 rows show.
			if (rowCounter == scrollLimit + 1 && (this.menuOffsets[scrollLimit] == 0 || scrollLimit == 0)) {
				for (int dx = 0; dx < visibleCount; dx++) this.menuOffsets[dx] = 0;
				break;
			}
			row++;
		}
        // Menu moves happen only while keyLocked is 0. A move sets it to 1, and paint() clears it
        // only after keyReleased has zeroed lastKey, so a held key moves the selection one row per
        // press, not one row per frame.
        if (this.keyLocked == 0)
        {
            // Down (bit 8) and up (bit 4) are tested one after the other, so holding both moves
            // down and then back up in the same call.
            if ((keyState & 8) == 8)
            {
                if (selected < visibleCount - 1) ++selected;
                this.keyLocked = 1;
            }

            if ((keyState & 4) == 4)
            {
                if (selected > 0) --selected;
                this.keyLocked = 1;
            }
        }

        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        return selected;
    }

	public final void drawMenuFrame(Graphics graphics, String s, int rightMode, int headerY, int leftMode) {
		// Does nothing once the menu has settled, so a settled screen keeps what is already drawn.
		if (menuSettled == 1) return;
		// Screens other than 10 and 11 get a black body and vertical bands every 16 pixels. Their
		// grey rises by 0x101010 per band, from 0x303030 to 0xA0A0A0.
		if (screenId != 10 && screenId != 11) {
			graphics.setColor(0);
			graphics.fillRect(0, headerImage.getHeight(), screenWidth, 70);

			int xBegin = 0;
			int xEnd = 128;

			int band = 0;
			for (int x = xBegin; x < xEnd; x += 16) {
				graphics.setColor(3158064 + band * 65793);
				graphics.fillRect(x, headerImage.getHeight(), 32, screenHeight - 10 - headerImage.getHeight());
				graphics.fillRect(x - 2, headerImage.getHeight(), 1, screenHeight - 10 - headerImage.getHeight());
				graphics.fillRect(x - 5, headerImage.getHeight(), 1, screenHeight - 10 - headerImage.getHeight());
				graphics.fillRect(x - 9, headerImage.getHeight(), 1, screenHeight - 10 - headerImage.getHeight());
				band += 16;
			}
		} else {
			// Screens 10 and 11 fill a 0x404040 panel only when drawState is 0, and clear the
			// strip at y 46 until the menu settles.
			if (drawState == 0) {
				graphics.setColor(4210752);
				graphics.fillRect(0, headerImage.getHeight(), screenWidth, screenHeight - 17 - headerImage.getHeight());
			}

			if (menuSettled == 0) {
				graphics.setColor(4210752);
				graphics.fillRect(0, 46, screenWidth, 14);
			}
		}

		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		// On screen 22, credit lines sit 12 pixels apart from y 40 + creditScroll. Only lines
		// strictly between y 0 and 60 are drawn, so moving creditScroll scrolls them through that
		// band.
		if (screenId == 22) {
			for (int row = 0; row < HighScores.creditLines.length; row++) {
				if (40 + row * 12 + creditScroll > 0 && 40 + row * 12 + creditScroll < 60) {
					drawCenteredText(graphics, HighScores.creditLines[row], 40 + row * 12 + creditScroll, 16777200);
				}
			}

			if (54 + creditScroll > 0 && 54 + creditScroll < 60) {
				drawCenteredText(graphics, version, 54 + creditScroll, 16777200);
			}
		}

		// titleSlide starts at 100 in setScreen, so the title slides in over ten calls.
		titleSlide -= 10;
		if (titleSlide < 0) titleSlide = 0;
		if (titleSlide >= 0) { 
			graphics.drawImage(headerImage, 0, 0, 0);
			// 131586 is 0x020202. At titleSlide 100 the colour is 0xFFFFF0 - 0xC8C8C8 = 0x373728, and
			// at 0 it is 0xFFFFF0.
			if (s != null) drawText(graphics, s, 1 + titleSlide, 0, 16777200 - titleSlide * 131586);
		}

		// The footer bar and soft-key labels are drawn while titleTimer is below 2. Otherwise
		// titleTimer counts up.
		if (titleTimer < 2) {
			graphics.setColor(0);
			graphics.fillRect(0, screenHeight - 10, screenWidth, 10);
			graphics.setColor(10526880);
			graphics.drawLine(0, screenHeight - 10, screenWidth, screenHeight - 10);
			Font font = graphics.getFont();

			// rightMode 1 or 2 right-aligns rightLabel 2 pixels from the edge, measured with the
			// current font.
			if (rightMode == 1) drawText(graphics, strings[rightLabel], screenWidth - font.stringWidth(strings[rightLabel]) - 2, screenHeight - 8, 16777200);
			else if (rightMode == 2) drawText(graphics, strings[rightLabel], screenWidth - font.stringWidth(strings[rightLabel]) - 2, screenHeight - 8, 16777200);
			// leftMode 1 draws leftLabel at x 2. Mode 0 on either side leaves that label out.
			if (leftMode == 1) drawText(graphics, strings[leftLabel], 2, screenHeight - 8, 16777200);
		} else titleTimer++;
	}

    public final void updateCar()
    {

        // Steering travel grows with speed: speed 40 gives a limit of 10, and 64 or more reaches
        // the cap of 16.
        int steerLimit = carSpeed[0] / 4;

        // Once finishHoldUntil is set (the race finish sets it), steering and throttle are ignored
        // and speed falls by 20 per frame down to 0.
        if (this.finishHoldUntil > 0)
        {
            if (carSpeed[0] > 0) carSpeed[0] -= 20;
            if (carSpeed[0] < 0) carSpeed[0] = 0;
            return;
        }

        // The clamp runs after the finish check, since a finished bike never steers.
        if (steerLimit > 16) steerLimit = 16;
        else if (steerLimit < -16) steerLimit = -16;

        this.prevCarX[0] = carX[0];
        // While hillDivisor or crashTimer is positive, steering keeps its current value whatever
        // keys are held.
        if (this.hillDivisor <= 0 && this.crashTimer <= 0)
        {
            if ((keyState & 1) == 1)
            {
                // Steering moves 4 per frame toward the held side. Reversing from the other side
                // takes a further 4 a frame, so a turn from +16 reaches 0 in two frames. With no
                // key, it returns toward 0 by 4 per frame.
                if (this.steering > -steerLimit) this.steering -= 4;
                if (this.steering > 0)
                {
                    this.steering -= 4;
                    if (this.steering < 0) this.steering = 0;
                }

                if (this.steering < -steerLimit) this.steering = -steerLimit;

            }
            else if ((keyState & 2) == 2)
            {
                if (this.steering < steerLimit) this.steering += 4;
                if (this.steering < 0)
                {
                    this.steering += 4;
                    if (this.steering > 0) this.steering = 0;
                }

                if (this.steering > steerLimit) this.steering = steerLimit;

            }
            else if (this.steering > 0)
            {
                this.steering -= 4;
                if (this.steering < 0) this.steering = 0;

            }
            else if (this.steering < 0)
            {
                this.steering += 4;
                if (this.steering > 0) this.steering = 0;
            }
        }

        // Down (bit 8) brakes by 6 plus riderStats[1] / 5 per frame and takes priority over
        // throttle. Up (bit 4) accelerates. With throttleMode 1 the bike also keeps accelerating
        // on its own once it is moving. A nonzero startLights disables both braking and
        // acceleration.
        if ((keyState & 8) == 8 && carSpeed[0] > 0 && startLights == 0)
        {
            carSpeed[0] -= 6 + (this.riderStats[1] / 5);
            if (carSpeed[0] < 0) carSpeed[0] = 0;
        }
        else if (((keyState & 4) == 4 || this.throttleMode == 1 && carSpeed[0] > 0) && carSpeed[0] < 450 + this.riderStats[2] && startLights == 0 && this.crashed == 0)
        {
            // The acceleration step shrinks as speed nears the cap of 450 plus riderStats[2].
            // From 0 with no bonus the step is 450 / 30 = 15. At 440 it is 10 / 30 = 0, raised to
            // 1 so the cap is still reached. riderStats[3] from 300 to 309 would make the divisor
            // zero.
            int step = (450 + this.riderStats[2] - carSpeed[0]) / (30 - (this.riderStats[3] / 10));
            if (step == 0) step = 1;

            carSpeed[0] += step;
        }
        else if (carSpeed[0] > 0)
        {
            // Coasting loses 2% of speed per frame, at least 1. At speed 300 that is 6.
            int step = carSpeed[0] / 50;
            if (step == 0) step = 1;

            carSpeed[0] -= step;
        }

        // Turning is stronger at low speed but never under 150 while moving, and 0 when stopped.
        // At speed 300 with steering -16 and riderStats[0] 0, the bike moves -16 * 150 / 100 =
        // -24.
        int steerGain = (600 - carSpeed[0]) / 2;
        if (steerGain < 150) steerGain = 150;

        if (carSpeed[0] == 0) steerGain = 0;

        int steerShift = this.steering * steerGain / (100 - this.riderStats[0]);
        carX[0] += steerShift;

        // Bends push the bike outward in proportion to bendRow out of 110 rows. With bendStrength
        // 100, bendRow 55, level 1, weather 0 and speed 300: 50 * 300 / 900 = 16 per frame.
        if (this.bendStrength != 0)
        {
            int slopeForce = this.bendStrength * this.bendRow / 110;
            int scale = 1000 - this.level * 100 - this.weather * 100;
            carX[0] += slopeForce * carSpeed[0] / scale;
        }

        this.bikeBump = 0;
        // Beyond ±320, or after a crash, the bike loses 10% of its speed per frame while above 40.
        // rollAccum steps bikeBump through 1 to 4, one step per 64 units of speed accumulated.
        if (carX[0] < -320 || carX[0] > 320 || this.crashed > 0)
        {
            this.rollAccum += carSpeed[0];
            this.bikeBump = (this.rollAccum >> 6 & 3) + 1;
            if (carSpeed[0] > 40) carSpeed[0] -= carSpeed[0] / 10;
            this.lapFlag = 1;
        }

        this.sceneFlag = 0;
        // roadShift is taken before the ±600 clamp below, so it follows the unclamped carX.
        this.roadShift = -120 - carX[0] / 30;

        if (carX[0] < -600) carX[0] = -600;
        if (carX[0] > 600) carX[0] = 600;

    }

    public final void pauseGame()
    {
        // Records the raceTime of the pause so resumeGame can take the paused span out of race
        // time.
        this.paused = 1;
        this.pauseStartTime = this.raceTime;

        // The pause menu's first four rows start in place, with no slide-in.
        for (int i = 0; i < 4; i++)
        {
            this.menuOffsets[i] = 0;
        }

        this.pauseChoice = 0;
        this.confirmAction = 0;
        this.stopSound(0);
    }

    public final void resumeGame()
    {
        // If the pause began at 30000 and raceTime now reads 45000, the start moves 15000 later,
        // so race time carries on from about 30000.
        this.raceStartTime += this.raceTime - this.pauseStartTime;
        this.paused = 0;
        this.selectReady = 0;
        this.playSound(0, 0);
    }

    public final void drawLapCounter(Graphics graphics, int y)
    {
        // Draws the lap sprite, then the current lap, the lap total at x 30 and the grid slot at x
        // 37.
        graphics.drawImage(this.lapImage, 4, 1 + y, 0);
        // The lap shown is held between 1 and lapCount. Before the first crossing it shows 1, and
        // after the finish it shows lapCount, not lapCount + 1.
        if (this.carLaps[0] < 1) this.ext.drawDigits(this, graphics, 18, 2 + y, 1, 0);
        else if (this.carLaps[0] > this.lapCount) this.ext.drawDigits(this, graphics, 18, 2 + y, this.lapCount, 0);
        else this.ext.drawDigits(this, graphics, 18, 2 + y, this.carLaps[0], 0);
        this.ext.drawDigits(this, graphics, 30, 2 + y, this.lapCount, 0);
        this.ext.drawDigits(this, graphics, 37, 2 + y, this.playerSlot, 0);
    }

    public final void computeRank()
    {
        // Without a timed lap the player starts last and is not qualified.
        this.playerSlot = 1;
        if (this.bestLapTime == 0L)
        {
            this.playerSlot = 8;
            this.qualified = 0;
            this.rankSlot = 8;
        }
        else
        {
            // The slot is 1 plus the number of the seven reference times that bestLapTime is
            // slower than. Slower than three of them gives slot 4, and equal times do not count.
            for (int k = 0; k < 7; k++)
            {
                if (this.bestLapTime > Table.rankLapTimes[k]) ++this.playerSlot;
            }

            this.rankSlot = this.playerSlot;
            this.qualified = 1;
        }
    }


    // Mode 0 returns the time as text; any other mode draws it with digit sprites at (x, y)
    final String formatTime(Graphics graphics, long time, int mode, int x, int y)
    {
        // Milliseconds become centiseconds, then minutes, seconds and hundredths. 83456 ms gives
        // 8345 centiseconds, which splits into 1 minute, 23 seconds and 45, shown as "1:23:45".
        long centis = time / 10L;
        long minutes = centis / 6000L;
        long seconds = centis / 100L - minutes * 60L;
        long fraction = centis - seconds * 100L - minutes * 6000L;

        if (mode == 0)
        {
            String secText;
            // Seconds and hundredths get a leading zero below 10.
            if (seconds >= 10L) secText = ":" + seconds;
            else secText = ":0" + seconds;

            String fracText;
            if (fraction >= 10L) fracText = ":" + fraction;
            else fracText = ":0" + fraction;

            // Beyond 60000 centiseconds (ten minutes) the hundredths are left off.
            if (centis > 60000L) return minutes + secText;
            return minutes + secText + fracText;
        }
        else
        {
            // The two colons are pairs of single pixels at x + 9 and x + 21.
            graphics.setColor(16777200);
            graphics.fillRect(x + 9, y + 1, 1, 1);
            graphics.fillRect(x + 9, y + 4, 1, 1);
            graphics.fillRect(x + 21, y + 1, 1, 1);
            graphics.fillRect(x + 21, y + 4, 1, 1);

            // Values below 10 are padded by drawing a 0 sprite first and the digit 4 pixels to its
            // right.
            if (seconds >= 10L)
            {
                this.ext.drawDigits(this, graphics, x + 12, y, (int)seconds, 0);
            }

            else
            {
                this.ext.drawDigits(this, graphics, x + 12, y, 0, 0);
                this.ext.drawDigits(this, graphics, x + 16, y, (int)seconds, 0);
            }

            if (fraction >= 10L)
            {
                this.ext.drawDigits(this, graphics, x + 24, y, (int)fraction, 0);
            }

            else
            {
                this.ext.drawDigits(this, graphics, x + 24, y, 0, 0);
                this.ext.drawDigits(this, graphics, x + 28, y, (int)fraction, 0);
            }

            // Minutes are drawn at x for two digits and at x + 4 for one. Sprite mode always
            // returns an empty string.
            if (minutes >= 10L) this.ext.drawDigits(this, graphics, x, y, (int)minutes, 0);
            else this.ext.drawDigits(this, graphics, x + 4, y, (int)minutes, 0);
        }

        return "";
    }
    
    public final void moveCars(Graphics graphics)
    {
        // Slot 0 is the player. Slots 1 to 7 hold the riders placed by resetRace, and slots from
        // firstObjectSlot hold track objects. Type -1 marks a free slot. Positions are in 1/16
        // units, and distances are relative positions shifted right by 4.
        for (int slot = 0; slot < this.carCount; slot++)
        {
            int car = slot;
            if (this.carType[car] != -1)
            {
                switch(this.carType[car])
                {
                // For the player, steering from -16 to 16 maps carMode[0] to 3 to 11, with 7 for
                // straight. carDistance is held at 20.
                case 0:
                    this.carPosition[car] += carSpeed[car];
                    this.carMode[0] = (this.steering + 28) / 4;
                    this.carDistance[car] = 20;
                    break;
                case 1:
                    // Lap lengths in position units for the nine tracks, indexed by selectedTrack.
                    int[] lapDistances = new int[] {345000, 455700, 416500, 384000, 451000, 367000, 361700, 521500, 463500};
                    
                    // Subtraction binds before >> 4 here and in the wrap lines below, so the whole
                    // difference is shifted.
                    this.carDistance[car] = this.carPosition[car] - this.carPosition[0] >> 4;
                    // A rider a full lap or more behind is measured as (2000 minus the gap beyond
                    // a lap) >> 4. A gap of one lap plus 800 gives 1200 >> 4 = 75.
                    if (this.carPosition[0] - this.carPosition[car] >= lapDistances[this.selectedTrack]) this.carDistance[car] = 2000 - (this.carPosition[0] - this.carPosition[car] - lapDistances[this.selectedTrack]) >> 4;
                    // A rider one or two laps ahead has that many lap lengths taken off. One lap
                    // plus 1600 ahead gives 100.
                    if (this.carPosition[car] - this.carPosition[0] >= lapDistances[this.selectedTrack]) this.carDistance[car] = this.carPosition[car] - this.carPosition[0] - lapDistances[this.selectedTrack] >> 4;
                    if (this.carPosition[car] - this.carPosition[0] >= lapDistances[this.selectedTrack] << 1) this.carDistance[car] = this.carPosition[car] - this.carPosition[0] - (lapDistances[this.selectedTrack] << 1) >> 4;
                    int dist = this.carDistance[car];
                    // Clamping to 0..300 keeps the distanceToRow index 469 - dist within 169..469.
                    if (dist < 0) dist = 0; else if (dist > 300) dist = 300;
                    // A rider's screen x comes from the road row for its distance. Lane 160 on
                    // curve value 50 gives 175 + 80 + 5 = 260 before rowShift and roadShift are
                    // added.
                    int curve = this.distanceToRow[469 - dist];
                    int lateral = 175 + curve * this.carLane[car] / 100 + (this.carLane[car] >> 5);
                    this.carX[car] = lateral + this.rowShift[curve] + this.roadShift;
                    
                    // In a bend, riders outside the near band drift 10 per frame against the
                    // bend's sign, up to ±250.
                    if ((this.carDistance[car] <= 0 || this.carDistance[car] >= 60) && this.bendRow > 0)
                    {
                        if (this.bendStrength < 0)
                        {
                            if (this.carLane[car] < 250) this.carLane[car] += 10;
                        }
                        else if (this.bendStrength > 0 && this.carLane[car] > -250) this.carLane[car] -= 10;
                    }

                    // A rider from 1 to 64 ahead and within 16 pixels of the player's column (58 +
                    // pitOffset) is a contact.
                    if (this.carDistance[car] > 0 && this.carDistance[car] < 65 && this.carX[car] - (58 + this.pitOffset) - 0 < 16 && this.carX[car] - (58 + this.pitOffset) - 0 > -16)
                    {
                        // Below distance 40 the rider swerves 60 toward lane 0 instead of
                        // blocking.
                        if (this.carDistance[car] < 40)
                        {
                            if (this.carLane[car] < 0) this.carLane[car] += 60;
                            else this.carLane[car] -= 60;
                        }
                        else if (carSpeed[0] > carSpeed[car])
                        {
                            // From 40 to 64 ahead, a faster player drops to 16 below the rider's
                            // speed, loses 200 of position and is kept at or above 0.
                            carSpeed[0] = carSpeed[car] - 16;
                            this.carPosition[0] -= 200;
                            if (carSpeed[0] < 0) carSpeed[0] = 0;
                            
                            if ((this.random.nextInt() & 15) == 0 && this.crashFlag == 0)
                            {
                                this.crashFlag = 1;
                            }
                        }
                        
                        // Only when the rider has just entered the column is the player thrown
                        // sideways. The push is 40 plus how far the player moved this frame, away
                        // from the rider's side, and steering is set to 4 in that direction.
                        if ((this.prevCarX[car] - (58 + this.pitOffset) - 0 >= 16 || this.prevCarX[car] - (58 + this.pitOffset) - 0 <= -16) && this.carDistance[car] >= 40)
                        {
                            int lateralShift = this.prevCarX[0] - this.carX[0];
                            if (lateralShift < 0) lateralShift = -lateralShift;
                            if (this.carX[car] - (58 + this.pitOffset) - 0 >= 0)
                            {
                                this.carX[0] -= 40 + lateralShift;
                                this.steering = -4;
                            }
                            else
                            {
                                this.carX[0] += 40 + lateralShift;
                                this.steering = 4;
                            }
                        }
                    }
                    
                    this.carPosition[car] += carSpeed[car];
                    
                    // The same step is used to speed up and to slow down toward the target. At
                    // speed 300 it is 5, and it is at least 1.
                    int accel = (450 - carSpeed[car]) / 30;
                    if (accel == 0) accel = 1;
                    int slope = this.bendStrength;
                    if (slope < 0) slope = -slope;
                    // When rider 7 is more than 200 ahead, the target drops by 200 for every
                    // rider.
                    if (this.carDistance[7] > 200) slope += 200;
                    // Lower slots aim faster. On a straight, rider 1 aims for 350 + 105 = 455 and
                    // rider 7 for 365.
                    int targetSpeed = 350 - slope + (8 - car) * 15;
                    
                    // A nonzero startLights freezes rider speeds, just as it blocks the player's
                    // throttle and brake.
                    if (this.startLights == 0)
                    {
                        if (carSpeed[car] < targetSpeed) carSpeed[car] += accel;
                        else if (carSpeed[car] > targetSpeed) carSpeed[car] -= accel;
                    }
                    
                    this.prevCarX[car] = this.carX[car];
                    break;
                case 4:
                case 5:
                case 6:
                case 9:
                case 10:
                case 11:
                case 13:
                case 19:
                case 20:
                case 22:
                case 23:
                case 24:
                case 27:
                case 29:
                case 32:
                case 33:
                case 34:
                case 36:
                    // The lap line is type 24. It counts only when its distance falls from 20 or
                    // more to below 20, so each pass counts once.
                    int prevDist = this.carDistance[car];
                    this.carDistance[car] = this.carPosition[car] - this.carPosition[0] >> 4;
                    
                    if (this.carType[car] == 24 && this.carDistance[car] < 20 && prevDist >= 20)
                    {
                        ++this.carLaps[0];
                        if (this.carLaps[0] > 1)
                        {
                            // The first crossing starts the clock. Later crossings time the lap
                            // and keep the shortest.
                            if (this.raceTime - this.lastLapTime < this.bestLapTime || this.bestLapTime == 0L) this.bestLapTime = this.raceTime - this.lastLapTime;
                            this.bestLapShownUntil = this.raceTime + 4000;
                        }
                        this.lastLapTime = this.raceTime;
                        
                        // The race ends on crossing number lapCount + 1, except when mainChoice is
                        // 3, or mainChoice is 1 with seasonChoice 1.
                        if ((this.mainChoice != 1 || this.seasonChoice != 1) && this.mainChoice != 3 && this.carLaps[0] == this.lapCount + 1)
                        {
                            // Nine ghost times spaced 468 apart, with the player's slot holding
                            // bestLapTime. With playerSlot 3, entry 0 is bestLapTime - 936.
                            for (int m = 0; m < 9; m++)
                            {
                                int lap = m - (this.playerSlot - 1);
                                this.ghostTimes[m] = (int)this.bestLapTime + lap * 468;
                            }
                            
                            // finishHoldUntil marks the finish: from now on updateCar takes no
                            // input and brakes the bike.
                            this.finishHoldUntil = this.raceTime + 5000;
                            this.standingsShown = 0;
                            // The player takes the points for their slot. Riders 1 to 7 take the
                            // other places in order, skipping the player's, so with playerSlot 2
                            // rider 1 gets racePoints[0] and rider 2 gets racePoints[2].
                            this.points[0] += Table.racePoints[this.playerSlot - 1];
                            int m = 0;
                            
                            for (int lap = 1; lap < 8; lap++)
                            {
                                if (m == this.playerSlot - 1) m++;
                                this.points[lap] += Table.racePoints[m];
                                ++m;
                            }
                            
                            for (int lap = 0; lap < 8; lap++)
                            {
                                this.pointOrder[lap] = lap;
                            }
                            
                            // A bubble sort of pointOrder from most to fewest points. It swaps
                            // only on strictly fewer points, so riders with equal points keep
                            // index order.
                            for (int pass = 0; pass < 8; pass++)
                            {
                                for (int lap = 0; lap < 7; lap++)
                                {
                                    if (this.points[this.pointOrder[lap]] < this.points[this.pointOrder[lap + 1]])
                                    {
                                        int tmp = this.pointOrder[lap];
                                        this.pointOrder[lap] = this.pointOrder[lap + 1];
                                        this.pointOrder[lap + 1] = tmp;
                                    }
                                }
                            }
                        }
                    }
                    
                    // Passed objects, including the lap line, free their slot for spawnObject.
                    if (this.carDistance[car] < 0) this.carType[car] = -1;
                    break;
                case 7:
                case 8:
                case 12:
                case 30:
                case 31:
                case 35:
                    this.carDistance[car] = this.carPosition[car] - this.carPosition[0] >> 4;
                    // Objects behind the player give their slot back for spawnObject.
                    if (this.carDistance[car] < 0) this.carType[car] = -1;
                    break;
                default:
                    break;
                }
            }
        }

        // carOrder lists all 20 slots, free ones included, sorted by position from front to back.
        for (int slot = 0; slot < this.carCount; slot++)
        {
            this.carOrder[slot] = slot;
        }

        for (int slot = 0; slot < this.carCount; slot++)
        {
            for (int m = 0; m < this.carCount - 1; m++)
            {
                // Equal positions are swapped as well, so ties do not keep slot order.
                if (this.carPosition[this.carOrder[m]] <= this.carPosition[this.carOrder[m + 1]])
                {
                    int tmp = this.carOrder[m];
                    this.carOrder[m] = this.carOrder[m + 1];
                    this.carOrder[m + 1] = tmp;
                }
            }
        }

    }

    public final void spawnObject(int type, int position, int lane)
    {
        // Takes the first free slot from firstObjectSlot onward. If every slot is taken, the object
        // is silently not added.
        for (int slot = this.firstObjectSlot; slot < this.carCount; slot++)
        {
            if (this.carType[slot] == -1)
            {
                this.carType[slot] = type;
                this.carPosition[slot] = position;
                this.carLane[slot] = lane;
                return;
            }
        }

    }

    public final void applyCollisionPush(int distanceA, int distanceB, int side, int halfWidth, int push)
    {
        // A push applies only when either distance is over 60 and the bike is within 10 of
        // halfWidth toward that side. With halfWidth 300 the left test is carX below -290 with a
        // negative side.
        if (halfWidth < 0) halfWidth = -halfWidth;
        if (distanceB > 60 || distanceA > 60)
        {
            if (this.carX[0] < -(halfWidth - 10) && side < 0)
            {
                // The bike is pushed back inward and steered at least 4 away from the edge. Above
                // speed 150 the contact counts as a crash.
                this.carX[0] += push;
                if (this.steering < 4) this.steering = 4;
                if (carSpeed[0] > 150 && this.crashed == 0) this.crashed = 1;
            }

            if (this.carX[0] > halfWidth - 10 && side > 0)
            {
                this.carX[0] -= push;
                if (this.steering > -4) this.steering = -4;
                if (carSpeed[0] > 150 && this.crashed == 0) this.crashed = 1;
            }
        }
    }

    public final void keyPressed(int keyCode)
    {
        // Records the raw key and its game action. Direction keys only set bits here, and the bits
        // stay until keyReleased.
        this.lastKey = keyCode;
        this.lastGameAction = this.getGameAction(keyCode);

        // Restart the menu music on the first key press after the canvas is shown again
        if (screenId != 3 && screenId != 24 && resumeRequested == 1) {
        	playSound(2, 0);
            resumeRequested = 0;
        }

        // KEY_NUM5 sets the static help flag and helpShown.
        if (this.lastKey == KEY_NUM5)
        {
            helpRequested = 1;
            helpShown = 1;
        }

        // Each direction has a number key and a negative code: 2 or -1 for bit 4, 8 or -2 for bit
        // 8, 4 or -3 for bit 1, and 6 or -4 for bit 2.
        if (this.lastKey != KEY_NUM2 && this.lastKey != -1)
        {
            if (this.lastKey != KEY_NUM8 && this.lastKey != -2)
            {
                if (this.lastKey != KEY_NUM4 && this.lastKey != -3)
                {
                    if (this.lastKey == KEY_NUM6 || this.lastKey == -4)
                    {
                        keyState |= 2;
                    }
                }
                else
                {
                    keyState |= 1;
                }
            }
            else
            {
                keyState |= 8;
            }
        }
        else
        {
            keyState |= 4;
        }

    }

    public final void keyReleased(int keyCode)
    {

        // The masks 251, 247, 254 and 253 (0xFB, 0xF7, 0xFE, 0xFD) each clear the one bit its key
        // set, leaving other held keys in keyState.
        if (keyCode != KEY_NUM2 && keyCode != -1)
        {
            if (keyCode != KEY_NUM8 && keyCode != -2)
            {
                if (keyCode != KEY_NUM4 && keyCode != -3)
                {
                    if (keyCode == KEY_NUM6 || keyCode == -4)
                    {
                        keyState &= 253;
                    }
                }
                else
                {
                    keyState &= 254;
                }
            }
            else
            {
                keyState &= 247;
            }
        }
        else
        {
            keyState &= 251;
        }

        // Clearing lastKey lets paint() reset keyLocked to 0, which re-arms single-step menu
        // navigation.
        this.lastKey = 0;
    }

    public final void loadText(String file)
    {
        try
        {
            // Reads 230 strings with readUTF from the named resource under /MotoGP2/gfx/. On an
            // error the trace is printed, the stream stays open and the remaining entries keep
            // their old values.
            InputStream resourceAsStream = this.getClass().getResourceAsStream("/MotoGP2/gfx/" + file);
            DataInputStream stream = new DataInputStream(resourceAsStream);

            int i;
            for (i = 0; i < 230; i++)
            {
                this.strings[i] = stream.readUTF();
            }

            System.gc();
            resourceAsStream.close();
            System.gc();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void drawCenteredText(Graphics graphics, String s, int y, int color)
    {
        // On screen 2, lines above y 8 or below screenHeight - 20 (45) are skipped, so scrolled
        // text stays within that band.
        if (screenId == 2 && (y < 8 || y > screenHeight - 20)) return;
        Font font = graphics.getFont();
        graphics.setColor(color);
        // Centred with the current font's width. Anchor 0 places the text by its top-left corner.
        graphics.drawString(s, (screenWidth - font.stringWidth(s)) / 2, y, 0);
    }

    public static final void drawText(Graphics graphics, String s, int x, int y, int color)
    {
        // Text starting at or beyond the right edge is skipped. This is how menu rows that are
        // still sliding in from the right stay hidden.
        if (x  >= screenWidth) return;
        graphics.setColor(color);
        graphics.drawString(s, x, y, 0);
    }

    public static final void drawShadowText(Graphics graphics, String s, int x, int y, int color)
    {
        // Draws a black copy one pixel left and one pixel down, then the coloured text over it.
        graphics.setColor(0);
        graphics.drawString(s, x - 1, y + 1, 0);
        graphics.setColor(color);
        graphics.drawString(s, x, y, 0);
    }

}
