/*
 * Drives the menus through the real canvas and checks the results in the canvas's fields, in the
 * static screenId and in the painted screen. Each test starts with fresh or toMainMenu, which
 * clear the record stores, so settings and saves from other tests do not carry over. Every key
 * goes through hold, whose two held frames let a settled menu take it. A second start() builds a
 * new canvas over the same record stores, which is how the tests see stored settings read back.
 * shows finds text on screen by drawing it again and matching pixels.
 */
package AlveRix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.Test;

/** The menus, driven by keys through the real canvas. */
class MenuJobsTest extends GameHarness {
    /**
     * Key codes as the tests pass them to keyPressed and keyReleased: the four directions, select,
     * and the left and right soft keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_L = -6, SOFT_R = -7;

    /** Up/down pick a language, select loads its words and stores it; the next start reads it back; -7 quits. */
    @Test
    void chosenLanguageLoadsItsWordsAndIsReadBack() {
        fresh();
        // With no records, the game opens on the language screen, 24.
        assertEquals(24, MotoGP2Canvas.screenId);
        // From English at 0, the first up stays at the top, two downs give 2 and one up gives 1,
        // French; a list that wrapped would end back on English.
        keys(UP, 1);
        keys(DOWN, 2);
        keys(UP, 1);
        hold(FIRE);
        assertEquals(1, canvas.language);
        assertEquals(0, MotoGP2Canvas.screenId);
        // The soft key's label comes from the words loaded for the chosen language, so it shows
        // whether French was loaded.
        assertEquals("Quitter", canvas.strings[MotoGP2Canvas.TXT_MENU_SOFTKEY]);
        // A new canvas over the kept records must find the stored language without being asked
        // again.
        start();
        assertEquals(1, canvas.language);
        hold(SOFT_R);
        assertFalse(AlveRix_2.running);
    }

    /** The bar grows while every image the race draws loads, then the splash, which times out to the menu. */
    @Test
    void loadingFillsEveryImageThenTheSplashEndsInTheMenu() {
        fresh();
        hold(FIRE);
        frames(3);
        // The bar's right edge lies between columns 45 and 46; pixel drops the alpha byte, so
        // plain RGB values are compared.
        assertEquals(0xff0000, pixel(45, 24), "bar 12 px wide after the fifth step");
        assertEquals(0xffffff, pixel(46, 24));
        frames(6);
        assertEquals(1, MotoGP2Canvas.screenId);
        // Every image the race draws must be loaded before the splash appears.
        Image[] images = {canvas.titleImage, canvas.backdropImages[0], canvas.bikeImages[0], canvas.edgeImages[0],
            canvas.edgeImages[1], canvas.edgeImages[2], canvas.edgeImages[3], canvas.edgeImages[4], canvas.edgeImages[5],
            canvas.bendImages[0], canvas.bendImages[1], canvas.bendImages[2], canvas.bendImages[3], canvas.opponentImages[0],
            canvas.lapImage, canvas.rainImage, canvas.dialImage, canvas.arrowImages[0], canvas.headerImage,
            canvas.digitImage};
        for (int i = 0; i < images.length; i++) {
            assertNotNull(images[i], "image " + i);
        }
        frames(1);
        // One more frame does not end the splash, because its time has not yet run out.
        assertEquals(1, MotoGP2Canvas.screenId);
        // Moving frameBegin past splashEndTime makes the next frame treat the splash time as over,
        // without waiting.
        canvas.frameBegin = canvas.splashEndTime + 1;
        frames(1);
        assertEquals(5, MotoGP2Canvas.screenId);
    }

    /** -7 asks to quit; "No" returns to the menu, "Yes" ends the MIDlet. */
    @Test
    void quitPromptNoReturnsYesEnds() {
        toMainMenu();
        hold(SOFT_R);
        assertTrue(shows(canvas.strings[MotoGP2Canvas.TXT_QUIT_LINE1], -1));
        // The prompt puts Yes above No: down then select answers No; later, up then select answers
        // Yes.
        hold(DOWN);
        hold(FIRE);
        assertEquals(5, MotoGP2Canvas.screenId);
        assertFalse(shows(canvas.strings[MotoGP2Canvas.TXT_QUIT_LINE1], -1));
        assertTrue(AlveRix_2.running);
        hold(SOFT_R);
        hold(UP);
        hold(FIRE);
        assertFalse(AlveRix_2.running);
    }

