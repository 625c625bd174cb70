// Stand-in for the Nokia UI API (not served by any registry): the one drawing call the game makes.
package com.nokia.mid.ui;

public interface DirectGraphics {
    void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);
}
