package AlveRix;

/**
 * Static game data: angle tables, track layouts, colours, tunes and menu tables. Tracks are
 * indexed 0..8 by selectedTrack.
 */
public class Table
{
    // round(256 * sin t) for t = 0..90 degrees
    public static final short[] sinValues =
    {
        0, 4, 9, 13, 18, 22, 27, 31, 36, 40, 44, 49, 53, 58, 62, 66, 71, 75, 79, 83, 88, 92, 96,
        100, 104, 108, 112, 116, 120, 124, 128, 132, 136, 139, 143, 147, 150, 154, 158, 161, 165,
        168, 171, 175, 178, 181, 184, 187, 190, 193, 196, 199, 202, 204, 207, 210, 212, 215, 217,
        219, 222, 224, 226, 228, 230, 232, 234, 236, 237, 239, 241, 242, 243, 245, 246, 247, 248,
        249, 250, 251, 252, 253, 254, 254, 255, 255, 255, 256, 256, 256, 256
    };

    // round(256 * cos t) for t = 0..90 degrees
    public static final short[] cosValues =
    {
        256, 256, 256, 256, 255, 255, 255, 254, 254, 253, 252, 251, 250, 249, 248, 247, 246, 245,
        243, 242, 241, 239, 237, 236, 234, 232, 230, 228, 226, 224, 222, 219, 217, 215, 212, 210,
        207, 204, 202, 199, 196, 193, 190, 187, 184, 181, 178, 175, 171, 168, 165, 161, 158, 154,
        150, 147, 143, 139, 136, 132, 128, 124, 120, 116, 112, 108, 104, 100, 96, 92, 88, 83, 79,
        75, 71, 66, 62, 58, 53, 49, 44, 40, 36, 31, 27, 22, 18, 13, 9, 4, 0
    };

    // Road row (0 at the horizon) for distanceToRow[233..469], distance 236 down to 0
    public static final byte[] curveData =
    {
        0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2,
        2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5,
        5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 9, 9, 9,
        9, 9, 9, 9, 10, 10, 10, 10, 10, 10, 11, 11, 11, 11, 11, 11, 12, 12, 12, 12, 12, 13, 13, 13,
        13, 13, 13, 14, 14, 14, 14, 15, 15, 15, 15, 15, 16, 16, 16, 16, 17, 17, 17, 17, 18, 18, 18,
        18, 19, 19, 19, 19, 20, 20, 20, 21, 21, 21, 22, 22, 22, 23, 23, 23, 24, 24, 24, 25, 25, 25,
        26, 26, 27, 27, 27, 28, 28, 29, 29, 30, 30, 31, 31, 32, 32, 33, 33, 34, 34, 35, 35, 36, 36,
        37, 38, 38, 39, 40, 40, 41, 42, 43, 43, 44, 45, 46, 47, 47, 48, 49, 50, 51, 52, 53, 54, 55,
        56, 58, 59, 60, 61, 63, 64, 65, 67, 68, 70, 72, 73, 75, 77, 79, 81, 83, 85, 87, 89, 92, 94,
        97, 100, 103, 106, 109
    };

    // Object rows of (type, offset beyond spawn, lane) triples; trackSegments entries index them
    public static final int[][] trackObjects =
    {
        {},                                                 // nothing
        { 24, 140, 0, 22, 200, 380, 22, 200, -380, 4, 280, 0 }, // start/finish, pit walls, banner
        { 12, 0, -360, 12, 60, 360 },                       // walls in trackColors
        { 33, 0, -420, 34, 40, 420 },                       // tyre stacks
        { 32, 20, 0 },                                      // bridge
        { 30, 0, -400, 31, 80, 400 },                       // fenced walls
        { 35, 0, -340, 35, 60, 340 },                       // grass banks
        { 27, 0, 420, 22, 40, -380 },                       // marshal post (right), barrier (left)
        { 4, 0, 0 },                                        // banner
        { 7, 0, -360, 8, 50, 360 },                         // walls in trackColorsAlt/Dark
        { 19, 0, 1, 20, 60, 4 },                            // buildings (lane = wall colour 0..5)
        { 19, 0, 2, 20, 40, 5 },                            // buildings
        { 36, 20, 0 },                                      // overpass
        { 29, 0, 0, 29, 40, 0, 29, 80, 0 }                  // road markings
    };