    /** Help scrolls with up/down between its limits; -7 goes back. */
    @Test
    void helpScrollsBetweenItsLimits() {
        toMainMenu();
        canvas.scrollOffset = -48; // as a scrolled race result leaves it
        // Help is the fourth entry, three downs below the top.
        keys(DOWN, 3);
        hold(FIRE);
        assertEquals(2, MotoGP2Canvas.screenId);
        // The -48 left over must not remain: one up reads 0, the top limit.
        keys(UP, 1);
        assertEquals(0, canvas.scrollOffset);
        assertTrue(shows(canvas.strings[MotoGP2Canvas.TXT_HELP_LINES], -1), "the first help line");
        // Sixty downs go past the bottom; the offset stops at -34 and further presses change
        // nothing.
        keys(DOWN, 60);
        assertEquals(-34, canvas.scrollOffset, "English help's lower limit");
        // One up moves the text by one unit, from -34 to -33.
        keys(UP, 1);
        assertEquals(-33, canvas.scrollOffset);
        hold(SOFT_R);
        assertEquals(5, MotoGP2Canvas.screenId);
    }

    /** Laps 1-4 set the race length; Sound toggles and is stored; credits scroll, -6 flips the page, -7 back. */
    @Test
    void optionsSetLapsStoreSoundAndShowCredits() {
        toMainMenu();
        keys(DOWN, 2);
        hold(FIRE);
        assertEquals(21, MotoGP2Canvas.screenId);
        hold(FIRE);
        assertEquals(23, MotoGP2Canvas.screenId);
        // From the default of one lap, downs give 2, 3, 4 and then stop at 4; one up gives 3.
        keys(DOWN, 4);
        assertEquals(4, canvas.lapCount);
        keys(UP, 1);
        assertEquals(3, canvas.lapCount);
        hold(SOFT_R);
        // Sound is the entry below Laps; select turns it off, and the off value goes into the
        // records.
        keys(DOWN, 1);
        hold(FIRE);
        assertEquals(0, canvas.soundEnabled);
        keys(DOWN, 1);
        hold(FIRE);
        assertEquals(22, MotoGP2Canvas.screenId);
        int top = canvas.creditScroll;
        // The credits scroll by themselves, so creditScroll falls as frames are painted.
        frames(5);
        assertTrue(canvas.creditScroll < top);
        hold(SOFT_L);
        assertEquals(1, canvas.creditsPage);
        assertTrue(canvas.creditScroll < -500, "second page");
        hold(SOFT_R);
        assertEquals(21, MotoGP2Canvas.screenId);
        hold(SOFT_R);
        assertEquals(5, MotoGP2Canvas.screenId);
        start();
        assertEquals(0, canvas.soundEnabled, "sound setting read back on the next start");
    }

    /** Track and weather, rider, level, then start race reaches the race on that track. */
    @Test
    void quickRaceSetupStartsTheChosenRace() {
        toMainMenu();
        hold(FIRE);
        assertEquals(6, MotoGP2Canvas.screenId);
        keys(DOWN, 1);
        hold(FIRE);
        assertEquals(7, MotoGP2Canvas.screenId);
        keys(DOWN, 1);
        // Weather stops at 2 whatever the extra presses; one left brings it to 1, the value the
        // race keeps.
        keys(RIGHT, 3);
        assertEquals(2, canvas.weather);
        keys(LEFT, 1);
        hold(SOFT_L);
        assertEquals(6, MotoGP2Canvas.screenId);
        keys(DOWN, 1);
        hold(FIRE);
        assertEquals(8, MotoGP2Canvas.screenId);
        // The rider wraps from 0 to 7; two rights then give 0 and 1.
        keys(LEFT, 1);
        assertEquals(7, canvas.rider, "eight riders, wrapping");
        keys(RIGHT, 2);
        hold(SOFT_R);
        keys(DOWN, 1);
        hold(FIRE);
        assertEquals(14, MotoGP2Canvas.screenId);
        keys(DOWN, 1);
        hold(FIRE);
        assertEquals(6, MotoGP2Canvas.screenId);
        // The cursor stays on the last entry used, level at 3, so three ups reach Start race at
        // the top.
        keys(UP, 3);
        hold(FIRE);
        assertEquals(3, MotoGP2Canvas.screenId);
        // The race uses Table's own array for track 1, not a copy.
        assertSame(Table.trackSegments[1], canvas.trackSegments);
        assertEquals(1, canvas.weather);
        assertEquals(1, canvas.rider);
        assertEquals(1, canvas.level);
    }

