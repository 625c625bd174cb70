/*
 * Draws one frame of a perspective road race on a MIDP Graphics, and advances the road state
 * behind it. Every method reads and writes the public fields of the MotoGP2Canvas passed in.
 * updateScene walks the track's event pairs, moves the 16 lane markers and spawns segment objects.
 * updateHorizon turns hill and bend state into per-row roadHeights, topY, horizonRow and
 * bendShift. paintRoad draws the road edges row by row, records rowOffsets and recomputes
 * rowShift, and drawSprites places each object by those per-row values, leaving rowFlags that
 * paintRoad reads and clears. paintScreen draws the HUD, the results table and the pause menu, and
 * advances the lap segment counters.
 */
package AlveRix;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Besides constant tables, this class owns only the two stripe scratch arrays, which paintRoad
 * fills and empties within one call; all other state is read from and written to the canvas
 * argument of each method.
 */
public class Ext {
    /**
     * OBJ_n holds the integer n, for n from 2 to 36; drawSprites matches carType against bare
     * literals in the same range rather than these names.
     */
    static final int OBJ_2 = 2;
    static final int OBJ_3 = 3;
    static final int OBJ_4 = 4;
    static final int OBJ_5 = 5;
    static final int OBJ_6 = 6;
    static final int OBJ_7 = 7;
    static final int OBJ_8 = 8;
    static final int OBJ_9 = 9;
    static final int OBJ_10 = 10;
    static final int OBJ_11 = 11;
    static final int OBJ_12 = 12;
    static final int OBJ_13 = 13;
    static final int OBJ_14 = 14;
    static final int OBJ_15 = 15;
    static final int OBJ_16 = 16;
    static final int OBJ_17 = 17;
    static final int OBJ_18 = 18;
    static final int OBJ_19 = 19;
    static final int OBJ_20 = 20;
    static final int OBJ_21 = 21;
    static final int OBJ_22 = 22;
    static final int OBJ_23 = 23;
    static final int OBJ_24 = 24;
    /**
     * Only OBJ_25 is public, so it is the one constant here visible outside the AlveRix package.
     */
    public static final int OBJ_25 = 25;
    static final int OBJ_26 = 26;
    static final int OBJ_27 = 27;
    static final int OBJ_28 = 28;
    static final int OBJ_29 = 29;
    static final int OBJ_30 = 30;
    static final int OBJ_31 = 31;
    static final int OBJ_32 = 32;
    static final int OBJ_33 = 33;
    static final int OBJ_34 = 34;
    static final int OBJ_35 = 35;
    static final int OBJ_36 = 36;

    /**
     * Per-row stripe scratch, indexed by distanceToRow results, so every row that table can yield
     * must be below 210. paintRoad stamps marker stripes in at its start and zeroes the same rows
     * at its end, so the array is all zero between calls; a nonzero entry marks a row where the
     * current stripe changes.
     */
    int[] leftStripes = new int[210];
    /**
     * Filled and cleared at the same rows as leftStripes, with the right-hand stripe values.
     */
    int[] rightStripes = new int[210];

    /**
     * Nine groups of eight colours, one group per selectedTrack, read at (selectedTrack << 3) + k
     * by the box objects of types 33 and 34. Type 33 uses k 0 to 3 and type 34 uses k 4 to 7, so
     * with 72 entries selectedTrack must be 0 to 8. Example: track 2, type 34, k 1 reads index 21,
     * which is 0x808080.
     */
    int[] palette = new int[] {
        0x400000, 0x800000, 0xC00000, 0x400000, 0x404040, 0x808080, 0xC0C0C0, 0x404040,
        0x400000, 0x800000, 0xC00000, 0x400000, 0x404040, 0x808080, 0xC0C0C0, 0x404040,
        0x000040, 0x000080, 0x0000C0, 0x000040, 0x404040, 0x808080, 0xC0C0C0, 0x404040,
        0x101010, 0x202020, 0x303030, 0x202020, 0x101010, 0x202020, 0x303030, 0x202020,
        0x400000, 0x800000, 0xC00000, 0x400000, 0x404000, 0x808000, 0xC0C000, 0x404000,
        0x004040, 0x008080, 0x00C0C0, 0x004040, 0x404040, 0x808080, 0xC0C0C0, 0x404040,
        0x400000, 0x800000, 0xC00000, 0x400000, 0x404040, 0x808080, 0xC0C0C0, 0x404040,
        0x004000, 0x008000, 0x00C000, 0x004000, 0x404000, 0x808000, 0xC0C000, 0x404000,
        0x004000, 0x008000, 0x00C000, 0x004000, 0x404040, 0x808080, 0xC0C0C0, 0x404040
    };

    int[] lanes = new int[] { 4, 4, 3, 3, 0, 1, 1, 2, 2 };
    /**
     * These three nine-entry tables are indexed by the bike frame (steering + 16) >> 2. For frame
     * f the clip window starts at xOffsets[f] - riderLean and is clipWidths[f] wide, and the sheet
     * is drawn imageOffsets[f] further left, so sheet columns imageOffsets[f] to imageOffsets[f] +
     * clipWidths[f] - 1 show. Frame 4 shows columns 0 to 18 and frame 0 columns 89 to 116; the
     * crash pieces start at column 117, just after them.
     */
    int[] xOffsets = new int[] { 30, 30, 36, 36, 44, 48, 48, 50, 50 };
    int[] clipWidths = new int[] { 28, 28, 20, 20, 19, 21, 21, 28, 28 };
    int[] imageOffsets = new int[] { 89, 89, 68, 68, 0, 19, 19, 40, 40 };

