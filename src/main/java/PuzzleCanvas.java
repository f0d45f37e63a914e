/*
 * Runs a dot-connecting puzzle game on a MIDP canvas. The Runnable loop in run() advances the
 * timed states about every 60 ms and asks for a repaint; paint() draws whichever screen the state
 * field selects, and keyPressed, pointerPressed and pointerReleased move between states and change
 * the game fields. During play each chosen dot is appended to moveHistory and checked against the
 * puzzle's ordered dot list in GameAssets, marking edgeUsed flags so no path edge is drawn twice.
 * When every edge is used the puzzle is solved; a move that matches no unused edge starts a red
 * flash that ends in game over. Play time is a Stopwatch reading plus seconds banked in
 * totalPaused and copied into pausedTime across pauses, while SaveData holds the theme, unlock
 * flags and puzzle times. Keys and touch reach the same transitions through separate code, so a
 * change to one menu action usually has to be made in both handlers.
 */
import com.twist.promotion.Promotion;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * One instance holds the game state. puzzleIndex, pageIndex and puzzleNumber are static, so every
 * instance shares them and they keep their values as long as the class stays loaded.
 */
public final class PuzzleCanvas extends Canvas implements Runnable {
    private MIDlet midlet;
    /**
     * Measures play time since the last restart. It is replaced with a new Stopwatch on every
     * pause, reset and puzzle start, and its seconds and minutes fields are read after tick().
     */
    private Stopwatch timer;
    private SaveData saveData;
    // 0 logo, 1 splash, 2 menu, 3 puzzle select, 4 exit, 6 play, 7 game over,
    // 8 puzzle solved, 9 theme select, 10 instructions/about, 11 menu item pressed, 12 hint
    private int state = 0;
    /**
     * Screen position of each puzzle-select tile, indexed by tile number 1 to 32. drawPuzzleGrid
     * writes it and the pointer hit-tests on that screen read it, so a tap finds tiles only after
     * the screen has been painted once.
     */
    private int[] tileScreenX = new int[51];
    private int[] tileScreenY = new int[51];
    /**
     * Seconds taken on the puzzle. In classic mode it is set once on a solve and shown on the
     * solved screen. In time challenge drawBoard overwrites it every frame with the stopwatch
     * reading, which feeds the time-out check and the saved-time figure.
     */
    private int lastTime;
    /**
     * Value handed to the about text layout, lowered by 2 on each paint of that screen and reset
     * to 0 once it passes -1000 or the screen is left.
     */
    private int creditsY = 0;
    private int helpScroll = 0;
    private int menuScroll = 0;
    /**
     * Row position, in 8-pixel units, of the item under test while the pointer handlers walk the
     * menu; it grows by 3 per item, matching the row steps used by paint.
     */
    private int rowOffset;
    /**
     * Row position of the item held down, so state 11 can redraw just that item with its
     * highlight.
     */
    private int pressedRowOffset;
    /**
     * Selects the menuItems row: 0 main menu, 1 mode choice, 2 classic pause menu, 3 time
     * challenge pause menu, 4 puzzle set choice. Several drawing helpers also test it for offsets
     * and frames.
     */
    private int menuLevel = 0;
    private int savedTime = 0;   // seconds saved on earlier puzzles, added to the time challenge limit
    private int timeLimit;       // base time per puzzle in the time challenge
    private int deadline;        // time allowed for the current puzzle in the time challenge
    /**
     * Seconds played before the most recent pause. It is copied from totalPaused when
     * timeSyncNeeded is set and added to the stopwatch reading in every shown or saved time.
     */
    private int pausedTime = 0;
    /**
     * Running total of stopwatch seconds banked at each pause or hide. The stopwatch restarts from
     * zero after each banking, so this plus the live reading is the whole play time. Example: 40
     * seconds, a pause, then 25 more seconds and a second pause give 65.
     */
    private int totalPaused = 0;
    /**
     * Number of path dots the hint screen reveals; it starts at 1 and run() raises it about once a
     * second.
     */
    private int hintStep = 1;
    /**
     * Space kept above the menu block: 39 pixels on the main menu so the header fits, 0 on other
     * levels.
     */
    private int menuTopOffset = 0;
    /**
     * Height of the menu block in 8-pixel rows, recomputed on each menu paint and reused by
     * drawMenuItem and the pointer hit-tests, which therefore depend on a previous menu paint.
     */
    private int rowCount = 1;
    /**
     * Index of the menu item held down, passed to drawMenuItem while the state is 11.
     */
    private int selectedOption = 0;
    /**
     * Current theme, 0 to 2. It picks corner frames, line colors and the entry used from each
     * per-theme sprite array, and is saved through SaveData.saveTheme whenever it changes.
     */
    private int themeIndex;
    private int hintCol = 0;    // column of the hint dot currently highlighted during hint animation
    private int hintRow = 0;    // row of the hint dot currently highlighted during hint animation
    /**
     * Cell of the dot that carries the ring, found by drawPlayScreen, so that the next move can
     * clear its dotCurrent flag.
     */
    private int prevCol = 0;
    private int prevRow = 0;
    private int flashFrame = 0; // counter for the "line invalid" flash animation
    /**
     * Last pointer position, kept so paint can show a bottom button pressed while the finger is
     * still inside it.
     */
    private int pointerX;
    private int pointerY;
    private int gameAction = 0;
    /**
     * Vertical offset of the keyboard highlight in 8-pixel rows, kept at three times cursorIndex
     * by keyPressed.
     */
    private int cursorOffset = 0;
    private int cursorIndex = 0; // selected menu/grid index (keyboard/joystick navigation)
    /**
     * Keyboard cursor on the puzzle-select screen as a position 0 to 15 within the page; the
     * puzzle index is this on page 0 and this plus 16 on page 1.
     */
    private int cursorPos = 0;
    /**
     * 0 on page 0 and 16 on page 1, so cursor limits can be compared against the page-independent
     * highestUnlocked.
     */
    private int pageOffset = 0;
    /**
     * Highest unlocked tile number (1-based) found by the last drawPuzzleGrid pass; it bounds
     * forward cursor moves on the select screen.
     */
    private int highestUnlocked = 0;
    /**
     * Index into tileColX and tileRowY where the keyboard highlight is drawn; it moves in step
     * with cursorPos.
     */
    private int cursorSlot = 0;
    /**
     * Keyboard cursor on the board as a dot column (0 to 5) and row (0 to 7), the same cell units
     * used by dotVisited and the puzzle data.
     */
    private int gridX = 0;
    private int gridY = 0;
    /**
     * Bounds of the puzzle's dots, rescanned from the puzzle data on each arrow key so the cursor
     * stays inside the box spanned by the dots.
     */
    private int minRow = 0;
    private int scanPrev = 0;
    private int scanCurr = 0;
    private int maxCol = 0;
    private int minCol = 0;
    private int maxRow = 0;
    /**
     * Scratch cells used by drawBoard while it walks the path to find the starting cursor cell.
     */
    private int lineX1 = 0;
    private int lineY1 = 0;
    private int lineX2 = 0;
    private int lineY2 = 0;
    private int drawIndex = 0;
    /**
     * Theme picked on the theme screen, 0 to 2, applied and saved at the end of each key press
     * there.
     */
    private int themeChoice = 0;
    /**
     * Position on the current page (0 to 15) of the tile held with the pointer; drawPuzzleGrid
     * highlights it while buttonHeld is set.
     */
    private int hoveredPuzzle = 0;
    /**
     * Sprite frame of each theme's thumbnail on the theme screen, indexed by theme number.
     */
    private static int[] selectorFrames = {26, 27, 28};
    /**
     * Each of these arrays holds one sprite frame number per theme, indexed by themeIndex, and is
     * filled in the static block below.
     */
    private static int[] dotFrames;
    private static int[] litDotFrames;
    private static int[] menuLeftFrames;
    private static int[] menuRightFrames;
    private static int[] selectLeftFrames;
    private static int[] selectRightFrames;
    private static int[] itemLeftFrames;
    private static int[] itemRightFrames;
    private static int[] headerLeftFrames;
    private static int[] headerRightFrames;
    private static int[] ringFrames;
    private static int[] pathDotFrames;
    private static int[] buttonFrames;
    /**
     * Number of puzzles. puzzleNumber equals this after the last puzzle is solved, which selects
     * the all-solved text and stops puzzleIndex from following it.
     */
    private int levelCount = GameAssets.puzzles.length;
    /**
     * Index of the puzzle on the board. drawBoard copies it from its argument, so it keeps naming
     * the solved puzzle after a solve has already advanced puzzleNumber, until the next board
     * paint.
     */
    private static int puzzleIndex;
    /**
     * Puzzle-select page: 0 shows puzzles 1 to 16 and 1 shows 17 to 32.
     */
    private static int pageIndex;
    /**
     * 0-based index of the puzzle to play. A solve increments it, so after a classic solve it
     * names the following puzzle; in time challenge it starts at 0 and so also counts the puzzles
     * solved.
     */
    private static int puzzleNumber;
    /**
     * Unlock flag per tile number, refreshed from SaveData as drawPuzzleGrid draws each tile.
     */
    private boolean[] tileUnlocked = new boolean[51];
    /**
     * The mode menu sets one of these two flags and clears the other before play begins; much of
     * the drawing and input code branches on them.
     */
    private boolean timeChallengeMode = false;
    private boolean classicMode = false;
    /**
     * Pick which text state 10 shows; the menu sets one and clears the other.
     */
    private boolean instructionsShown;
    private boolean aboutShown;
    /**
     * Set on resume and by showNotify. The next drawTimer, or a solve, then copies totalPaused
     * into pausedTime; drawTimer clears the flag afterwards.
     */
    private boolean timeSyncNeeded = false;
    /**
     * Set when the chosen cell is one of the puzzle's dots; it is cleared before the move is
     * handled.
     */
    private boolean cellFound = false;
    /**
     * Set by drawBoard when the time challenge runs out, so the game-over screen shows TIME OUT
     * instead of GAME OVER.
     */
    private boolean timedOut = false;
    /**
     * Set when the last edge is used. run() counts 8 ticks, then shows the solved screen and
     * clears it; moves and pausing are ignored meanwhile.
     */
    private boolean pendingSolve = false;
    private boolean wrongLineFlashing = false;   // set after an invalid move; the last line flashes before game over
    /**
     * Cleared when a release has just moved the menu back to level 0, so the same release cannot
     * also hit the EXIT button that sits in the same spot.
     */
    private boolean menuPressed = true;
    /**
     * Set once the hint has gone past the last dot; run() then returns to play at the next step.
     */
    private boolean hintOverflow = false;
    /**
     * Set by run() during the second half of each hint step and cleared by drawHintScreen,
     * switching the marker sprite on the newest hint dot.
     */
    private boolean hintBlink = false;
    /**
     * True from a press on a bottom button or puzzle tile until its release is handled; paint
     * shows the pressed sprite while the pointer is still inside the button.
     */
    private boolean buttonHeld = false;
    /**
     * Set while a wrong line flashes or a solve is pending, so drawBoard redraws without ticking
     * the stopwatch and the shown time stands still.
     */
    private boolean redrawOnly = false;
    /**
     * One flag per theme with only the current theme set; most drawing loops draw only for the set
     * flag.
     */
    private boolean[] themeActive = {false, false, false};
    /**
     * False until the player moves the keyboard cursor; while false, drawBoard keeps placing the
     * cursor on the starting dot.
     */
    private boolean cursorMoved = false;
    /**
     * True when the device reports pointer events. It hides the keyboard highlights and SELECT
     * label and shortens the time challenge limit.
     */
    private boolean hasPointer = false;
    /**
     * Cleared during a press on a locked puzzle set, so that press does not enter the pressed-item
     * state.
     */
    private boolean pressable = true;
    /**
     * Tells the next select-screen paint to move the keyboard cursor to the highest unlocked
     * puzzle, after highestUnlocked has been recomputed.
     */
    private boolean resetPending = false;
    /**
     * Menu labels per menuLevel; item order here fixes the item numbers used by keyPressed and
     * pointerReleased.
     */
    private String[][] menuItems = {{"PLAY", "BASIC VERSION", "INSTRUCTIONS", "ABOUT", "MORE"}, {"CLASSIC", "TIME CHALLENGE"},
            {"RESUME", "HINT", "SELECT PUZZLE", "HOME"}, {"RESUME", "HINT", "HOME"}, {"SET#1", "SET#2"}};
    /**
     * Top-left of the board in pixels; dot (col, row) is centred at boardX + col*25, boardY +
     * row*28.
     */
    private int boardX;
    private int boardY;
    private int screenWidth;
    private int screenHeight;
    /**
     * Cells the player has chosen per puzzle, in order, up to 48 entries each; consecutive entries
     * form the lines drawn.
     */
    private int[][][] moveHistory = new int[levelCount][48][2];
    /**
     * Entries used in moveHistory per puzzle, including a final wrong move that started the flash.
     */
    private int[] moveCount = new int[levelCount];
    /**
     * Per puzzle, whether the dot at [col][row] has been chosen; sized for 6 columns and 8 rows.
     */
    private boolean[][][] dotVisited = new boolean[levelCount][6][8];
    /**
     * Per puzzle, the dot chosen last, which gets the ring sprite.
     */
    private boolean[][][] dotCurrent = new boolean[levelCount][6][8];
    /**
     * Frame sheet and three fonts, loaded in the constructor from resources.
     */
    private BitmapFont spriteSheet;
    private BitmapFont bigFont;
    private BitmapFont digitFont;
    private BitmapFont smallFont;
    /**
     * Loaded from SaveData. While it is 0 the splash leads to the theme screen, and that screen
     * shows its title.
     */
    private int themeSavedFlag;
    /**
     * Shows the MORE screen from the main menu.
     */
    private Promotion promotion;
    /**
     * Replaced in the constructor with Platform.platformName; compared when BASIC VERSION picks
     * which page to open.
     */
    private String platformName = "ovi";
    /**
     * Step between tile rows on the select screen: half the tile height times 4. Example:
     * tileHeight 12 gives 24.
     */
    private int rowSpacing = GameAssets.tileHeight / 2 << 2;
    /**
     * Step between tile columns: half the tile width times 4. Example: tileWidth 12 gives 24.
     */
    private int colSpacing = GameAssets.tileWidth / 2 << 2;
    /**
     * Left column of the tile grid: half the display width minus half the tile width times 8.
     * Example: displayWidth 240 and tileWidth 12 give 120 - 48 = 72, and columns at 72, 96, 120
     * and 144.
     */
    private int tileOriginX = GameAssets.displayWidth / 2 - (GameAssets.tileWidth / 2 << 3);
    /**
     * Top row of the tile grid: half the display height minus half the tile height times 7.
     * Example: displayHeight 320 and tileHeight 12 give 160 - 42 = 118.
     */
    private int tileOriginY = GameAssets.displayHeight / 2 - GameAssets.tileHeight / 2 * 7;
    /**
     * With tileRowY this gives 16 positions on a 4 by 4 grid in spiral order: along the top row,
     * down the right column, back along the bottom, up the left, then inward. Position n holds
     * puzzle n+1 on page 0 and puzzle n+17 on page 1.
     */
    private int[] tileColX = {tileOriginX, tileOriginX + colSpacing, tileOriginX + 2 * colSpacing, tileOriginX + 3 * colSpacing,
            tileOriginX + 3 * colSpacing, tileOriginX + 3 * colSpacing, tileOriginX + 3 * colSpacing, tileOriginX + 2 * colSpacing,
            tileOriginX + colSpacing, tileOriginX, tileOriginX, tileOriginX, tileOriginX + colSpacing, tileOriginX + 2 * colSpacing,
            tileOriginX + 2 * colSpacing, tileOriginX + colSpacing};
    /**
     * Row of each spiral position, paired index for index with tileColX; neighbouring positions
     * always share a row or a column, which the link drawing relies on.
     */
    private int[] tileRowY = {tileOriginY, tileOriginY, tileOriginY, tileOriginY, tileOriginY + rowSpacing,
            tileOriginY + 2 * rowSpacing, tileOriginY + 3 * rowSpacing, tileOriginY + 3 * rowSpacing, tileOriginY + 3 * rowSpacing,
            tileOriginY + 3 * rowSpacing, tileOriginY + 2 * rowSpacing, tileOriginY + rowSpacing, tileOriginY + rowSpacing,
            tileOriginY + rowSpacing, tileOriginY + 2 * rowSpacing, tileOriginY + 2 * rowSpacing};
    // corners of the last drawn move segment, used for the invalid-move flash
    private int segStartX1;
    private int segStartX2;
    private int segEndX2;
    private int segStartY1;
    private int segStartY2;
    private int segEndY2;
    private int segEndX1;
    private int segEndY1;

    static {
        // Frame numbers per theme for sprites drawn by paint and its helpers; each array has one
        // entry for each of the three themes.
        dotFrames = new int[]{18, 67, 69};
        litDotFrames = new int[]{75, 76, 77};
        menuLeftFrames = new int[]{21, 31, 32};
        menuRightFrames = new int[]{15, 31, 32};
        selectLeftFrames = new int[]{7, 25, 24};
        selectRightFrames = new int[]{14, 25, 24};
        itemLeftFrames = new int[]{6, 22, 23};
        itemRightFrames = new int[]{13, 22, 23};
        headerLeftFrames = new int[]{8, 33, 35};
        headerRightFrames = new int[]{9, 34, 36};
        ringFrames = new int[]{33, 57, 56};
        pathDotFrames = new int[]{20, 19, 21};
        buttonFrames = new int[]{74, 72, 71};
        pageIndex = 0;
    }