    /** Name on the keyboard, team, bike, level, 18 skill points shared out, then the championship. */
    @Test
    void seasonSetupTakesProfileAndSkillsToTheChampionship() {
        toMainMenu();
        keys(DOWN, 1);
        hold(FIRE);
        assertEquals(9, MotoGP2Canvas.screenId);
        keys(DOWN, 1);
        hold(FIRE);
        assertEquals(10, MotoGP2Canvas.screenId);
        keys(SOFT_L, 6); // backspace to the start
        keys(UP, 1); // V
        // SOFT_L presses the key under the cursor: six Vs fill the name and the seventh is
        // refused.
        keys(SOFT_L, 7); // six letters at most
        assertEquals("VVVVVV", String.valueOf(canvas.playerNameChars));
        keys(DOWN, 1); // space
        keys(RIGHT, 1); // backspace
        // Two deletes leave VVVV; the space key then adds a blank and U completes VVVV U.
        keys(SOFT_L, 2);
        keys(LEFT, 1);
        keys(SOFT_L, 1);
        keys(UP, 1); // U
        keys(SOFT_L, 1);
        assertEquals("VVVV U", String.valueOf(canvas.playerNameChars));
        // A letter A drawn at x = 3 on some row shows that the keyboard is still painted after the
        // edits.
        assertTrue(shows("A", 3), "keyboard still drawn");
        hold(SOFT_R);
        keys(DOWN, 2);
        hold(FIRE);
        assertEquals(12, MotoGP2Canvas.screenId);
        keys(LEFT, 1);
        assertEquals(5, canvas.team, "six teams, wrapping");
        hold(SOFT_R);
        keys(DOWN, 1);
        hold(FIRE);
        assertEquals(13, MotoGP2Canvas.screenId);
        keys(LEFT, 1);
        assertEquals(7, canvas.bike, "eight bikes, wrapping");
        hold(SOFT_R);
        keys(UP, 4);
        hold(FIRE);
        assertEquals(14, MotoGP2Canvas.screenId);
        keys(DOWN, 1);
        hold(FIRE);
        assertEquals(15, MotoGP2Canvas.screenId);
        hold(SOFT_L);
        // The soft key does not leave the screen while points remain.
        assertEquals(15, MotoGP2Canvas.screenId, "points left to share");
        // Eighteen rights fill the first skill, the nineteenth finds no point left, one left
        // returns a point, and of the two rights on the second skill only the first is taken: 17,
        // 1, 0, 0.
        keys(RIGHT, 19);
        keys(LEFT, 1);
        keys(DOWN, 1);
        keys(RIGHT, 2);
        assertArrayEquals(new int[] {17, 1, 0, 0}, canvas.riderStats);
        assertEquals(0, canvas.skillPointsLeft);
        hold(SOFT_L);
        assertEquals(16, MotoGP2Canvas.screenId);
        assertEquals(1, canvas.level);
    }