    /**
     * Draws every visible object in carOrder order; carType selects the routine and -1 marks an
     * empty slot. Some cases also write state: the player case eases the lean and runs the crash,
     * 33/34 rewrite carLane, and 10/11/23 set rowFlags for paintRoad.
     */
    public final void drawSprites(MotoGP2Canvas canvas, Graphics graphics, int offsetX, int offsetY) {
        // Objects are drawn in carOrder order, so a later slot paints over an earlier one; each
        // carOrder entry indexes the per-object arrays carType, carDistance, carLane and carX.
        for (int slot = 0; slot < canvas.carCount; slot++) {
            int obj = canvas.carOrder[slot];
            if (canvas.carType[obj] != -1) {
                int distance = canvas.carDistance[obj];
                int row = -1;
                // Objects 1 to 7 are drawn only at distances 46 to 299, other objects from 40 to
                // 299, while object 0 is looked up at any distance, so 469 - carDistance[0] must
                // stay inside distanceToRow. Distance 299 reads entry 170 and distance 46 entry
                // 423. A table value of -1 also leaves the object undrawn.
                if (obj < 8 && obj != 0) {
                    if (distance >= 46 && distance < 300) {
                        row = canvas.distanceToRow[469 - distance];
                    }
                } else if (distance >= 40 && distance < 300 || obj == 0) {
                    row = canvas.distanceToRow[469 - distance];
                }
                if (row != -1) {
                    // rowOffsets holds the road's vertical offset at this row, written by
                    // paintRoad for each row it walks; rows it did not reach keep older values.
                    int rowOffset = canvas.rowOffsets[row];
                    switch (canvas.carType[obj]) {
                        case 0: {
                            // Higher speed lifts the bike: carSpeed[0] >> 7 takes one pixel per
                            // 128 of speed, so speed 384 draws it 3 pixels higher than at rest.
                            int baseY = canvas.horizonY + 4 - (canvas.carSpeed[0] >> 7) - 38;
                            // riderLean moves one pixel per frame toward steering and shifts the
                            // drawn bike sideways.
                            if (canvas.riderLean > canvas.steering) {
                                canvas.riderLean--;
                            } else if (canvas.riderLean < canvas.steering) {
                                canvas.riderLean++;
                            }
                            // A quarter of the road height at row 60 bobs the bike with the
                            // terrain; a height of -100 there moves it up 25 pixels.
                            int bump = canvas.roadHeights[60] >> 2;
                            // Precedence makes this (steering + 16) >> 2. The nine-entry frame
                            // tables need steering within -16..19; a lean of 0 gives the middle
                            // frame, 4.
                            int frame = canvas.steering + 16 >> 2;
                            // While crashed runs, the bike is drawn as two pieces taken from
                            // sheet x 117. They move toward the side opposite the sign of
                            // carX[0]. The upper piece rises by crashCount and moves half
                            // as far sideways. crashCount only follows crashed while the bike
                            // still moves, so the pieces freeze once it stops.
                            if (canvas.crashed > 0) {
                                if (canvas.carSpeed[0] > 0) {
                                    canvas.crashCount = canvas.crashed;
                                }
                                // The lower piece is a 43 by 21 window onto sheet columns 117 to
                                // 159, rows 0 to 20. The upper is 25 by 12 and shows sheet rows 28
                                // to 39, because its image is drawn 28 pixels above its clip. With
                                // carX[0] positive and crashCount 10, the lower piece sits at x 40
                                // and the upper at x 15.
                                if (canvas.carX[0] > 0) {
                                    graphics.setClip(50 - canvas.crashCount, baseY + 72 + bump + canvas.bikeBump - 21, 43, 21);
                                    graphics.drawImage(canvas.bikeImages[0], 50 - canvas.crashCount - 117, baseY + 72 + bump + canvas.bikeBump - 21, 0);
                                    graphics.setClip(20 - (canvas.crashCount >> 1), baseY - canvas.crashCount + 62 + bump + canvas.bikeBump - 12, 25, 12);
                                    graphics.drawImage(canvas.bikeImages[0], 20 - (canvas.crashCount >> 1) - 117, baseY - canvas.crashCount + 62 + bump + canvas.bikeBump - 12 - 28, 0);
                                } else {
                                    graphics.setClip(50 + canvas.crashCount, baseY + 72 + bump + canvas.bikeBump - 21, 43, 21);
                                    graphics.drawImage(canvas.bikeImages[0], 50 + canvas.crashCount - 117, baseY + 72 + bump + canvas.bikeBump - 21, 0);
                                    graphics.setClip(70 + (canvas.crashCount >> 1), baseY - canvas.crashCount + 62 + bump + canvas.bikeBump - 12, 25, 12);
                                    graphics.drawImage(canvas.bikeImages[0], 70 + (canvas.crashCount >> 1) - 117, baseY - canvas.crashCount + 62 + bump + canvas.bikeBump - 12 - 28, 0);
                                }
                                // Every branch that narrows the clip restores this play-area clip,
                                // from clipTop to the bottom, before the next object is drawn.
                                graphics.setClip(0, canvas.clipTop, MotoGP2Canvas.screenWidth, canvas.screenHeight - canvas.clipTop);
                                if (canvas.carSpeed[0] > 0) {
                                    // Speed falls by 10 per frame and is floored at 0. After 30
                                    // frames the crash ends at a standstill, with carX[0]
                                    // pulled back into -200..200.
                                    canvas.carSpeed[0] -= 10;
                                }
                                // This clamp catches speeds below 10, which the subtraction above
                                // takes negative.
                                if (canvas.carSpeed[0] < 0) {
                                    canvas.carSpeed[0] = 0;
                                }
                                canvas.crashed++;
                                if (canvas.crashed == 30) {
                                    canvas.crashed = 0;
                                    canvas.carSpeed[0] = 0;
                                    if (canvas.carX[0] < -200) {
                                        canvas.carX[0] = -200;
                                    }
                                    if (canvas.carX[0] > 200) {
                                        canvas.carX[0] = 200;
                                    }
                                }
                                // Leaving the case here skips the normal bike drawing and the
                                // distanceTravelled update, so no distance is added while crashed
                                // is nonzero.
                                break;
                            }
                            // The 40-pixel-tall window ends on the same line as the lower crash
                            // piece, baseY + 72 + bump + bikeBump, and moves left as riderLean
                            // grows.
                            graphics.setClip(xOffsets[frame] - canvas.riderLean, baseY + 72 + bump + canvas.bikeBump - 40, clipWidths[frame], 40);
                            graphics.drawImage(canvas.bikeImages[0], xOffsets[frame] - canvas.riderLean - imageOffsets[frame], baseY + 72 + bump + canvas.bikeBump - 40, 0);
                            graphics.setClip(0, canvas.clipTop, MotoGP2Canvas.screenWidth, canvas.screenHeight - canvas.clipTop);
                            // distanceTravelled[0] grows by the current speed once per normal
                            // frame, in the same units as carSpeed.
                            canvas.distanceTravelled[0] += canvas.carSpeed[0];
                            break;
                        }
                        case 1: {
                            // Every colour here uses 0xFE rather than 0xFF in its lit channels, so
                            // the ">> 1" darker shade used below halves each channel without a low
                            // bit spilling into the next one; for example 0xFEFE00 becomes
                            // 0x7F7F00. The table is indexed by obj itself, so this case needs obj
                            // below 8.
                            int[] riderColors = { 0, 65024, 16646144, 254, 16711168, 65278, 16646398, 16711422 };
                            // The opponent sprite is 20 by 43 and is drawn as four quadrants
                            // around (drawX, drawY), each clipped to 10 by 21; shiftX and
                            // imageIndex stay 0 here.
                            int spriteWidth = 20;
                            int spriteHeight = 43;
                            int imageIndex = 0;
                            int halfWidth = spriteWidth >> 1;
                            int anchorX = halfWidth;
                            int halfHeight = spriteHeight >> 1;
                            int shiftX = 0;
                            // size comes from the road width at this row between edges 6 and 7. A
                            // width of 110 gives (110 + 50) / 16 = 10, and any width from 270 up
                            // is capped at 20. Division truncates toward zero, so only a width of
                            // -66 or less gives a negative size, which skips the object.
                            int size = (canvas.roadEdges[7][row] - canvas.roadEdges[6][row] + 50) / 16;
                            if (size > 20) {
                                size = 20;
                            } else if (size < 0) {
                                break;
                            }
                            // Every quadrant gets the same pull toward the centre: size 10 moves
                            // each half 2 pixels sideways and 10 vertically, while size 20 leaves
                            // the sprite whole. The values go into shared canvas arrays that this
                            // case rewrites before each use.
                            for (int quad = 0; quad < 4; quad++) {
                                canvas.quadOffsetX[quad] = 20 - size >> 2;
                                canvas.quadOffsetY[quad] = 20 - size;
                            }
                            // rise shrinks as row grows: row 10 adds 20 pixels to drawY and row
                            // 100 adds 2.
                            int rise = (110 - row) / 5;
                            // Without a hill the row's vertical offset is ignored. During
                            // one, rows past 30 use row 30's offset.
                            if (canvas.hillDivisor == 0) {
                                rowOffset = 0;
                            } else if (row > 30) {
                                rowOffset = canvas.rowOffsets[30];
                            }
                            // With quadOffsetY[3] = 20 - size, drawY is horizonY + row + rowOffset
                            // - (10 + size) + rise - 10. For row 50, size 10 and rowOffset 0 that
                            // is horizonY + 50 - 20 + 12 - 10 = horizonY + 32.
                            int drawY = canvas.horizonY + row + rowOffset - (30 - canvas.quadOffsetY[3]) + rise - 10;
                            int drawX = canvas.carX[obj] + shiftX;
                            // The sprite's left edge is drawX - 10. It is skipped once that edge
                            // lies past the screen's right side or more than 20 pixels off the
                            // left.
                            if (drawX - anchorX > MotoGP2Canvas.screenWidth || drawX - anchorX < -20) {
                                break;
                            }
                            // Quadrants are drawn bottom-right, bottom-left, top-right, then
                            // top-left. Each copy of the image is nudged toward the centre by its
                            // quadOffset, so a small size squeezes the rider into a shorter,
                            // narrower shape without a scaled image.
                            graphics.setClip(drawX, drawY, halfWidth, halfHeight);
                            graphics.drawImage(canvas.opponentImages[imageIndex], drawX - anchorX - canvas.quadOffsetX[3], drawY - halfHeight - canvas.quadOffsetY[3], 0);
                            graphics.setClip(drawX - halfWidth, drawY, halfWidth, halfHeight);
                            graphics.drawImage(canvas.opponentImages[imageIndex], drawX - anchorX + canvas.quadOffsetX[2], drawY - halfHeight - canvas.quadOffsetY[2], 0);
                            // Only the top quadrants get paint patches: a 7 by 4 block in the
                            // rider colour and a 2 by 6 strip in its half-bright shade. The strip
                            // sits 13 pixels into the image on the right half and 4 pixels in on
                            // the left.
                            graphics.setColor(riderColors[obj]);
                            graphics.setClip(drawX, drawY - halfHeight, halfWidth, halfHeight);
                            graphics.drawImage(canvas.opponentImages[imageIndex], drawX - anchorX - canvas.quadOffsetX[1], drawY - halfHeight + canvas.quadOffsetY[1], 0);
                            graphics.fillRect(drawX - anchorX - canvas.quadOffsetX[1] + 6, drawY - halfHeight + canvas.quadOffsetY[1] + 5, 7, 4);
                            graphics.setColor(riderColors[obj] >> 1);
                            graphics.fillRect(drawX - anchorX - canvas.quadOffsetX[1] + 13, drawY - halfHeight + canvas.quadOffsetY[1] + 6, 2, 6);
                            graphics.setClip(drawX - halfWidth, drawY - halfHeight, halfWidth, halfHeight);
                            graphics.drawImage(canvas.opponentImages[imageIndex], drawX - anchorX + canvas.quadOffsetX[0], drawY - halfHeight + canvas.quadOffsetY[0], 0);
                            graphics.setColor(riderColors[obj]);
                            graphics.fillRect(drawX - anchorX + canvas.quadOffsetX[0] + 6, drawY - halfHeight + canvas.quadOffsetY[0] + 5, 7, 4);
                            graphics.setColor(riderColors[obj] >> 1);
                            graphics.fillRect(drawX - anchorX + canvas.quadOffsetX[0] + 4, drawY - halfHeight + canvas.quadOffsetY[0] + 6, 2, 6);
                            graphics.setClip(0, canvas.clipTop, MotoGP2Canvas.screenWidth, canvas.screenHeight - canvas.clipTop);
                            break;
                        }
                        case 4:
                        case 24: {
                            String[] bannerTexts = { "ACME MOBILE", "PARTNER.EXAMPLE", "STUDIO.EXAMPLE", "ACME" };
                            // The text is picked by the low two bits of obj, so objects whose
                            // numbers differ by 4 show the same banner; on track 0, text 1 becomes
                            // text 2. The three colour tables below use the same index.
                            int textIndex = obj & 3;
                            if (textIndex == 1 && canvas.selectedTrack == 0) {
                                textIndex = 2;
                            }
                            int[] frameColors = { 16777200, 6324384, 16777200, 16777200 };
                            int[] panelColors = { 0, 10535136, 0, 255 };
                            int[] textColors = { 16316664, 6324384, 16316664, 16776960 };
                            int halfSpan = 650;
                            // halfSpan sets how far out the posts stand. The test uses obj & 3
                            // before the track 0 swap, so text indexes 0 and 1 get 750, and 2 and
                            // 3 get 650.
                            if ((obj & 3) < 2) {
                                halfSpan = 750;
                            }
                            // This is the projection used for every roadside object: x = 175 + row
                            // * lane / 100 + (lane >> 5), plus roadShift and rowShift. For row 40
                            // and halfSpan 650, leftX is 175 - 260 - 21 = -106 and rightX is 175 +
                            // 260 + 20 = 455 before the shifts. Banners whose obj & 3 is below 2
                            // use 750 and are wider.
                            int leftX = 175 + row * -halfSpan / 100 + (-halfSpan >> 5);
                            int rightX = 175 + row * halfSpan / 100 + (halfSpan >> 5);
                            graphics.setColor(4210752);
                            // Each post is 2 + (row >> 3) wide and rises 2 * row + 10 pixels from
                            // the ground line horizonY + row + rowOffset. A lighter strip row >> 3
                            // wide covers it 2 pixels in. At row 40 a post is 7 wide and 90 tall.
                            graphics.fillRect(leftX + canvas.roadShift + canvas.rowShift[row], canvas.horizonY + row + rowOffset - (row << 1) - 10, 2 + (row >> 3), (row << 1) + 10);
                            graphics.fillRect(rightX + canvas.roadShift + canvas.rowShift[row], canvas.horizonY + row + rowOffset - (row << 1) - 10, 2 + (row >> 3), (row << 1) + 10);
                            graphics.setColor(8421504);
                            graphics.fillRect(leftX + canvas.roadShift + canvas.rowShift[row] + 2, canvas.horizonY + row + rowOffset - (row << 1) - 10, row >> 3, (row << 1) + 10);
                            graphics.fillRect(rightX + canvas.roadShift + canvas.rowShift[row] + 2, canvas.horizonY + row + rowOffset - (row << 1) - 10, row >> 3, (row << 1) + 10);
                            // Type 24 shows the track's name instead of fixed text, with a band of
                            // the track colour at each end, each a seventh of the panel width.
                            // Track 7 differs only by passing 1 rather than 0 as the last
                            // drawPixelText argument.
                            if (canvas.carType[obj] == 24) {
                                graphics.setColor(10526880);
                                // The outer frame starts row + 4 pixels above the post tops and is
                                // row + 8 tall; the panel inside it is inset 2 pixels on every
                                // side. For an even row the two (row >> 1) terms sum to row; an
                                // odd row loses one. At row 40 with halfSpan 650, rightX - leftX
                                // is 561, so the frame is 581 wide and 48 tall.
                                graphics.fillRect(leftX + canvas.roadShift + canvas.rowShift[row] - 8, canvas.horizonY + row + rowOffset - (row << 1) - 10 - (row >> 1) - (row >> 1) - 4, rightX - leftX + 2 + (row >> 4) + 16, row + 8);
                                graphics.setColor(13684944);
                                graphics.fillRect(leftX + canvas.roadShift + canvas.rowShift[row] - 6, canvas.horizonY + row + rowOffset - (row << 1) - 8 - (row >> 1) - (row >> 1) - 4, rightX - leftX + 2 + (row >> 4) + 12, row + 4);
                                graphics.setColor(Table.trackColors[canvas.selectedTrack]);
                                int stripeWidth = (rightX - leftX + 2 + (row >> 4) + 12) / 7;
                                graphics.fillRect(leftX + canvas.roadShift + canvas.rowShift[row] - 6, canvas.horizonY + row + rowOffset - (row << 1) - 8 - (row >> 1) - (row >> 1) - 4, stripeWidth, row + 4);
                                graphics.fillRect(rightX + canvas.roadShift + canvas.rowShift[row] - 6 - stripeWidth + 16, canvas.horizonY + row + rowOffset - (row << 1) - 8 - (row >> 1) - (row >> 1) - 4, stripeWidth, row + 4);
                                graphics.setColor(14737632);
                                // A strip (row >> 3) + 1 tall lies on the ground line across the
                                // panel width: light grey here, black for the fixed-text banners.
                                graphics.fillRect(leftX + canvas.roadShift + canvas.rowShift[row] - 6, canvas.horizonY + row + rowOffset, rightX - leftX + 2 + (row >> 4) + 12, (row >> 3) + 1);
                                if (canvas.selectedTrack == 7) {
                                    canvas.highScores.drawPixelText(canvas, graphics, canvas.strings[MotoGP2Canvas.trackNameBase + canvas.selectedTrack], row, rightX - leftX + 2 + (row >> 4) + 12 >> 1, leftX + canvas.roadShift + canvas.rowShift[row] - 6, canvas.horizonY + row + rowOffset - (row << 1) - 8 - (row >> 1) - (row >> 1) - 4, 0, 1);
                                    break;
                                }
                                canvas.highScores.drawPixelText(canvas, graphics, canvas.strings[MotoGP2Canvas.trackNameBase + canvas.selectedTrack], row, rightX - leftX + 2 + (row >> 4) + 12 >> 1, leftX + canvas.roadShift + canvas.rowShift[row] - 6, canvas.horizonY + row + rowOffset - (row << 1) - 8 - (row >> 1) - (row >> 1) - 4, 0, 0);
                                break;
                            }
                            graphics.setColor(frameColors[textIndex]);
                            graphics.fillRect(leftX + canvas.roadShift + canvas.rowShift[row] - 8, canvas.horizonY + row + rowOffset - (row << 1) - 10 - (row >> 1) - (row >> 1) - 4, rightX - leftX + 2 + (row >> 4) + 16, row + 8);
                            graphics.setColor(panelColors[textIndex]);
                            graphics.fillRect(leftX + canvas.roadShift + canvas.rowShift[row] - 6, canvas.horizonY + row + rowOffset - (row << 1) - 8 - (row >> 1) - (row >> 1) - 4, rightX - leftX + 2 + (row >> 4) + 12, row + 4);
                            // The text width argument is half the panel width; in the row 40
                            // example that is (561 + 2 + 2 + 12) >> 1 = 288.
                            canvas.highScores.drawPixelText(canvas, graphics, bannerTexts[textIndex], row, rightX - leftX + 2 + (row >> 4) + 12 >> 1, leftX + canvas.roadShift + canvas.rowShift[row] - 6, canvas.horizonY + row + rowOffset - (row << 1) - 8 - (row >> 1) - (row >> 1) - 4, textColors[textIndex], 0);
                            graphics.setColor(0);
                            graphics.fillRect(leftX + canvas.roadShift + canvas.rowShift[row] - 6, canvas.horizonY + row + rowOffset, rightX - leftX + 2 + (row >> 4) + 12, (row >> 3) + 1);
                            break;
                        }
                        case 7:
                        case 8:
                        case 12:
                        case 30:
                        case 31: {
                            // These objects run from the object's row to farRow, the row for
                            // carDistance - 100. A distance below 110 still gets a far distance of
                            // 10, so distanceToRow is read at index 459 at most.
                            int farDistance = canvas.carDistance[obj] - 100;
                            if (farDistance < 10) {
                                farDistance = 10;
                            }
                            int farRow = canvas.distanceToRow[469 - farDistance];
                            // paintRoad draws no edges before horizonRow either; the object and
                            // its collision call are both skipped there.
                            if (row < canvas.horizonRow) {
                                break;
                            }
                            int lane = canvas.carLane[obj];
                            // These objects project with lane >> 4 as the small extra term, where
                            // the banners and type 27 use lane >> 5. polyX holds near, near, far,
                            // far. polyY[0] and polyY[3] are the ground at each end, and [1] and
                            // [2] the tops, (row >> 1) + 2 above the ground, so the wall is lower
                            // at smaller rows.
                            int nearX = 175 + row * lane / 100 + (lane >> 4);
                            int farX = 175 + farRow * lane / 100 + (lane >> 4);
                            canvas.polyX[0] = nearX + canvas.rowShift[row] + canvas.roadShift;
                            canvas.polyX[1] = nearX + canvas.rowShift[row] + canvas.roadShift;
                            canvas.polyX[2] = farX + canvas.rowShift[farRow] + canvas.roadShift;
                            canvas.polyX[3] = farX + canvas.rowShift[farRow] + canvas.roadShift;
                            canvas.polyY[0] = canvas.horizonY + row + canvas.roadHeights[row + canvas.rowIndexOffset];
                            canvas.polyY[3] = canvas.horizonY + farRow + canvas.roadHeights[farRow + canvas.rowIndexOffset];
                            canvas.polyY[1] = canvas.polyY[0] - (row >> 1) - 2;
                            canvas.polyY[2] = canvas.polyY[3] - (farRow >> 1) - 2;
                            // The polygon is drawn only when at least one end has x of 0 or more
                            // and at least one end has x below the screen width.
                            if ((canvas.polyX[0] >= 0 || canvas.polyX[2] >= 0)
                                    && (canvas.polyX[0] < MotoGP2Canvas.screenWidth || canvas.polyX[2] < MotoGP2Canvas.screenWidth)) {
                                // row * 65793 adds row to each of the three colour channels,
                                // capped at 63 per channel, so the wall lightens as row grows; row
                                // 20 adds 20 to red, green and blue.
                                int shade = row * 65793;
                                if (shade > 4144959) {
                                    shade = 4144959;
                                }
                                // Type 31 uses a fixed grey, 7 the alternate track colour, 8 and
                                // 30 the dark track colour, and 12 the plain track colour, each
                                // plus the shade.
                                if (canvas.carType[obj] == 31) {
                                    canvas.directGraphics.fillPolygon(canvas.polyX, 0, canvas.polyY, 0, 4, -8355712 + shade);
                                } else if (canvas.carType[obj] == 7) {
                                    canvas.directGraphics.fillPolygon(canvas.polyX, 0, canvas.polyY, 0, 4, Table.trackColorsAlt[canvas.selectedTrack] + shade);
                                } else if (canvas.carType[obj] != 8 && canvas.carType[obj] != 30) {
                                    canvas.directGraphics.fillPolygon(canvas.polyX, 0, canvas.polyY, 0, 4, Table.trackColors[canvas.selectedTrack] + shade);
                                } else {
                                    canvas.directGraphics.fillPolygon(canvas.polyX, 0, canvas.polyY, 0, 4, Table.trackColorsDark[canvas.selectedTrack] + shade);
                                }
                                // A near-white line traces the wall's top edge, and a second one
                                // its near vertical edge.
                                graphics.setColor(16777200);
                                graphics.drawLine(canvas.polyX[0], canvas.polyY[1], canvas.polyX[2], canvas.polyY[2]);
                                graphics.drawLine(canvas.polyX[0], canvas.polyY[0], canvas.polyX[0], canvas.polyY[1]);
                            }
                            // Types 30 and 31 add three rails above the wall, each half again
                            // higher than the one before. At row 20 they sit 24, 36 and 54 pixels
                            // above the top edge, and nearLift ends at 81. Each rail is 0x202020
                            // darker than the one before.
                            if (canvas.carType[obj] == 30 || canvas.carType[obj] == 31) {
                                int nearLift = row + 4;
                                int farLift = farRow + 4;
                                for (int band = 0; band < 3; band++) {
                                    graphics.setColor(16777200 - band * 2105376);
                                    graphics.drawLine(canvas.polyX[0], canvas.polyY[1] - nearLift, canvas.polyX[2], canvas.polyY[2] - farLift);
                                    nearLift += nearLift >> 1;
                                    farLift += farLift >> 1;
                                }
                                // On track 0, (nearLift >> 5) + 1 black columns rise from the
                                // ground past the top rail; with nearLift 81 that is 3 columns.
                                if (canvas.selectedTrack == 0) {
                                    for (int column = 0; column < (nearLift >> 5) + 1; column++) {
                                        graphics.setColor(0);
                                        graphics.drawLine(canvas.polyX[0] + column, canvas.polyY[0], canvas.polyX[0] + column, canvas.polyY[1] - nearLift);
                                    }
                                }
                            }
                            // The collision call runs whether or not the polygon passed the screen
                            // test, with carLane as both its third and fourth arguments.
                            canvas.applyCollisionPush(row, farRow, canvas.carLane[obj], canvas.carLane[obj], 30);
                            break;
                        }
                        case 10:
                        case 11:
                        case 23: {
                            int farDistance = canvas.carDistance[obj] - 100;
                            if (farDistance < 10) {
                                farDistance = 10;
                            }
                            int farRow = canvas.distanceToRow[469 - farDistance];
                            // Types 10, 11 and 23 draw nothing. They set rowFlags to 1, 2 or 3 for
                            // rows from row up to but not including farRow, and set nothing when
                            // farRow is not above row. paintRoad tests bit 1 for a left side image
                            // and bit 2 for a right one, so 3 asks for both, and it clears each
                            // flag once used.
                            if (canvas.carType[obj] == 10) {
                                for (int flagRow = row; flagRow < farRow; flagRow++) {
                                    canvas.rowFlags[flagRow] = 1;
                                }
                                break;
                            }
                            if (canvas.carType[obj] == 11) {
                                for (int flagRow = row; flagRow < farRow; flagRow++) {
                                    canvas.rowFlags[flagRow] = 2;
                                }
                                break;
                            }
                            for (int flagRow = row; flagRow < farRow; flagRow++) {
                                canvas.rowFlags[flagRow] = 3;
                            }
                            break;
                        }
                        case 19:
                        case 20: {
                            // wallColors is indexed by carLane, so these walls need a carLane of 0
                            // to 5.
                            int[] wallColors = { -6251392, -16192, -16727872, -8355712, -8339328, -16776961 };
                            // edgeIndex 1 follows roadEdges[1], the line paintRoad uses for left
                            // side images; type 20 uses 2, following roadEdges[2], the line for
                            // right ones.
                            int edgeIndex = 1;
                            if (canvas.carType[obj] == 20) {
                                edgeIndex = 2;
                            }
                            // The wall runs from the object's row to the row for carDistance - 50,
                            // and stands row * 3 + 16 pixels tall at each end: 76 at row 20.
                            int farDistance = canvas.carDistance[obj] - 50;
                            if (farDistance < 10) {
                                farDistance = 10;
                            }
                            int farRow = canvas.distanceToRow[469 - farDistance];
                            int nearX = canvas.roadEdges[edgeIndex][row] + canvas.rowShift[row] + canvas.roadShift;
                            int nearHeight = row * 3;
                            int farHeight = farRow * 3;
                            // sideWidth is the width of the end face. nearStep and farStep split
                            // each end's height into about eight bands; farHeight + 16 is at least
                            // 16, so farStep is at least 2 and the line loop below ends.
                            int sideWidth = farRow + 10;
                            int nearStep = (nearHeight + 16) / 8;
                            int farStep = (farHeight + 16) / 8;
                            int nearY = canvas.horizonY + row + canvas.roadHeights[row + canvas.rowIndexOffset];
                            int farY = canvas.horizonY + farRow + canvas.roadHeights[farRow + canvas.rowIndexOffset];
                            canvas.polyX[0] = nearX;
                            canvas.polyX[1] = nearX;
                            canvas.polyX[2] = canvas.roadEdges[edgeIndex][farRow] + canvas.rowShift[farRow] + canvas.roadShift;
                            canvas.polyX[3] = canvas.polyX[2];
                            canvas.polyY[0] = nearY;
                            canvas.polyY[1] = nearY - 16 - nearHeight;
                            canvas.polyY[3] = canvas.horizonY + farRow + canvas.roadHeights[farRow + canvas.rowIndexOffset];
                            canvas.polyY[2] = canvas.polyY[3] - farHeight - 16;
                            // The polygon spans the wall along the edge line, ground at polyY[0]
                            // and polyY[3] and tops at polyY[1] and polyY[2].
                            canvas.directGraphics.fillPolygon(canvas.polyX, 0, canvas.polyY, 0, 4, wallColors[canvas.carLane[obj]]);
                            graphics.setColor(237, 237, 218);
                            int sideOffset;
                            // Type 20 draws its end face right of the far edge and type 19 left of
                            // it, each light with a dark band over its lower quarter. For type 20
                            // with the far edge left of the near one, or type 19 with it right,
                            // the case ends before the shading lines.
                            if (canvas.carType[obj] == 20) {
                                graphics.fillRect(canvas.polyX[2], farY - farHeight - 16, sideWidth, farHeight + 16);
                                graphics.setColor(60, 60, 60);
                                graphics.fillRect(canvas.polyX[2], farY - (farHeight + 16 >> 2), sideWidth, farHeight + 16 >> 2);
                                sideOffset = sideWidth;
                                if (canvas.polyX[2] < nearX) {
                                    break;
                                }
                            } else {
                                graphics.fillRect(canvas.polyX[2] - sideWidth, farY - farHeight - 16, sideWidth, farHeight + 16);
                                graphics.setColor(60, 60, 60);
                                graphics.fillRect(canvas.polyX[2] - sideWidth, farY - (farHeight + 16 >> 2), sideWidth, farHeight + 16 >> 2);
                                sideOffset = -sideWidth;
                                if (canvas.polyX[2] > nearX) {
                                    break;
                                }
                            }
                            // The line colour is 0x8080FF less row in red and green, since 65792
                            // is 0x010100; at row 20 it is 0x6C6CFF.
                            graphics.setColor(8421631 - row * 65792);
                            // Each pass draws a line across the end face at lineY and another from
                            // the far edge to the matching point on the near edge. lineY moves up
                            // by farStep and nearY by nearStep, so the face gets about eight
                            // converging lines.
                            for (int lineY = farY; lineY > farY - farHeight - 16; lineY -= farStep) {
                                graphics.drawLine(canvas.polyX[2] + sideOffset, lineY, canvas.polyX[2], lineY);
                                graphics.drawLine(canvas.polyX[2], lineY, nearX, nearY);
                                nearY -= nearStep;
                            }
                            break;
                        }
                        case 22: {
                            // barrierColors holds a pair per track, the body colour at
                            // selectedTrack << 1 and the strip colour after it; heightShifts has
                            // one entry per track. Both fit selectedTrack 0 to 8.
                            int[] barrierColors = { -16744256, -1, -16744256, -1, -16744256, -6237984, -16744256, -1, -16744256, -1, -16744256, -1, -16744256, -522133280, -16744256, -1, -12558256, -4339758 };
                            int[] heightShifts = { 1, 1, 1, 1, 3, 1, 3, 1, 2 };
                            int farDistance = canvas.carDistance[obj] - 50;
                            if (farDistance < 10) {
                                farDistance = 10;
                            }
                            int farRow = canvas.distanceToRow[469 - farDistance];
                            int heightShift = heightShifts[canvas.selectedTrack];
                            int lane = canvas.carLane[obj];
                            int nearX = 175 + row * lane / 100 + (lane >> 4);
                            int farX = 175 + farRow * lane / 100 + (lane >> 4);
                            canvas.polyX[0] = nearX + canvas.rowShift[row] + canvas.roadShift;
                            canvas.polyX[1] = nearX + canvas.rowShift[row] + canvas.roadShift;
                            canvas.polyX[2] = farX + canvas.rowShift[farRow] + canvas.roadShift;
                            canvas.polyX[3] = farX + canvas.rowShift[farRow] + canvas.roadShift;
                            canvas.polyY[0] = canvas.horizonY + row + canvas.roadHeights[row + canvas.rowIndexOffset];
                            canvas.polyY[3] = canvas.horizonY + farRow + canvas.roadHeights[farRow + canvas.rowIndexOffset];
                            // The body stands (row << heightShift) + 2 pixels tall: 42 at row 20
                            // with shift 1, and 162 with shift 3.
                            canvas.polyY[1] = canvas.polyY[0] - (row << heightShift) - 2;
                            canvas.polyY[2] = canvas.polyY[3] - (farRow << heightShift) - 2;
                            if ((canvas.polyX[0] >= 0 || canvas.polyX[2] >= 0)
                                    && (canvas.polyX[0] < MotoGP2Canvas.screenWidth || canvas.polyX[2] < MotoGP2Canvas.screenWidth)) {
                                canvas.directGraphics.fillPolygon(canvas.polyX, 0, canvas.polyY, 0, 4, barrierColors[canvas.selectedTrack << 1]);
                                graphics.setColor(16777200);
                                // Six posts are drawn, at carDistance and at 10, 20, 30, 40 and 50
                                // less, each from the ground to the body top. The loop overwrites
                                // polyX[0], polyY[0] and polyY[1], and leaves farRow at the row
                                // for carDistance - 50, the same row computed above.
                                for (int step = 0; step < 60; step += 10) {
                                    int postDistance = canvas.carDistance[obj] - step;
                                    if (postDistance < 10) {
                                        postDistance = 10;
                                    }
                                    farRow = canvas.distanceToRow[469 - postDistance];
                                    int postX = 175 + farRow * canvas.carLane[obj] / 100 + (canvas.carLane[obj] >> 4);
                                    canvas.polyX[0] = postX + canvas.rowShift[farRow] + canvas.roadShift;
                                    canvas.polyY[0] = canvas.horizonY + farRow + canvas.roadHeights[farRow + canvas.rowIndexOffset];
                                    canvas.polyY[1] = canvas.polyY[0] - (farRow << heightShift) - 2;
                                    graphics.drawLine(canvas.polyX[0], canvas.polyY[0], canvas.polyX[0], canvas.polyY[1]);
                                }
                                // Restoring polyX[0] and the ground values reuses polyX[1] to [3]
                                // from the body. The next two strips, (row >> 1) + 2 tall, share
                                // its outline: one at the ground, one moved up to the body top.
                                canvas.polyX[0] = nearX + canvas.rowShift[row] + canvas.roadShift;
                                canvas.polyY[0] = canvas.horizonY + row + canvas.roadHeights[row + canvas.rowIndexOffset];
                                canvas.polyY[3] = canvas.horizonY + farRow + canvas.roadHeights[farRow + canvas.rowIndexOffset];
                                canvas.polyY[1] = canvas.polyY[0] - (row >> 1) - 2;
                                canvas.polyY[2] = canvas.polyY[3] - (farRow >> 1) - 2;
                                canvas.directGraphics.fillPolygon(canvas.polyX, 0, canvas.polyY, 0, 4, barrierColors[(canvas.selectedTrack << 1) + 1]);
                                canvas.polyY[0] = canvas.polyY[0] - (row << heightShift) - 2;
                                canvas.polyY[3] = canvas.polyY[3] - (farRow << heightShift) - 2;
                                canvas.polyY[1] = canvas.polyY[0] - (row >> 1) - 2;
                                canvas.polyY[2] = canvas.polyY[3] - (farRow >> 1) - 2;
                                canvas.directGraphics.fillPolygon(canvas.polyX, 0, canvas.polyY, 0, 4, barrierColors[(canvas.selectedTrack << 1) + 1]);
                                graphics.setColor(12632256);
                                // A light end cap farRow wide covers the far end from the top
                                // strip down to the ground. It goes left of the far edge for a
                                // negative lane and right of it otherwise.
                                if (canvas.carLane[obj] < 0) {
                                    graphics.fillRect(canvas.polyX[3] - farRow, canvas.polyY[2], farRow, canvas.horizonY + farRow + canvas.roadHeights[farRow + canvas.rowIndexOffset] - canvas.polyY[2]);
                                } else {
                                    graphics.fillRect(canvas.polyX[3], canvas.polyY[2], farRow, canvas.horizonY + farRow + canvas.roadHeights[farRow + canvas.rowIndexOffset] - canvas.polyY[2]);
                                }
                            }
                            canvas.applyCollisionPush(row, farRow, canvas.carLane[obj], canvas.carLane[obj], 30);
                            break;
                        }
                        case 27: {
                            // The post projects with the lane >> 5 term, like the banners, and
                            // every part scales with row. The post is row >> 2 wide and 2 * row +
                            // 4 tall. A diagonal runs from its mid height to row pixels left near
                            // the top. Two bars extend left at the top: a light one 2 * row long,
                            // and a coloured one row long beyond it.
                            int poleX = 175 + row * canvas.carLane[obj] / 100 + (canvas.carLane[obj] >> 5) + canvas.rowShift[row] + canvas.roadShift;
                            graphics.setColor(16777200);
                            graphics.fillRect(poleX, canvas.horizonY + row + rowOffset - row - row - 4, row >> 2, row + row + 4);
                            graphics.drawLine(poleX, canvas.horizonY + row + rowOffset - row, poleX - row, canvas.horizonY + row + rowOffset - row - row);
                            graphics.setColor(14737632);
                            graphics.fillRect(poleX - row - row, canvas.horizonY + row + rowOffset - row - row - 4, row + row, row >> 3);
                            graphics.setColor(12583104);
                            graphics.fillRect(poleX - row - row - row, canvas.horizonY + row + rowOffset - row - row - 4, row, row >> 2);
                            break;
                        }
                        case 29:
                            graphics.setColor(14737632);
                            // Dashes are drawn on three lanes, -200, 0 and 200, at four distances
                            // from carDistance down to carDistance - 3. Each is one pixel tall and
                            // lineRow >> 1 wide, and all use the object row's rowOffset rather
                            // than their own row's.
                            for (int lane = -200; lane < 400; lane += 200) {
                                for (int step = 0; step < 4; step++) {
                                    int lineDistance = canvas.carDistance[obj] - step;
                                    if (lineDistance < 10) {
                                        lineDistance = 10;
                                    }
                                    int lineRow = canvas.distanceToRow[469 - lineDistance];
                                    graphics.fillRect(175 + lineRow * lane / 100 + (lane >> 5) + canvas.roadShift + canvas.rowShift[lineRow], canvas.horizonY + lineRow + rowOffset, lineRow >> 1, 1);
                                }
                            }
                            break;
                        case 32:
                        case 36: {
                            // The structure spans lanes -600 to 600, widened by 38 on the left and
                            // 37 on the right. A dark base starts at the left end of farRow and
                            // runs rightX - leftX + 3 * farRow wide, with rightX taken at row.
                            int extent = canvas.carDistance[obj] - 38;
                            if (extent < 10) {
                                extent = 10;
                            }
                            int farRow = canvas.distanceToRow[469 - extent];
                            int leftX = 175 + farRow * -600 / 100 - 38;
                            int rightX = 175 + row * 600 / 100 + 37;
                            graphics.setColor(2105376);
                            graphics.fillRect(leftX + canvas.roadShift + canvas.rowShift[farRow], canvas.horizonY + row + rowOffset, rightX - leftX + farRow * 3, row + 4);
                            // Twenty steps 2 units apart, from carDistance down to carDistance -
                            // 38, each draw a left pillar, a right pillar and a beam. At each step
                            // pillarWidth is farRow + 4, pillars are 4 * farRow + 8 tall and the
                            // beam is farRow + 4 tall.
                            for (int step = 0; step < 40; step += 2) {
                                int stepDistance = canvas.carDistance[obj] - step;
                                if (stepDistance < 10) {
                                    stepDistance = 10;
                                }
                                farRow = canvas.distanceToRow[469 - stepDistance];
                                extent = farRow * 2 + 4;
                                int pillarWidth = farRow + 4;
                                leftX = 175 + farRow * -600 / 100 - 38;
                                rightX = 175 + farRow * 600 / 100 + 37;
                                // Only the last step, step 38, uses the light face colour 0x808080
                                // plus 38 * 0x030303, which is 0xF2F2F2. For type 36 its pillars
                                // reach the screen edges and its beam spans the full width.
                                if (step < 38) {
                                    graphics.setColor(8421504);
                                    graphics.fillRect(leftX + canvas.roadShift + canvas.rowShift[farRow] - pillarWidth, canvas.horizonY + farRow + rowOffset - extent - extent, pillarWidth, extent + extent);
                                } else {
                                    graphics.setColor(8421504 + step * 197379);
                                    if (canvas.carType[obj] == 36) {
                                        graphics.fillRect(0, canvas.horizonY + farRow + rowOffset - extent - extent, leftX + canvas.roadShift + canvas.rowShift[farRow], extent + extent);
                                    } else {
                                        graphics.fillRect(leftX + canvas.roadShift + canvas.rowShift[farRow] - pillarWidth, canvas.horizonY + farRow + rowOffset - extent - extent, pillarWidth, extent + extent);
                                    }
                                }
                                if (step < 38) {
                                    graphics.setColor(6316128);
                                    graphics.fillRect(rightX + canvas.roadShift + canvas.rowShift[farRow], canvas.horizonY + farRow + rowOffset - extent - extent, pillarWidth, extent + extent);
                                } else {
                                    graphics.setColor(8421504 + step * 197379);
                                    if (canvas.carType[obj] == 36) {
                                        graphics.fillRect(rightX + canvas.roadShift + canvas.rowShift[farRow], canvas.horizonY + farRow + rowOffset - extent - extent, MotoGP2Canvas.screenWidth, extent + extent);
                                    } else {
                                        graphics.fillRect(rightX + canvas.roadShift + canvas.rowShift[farRow], canvas.horizonY + farRow + rowOffset - extent - extent, pillarWidth, extent + extent);
                                    }
                                }
                                if (step < 38) {
                                    graphics.setColor(4210752);
                                    graphics.fillRect(leftX + canvas.roadShift + canvas.rowShift[farRow], canvas.horizonY + farRow + rowOffset - extent - extent, rightX - leftX, farRow + 4);
                                } else {
                                    graphics.setColor(14737632);
                                    if (canvas.carType[obj] == 36) {
                                        graphics.fillRect(0, canvas.horizonY + farRow + rowOffset - extent - extent, MotoGP2Canvas.screenWidth, farRow + 4);
                                    } else {
                                        graphics.fillRect(leftX + canvas.roadShift + canvas.rowShift[farRow], canvas.horizonY + farRow + rowOffset - extent - extent, rightX - leftX, farRow + 4);
                                    }
                                }
                            }
                            // The label uses farRow, leftX, rightX and extent as the last step
                            // left them, so it sits on the closing face.
                            canvas.highScores.drawPixelText(canvas, graphics, "ACME", farRow, rightX - leftX + 2 + (farRow >> 4) + 12 >> 1, leftX + canvas.roadShift + canvas.rowShift[farRow] - 6 - (extent >> 2), canvas.horizonY + farRow + rowOffset - extent - extent, 10535136, 0);
                            // Collision is tested at both outer lanes, -600 and 600, each with 600
                            // as the fourth argument.
                            canvas.applyCollisionPush(row, farRow, -600, 600, 30);
                            canvas.applyCollisionPush(row, farRow, 600, 600, 30);
                            break;
                        }
                        case 33:
                        case 34: {
                            int paletteShift = 0;
                            int farRow = 0;
                            if (row < canvas.horizonRow) {
                                break;
                            }
                            // The rewritten carLane stays on the object, so any lane of 600 or
                            // more is 650 from this frame on.
                            if (canvas.carLane[obj] >= 600) {
                                canvas.carLane[obj] = 650;
                            }
                            if (canvas.carType[obj] == 34) {
                                paletteShift = 4;
                            }
                            // Three boxes are drawn, at carDistance and at 15 and 30 less. Each is
                            // 3 * ((farRow >> 2) + 2) tall and (farRow >> 1) + 2 wide, with its
                            // right side at the projected x. A box is drawn only when its left
                            // edge is at most the screen width and that edge, less an eighth of
                            // the width, is at least 0.
                            for (int step = 0; step < 45; step += 15) {
                                int boxDistance = canvas.carDistance[obj] - step;
                                if (boxDistance < 10) {
                                    boxDistance = 10;
                                }
                                farRow = canvas.distanceToRow[469 - boxDistance];
                                int boxX = 175 + farRow * canvas.carLane[obj] / 100 + (canvas.carLane[obj] >> 4);
                                int boxHeight = (farRow >> 2) + 2;
                                int boxWidth = (farRow >> 1) + 2;
                                if (boxX + canvas.roadShift + canvas.rowShift[farRow] - boxWidth <= MotoGP2Canvas.screenWidth
                                        && boxX + canvas.roadShift + canvas.rowShift[farRow] - boxWidth - (boxWidth >> 3) >= 0) {
                                    // Fills in entries k 0, 1 and 2 are stacked, each inset more
                                    // (by width >> 3, then width >> 2) and one pixel lower. Entry
                                    // 3 draws two lines, one and two thirds of the way down the
                                    // box.
                                    graphics.setColor(palette[paletteShift + 0 + (canvas.selectedTrack << 3)]);
                                    graphics.fillRect(boxX + canvas.roadShift + canvas.rowShift[farRow] - boxWidth, canvas.horizonY + farRow + rowOffset - boxHeight - boxHeight - boxHeight, boxWidth, boxHeight + boxHeight + boxHeight);
                                    graphics.setColor(palette[paletteShift + 1 + (canvas.selectedTrack << 3)]);
                                    graphics.fillRect(boxX + canvas.roadShift + canvas.rowShift[farRow] - boxWidth + (boxWidth >> 3), canvas.horizonY + farRow + rowOffset - boxHeight - boxHeight - boxHeight + 1, boxWidth - (boxWidth >> 2), boxHeight + boxHeight + boxHeight);
                                    graphics.setColor(palette[paletteShift + 2 + (canvas.selectedTrack << 3)]);
                                    graphics.fillRect(boxX + canvas.roadShift + canvas.rowShift[farRow] - boxWidth + (boxWidth >> 2), canvas.horizonY + farRow + rowOffset - boxHeight - boxHeight - boxHeight + 2, boxWidth - (boxWidth >> 1), boxHeight + boxHeight + boxHeight);
                                    graphics.setColor(palette[paletteShift + 3 + (canvas.selectedTrack << 3)]);
                                    graphics.drawLine(boxX + canvas.roadShift + canvas.rowShift[farRow] - boxWidth, canvas.horizonY + farRow + rowOffset - boxHeight - boxHeight, boxX + canvas.roadShift + canvas.rowShift[farRow], canvas.horizonY + farRow + rowOffset - boxHeight - boxHeight);
                                    graphics.drawLine(boxX + canvas.roadShift + canvas.rowShift[farRow] - boxWidth, canvas.horizonY + farRow + rowOffset - boxHeight, boxX + canvas.roadShift + canvas.rowShift[farRow], canvas.horizonY + farRow + rowOffset - boxHeight);
                                }
                            }
                            // The collision width is |carLane| - 50: a lane of 650 gives 600 and
                            // -300 gives 250. farRow here is the row of the last box, carDistance
                            // - 30.
                            int pushWidth = canvas.carLane[obj];
                            if (pushWidth < 0) {
                                pushWidth = -pushWidth;
                            }
                            pushWidth -= 50;
                            canvas.applyCollisionPush(row, farRow, canvas.carLane[obj], pushWidth, 30);
                            break;
                        }
                        case 35: {
                            int farDistance = canvas.carDistance[obj] - 100;
                            if (farDistance < 10) {
                                farDistance = 10;
                            }
                            int farRow = canvas.distanceToRow[469 - farDistance];
                            int lane = canvas.carLane[obj];
                            int nearX = 175 + row * lane / 100 + (lane >> 4);
                            int farX = 175 + farRow * lane / 100 + (lane >> 4);
                            int outerLane;
                            if (lane < 0) {
                                // The patch spans from the object's lane to 450 further from the
                                // centre on its own side: lane -200 gives -650 and lane 200 gives
                                // 650.
                                outerLane = lane - 450;
                            } else {
                                outerLane = lane + 450;
                            }
                            int outerNearX = 175 + row * outerLane / 100 + (outerLane >> 4);
                            int outerFarX = 175 + farRow * outerLane / 100 + (outerLane >> 4);
                            canvas.polyX[0] = nearX + canvas.rowShift[row] + canvas.roadShift;
                            canvas.polyX[1] = outerNearX + canvas.rowShift[row] + canvas.roadShift;
                            canvas.polyX[2] = outerFarX + canvas.rowShift[farRow] + canvas.roadShift;
                            canvas.polyX[3] = farX + canvas.rowShift[farRow] + canvas.roadShift;
                            canvas.polyY[0] = canvas.horizonY + row + canvas.roadHeights[row + canvas.rowIndexOffset];
                            canvas.polyY[3] = canvas.horizonY + farRow + canvas.roadHeights[farRow + canvas.rowIndexOffset];
                            // Both ends rise ((row + 2) << 1) + 2 pixels from the ground: 46 at
                            // row 20.
                            canvas.polyY[1] = canvas.polyY[0] - (row + 2 << 1) - 2;
                            canvas.polyY[2] = canvas.polyY[3] - (farRow + 2 << 1) - 2;
                            // This case is skipped only when both inner points lie off the same
                            // side of the screen.
                            if (canvas.polyX[0] < 0 && canvas.polyX[3] < 0
                                    || canvas.polyX[0] >= MotoGP2Canvas.screenWidth && canvas.polyX[3] >= MotoGP2Canvas.screenWidth) {
                                break;
                            }
                            // The colour is 0xFF406000 plus farRow * 256, which adds farRow to the
                            // green channel.
                            canvas.directGraphics.fillPolygon(canvas.polyX, 0, canvas.polyY, 0, 4, -12558336 + farRow * 256);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Draws the HUD, result screen and pause menu for one frame. Segment counters advance only on
     * frames that reach the bottom, never while paused, sliding or showing results.
     */
    public final void paintScreen(MotoGP2Canvas canvas, Graphics graphics) {
        // The small proportional font is set first, so the label widths measured below are taken
        // in it.
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // The results screen shows only once finishHoldUntil is set and the bike has stopped;
        // until then the racing frames below keep running. stopSound(0) is called on every results
        // frame.
        if (canvas.finishHoldUntil > 0 && canvas.carSpeed[0] == 0) {
            canvas.stopSound(0);
            graphics.setClip(0, 0, MotoGP2Canvas.screenWidth, canvas.screenHeight);
            graphics.drawImage(canvas.headerImage, 0, 0, 0);
            // With mainChoice 1 and seasonChoice 0 no table is shown; the code goes straight to
            // screen 17 with the cursor reset.
            if (canvas.mainChoice == 1 && canvas.seasonChoice == 0) {
                canvas.setScreen(17);
                canvas.playerSlot = canvas.rankSlot;
                return;
            }
            // With mainChoice 2 the results screen is only the header image.
            if (canvas.mainChoice == 2) {
                return;
            }
            graphics.setColor(6316128);
            graphics.fillRect(0, 8, MotoGP2Canvas.screenWidth, 40);
            if (canvas.standingsShown > 0) {
                if (canvas.selectedTrack == 8) {
                    // Track 8 titles the standings as final; outside the standings, mainChoice 1
                    // with seasonChoice 1 gets the timed-result title.
                    MotoGP2Canvas.drawShadowText(graphics, canvas.strings[MotoGP2Canvas.titleFinalStandings], 1, 0, 16776960);
                } else {
                    MotoGP2Canvas.drawShadowText(graphics, canvas.strings[MotoGP2Canvas.titleStandings], 1, 0, 16776960);
                }
            } else if (canvas.mainChoice == 1 && canvas.seasonChoice == 1) {
                MotoGP2Canvas.drawShadowText(graphics, canvas.strings[MotoGP2Canvas.titleTimedResult], 1, 0, 16776960);
            } else {
                MotoGP2Canvas.drawShadowText(graphics, canvas.strings[MotoGP2Canvas.titleRaceResult], 1, 0, 16776960);
            }
            MotoGP2Canvas.drawText(graphics, canvas.strings[MotoGP2Canvas.trackNameBase + canvas.selectedTrack], 1, 10, 16776960);
            Font font = graphics.getFont();
            graphics.setColor(0);
            if (canvas.mainChoice == 1 && canvas.seasonChoice == 2) {
                // The key label is right-aligned 4 pixels from the screen edge on a black 50 by 14
                // box. mainChoice 1 with seasonChoice 2 shows the labelContinue string, other
                // modes labelExit.
                graphics.fillRect(MotoGP2Canvas.screenWidth - font.stringWidth(canvas.strings[MotoGP2Canvas.labelContinue]) - 4, canvas.screenHeight - 8, 50, 14);
                MotoGP2Canvas.drawText(graphics, canvas.strings[MotoGP2Canvas.labelContinue], MotoGP2Canvas.screenWidth - font.stringWidth(canvas.strings[MotoGP2Canvas.labelContinue]) - 4, canvas.screenHeight - 8, 16777200);
            } else {
                graphics.fillRect(MotoGP2Canvas.screenWidth - font.stringWidth(canvas.strings[MotoGP2Canvas.labelExit]) - 4, canvas.screenHeight - 8, 50, 14);
                MotoGP2Canvas.drawText(graphics, canvas.strings[MotoGP2Canvas.labelExit], MotoGP2Canvas.screenWidth - font.stringWidth(canvas.strings[MotoGP2Canvas.labelExit]) - 4, canvas.screenHeight - 8, 16777200);
            }
            graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            int riderIndex = 0;
            canvas.drawScrollArrows(graphics, 1, 1, 14);
            // Bit 8 of keyState lowers scrollOffset by 12 and bit 4 raises it. It takes the values
            // 0, -12, -24, -36 and -48, and moves on every results frame a bit is held.
            if ((MotoGP2Canvas.keyState & 8) == 8 && canvas.scrollOffset > -42) {
                canvas.scrollOffset -= 12;
            }
            if ((MotoGP2Canvas.keyState & 4) == 4 && canvas.scrollOffset < 0) {
                canvas.scrollOffset += 12;
            }
            // A place's row is at y 8 + place * 12 + scrollOffset and is drawn only when that lies
            // in 14 to 44. With scrollOffset 0 that is places 1 to 3 at 20, 32 and 44; with -24 it
            // is places 3 to 5.
            for (int place = 1; place < 9; place++) {
                if (8 + place * 12 + canvas.scrollOffset >= 14 && 8 + place * 12 + canvas.scrollOffset <= 44) {
                    graphics.setColor(8388608);
                    graphics.fillRect(0, 8 + place * 12 + canvas.scrollOffset, 10, 12);
                    MotoGP2Canvas.drawText(graphics, "" + place, 1, 10 + place * 12 + canvas.scrollOffset, 16777200);
                    graphics.setColor(0);
                    graphics.fillRect(12, 8 + place * 12 + canvas.scrollOffset, 94, 12);
                    // The points column at x 107 appears in the standings and in the mainChoice 1,
                    // seasonChoice 2 race result.
                    if (canvas.standingsShown > 0 || canvas.mainChoice == 1 && canvas.seasonChoice == 2) {
                        graphics.fillRect(107, 8 + place * 12 + canvas.scrollOffset, 20, 12);
                    }
                }
                // A pointOrder value of 0 marks the player. That place shows the name being typed
                // and is recorded in seasonPosition.
                if (canvas.standingsShown > 0) {
                    if (canvas.pointOrder[place - 1] == 0) {
                        if (8 + place * 12 + canvas.scrollOffset >= 14 && 8 + place * 12 + canvas.scrollOffset <= 44) {
                            MotoGP2Canvas.drawText(graphics, String.valueOf(canvas.playerNameChars), 12, 10 + place * 12 + canvas.scrollOffset, 16776960);
                        }
                        // seasonPosition is set even when the player's row is scrolled out of
                        // view.
                        canvas.seasonPosition = place;
                    } else if (8 + place * 12 + canvas.scrollOffset >= 14 && 8 + place * 12 + canvas.scrollOffset <= 44) {
                        MotoGP2Canvas.drawText(graphics, HighScores.riderNames[canvas.pointOrder[place - 1]], 12, 10 + place * 12 + canvas.scrollOffset, 16777200);
                    }
                    if (8 + place * 12 + canvas.scrollOffset >= 14 && 8 + place * 12 + canvas.scrollOffset <= 44) {
                        // The standings show points for the rider in each place, looked up through
                        // pointOrder.
                        MotoGP2Canvas.drawText(graphics, "" + canvas.points[canvas.pointOrder[place - 1]], 107, 10 + place * 12 + canvas.scrollOffset, 16776960);
                    }
                } else if (place == canvas.playerSlot) {
                    if (8 + place * 12 + canvas.scrollOffset >= 14 && 8 + place * 12 + canvas.scrollOffset <= 44) {
                        if (canvas.mainChoice == 0) {
                            MotoGP2Canvas.drawText(graphics, HighScores.riderNames[canvas.rider], 12, 10 + place * 12 + canvas.scrollOffset, 16776960);
                        } else {
                            MotoGP2Canvas.drawText(graphics, String.valueOf(canvas.playerNameChars), 12, 10 + place * 12 + canvas.scrollOffset, 16776960);
                        }
                        if (canvas.mainChoice == 1 && canvas.seasonChoice == 2) {
                            // Race points come from racePoints at place - 1, so place 1 reads
                            // entry 0.
                            MotoGP2Canvas.drawText(graphics, "" + Table.racePoints[canvas.playerSlot - 1], 107, 10 + place * 12 + canvas.scrollOffset, 16776960);
                        }
                    }
                } else {
                    // riderIndex walks the names and skips the player's entry (rider with
                    // mainChoice 0, index 0 with mainChoice 1), so no name appears twice.
                    if (canvas.rider == riderIndex && canvas.mainChoice == 0 || canvas.mainChoice == 1 && riderIndex == 0) {
                        riderIndex++;
                    }
                    if (8 + place * 12 + canvas.scrollOffset >= 14 && 8 + place * 12 + canvas.scrollOffset <= 44) {
                        MotoGP2Canvas.drawText(graphics, HighScores.riderNames[riderIndex], 12, 10 + place * 12 + canvas.scrollOffset, 16777200);
                    }
                    if (8 + place * 12 + canvas.scrollOffset >= 14 && 8 + place * 12 + canvas.scrollOffset <= 44 && canvas.mainChoice == 1
                            && canvas.seasonChoice == 2) {
                        MotoGP2Canvas.drawText(graphics, "" + Table.racePoints[place - 1], 107, 10 + place * 12 + canvas.scrollOffset, 16776960);
                    }
                    riderIndex++;
                }
            }
            // Key -7 acts only while keyLocked is clear, so a held key does not repeat. With
            // mainChoice 1 and seasonChoice 2 the first press shows the standings and the second
            // moves on.
            if (canvas.lastKey == -7 && canvas.keyLocked == 0) {
                // mainChoice 0 leaves results for screen 5; mainChoice 1 with seasonChoice 1 goes
                // to screen 17 instead.
                if (canvas.mainChoice == 0) {
                    canvas.setScreen(5);
                } else if (canvas.mainChoice == 1 && canvas.seasonChoice == 2) {
                    if (canvas.standingsShown == 0) {
                        // keyLocked is set so the press that opened the standings cannot also move
                        // past them.
                        canvas.standingsShown = 1;
                        canvas.keyLocked = 1;
                    } else {
                        canvas.skillPointsLeft = 0;
                        // Places 1 to 3 earn 4 - place skill points, so place 1 gets 3. Other
                        // places skip screen 15.
                        if (canvas.playerSlot < 4) {
                            canvas.skillPointsLeft = 4 - canvas.playerSlot;
                        }
                        canvas.skillPointsTotal = canvas.skillPointsLeft;
                        canvas.podiumTimer = 0;
                        if (canvas.skillPointsLeft > 0) {
                            canvas.skillsMode = 1;
                            canvas.setScreen(15);
                        } else {
                            canvas.setScreen(17);
                        }
                        // Advancing past track 8 ends the series: resetSeason starts it over, and
                        // screen 5 replaces the screen chosen above.
                        canvas.selectedTrack++;
                        // round and selectedTrack advance together, and qualified and seasonChoice
                        // go back to 0 for the next round.
                        canvas.round++;
                        // frameCount & 3 picks one of four entries, so weatherChoices needs at
                        // least four.
                        canvas.weather = canvas.weatherChoices[MotoGP2Canvas.frameCount & 3];
                        canvas.qualified = 0;
                        canvas.seasonChoice = 0;
                        if (canvas.selectedTrack > 8) {
                            canvas.resetSeason();
                            canvas.setScreen(5);
                        }
                    }
                } else if (canvas.mainChoice == 1 && canvas.seasonChoice == 1) {
                    canvas.setScreen(17);
                }
            }
            // The results frame ends here, so the HUD, start lights and segment counters do not
            // run on it.
            return;
        }
        // menuLock allows one pause toggle per press and is cleared on a frame with no key.
        if (canvas.lastKey == -7 && canvas.menuLock == 0) {
            // paused flips between 0 and 1, with pauseGame or resumeGame called on each change.
            canvas.paused = 1 - canvas.paused;
            canvas.menuLock = 1;
            if (canvas.paused == 1) {
                canvas.pauseGame();
            } else {
                canvas.resumeGame();
            }
        }
        if (canvas.lastKey == 0) {
            canvas.menuLock = 0;
        }
        // The pause panel slides in from the right: its images are drawn at x 180 - slideIn and
        // slideIn grows by 20 a frame. From 0 it reaches 180 after nine frames, and only then is
        // the menu drawn and handled.
        if (canvas.paused == 1) {
            graphics.drawImage(canvas.headerImage, 180 - canvas.slideIn, 0, 0);
            graphics.setColor(0);
            graphics.fillRect(180 - canvas.slideIn, canvas.screenHeight - 17, MotoGP2Canvas.screenWidth, 17);
            graphics.drawImage(canvas.headerImage, 180 - canvas.slideIn, canvas.screenHeight - 5, 0);
            graphics.setColor(10526880);
            graphics.drawLine(180 - canvas.slideIn, canvas.screenHeight - 17, MotoGP2Canvas.screenWidth, canvas.screenHeight - 17);
            graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            MotoGP2Canvas.drawText(graphics, canvas.strings[MotoGP2Canvas.pauseHeader], 184 - canvas.slideIn, 1, 16777200);
            MotoGP2Canvas.drawText(graphics, canvas.strings[MotoGP2Canvas.pauseFooter], 184 - canvas.slideIn, canvas.screenHeight - 8, 16777200);
            if (canvas.slideIn < 180) {
                canvas.slideIn += 20;
            } else {
                graphics.setColor(0);
                graphics.fillRect(0, 12, MotoGP2Canvas.screenWidth, 40);
                // lastOption is the highest pauseChoice: 1 for the two-item menus and 2 for the
                // three-item one.
                int lastOption = 1;
                // confirmAction 1 asks to quit and confirmAction 2 asks to restart; choice 0 confirms.
                if (canvas.confirmAction > 0) {
                    canvas.drawCenteredText(graphics, canvas.strings[MotoGP2Canvas.confirmPrompt], 14, 16777200);
                    if (canvas.confirmAction == 1) {
                        if ((canvas.lastKey == -5 || canvas.lastKey == -6) && canvas.keyLocked == 0) {
                            // yesNo 0 confirms a quit. mainChoice 0 goes to screen 6. With
                            // seasonChoice 1 the race ends by setting finishHoldUntil 5000 ahead
                            // and ranking, as when time runs out. Other modes go to screen 17.
                            if (canvas.yesNo == 0) {
                                if (canvas.mainChoice == 0) {
                                    canvas.setScreen(6);
                                } else if (canvas.seasonChoice == 1) {
                                    canvas.finishHoldUntil = canvas.raceTime + 5000;
                                    canvas.paused = 0;
                                    canvas.computeRank();
                                    canvas.confirmAction = 0;
                                } else {
                                    canvas.setScreen(17);
                                }
                            } else {
                                canvas.confirmAction = 0;
                                canvas.keyLocked = 1;
                            }
                        }
                        // Checked again because a "no" above has just cleared confirmAction.
                        if (canvas.confirmAction > 0) {
                            canvas.drawCenteredText(graphics, canvas.strings[MotoGP2Canvas.confirmQuit], 24, 16777200);
                        }
                    } else {
                        if ((canvas.lastKey == -5 || canvas.lastKey == -6) && canvas.keyLocked == 0) {
                            canvas.keyLocked = 1;
                            // Confirming a restart sets the starting place, 8 for mainChoice 0 or
                            // rankSlot otherwise, and returns straight after startRace.
                            if (canvas.yesNo == 0) {
                                if (canvas.mainChoice == 0) {
                                    canvas.playerSlot = 8;
                                } else {
                                    canvas.playerSlot = canvas.rankSlot;
                                }
                                canvas.startRace(graphics);
                                return;
                            }
                            canvas.confirmAction = 0;
                            canvas.keyLocked = 1;
                        }
                        canvas.drawCenteredText(graphics, canvas.strings[MotoGP2Canvas.confirmRestart], 24, 16777200);
                    }
                    if (canvas.confirmAction > 0) {
                        // yesNo is updated from the two-item list only while a question is still
                        // pending.
                        canvas.yesNo = canvas.drawMenuList(graphics, canvas.yesNo, MotoGP2Canvas.yesNoMenu, 2, 2, 34, 32, 10);
                    }
                } else if (canvas.mainChoice == 1 && canvas.seasonChoice == 0) {
                    // mainChoice 1 with seasonChoice 0 or 1 gets a two-item list; mainChoice 1
                    // with seasonChoice 2, mainChoice 0, and mainChoice 2 or more get the
                    // three-item list.
                    canvas.pauseChoice = canvas.drawMenuList(graphics, canvas.pauseChoice, MotoGP2Canvas.pauseMenuShort, 2, 2, -1, 12, 10);
                } else if (canvas.mainChoice == 1 && canvas.seasonChoice == 1) {
                    canvas.pauseChoice = canvas.drawMenuList(graphics, canvas.pauseChoice, MotoGP2Canvas.pauseMenuTimed, 2, 2, -1, 12, 10);
                } else if (canvas.mainChoice == 1 && canvas.seasonChoice == 2 || canvas.mainChoice == 0 || canvas.mainChoice >= 2) {
                    canvas.pauseChoice = canvas.drawMenuList(graphics, canvas.pauseChoice, MotoGP2Canvas.pauseMenuFull, 3, 3, -1, 14, 10);
                    lastOption = 2;
                }
                if (canvas.keyLocked == 0) {
                    // Bits 4 and 8 of keyState move pauseChoice within 0 to lastOption, one step
                    // per fresh press.
                    if ((MotoGP2Canvas.keyState & 4) == 4) {
                        if (canvas.pauseChoice < lastOption) {
                            canvas.pauseChoice++;
                        }
                        canvas.keyLocked = 1;
                    }
                    if ((MotoGP2Canvas.keyState & 8) == 8) {
                        if (canvas.pauseChoice > 0) {
                            canvas.pauseChoice--;
                        }
                        canvas.keyLocked = 1;
                    }
                    // Choice 0 calls resumeGame. In the two-item menus choice 1 asks to quit; in
                    // the three-item menu choice 1 asks to restart and choice 2 asks to quit.
                    if (canvas.lastKey == -5 || canvas.lastKey == -6) {
                        if (canvas.pauseChoice == 0) {
                            canvas.resumeGame();
                        }
                        if (canvas.pauseChoice == 1 && canvas.mainChoice == 1 && canvas.seasonChoice < 2) {
                            canvas.confirmAction = 1;
                        }
                        if (canvas.pauseChoice == 2 && (canvas.mainChoice == 1 && canvas.seasonChoice == 2 || canvas.mainChoice == 0 || canvas.mainChoice >= 2)) {
                            canvas.confirmAction = 1;
                        }
                        if (canvas.pauseChoice == 1 && (canvas.mainChoice == 1 && canvas.seasonChoice == 2 || canvas.mainChoice == 0 || canvas.mainChoice >= 2)) {
                            canvas.confirmAction = 2;
                        }
                        canvas.keyLocked = 1;
                    }
                }
                // keyLocked clears only on a frame with no key, so each menu action needs a
                // fresh press.
                if (canvas.lastKey == 0) {
                    canvas.keyLocked = 0;
                }
            }
            return;
        }
        // After unpausing, slideIn drops by 60 a frame while the header slides back. From 180 that
        // takes three frames, and the HUD returns on the fourth.
        if (canvas.slideIn > 0) {
            graphics.drawImage(canvas.headerImage, 180 - canvas.slideIn, 0, 0);
            canvas.slideIn -= 60;
            return;
        }
        // Place is 1 plus the cars counted ahead. Until carPosition[0] reaches 1000 unqualified, a car
        // level with the bike counts as ahead. After that, a car must lead by 1000 to count.
        int margin = -1000;
        if (canvas.carPosition[0] < 1000 && canvas.qualified == 0) {
            margin = 0;
        }
        if (canvas.startLights == 0) {
            // savedCursor keeps the place shown before this frame's recount.
            canvas.savedCursor = canvas.playerSlot;
            if (canvas.finishHoldUntil == 0) {
                int position = 1;
                // Only cars 1 to 7 are compared with the bike. The count is skipped while
                // finishHoldUntil is set, so the place freezes after the finish.
                for (int car = 1; car < 8; car++) {
                    if (canvas.carPosition[car] + margin >= canvas.carPosition[0]) {
                        position++;
                    }
                }
                // A nonzero delayCounter holds the shown place and counts down once per frame.
                if (canvas.delayCounter == 0) {
                    canvas.playerSlot = position;
                } else {
                    canvas.delayCounter--;
                }
            }
            // The speed readout shows carSpeed[0] >> 1, leading zeros included, at (77, 55) over
            // the dial image.
            graphics.drawImage(canvas.dialImage, 72, 42, 0);
            drawDigits(canvas, graphics, 77, 55, canvas.carSpeed[0] >> 1, 1);
            // The needle angle is 150 at rest, wraps past 360 and stops at 30. Speed 420 gives 0,
            // speed 480 gives 30, and faster speeds stay at 30. The needle's end is the centre
            // plus the cos and sin table values shifted right by 5.
            int needleAngle = 150 + (canvas.carSpeed[0] >> 1);
            if (needleAngle >= 360) {
                needleAngle -= 360;
                if (needleAngle > 30) {
                    needleAngle = 30;
                }
            }
            graphics.setColor(16728128);
            graphics.drawLine(82, 52, 82 + (canvas.cosTable[needleAngle] >> 5), 52 + (canvas.sinTable[needleAngle] >> 5));
            if (canvas.mainChoice != 1 || canvas.seasonChoice != 0) {
                if (canvas.mainChoice == 1 && canvas.seasonChoice == 1 || canvas.mainChoice == 2) {
                    graphics.setColor(0);
                    graphics.fillRect(2, 2, 39, 9);
                    if (canvas.mainChoice != 2) {
                        // raceLimit is pulled up to raceTime once time runs out, so the countdown
                        // reads 0 from then on; the finish is scheduled only the first time, while
                        // finishHoldUntil is still 0.
                        if (canvas.raceTime > canvas.raceLimit) {
                            canvas.raceLimit = canvas.raceTime;
                            if (canvas.finishHoldUntil == 0) {
                                canvas.finishHoldUntil = canvas.raceTime + 5000;
                                canvas.computeRank();
                            }
                        }
                        canvas.formatTime(graphics, canvas.raceLimit - canvas.raceTime, 1, 3, 4);
                    }
                } else if (canvas.mainChoice != 3) {
                    // Other modes show the lap counter, except mainChoice 3, which shows neither.
                    canvas.drawLapCounter(graphics, 0);
                }
            }
            if (canvas.mainChoice != 2) {
                if (canvas.bestLapShownUntil > 0 || canvas.mainChoice == 1 && canvas.seasonChoice == 1) {
                    // While bestLapShownUntil lies ahead of raceTime, the record blinks and is shown
                    // when raceTime & 511 is 256 or more. Once raceTime passes it, bestLapShownUntil
                    // drops to 0.
                    if (canvas.bestLapShownUntil <= canvas.raceTime || (canvas.raceTime & 511) >= 256) {
                        graphics.setColor(0);
                        graphics.fillRect(59, 2, 33, 9);
                        canvas.formatTime(graphics, canvas.bestLapTime, 1, 60, 4);
                    }
                    if (canvas.bestLapShownUntil < canvas.raceTime) {
                        canvas.bestLapShownUntil = 0L;
                    }
                }
                graphics.setClip(0, canvas.clipTop, MotoGP2Canvas.screenWidth, canvas.screenHeight - canvas.clipTop);
                if (canvas.finishHoldUntil == 0) {
                    graphics.setColor(0);
                    graphics.fillRect(3, 57, 37, 8);
                    if (canvas.startLights == 0) {
                        // The current lap time is raceTime - lastLapTime; it reads 0 until the
                        // start lights reach 0.
                        MotoGP2Canvas.drawText(graphics, canvas.formatTime(graphics, canvas.raceTime - canvas.lastLapTime, 1, 4, 58), 60, 4, 16776960);
                    } else {
                        MotoGP2Canvas.drawText(graphics, canvas.formatTime(graphics, 0L, 1, 4, 58), 60, 4, 16776960);
                    }
                }
                graphics.setClip(0, canvas.clipTop, MotoGP2Canvas.screenWidth, canvas.screenHeight - canvas.clipTop);
            }
        } else {
            graphics.setColor(16777200);
            // The light box is three nested rectangles, the outer one 18 by 34.
            graphics.fillRect(70, 20, 18, 34);
            graphics.setColor(6316128);
            graphics.fillRect(71, 21, 16, 32);
            graphics.setColor(0);
            graphics.fillRect(72, 22, 14, 30);
            // startLights above 4 lights the top lamp and 4 or below lights the bottom one; the
            // middle lamp is always drawn dim. Reaching 0 restarts the lap clock and plays sound
            // 0.
            if (canvas.startLights > 4) {
                graphics.setColor(12582912);
                graphics.fillArc(74, 24, 8, 8, 0, 360);
                graphics.setColor(16711680);
                graphics.fillArc(75, 26, 4, 4, 0, 360);
            } else {
                graphics.setColor(6291456);
                graphics.fillArc(74, 24, 8, 8, 0, 360);
                graphics.setColor(10420224);
                graphics.fillArc(75, 26, 4, 4, 0, 360);
            }
            graphics.setColor(6299648);
            graphics.fillArc(74, 34, 8, 8, 0, 360);
            graphics.setColor(8404992);
            graphics.fillArc(75, 36, 4, 4, 0, 360);
            if (canvas.startLights <= 4) {
                graphics.setColor(49152);
                graphics.fillArc(74, 44, 8, 8, 0, 360);
                graphics.setColor(65280);
                graphics.fillArc(75, 46, 4, 4, 0, 360);
            } else {
                graphics.setColor(16384);
                graphics.fillArc(74, 44, 8, 8, 0, 360);
                graphics.setColor(32768);
                graphics.fillArc(75, 46, 4, 4, 0, 360);
            }
            canvas.startLights--;
            if (canvas.startLights == 0) {
                canvas.lastLapTime = canvas.raceTime;
                canvas.startCounter = 0;
                canvas.playSound(0, 0);
            }
        }
        // Each car's segmentProgress gains its speed, and every 1500 counts one segment with the
        // remainder kept. Reaching segmentsPerLap for the track wraps the counter. For the player
        // it also restarts the event, segment and timeline cursors and respawns the first
        // segment's objects.
        for (int car = 7; car >= 0; car--) {
            canvas.segmentProgress[car] += canvas.carSpeed[car];
            // At speed 400 a car gains a segment every 3 or 4 frames, with the leftover carried
            // into the next count.
            if (canvas.segmentProgress[car] >= 1500) {
                canvas.segmentProgress[car] -= 1500;
                canvas.segmentCounts[car]++;
                if (canvas.segmentCounts[car] == canvas.segmentsPerLap[canvas.selectedTrack]) {
                    canvas.segmentCounts[car] = 0;
                    if (car == 0) {
                        canvas.eventIndex = 0;
                        canvas.segmentIndex = 0;
                        canvas.timelineIndex = 0;
                        for (int entry = 0; entry < Table.trackObjects[canvas.trackSegments[canvas.segmentIndex]].length; entry += 3) {
                            // Spawn distance is (spawnBase + offset) << 4, matching the times-16
                            // distances used elsewhere.
                            canvas.spawnObject(Table.trackObjects[canvas.trackSegments[canvas.segmentIndex]][entry], (canvas.spawnBase + Table.trackObjects[canvas.trackSegments[canvas.segmentIndex]][entry + 1]) << 4, Table.trackObjects[canvas.trackSegments[canvas.segmentIndex]][entry + 2]);
                        }
                    }
                }
            }
        }
        if (canvas.bendWarning != 0) {
            graphics.setColor(0);
            graphics.fillRect(44, 7, 12, 16);
            graphics.setColor(16777200);
            graphics.fillRect(45, 8, 10, 14);
            // bendWarning is a negated timeline value, so -120 picks frame 0, -72 frame 1 and -24
            // frame 2. Each frame is 8 pixels wide in the strip.
            int frame = (canvas.bendWarning + 120) / 48;
            graphics.setClip(46, 10, 8, 11);
            graphics.drawImage(canvas.arrowImages[0], 46 - frame * 8, 10, 0);
            graphics.setClip(0, canvas.clipTop, MotoGP2Canvas.screenWidth, canvas.screenHeight - canvas.clipTop);
        }
    }

    /**
     * Draws value as three decimal digits from digitImage, whose digit cells are 3 pixels wide.
     * Each digit is drawn through a 3 by 5 clip, 4 pixels after the previous one. With
     * showLeadingZeros 0, leading zero digits are dropped and the rest shift left: 45 draws 4 and
     * 5 at x and x + 4, and 0 draws a single 0. The split assumes value is 0 to 999. The clip is
     * reset to the full screen, not to clipTop.
     */
    public final void drawDigits(MotoGP2Canvas canvas, Graphics graphics, int x, int y, int value, int showLeadingZeros) {
        int firstDigit = 0;
        int[] digits = new int[3];
        digits[0] = value / 100;
        int rest = value - digits[0] * 100;
        digits[1] = rest / 10;
        digits[2] = (rest - digits[1] * 10) / 1;
        if (showLeadingZeros == 0) {
            if (digits[0] == 0) {
                firstDigit = 1;
            }
            if (digits[0] == 0 && digits[1] == 0) {
                firstDigit = 2;
            }
        }
        for (int digit = firstDigit; digit < 3; digit++) {
            graphics.setClip(x + digit * 4 - firstDigit * 4, y, 3, 5);
            graphics.drawImage(canvas.digitImage, x + digit * 4 - firstDigit * 4 - digits[digit] * 3, y, 0);
        }
        graphics.setClip(0, 0, MotoGP2Canvas.screenWidth, canvas.screenHeight);
    }

    /**
     * Draws road edges for rows 0 to 59, then sets the row shifts and bend windows for the next
     * frame. rowOffsets written here give drawSprites each row's vertical offset, and rowFlags set
     * by drawSprites are read and cleared. currentY carries the height reached so far from one row
     * to the next.
     */
    public final void paintRoad(MotoGP2Canvas canvas, Graphics graphics) {
        // rowBase stays 0, so roadHeights[row + rowBase] reads roadHeights[row].
        int rowBase = 0;
        // The stripe starts as entry 0 and carries down the rows, changing only at rows that hold
        // a marker, so rows between markers share the stripe of the marker above them.
        int leftStripe = canvas.leftStripeColors[0];
        canvas.currentY = canvas.roadHeights[0 + rowBase];
        int skipEdges = 0;
        for (int lane = 0; lane < 16; lane++) {
            // Stamps the stripe value of each of the 16 lane markers into the row where that
            // marker lies now. markerOffsets hold distances times 16, hence ">> 4". Markers alternate
            // between entry 0 and entry 1 of leftStripeColors/rightStripeColors by lane parity. The
            // same rows are zeroed at the end of this method, so markerOffsets must not change in
            // between or stale stripes stay in the tables.
            leftStripes[canvas.distanceToRow[canvas.markerOffsets[lane] >> 4]] = canvas.leftStripeColors[lane & 1];
            rightStripes[canvas.distanceToRow[canvas.markerOffsets[lane] >> 4]] = canvas.rightStripeColors[lane & 1];
        }
        graphics.setColor(4210752);
        // A dark grey fill from just below topY to the bottom covers the road area before the
        // edges are drawn over it.
        graphics.fillRect(0, canvas.topY + 1, MotoGP2Canvas.screenWidth, canvas.screenHeight - canvas.topY);
        // Drawing stops at row 60, or once the row would fall below the screen.
        for (int row = 0; row < 60 && canvas.horizonY + row + canvas.currentY < canvas.screenHeight; row++) {
            if (leftStripes[row] != 0) {
                leftStripe = leftStripes[row];
            }
            canvas.rowOffsets[row] = canvas.currentY;
            int done = 0;
            int leftSlope = 0;
            int leftAccum = 0;
            int rightSlope = 0;
            int rightAccum = 0;
            // The slopes are fixed point with 8 fraction bits: the x change from this row to the
            // next, divided by the steps currentY must take. An x change of 6 over a gap of 3
            // gives (6 << 8) / 3 = 512, which is 2 pixels per step. When currentY already equals
            // the height, both slopes stay 0.
            if (canvas.currentY - canvas.roadHeights[row + rowBase] != 0) {
                leftSlope = (canvas.roadEdges[0][row] + canvas.rowShift[row] - (canvas.roadEdges[0][row + 1] + canvas.rowShift[row + 1]) << 8)
                        / (canvas.currentY - canvas.roadHeights[row + canvas.rowIndexOffset]);
                rightSlope = (canvas.roadEdges[3][row] + canvas.rowShift[row] - (canvas.roadEdges[3][row + 1] + canvas.rowShift[row + 1]) << 8)
                        / (canvas.currentY - canvas.roadHeights[row + canvas.rowIndexOffset]);
            }
            // Each track picks its edge and side image sets through these offsets into edgeImages
            // and bendImages.
            int edgeBase = Table.edgeImageOffsets[canvas.selectedTrack];
            int sideBase = Table.sideImageOffsets[canvas.selectedTrack];
            // Row 0 and rows before horizonRow get no edges, and their rowFlags are not cleared;
            // only rowOffsets, the stripe and currentY are updated for them.
            if (row > 0 && row >= canvas.horizonRow) {
                // When the height changes between rows, currentY walks one pixel at a time toward
                // roadHeights, and the edges are drawn again at each step, so steep rows leave no
                // vertical gaps. rowFlags for the row is cleared on the first pass. Side images
                // are therefore drawn once per row and must be marked again each frame to keep
                // showing.
                while (done == 0) {
                    if (skipEdges == 0) {
                        int leftX = canvas.roadEdges[0][row] + canvas.rowShift[row] + canvas.roadShift + (leftAccum >> 8);
                        int rightX = canvas.roadEdges[3][row] + canvas.rowShift[row] + canvas.roadShift + (rightAccum >> 8);
                        // leftX is capped at 104 and rightX held at -8 or more. The left images
                        // are drawn screenWidth + 8 pixels left of leftX.
                        if (leftX > 104) {
                            leftX = 104;
                        }
                        if (rightX < -8) {
                            rightX = -8;
                        }
                        // A stripe of 255 picks one image set for both edges and any other value
                        // the other set, so the edges switch where the stripe value changes
                        // between rows.
                        if (leftStripe == 255) {
                            if (rightX < MotoGP2Canvas.screenWidth) {
                                if ((canvas.rowFlags[row] & 2) == 2) {
                                    int sideX = canvas.roadEdges[2][row] + canvas.rowShift[row] + canvas.roadShift + (leftAccum >> 8);
                                    // Side images go at 91 - (104 - horizonY + row + currentY),
                                    // which is horizonY - 13 - row - currentY; in the 255 branch
                                    // the left one uses 90 and sits one pixel higher.
                                    graphics.drawImage(canvas.bendImages[0 + sideBase], sideX, 91 - (104 - canvas.horizonY + row + canvas.currentY), 0);
                                }
                                // Between the rows of leftHi and leftLo, the right edge uses a
                                // bendImages variant; leftLo at 0 switches this off. The window has
                                // rows only while distanceToRow[leftLo] exceeds
                                // distanceToRow[leftHi].
                                if (canvas.leftLo > 0 && row < canvas.distanceToRow[canvas.leftLo] && row > canvas.distanceToRow[canvas.leftHi]) {
                                    graphics.drawImage(canvas.bendImages[1], rightX, canvas.horizonY + row + canvas.currentY, 0);
                                } else {
                                    graphics.drawImage(canvas.edgeImages[0 + edgeBase], rightX, canvas.horizonY + row + canvas.currentY, 0);
                                }
                            }
                            if (leftX >= 0) {
                                if ((canvas.rowFlags[row] & 1) == 1) {
                                    int sideX = canvas.roadEdges[1][row] + canvas.rowShift[row] + canvas.roadShift + (leftAccum >> 8);
                                    graphics.drawImage(canvas.bendImages[0 + sideBase], sideX - MotoGP2Canvas.screenWidth - 8, 90 - (104 - canvas.horizonY + row + canvas.currentY), 0);
                                }
                                if (canvas.rightLo > 0 && row < canvas.distanceToRow[canvas.rightLo] && row > canvas.distanceToRow[canvas.rightHi]) {
                                    graphics.drawImage(canvas.bendImages[0], leftX - MotoGP2Canvas.screenWidth - 8, canvas.horizonY + row + canvas.currentY, 0);
                                } else {
                                    graphics.drawImage(canvas.edgeImages[2], leftX - MotoGP2Canvas.screenWidth - 8, canvas.horizonY + row + canvas.currentY, 0);
                                }
                            }
                        } else {
                            if (leftX >= 0) {
                                if ((canvas.rowFlags[row] & 1) == 1) {
                                    int sideX = canvas.roadEdges[1][row] + canvas.rowShift[row] + canvas.roadShift + (leftAccum >> 8);
                                    graphics.drawImage(canvas.bendImages[1 + sideBase], sideX - MotoGP2Canvas.screenWidth - 8, 91 - (104 - canvas.horizonY + row + canvas.currentY), 0);
                                }
                                if (canvas.rightLo > 0 && row < canvas.distanceToRow[canvas.rightLo] && row > canvas.distanceToRow[canvas.rightHi]) {
                                    graphics.drawImage(canvas.bendImages[2], leftX - MotoGP2Canvas.screenWidth - 8, canvas.horizonY + row + canvas.currentY, 0);
                                } else {
                                    graphics.drawImage(canvas.edgeImages[3], leftX - MotoGP2Canvas.screenWidth - 8, canvas.horizonY + row + canvas.currentY, 0);
                                }
                            }
                            if (rightX < MotoGP2Canvas.screenWidth) {
                                if ((canvas.rowFlags[row] & 2) == 2) {
                                    int sideX = canvas.roadEdges[2][row] + canvas.rowShift[row] + canvas.roadShift + (leftAccum >> 8);
                                    graphics.drawImage(canvas.bendImages[1 + sideBase], sideX, 91 - (104 - canvas.horizonY + row + canvas.currentY), 0);
                                }
                                if (canvas.leftLo > 0 && row < canvas.distanceToRow[canvas.leftLo] && row > canvas.distanceToRow[canvas.leftHi]) {
                                    graphics.drawImage(canvas.bendImages[3], rightX, canvas.horizonY + row + canvas.currentY, 0);
                                } else {
                                    graphics.drawImage(canvas.edgeImages[1 + edgeBase], rightX, canvas.horizonY + row + canvas.currentY, 0);
                                }
                            }
                        }
                    }
                    // Each pass steps currentY one pixel toward the row's height and advances both
                    // edge accumulators, redrawing the edges until the height is reached.
                    if (canvas.currentY - canvas.roadHeights[row + rowBase] == 0) {
                        done = 1;
                    } else {
                        if (canvas.currentY < canvas.roadHeights[row + rowBase]) {
                            canvas.currentY++;
                        } else if (canvas.currentY > canvas.roadHeights[row + rowBase]) {
                            canvas.currentY--;
                        }
                        leftAccum += leftSlope;
                        rightAccum += rightSlope;
                    }
                    canvas.rowFlags[row] = 0;
                }
            }
            // currentY ends each row at exactly the row's height, whether or not the row was
            // drawn.
            canvas.currentY = canvas.roadHeights[row + rowBase];
            if (canvas.weather == 0) {
                graphics.setColor(0);
            } else {
                graphics.setColor(6316144);
            }
        }
        int shift = 0;
        for (int row = 0; row < 110; row++) {
            // Each row's shift is the bend offset plus a term that grows with the row: row r gets
            // bendShift[r] plus -(r * carX[0]) / 100. With carX[0] at 50, row 10 gets
            // -5 and row 1 gets 0 because the division truncates. These values are written after
            // the rows above were drawn, so the road painted in this call used the previous
            // values.
            canvas.rowShift[row] = canvas.bendShift[row] + shift / 100;
            shift -= canvas.carX[0];
        }
        // step is speed / 16, at least 1 while moving; the bend windows below move by it.
        int step = canvas.carSpeed[0] >> 4;
        if (canvas.carSpeed[0] > 0 && step == 0) {
            step = 1;
        }
        // A nonzero bendStrength pushes the Lo limit of its side (left if positive, right if
        // negative) up to 470. Once strength is back to 0, the Hi limits advance. On reaching 460,
        // both limits of that side drop to 0, which switches the window off.
        if (canvas.bendStrength != 0) {
            if (canvas.bendStrength > 0) {
                if (canvas.leftLo < 460) {
                    canvas.leftLo += step;
                } else {
                    canvas.leftLo = 470;
                }
            } else if (canvas.rightLo < 460) {
                canvas.rightLo += step;
            } else {
                canvas.rightLo = 470;
            }
        } else {
            if (canvas.leftHi < 460) {
                canvas.leftHi += step;
            } else {
                canvas.leftLo = 0;
                canvas.leftHi = 0;
            }
            if (canvas.rightHi < 460) {
                canvas.rightHi += step;
            } else {
                canvas.rightLo = 0;
                canvas.rightHi = 0;
            }
        }
        // While the event is active, bendRow follows the row of bendPos until it reaches 90, and
        // jumps to 110 from distance 440. After the event, bendStrength decays toward 0 by speed
        // / 16 and is clamped so it never changes sign.
        if (canvas.bendActive == 1 && canvas.bendRow < 90) {
            canvas.bendRow = canvas.distanceToRow[canvas.bendPos >> 4];
            if (canvas.bendPos >> 4 >= 440) {
                canvas.bendRow = 110;
            }
        } else if (canvas.bendActive == 0) {
            if (canvas.bendStrength > 0) {
                canvas.bendStrength -= canvas.carSpeed[0] >> 4;
                if (canvas.bendStrength < 0) {
                    canvas.bendStrength = 0;
                }
            } else if (canvas.bendStrength < 0) {
                canvas.bendStrength += canvas.carSpeed[0] >> 4;
                if (canvas.bendStrength > 0) {
                    canvas.bendStrength = 0;
                }
            }
        }
        for (int lane = 0; lane < 16; lane++) {
            leftStripes[canvas.distanceToRow[canvas.markerOffsets[lane] >> 4]] = 0;
            rightStripes[canvas.distanceToRow[canvas.markerOffsets[lane] >> 4]] = 0;
        }
    }

    /**
     * Rebuilds roadHeights from the hill state, then topY and horizonRow from those heights, then
     * bendShift from the bend state.
     */
    public final void updateHorizon(MotoGP2Canvas canvas) {
        // Copied before the loop because canvas.hillDivisor can be reset to 0 below. The heights of
        // this frame keep dividing by the old, nonzero value.
        int hillDivisor = canvas.hillDivisor;
        int lastRow = -999;
        int startAngle = -1;
        // With no hill, roadHeights is left untouched; only topY, horizonRow and bendShift are
        // set.
        if (canvas.hillDivisor > 0) {
            for (int row = 0; row < 110; row++) {
                canvas.roadHeights[row] = 0;
            }
            // Speed / 64, at least 1 while moving, turns viewAngle and hillPhase. The event
            // ends once hillPhase passes -270; from the 280 set in updateScene that is 550
            // steps.
            int step = canvas.carSpeed[0] >> 6;
            if (step == 0 && canvas.carSpeed[0] > 0) {
                step = 1;
            }
            canvas.rowIndexOffset = 0;
            canvas.viewAngle -= step;
            if (canvas.viewAngle < 0) {
                canvas.viewAngle += 360;
            }
            canvas.hillPhase -= step;
            if (canvas.hillPhase < -270) {
                canvas.hillDivisor = 0;
            }
            // rowAngle equals hillPhase + (distance - 230), and a row gets a hill height only
            // while that is within 0 to 330. At the starting hillPhase of 280, only distances
            // below 281 qualify. At -270 the largest value, at distance 469, is -31, so no row
            // does.
            canvas.rowAngle = canvas.hillPhase;
            int angle = canvas.viewAngle;
            int distance = 230;
            // Distances 230 to 469 are walked in order, and a row is written only at the first
            // distance that maps to it. angle rises with distance, so the sine wave runs along the
            // road.
            while (distance < 470) {
                if (canvas.distanceToRow[distance] != lastRow) {
                    // angle - 90 is folded into 0 to 359 before the table lookup.
                    int sinIndex = angle - 90;
                    if (sinIndex < 0) {
                        sinIndex += 360;
                    }
                    if (sinIndex >= 360) {
                        sinIndex -= 360;
                    }
                    if (sinIndex >= 360) {
                        sinIndex -= 360;
                    }
                    // rowIndexOffset was just set to 0, so row is the mapped row itself.
                    int row = canvas.distanceToRow[distance] + canvas.rowIndexOffset;
                    if (row >= 510) {
                        row -= 510;
                    }
                    // Three rows get the same height, so row + 2 can reach 111 and roadHeights
                    // needs at least 112 entries.
                    if (row < 110) {
                        if (canvas.rowAngle <= 330 && canvas.rowAngle >= 0) {
                            // Height is -sin * 100 / hillDivisor - 25600 / hillDivisor, two truncated
                            // divisions. For hillDivisor 256 and a sine of 0 that gives -100. A
                            // larger hillDivisor gives a flatter shape.
                            canvas.roadHeights[row] = -canvas.sinTable[sinIndex] * 100 / hillDivisor - 25600 / hillDivisor;
                            canvas.roadHeights[row + 1] = -canvas.sinTable[sinIndex] * 100 / hillDivisor - 25600 / hillDivisor;
                            canvas.roadHeights[row + 2] = -canvas.sinTable[sinIndex] * 100 / hillDivisor - 25600 / hillDivisor;
                            // The angle at row 3 seeds rows 2, 1 and 0, at 5, 10 and 15 degrees
                            // before it. If row 3 gets no hill height, rows 0 to 2 keep the 0
                            // cleared above.
                            if (row == 3) {
                                startAngle = angle;
                            }
                        } else {
                            canvas.roadHeights[row] = 0;
                            canvas.roadHeights[row + 1] = 0;
                            canvas.roadHeights[row + 2] = 0;
                        }
                    }
                    lastRow = canvas.distanceToRow[distance];
                }
                distance++;
                angle++;
                canvas.rowAngle++;
            }
            if (startAngle != -1) {
                for (int row = 2; row >= 0; row--) {
                    startAngle -= 5;
                    int sinIndex = startAngle - 90;
                    if (sinIndex < 0) {
                        sinIndex += 360;
                    }
                    if (sinIndex >= 360) {
                        sinIndex -= 360;
                    }
                    if (sinIndex >= 360) {
                        sinIndex -= 360;
                    }
                    canvas.roadHeights[row] = -canvas.sinTable[sinIndex] * 100 / hillDivisor - 25600 / hillDivisor;
                }
            }
        }
        // Without a hill the road starts at horizonY and row 0; the hill case below replaces both.
        canvas.topY = canvas.horizonY;
        canvas.horizonRow = 0;
        // topY starts at 1000 as a sentinel. The smallest horizonY + height + row over 110 rows
        // becomes the top of the road, and horizonRow is that row. Without a hill the road
        // starts at horizonY and row 0.
        if (canvas.hillDivisor > 0) {
            canvas.topY = 1000;
            for (int row = 0; row < 110; row++) {
                if (canvas.horizonY + canvas.roadHeights[row] + row < canvas.topY) {
                    canvas.topY = canvas.horizonY + canvas.roadHeights[row] + row;
                    canvas.horizonRow = row;
                }
            }
        }
        // Samples a quarter wave over 90 angles, setting bendShift at row bendRow - depth and the
        // row after it to bend - bendStrength.
        for (int angle = 0; angle < 90; angle++) {
            // bendShift entries this loop does not hit keep their earlier values.
            int bend = canvas.sinTable[angle] * canvas.bendStrength >> 8;
            int depth = canvas.cosTable[angle] * canvas.bendRow >> 8;
            canvas.bendShift[canvas.bendRow - depth] = bend - canvas.bendStrength;
            canvas.bendShift[canvas.bendRow - depth + 1] = bend - canvas.bendStrength;
        }
    }

    /**
     * Advances the track script and the 16 lane markers by the bike's speed for one frame,
     * spawning a segment's objects when lane 0 wraps.
     */
    public final void updateScene(MotoGP2Canvas canvas) {
        int speed = canvas.carSpeed[0];
        // spawnBase is the bike's position in whole units plus 300; spawned objects are placed
        // relative to it.
        canvas.spawnBase = (canvas.carPosition[0] >> 4) + 300;
        // trackEvents holds (segment, value) pairs read by two cursors. timelineIndex looks one
        // segment ahead and sets bendWarning to the negated value. eventIndex acts on the current
        // segment: value 0 ends a bend, 1 to 199 start a bend of that strength, and 200 or more
        // start a hill with that value as divisor.
        if (canvas.timelineIndex < canvas.trackEvents.length && canvas.trackEvents[canvas.timelineIndex] == canvas.segmentCounts[0] + 1) {
            // A value of 0 clears bendWarning while lastBendWarning keeps the last nonzero one;
            // hill values of 200 or more change neither.
            if (canvas.trackEvents[canvas.timelineIndex + 1] < 200) {
                canvas.bendWarning = -canvas.trackEvents[canvas.timelineIndex + 1];
                if (canvas.trackEvents[canvas.timelineIndex + 1] != 0) {
                    canvas.lastBendWarning = -canvas.trackEvents[canvas.timelineIndex + 1];
                }
            }
            // Each cursor moves on by at most one pair per call, and only when its segment number
            // matches, so pairs must be in segment order.
            canvas.timelineIndex += 2;
        }
        if (canvas.eventIndex < canvas.trackEvents.length && canvas.trackEvents[canvas.eventIndex] == canvas.segmentCounts[0]) {
            if (canvas.trackEvents[canvas.eventIndex + 1] != 0) {
                if (canvas.trackEvents[canvas.eventIndex + 1] >= 200) {
                    // A hill starts with hillPhase 280 and viewAngle 290; updateHorizon turns both
                    // down each frame after that.
                    canvas.hillPhase = 280;
                    canvas.viewAngle = 290;
                    canvas.hillDivisor = canvas.trackEvents[canvas.eventIndex + 1];
                } else {
                    canvas.bendActive = 1;
                    // A bend resets bendRow and bendPos and reopens both side windows with Lo 100
                    // and Hi 270.
                    canvas.bendStrength = canvas.trackEvents[canvas.eventIndex + 1];
                    canvas.bendRow = 0;
                    canvas.bendPos = 0;
                    canvas.leftLo = 100;
                    canvas.leftHi = 270;
                    canvas.rightLo = 100;
                    canvas.rightHi = 270;
                }
            } else {
                canvas.bendActive = 0;
            }
            canvas.eventIndex += 2;
            // After the last pair, both windows are reset to the same 100 and 270.
            if (canvas.eventIndex >= canvas.trackEvents.length) {
                canvas.leftLo = 100;
                canvas.leftHi = 270;
                canvas.rightLo = 100;
                canvas.rightHi = 270;
            }
        }
        // bendPos and every marker advance by speed in times-16 units; a marker wraps once its
        // whole-unit value reaches curveLength.
        canvas.bendPos += speed;
        for (int lane = 0; lane < 16; lane++) {
            canvas.markerOffsets[lane] += speed;
            // On wrap, a marker jumps back by curveLength. Lane 0's wrap counts as entering the
            // next track segment. That segment's trackObjects row is read in triples whose middle
            // value is an offset from spawnBase. A trackSegments entry of 0 spawns nothing.
            if (canvas.markerOffsets[lane] >> 4 >= canvas.curveLength) {
                canvas.markerOffsets[lane] -= canvas.curveLength << 4;
                if (lane == 0) {
                    canvas.segmentIndex++;
                    if (canvas.segmentIndex < canvas.trackSegments.length && canvas.trackSegments[canvas.segmentIndex] != 0) {
                        for (int entry = 0; entry < Table.trackObjects[canvas.trackSegments[canvas.segmentIndex]].length; entry += 3) {
                            canvas.spawnObject(Table.trackObjects[canvas.trackSegments[canvas.segmentIndex]][entry], (canvas.spawnBase + Table.trackObjects[canvas.trackSegments[canvas.segmentIndex]][entry + 1]) << 4, Table.trackObjects[canvas.trackSegments[canvas.segmentIndex]][entry + 2]);
                        }
                    }
                }
            }
        }
    }
}