    /**
     * Loads saved settings and assets, detects pointer support, and sets the board position and
     * time challenge limit. paint and run() use the fonts and layout fields set here.
     */
    PuzzleCanvas(MIDlet midlet) {
        this.midlet = midlet;
        this.setFullScreenMode(true);
        if (this.saveData == null) {
            this.saveData = new SaveData();
        }

        // Slot 0 holds the chosen theme; it decides the themeActive flag below and so the look of
        // every screen.
        this.themeIndex = SaveData.loadTheme(0);
        this.themeSavedFlag = SaveData.loadFlag(0);

        this.spriteSheet = new BitmapFont();
        this.bigFont = new BitmapFont();
        this.digitFont = new BitmapFont();
        // Platform.init receives the canvas; the soft key codes used in keyPressed also come from
        // Platform.
        Platform.init(this);
        this.platformName = Platform.platformName;
        this.promotion = new Promotion(this.midlet);
        // Puzzle index 0 is marked unlocked on every start, so the select screen always has a
        // playable tile.
        SaveData.setUnlocked(0, true);

        // A failed image or font load is printed and the rest of this block is skipped; the game
        // then runs with whatever loaded before the failure.
        try {
            GameAssets.logoImage = Image.createImage("/twistlogo.png");
            GameAssets.splashImage = Image.createImage("/splash.png");
            this.spriteSheet.loadFrames(BitmapFont.loadResource("/newgtgt.GT"), true);
            this.smallFont = new BitmapFont();
            this.smallFont.loadFont(
                    BitmapFont.loadResource("/fontstripsmall.GT"),
                    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz![],.-\'|/=%#$~+<>?:;(){}@^0123456789*&",
                    2,
                    10,
                    true);
            this.bigFont.loadFont(
                    BitmapFont.loadResource("/fontstrip.GT"),
                    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz!(),.-\'|/=%#$~+<>?:;[]{}@^0123456789*&",
                    3,
                    7,
                    true);
            this.digitFont.loadCharset(BitmapFont.loadResource("/newdigi.GT"), "0123456789:", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Turns the saved theme number into the one-hot themeActive flags; a value outside 0 to
        // themeCount - 1 leaves every flag false.
        for (int t = 0; t < SaveData.themeCount; t++) {
            if (this.themeIndex == t) {
                this.themeActive[t] = true;
            }
        }

        // Screen size is read once here; later layout uses these fields or calls getWidth and
        // getHeight directly.
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        // Centres a 100 by 168 pixel area for the board. Example: a 240 by 320 screen gives boardX
        // 70 and boardY 76, so dot (2,3) is centred at (120,160).
        this.boardX = (this.screenWidth - 100) / 2;
        this.boardY = (this.screenHeight - 168) / 2;
        // InputCapabilities is built with this canvas and asked for pointer and repeat support;
        // repeat support alone does not set hasPointer.
        Canvas capabilities = new InputCapabilities(this);
        boolean hasPointerEvents = capabilities.hasPointerEvents();
        boolean hasRepeatEvents = capabilities.hasRepeatEvents();
        if (hasPointerEvents) {
            this.hasPointer = true;
        }

        if (hasRepeatEvents && hasPointerEvents) {
            this.hasPointer = true;
        }

        if (!this.hasPointer) {
            this.cursorIndex = 0;
        }

        // Keyboard players get 50 seconds per time challenge puzzle and touch players 20; deadline
        // starts equal to the limit and drawBoard rebuilds it later.
        if (!this.hasPointer) {
            this.timeLimit = 50;
            this.deadline = this.timeLimit;
        } else {
            this.timeLimit = 20;
            this.deadline = this.timeLimit;
        }
    }

    /**
     * Draws the screen for state. Some cases also move the game on: state 1 drops the logo image,
     * state 4 ends the MIDlet, states 7 and 8 clear cursorMoved, state 8 in time challenge
     * recomputes savedTime, and drawing the board ticks the stopwatch and can switch to game over.
     */
    protected final void paint(Graphics g) {
        switch (this.state) {
            case 0: {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                g.drawImage(GameAssets.logoImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                return;
            }
            case 1: {
                // The logo is not drawn after this point, so its reference is dropped once the
                // splash shows.
                GameAssets.logoImage = null;
                g.drawImage(GameAssets.splashImage, 0, 0, 0);
                return;
            }
            case 2: {
                this.drawCorners(g, this.themeIndex);
                // Pause menus (levels 2 and 3) get the centre graphic and edge tiles behind the
                // items, the set choice gets a title, and levels 0 and 1 get the header drawn
                // below.
                if (this.menuLevel != 0 && this.menuLevel != 1 && this.menuLevel != 4) {
                    this.drawCenterIcons(g, this.themeIndex);
                    this.drawEdgeTiles(g, this.themeIndex);
                } else if (this.menuLevel == 4) {
                    this.bigFont.drawString(g, "SELECT PUZZLE SET",
                            this.getWidth() / 2 - this.bigFont.stringWidth("SELECT PUZZLE SET") / 2, 9, 0);
                }

                if (this.menuLevel == 4) {
                    this.drawBackButton(g);
                }

                // Main and mode menus share the two header frames at the top.
                if (this.menuLevel == 0 || this.menuLevel == 1) {
                    for (int t = 0; t < SaveData.themeCount; t++) {
                        if (this.themeActive[t]) {
                            this.spriteSheet.drawFrame(g, headerLeftFrames[t], this.screenWidth / 2 - 62, 3, 0);
                            this.spriteSheet.drawFrame(g, headerRightFrames[t], this.screenWidth / 2 + 62 - 54, 12, 0);
                        }
                    }
                }

                // The main menu's bottom-right button is EXIT; it shows the pressed sprite 73
                // while buttonHeld is set and the pointer is still inside its 48 by 9 zone.
                if (this.menuLevel == 0) {
                    for (int t = 0; t < SaveData.themeCount; t++) {
                        if (this.themeActive[t]) {
                            if (this.buttonHeld && this.pointerX > this.getWidth() - 48 && this.pointerX < this.getWidth()
                                    && this.pointerY > this.getHeight() - 9 && this.pointerY < this.getHeight()) {
                                this.spriteSheet.drawSprite(g, 73, this.getWidth() - 48, this.getHeight() - 9, 0);
                            } else {
                                this.spriteSheet.drawSprite(g, buttonFrames[t], this.getWidth() - 48, this.getHeight() - 9, 0);
                            }
                            this.smallFont.drawString(g, "E X I T", this.getWidth() - this.smallFont.stringWidth("E X I T") / 2 - 24,
                                    this.getHeight() - this.smallFont.lineHeight() / 2 - 4 + 1, 0);
                        }
                    }
                }

                if (this.menuLevel == 1) {
                    this.drawBackButton(g);
                }

                // row counts down the menu in 8-pixel units, 3 per item; group drives the rowCount
                // loop below.
                int row = 0;
                int group = 0;
                this.menuTopOffset = 0;
                this.rowCount = 1;
                if (this.menuLevel == 0) {
                    this.menuTopOffset = 39;
                } else {
                    this.menuTopOffset = 0;
                }

                // rowCount grows by 1 for the second and third items and then alternately by 2 and
                // 1, so 2 items give 2, 4 items give 5 and 5 items give 6. The block then starts
                // rowCount*8 pixels above the middle of the area below menuTopOffset.
                for (int item = 2; item <= this.menuItems[this.menuLevel].length; item++) {
                    if (group == 2) {
                        this.rowCount += 2;
                        group = 1;
                    } else {
                        this.rowCount++;
                        group++;
                    }
                }

                // Each item top is (height - menuTopOffset)/2 + menuTopOffset - rowCount*8 +
                // row*8. Example: the main menu on a 320-pixel screen gives 140 + 39 - 48 = 131,
                // so items sit at 131, 155, 179, 203 and 227; the pointer hit-tests use the same
                // formula.
                for (int item = 0; item < this.menuItems[this.menuLevel].length; item++) {
                    int textWidth = this.bigFont.stringWidth(this.menuItems[this.menuLevel][item]);
                    int lineHeight = this.bigFont.lineHeight();
                    int halfHeight = lineHeight / 2;
                    for (int t = 0; t < SaveData.themeCount; t++) {
                        int rightX = 0;
                        int highlightX = 0;
                        int transform = 0;
                        if (this.themeActive[t]) {
                            // Theme 0 draws the right half of the item frame at the centre with
                            // transform 0; other themes draw it 64 pixels right with transform 1,
                            // and the highlight 70 pixels right.
                            if (t != 0) {
                                rightX = 64;
                                highlightX = 70;
                                transform = 1;
                            }

                            this.spriteSheet.drawFrame(g, itemLeftFrames[t], this.getWidth() / 2 - 64,
                                    (this.getHeight() - this.menuTopOffset) / 2 + this.menuTopOffset - (this.rowCount << 3) + (row << 3), 0);
                            this.spriteSheet.drawFrame(g, itemRightFrames[t], this.getWidth() / 2 + rightX,
                                    (this.getHeight() - this.menuTopOffset) / 2 + this.menuTopOffset - (this.rowCount << 3) + (row << 3), transform);
                            // The keyboard highlight is drawn only without a pointer, cursorOffset
                            // rows down and 6 pixels higher; pause menus use the menu frames and
                            // other levels the select frames.
                            if (item == this.cursorIndex && !this.hasPointer) {
                                if (this.menuLevel != 2 && this.menuLevel != 3) {
                                    this.spriteSheet.drawFrame(g, selectLeftFrames[t], this.getWidth() / 2 - 70,
                                            (this.getHeight() - this.menuTopOffset) / 2 + this.menuTopOffset - (this.rowCount << 3) + (this.cursorOffset << 3) - 6, 0);
                                    this.spriteSheet.drawFrame(g, selectRightFrames[t], this.getWidth() / 2 + highlightX,
                                            (this.getHeight() - this.menuTopOffset) / 2 + this.menuTopOffset - (this.rowCount << 3) + (this.cursorOffset << 3) - 6, transform);
                                } else {
                                    this.spriteSheet.drawFrame(g, menuLeftFrames[t], this.getWidth() / 2 - 70,
                                            (this.getHeight() - this.menuTopOffset) / 2 + this.menuTopOffset - (this.rowCount << 3) + (this.cursorOffset << 3) - 6, 0);
                                    this.spriteSheet.drawFrame(g, menuRightFrames[t], this.getWidth() / 2 + highlightX,
                                            (this.getHeight() - this.menuTopOffset) / 2 + this.menuTopOffset - (this.rowCount << 3) + (this.cursorOffset << 3) - 6, transform);
                                }
                            }
                        }

                        // On the set menu every item after the first shows frame 52 until puzzle
                        // index 16, the first puzzle of the second set, is unlocked.
                        if (this.menuLevel == 4 && item > 0 && !SaveData.isUnlocked(16)) {
                            this.spriteSheet.drawFrame(g, 52, this.getWidth() / 2 + this.getWidth() / 6,
                                    (this.getHeight() - this.menuTopOffset) / 2 + this.menuTopOffset - (this.rowCount << 3) + (row << 3)
                                            + this.spriteSheet.frameHeight(52) / 4, 0);
                        }
                    }

                    // Text is centred across the screen and placed half a line below the item's
                    // top.
                    this.bigFont.drawString(g, this.menuItems[this.menuLevel][item], this.getWidth() / 2 - textWidth / 2,
                            (this.getHeight() - this.menuTopOffset) / 2 + this.menuTopOffset - (this.rowCount << 3) + (row << 3) + halfHeight, 0);
                    row += 3;
                }

                // Without a pointer the left soft key gets a SELECT label; with a pointer the
                // items are tapped instead.
                if (!this.hasPointer) {
                    this.drawSelectButton(g);
                    return;
                }

                break;
            }
            // Puzzle-select screen; drawPuzzleGrid also resets the current puzzle on every paint.
            case 3: {
                this.drawCorners(g, this.themeIndex);
                this.drawPuzzleGrid(g);
                this.drawBackButton(g);
                if (!this.hasPointer) {
                    this.drawSelectButton(g);
                    return;
                }

                break;
            }
            // Reaching state 4 ends the MIDlet on the next paint; pointerReleased sets it from the
            // EXIT button.
            case 4: {
                this.midlet.notifyDestroyed();
                return;
            }
            // drawBoard, reached through drawPlayScreen, ticks the stopwatch and may switch to
            // state 7 on a time-out; the new screen appears from the next paint.
            case 6: {
                this.drawPlayScreen(g, puzzleNumber);
                this.drawPauseButtons(g);
                return;
            }
            case 7: {
                this.drawCorners(g, this.themeIndex);
                // Clearing cursorMoved makes drawBoard put the keyboard cursor back on the
                // starting dot when play resumes.
                this.cursorMoved = false;
                this.drawEdgeTiles(g, this.themeIndex);
                this.drawCenterIcons(g, this.themeIndex);
                // Time challenge game over: the title follows timedOut, the count is puzzleNumber,
                // which started at 0 and rose once per solve, and the buttons are REPLAY on the
                // right and HOME on the left.
                if (this.timeChallengeMode) {
                    if (this.timedOut) {
                        this.bigFont.drawString(g, "TIME OUT", this.screenWidth / 2 - this.bigFont.stringWidth("TIME OUT") / 2,
                                76 + this.bigFont.lineHeight(), 0);
                    } else {
                        String title = "GAME OVER";
                        this.bigFont.drawString(g, title, this.getWidth() / 2 - this.bigFont.stringWidth(title) / 2,
                                76 + this.bigFont.lineHeight(), 0);
                    }

                    String solvedLabel = "You Have Solved";
                    String solvedCountText;
                    if (puzzleIndex <= 1) {
                        solvedCountText = "" + puzzleNumber + " Puzzle.";
                    } else {
                        solvedCountText = "" + puzzleNumber + " Puzzles.";
                    }
                    // The two lines are centred just above and just below the middle of the
                    // screen.
                    this.bigFont.drawString(g, solvedLabel, this.getWidth() / 2 - this.bigFont.stringWidth(solvedLabel) / 2,
                            50 * this.screenHeight / 100 - this.bigFont.lineHeight(), 0);
                    this.bigFont.drawString(g, solvedCountText, this.getWidth() / 2 - this.bigFont.stringWidth(solvedCountText) / 2,
                            50 * this.screenHeight / 100 + this.bigFont.lineHeight(), 0);
                    for (int t = 0; t < SaveData.themeCount; t++) {
                        if (this.themeActive[t]) {
                            if (this.buttonHeld && this.pointerX > this.getWidth() - 48 && this.pointerX < this.getWidth()
                                    && this.pointerY > this.getHeight() - 9 && this.pointerY < this.getHeight()) {
                                this.spriteSheet.drawSprite(g, 73, this.getWidth() - 48, this.getHeight() - 9, 0);
                            } else {
                                this.spriteSheet.drawSprite(g, buttonFrames[t], this.getWidth() - 48, this.getHeight() - 9, 0);
                            }

                            this.smallFont.drawString(g, "R E P L A Y", this.getWidth() - this.smallFont.stringWidth("R E P L A Y") / 2 - 24,
                                    this.getHeight() - this.smallFont.lineHeight() / 2 - 4 + 1, 0);
                        }
                    }

                    for (int t = 0; t < SaveData.themeCount; t++) {
                        if (this.themeActive[t]) {
                            if (this.buttonHeld && this.pointerX > 0 && this.pointerX < 48
                                    && this.pointerY > this.getHeight() - 9 && this.pointerY < this.getHeight()) {
                                this.spriteSheet.drawSprite(g, 73, 0, this.getHeight() - 9, 0);
                            } else {
                                this.spriteSheet.drawSprite(g, buttonFrames[t], 0, this.getHeight() - 9, 0);
                            }

                            this.smallFont.drawString(g, "H O M E", 24 - this.smallFont.stringWidth("H O M E") / 2,
                                    this.getHeight() - this.smallFont.lineHeight() / 2 - 4 + 1, 0);
                        }
                    }
                }

                // Classic game over after a wrong line shows the time played so far, stopwatch
                // plus pausedTime, with a leading 0 on minute and second values under 10; the
                // buttons are REPLAY and LEVELS.
                if (this.classicMode) {
                    this.bigFont.drawString(g, "Game Over", this.screenWidth / 2 - this.bigFont.stringWidth("Game Over") / 2,
                            76 + this.bigFont.lineHeight(), 0);
                    // Example: stopwatch 1:07 with pausedTime 0 takes this first branch and shows
                    // "Your Time 01:07 min".
                    if (this.timer.seconds + this.pausedTime % 60 < 10 && this.timer.minutes + this.pausedTime / 60 < 10) {
                        this.bigFont.drawString(g,
                                "Your Time 0" + (this.timer.minutes + this.pausedTime / 60) + ":0" + (this.timer.seconds + this.pausedTime % 60) + " min",
                                this.screenWidth / 2 - this.bigFont.stringWidth("Your Time 0" + (this.timer.minutes + this.pausedTime / 60)
                                        + ":0" + (this.timer.seconds + this.pausedTime % 60) + " min") / 2,
                                50 * this.screenHeight / 100 - this.bigFont.lineHeight(), 0);
                    } else if (this.timer.minutes + this.pausedTime / 60 < 10 && this.timer.seconds + this.pausedTime % 60 >= 10) {
                        this.bigFont.drawString(g,
                                "Your Time 0" + (this.timer.minutes + this.pausedTime / 60) + ":" + (this.timer.seconds + this.pausedTime % 60) + " min",
                                this.screenWidth / 2 - this.bigFont.stringWidth("Your Time 0" + (this.timer.minutes + this.pausedTime / 60)
                                        + ":" + (this.timer.seconds + this.pausedTime % 60) + " min") / 2,
                                50 * this.screenHeight / 100 - this.bigFont.lineHeight(), 0);
                    } else if (this.timer.minutes + this.pausedTime / 60 >= 10 && this.timer.seconds + this.pausedTime % 60 >= 10) {
                        this.bigFont.drawString(g,
                                "Your Time " + (this.timer.minutes + this.pausedTime / 60) + ":" + (this.timer.seconds + this.pausedTime % 60) + " min",
                                this.screenWidth / 2 - this.bigFont.stringWidth("Your Time " + (this.timer.minutes + this.pausedTime / 60)
                                        + ":" + (this.timer.seconds + this.pausedTime % 60) + " min") / 2,
                                50 * this.screenHeight / 100 - this.bigFont.lineHeight(), 0);
                    } else {
                        this.bigFont.drawString(g,
                                "Your Time " + (this.timer.minutes + this.pausedTime / 60) + ":0" + (this.timer.seconds + this.pausedTime % 60) + " min",
                                this.screenWidth / 2 - this.bigFont.stringWidth("Your Time " + (this.timer.minutes + this.pausedTime / 60)
                                        + ":0" + (this.timer.seconds + this.pausedTime % 60) + " min") / 2,
                                50 * this.screenHeight / 100 - this.bigFont.lineHeight(), 0);
                    }

                    for (int t = 0; t < SaveData.themeCount; t++) {
                        if (this.themeActive[t]) {
                            if (this.buttonHeld && this.pointerX > this.getWidth() - 48 && this.pointerX < this.getWidth()
                                    && this.pointerY > this.getHeight() - 9 && this.pointerY < this.getHeight()) {
                                this.spriteSheet.drawSprite(g, 73, this.getWidth() - 48, this.getHeight() - 9, 0);
                            } else {
                                this.spriteSheet.drawSprite(g, buttonFrames[t], this.getWidth() - 48, this.getHeight() - 9, 0);
                            }

                            this.smallFont.drawString(g, "R E P L A Y", this.getWidth() - this.smallFont.stringWidth("R E P L A Y") / 2 - 24,
                                    this.getHeight() - this.smallFont.lineHeight() / 2 - 4 + 1, 0);
                        }
                    }

                    for (int t = 0; t < SaveData.themeCount; t++) {
                        if (this.themeActive[t]) {
                            if (this.buttonHeld && this.pointerX > 0 && this.pointerX < 48
                                    && this.pointerY > this.getHeight() - 9 && this.pointerY < this.getHeight()) {
                                this.spriteSheet.drawSprite(g, 73, 0, this.getHeight() - 9, 0);
                            } else {
                                this.spriteSheet.drawSprite(g, buttonFrames[t], 0, this.getHeight() - 9, 0);
                            }

                            this.smallFont.drawString(g, "L E V E L S", 24 - this.smallFont.stringWidth("L E V E L S") / 2,
                                    this.getHeight() - this.smallFont.lineHeight() / 2 - 4 + 1, 0);
                        }
                    }
                    return;
                }

                break;
            }
            // Solved screen; clearing cursorMoved puts the keyboard cursor on the starting dot of
            // the next board.
            case 8: {
                this.drawCorners(g, this.themeIndex);
                this.cursorMoved = false;
                this.drawCenterIcons(g, this.themeIndex);
                this.drawEdgeTiles(g, this.themeIndex);
                // In classic mode, puzzleNumber below levelCount means more puzzles remain; equal
                // means the last one was just solved.
                if (this.classicMode) {
                    if (puzzleNumber < this.levelCount) {
                        this.bigFont.drawString(g, "Puzzle Solved", this.screenWidth / 2 - this.bigFont.stringWidth("Puzzle Solved") / 2,
                                76 + this.bigFont.lineHeight(), 0);
                        // lastTime is whole seconds, and the four branches pad minutes and seconds
                        // to two digits. Example: 125 seconds is 2 minutes 5 seconds, takes the
                        // first branch and shows "Your Time 02:05 min".
                        if (this.lastTime % 60 < 10 && this.lastTime / 60 < 10) {
                            this.bigFont.drawString(g, "Your Time 0" + (this.lastTime / 60) + ":0" + (this.lastTime % 60) + " min",
                                    this.screenWidth / 2 - this.bigFont.stringWidth("Your Time 0" + (this.lastTime / 60) + ":0" + (this.lastTime % 60) + " min") / 2,
                                    50 * this.screenHeight / 100 - this.bigFont.lineHeight(), 0);
                        } else if (this.lastTime / 60 < 10 && this.lastTime % 60 >= 10) {
                            this.bigFont.drawString(g, "Your Time 0" + (this.lastTime / 60) + ":" + (this.lastTime % 60) + " min",
                                    this.screenWidth / 2 - this.bigFont.stringWidth("Your Time 0" + (this.lastTime / 60) + ":" + (this.lastTime % 60) + " min") / 2,
                                    50 * this.screenHeight / 100 - this.bigFont.lineHeight(), 0);
                        } else if (this.lastTime / 60 >= 10 && this.lastTime % 60 >= 10) {
                            this.bigFont.drawString(g, "Your Time " + (this.lastTime / 60) + ":" + (this.lastTime % 60) + " min",
                                    this.screenWidth / 2 - this.bigFont.stringWidth("Your Time " + (this.lastTime / 60) + ":" + (this.lastTime % 60) + " min") / 2,
                                    50 * this.screenHeight / 100 - this.bigFont.lineHeight(), 0);
                        } else {
                            this.bigFont.drawString(g, "Your Time " + (this.lastTime / 60) + ":0" + (this.lastTime % 60) + " min",
                                    this.screenWidth / 2 - this.bigFont.stringWidth("Your Time " + (this.lastTime / 60) + ":0" + (this.lastTime % 60) + " min") / 2,
                                    50 * this.screenHeight / 100 - this.bigFont.lineHeight(), 0);
                        }

                        // The stored time is read for puzzleNumber - 1, the puzzle just solved,
                        // because the solve already advanced puzzleNumber; padding follows the
                        // same four cases.
                        if (SaveData.getBestTime(puzzleNumber - 1) % 60 < 10 && SaveData.getBestTime(puzzleNumber - 1) / 60 < 10) {
                            this.bigFont.drawString(g,
                                    "Best Time 0" + (SaveData.getBestTime(puzzleNumber - 1) / 60) + ":0" + (SaveData.getBestTime(puzzleNumber - 1) % 60) + " min",
                                    this.screenWidth / 2 - this.bigFont.stringWidth("Best Time 0" + (SaveData.getBestTime(puzzleNumber - 1) / 60)
                                            + ":0" + (SaveData.getBestTime(puzzleNumber - 1) % 60) + " min") / 2,
                                    50 * this.screenHeight / 100 + this.bigFont.lineHeight(), 0);
                        } else if (SaveData.getBestTime(puzzleNumber - 1) / 60 < 10 && SaveData.getBestTime(puzzleNumber - 1) % 60 >= 10) {
                            this.bigFont.drawString(g,
                                    "Best Time 0" + (SaveData.getBestTime(puzzleNumber - 1) / 60) + ":" + (SaveData.getBestTime(puzzleNumber - 1) % 60) + " min",
                                    this.screenWidth / 2 - this.bigFont.stringWidth("Best Time 0" + (SaveData.getBestTime(puzzleNumber - 1) / 60)
                                            + ":" + (SaveData.getBestTime(puzzleNumber - 1) % 60) + " min") / 2,
                                    50 * this.screenHeight / 100 + this.bigFont.lineHeight(), 0);
                        } else if (SaveData.getBestTime(puzzleNumber - 1) / 60 >= 10 && SaveData.getBestTime(puzzleNumber - 1) % 60 >= 10) {
                            this.bigFont.drawString(g,
                                    "Best Time " + (SaveData.getBestTime(puzzleNumber - 1) / 60) + ":" + (SaveData.getBestTime(puzzleNumber - 1) % 60) + " min",
                                    this.screenWidth / 2 - this.bigFont.stringWidth("Best Time " + (SaveData.getBestTime(puzzleNumber - 1) / 60)
                                            + ":" + (SaveData.getBestTime(puzzleNumber - 1) % 60) + " min") / 2,
                                    50 * this.screenHeight / 100 + this.bigFont.lineHeight(), 0);
                        } else {
                            this.bigFont.drawString(g,
                                    "Best Time " + (SaveData.getBestTime(puzzleNumber - 1) / 60) + ":0" + (SaveData.getBestTime(puzzleNumber - 1) % 60) + " min",
                                    this.screenWidth / 2 - this.bigFont.stringWidth("Best Time " + (SaveData.getBestTime(puzzleNumber - 1) / 60)
                                            + ":0" + (SaveData.getBestTime(puzzleNumber - 1) % 60) + " min") / 2,
                                    50 * this.screenHeight / 100 + this.bigFont.lineHeight(), 0);
                        }
                    } else {
                        // After the last puzzle a congratulation text fills the upper area and the
                        // two times move one and two lines below the middle.
                        this.bigFont.drawWrapped(g, "Congratulations!^^You have solved all Puzzles^^^^^", 0, -10, this.screenWidth, this.screenHeight, 7);
                        if (this.lastTime % 60 < 10 && this.lastTime / 60 < 10) {
                            this.bigFont.drawString(g, "Your Time 0" + (this.lastTime / 60) + ":0" + (this.lastTime % 60) + " min",
                                    this.screenWidth / 2 - this.bigFont.stringWidth("Your Time 0" + (this.lastTime / 60) + ":0" + (this.lastTime % 60) + " min") / 2,
                                    50 * this.screenHeight / 100 + this.bigFont.lineHeight(), 0);
                        } else if (this.lastTime / 60 < 10 && this.lastTime % 60 >= 10) {
                            this.bigFont.drawString(g, "Your Time 0" + (this.lastTime / 60) + ":" + (this.lastTime % 60) + " min",
                                    this.screenWidth / 2 - this.bigFont.stringWidth("Your Time 0" + (this.lastTime / 60) + ":" + (this.lastTime % 60) + " min") / 2,
                                    50 * this.screenHeight / 100 + this.bigFont.lineHeight(), 0);
                        } else if (this.lastTime / 60 >= 10 && this.lastTime % 60 >= 10) {
                            this.bigFont.drawString(g, "Your Time " + (this.lastTime / 60) + ":" + (this.lastTime % 60) + " min",
                                    this.screenWidth / 2 - this.bigFont.stringWidth("Your Time " + (this.lastTime / 60) + ":" + (this.lastTime % 60) + " min") / 2,
                                    50 * this.screenHeight / 100 + this.bigFont.lineHeight(), 0);
                        } else {
                            this.bigFont.drawString(g, "Your Time " + (this.lastTime / 60) + ":0" + (this.lastTime % 60) + " min",
                                    this.screenWidth / 2 - this.bigFont.stringWidth("Your Time " + (this.lastTime / 60) + ":0" + (this.lastTime % 60) + " min") / 2,
                                    50 * this.screenHeight / 100 + this.bigFont.lineHeight(), 0);
                        }

                        if (SaveData.getBestTime(puzzleNumber - 1) % 60 < 10 && SaveData.getBestTime(puzzleNumber - 1) / 60 < 10) {
                            this.bigFont.drawString(g,
                                    "Best Time 0" + (SaveData.getBestTime(puzzleNumber - 1) / 60) + ":0" + (SaveData.getBestTime(puzzleNumber - 1) % 60) + " min",
                                    this.screenWidth / 2 - this.bigFont.stringWidth("Best Time 0" + (SaveData.getBestTime(puzzleNumber - 1) / 60)
                                            + ":0" + (SaveData.getBestTime(puzzleNumber - 1) % 60) + " min") / 2,
                                    50 * this.screenHeight / 100 + 2 * this.bigFont.lineHeight(), 0);
                        } else if (SaveData.getBestTime(puzzleNumber - 1) / 60 < 10 && SaveData.getBestTime(puzzleNumber - 1) % 60 >= 10) {
                            this.bigFont.drawString(g,
                                    "Best Time 0" + (SaveData.getBestTime(puzzleNumber - 1) / 60) + ":" + (SaveData.getBestTime(puzzleNumber - 1) % 60) + " min",
                                    this.screenWidth / 2 - this.bigFont.stringWidth("Best Time 0" + (SaveData.getBestTime(puzzleNumber - 1) / 60)
                                            + ":" + (SaveData.getBestTime(puzzleNumber - 1) % 60) + " min") / 2,
                                    50 * this.screenHeight / 100 + 2 * this.bigFont.lineHeight(), 0);
                        } else if (SaveData.getBestTime(puzzleNumber - 1) / 60 >= 10 && SaveData.getBestTime(puzzleNumber - 1) % 60 >= 10) {
                            this.bigFont.drawString(g,
                                    "Best Time " + (SaveData.getBestTime(puzzleNumber - 1) / 60) + ":" + (SaveData.getBestTime(puzzleNumber - 1) % 60) + " min",
                                    this.screenWidth / 2 - this.bigFont.stringWidth("Best Time " + (SaveData.getBestTime(puzzleNumber - 1) / 60)
                                            + ":" + (SaveData.getBestTime(puzzleNumber - 1) % 60) + " min") / 2,
                                    50 * this.screenHeight / 100 + 2 * this.bigFont.lineHeight(), 0);
                        } else {
                            this.bigFont.drawString(g,
                                    "Best Time " + (SaveData.getBestTime(puzzleNumber - 1) / 60) + ":0" + (SaveData.getBestTime(puzzleNumber - 1) % 60) + " min",
                                    this.screenWidth / 2 - this.bigFont.stringWidth("Best Time " + (SaveData.getBestTime(puzzleNumber - 1) / 60)
                                            + ":0" + (SaveData.getBestTime(puzzleNumber - 1) % 60) + " min") / 2,
                                    50 * this.screenHeight / 100 + 2 * this.bigFont.lineHeight(), 0);
                        }
                    }

                    // Classic solved buttons: REPLAY on the right replays the solved puzzle, NEXT
                    // on the left moves on or, after the last puzzle, returns to the set choice.
                    for (int t = 0; t < SaveData.themeCount; t++) {
                        if (this.themeActive[t]) {
                            if (this.buttonHeld && this.pointerX > this.getWidth() - 48 && this.pointerX < this.getWidth()
                                    && this.pointerY > this.getHeight() - 9 && this.pointerY < this.getHeight()) {
                                this.spriteSheet.drawSprite(g, 73, this.getWidth() - 48, this.getHeight() - 9, 0);
                            } else {
                                this.spriteSheet.drawSprite(g, buttonFrames[t], this.getWidth() - 48, this.getHeight() - 9, 0);
                            }

                            this.smallFont.drawString(g, "R E P L A Y", this.getWidth() - this.smallFont.stringWidth("R E P L A Y") / 2 - 24,
                                    this.getHeight() - this.smallFont.lineHeight() / 2 - 4 + 1, 0);
                        }
                    }

                    for (int t = 0; t < SaveData.themeCount; t++) {
                        if (this.themeActive[t]) {
                            if (this.buttonHeld && this.pointerX > 0 && this.pointerX < 48
                                    && this.pointerY > this.getHeight() - 9 && this.pointerY < this.getHeight()) {
                                this.spriteSheet.drawSprite(g, 73, 0, this.getHeight() - 9, 0);
                            } else {
                                this.spriteSheet.drawSprite(g, buttonFrames[t], 0, this.getHeight() - 9, 0);
                            }

                            this.smallFont.drawString(g, "N E X T", 24 - this.smallFont.stringWidth("N E X T") / 2,
                                    this.getHeight() - this.smallFont.lineHeight() / 2 - 4 + 1, 0);
                        }
                    }
                }

                // Recomputed on every paint of this screen as deadline minus lastTime minus
                // pausedTime; drawBoard adds it to timeLimit for the next puzzle, so unused time
                // carries over. Example with no pauses: limit 20, solved at 12 seconds gives 8 and
                // a next deadline of 28; solving that at 25 seconds gives 3 and a deadline of 23.
                if (this.timeChallengeMode) {
                    this.savedTime = this.deadline - this.lastTime - this.pausedTime;
                    String savedText;
                    if (this.savedTime % 60 < 10 && this.savedTime / 60 < 10) {
                        savedText = "You Saved 0" + (this.savedTime / 60) + ":0" + (this.savedTime % 60) + " min";
                    } else if (this.savedTime / 60 < 10 && this.savedTime % 60 >= 10) {
                        savedText = "You Saved 0" + (this.savedTime / 60) + ":" + (this.savedTime % 60) + " min";
                    } else if (this.savedTime / 60 >= 10 && this.savedTime % 60 >= 10) {
                        savedText = "You Saved " + (this.savedTime / 60) + ":" + (this.savedTime % 60) + " min";
                    } else {
                        savedText = "You Saved " + (this.savedTime / 60) + ":0" + (this.savedTime % 60) + " min";
                    }
                    this.bigFont.drawString(g, "Puzzle Solved", this.screenWidth / 2 - this.bigFont.stringWidth("Puzzle Solved") / 2,
                            76 + this.bigFont.lineHeight(), 0);
                    this.bigFont.drawString(g, savedText, this.screenWidth / 2 - this.bigFont.stringWidth(savedText) / 2,
                            50 * this.screenHeight / 100 - this.bigFont.lineHeight() / 2, 0);
                    // Time challenge offers only NEXT, on the left, which starts the following
                    // puzzle.
                    for (int t = 0; t < SaveData.themeCount; t++) {
                        if (this.themeActive[t]) {
                            if (this.buttonHeld && this.pointerX > 0 && this.pointerX < 48
                                    && this.pointerY > this.getHeight() - 9 && this.pointerY < this.getHeight()) {
                                this.spriteSheet.drawSprite(g, 73, 0, this.getHeight() - 9, 0);
                            } else {
                                this.spriteSheet.drawSprite(g, buttonFrames[t], 0, this.getHeight() - 9, 0);
                            }

                            this.smallFont.drawString(g, "N E X T", 24 - this.smallFont.stringWidth("N E X T") / 2,
                                    this.getHeight() - this.smallFont.lineHeight() / 2 - 4 + 1, 0);
                        }
                    }
                    return;
                }

                break;
            }
            case 9: {
                // Theme screen: corners, header, centre graphic, the three thumbnails and an OK
                // button on the left.
                this.drawCorners(g, this.themeIndex);
                for (int t = 0; t < SaveData.themeCount; t++) {
                    if (this.themeActive[t]) {
                        this.spriteSheet.drawFrame(g, headerLeftFrames[t], this.screenWidth / 2 - 62, 3, 0);
                        this.spriteSheet.drawFrame(g, headerRightFrames[t], this.screenWidth / 2 + 62 - 54, 12, 0);
                    }
                }

                this.drawCenterIcons(g, this.themeIndex);
                if (this.themeSavedFlag == 0) {
                    this.bigFont.drawString(g, "Select Your Theme", this.screenWidth / 2 - this.bigFont.stringWidth("Select Your Theme") / 2,
                            this.screenHeight / 3 - this.bigFont.lineHeight() / 2, 0);
                }

                this.drawThemeSelector(g);
                for (int t = 0; t < SaveData.themeCount; t++) {
                    if (this.themeActive[t]) {
                        if (this.buttonHeld && this.pointerX > 0 && this.pointerX < 48
                                && this.pointerY > this.getHeight() - 9 && this.pointerY < this.getHeight()) {
                            this.spriteSheet.drawSprite(g, 73, 0, this.getHeight() - 9, 0);
                        } else {
                            this.spriteSheet.drawSprite(g, buttonFrames[t], 0, this.getHeight() - 9, 0);
                        }

                        this.smallFont.drawString(g, "O K", 24 - this.smallFont.stringWidth("O K") / 2,
                                this.getHeight() - this.smallFont.lineHeight() / 2 - 4 + 1, 0);
                    }
                }

                return;
            }
            case 10: {
                this.drawCorners(g, this.themeIndex);
                // Instructions are wrapped to the screen width minus 10, starting 30 pixels down.
                if (this.instructionsShown) {
                    --this.helpScroll;
                    this.bigFont.drawWrapped(g, "CLASSIC CHALLENGE:^^Connect the Dots to glow the entire structure. You cannot draw a line twice over the same line. Aim to cross the puzzle in less time.^^^TIME CHALLENGE:^^Connect the Dots to glow the entire structure. You cannot draw a line twice over the same line. Aim to cross the puzzle in the given time, and play maximum puzzle.",
                            5, 30, this.screenWidth - 10, this.screenHeight, 0);
                }

                if (this.aboutShown) {
                    // creditsY drops 2 per paint and goes into the last size argument of
                    // drawWrapped, so the layout changes every paint; once it passes -1000, at
                    // paint 501, it starts again from 0.
                    this.creditsY -= 2;
                    this.bigFont.drawWrapped(g, "Glow Puzzle Pro^^^Info and Support:^Version 1.0.6^(c)2012 Sample Studio^WWW.STUDIO.EXAMPLE^^^support@studio.example.^^Developed and published by^Sample Studio, Inc.^^^Director:^^Alex Morgan^^^Executive Producer:^^Sam Rivera^^^Producer:^^Jordan Lee^^^Art:^^Casey Brooks^^^Technical Head:^^Taylor Quinn^^^Programmers:^^Robin Hale^Drew Ellis^^^QA:^^Morgan Blake^Avery Stone^^^Special Thanks^Riley Cole",
                            0, this.screenHeight + this.screenHeight / 4, this.screenWidth, this.screenHeight + this.creditsY - 200, 7);
                    if (this.creditsY < -1000) {
                        this.creditsY = 0;
                    }
                }

                // The top corner frames are drawn after the text so they stay over it; the same
                // two frames are drawn once per theme count.
                for (int t = 0; t < SaveData.themeCount; t++) {
                    switch (this.themeIndex) {
                        case 0: {
                            this.spriteSheet.drawFrame(g, 0, 0, 0, 0);
                            this.spriteSheet.drawFrame(g, 0, this.screenWidth, 0, 1);
                            break;
                        }
                        case 1: {
                            this.spriteSheet.drawFrame(g, 2, 0, 0, 0);
                            this.spriteSheet.drawFrame(g, 2, this.screenWidth, 0, 1);
                            break;
                        }
                        case 2: {
                            this.spriteSheet.drawFrame(g, 4, 0, 0, 0);
                            this.spriteSheet.drawFrame(g, 4, this.screenWidth, 0, 1);
                            break;
                        }
                        default:
                            break;
                    }
                }

                if (this.aboutShown) {
                    this.bigFont.drawString(g, "ABOUT", this.getWidth() / 2 - this.bigFont.stringWidth("ABOUT") / 2, 3, 0);
                }

                if (this.instructionsShown) {
                    this.bigFont.drawString(g, "INSTRUCTIONS", this.getWidth() / 2 - this.bigFont.stringWidth("INSTRUCTIONS") / 2, 3, 0);
                }

                this.drawBackButton(g);
                return;
            }
            // Pressed menu item: only that item is redrawn, at the row saved by pointerPressed,
            // using layout values from the last state 2 paint.
            case 11: {
                this.drawMenuItem(g, this.pressedRowOffset, this.menuLevel, this.selectedOption);
                return;
            }
            // Hint screen with its title and BACK; leaving returns to play.
            case 12: {
                this.drawHintScreen(g, puzzleNumber);
                this.bigFont.drawString(g, "HINT", this.getWidth() / 2 - this.bigFont.stringWidth("HINT") / 2, 3, 0);
                this.drawBackButton(g);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Draws the highlight frames and label of one menu item at the given row. It reuses
     * menuTopOffset and rowCount from the previous menu paint, so it expects a state 2 paint of
     * the same level first. The branch tests the field menuLevel while the label uses the
     * argument; paint passes the field, so both agree.
     */
    private void drawMenuItem(Graphics g, int row, int menuLevel, int itemIndex) {
        if (this.menuLevel != 0 && this.menuLevel != 1 && this.menuLevel != 4) {
            for (int t = 0; t < SaveData.themeCount; t++) {
                int rightX = 0;
                int transform = 0;
                if (this.themeActive[t]) {
                    // Theme 0 draws the right frame at the centre with transform 0; other themes
                    // draw it 70 pixels right with transform 1.
                    if (t != 0) {
                        rightX = 70;
                        transform = 1;
                    }

                    this.spriteSheet.drawFrame(g, menuLeftFrames[t], this.getWidth() / 2 - 70,
                            (this.getHeight() - this.menuTopOffset) / 2 + this.menuTopOffset - (this.rowCount << 3) + (row << 3) - 6, 0);
                    this.spriteSheet.drawFrame(g, menuRightFrames[t], this.getWidth() / 2 + rightX,
                            (this.getHeight() - this.menuTopOffset) / 2 + this.menuTopOffset - (this.rowCount << 3) + (row << 3) - 6, transform);
                }
            }
        } else {
            for (int t = 0; t < SaveData.themeCount; t++) {
                int rightX = 0;
                int transform = 0;
                if (this.themeActive[t]) {
                    if (t != 0) {
                        rightX = 70;
                        transform = 1;
                    }

                    this.spriteSheet.drawFrame(g, selectLeftFrames[t], this.getWidth() / 2 - 70,
                            (this.getHeight() - this.menuTopOffset) / 2 + this.menuTopOffset - (this.rowCount << 3) + (row << 3) - 6, 0);
                    this.spriteSheet.drawFrame(g, selectRightFrames[t], this.getWidth() / 2 + rightX,
                            (this.getHeight() - this.menuTopOffset) / 2 + this.menuTopOffset - (this.rowCount << 3) + (row << 3) - 6, transform);
                }
            }
        }

        int textWidth = this.bigFont.stringWidth(this.menuItems[menuLevel][itemIndex]);
        int lineHeight = this.bigFont.lineHeight();
        int halfHeight = lineHeight / 2;
        this.bigFont.drawString(g, this.menuItems[menuLevel][itemIndex], this.getWidth() / 2 - textWidth / 2,
                (this.getHeight() - this.menuTopOffset) / 2 + this.menuTopOffset - (this.rowCount << 3) + (row << 3) + halfHeight, 0);
    }

    /**
     * Bottom-left SELECT label for keyboard play, with the pressed sprite while buttonHeld is set
     * and the pointer is inside that 48 by 9 zone.
     */
    private void drawSelectButton(Graphics g) {
        for (int t = 0; t < SaveData.themeCount; t++) {
            if (this.themeActive[t]) {
                if (this.buttonHeld && this.pointerX > 0 && this.pointerX < 48
                        && this.pointerY > this.getHeight() - 9 && this.pointerY < this.getHeight()) {
                    this.spriteSheet.drawSprite(g, 73, 0, this.getHeight() - 9, 0);
                } else {
                    this.spriteSheet.drawSprite(g, buttonFrames[t], 0, this.getHeight() - 9, 0);
                }

                this.smallFont.drawString(g, "S E L E C T", 24 - this.smallFont.stringWidth("S E L E C T") / 2,
                        this.getHeight() - this.smallFont.lineHeight() / 2 - 4 + 1, 0);
            }
        }
    }

    /**
     * Lays out three thumbnail cells 42 pixels wide, starting from a row width of two frame-19
     * sprites plus one frame-20 sprite and stepping (rowWidth - 126)/4 + 42; a 46 by 46 fill marks
     * the current theme. Example: rowWidth 150 on a 240-pixel screen starts at 45 + 6 = 51 and
     * places cells at 51, 99 and 147. pointerReleased repeats this geometry for hit-testing, so
     * both must change together.
     */
    private void drawThemeSelector(Graphics g) {
        int rowWidth = 2 * this.spriteSheet.frameWidth(19) + this.spriteSheet.frameWidth(20);
        int firstX = (rowWidth - 126) / 4 + (this.getWidth() / 2 - rowWidth / 2);
        int boxX = firstX;
        for (int t = 0; t < SaveData.themeCount; t++) {
            if (this.themeActive[t]) {
                g.setColor(205, 181, 205);
                g.fillRect(boxX - 2, this.getHeight() / 2 - 21 - 2, 46, 46);
            }

            this.spriteSheet.drawSprite(g, selectorFrames[t], boxX, this.getHeight() / 2 - 21, 0);
            boxX = boxX - (this.getWidth() / 2 - rowWidth / 2) + (firstX + 42);
        }
    }

    /**
     * Bottom-right button used as BACK on most screens, with the pressed sprite while held; in
     * state 9 the label reads OK instead.
     */
    private void drawBackButton(Graphics g) {
        for (int t = 0; t < SaveData.themeCount; t++) {
            if (this.themeActive[t]) {
                if (this.buttonHeld && this.pointerX > this.getWidth() - 48 && this.pointerX < this.getWidth()
                        && this.pointerY > this.getHeight() - 9 && this.pointerY < this.getHeight()) {
                    this.spriteSheet.drawSprite(g, 73, this.getWidth() - 48, this.getHeight() - 9, 0);
                } else {
                    this.spriteSheet.drawSprite(g, buttonFrames[t], this.getWidth() - 48, this.getHeight() - 9, 0);
                }

                if (this.state == 9) {
                    this.smallFont.drawString(g, "O K", this.smallFont.stringWidth("O K") / 2 - 24,
                            this.getHeight() - this.smallFont.lineHeight() / 2 - 4 + 1, 0);
                } else {
                    this.smallFont.drawString(g, "B A C K", this.getWidth() - this.smallFont.stringWidth("B A C K") / 2 - 24,
                            this.getHeight() - this.smallFont.lineHeight() / 2 - 4 + 1, 0);
                }
            }
        }
    }

    /**
     * Draws the theme's corner frame at all four screen corners and a second frame 20 pixels in
     * from the top and bottom, passing transforms 0 to 3 for the four corners; an unknown theme
     * draws nothing.
     */
    private void drawCorners(Graphics g, int index) {
        switch (index) {
            case 0: {
                this.spriteSheet.drawFrame(g, 0, 0, 0, 0);
                this.spriteSheet.drawFrame(g, 0, this.screenWidth, 0, 1);
                this.spriteSheet.drawFrame(g, 0, 0, this.screenHeight, 2);
                this.spriteSheet.drawFrame(g, 0, this.screenWidth, this.screenHeight, 3);
                this.spriteSheet.drawFrame(g, 1, 0, 20, 0);
                this.spriteSheet.drawFrame(g, 1, this.screenWidth, 20, 1);
                this.spriteSheet.drawFrame(g, 1, 0, this.screenHeight - 20, 2);
                this.spriteSheet.drawFrame(g, 1, this.screenWidth, this.screenHeight - 20, 3);
                return;
            }
            case 1: {
                this.spriteSheet.drawFrame(g, 2, 0, 0, 0);
                this.spriteSheet.drawFrame(g, 2, this.screenWidth, 0, 1);
                this.spriteSheet.drawFrame(g, 2, 0, this.screenHeight, 2);
                this.spriteSheet.drawFrame(g, 2, this.screenWidth, this.screenHeight, 3);
                this.spriteSheet.drawFrame(g, 3, 0, 20, 0);
                this.spriteSheet.drawFrame(g, 3, this.screenWidth, 20, 1);
                this.spriteSheet.drawFrame(g, 3, 0, this.screenHeight - 20, 2);
                this.spriteSheet.drawFrame(g, 3, this.screenWidth, this.screenHeight - 20, 3);
                break;
            }
            case 2: {
                this.spriteSheet.drawFrame(g, 4, 0, 0, 0);
                this.spriteSheet.drawFrame(g, 4, this.screenWidth, 0, 1);
                this.spriteSheet.drawFrame(g, 4, 0, this.screenHeight, 2);
                this.spriteSheet.drawFrame(g, 4, this.screenWidth, this.screenHeight, 3);
                this.spriteSheet.drawFrame(g, 5, 0, 20, 0);
                this.spriteSheet.drawFrame(g, 5, this.screenWidth, 20, 1);
                this.spriteSheet.drawFrame(g, 5, 0, this.screenHeight - 20, 2);
                this.spriteSheet.drawFrame(g, 5, this.screenWidth, this.screenHeight - 20, 3);
                return;
            }
            default:
                break;
        }
    }

    /**
     * Bottom-corner frames for the theme, drawn on game over, solved and pause screens.
     */
    private void drawEdgeTiles(Graphics g, int index) {
        switch (index) {
            case 0: {
                this.spriteSheet.drawFrame(g, 46, 0, this.screenHeight, 2);
                this.spriteSheet.drawFrame(g, 46, this.screenWidth, this.screenHeight, 3);
                return;
            }
            case 1: {
                this.spriteSheet.drawFrame(g, 47, 0, this.screenHeight, 2);
                this.spriteSheet.drawFrame(g, 47, this.screenWidth, this.screenHeight, 3);
                return;
            }
            case 2: {
                this.spriteSheet.drawFrame(g, 48, 0, this.screenHeight, 2);
                this.spriteSheet.drawFrame(g, 48, this.screenWidth, this.screenHeight, 3);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Bottom buttons during play: PAUSE on the left, then NEXT on the right when the state is 8,
     * otherwise REPLAY on the right outside time challenge.
     */
    private void drawPauseButtons(Graphics g) {
        for (int t = 0; t < SaveData.themeCount; t++) {
            if (this.themeActive[t]) {
                if (this.buttonHeld && this.pointerX > 0 && this.pointerX < 48
                        && this.pointerY > this.getHeight() - 9 && this.pointerY < this.getHeight()) {
                    this.spriteSheet.drawSprite(g, 73, 0, this.getHeight() - 9, 0);
                } else {
                    this.spriteSheet.drawSprite(g, buttonFrames[t], 0, this.getHeight() - 9, 0);
                }

                this.smallFont.drawString(g, "P A U S E", 24 - this.smallFont.stringWidth("P A U S E") / 2,
                        this.getHeight() - this.smallFont.lineHeight() / 2 - 4 + 1, 0);
            }
        }

        if (this.state == 8) {
            for (int t = 0; t < SaveData.themeCount; t++) {
                if (this.themeActive[t]) {
                    if (this.buttonHeld && this.pointerX > this.getWidth() - 48 && this.pointerX < this.getWidth()
                            && this.pointerY > this.getHeight() - 9 && this.pointerY < this.getHeight()) {
                        this.spriteSheet.drawSprite(g, 73, this.getWidth() - 48, this.getHeight() - 9, 0);
                    } else {
                        this.spriteSheet.drawSprite(g, buttonFrames[t], this.getWidth() - 48, this.getHeight() - 9, 0);
                    }

                    this.smallFont.drawString(g, "N E X T", this.getWidth() - 24 - this.smallFont.stringWidth("N E X T") / 2,
                            this.getHeight() - this.smallFont.lineHeight() / 2 - 4 + 1, 0);
                }
            }
            return;
        }

        if (!this.timeChallengeMode) {
            for (int t = 0; t < SaveData.themeCount; t++) {
                if (this.themeActive[t]) {
                    if (this.buttonHeld && this.pointerX > this.getWidth() - 48 && this.pointerX < this.getWidth()
                            && this.pointerY > this.getHeight() - 9 && this.pointerY < this.getHeight()) {
                        this.spriteSheet.drawSprite(g, 73, this.getWidth() - 48, this.getHeight() - 9, 0);
                    } else {
                        this.spriteSheet.drawSprite(g, buttonFrames[t], this.getWidth() - 48, this.getHeight() - 9, 0);
                    }

                    this.smallFont.drawString(g, "R E P L A Y", this.getWidth() - this.smallFont.stringWidth("R E P L A Y") / 2 - 24,
                            this.getHeight() - this.smallFont.lineHeight() / 2 - 4 + 1, 0);
                }
            }
        }
    }

    /**
     * Draws the clock at the top right with the digit font: seconds right-aligned at the screen
     * edge, a colon 14 pixels in from the edge, minutes left of both. It first copies totalPaused
     * into pausedTime if a resume or showNotify asked for it.
     */
    private void drawTimer(Graphics g) {
        if (this.timeSyncNeeded) {
            this.pausedTime = this.totalPaused;
        }

        this.digitFont.drawString(g, ":", this.screenWidth - 7 - 7 - this.digitFont.stringWidth(":"), 3, 0);
        // Classic counts up: stopwatch plus pausedTime, carrying one minute when the seconds pass
        // 59. Example: stopwatch 0:50 with pausedTime 75 gives 50 + 15 = 65 seconds, shown as 05,
        // and 0 + 1 + 1 = 2 minutes, so 02:05.
        if (this.classicMode) {
            int carrySeconds;
            int carryMinute;
            if (this.timer.seconds + this.pausedTime % 60 > 59) {
                carrySeconds = 60;
                carryMinute = 1;
            } else {
                carrySeconds = 0;
                carryMinute = 0;
            }

            // Seconds under 10 get a leading 0; the minutes are placed left of the widths of the
            // seconds and the colon, and are also padded under 10.
            if (this.timer.seconds + this.pausedTime % 60 - carrySeconds < 10) {
                this.digitFont.drawString(g, "0" + (this.timer.seconds + this.pausedTime % 60 - carrySeconds),
                        this.screenWidth - this.digitFont.stringWidth("0" + (this.timer.seconds + this.pausedTime % 60 - carrySeconds)), 3, 0);
                if (carryMinute + this.timer.minutes + this.pausedTime / 60 < 10) {
                    this.digitFont.drawString(g, "0" + (carryMinute + this.timer.minutes + this.pausedTime / 60),
                            this.screenWidth - this.digitFont.stringWidth("0" + (this.timer.seconds + this.pausedTime % 60 - carrySeconds))
                                    - this.digitFont.stringWidth("0" + (carryMinute + (this.timer.minutes + this.pausedTime / 60)))
                                    - this.digitFont.stringWidth(":"), 3, 0);
                } else {
                    this.digitFont.drawString(g, "" + (carryMinute + (this.timer.minutes + this.pausedTime / 60)),
                            this.screenWidth - this.digitFont.stringWidth("0" + (this.timer.seconds + this.pausedTime % 60 - carrySeconds))
                                    - this.digitFont.stringWidth(":" + (carryMinute + this.timer.minutes + this.pausedTime / 60)), 3, 0);
                }
            } else {
                this.digitFont.drawString(g, "" + (this.timer.seconds + this.pausedTime % 60 - carrySeconds),
                        this.screenWidth - this.digitFont.stringWidth("" + (this.timer.seconds + this.pausedTime % 60 - carrySeconds)), 3, 0);
                if (carryMinute + (this.timer.minutes + this.pausedTime / 60) < 10) {
                    this.digitFont.drawString(g, "0" + (carryMinute + (this.timer.minutes + this.pausedTime / 60)),
                            this.screenWidth - this.digitFont.stringWidth("" + (this.timer.seconds + this.pausedTime % 60 - carrySeconds))
                                    - this.digitFont.stringWidth("0" + (carryMinute + (this.timer.minutes + this.pausedTime / 60)))
                                    - this.digitFont.stringWidth(":"), 3, 0);
                } else {
                    this.digitFont.drawString(g, "" + (carryMinute + (this.timer.minutes + this.pausedTime / 60)),
                            this.screenWidth - this.digitFont.stringWidth("" + (this.timer.seconds + this.pausedTime % 60 - carrySeconds))
                                    - this.digitFont.stringWidth(":" + (carryMinute + this.timer.minutes + this.pausedTime / 60)), 3, 0);
                }
            }
        }

        // Time challenge counts down from deadline. The seconds borrow a minute when the limit's
        // seconds are below the stopwatch's, and borrow again if the pausedTime seconds still make
        // the result negative.
        if (this.timeChallengeMode) {
            int borrowSeconds = 0;
            int borrowMinute = 0;
            int wrapSeconds = 0;
            int wrapMinute = 0;
            int limitSeconds = this.deadline % 60;
            int limitMinutes = this.deadline / 60;
            // Example: deadline 70 (1:10), stopwatch 0:25 and no pause borrow here, giving 60 + 10
            // - 25 = 45 seconds and 1 - 0 - 1 = 0 minutes, so 00:45.
            if (limitSeconds < this.timer.seconds) {
                borrowSeconds = 60;
                borrowMinute = 1;
            }

            // Example: deadline 70, stopwatch 0:05 and pausedTime 10 give 10 - 5 - 10 = -5, so 60
            // is added for 55 and one minute is taken, showing 00:55, which is 70 minus 15 seconds
            // played.
            if (borrowSeconds + (limitSeconds - this.timer.seconds - this.pausedTime % 60) < 0) {
                wrapSeconds = 60;
                wrapMinute = 1;
            }

            if (wrapSeconds + (borrowSeconds + (limitSeconds - this.timer.seconds - this.pausedTime % 60)) < 10) {
                this.digitFont.drawString(g, "0" + (wrapSeconds + (borrowSeconds + (limitSeconds - this.timer.seconds - this.pausedTime % 60))),
                        this.screenWidth - this.digitFont.stringWidth("0" + (wrapSeconds + (borrowSeconds + (limitSeconds - this.timer.seconds - this.pausedTime % 60)))),
                        3, 0);
                if (limitMinutes - this.timer.minutes - this.pausedTime / 60 - borrowMinute - wrapMinute < 10) {
                    this.digitFont.drawString(g, "0" + (limitMinutes - this.timer.minutes - this.pausedTime / 60 - borrowMinute - wrapMinute),
                            this.screenWidth
                                    - this.digitFont.stringWidth("0" + (wrapSeconds + (borrowSeconds + (limitSeconds - this.timer.seconds - this.pausedTime % 60))))
                                    - this.digitFont.stringWidth("0" + (limitMinutes - this.timer.minutes - this.pausedTime / 60 - borrowMinute - wrapMinute))
                                    - this.digitFont.stringWidth(":"), 3, 0);
                } else {
                    this.digitFont.drawString(g, "" + (limitMinutes - this.timer.minutes - this.pausedTime / 60 - borrowMinute - wrapMinute),
                            this.screenWidth
                                    - this.digitFont.stringWidth("0" + (wrapSeconds + (borrowSeconds + (limitSeconds - this.timer.seconds - this.pausedTime % 60))))
                                    - this.digitFont.stringWidth(":" + (limitMinutes - this.timer.minutes - this.pausedTime / 60 - borrowMinute - wrapMinute)), 3,
                            0);
                }
            } else {
                this.digitFont.drawString(g, "" + (wrapSeconds + (borrowSeconds + (limitSeconds - this.timer.seconds - this.pausedTime % 60))),
                        this.screenWidth - this.digitFont.stringWidth("" + (wrapSeconds + (borrowSeconds + (limitSeconds - this.timer.seconds - this.pausedTime % 60)))),
                        3, 0);
                if (limitMinutes - this.timer.minutes - this.pausedTime / 60 - borrowMinute - wrapMinute < 10) {
                    this.digitFont.drawString(g, "0" + (limitMinutes - this.timer.minutes - this.pausedTime / 60 - borrowMinute - wrapMinute),
                            this.screenWidth
                                    - this.digitFont.stringWidth("" + (wrapSeconds + (borrowSeconds + (limitSeconds - this.timer.seconds - this.pausedTime % 60))))
                                    - this.digitFont.stringWidth("0" + (limitMinutes - this.timer.minutes - this.pausedTime / 60 - borrowMinute - wrapMinute))
                                    - this.digitFont.stringWidth(":"), 3, 0);
                } else {
                    this.digitFont.drawString(g, "" + (limitMinutes - this.timer.minutes - this.pausedTime / 60 - borrowMinute - wrapMinute),
                            this.screenWidth
                                    - this.digitFont.stringWidth("" + (wrapSeconds + (borrowSeconds + (limitSeconds - this.timer.seconds - this.pausedTime % 60))))
                                    - this.digitFont.stringWidth(":" + (limitMinutes - this.timer.minutes - this.pausedTime / 60 - borrowMinute - wrapMinute)), 3,
                            0);
                }
            }
        }

        // Cleared after drawing, so totalPaused is copied once per resume or show.
        this.timeSyncNeeded = false;
    }

    /**
     * Draws the theme's six-piece centre graphic: one frame above and one below the middle,
     * flanked by four copies of another frame with transforms 0 to 3. Pause menus shift it down 4
     * pixels on level 2 and 8 on level 3.
     */
    private void drawCenterIcons(Graphics graphics, int theme) {
        int yOffset = 0;
        if (this.menuLevel == 2) {
            yOffset = 4;
        }
        if (this.menuLevel == 3) {
            yOffset = 8;
        }
        switch (theme) {
            case 0: {
                this.spriteSheet.drawFrame(graphics, 20, this.screenWidth / 2 - this.spriteSheet.frameWidth(20) / 2, this.screenHeight / 2 - this.spriteSheet.frameHeight(20) + yOffset, 0);
                this.spriteSheet.drawFrame(graphics, 20, this.screenWidth / 2 - this.spriteSheet.frameWidth(20) / 2, this.screenHeight / 2 + this.spriteSheet.frameHeight(20) + yOffset, 2);
                this.spriteSheet.drawFrame(graphics, 19, this.screenWidth / 2 - this.spriteSheet.frameWidth(19) - this.spriteSheet.frameWidth(20) / 2, this.screenHeight / 2 - this.spriteSheet.frameHeight(19) + yOffset, 0);
                this.spriteSheet.drawFrame(graphics, 19, this.screenWidth / 2 + this.spriteSheet.frameWidth(19) + this.spriteSheet.frameWidth(20) / 2, this.screenHeight / 2 - this.spriteSheet.frameHeight(19) + yOffset, 1);
                this.spriteSheet.drawFrame(graphics, 19, this.screenWidth / 2 - this.spriteSheet.frameWidth(19) - this.spriteSheet.frameWidth(20) / 2, this.screenHeight / 2 + this.spriteSheet.frameHeight(19) + yOffset, 2);
                this.spriteSheet.drawFrame(graphics, 19, this.screenWidth / 2 + this.spriteSheet.frameWidth(19) + this.spriteSheet.frameWidth(20) / 2, this.screenHeight / 2 + this.spriteSheet.frameHeight(19) + yOffset, 3);
                return;
            }
            case 1: {
                this.spriteSheet.drawFrame(graphics, 27, this.screenWidth / 2 - this.spriteSheet.frameWidth(20) / 2, this.screenHeight / 2 - this.spriteSheet.frameHeight(20) + yOffset, 0);
                this.spriteSheet.drawFrame(graphics, 27, this.screenWidth / 2 - this.spriteSheet.frameWidth(20) / 2, this.screenHeight / 2 + this.spriteSheet.frameHeight(20) + yOffset, 2);
                this.spriteSheet.drawFrame(graphics, 26, this.screenWidth / 2 - this.spriteSheet.frameWidth(19) - this.spriteSheet.frameWidth(20) / 2, this.screenHeight / 2 - this.spriteSheet.frameHeight(19) + yOffset, 0);
                this.spriteSheet.drawFrame(graphics, 26, this.screenWidth / 2 + this.spriteSheet.frameWidth(19) + this.spriteSheet.frameWidth(20) / 2, this.screenHeight / 2 - this.spriteSheet.frameHeight(19) + yOffset, 1);
                this.spriteSheet.drawFrame(graphics, 26, this.screenWidth / 2 - this.spriteSheet.frameWidth(19) - this.spriteSheet.frameWidth(20) / 2, this.screenHeight / 2 + this.spriteSheet.frameHeight(19) + yOffset, 2);
                this.spriteSheet.drawFrame(graphics, 26, this.screenWidth / 2 + this.spriteSheet.frameWidth(19) + this.spriteSheet.frameWidth(20) / 2, this.screenHeight / 2 + this.spriteSheet.frameHeight(19) + yOffset, 3);
                return;
            }
            case 2: {
                this.spriteSheet.drawFrame(graphics, 29, this.screenWidth / 2 - this.spriteSheet.frameWidth(20) / 2, this.screenHeight / 2 - this.spriteSheet.frameHeight(20) + yOffset, 0);
                this.spriteSheet.drawFrame(graphics, 29, this.screenWidth / 2 - this.spriteSheet.frameWidth(20) / 2, this.screenHeight / 2 + this.spriteSheet.frameHeight(20) + yOffset, 2);
                this.spriteSheet.drawFrame(graphics, 28, this.screenWidth / 2 - this.spriteSheet.frameWidth(19) - this.spriteSheet.frameWidth(20) / 2, this.screenHeight / 2 - this.spriteSheet.frameHeight(19) + yOffset, 0);
                this.spriteSheet.drawFrame(graphics, 28, this.screenWidth / 2 + this.spriteSheet.frameWidth(19) + this.spriteSheet.frameWidth(20) / 2, this.screenHeight / 2 - this.spriteSheet.frameHeight(19) + yOffset, 1);
                this.spriteSheet.drawFrame(graphics, 28, this.screenWidth / 2 - this.spriteSheet.frameWidth(19) - this.spriteSheet.frameWidth(20) / 2, this.screenHeight / 2 + this.spriteSheet.frameHeight(19) + yOffset, 2);
                this.spriteSheet.drawFrame(graphics, 28, this.screenWidth / 2 + this.spriteSheet.frameWidth(19) + this.spriteSheet.frameWidth(20) / 2, this.screenHeight / 2 + this.spriteSheet.frameHeight(19) + yOffset, 3);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Clears the progress of the puzzle at puzzleIndex: moves, visited and current dots along its
     * path, and both used-edge flags of every dot, then zeroes lastTime and starts a fresh
     * stopwatch. Other puzzles keep their arrays.
     */
    private void resetPuzzle() {
        this.lastTime = 0;
        this.moveCount[puzzleIndex] = 0;
        // Only cells on this puzzle's path are cleared, since a move can mark only cells that
        // belong to the puzzle.
        for (int dotIndex = 0; dotIndex < GameAssets.puzzles[puzzleIndex].length; dotIndex++) {
            short col = GameAssets.puzzles[puzzleIndex][dotIndex][0];
            short row = GameAssets.puzzles[puzzleIndex][dotIndex][1];
            if (this.dotVisited[puzzleIndex][col][row]) {
                this.dotVisited[puzzleIndex][col][row] = false;
                this.dotCurrent[puzzleIndex][col][row] = false;
            }
        }

        // Both flags of each dot are cleared: slot 0 marks the edge from the previous dot and slot
        // 1 the edge to the next.
        for (int dotIndex = 0; dotIndex < GameAssets.puzzles[puzzleIndex].length; dotIndex++) {
            if (GameAssets.edgeUsed[puzzleIndex][dotIndex][0]) {
                GameAssets.edgeUsed[puzzleIndex][dotIndex][0] = false;
            }

            if (GameAssets.edgeUsed[puzzleIndex][dotIndex][1]) {
                GameAssets.edgeUsed[puzzleIndex][dotIndex][1] = false;
            }
        }

        this.timer = new Stopwatch();
    }

    /**
     * Turns a key into a game action and acts on it for the current state. Soft key codes come
     * from Platform: the left one selects, pauses or confirms and the right one goes back, replays
     * or exits. Most transitions match those in pointerReleased.
     */
    public final void keyPressed(int keyCode) {
        int mapped = 0;
        // devices without numeric game actions: map letter keys of a QWERTY keypad to the number keys
        if (this.getGameAction(Canvas.KEY_NUM0) == 0 && this.getGameAction(Canvas.KEY_NUM1) == 0 && this.getGameAction(Canvas.KEY_NUM2) == 0
                && this.getGameAction(Canvas.KEY_NUM3) == 0 && this.getGameAction(Canvas.KEY_NUM4) == 0 && this.getGameAction(Canvas.KEY_NUM5) == 0
                && this.getGameAction(Canvas.KEY_NUM6) == 0 && this.getGameAction(Canvas.KEY_NUM7) == 0 && this.getGameAction(Canvas.KEY_NUM8) == 0
                && this.getGameAction(Canvas.KEY_NUM9) == 0) {
            if (keyCode == 106) {
                keyCode = Canvas.KEY_POUND;
                mapped = 1;
            }
            if (keyCode == 117) {
                keyCode = Canvas.KEY_STAR;
                mapped = 1;
            }
            if (keyCode == 109) {
                keyCode = Canvas.KEY_NUM0;
                mapped = 1;
            }
            if (keyCode == 114) {
                keyCode = Canvas.KEY_NUM1;
                mapped = 1;
            }
            if (keyCode == 116) {
                keyCode = Canvas.KEY_NUM2;
                mapped = 1;
            }
            if (keyCode == 121 && mapped == 0) {
                keyCode = Canvas.KEY_NUM3;
                mapped = 1;
            }
            if (keyCode == 102 && mapped == 0) {
                keyCode = Canvas.KEY_NUM4;
                mapped = 1;
            }
            if (keyCode == 103 && mapped == 0) {
                keyCode = Canvas.KEY_NUM5;
                mapped = 1;
            }
            if (keyCode == 104 && mapped == 0) {
                keyCode = Canvas.KEY_NUM6;
                mapped = 1;
            }
            if (keyCode == 118 && mapped == 0) {
                keyCode = Canvas.KEY_NUM7;
                mapped = 1;
            }
            if (keyCode == 98 && mapped == 0) {
                keyCode = Canvas.KEY_NUM8;
                mapped = 1;
            }
            if (keyCode == 110 && mapped == 0) {
                keyCode = Canvas.KEY_NUM9;
            }
        }

        // Game action of the possibly remapped key; the arrow and FIRE checks below use it, while
        // soft keys are compared with the raw code.
        this.gameAction = this.getGameAction(keyCode);
        switch (this.state) {
            case 2: {
                // DOWN moves the highlight one item, 3 rows of 8 pixels, and wraps to the top
                // after the last item: 5 items on level 0, 4 on level 2, 3 on level 3 and 2 on
                // levels 1 and 4.
                if (this.gameAction == Canvas.DOWN) {
                    ++this.cursorIndex;
                    this.state = 2;
                    this.cursorOffset += 3;
                    if (this.menuLevel == 0 && this.cursorIndex > 4) {
                        this.cursorOffset = 0;
                        this.cursorIndex = 0;
                    }

                    if (this.menuLevel == 1 && this.cursorIndex > 1) {
                        this.cursorOffset = 0;
                        this.cursorIndex = 0;
                    }

                    if (this.menuLevel == 2 && this.cursorIndex > 3) {
                        this.cursorOffset = 0;
                        this.cursorIndex = 0;
                    }

                    if (this.menuLevel == 3 && this.cursorIndex > 2) {
                        this.cursorOffset = 0;
                        this.cursorIndex = 0;
                    }

                    if (this.menuLevel == 4 && this.cursorIndex > 1) {
                        this.cursorOffset = 0;
                        this.cursorIndex = 0;
                    }
                }

                // UP from the top wraps to the last item and sets cursorOffset to three times its
                // index. cursorOffset is 0 there, so (0 + 3) << 2 = 12 for item 4, (0 + 3) * 3 = 9
                // for item 3, (0 + 3) << 1 = 6 for item 2 and 0 + 3 = 3 for item 1.
                if (this.gameAction == Canvas.UP) {
                    if (this.cursorIndex != 0) {
                        --this.cursorIndex;
                        this.state = 2;
                        this.cursorOffset -= 3;
                    } else {
                        if (this.menuLevel == 0) {
                            this.cursorIndex = 4;
                            this.cursorOffset = this.cursorOffset + 3 << 2;
                        } else if (this.menuLevel == 1) {
                            this.cursorIndex = 1;
                            this.cursorOffset += 3;
                        } else if (this.menuLevel == 2) {
                            this.cursorIndex = 3;
                            this.cursorOffset = (this.cursorOffset + 3) * 3;
                        } else if (this.menuLevel == 3) {
                            this.cursorIndex = 2;
                            this.cursorOffset = this.cursorOffset + 3 << 1;
                        } else if (this.menuLevel == 4) {
                            this.cursorIndex = 1;
                            this.cursorOffset += 3;
                        }
                        this.state = 2;
                    }
                }

                // Select acts on cursorIndex according to menuLevel; the breaks after a match keep
                // a level changed here from triggering a second branch in the same press.
                if (this.gameAction == Canvas.FIRE || keyCode == Platform.leftSoftKey(this)) {
                    switch (this.cursorIndex) {
                        case 0:
                            if (this.menuLevel == 0) {
                                this.menuLevel = 1;
                                this.cursorOffset = 0;
                                this.cursorIndex = 0;
                                this.state = 2;
                                break;
                            }
                            // CLASSIC sets the mode and opens the set choice with the highlight on
                            // its first item.
                            if (this.menuLevel == 1) {
                                this.classicMode = true;
                                this.timeChallengeMode = false;
                                this.menuLevel = 4;
                                this.cursorOffset = 0;
                                this.cursorIndex = 0;
                                this.state = 2;
                                break;
                            }
                            // RESUME from the classic pause: timeSyncNeeded makes the next clock
                            // draw copy totalPaused into pausedTime.
                            if (this.menuLevel == 2) {
                                this.timeSyncNeeded = true;
                                this.state = 6;
                                break;
                            }
                            if (this.menuLevel == 3) {
                                this.timeSyncNeeded = true;
                                this.timer.tick();
                                this.state = 6;
                                break;
                            }
                            // First set: resetPending makes the next select paint put the cursor
                            // on the highest unlocked puzzle of page 0.
                            if (this.menuLevel == 4) {
                                this.cursorOffset = 0;
                                this.cursorIndex = 0;
                                this.resetPending = true;
                                pageIndex = 0;
                                this.state = 3;
                            }
                            break;
                        case 1:
                            // BASIC VERSION asks the platform to open one of two web pages, chosen
                            // by comparing platformName with a fixed name; a failure to open is
                            // only printed.
                            if (this.menuLevel == 0) {
                                if (this.platformName.compareTo("nokia") == 0) {
                                    try {
                                        this.midlet.platformRequest("http://store.ovi.com/content/269033");
                                    } catch (ConnectionNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        this.midlet.platformRequest("http://www.getjar.com/glowpuzzle");
                                    } catch (ConnectionNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                                this.menuLevel = 0;
                                this.state = 2;
                            }
                            // TIME CHALLENGE starts at puzzle index 0 with a fresh stopwatch and
                            // no saved time.
                            if (this.menuLevel == 1) {
                                this.timeChallengeMode = true;
                                this.classicMode = false;
                                puzzleNumber = 0;
                                this.timer = new Stopwatch();
                                this.savedTime = 0;
                                this.state = 6;
                                break;
                            }
                            // HINT from either pause menu starts the hint at one dot;
                            // timeSyncNeeded restores the banked time when the clock is drawn
                            // again.
                            if (this.menuLevel == 2) {
                                this.timeSyncNeeded = true;
                                this.hintStep = 1;
                                this.state = 12;
                                break;
                            }
                            if (this.menuLevel == 3) {
                                this.timeSyncNeeded = true;
                                this.hintStep = 1;
                                this.state = 12;
                            }
                            // The second set opens only once puzzle index 16 is unlocked.
                            if (this.menuLevel == 4 && SaveData.isUnlocked(16)) {
                                this.resetPending = true;
                                pageIndex = 1;
                                this.state = 3;
                            }
                            break;
                        case 2:
                            if (this.menuLevel == 0) {
                                this.instructionsShown = true;
                                this.aboutShown = false;
                                this.state = 10;
                                break;
                            }
                            // SELECT PUZZLE from the classic pause drops the banked time, since
                            // the chosen puzzle starts fresh.
                            if (this.menuLevel == 2) {
                                this.resetPending = true;
                                this.cursorMoved = false;
                                this.pausedTime = 0;
                                this.totalPaused = 0;
                                this.state = 3;
                                break;
                            }
                            // HOME from the time challenge pause resets the current puzzle, the
                            // highlight and the banked time before the main menu.
                            if (this.menuLevel == 3) {
                                this.cursorOffset = 0;
                                this.cursorIndex = 0;
                                this.cursorMoved = false;
                                this.pausedTime = 0;
                                this.totalPaused = 0;
                                this.menuLevel = 0;
                                this.resetPuzzle();
                                this.state = 2;
                            }
                            break;
                        case 3:
                            if (this.menuLevel == 0) {
                                this.instructionsShown = false;
                                this.aboutShown = true;
                                this.state = 10;
                                break;
                            }
                            if (this.menuLevel == 2) {
                                this.cursorOffset = 0;
                                this.cursorIndex = 0;
                                this.cursorMoved = false;
                                this.pausedTime = 0;
                                this.totalPaused = 0;
                                this.menuLevel = 0;
                                this.resetPuzzle();
                                this.state = 2;
                            }
                            break;
                        case 4:
                            if (this.menuLevel == 0) {
                                // MORE passes the canvas, the MIDlet and fixed text arguments to
                                // the promotion screen.
                                this.promotion.show(this, this.midlet, "Puzzle", "English", "3", "102");
                            }
                            break;
                        default:
                            break;
                    }
                }

                // Right soft key: exits from the main menu, otherwise goes one level back. Level 0
                // is tested before level 1 so going from 1 to 0 does not exit, and level 1 before
                // level 4 so going from 4 to 1 stops there.
                if (keyCode == Platform.rightSoftKey(this)) {
                    this.cursorOffset = 0;
                    this.cursorIndex = 0;
                    if (this.menuLevel == 0) {
                        this.midlet.notifyDestroyed();
                    }

                    if (this.menuLevel == 1) {
                        this.menuLevel = 0;
                        this.state = 2;
                    }

                    if (this.menuLevel == 4) {
                        this.menuLevel = 1;
                        this.state = 2;
                        return;
                    }
                }
                break;
            }
            // The page offset lets cursor limits compare page-local positions with the
            // page-independent highestUnlocked.
            case 3: {
                if (pageIndex == 0) {
                    this.pageOffset = 0;
                }

                if (pageIndex == 1) {
                    this.pageOffset = 16;
                }

                // the puzzle tiles are laid out along a winding path, so each direction moves forward or back depending on the position
                if (this.gameAction == Canvas.RIGHT) {
                    // RIGHT moves back on the bottom row (positions 7 to 9) and at 15, forward on
                    // positions 0 to 2, 11 and 12, and not at all elsewhere. Forward needs
                    // cursorPos + pageOffset below highestUnlocked - 1: with puzzles 1 to 5
                    // unlocked, position 3 may move to 4 but 4 may not move on.
                    if (this.cursorPos >= 3 && (this.cursorPos <= 10 || this.cursorPos >= 13)) {
                        if ((this.cursorPos > 6 && this.cursorPos < 10 || this.cursorPos == 15) && this.cursorSlot != 0
                                && this.cursorPos + this.pageOffset <= this.highestUnlocked - 1) {
                            --this.cursorPos;
                            --this.cursorSlot;
                            this.state = 3;
                        }
                    } else if (this.cursorPos + this.pageOffset < this.highestUnlocked - 1) {
                        ++this.cursorPos;
                        ++this.cursorSlot;
                        this.state = 3;
                    }
                }

                // LEFT moves back on positions 1 to 3 and 12 to 13 and forward on 6 to 8 and 14;
                // position 0 and the left column do not move.
                if (this.gameAction == Canvas.LEFT) {
                    if (this.cursorPos < 4 && this.cursorPos > 0 || this.cursorPos > 11 && this.cursorPos < 14) {
                        if (this.cursorSlot != 0 && this.cursorPos + this.pageOffset <= this.highestUnlocked - 1) {
                            --this.cursorPos;
                            --this.cursorSlot;
                            this.state = 3;
                        }
                    } else if ((this.cursorPos > 5 && this.cursorPos < 9 || this.cursorPos == 14)
                            && this.cursorPos + this.pageOffset < this.highestUnlocked - 1) {
                        ++this.cursorPos;
                        ++this.cursorSlot;
                        this.state = 3;
                    }
                }

                // DOWN moves forward on 3 to 5 and 13, down the right column and into the inner
                // square, and back on 10 and 11, down the left column.
                if (this.gameAction == Canvas.DOWN) {
                    if (this.cursorPos > 2 && this.cursorPos < 6 || this.cursorPos == 13) {
                        if (this.cursorPos + this.pageOffset < this.highestUnlocked - 1) {
                            ++this.cursorPos;
                            ++this.cursorSlot;
                            this.state = 3;
                        }
                    } else if (this.cursorPos > 9 && this.cursorPos < 12 && this.cursorSlot != 0
                            && this.cursorPos + this.pageOffset <= this.highestUnlocked - 1) {
                        --this.cursorPos;
                        --this.cursorSlot;
                        this.state = 3;
                    }
                }

                // UP moves back on 4 to 6 and 14 and forward on 9 and 10, up the left column.
                if (this.gameAction == Canvas.UP) {
                    if (this.cursorPos > 3 && this.cursorPos < 7 || this.cursorPos == 14) {
                        if (this.cursorSlot != 0 && this.cursorPos + this.pageOffset <= this.highestUnlocked - 1) {
                            --this.cursorPos;
                            --this.cursorSlot;
                            this.state = 3;
                        }
                    } else if (this.cursorPos > 8 && this.cursorPos < 11 && this.cursorPos + this.pageOffset < this.highestUnlocked - 1) {
                        ++this.cursorPos;
                        ++this.cursorSlot;
                        this.state = 3;
                    }
                }

                // Select opens the highlighted puzzle only if it is unlocked; page 1 adds 16 to
                // reach its puzzle indexes.
                if (this.gameAction == Canvas.FIRE || keyCode == Platform.leftSoftKey(this)) {
                    if (pageIndex == 0 && SaveData.isUnlocked(this.cursorPos)) {
                        puzzleNumber = this.cursorPos;
                        this.timer = new Stopwatch();
                        this.state = 6;
                    }

                    if (pageIndex == 1 && SaveData.isUnlocked(this.cursorPos + 16)) {
                        puzzleNumber = this.cursorPos + 16;
                        this.timer = new Stopwatch();
                        this.state = 6;
                    }
                }

                // Back returns to the set choice with the menu highlight on its first item.
                if (keyCode == Platform.rightSoftKey(this)) {
                    this.menuLevel = 4;
                    this.cursorOffset = 0;
                    this.cursorIndex = 0;
                    this.state = 2;
                    return;
                }
                break;
            }
            case 6: {
                if (this.gameAction == Canvas.RIGHT) {
                    // Running maximum over the dot columns: scanPrev is the first column, then the
                    // maximum so far. Example: columns 2, 0, 3 give 2 after the first step and 3
                    // after the second. With a single dot the loop does not run and maxCol keeps
                    // its old value.
                    for (int dot = 0; dot < GameAssets.puzzles[puzzleIndex].length - 1; dot++) {
                        if (dot == 0) {
                            this.scanPrev = GameAssets.puzzles[puzzleIndex][dot][0];
                        } else {
                            this.scanPrev = this.maxCol;
                        }

                        this.scanCurr = GameAssets.puzzles[puzzleIndex][dot + 1][0];
                        if (this.scanPrev < this.scanCurr) {
                            this.maxCol = this.scanCurr;
                        } else if (this.scanPrev > this.scanCurr) {
                            this.maxCol = this.scanPrev;
                        } else if (this.scanPrev == this.scanCurr) {
                            this.maxCol = this.scanPrev;
                        }
                    }

                    if (this.gridX < this.maxCol) {
                        ++this.gridX;
                        this.cursorMoved = true;
                    }
                }

                // Running minimum over the columns, the mirror of the RIGHT scan; DOWN and UP run
                // the same two scans over the rows.
                if (this.gameAction == Canvas.LEFT) {
                    for (int dot = 0; dot < GameAssets.puzzles[puzzleIndex].length - 1; dot++) {
                        if (dot == 0) {
                            this.scanPrev = GameAssets.puzzles[puzzleIndex][dot][0];
                        } else {
                            this.scanPrev = this.minCol;
                        }

                        this.scanCurr = GameAssets.puzzles[puzzleIndex][dot + 1][0];
                        if (this.scanPrev < this.scanCurr) {
                            this.minCol = this.scanPrev;
                        } else if (this.scanPrev > this.scanCurr) {
                            this.minCol = this.scanCurr;
                        } else if (this.scanPrev == this.scanCurr) {
                            this.minCol = this.scanPrev;
                        }
                    }

                    if (this.gridX > this.minCol) {
                        --this.gridX;
                        this.cursorMoved = true;
                    }
                }

                if (this.gameAction == Canvas.DOWN) {
                    for (int dot = 0; dot < GameAssets.puzzles[puzzleIndex].length - 1; dot++) {
                        if (dot == 0) {
                            this.scanPrev = GameAssets.puzzles[puzzleIndex][dot][1];
                        } else {
                            this.scanPrev = this.maxRow;
                        }

                        this.scanCurr = GameAssets.puzzles[puzzleIndex][dot + 1][1];
                        if (this.scanPrev < this.scanCurr) {
                            this.maxRow = this.scanCurr;
                        } else if (this.scanPrev > this.scanCurr) {
                            this.maxRow = this.scanPrev;
                        } else if (this.scanPrev == this.scanCurr) {
                            this.maxRow = this.scanPrev;
                        }
                    }

                    if (this.gridY < this.maxRow) {
                        ++this.gridY;
                        this.cursorMoved = true;
                    }
                }

                if (this.gameAction == Canvas.UP) {
                    for (int dot = 0; dot < GameAssets.puzzles[puzzleIndex].length - 1; dot++) {
                        if (dot == 0) {
                            this.scanPrev = GameAssets.puzzles[puzzleIndex][dot][1];
                        } else {
                            this.scanPrev = this.minRow;
                        }

                        this.scanCurr = GameAssets.puzzles[puzzleIndex][dot + 1][1];
                        if (this.scanPrev < this.scanCurr) {
                            this.minRow = this.scanPrev;
                        } else if (this.scanPrev > this.scanCurr) {
                            this.minRow = this.scanCurr;
                        } else if (this.scanPrev == this.scanCurr) {
                            this.minRow = this.scanPrev;
                        }
                    }

                    if (this.gridY > this.minRow) {
                        --this.gridY;
                        this.cursorMoved = true;
                    }
                }

                // Choosing the cell under the cursor is ignored while a wrong line flashes or a
                // solve is pending; the cell must be one of the puzzle's dots.
                if (this.gameAction == Canvas.FIRE) {
                    this.cursorMoved = true;
                    if (!this.wrongLineFlashing && !this.pendingSolve) {
                        for (int dot = 0; dot < GameAssets.puzzles[puzzleIndex].length; dot++) {
                            if (GameAssets.puzzles[puzzleIndex][dot][0] == this.gridX && GameAssets.puzzles[puzzleIndex][dot][1] == this.gridY) {
                                this.cellFound = true;
                            }
                        }

                        // cellFound is cleared at once so it does not carry over to the next
                        // press.
                        if (this.cellFound) {
                            this.cellFound = false;
                            int repeated = 0;
                            // Choosing the dot the path already ends on does nothing, so repeated
                            // presses add no zero-length moves.
                            if (this.moveCount[puzzleIndex] > 0
                                    && this.moveHistory[puzzleIndex][this.moveCount[puzzleIndex] - 1][0] == this.gridX
                                    && this.moveHistory[puzzleIndex][this.moveCount[puzzleIndex] - 1][1] == this.gridY) {
                                repeated = 1;
                            }

                            if (repeated == 0) {
                                // The move is stored at moveCount before any edge check. moveCount
                                // rises only at the end or on the wrong-move path, so a rejected
                                // move still becomes the last history entry, which drawPlayScreen
                                // then flashes.
                                this.moveHistory[puzzleIndex][this.moveCount[puzzleIndex]][0] = this.gridX;
                                this.moveHistory[puzzleIndex][this.moveCount[puzzleIndex]][1] = this.gridY;
                                this.dotVisited[puzzleIndex][this.gridX][this.gridY] = true;
                                // The new dot takes the ring; prevCol and prevRow name the dot
                                // that had it, as found by the last drawPlayScreen.
                                if (this.dotVisited[puzzleIndex][this.gridX][this.gridY]) {
                                    this.dotCurrent[puzzleIndex][this.gridX][this.gridY] = true;
                                    this.dotCurrent[puzzleIndex][this.prevCol][this.prevRow] = false;
                                }

                                // The first move of a puzzle may start at any of its dots; from
                                // the second move on, the segment from the previous entry must be
                                // an unused edge of the path.
                                if (this.moveCount[puzzleIndex] > 0) {
                                    int linked = 0;
                                    // A path that passes a dot more than once lists it at several
                                    // indexes, so each matching index is tried. Both slots of an
                                    // edge are checked so an edge used in either direction cannot
                                    // be used again. Example: path (0,0), (1,0), (1,1); going from
                                    // (0,0) to (1,0) matches index 1 with its previous dot and
                                    // marks edgeUsed[1][0].
                                    for (int dot = 0; dot < GameAssets.puzzles[puzzleIndex].length; dot++) {
                                        if (GameAssets.puzzles[puzzleIndex][dot][0] == this.gridX && GameAssets.puzzles[puzzleIndex][dot][1] == this.gridY) {
                                            int fromCol = this.moveHistory[puzzleIndex][this.moveCount[puzzleIndex] - 1][0];
                                            int fromRow = this.moveHistory[puzzleIndex][this.moveCount[puzzleIndex] - 1][1];
                                            if (dot > 0 && GameAssets.puzzles[puzzleIndex][dot - 1][0] == fromCol
                                                    && GameAssets.puzzles[puzzleIndex][dot - 1][1] == fromRow
                                                    && !GameAssets.edgeUsed[puzzleIndex][dot][0] && !GameAssets.edgeUsed[puzzleIndex][dot - 1][1]) {
                                                GameAssets.edgeUsed[puzzleIndex][dot][0] = true;
                                                linked = 1;
                                                break;
                                            }
                                            if (dot < GameAssets.puzzles[puzzleIndex].length - 1
                                                    && GameAssets.puzzles[puzzleIndex][dot + 1][0] == fromCol
                                                    && GameAssets.puzzles[puzzleIndex][dot + 1][1] == fromRow
                                                    && !GameAssets.edgeUsed[puzzleIndex][dot][1] && !GameAssets.edgeUsed[puzzleIndex][dot + 1][0]) {
                                                GameAssets.edgeUsed[puzzleIndex][dot][1] = true;
                                                linked = 1;
                                                break;
                                            }
                                        }
                                    }

                                    // No unused edge joins the two dots: the flash starts, the
                                    // move is counted and run() turns the flash into game over
                                    // after 11 ticks.
                                    if (linked == 0 && !this.pendingSolve) {
                                        this.timer.tick();
                                        this.wrongLineFlashing = true;
                                        this.pendingSolve = false;
                                        ++this.moveCount[puzzleIndex];
                                        return;
                                    }
                                }

                                // Counts used edges. A path has one edge fewer than dots, so
                                // reaching that count solves the puzzle; a 3-dot path is solved
                                // after 2 edges.
                                int usedEdges = 0;
                                for (int dot = 0; dot < GameAssets.puzzles[puzzleIndex].length; dot++) {
                                    if (GameAssets.edgeUsed[puzzleIndex][dot][0]) {
                                        usedEdges++;
                                    }
                                    if (GameAssets.edgeUsed[puzzleIndex][dot][1]) {
                                        usedEdges++;
                                    }
                                }

                                if (usedEdges == GameAssets.puzzles[puzzleIndex].length - 1) {
                                    // Solving puzzle index 0 shows page 0 the next time, and
                                    // solving index 15 shows page 1, where the next puzzle is.
                                    if (puzzleNumber == 0) {
                                        pageIndex = 0;
                                    }
                                    if (puzzleNumber == 15) {
                                        pageIndex = 1;
                                    }
                                    if (this.timeSyncNeeded) {
                                        this.pausedTime = this.totalPaused;
                                    }

                                    // Total play time in seconds, stopwatch plus banked
                                    // pausedTime. Example: stopwatch 0:40 with pausedTime 75 gives
                                    // 40 + 15 + (0 + 1) * 60 = 115.
                                    this.lastTime = this.timer.seconds + this.pausedTime % 60 + (this.timer.minutes + this.pausedTime / 60) * 60;
                                    SaveData.saveTime(puzzleNumber, this.lastTime, "");
                                    // puzzleNumber moves to the next puzzle and, in classic mode,
                                    // that puzzle is unlocked; puzzleIndex still names the solved
                                    // puzzle for the solved screen.
                                    if (puzzleNumber != this.levelCount) {
                                        ++puzzleNumber;
                                        if (this.classicMode) {
                                            SaveData.setUnlocked(puzzleNumber, true);
                                        }
                                    }

                                    this.pendingSolve = true;
                                    this.wrongLineFlashing = false;
                                }

                                ++this.moveCount[puzzleIndex];
                            }
                        }
                    }
                }

                // In classic mode the right soft key replays the current puzzle. puzzleNumber is
                // reset from puzzleIndex, which still holds the puzzle being played. Like pausing,
                // it waits until the flash of a wrong line or the pause after a solve is over.
                if (keyCode == Platform.rightSoftKey(this) && this.classicMode && !this.wrongLineFlashing && !this.pendingSolve) {
                    this.cursorMoved = false;
                    this.pausedTime = 0;
                    this.resetPuzzle();
                    puzzleNumber = puzzleIndex;
                    this.state = 6;
                }

                // Pausing waits until the flash of a wrong line or the pause after a solve is over.
                if (keyCode == Platform.leftSoftKey(this) && !this.wrongLineFlashing && !this.pendingSolve) {
                    this.cursorOffset = 0;
                    this.cursorIndex = 0;
                    // The stopwatch reading is banked into totalPaused before a new stopwatch
                    // starts, so a later resume continues the count. Example: 1:05 on the
                    // stopwatch with 30 already banked gives 95.
                    this.timer.tick();
                    this.totalPaused = this.timer.seconds + this.timer.minutes * 60 + this.totalPaused;
                    this.timer = new Stopwatch();
                    // The pause menu depends on the mode: level 2 for classic and level 3 for time
                    // challenge.
                    if (this.classicMode) {
                        this.menuLevel = 2;
                    }

                    if (this.timeChallengeMode) {
                        this.menuLevel = 3;
                    }

                    this.state = 2;
                    return;
                }
                break;
            }
            // Right soft key replays: classic restarts the same puzzle, time challenge restarts
            // from puzzle index 0 with no saved time. The left soft key goes to the select screen
            // in classic or the main menu in time challenge.
            case 7: {
                if (keyCode == Platform.rightSoftKey(this)) {
                    this.pausedTime = 0;
                    this.totalPaused = 0;
                    if (this.classicMode) {
                        this.resetPuzzle();
                        this.state = 6;
                    }

                    if (this.timeChallengeMode) {
                        this.resetPuzzle();
                        puzzleNumber = 0;
                        this.timer = new Stopwatch();
                        this.savedTime = 0;
                        this.timedOut = false;
                        this.state = 6;
                    }
                }

                if (keyCode == Platform.leftSoftKey(this)) {
                    this.pausedTime = 0;
                    this.totalPaused = 0;
                    if (this.classicMode) {
                        this.resetPending = true;
                        this.state = 3;
                    }

                    if (this.timeChallengeMode) {
                        this.resetPuzzle();
                        this.timedOut = false;
                        this.menuLevel = 0;
                        this.cursorIndex = 0;
                        this.cursorOffset = 0;
                        this.state = 2;
                    }
                }
                break;
            }
            // Right soft key replays the solved classic puzzle by setting puzzleNumber back to
            // puzzleIndex.
            case 8: {
                if (keyCode == Platform.rightSoftKey(this)) {
                    this.pausedTime = 0;
                    this.totalPaused = 0;
                    if (this.classicMode) {
                        this.cursorMoved = false;
                        this.resetPuzzle();
                        puzzleNumber = puzzleIndex;
                        this.state = 6;
                    }
                }

                // Left soft key: after the last puzzle it returns to the set choice; otherwise it
                // starts puzzleNumber, which already names the next puzzle.
                if (keyCode == Platform.leftSoftKey(this)) {
                    this.pausedTime = 0;
                    this.totalPaused = 0;
                    if (puzzleNumber == this.levelCount) {
                        this.menuLevel = 4;
                        this.cursorOffset = 0;
                        this.cursorIndex = 0;
                        this.state = 2;
                        return;
                    }

                    if (this.classicMode && puzzleNumber != this.levelCount) {
                        this.pausedTime = 0;
                        this.resetPuzzle();
                        this.state = 6;
                    }

                    if (this.timeChallengeMode) {
                        this.resetPuzzle();
                        this.state = 6;
                        return;
                    }
                }
                break;
            }
            // OK returns to the main menu; the theme is still applied below, since the switch runs
            // on every key, OK included.
            case 9: {
                if (keyCode == Platform.leftSoftKey(this)) {
                    this.menuLevel = 0;
                    this.state = 2;
                }

                // RIGHT and LEFT first take the active theme as the start, then step one theme
                // with wrap over 0 to 2.
                if (this.gameAction == Canvas.RIGHT) {
                    if (this.themeActive[0]) {
                        this.themeChoice = 0;
                    }

                    if (this.themeActive[1]) {
                        this.themeChoice = 1;
                    }

                    if (this.themeActive[2]) {
                        this.themeChoice = 2;
                    }

                    ++this.themeChoice;
                    if (this.themeChoice > 2) {
                        this.themeChoice = 0;
                    }
                }

                if (this.gameAction == Canvas.LEFT) {
                    if (this.themeActive[0]) {
                        this.themeChoice = 0;
                    }

                    if (this.themeActive[1]) {
                        this.themeChoice = 1;
                    }

                    if (this.themeActive[2]) {
                        this.themeChoice = 2;
                    }

                    --this.themeChoice;
                    if (this.themeChoice < 0) {
                        this.themeChoice = 2;
                    }
                }

                // The chosen theme becomes current, is saved in slot 0 and becomes the only active
                // flag.
                switch (this.themeChoice) {
                    case 0: {
                        this.themeIndex = 0;
                        SaveData.saveTheme(0, 0);
                        this.themeActive[0] = true;
                        this.themeActive[1] = false;
                        this.themeActive[2] = false;
                        return;
                    }
                    case 1: {
                        this.themeIndex = 1;
                        SaveData.saveTheme(0, 1);
                        this.themeActive[0] = false;
                        this.themeActive[1] = true;
                        this.themeActive[2] = false;
                        return;
                    }
                    case 2: {
                        this.themeIndex = 2;
                        SaveData.saveTheme(0, 2);
                        this.themeActive[0] = false;
                        this.themeActive[1] = false;
                        this.themeActive[2] = true;
                        break;
                    }
                    default:
                        break;
                }
                return;
            }
            // BACK from the instructions or about screen resets their scrolling fields and returns
            // to the main menu.
            case 10: {
                if (keyCode == Platform.rightSoftKey(this)) {
                    this.menuLevel = 0;
                    this.creditsY = 0;
                    this.helpScroll = 0;
                    this.menuScroll = 0;
                    this.state = 2;
                    return;
                }
                break;
            }
            // BACK from the hint returns to play, with the next hint starting again at one dot.
            case 12: {
                if (keyCode == Platform.rightSoftKey(this)) {
                    this.hintStep = 1;
                    this.state = 6;
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Records the press point and, per state, marks which menu item, tile or bottom button is
     * held. In play it also performs the move, as keyPressed does for FIRE; other actions wait for
     * pointerReleased.
     */
    protected final void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        this.pointerX = x;
        this.pointerY = y;
        switch (this.state) {
            case 2: {
                this.rowOffset = 0;
                // Uses the item layout from paint: rows 128 pixels wide and 16 tall, placed by the
                // same y formula with rowOffset in 8-pixel units.
                for (int item = 0; item < this.menuItems[this.menuLevel].length; item++) {
                    this.pressable = true;
                    if (x > this.getWidth() / 2 - 64 && x < this.getWidth() / 2 + 64
                            && y > (this.getHeight() - this.menuTopOffset) / 2 + this.menuTopOffset - (this.rowCount << 3) + (this.rowOffset << 3)
                            && y < (this.getHeight() - this.menuTopOffset) / 2 + this.menuTopOffset - (this.rowCount << 3) + (this.rowOffset << 3) + 16) {
                        // Items after the first on the set menu cannot be pressed until puzzle
                        // index 16 is unlocked.
                        if (this.menuLevel == 4 && item > 0) {
                            this.pressable = false;
                            if (SaveData.isUnlocked(16)) {
                                this.pressable = true;
                            }
                        }

                        this.pressedRowOffset = this.rowOffset;
                        this.selectedOption = item;
                        if (this.pressable) {
                            // State 11 shows the pressed item; pointerReleased then decides which
                            // item, if any, was chosen.
                            this.state = 11;
                        }
                    }

                    this.rowOffset += 3;
                }

                // The bottom-right zone is BACK on levels 1 and 4 and EXIT on level 0; only the
                // held look is set here.
                this.menuPressed = true;
                if (this.menuLevel == 1 && x > this.getWidth() - 48 && x < this.getWidth() && y > this.getHeight() - 9 && y < this.getHeight()) {
                    this.buttonHeld = true;
                }

                if (this.menuLevel == 4 && x > this.getWidth() - 48 && x < this.getWidth() && y > this.getHeight() - 9 && y < this.getHeight()) {
                    this.buttonHeld = true;
                }

                if (this.menuPressed && this.menuLevel == 0 && x > this.getWidth() - 48 && x < this.getWidth()
                        && y > this.getHeight() - 9 && y < this.getHeight()) {
                    this.buttonHeld = true;
                    return;
                }
                break;
            }
            case 3: {
                // Tiles react only in classic mode, and a tile can be held only if its puzzle is
                // unlocked.
                if (this.classicMode) {
                    if (pageIndex == 0) {
                        for (int tile = 1; tile < 17; tile++) {
                            // The hit box is tile-sized and offset by a third of colSpacing across
                            // and a sixth down, the same offset used to draw the dot.
                            if (x > this.tileScreenX[tile] + this.colSpacing / 3 && x < this.tileScreenX[tile] + this.colSpacing / 3 + GameAssets.tileWidth
                                    && y > this.tileScreenY[tile] + this.colSpacing / 6 && y < this.tileScreenY[tile] + this.colSpacing / 6 + GameAssets.tileHeight
                                    && SaveData.isUnlocked(tile - 1)) {
                                this.buttonHeld = true;
                                this.hoveredPuzzle = tile - 1;
                            }
                        }
                    }

                    if (pageIndex == 1) {
                        for (int tile = 17; tile < 33; tile++) {
                            if (x > this.tileScreenX[tile] + this.colSpacing / 3 && x < this.tileScreenX[tile] + this.colSpacing / 3 + GameAssets.tileWidth
                                    && y > this.tileScreenY[tile] + this.colSpacing / 6 && y < this.tileScreenY[tile] + this.colSpacing / 6 + GameAssets.tileHeight
                                    && SaveData.isUnlocked(tile - 1)) {
                                this.buttonHeld = true;
                                // hoveredPuzzle is the position on the page, so page 1 subtracts
                                // 16 from the puzzle index.
                                this.hoveredPuzzle = tile - 1 - 16;
                            }
                        }
                    }

                    if (x > this.getWidth() - 48 && x < this.getWidth() && y > this.getHeight() - 9 && y < this.getHeight()) {
                        this.buttonHeld = true;
                        return;
                    }
                }
                break;
            }
            case 6: {
                // Each dot has a 12 by 12 pixel hit box centred on its drawn position. Example: on
                // a 240 by 320 screen the dot at column 2, row 3 answers to 114 < x < 126 and 154
                // < y < 166.
                for (int col = 0; col < 6; col++) {
                    for (int row = 0; row < 8; row++) {
                        if (this.boardX + col * 25 - 6 < x && this.boardX + col * 25 - 6 + 12 > x && this.boardY + row * 28 - 6 < y
                                && this.boardY + row * 28 - 6 + 12 > y && !this.wrongLineFlashing && !this.pendingSolve) {
                            for (int dot = 0; dot < GameAssets.puzzles[puzzleIndex].length; dot++) {
                                if (GameAssets.puzzles[puzzleIndex][dot][0] == col && GameAssets.puzzles[puzzleIndex][dot][1] == row) {
                                    this.cellFound = true;
                                }
                            }
                            // From here the move handling repeats the FIRE path of keyPressed for
                            // the tapped cell, so changes to the rules must be made in both
                            // places.
                            if (this.cellFound) {
                                this.cellFound = false;
                                int repeated = 0;
                                if (this.moveCount[puzzleIndex] > 0 && this.moveHistory[puzzleIndex][this.moveCount[puzzleIndex] - 1][0] == col
                                        && this.moveHistory[puzzleIndex][this.moveCount[puzzleIndex] - 1][1] == row) {
                                    repeated = 1;
                                }
                                if (repeated == 0) {
                                    this.moveHistory[puzzleIndex][this.moveCount[puzzleIndex]][0] = col;
                                    this.moveHistory[puzzleIndex][this.moveCount[puzzleIndex]][1] = row;
                                    this.dotVisited[puzzleIndex][col][row] = true;
                                    if (this.dotVisited[puzzleIndex][col][row]) {
                                        this.dotCurrent[puzzleIndex][col][row] = true;
                                        this.dotCurrent[puzzleIndex][this.prevCol][this.prevRow] = false;
                                    }
                                    if (this.moveCount[puzzleIndex] > 0) {
                                        int linked = 0;
                                        for (int dot = 0; dot < GameAssets.puzzles[puzzleIndex].length; dot++) {
                                            if (GameAssets.puzzles[puzzleIndex][dot][0] == col && GameAssets.puzzles[puzzleIndex][dot][1] == row) {
                                                int fromCol = this.moveHistory[puzzleIndex][this.moveCount[puzzleIndex] - 1][0];
                                                int fromRow = this.moveHistory[puzzleIndex][this.moveCount[puzzleIndex] - 1][1];
                                                if (dot > 0 && GameAssets.puzzles[puzzleIndex][dot - 1][0] == fromCol
                                                        && GameAssets.puzzles[puzzleIndex][dot - 1][1] == fromRow
                                                        && !GameAssets.edgeUsed[puzzleIndex][dot][0] && !GameAssets.edgeUsed[puzzleIndex][dot - 1][1]) {
                                                    GameAssets.edgeUsed[puzzleIndex][dot][0] = true;
                                                    linked = 1;
                                                    break;
                                                }
                                                if (dot < GameAssets.puzzles[puzzleIndex].length - 1
                                                        && GameAssets.puzzles[puzzleIndex][dot + 1][0] == fromCol
                                                        && GameAssets.puzzles[puzzleIndex][dot + 1][1] == fromRow
                                                        && !GameAssets.edgeUsed[puzzleIndex][dot][1] && !GameAssets.edgeUsed[puzzleIndex][dot + 1][0]) {
                                                    GameAssets.edgeUsed[puzzleIndex][dot][1] = true;
                                                    linked = 1;
                                                    break;
                                                }
                                            }
                                        }
                                        if (linked == 0 && !this.pendingSolve) {
                                            this.timer.tick();
                                            this.wrongLineFlashing = true;
                                            this.pendingSolve = false;
                                            ++this.moveCount[puzzleIndex];
                                            // The break leaves only the row loop; the
                                            // wrongLineFlashing test in the hit condition keeps
                                            // the remaining columns from acting.
                                            break;
                                        }
                                    }
                                    int usedEdges = 0;
                                    for (int dot = 0; dot < GameAssets.puzzles[puzzleIndex].length; dot++) {
                                        if (GameAssets.edgeUsed[puzzleIndex][dot][0]) {
                                            usedEdges++;
                                        }
                                        if (GameAssets.edgeUsed[puzzleIndex][dot][1]) {
                                            usedEdges++;
                                        }
                                    }
                                    if (usedEdges == GameAssets.puzzles[puzzleIndex].length - 1) {
                                        if (puzzleNumber == 0) {
                                            pageIndex = 0;
                                        }
                                        if (puzzleNumber == 15) {
                                            pageIndex = 1;
                                        }
                                        if (this.timeSyncNeeded) {
                                            this.pausedTime = this.totalPaused;
                                        }
                                        this.lastTime = this.timer.seconds + this.pausedTime % 60 + (this.timer.minutes + this.pausedTime / 60) * 60;
                                        SaveData.saveTime(puzzleNumber, this.lastTime, "");
                                        if (puzzleNumber != this.levelCount) {
                                            ++puzzleNumber;
                                        }
                                        // Unlocking happens only for puzzle indexes below
                                        // levelCount.
                                        if (puzzleNumber < this.levelCount && this.classicMode) {
                                            SaveData.setUnlocked(puzzleNumber, true);
                                        }
                                        this.pendingSolve = true;
                                        this.wrongLineFlashing = false;
                                    }
                                    ++this.moveCount[puzzleIndex];
                                }
                            }
                        }
                    }
                }

                // Bottom-left PAUSE and bottom-right REPLAY are only marked held here;
                // pointerReleased performs them.
                if (x > 0 && x < 48 && y > this.getHeight() - 9 && y < this.getHeight()) {
                    this.buttonHeld = true;
                }

                if (x > this.getWidth() - 48 && x < this.getWidth() && y > this.getHeight() - 9 && y < this.getHeight()) {
                    this.buttonHeld = true;
                    return;
                }
                break;
            }
            // Game over: the held look is set for whichever bottom button is pressed, by mode.
            case 7: {
                if (this.classicMode) {
                    if (x > this.getWidth() - 48 && x < this.getWidth() && y > this.getHeight() - 9 && y < this.getHeight()) {
                        this.buttonHeld = true;
                    }

                    if (x < 48 && x > 0 && y > this.getHeight() - 9 && y < this.getHeight()) {
                        this.buttonHeld = true;
                    }
                }

                if (this.timeChallengeMode && x > this.getWidth() - 48 && x < this.getWidth() && y > this.getHeight() - 9 && y < this.getHeight()) {
                    this.buttonHeld = true;
                }

                if (x > 0 && x < 48 && y > this.getHeight() - 9 && y < this.getHeight()) {
                    this.buttonHeld = true;
                    return;
                }
                break;
            }
            // Solved screen: the held look is set for the bottom button of the current mode.
            case 8: {
                if (this.classicMode) {
                    if (x > this.getWidth() - 48 && x < this.getWidth() && y > this.getHeight() - 9 && y < this.getHeight()) {
                        this.buttonHeld = true;
                    }

                    if (puzzleNumber > 100 && x > 0 && x < 48 && y > this.getHeight() - 9 && y < this.getHeight()) {
                        this.buttonHeld = true;
                    }
                }

                if (this.timeChallengeMode && x > 0 && x < 48 && y > this.getHeight() - 9 && y < this.getHeight()) {
                    this.buttonHeld = true;
                    return;
                }
                break;
            }
            case 9: {
                if (x > 0 && x < 48 && y > this.getHeight() - 9 && y < this.getHeight()) {
                    this.buttonHeld = true;
                    return;
                }
                break;
            }
            case 10: {
                if (x > this.getWidth() - 48 && x < this.getWidth() && y > this.getHeight() - 9 && y < this.getHeight()) {
                    this.buttonHeld = true;
                    return;
                }
                break;
            }
            case 12: {
                if (x > this.getWidth() - 48 && x < this.getWidth() && y > this.getHeight() - 9 && y < this.getHeight()) {
                    this.buttonHeld = true;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Performs the action of the item, tile or bottom button under the release point, so a press
     * that slides off its target does nothing.
     */
    protected final void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        this.pointerX = x;
        this.pointerY = y;
        switch (this.state) {
            case 2: {
                // Levels are tested 1, then 4, then 0. Going back from 4 lands on 1 after the
                // level-1 test, and going back from 1 clears menuPressed so the EXIT test cannot
                // fire on the same release.
                if (this.menuLevel == 1 && x > this.getWidth() - 48 && x < this.getWidth() && y > this.getHeight() - 9 && y < this.getHeight()) {
                    this.buttonHeld = false;
                    this.menuLevel = 0;
                    this.state = 2;
                    this.menuPressed = false;
                }

                if (this.menuLevel == 4 && x > this.getWidth() - 48 && x < this.getWidth() && y > this.getHeight() - 9 && y < this.getHeight()) {
                    this.buttonHeld = false;
                    this.state = 2;
                    this.menuLevel = 1;
                }

                if (this.menuPressed && this.menuLevel == 0 && x > this.getWidth() - 48 && x < this.getWidth()
                        && y > this.getHeight() - 9 && y < this.getHeight()) {
                    this.buttonHeld = false;
                    // State 4 makes the next paint end the MIDlet.
                    this.state = 4;
                    return;
                }
                break;
            }
            case 3: {
                // BACK returns to the set choice.
                if (x > this.getWidth() - 48 && x < this.getWidth() && y > this.getHeight() - 9 && y < this.getHeight()) {
                    this.buttonHeld = false;
                    this.menuLevel = 4;
                    this.state = 2;
                }

                // A release opens the unlocked puzzle whose tile it lands on, whichever tile was
                // pressed.
                if (this.buttonHeld && this.classicMode) {
                    this.buttonHeld = false;
                    if (pageIndex == 0) {
                        for (int tile = 1; tile < 17; tile++) {
                            if (x > this.tileScreenX[tile] + this.colSpacing / 3 && x < this.tileScreenX[tile] + this.colSpacing / 3 + GameAssets.tileWidth
                                    && y > this.tileScreenY[tile] + this.colSpacing / 6 && y < this.tileScreenY[tile] + this.colSpacing / 6 + GameAssets.tileHeight
                                    && SaveData.isUnlocked(tile - 1)) {
                                puzzleNumber = tile - 1;
                                this.timer = new Stopwatch();
                                this.state = 6;
                            }
                        }
                    }

                    if (pageIndex == 1) {
                        for (int tile = 17; tile < 33; tile++) {
                            if (x > this.tileScreenX[tile] + this.colSpacing / 3 && x < this.tileScreenX[tile] + this.colSpacing / 3 + GameAssets.tileWidth
                                    && y > this.tileScreenY[tile] + this.colSpacing / 6 && y < this.tileScreenY[tile] + this.colSpacing / 6 + GameAssets.tileHeight
                                    && SaveData.isUnlocked(tile - 1)) {
                                puzzleNumber = tile - 1;
                                this.timer = new Stopwatch();
                                this.state = 6;
                            }
                        }
                        return;
                    }
                }
                break;
            }
            case 6: {
                // PAUSE banks the stopwatch as the left soft key does; both bottom buttons are
                // ignored during the wrong-line flash and the solve pause.
                if (x > 0 && x < 48 && y > this.getHeight() - 9 && y < this.getHeight() && !this.wrongLineFlashing && !this.pendingSolve) {
                    this.buttonHeld = false;
                    this.timer.tick();
                    this.totalPaused = this.timer.seconds + this.timer.minutes * 60 + this.totalPaused;
                    this.timer = new Stopwatch();
                    if (this.classicMode) {
                        this.menuLevel = 2;
                    }

                    if (this.timeChallengeMode) {
                        this.menuLevel = 3;
                    }

                    this.state = 2;
                }

                // REPLAY restarts the puzzle being played; only classic mode shows this button.
                if (x > this.getWidth() - 48 && x < this.getWidth() && y > this.getHeight() - 9 && y < this.getHeight() && !this.wrongLineFlashing && !this.pendingSolve) {
                    this.buttonHeld = false;
                    if (this.classicMode) {
                        this.pausedTime = 0;
                        this.resetPuzzle();
                        puzzleNumber = puzzleIndex;
                        this.state = 6;
                        return;
                    }
                }
                break;
            }
            case 7: {
                // Any release on the game-over screen clears the banked time before the buttons
                // are tested.
                this.pausedTime = 0;
                this.totalPaused = 0;
                if (this.classicMode) {
                    if (x > this.getWidth() - 48 && x < this.getWidth() && y > this.getHeight() - 9 && y < this.getHeight()) {
                        this.buttonHeld = false;
                        this.resetPuzzle();
                        this.state = 6;
                    }

                    if (x < 48 && x > 0 && y > this.getHeight() - 9 && y < this.getHeight()) {
                        this.buttonHeld = false;
                        this.resetPending = true;
                        this.state = 3;
                    }
                }

                if (this.timeChallengeMode) {
                    if (x > this.getWidth() - 48 && x < this.getWidth() && y > this.getHeight() - 9 && y < this.getHeight()) {
                        this.buttonHeld = false;
                        this.resetPuzzle();
                        puzzleNumber = 0;
                        this.timer = new Stopwatch();
                        this.savedTime = 0;
                        this.timedOut = false;
                        this.state = 6;
                    }

                    if (x > 0 && x < 48 && y > this.getHeight() - 9 && y < this.getHeight()) {
                        this.buttonHeld = false;
                        this.resetPuzzle();
                        this.timedOut = false;
                        this.menuLevel = 0;
                        this.state = 2;
                        return;
                    }
                }
                break;
            }
            case 8: {
                // Any release on the solved screen clears the banked time before the buttons are
                // tested.
                this.pausedTime = 0;
                this.totalPaused = 0;
                if (this.classicMode) {
                    if (x > this.getWidth() - 48 && x < this.getWidth() && y > this.getHeight() - 9 && y < this.getHeight()) {
                        this.buttonHeld = false;
                        this.pausedTime = 0;
                        this.resetPuzzle();
                        puzzleNumber = puzzleIndex;
                        this.state = 6;
                    }

                    if (x > 0 && x < 48 && y > this.getHeight() - 9 && y < this.getHeight()) {
                        this.buttonHeld = false;
                        // NEXT starts the next puzzle, which puzzleNumber already names, or after
                        // the last puzzle returns to the set choice.
                        if (puzzleNumber != this.levelCount) {
                            this.pausedTime = 0;
                            this.resetPuzzle();
                            this.state = 6;
                        }

                        if (puzzleNumber == this.levelCount) {
                            this.menuLevel = 4;
                            this.cursorOffset = 0;
                            this.cursorIndex = 0;
                            this.state = 2;
                        }
                    }
                }

                if (this.timeChallengeMode && x > 0 && x < 48 && y > this.getHeight() - 9 && y < this.getHeight()) {
                    this.buttonHeld = false;
                    this.resetPuzzle();
                    this.state = 6;
                    return;
                }
                break;
            }
            case 9: {
                // Same thumbnail geometry as drawThemeSelector: cells 42 pixels wide and 42 tall
                // around the vertical middle, stepping (rowWidth - 126)/4 + 42.
                int rowWidth = 2 * this.spriteSheet.frameWidth(19) + this.spriteSheet.frameWidth(20);
                int firstX = (rowWidth - 126) / 4 + (this.getWidth() / 2 - rowWidth / 2);
                int boxX = firstX;
                for (int t = 0; t < SaveData.themeCount; t++) {
                    if (x > boxX && x < boxX + 42 && y > this.getHeight() / 2 - 21 && y < this.getHeight() / 2 + 21) {
                        this.themeChoice = t;
                        // t + 1 picks the case, so case 1 is theme 0; the theme is applied and
                        // saved at once, before OK.
                        switch (t + 1) {
                            case 1: {
                                this.themeIndex = 0;
                                SaveData.saveTheme(0, 0);
                                this.themeActive[0] = true;
                                this.themeActive[1] = false;
                                this.themeActive[2] = false;
                                break;
                            }
                            case 2: {
                                this.themeIndex = 1;
                                SaveData.saveTheme(0, 1);
                                this.themeActive[0] = false;
                                this.themeActive[1] = true;
                                this.themeActive[2] = false;
                                break;
                            }
                            case 3: {
                                this.themeIndex = 2;
                                SaveData.saveTheme(0, 2);
                                this.themeActive[0] = false;
                                this.themeActive[1] = false;
                                this.themeActive[2] = true;
                                break;
                            }
                            default:
                                break;
                        }
                    }

                    boxX = boxX - (this.getWidth() / 2 - rowWidth / 2) + (firstX + 42);
                }

                if (x > 0 && x < 48 && y > this.getHeight() - 9 && y < this.getHeight()) {
                    this.buttonHeld = false;
                    this.menuLevel = 0;
                    this.state = 2;
                    return;
                }
                break;
            }
            case 10: {
                if (x > this.getWidth() - 48 && x < this.getWidth() && y > this.getHeight() - 9 && y < this.getHeight()) {
                    this.buttonHeld = false;
                    this.menuLevel = 0;
                    this.creditsY = 0;
                    this.state = 2;
                    return;
                }
                break;
            }
            // Dispatches the item under the release point on the current level; hits counts
            // matching items. If the release is on no item, the last loop step returns to state 2
            // without acting.
            case 11: {
                int hits = 0;
                int lastItem = this.menuItems[this.menuLevel].length - 1;
                this.rowOffset = 0;
                for (int item = 0; item < this.menuItems[this.menuLevel].length; item++) {
                    if (x > this.getWidth() / 2 - 64 && x < this.getWidth() / 2 + 64
                            && y > (this.getHeight() - this.menuTopOffset) / 2 + this.menuTopOffset - (this.rowCount << 3) + (this.rowOffset << 3)
                            && y < (this.getHeight() - this.menuTopOffset) / 2 + this.menuTopOffset - (this.rowCount << 3) + (this.rowOffset << 3) + 16) {
                        ++hits;
                        if (this.menuLevel == 0) {
                            switch (item) {
                                case 0: {
                                    this.menuLevel = 1;
                                    this.state = 2;
                                    break;
                                }
                                case 1: {
                                    if (this.platformName.compareTo("nokia") == 0) {
                                        try {
                                            this.midlet.platformRequest("http://store.ovi.com/content/269033");
                                        } catch (ConnectionNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            this.midlet.platformRequest("http://www.getjar.com/glowpuzzle");
                                        } catch (ConnectionNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    this.menuLevel = 0;
                                    this.state = 2;
                                    break;
                                }
                                case 2: {
                                    this.instructionsShown = true;
                                    this.aboutShown = false;
                                    this.state = 10;
                                    break;
                                }
                                case 3: {
                                    this.instructionsShown = false;
                                    this.aboutShown = true;
                                    this.state = 10;
                                    break;
                                }
                                case 4: {
                                    this.menuLevel = 0;
                                    this.state = 2;
                                    this.menuPressed = false;
                                    this.promotion.show(this, this.midlet, "Puzzle", "English", "3", "102");
                                    break;
                                }
                                default:
                                    break;
                            }
                        } else if (this.menuLevel == 1) {
                            switch (item) {
                                // menuLevel is set to 0 and then to 4; the set choice is what
                                // remains.
                                case 0: {
                                    this.menuLevel = 0;
                                    this.classicMode = true;
                                    this.timeChallengeMode = false;
                                    this.menuLevel = 4;
                                    this.state = 2;
                                    break;
                                }
                                case 1: {
                                    this.timeChallengeMode = true;
                                    this.classicMode = false;
                                    puzzleNumber = 0;
                                    this.timer = new Stopwatch();
                                    this.savedTime = 0;
                                    this.state = 6;
                                    break;
                                }
                                default:
                                    break;
                            }
                        } else if (this.menuLevel == 2) {
                            switch (item) {
                                case 0: {
                                    this.timeSyncNeeded = true;
                                    this.state = 6;
                                    break;
                                }
                                case 1: {
                                    this.timeSyncNeeded = true;
                                    this.hintStep = 1;
                                    this.state = 12;
                                    break;
                                }
                                case 2: {
                                    this.resetPending = true;
                                    this.pausedTime = 0;
                                    this.totalPaused = 0;
                                    this.state = 3;
                                    break;
                                }
                                case 3: {
                                    this.pausedTime = 0;
                                    this.totalPaused = 0;
                                    this.menuLevel = 0;
                                    this.resetPuzzle();
                                    this.state = 2;
                                    break;
                                }
                                default:
                                    break;
                            }
                        } else if (this.menuLevel == 3) {
                            switch (item) {
                                case 0: {
                                    this.timeSyncNeeded = true;
                                    this.timer.tick();
                                    this.state = 6;
                                    break;
                                }
                                case 1: {
                                    this.timeSyncNeeded = true;
                                    this.hintStep = 1;
                                    this.state = 12;
                                    break;
                                }
                                case 2: {
                                    this.pausedTime = 0;
                                    this.totalPaused = 0;
                                    this.menuLevel = 0;
                                    this.resetPuzzle();
                                    this.state = 2;
                                    break;
                                }
                                default:
                                    break;
                            }
                        } else if (this.menuLevel == 4) {
                            this.resetPending = true;
                            switch (item) {
                                case 0: {
                                    pageIndex = 0;
                                    this.state = 3;
                                    break;
                                }
                                case 1: {
                                    if (SaveData.isUnlocked(16)) {
                                        pageIndex = 1;
                                        this.state = 3;
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }

                    // Checked on the last item: with no hit the pressed look is dropped by going
                    // back to the plain menu.
                    if (item == lastItem && hits == 0) {
                        this.state = 2;
                    }

                    this.rowOffset += 3;
                }
                return;
            }
            case 12: {
                if (x > this.getWidth() - 48 && x < this.getWidth() && y > this.getHeight() - 9 && y < this.getHeight()) {
                    this.buttonHeld = false;
                    this.hintStep = 1;
                    this.state = 6;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Draws the puzzle-select page: title, links between tiles, one dot per tile lit if its puzzle
     * is unlocked, tile numbers and the highlight. It stores tile positions for the pointer,
     * recomputes highestUnlocked, and on resetPending moves the keyboard cursor to the highest
     * unlocked puzzle. Only classic mode draws tiles.
     */
    private void drawPuzzleGrid(Graphics g) {
        // Every paint resets the puzzle at puzzleIndex, so a puzzle chosen here starts with no
        // moves and a fresh stopwatch.
        this.resetPuzzle();
        if (pageIndex == 0) {
            this.bigFont.drawString(g, "Puzzle 1-16", this.screenWidth / 2 - this.bigFont.stringWidth("Puzzle 1-16") / 2, 5, 0);
            if (this.classicMode) {
                this.drawIndex = 1;
                while (this.drawIndex < 17) {
                    // Tile 16 is the last on the page and has no link to a following tile.
                    if (this.drawIndex != 16) {
                        int linkWidth;
                        // Link length along each axis between positions drawIndex - 1 and
                        // drawIndex; spiral neighbours share a row or a column, so one length is 0
                        // and its bar below draws nothing.
                        if (this.tileColX[this.drawIndex] >= this.tileColX[this.drawIndex - 1]) {
                            linkWidth = this.tileColX[this.drawIndex] + this.colSpacing / 3 - (this.tileColX[this.drawIndex - 1] + this.colSpacing / 3);
                        } else {
                            linkWidth = this.tileColX[this.drawIndex - 1] + this.colSpacing / 3 - (this.tileColX[this.drawIndex] + this.colSpacing / 3);
                        }

                        int linkHeight;
                        if (this.tileRowY[this.drawIndex] >= this.tileRowY[this.drawIndex - 1]) {
                            linkHeight = this.tileRowY[this.drawIndex] + this.colSpacing / 6 - (this.tileRowY[this.drawIndex - 1] + this.colSpacing / 6);
                        } else {
                            linkHeight = this.tileRowY[this.drawIndex - 1] + this.colSpacing / 6 - (this.tileRowY[this.drawIndex] + this.colSpacing / 6);
                        }

                        // The link is lit when tile drawIndex + 1 is unlocked; that entry is
                        // written on the next iteration, so the value used is the one from the
                        // previous paint.
                        if (this.tileUnlocked[this.drawIndex + 1]) {
                            switch (this.themeIndex) {
                                case 0:
                                    g.setColor(26, 126, 152);
                                    break;
                                case 1:
                                    g.setColor(145, 42, 42);
                                    break;
                                case 2:
                                    g.setColor(117, 145, 42);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            switch (this.themeIndex) {
                                case 0:
                                    g.setColor(24, 55, 64);
                                    break;
                                case 1:
                                    g.setColor(59, 19, 19);
                                    break;
                                case 2:
                                    g.setColor(27, 59, 19);
                                    break;
                                default:
                                    break;
                            }
                        }

                        // A horizontal link starts at the left of its two tiles and a vertical
                        // link at the upper one; the +6 moves it into the dot and the -2 centres
                        // the 4-pixel bar.
                        if (linkHeight == 0 && this.tileColX[this.drawIndex] >= this.tileColX[this.drawIndex - 1]) {
                            g.fillRect(this.tileColX[this.drawIndex - 1] + this.colSpacing / 3 + 6, this.tileRowY[this.drawIndex - 1] + this.colSpacing / 6 - 2 + 6, linkWidth, 4);
                        } else {
                            g.fillRect(this.tileColX[this.drawIndex] + this.colSpacing / 3 + 6, this.tileRowY[this.drawIndex - 1] + this.colSpacing / 6 - 2 + 6, linkWidth, 4);
                        }

                        if (linkWidth == 0 && this.tileRowY[this.drawIndex] >= this.tileRowY[this.drawIndex - 1]) {
                            g.fillRect(this.tileColX[this.drawIndex - 1] + this.colSpacing / 3 - 2 + 6, this.tileRowY[this.drawIndex - 1] + this.colSpacing / 6 + 6, 4, linkHeight);
                        } else {
                            g.fillRect(this.tileColX[this.drawIndex - 1] + this.colSpacing / 3 - 2 + 6, this.tileRowY[this.drawIndex] + this.colSpacing / 6 + 6, 4, linkHeight);
                        }
                    }

                    // tileUnlocked and highestUnlocked are recomputed on every paint from the saved
                    // unlock flags. highestUnlocked ends as the highest unlocked tile on the page.
                    this.tileUnlocked[this.drawIndex] = SaveData.isUnlocked(this.drawIndex - 1);
                    for (int t = 0; t < SaveData.themeCount; t++) {
                        if (this.themeActive[t]) {
                            if (this.tileUnlocked[this.drawIndex]) {
                                this.highestUnlocked = this.drawIndex;
                                this.spriteSheet.drawSprite(g, litDotFrames[t], this.tileColX[this.drawIndex - 1] + this.colSpacing / 3,
                                        this.tileRowY[this.drawIndex - 1] + this.colSpacing / 6, 0);
                            } else {
                                this.spriteSheet.drawSprite(g, dotFrames[t], this.tileColX[this.drawIndex - 1] + this.colSpacing / 3,
                                        this.tileRowY[this.drawIndex - 1] + this.colSpacing / 6, 0);
                            }
                        }

                        this.bigFont.drawString(g, "" + this.drawIndex,
                                this.tileColX[this.drawIndex - 1] + this.colSpacing / 3 + 6 - this.bigFont.stringWidth("" + this.drawIndex) / 2,
                                this.tileRowY[this.drawIndex - 1] + this.colSpacing / 6 + 2, 0);
                    }

                    // Stores where tile drawIndex was drawn for the pointer hit-tests.
                    this.tileScreenX[this.drawIndex] = this.tileColX[this.drawIndex - 1];
                    this.tileScreenY[this.drawIndex] = this.tileRowY[this.drawIndex - 1];
                    ++this.drawIndex;
                }

                // Puts the keyboard cursor on the highest unlocked puzzle once, after the loop
                // above has recomputed highestUnlocked. Example: puzzles 1 to 5 unlocked give
                // highestUnlocked 5 and cursor position 4.
                if (this.resetPending) {
                    this.cursorSlot = this.highestUnlocked - 1;
                    this.cursorPos = this.highestUnlocked - 1;
                    this.resetPending = false;
                }

                // While a tile is held with the pointer, the highlight follows it instead of the
                // keyboard cursor.
                if (this.buttonHeld) {
                    this.spriteSheet.drawSprite(g, 23, this.tileColX[this.hoveredPuzzle] + this.colSpacing / 3, this.tileRowY[this.hoveredPuzzle] + this.colSpacing / 6, 0);
                    this.bigFont.drawString(g, "" + (this.hoveredPuzzle + 1),
                            this.tileColX[this.hoveredPuzzle] + this.colSpacing / 3 + 6 - this.bigFont.stringWidth("" + (this.hoveredPuzzle + 1)) / 2,
                            this.tileRowY[this.hoveredPuzzle] + this.colSpacing / 6 + 2, 0);
                } else {
                    this.spriteSheet.drawSprite(g, 23, this.tileColX[this.cursorSlot] + this.colSpacing / 3, this.tileRowY[this.cursorSlot] + this.colSpacing / 6, 0);
                    this.bigFont.drawString(g, "" + (this.cursorPos + 1),
                            this.tileColX[this.cursorSlot] + this.colSpacing / 3 + 6 - this.bigFont.stringWidth("" + (this.cursorPos + 1)) / 2,
                            this.tileRowY[this.cursorSlot] + this.colSpacing / 6 + 2, 0);
                }
            }
        }

        if (pageIndex == 1) {
            this.bigFont.drawString(g, "Puzzle 17-32", this.screenWidth / 2 - this.bigFont.stringWidth("Puzzle 17-32") / 2, 5, 0);
            if (this.classicMode) {
                // Page 1 repeats the page-0 drawing for tiles 17 to 32 on the same 16 positions;
                // tile - 17 is the tile's position and tile - 16 the next one.
                for (int tile = 17; tile < 33; tile++) {
                    if (tile != 32) {
                        int linkWidth;
                        if (this.tileColX[tile - 16] >= this.tileColX[tile - 16 - 1]) {
                            linkWidth = this.tileColX[tile - 16] + this.colSpacing / 3 - (this.tileColX[tile - 16 - 1] + this.colSpacing / 3);
                        } else {
                            linkWidth = this.tileColX[tile - 16 - 1] + this.colSpacing / 3 - (this.tileColX[tile - 16] + this.colSpacing / 3);
                        }

                        int linkHeight;
                        if (this.tileRowY[tile - 16] >= this.tileRowY[tile - 16 - 1]) {
                            linkHeight = this.tileRowY[tile - 16] + this.colSpacing / 6 - (this.tileRowY[tile - 16 - 1] + this.colSpacing / 6);
                        } else {
                            linkHeight = this.tileRowY[tile - 16 - 1] + this.colSpacing / 6 - (this.tileRowY[tile - 16] + this.colSpacing / 6);
                        }

                        if (this.tileUnlocked[tile + 1]) {
                            switch (this.themeIndex) {
                                case 0:
                                    g.setColor(26, 126, 152);
                                    break;
                                case 1:
                                    g.setColor(145, 42, 42);
                                    break;
                                case 2:
                                    g.setColor(117, 145, 42);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            switch (this.themeIndex) {
                                case 0:
                                    g.setColor(24, 55, 64);
                                    break;
                                case 1:
                                    g.setColor(59, 19, 19);
                                    break;
                                case 2:
                                    g.setColor(27, 59, 19);
                                    break;
                                default:
                                    break;
                            }
                        }

                        if (linkHeight == 0 && this.tileColX[tile - 16] >= this.tileColX[tile - 16 - 1]) {
                            g.fillRect(this.tileColX[tile - 16 - 1] + this.colSpacing / 3 + 6, this.tileRowY[tile - 16 - 1] + this.colSpacing / 6 - 2 + 6, linkWidth, 4);
                        } else {
                            g.fillRect(this.tileColX[tile - 16] + this.colSpacing / 3 + 6, this.tileRowY[tile - 16 - 1] + this.colSpacing / 6 - 2 + 6, linkWidth, 4);
                        }

                        if (linkWidth == 0 && this.tileRowY[tile - 16] >= this.tileRowY[tile - 16 - 1]) {
                            g.fillRect(this.tileColX[tile - 16 - 1] + this.colSpacing / 3 - 2 + 6, this.tileRowY[tile - 16 - 1] + this.colSpacing / 6 + 6, 4, linkHeight);
                        } else {
                            g.fillRect(this.tileColX[tile - 16 - 1] + this.colSpacing / 3 - 2 + 6, this.tileRowY[tile - 16] + this.colSpacing / 6 + 6, 4, linkHeight);
                        }
                    }

                    // tileUnlocked for tile 32 reads entry 33 through the +1 link check, which is
                    // only done for tiles other than 32, so the array stays in range.
                    this.tileUnlocked[tile] = SaveData.isUnlocked(tile - 1);
                    for (int t = 0; t < SaveData.themeCount; t++) {
                        if (this.themeActive[t]) {
                            if (this.tileUnlocked[tile]) {
                                this.highestUnlocked = tile;
                                this.spriteSheet.drawSprite(g, litDotFrames[t], this.tileColX[tile - 17] + this.colSpacing / 3, this.tileRowY[tile - 17] + this.colSpacing / 6, 0);
                            } else {
                                this.spriteSheet.drawSprite(g, dotFrames[t], this.tileColX[tile - 17] + this.colSpacing / 3, this.tileRowY[tile - 17] + this.colSpacing / 6, 0);
                            }
                        }

                        this.bigFont.drawString(g, "" + tile,
                                this.tileColX[tile - 17] + this.colSpacing / 3 + 6 - this.bigFont.stringWidth("" + tile) / 2,
                                this.tileRowY[tile - 17] + this.colSpacing / 6 + 2, 0);
                    }

                    this.tileScreenX[tile] = this.tileColX[tile - 17];
                    this.tileScreenY[tile] = this.tileRowY[tile - 17];
                }

                // The cursor and highlight on page 1 appear only once puzzle index 16 is unlocked.
                if (SaveData.isUnlocked(16)) {
                    if (this.resetPending) {
                        // Page 1 positions are 0-based within the page. Example: highestUnlocked 20
                        // places the cursor on slot 3, which is puzzle 20.
                        this.cursorSlot = this.highestUnlocked - 16 - 1;
                        this.cursorPos = this.highestUnlocked - 16 - 1;
                        this.resetPending = false;
                    }

                    if (this.buttonHeld) {
                        this.spriteSheet.drawSprite(g, 23, this.tileColX[this.hoveredPuzzle] + this.colSpacing / 3, this.tileRowY[this.hoveredPuzzle] + this.colSpacing / 6, 0);
                        this.bigFont.drawString(g, "" + (this.hoveredPuzzle + 17),
                                this.tileColX[this.hoveredPuzzle] + this.colSpacing / 3 + 6 - this.bigFont.stringWidth("" + (this.hoveredPuzzle + 17)) / 2,
                                this.tileRowY[this.hoveredPuzzle] + this.colSpacing / 6 + 2, 0);
                        return;
                    }

                    this.spriteSheet.drawSprite(g, 23, this.tileColX[this.cursorSlot] + this.colSpacing / 3, this.tileRowY[this.cursorSlot] + this.colSpacing / 6, 0);
                    this.bigFont.drawString(g, "" + (this.cursorPos + 17),
                            this.tileColX[this.cursorSlot] + this.colSpacing / 3 + 6 - this.bigFont.stringWidth("" + (this.cursorPos + 17)) / 2,
                            this.tileRowY[this.cursorSlot] + this.colSpacing / 6 + 2, 0);
                }
            }
        }
    }

    /**
     * Draws the frame, clock and whole target path of a puzzle in the dim theme color;
     * drawPlayScreen and drawHintScreen draw over it. It also ticks the stopwatch unless
     * redrawOnly is set, switches to the time-out game over, and sets puzzleIndex from its
     * argument.
     */
    private void drawBoard(Graphics g, int puzzle) {
        this.drawCorners(g, this.themeIndex);
        if (!this.redrawOnly) {
            this.timer.tick();
        }

        if (this.classicMode) {
            this.drawTimer(g);
        }

        if (this.timeChallengeMode) {
            // The deadline is rebuilt each frame from timeLimit and the carried savedTime, and the
            // puzzle times out when the stopwatch reaches the deadline less the banked pausedTime.
            // Example: limit 20, saved 5, banked 10: time-out when the stopwatch reaches 15.
            this.lastTime = this.timer.seconds + this.timer.minutes * 60;
            this.deadline = this.timeLimit + this.savedTime;
            this.drawTimer(g);
            if (this.lastTime >= this.deadline - this.pausedTime) {
                this.state = 7;
                this.timedOut = true;
            }
        }

        switch (this.themeIndex) {
            case 0:
                g.setColor(24, 55, 64);
                break;
            case 1:
                g.setColor(59, 19, 19);
                break;
            case 2:
                g.setColor(27, 59, 19);
                break;
            default:
                break;
        }

        // Once every puzzle is solved puzzleNumber equals levelCount, which is past the last
        // index, so puzzleIndex keeps the last puzzle.
        if (puzzleNumber != this.levelCount) {
            puzzleIndex = puzzle;
        }

        // Each pair of consecutive dots in the puzzle data is one edge of the target path.
        for (int dot = 0; dot < GameAssets.puzzles[puzzleIndex].length - 1; dot++) {
            short fromCol = GameAssets.puzzles[puzzleIndex][dot][0];
            short fromRow = GameAssets.puzzles[puzzleIndex][dot][1];
            short toCol = GameAssets.puzzles[puzzleIndex][dot + 1][0];
            short toRow = GameAssets.puzzles[puzzleIndex][dot + 1][1];
            // keep the keyboard cursor on the leftmost (then topmost) dot until the player moves it
            if (!this.cursorMoved) {
                // Example: dots (3,1), (1,4), (1,2) move the cursor to (1,4) after the first edge,
                // since column 1 is left of 3, and then to (1,2), the upper of two dots in column
                // 1.
                if (dot == 0) {
                    this.lineX1 = fromCol;
                    this.lineY1 = fromRow;
                } else {
                    this.lineX1 = this.gridX;
                    this.lineY1 = this.gridY;
                }
                this.lineX2 = toCol;
                this.lineY2 = toRow;
                if (this.lineX1 < this.lineX2) {
                    this.gridX = this.lineX1;
                    this.gridY = this.lineY1;
                } else if (this.lineX1 > this.lineX2) {
                    this.gridX = this.lineX2;
                    this.gridY = this.lineY2;
                } else if (this.lineX1 == this.lineX2) {
                    if (this.lineY1 < this.lineY2) {
                        this.gridX = this.lineX1;
                        this.gridY = this.lineY1;
                    } else if (this.lineY1 > this.lineY2) {
                        this.gridX = this.lineX2;
                        this.gridY = this.lineY2;
                    }
                }
                this.minCol = this.gridX;
            }

            // offsets perpendicular to the segment give the line a thickness of 4 pixels
            int offsetY;
            int offsetX;
            // Example: a horizontal edge gives ratio 0, so offsetY = sin(90 degrees) * 2 = 2 and
            // offsetX truncates to 0; a 45-degree edge gives about 1.41 and -1.41, truncated to 1
            // and -1. A vertical edge skips the division by zero and uses offsetX 2.
            if (toCol - fromCol != 0) {
                double angle = MathUtil.atan((double) (fromRow - toRow) / (fromCol - toCol));
                offsetY = (int) (Math.sin(Math.toRadians(90.0 + Math.toDegrees(angle))) * 2.0);
                offsetX = (int) (Math.cos(Math.toRadians(90.0 + Math.toDegrees(angle))) * 2.0);
            } else {
                offsetX = 2;
                offsetY = 0;
            }
            int x1a = this.boardX + fromCol * 25 + offsetX;
            int x1b = this.boardX + fromCol * 25 - offsetX;
            int y1a = this.boardY + fromRow * 28 + offsetY;
            int y1b = this.boardY + fromRow * 28 - offsetY;
            int x2a = this.boardX + toCol * 25 + offsetX;
            int x2b = this.boardX + toCol * 25 - offsetX;
            int y2a = this.boardY + toRow * 28 + offsetY;
            int y2b = this.boardY + toRow * 28 - offsetY;
            // Two triangles over the four offset corners fill the band between the two dots.
            g.fillTriangle(x1a, y1a, x2a, y2a, x2b, y2b);
            g.fillTriangle(x2b, y2b, x1b, y1b, x1a, y1a);
        }
    }

    /**
     * Draws the play screen: the target path through drawBoard, the player's lines in the bright
     * theme color, the flashing wrong line, the dots with the ring on the current one, the puzzle
     * number, and without a pointer the keyboard cursor.
     */
    private void drawPlayScreen(Graphics g, int puzzle) {
        // During the wrong-line flash or the solve pause the board is drawn with redrawOnly, so
        // the stopwatch stands still. After a solve puzzleNumber has already advanced, so puzzle -
        // 1 keeps the solved puzzle on screen.
        if (!this.pendingSolve && !this.wrongLineFlashing) {
            this.redrawOnly = false;
            this.drawBoard(g, puzzle);
        }

        if (this.wrongLineFlashing || this.pendingSolve) {
            this.redrawOnly = true;
            if (this.wrongLineFlashing) {
                this.drawBoard(g, puzzle);
            } else {
                this.drawBoard(g, puzzle - 1);
            }
        }

        // Each pair of consecutive history entries is one line; the loop leaves the corners of the
        // last line in the seg fields for the flash.
        for (int move = 0; move < this.moveCount[puzzleIndex] - 1; move++) {
            int fromCol = this.moveHistory[puzzleIndex][move][0];
            int fromRow = this.moveHistory[puzzleIndex][move][1];
            int toCol = this.moveHistory[puzzleIndex][move + 1][0];
            int toRow = this.moveHistory[puzzleIndex][move + 1][1];
            int offsetY;
            int offsetX;
            if (toCol - fromCol != 0) {
                double angle = MathUtil.atan((double) (fromRow - toRow) / (fromCol - toCol));
                offsetY = (int) (Math.sin(Math.toRadians(90.0 + Math.toDegrees(angle))) * 2.0);
                offsetX = (int) (Math.cos(Math.toRadians(90.0 + Math.toDegrees(angle))) * 2.0);
            } else {
                offsetX = 2;
                offsetY = 0;
            }
            int x1a = this.boardX + fromCol * 25 + offsetX;
            int x1b = this.boardX + fromCol * 25 - offsetX;
            int y1a = this.boardY + fromRow * 28 + offsetY;
            int y1b = this.boardY + fromRow * 28 - offsetY;
            int x2a = this.boardX + toCol * 25 + offsetX;
            int x2b = this.boardX + toCol * 25 - offsetX;
            int y2a = this.boardY + toRow * 28 + offsetY;
            int y2b = this.boardY + toRow * 28 - offsetY;
            switch (this.themeIndex) {
                case 0:
                    g.setColor(26, 126, 152);
                    break;
                case 1:
                    g.setColor(145, 42, 42);
                    break;
                case 2:
                    g.setColor(117, 145, 42);
                    break;
                default:
                    break;
            }
            g.fillTriangle(x1a, y1a, x2a, y2a, x2b, y2b);
            g.fillTriangle(x2b, y2b, x1b, y1b, x1a, y1a);
            this.segStartX1 = x1a;
            this.segStartY1 = y1a;
            this.segEndX1 = x2a;
            this.segEndY1 = y2a;
            this.segEndX2 = x2b;
            this.segEndY2 = y2b;
            this.segStartX2 = x1b;
            this.segStartY2 = y1b;
        }

        // The last line is red on even values of flashFrame and theme-colored on odd ones; run()
        // raises flashFrame every tick up to 10 before game over, so the line shows red about five
        // times.
        if (this.wrongLineFlashing) {
            if (this.flashFrame % 2 == 0) {
                g.setColor(255, 59, 59);
            } else {
                switch (this.themeIndex) {
                    case 0:
                        g.setColor(26, 126, 152);
                        break;
                    case 1:
                        g.setColor(145, 42, 42);
                        break;
                    case 2:
                        g.setColor(117, 145, 42);
                        break;
                    default:
                        break;
                }
            }
            g.fillTriangle(this.segStartX1, this.segStartY1, this.segEndX1, this.segEndY1, this.segEndX2, this.segEndY2);
            g.fillTriangle(this.segEndX2, this.segEndY2, this.segStartX2, this.segStartY2, this.segStartX1, this.segStartY1);
        }

        // Dots never chosen use the plain sprite and chosen ones the path sprite; the dot with
        // dotCurrent also gets the ring, and its cell is kept in prevCol and prevRow for the next
        // move.
        for (int dot = 0; dot < GameAssets.puzzles[puzzleIndex].length; dot++) {
            short col = GameAssets.puzzles[puzzleIndex][dot][0];
            short row = GameAssets.puzzles[puzzleIndex][dot][1];
            if (!this.dotVisited[puzzleIndex][col][row]) {
                for (int t = 0; t < SaveData.themeCount; t++) {
                    if (this.themeActive[t]) {
                        this.spriteSheet.drawSprite(g, dotFrames[t], this.boardX + col * 25 - 6, this.boardY + row * 28 - 6, 0);
                    }
                }
            } else {
                for (int t = 0; t < SaveData.themeCount; t++) {
                    if (this.themeActive[t]) {
                        this.spriteSheet.drawSprite(g, pathDotFrames[t], this.boardX + col * 25 - 6, this.boardY + row * 28 - 6, 0);
                    }
                }
            }
            if (this.dotCurrent[puzzleIndex][col][row]) {
                this.prevCol = col;
                this.prevRow = row;
                for (int t = 0; t < SaveData.themeCount; t++) {
                    if (this.themeActive[t]) {
                        this.spriteSheet.drawSprite(g, ringFrames[t], this.boardX + this.prevCol * 25 - 7, this.boardY + this.prevRow * 28 - 7, 0);
                    }
                }
            }
        }

        switch (this.themeIndex) {
            case 0:
                g.setColor(26, 126, 152);
                break;
            case 1:
                g.setColor(145, 42, 42);
                break;
            case 2:
                g.setColor(117, 145, 42);
                break;
            default:
                break;
        }
        // puzzleIndex is 0-based, so the label shows it plus one.
        this.bigFont.drawString(g, "Puzzle#" + (puzzleIndex + 1), 1, 3, 0);
        // The keyboard cursor sprite is drawn at the cell gridX, gridY, 4 pixels left and 2 pixels
        // up of the dot centre.
        if (!this.hasPointer) {
            this.spriteSheet.drawSprite(g, 32, this.boardX + this.gridX * 25 - 4, this.boardY + this.gridY * 28 - 2, 0);
        }
    }

    /**
     * Animates the solution: the board, every dot plain, then the first hintStep dots of the path
     * in order with bright lines between them and a marker on the newest. run() raises hintStep
     * about once a second; past the last dot this sets hintOverflow and draws no board, and run()
     * returns to play.
     */
    private void drawHintScreen(Graphics g, int puzzle) {
        if (this.hintStep <= GameAssets.puzzles[puzzleIndex].length) {
            this.drawBoard(g, puzzle);
        }

        // Clamped to one past the last dot, so one step shows no board before run() sees
        // hintOverflow.
        if (this.hintStep > GameAssets.puzzles[puzzleIndex].length) {
            this.hintOverflow = true;
            this.hintStep = 1 + GameAssets.puzzles[puzzleIndex].length;
        }

        if (this.hintStep <= GameAssets.puzzles[puzzleIndex].length) {
            for (int dot = 0; dot < GameAssets.puzzles[puzzleIndex].length; dot++) {
                short col = GameAssets.puzzles[puzzleIndex][dot][0];
                short row = GameAssets.puzzles[puzzleIndex][dot][1];
                for (int t = 0; t < SaveData.themeCount; t++) {
                    if (this.themeActive[t]) {
                        this.spriteSheet.drawSprite(g, dotFrames[t], this.boardX + col * 25 - 6, this.boardY + row * 28 - 6, 0);
                    }
                }
            }
        }

        if (this.hintStep <= GameAssets.puzzles[puzzleIndex].length) {
            // Dot 0 alone shows at step 1, and each later step adds the line from the previous
            // dot; hintCol and hintRow end on dot hintStep - 1, which gets the marker.
            for (int dot = 0; dot < this.hintStep; dot++) {
                if (dot > 0) {
                    short fromCol = GameAssets.puzzles[puzzleIndex][dot - 1][0];
                    short fromRow = GameAssets.puzzles[puzzleIndex][dot - 1][1];
                    short toCol = GameAssets.puzzles[puzzleIndex][dot][0];
                    short toRow = GameAssets.puzzles[puzzleIndex][dot][1];
                    int offsetY;
                    int offsetX;
                    if (toCol - fromCol != 0) {
                        double angle = MathUtil.atan((double) (fromRow - toRow) / (fromCol - toCol));
                        offsetY = (int) (Math.sin(Math.toRadians(90.0 + Math.toDegrees(angle))) * 2.0);
                        offsetX = (int) (Math.cos(Math.toRadians(90.0 + Math.toDegrees(angle))) * 2.0);
                    } else {
                        offsetX = 2;
                        offsetY = 0;
                    }
                    int x1a = this.boardX + fromCol * 25 + offsetX;
                    int x1b = this.boardX + fromCol * 25 - offsetX;
                    int y1a = this.boardY + fromRow * 28 + offsetY;
                    int y1b = this.boardY + fromRow * 28 - offsetY;
                    int x2a = this.boardX + toCol * 25 + offsetX;
                    int x2b = this.boardX + toCol * 25 - offsetX;
                    int y2a = this.boardY + toRow * 28 + offsetY;
                    int y2b = this.boardY + toRow * 28 - offsetY;
                    switch (this.themeIndex) {
                        case 0:
                            g.setColor(26, 126, 152);
                            break;
                        case 1:
                            g.setColor(145, 42, 42);
                            break;
                        case 2:
                            g.setColor(117, 145, 42);
                            break;
                        default:
                            break;
                    }
                    g.fillTriangle(x1a, y1a, x2a, y2a, x2b, y2b);
                    g.fillTriangle(x2b, y2b, x1b, y1b, x1a, y1a);
                }

                short col = GameAssets.puzzles[puzzleIndex][dot][0];
                short row = GameAssets.puzzles[puzzleIndex][dot][1];
                if (dot > 0) {
                    short prevDotCol = GameAssets.puzzles[puzzleIndex][dot - 1][0];
                    short prevDotRow = GameAssets.puzzles[puzzleIndex][dot - 1][1];
                    for (int t = 0; t < SaveData.themeCount; t++) {
                        if (this.themeActive[t]) {
                            this.spriteSheet.drawSprite(g, pathDotFrames[t], this.boardX + prevDotCol * 25 - 6, this.boardY + prevDotRow * 28 - 6, 0);
                        }
                    }
                }

                for (int t = 0; t < SaveData.themeCount; t++) {
                    if (this.themeActive[t]) {
                        this.spriteSheet.drawSprite(g, pathDotFrames[t], this.boardX + col * 25 - 6, this.boardY + row * 28 - 6, 0);
                        this.hintCol = col;
                        this.hintRow = row;
                    }
                }
            }

            // Sprite 31 shows while hintBlink is clear and sprite 32 once run() sets it in the
            // second half of a step; drawing 32 clears the flag, so run() sets it again each tick.
            if (!this.hintBlink) {
                this.spriteSheet.drawSprite(g, 31, this.boardX + this.hintCol * 25 - 4, this.boardY + this.hintRow * 28 - 2, 0);
                return;
            }

            this.spriteSheet.drawSprite(g, 32, this.boardX + this.hintCol * 25 - 4, this.boardY + this.hintRow * 28 - 2, 0);
            this.hintBlink = false;
        }
    }

    public final void hideNotify() {
        // When the app is hidden during play or a hint, the elapsed stopwatch time is moved into
        // totalPaused and the stopwatch is restarted. The pause menu is then shown, so time spent
        // hidden is not counted. The flash of a wrong line and the pause after a solve run on.
        if (this.state == 6 && !this.wrongLineFlashing && !this.pendingSolve || this.state == 12) {
            this.timer.tick();
            this.totalPaused = this.timer.seconds + this.timer.minutes * 60 + this.totalPaused;
            this.timer = new Stopwatch();
            if (this.classicMode) {
                this.menuLevel = 2;
            }

            if (this.timeChallengeMode) {
                this.menuLevel = 3;
            }

            this.state = 2;
        }
    }

    /**
     * Called when the canvas is shown again; the next drawTimer copies totalPaused into pausedTime
     * so the clock includes time banked at the hide.
     */
    public final void showNotify() {
        this.timeSyncNeeded = true;
    }

    /**
     * Game loop: each pass advances the timed states, sleeps 60 ms and asks for a repaint, so the
     * tick counts below are roughly multiples of 60 ms. It never returns; leaving the game goes
     * through state 4 in paint.
     */
    public final void run() {
        int logoTicks = 0;
        int splashTicks = 0;
        int hintTicks = 0;
        int solveTicks = 0;
        while (true) {
            if (this.state == 0) {
                ++logoTicks;
            }

            // The logo stays for 51 ticks, about 3 seconds, then the splash shows for the same
            // time.
            if (logoTicks > 50) {
                logoTicks = 0;
                this.state = 1;
            }

            if (this.state == 1) {
                ++splashTicks;
            }

            // The splash leads to the theme choice until a theme has been saved, else to the menu.
            if (splashTicks > 50) {
                splashTicks = 0;
                this.state = 2;
                if (this.themeSavedFlag == 0) {
                    this.state = 9;
                }
            }

            if (this.state == 12) {
                ++hintTicks;
            }

            // hintTicks rises only on the hint screen; ticks 8 to 15 set hintBlink and tick 16
            // reveals the next dot, about one dot a second.
            if (hintTicks > 7) {
                this.hintBlink = true;
            }

            if (hintTicks > 15) {
                hintTicks = 0;
                ++this.hintStep;
                if (this.hintOverflow) {
                    this.hintOverflow = false;
                    this.hintStep = 1;
                    this.state = 6;
                }
            }

            // A solve keeps the finished board for 8 ticks, about half a second, before the solved
            // screen.
            if (this.pendingSolve) {
                ++solveTicks;
            }

            if (solveTicks > 7) {
                solveTicks = 0;
                this.state = 8;
                this.pendingSolve = false;
            }

            if (this.wrongLineFlashing) {
                ++this.flashFrame;
            }

            // The wrong line flashes for 11 ticks, about two thirds of a second, before game over.
            if (this.flashFrame > 10) {
                this.flashFrame = 0;
                this.state = 7;
                this.wrongLineFlashing = false;
            }

            try {
                // An interrupted sleep is ignored and the loop carries on.
                Thread.sleep(60L);
            } catch (Exception e) {
            }

            this.repaint();
        }
    }
}
