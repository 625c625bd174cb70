package AlveRix;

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

    int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