    // Per track: object row for each 470-unit segment; [0] is the start row, 0 spawns nothing
    public static final int[][] trackSegments =
    {
        // Brackmoor
        {
            1, 0, 2, 0, 3, 0, 7, 0, 5, 0, 8, 0, 6, 0, 2, 0, 3, 0, 7, 0, 5, 0, 8, 0, 6, 0, 2, 0, 3,
            0, 7, 0, 5, 0, 8, 0, 6, 0, 2, 0, 3, 0, 7, 0, 5, 0, 0
        },
        // Kestow Park
        {
            1, 0, 6, 0, 3, 0, 8, 0, 9, 0, 4, 0, 7, 0, 6, 0, 3, 0, 8, 0, 9, 0, 4, 0, 7, 0, 6, 0, 3,
            0, 8, 0, 9, 0, 4, 0, 7, 0, 6, 0, 3, 0, 8, 0, 9, 0, 4, 0, 7, 0, 6, 0, 3, 0, 8, 0, 9, 0,
            4, 0, 0
        },
        // Valdoria
        {
            1, 0, 10, 0, 2, 0, 7, 0, 11, 0, 3, 0, 12, 0, 10, 0, 2, 0, 7, 0, 11, 0, 3, 0, 12, 0, 10,
            0, 2, 0, 7, 0, 11, 0, 3, 0, 12, 0, 10, 0, 2, 0, 7, 0, 11, 0, 3, 0, 12, 0, 10, 0, 2, 0,
            0, 0
        },
        // Mirren Bay
        {
            1, 0, 6, 0, 5, 0, 3, 0, 8, 0, 6, 0, 7, 0, 6, 0, 5, 0, 3, 0, 8, 0, 6, 0, 7, 0, 6, 0, 5,
            0, 3, 0, 8, 0, 6, 0, 7, 0, 6, 0, 5, 0, 3, 0, 8, 0, 6, 0, 7, 0, 0, 0
        },
        // Dunhallow
        {
            1, 0, 9, 0, 4, 0, 3, 0, 7, 0, 2, 0, 8, 0, 9, 0, 4, 0, 3, 0, 7, 0, 2, 0, 8, 0, 9, 0, 4,
            0, 3, 0, 7, 0, 2, 0, 8, 0, 9, 0, 4, 0, 3, 0, 7, 0, 2, 0, 8, 0, 9, 0, 4, 0, 3, 0, 7, 0,
            2, 0, 0
        },
        // Castelvane
        {
            1, 0, 10, 0, 11, 0, 12, 0, 7, 0, 9, 0, 3, 0, 10, 0, 11, 0, 12, 0, 7, 0, 9, 0, 3, 0, 10,
            0, 11, 0, 12, 0, 7, 0, 9, 0, 3, 0, 10, 0, 11, 0, 12, 0, 7, 0, 9, 0, 0
        },
        // Ostergrund
        {
            1, 0, 5, 0, 9, 0, 3, 0, 8, 0, 2, 0, 13, 0, 5, 0, 9, 0, 3, 0, 8, 0, 2, 0, 13, 0, 5, 0, 9,
            0, 3, 0, 8, 0, 2, 0, 13, 0, 5, 0, 9, 0, 3, 0, 8, 0, 2, 0, 0
        },
        // Solarena
        {
            1, 0, 6, 0, 3, 0, 7, 0, 4, 0, 5, 0, 8, 0, 13, 0, 6, 0, 3, 0, 7, 0, 4, 0, 5, 0, 8, 0, 13,
            0, 6, 0, 3, 0, 7, 0, 4, 0, 5, 0, 8, 0, 13, 0, 6, 0, 3, 0, 7, 0, 4, 0, 5, 0, 8, 0, 13, 0,
            6, 0, 3, 0, 7, 0, 4, 0, 5, 0, 0, 0
        },
        // Pellan Ring
        {
            1, 0, 2, 0, 9, 0, 3, 0, 12, 0, 7, 0, 5, 0, 2, 0, 9, 0, 3, 0, 12, 0, 7, 0, 5, 0, 2, 0, 9,
            0, 3, 0, 12, 0, 7, 0, 5, 0, 2, 0, 9, 0, 3, 0, 12, 0, 7, 0, 5, 0, 2, 0, 9, 0, 3, 0, 12,
            0, 7, 0, 0, 0
        }
    };

