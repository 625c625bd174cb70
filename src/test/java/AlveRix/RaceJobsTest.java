package AlveRix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

class RaceJobsTest extends GameHarness {
    /** The lights hold the bike, the line counts the laps, the finish stops it and awards the places' points. */
    @Test
    void oneLapRaceIsHeldByTheLightsAndEndsWithThePlacesPoints() throws InterruptedException {
        toMainMenu();
        press(-5);
        press(-5); // Quick race, Start race: track 0, one lap
        assertEquals(3, MotoGP2Canvas.screenId);
        assertEquals(0xFF0000, pixel(77, 28)); // the red light
        int grid = canvas.carPosition[0];
        canvas.keyPressed(-1);
        for (int i = 0; i < 10 && canvas.startLights > 0; i++) {
            assertEquals(0, canvas.carSpeed[0]);
            frames(1);
        }
        assertEquals(0, canvas.startLights);
        assertEquals(grid, canvas.carPosition[0]);
        Thread.sleep(5); // frames take time on a phone
        frames(2);
        assertTrue(canvas.carSpeed[0] > 0);
        drive(() -> canvas.carLaps[0] > 0);
        assertEquals(0, canvas.finishHoldUntil); // the start line only starts the clock
        assertEquals(canvas.raceTime, canvas.lastLapTime);
        drive(this::finished); // the throttle stays held: the finish brakes the bike to a stop
        assertEquals(2, canvas.carLaps[0]);
        assertEquals(Table.racePoints[canvas.playerSlot - 1], canvas.points[0]);
        int[] points = canvas.points.clone();
        int[] each = Table.racePoints.clone();
        Arrays.sort(points);
        Arrays.sort(each);
        assertArrayEquals(each, points); // every place's points once
        frames(1);
        assertEquals(0x800000, pixel(9, 21)); // the result table's first place
        press(-7);
        assertEquals(5, MotoGP2Canvas.screenId);
    }

    /**
     * -7 pauses; Quit asks, No keeps the menu, Continue resumes, hiding pauses, Quit with Yes leaves; a resumed
     * MIDlet keeps its canvas and its one game loop.
     */
    @Test
    void pauseMenuAsksBeforeQuittingAndHidingPausesTheRace() throws InterruptedException {
        toMainMenu();
        press(-5);
        press(-5);
        drive(() -> canvas.carSpeed[0] > 200);
        press(-7);
        assertEquals(1, canvas.paused);
        frames(9); // the panel slides in
        int position = canvas.carPosition[0];
        press(-2);
        press(-2);
        press(-5); // Quit
        assertEquals(1, canvas.confirmAction);
        press(-2);
        press(-5); // No
        assertEquals(0, canvas.confirmAction);
        assertEquals(3, MotoGP2Canvas.screenId);
        assertEquals(position, canvas.carPosition[0]);
        press(-1);
        press(-1);
        press(-5); // Continue
        assertEquals(0, canvas.paused);
        frames(5);
        assertTrue(canvas.carPosition[0] > position);
        canvas.hideNotify();
        assertEquals(1, canvas.paused);
        frames(9);
        press(-2);
        press(-2);
        press(-5);
        press(-1);
        press(-5); // Quit, Yes
        assertEquals(6, MotoGP2Canvas.screenId);
        AlveRix_2 midlet = new AlveRix_2();
        midlet.startApp();
        MotoGP2Canvas shown = midlet.canvas;
        Thread loop = midlet.gameThread;
        midlet.pauseApp();
        midlet.startApp();
        Thread resumed = midlet.gameThread;
        while (loop.isAlive() || resumed.isAlive()) {
            AlveRix_2.running = false;
            loop.join(20);
            resumed.join(20);
        }
        assertSame(shown, midlet.canvas);
        assertSame(loop, resumed);
    }

    /**
     * Only the round's track opens; the race gives points, then the standings, skill points for the podium and
     * the next round.
     */
    @Test
    void seasonRoundOpensOnlyItsTrackAndAdvancesAfterTheRace() {
        toMainMenu();
        press(-2);
        press(-5); // Season, no save: the profile
        press(-5);
        press(-5); // profile, level: the skill points
        press(-2);
        press(-2);
        for (int i = 0; i < 18; i++) {
            press(-4); // all on top speed
        }
        press(-6);
        assertEquals(16, MotoGP2Canvas.screenId);
        hold(-2);
        press(-5);
        assertEquals(1, canvas.selectedTrack);
        assertEquals(16, MotoGP2Canvas.screenId); // round 1 is not raced on Kestow Park
        hold(-1);
        press(-5);
        assertEquals(17, MotoGP2Canvas.screenId);
        hold(-2);
        hold(-2);
        press(-5); // Race
        assertEquals(3, MotoGP2Canvas.screenId);
        drive(this::finished);
        int place = canvas.playerSlot;
        assertTrue(place <= 3, "podium expected, place " + place);
        assertEquals(Table.racePoints[place - 1], canvas.points[0]);
        frames(1);
        press(-7);
        assertEquals(1, canvas.standingsShown); // the standings
        assertEquals(place, canvas.seasonPosition);
        press(-7);
        assertEquals(15, MotoGP2Canvas.screenId);
        assertEquals(4 - place, canvas.skillPointsLeft);
        assertEquals(2, canvas.round);
        for (int i = 4 - place; i > 0; i--) {
            press(-4);
        }
        press(-6);
        assertEquals(16, MotoGP2Canvas.screenId);
        press(-5); // round 2: Kestow Park
        assertEquals(17, MotoGP2Canvas.screenId);
    }

