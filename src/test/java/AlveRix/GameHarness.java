package AlveRix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.BeforeAll;
import org.microemu.app.Headless;

/**
 * Starts MicroEmulator in this JVM, with an in-memory record store, and drives the game's canvas as
 * AlveRix_2 creates and shows it: frames are painted into a 96x65 image, keys go to keyPressed and
 * keyReleased.
 */
abstract class GameHarness {
    /** Only gives MicroEmulator a MIDlet context; the game's canvas is made by each test. */
    public static class Idle extends MIDlet {
        protected void startApp() {
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    private static boolean emulatorStarted;

    MotoGP2Canvas canvas;
    Image screen;
    Graphics graphics;

    @BeforeAll
    static synchronized void startEmulator() {
        if (!emulatorStarted) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "96", "65",
                    "--appclassloader", "system", Idle.class.getName()});
            emulatorStarted = true;
        }
    }

    /** Deletes the game's record stores, so that a test starts like a first start. */
    static void clearRecords() {
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            try {
                RecordStore.deleteRecordStore(names[i]);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Creates and shows the canvas as AlveRix_2.startApp does; it opens on the language screen. */
    MotoGP2Canvas start() {
        canvas = new MotoGP2Canvas();
        canvas.showNotify();
        screen = Image.createImage(96, 65);
        graphics = screen.getGraphics();
        frames(1);
        return canvas;
    }

    /** A first start: no records, no key held. */
    MotoGP2Canvas fresh() {
        clearRecords();
        MotoGP2Canvas.keyState = 0;
        MotoGP2Canvas.frameCount = 0;
        return start();
    }

    /** English, through loading, and a key on the splash: the main menu. */
    void toMainMenu() {
        fresh();
        hold(-5);
        frames(10);
        hold(-5);
        assertEquals(5, MotoGP2Canvas.screenId);
    }

    /** Season, Start season, level, all 18 points on handling: the championship of round 1. */
    void toChampionship() {
        toMainMenu();
        hold(-2);
        hold(-5);
        hold(-5);
        hold(-5);
        for (int i = 0; i < 18; i++) {
            hold(-4);
        }
        hold(-6);
        assertEquals(16, MotoGP2Canvas.screenId);
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            canvas.paint(graphics);
        }
    }

    /** One press and release of a key, with a frame painted after each, as a player's tap gives. */
    void press(int keyCode) {
        canvas.keyPressed(keyCode);
        frames(1);
        canvas.keyReleased(keyCode);
        frames(1);
    }

    /** A press held over two frames, as a finger gives at 15 frames a second: a settled menu takes a key on the second. */
    void hold(int keyCode) {
        canvas.keyPressed(keyCode);
        frames(2);
        canvas.keyReleased(keyCode);
        frames(1);
    }

    int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