    // Per track: (step, value) pairs; value 24/72/120 bends (negative: other way), 0 ends it,
    // 200 or more starts a hill; steps stay below segmentsPerLap, 999 ends the list
    public static final int[][] trackEvents =
    {
        // Brackmoor
        {
            18, 72, 30, 0, 42, -24, 50, 0, 62, -120, 76, 0, 92, 24, 102, 0, 116, 72, 130, 0, 148,
            -72, 162, 0, 182, 120, 198, 0, 999, 0
        },
        // Kestow Park
        {
            20, -72, 34, 0, 50, 24, 60, 0, 74, 120, 90, 0, 108, -24, 118, 0, 134, -120, 150, 0, 172,
            72, 186, 0, 220, -72, 240, 0, 999, 0
        },
        // Valdoria
        {
            16, 24, 28, 0, 40, -72, 54, 0, 68, 120, 82, 0, 98, -24, 110, 0, 124, 900, 130, 0, 178,
            -120, 192, 0, 212, 72, 226, 0, 999, 0
        },
        // Mirren Bay
        {
            22, -24, 36, 0, 48, 72, 60, 0, 74, -72, 88, 0, 104, -120, 118, 0, 134, 24, 146, 0, 162,
            120, 178, 0, 200, -72, 220, 0, 999, 0
        },
        // Dunhallow
        {
            18, -72, 30, 0, 46, 24, 58, 0, 72, -120, 88, 0, 104, 1000, 110, 0, 158, 72, 170, 0, 186,
            -24, 200, 0, 218, 120, 234, 0, 999, 0
        },
        // Castelvane
        {
            14, 120, 26, 0, 40, -24, 50, 0, 62, -72, 74, 0, 90, 72, 104, 0, 120, -120, 132, 0, 150,
            24, 164, 0, 184, -72, 204, 0, 999, 0
        },
        // Ostergrund
        {
            20, -24, 32, 0, 44, 72, 58, 0, 72, -120, 86, 0, 100, 24, 110, 0, 124, -72, 138, 0, 154,
            120, 170, 0, 190, -24, 206, 0, 999, 0
        },
        // Solarena
        {
            20, 72, 34, 0, 52, -24, 62, 0, 80, -120, 96, 0, 114, 72, 126, 0, 142, 800, 148, 0, 196,
            -72, 212, 0, 236, 120, 250, 0, 999, 0
        },
        // Pellan Ring
        {
            18, -120, 30, 0, 44, 72, 56, 0, 72, -24, 86, 0, 104, 120, 120, 0, 140, -72, 152, 0, 176,
            24, 190, 0, 220, 72, 244, 0, 999, 0
        }
    };

    // Sky per track: top, middle and horizon RGB components, 0..252
    public static final int[] skyColors =
    {
        0, 40, 120, 40, 100, 180, 150, 190, 230,            // Brackmoor
        10, 50, 140, 60, 120, 200, 170, 210, 240,           // Kestow Park
        0, 60, 160, 70, 140, 220, 200, 220, 240,            // Valdoria
        20, 40, 110, 90, 110, 180, 230, 170, 120,           // Mirren Bay
        30, 50, 90, 90, 110, 140, 170, 180, 190,            // Dunhallow
        0, 50, 150, 50, 130, 210, 180, 220, 250,            // Castelvane
        20, 60, 120, 80, 130, 190, 190, 210, 230,           // Ostergrund
        0, 70, 170, 60, 150, 230, 220, 230, 250,            // Solarena
        40, 30, 100, 120, 90, 160, 240, 170, 130            // Pellan Ring
    };

