// Stand-in for the Nokia UI API (not served by any registry): DirectGraphics drawn with MIDP Graphics.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {
    /** Fills polygons on the given Graphics as a fan of triangles in the colour's RGB. */
    public static DirectGraphics getDirectGraphics(final Graphics graphics) {
        return new DirectGraphics() {
            public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
                graphics.setColor(argbColor & 0xFFFFFF);
                for (int i = 1; i + 1 < nPoints; i++) {
                    graphics.fillTriangle(xPoints[xOffset], yPoints[yOffset],
                            xPoints[xOffset + i], yPoints[yOffset + i],
                            xPoints[xOffset + i + 1], yPoints[yOffset + i + 1]);
                }
            }
        };
    }
}