    /** The ninth round's standings end the season: the main menu, a season started over, a quick race on track 0. */
    @Test
    void theNinthRoundEndsTheSeason() {
        toChampionship();
        canvas.selectedTrack = 8;
        canvas.round = 9; // as eight rounds leave them
        press(-5);
        hold(-2);
        hold(-2);
        press(-5); // Race
        drive(this::finished);
        frames(1);
        press(-7); // the final standings
        press(-7);
        assertEquals(5, MotoGP2Canvas.screenId);
        assertEquals(0, canvas.selectedTrack);
        assertEquals(1, canvas.round);
        hold(-1);
        press(-5);
        press(-5); // Quick race, Start race
        assertEquals(3, MotoGP2Canvas.screenId);
        assertSame(Table.trackSegments[0], canvas.trackSegments);
    }

    /** frameTick paces the loop to about 15 frames a second. */
    @Test
    void aFrameLastsAboutOneFifteenthOfASecond() {
        start();
        long begin = System.nanoTime();
        for (int i = 0; i < 5; i++) {
            canvas.frameTick();
        }
        assertTrue((System.nanoTime() - begin) / 5 >= 60000000L);
    }

    /** Every track's rows and timeline carry a race to its finish, with bends on each and a hill on some. */
    @Test
    void everyTrackIsRacedToTheFinish() {
        toMainMenu();
        boolean[] hill = new boolean[1];
        for (int track = 0; track < 9; track++) {
            boolean[] bend = new boolean[1];
            canvas.selectedTrack = track;
            canvas.playerSlot = 8;
            canvas.startRace(graphics);
            drive(() -> {
                bend[0] |= canvas.bendStrength != 0;
                hill[0] |= canvas.hillDivisor > 0;
                return finished();
            });
            assertEquals(2, canvas.carLaps[0], "track " + track);
            assertTrue(bend[0], "track " + track);
        }
        assertTrue(hill[0]);
    }

    /** A restart in a hill starts the race afresh: lights, no hill, and the track's first bend at its step. */
    @Test
    void restartInAHillStartsTheRaceAfresh() {
        toMainMenu();
        press(-5);
        canvas.selectedTrack = 2; // the track list's choice: Valdoria has a hill
        press(-5);
        drive(() -> canvas.hillDivisor > 0);
        press(-7);
        frames(9);
        press(-2);
        press(-5); // Restart
        press(-1);
        press(-5); // Yes
        assertEquals(3, MotoGP2Canvas.screenId);
        assertEquals(0, canvas.carLaps[0]);
        assertTrue(canvas.startLights > 0);
        drive(() -> canvas.hillDivisor > 0 || canvas.segmentCounts[0] > 16);
        assertEquals(0, canvas.hillDivisor);
        assertEquals(Table.trackEvents[2][1], canvas.bendStrength);
        assertEquals(-Table.trackEvents[2][1], canvas.bendWarning); // and its sign
    }

    /** An object hit at speed crashes the bike: it stops, is put back on the road, and the throttle moves it again. */
    @Test
    void aCrashEndsAndTheThrottleMovesTheBikeAgain() {
        toMainMenu();
        press(-5);
        press(-5);
        canvas.keyPressed(-1); // throttle only: the bike runs wide into the roadside
        for (int i = 0; i < 3000 && canvas.crashed == 0; i++) {
            frames(1);
        }
        assertTrue(canvas.crashed > 0);
        for (int i = 0; i < 30 && canvas.crashed > 0; i++) {
            int speed = canvas.carSpeed[0];
            frames(1);
            assertTrue(canvas.carSpeed[0] <= speed || canvas.crashed == 0); // the throttle is dead while it lasts
        }
        assertEquals(0, canvas.crashed);
        assertTrue(Math.abs(canvas.carX[0]) < 320); // back on the road
        frames(2);
        assertTrue(canvas.carSpeed[0] > 30);
        canvas.keyReleased(-1);
    }

    private boolean finished() {
        return canvas.finishHoldUntil > 0 && canvas.carSpeed[0] == 0;
    }

    /** Holds the throttle and steers against the bend toward the road's middle until stop holds. */
    private void drive(BooleanSupplier stop) {
        int steer = 0;
        canvas.keyPressed(-1);
        for (int i = 0; i < 6000 && !stop.getAsBoolean(); i++) {
            int x = canvas.carX[0] + 4 * canvas.bendStrength;
            int key = x > 20 ? -3 : x < -20 ? -4 : 0;
            if (key != steer) {
                if (steer != 0) {
                    canvas.keyReleased(steer);
                }
                if (key != 0) {
                    canvas.keyPressed(key);
                }
                steer = key;
            }
            frames(1);
        }
        if (steer != 0) {
            canvas.keyReleased(steer);
        }
        canvas.keyReleased(-1);
        assertTrue(stop.getAsBoolean(), "not reached in 6000 frames");
    }
}