    // Per-track ARGB colour of type 12 walls and the gantry panels
    public static final int[] trackColors =
    {
        0xFFC00000, 0xFF0040C0, 0xFF008000, 0xFFC06000, 0xFFC0C000, 0xFF8000C0, 0xFF008080,
        0xFFA00020, 0xFF405060
    };

    // Per-track ARGB colour of type 7 walls
    public static final int[] trackColorsAlt =
    {
        0xFFC0C0C0, 0xFFC0C000, 0xFFC0C0C0, 0xFF2040A0, 0xFF404040, 0xFFC0C0C0, 0xFFC06000,
        0xFFC0C0C0, 0xFFC0A000
    };

    // Per-track ARGB colour of type 8 and 30 walls
    public static final int[] trackColorsDark =
    {
        0xFF600000, 0xFF002060, 0xFF004000, 0xFF603000, 0xFF606000, 0xFF400060, 0xFF004040,
        0xFF500010, 0xFF202830
    };

    // Smart Messaging tone "RACE": sound 0, played during the race
    public static final byte[] raceTune =
    {
        2, 74, 58, 81, 73, 5, 13, 20, 4, 0, 36, -106, -55, 21, 97, 86, 24, 97, -90, 24, 97, 86, 19,
        97, 22, 19, 97, 86, 24, 97, 86, 19, 97, 22, 19, 64, 0
    };

    // Smart Messaging tone "FX": sound 1
    public static final byte[] effectTune =
    {
        2, 74, 58, 73, 25, 96, 4, 0, 16, -105, 73, -111, -127, 88, 24, -126, -120, -80, 0
    };

    // Smart Messaging tone "MENU": sound 2, played in the menus
    public static final byte[] menuTune =
    {
        2, 74, 58, 81, 53, 21, 57, 84, 4, 0, 36, -106, 72, 17, 65, 86, 24, 97, -92, 24, 97, 86, 22,
        65, 54, 22, 97, 84, 17, 97, 54, 21, 97, -122, 17, 32, 0
    };

    // Reference lap times in ms; each one beaten moves the player up a grid slot
    public static final int[] rankLapTimes =
    {
        58000, 61000, 64000, 67000, 70000, 73000, 76000
    };

    // Points for places 1..8
    public static final int[] racePoints =
    {
        25, 20, 16, 13, 11, 10, 9, 8
    };

    // Handling, braking, top speed, acceleration (0..100) per rider
    public static final byte[][] riderSkills =
    {
        { 90, 80, 95, 85 },                                 // Nakano
        { 85, 90, 88, 92 },                                 // Capirossi
        { 95, 85, 80, 88 },                                 // Roberts
        { 80, 88, 84, 80 },                                 // McWilliams
        { 82, 78, 90, 84 },                                 // Jacque
        { 92, 86, 86, 90 },                                 // Gibernau
        { 78, 82, 80, 86 },                                 // vd Goorbergh
        { 76, 80, 82, 78 }                                  // Pitt
    };

    // Name keyboard: three rows of ten keys
    public static final String[] keyboardChars =
    {
        "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
        "S", "T", "U", "V", "W", "X", "Y", "Z", " ", " ", " ", " "
    };

    // Space and backspace labels per language (English, French, Italian, German, Spanish)
    public static final String[] editLabels =
    {
        "Space", "Delete", "Espace", "Effacer", "Spazio", "Cancella", "Leer", "L\u00f6schen",
        "Espacio", "Borrar"
    };

    // Per track: right road edge images edgeImages[n], [n + 1] (0 or 4)
    public static final int[] edgeImageOffsets =
    {
        0, 0, 4, 0, 0, 4, 0, 0, 4
    };

    // Per track: side images bendImages[n], [n + 1] (0..2, the loaded ones)
    public static final int[] sideImageOffsets =
    {
        0, 0, 0, 0, 0, 0, 0, 0, 0
    };
}
