package AlveRix;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// =============================================================================
// Entry point MIDlet
// Khởi tạo MotoGP2Canvas, xử lý lifecycle và vòng lặp game chính
// =============================================================================
public class AlveRix_2 extends MIDlet implements Runnable {
    MotoGP2Canvas canvas;
    Thread gameThread;
    /**
     * Static, so any class can clear it to end the game loop and close the MIDlet.
     */
    public static boolean running = false;

    // Khởi tạo canvas, hiển thị nó và khởi động luồng game
    protected final void startApp() {
        // A resume after pauseApp keeps the canvas and the game thread that already runs.
        if (this.gameThread != null) {
            return;
        }
        this.canvas = new MotoGP2Canvas();
        Display.getDisplay(this).setCurrent(this.canvas);
        this.gameThread = new Thread(this);
        // Set before the thread starts, so the loop in run does not see false and exit at once.
        running = true;
        this.gameThread.start();
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        this.canvas.releaseResources();
    }

    // Vòng lặp game chính: chạy đến khi running = false rồi thoát MIDlet
    public final void run() {
        while (running) {
            this.canvas.frameTick();
        }
        // Reached only once running has been cleared.
        destroyApp(true);
        notifyDestroyed();
    }
}