    /** Leaving the championship saves; Season then asks to load, and loading restores the season. */
    @Test
    void savedSeasonIsOfferedAndRestored() {
        toChampionship();
        canvas.round = 3;
        canvas.points[0] = 42;
        canvas.points[1] = 40000; // a middle byte of 0x9C
        canvas.points[7] = 300;
        canvas.playerNameChars = "RIDERS".toCharArray();
        canvas.team = 4;
        hold(SOFT_R);
        assertTrue(shows(canvas.strings[MotoGP2Canvas.TXT_SAVE_PROMPT], -1));
        hold(FIRE);
        assertEquals(5, MotoGP2Canvas.screenId);
        // Saving takes the player back to the main menu and sets the round back to 1.
        assertEquals(1, canvas.round);
        hold(FIRE);
        assertTrue(shows(canvas.strings[MotoGP2Canvas.TXT_LOAD_PROMPT], -1));
        hold(FIRE);
        assertEquals(16, MotoGP2Canvas.screenId);
        assertEquals(3, canvas.round);
        // Round 3 maps to track index 2, one below the round.
        assertEquals(2, canvas.selectedTrack);
        assertArrayEquals(new int[] {42, 40000, 0, 0, 0, 0, 0, 300}, canvas.points);
        // toChampionship put all 18 points on the first skill, and the load restores that.
        assertArrayEquals(new int[] {18, 0, 0, 0}, canvas.riderStats);
        assertEquals("RIDERS", String.valueOf(canvas.playerNameChars));
        assertEquals(4, canvas.team);
        hold(FIRE);
        assertEquals(17, MotoGP2Canvas.screenId, "the loaded round can be entered");
    }

    /** "No" to saving writes nothing; "No" to loading starts a fresh season and keeps the save. */
    @Test
    void promptsTakeTheirNoBranch() {
        toChampionship();
        hold(SOFT_R);
        hold(DOWN);
        // No writes nothing, so the next Season goes straight to its menu, 9.
        hold(FIRE);
        hold(FIRE);
        assertEquals(9, MotoGP2Canvas.screenId, "nothing saved, so no load prompt");
        hold(FIRE);
        hold(FIRE);
        keys(RIGHT, 18);
        hold(SOFT_L);
        canvas.round = 2;
        hold(SOFT_R);
        // This time Yes saves round 2, but No at the load prompt then starts a new season at round
        // 1 with all 18 points to share.
        hold(UP);
        hold(FIRE);
        hold(FIRE);
        hold(DOWN);
        hold(FIRE);
        assertEquals(9, MotoGP2Canvas.screenId);
        assertEquals(1, canvas.round);
        assertEquals(18, canvas.skillPointsLeft);
        hold(SOFT_R);
        hold(FIRE);
        // The load prompt still appears, so refusing to load did not delete the save.
        assertEquals(1, canvas.loadPrompt, "the save is kept");
    }

    /**
     * Each press is a full hold, so the menu takes every one.
     */
    private void keys(int code, int times) {
        for (int i = 0; i < times; i++) {
            hold(code);
        }
    }

    /** Whether s is on screen in the menus' font and text colour at x (centred if x < 0), on any row. */
    private boolean shows(String s, int x) {
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Image probe = Image.createImage(96, 65);
        Graphics g = probe.getGraphics();
        g.setFont(font);
        // The screen is read once; only the probe is redrawn at each row.
        int[] shown = new int[96 * 65];
        int[] text = new int[96 * 65];
        screen.getRGB(shown, 0, 96, 0, 0, 96, 65);
        // Rows start at -4 so text partly above the top edge can still match.
        for (int y = -4; y < 60; y++) {
            g.setColor(0);
            g.fillRect(0, 0, 96, 65);
            g.setColor(0xfffff0);
            // A negative x centres the text: a width of 40 gives x = (96 - 40) / 2 = 28.
            g.drawString(s, x < 0 ? (96 - font.stringWidth(s)) / 2 : x, y, 0);
            probe.getRGB(text, 0, 96, 0, 0, 96, 65);
            int hits = 0;
            int misses = 0;
            for (int i = 0; i < text.length; i++) {
                if ((text[i] & 0xffffff) == 0xfffff0) {
                    if ((shown[i] & 0xffffff) == 0xfffff0) {
                        hits++;
                    } else {
                        misses++;
                    }
                }
            }
            // The hits check stops text that draws no pixels at this row from matching.
            if (hits > 0 && misses == 0) {
                return true;
            }
        }
        return false;
    }
}
