import javax.microedition.lcdui.Canvas;

/**
 * The handset family the game runs on, and the key codes of its soft keys.
 */
final class Platform {
    /**
     * "nokia" on Nokia phones, where BASIC VERSION opens another store page; else the platform's
     * own name in lower case.
     */
    static String platformName = "unknown";

    private Platform() {
    }

    /**
     * Finds the family from the microedition.platform property, for example "Nokia6300/07.21".
     */
    static void init(Canvas canvas) {
        String platform = System.getProperty("microedition.platform");
        // Without the property, platformName stays "unknown".
        if (platform == null) {
            return;
        }

        // Lowered first, so "Nokia" and "NOKIA" both match.
        platform = platform.toLowerCase();
        if (platform.startsWith("nokia")) {
            platformName = "nokia";
        } else {
            platformName = platform;
        }
    }

    /**
     * The left soft key: -6 on Nokia, Sony Ericsson and Samsung phones and in MicroEmulator.
     */
    static int leftSoftKey(Canvas canvas) {
        // Every phone gets -6, the code GameHarness.LEFT_SOFT sends.
        return -6;
    }

    /**
     * The right soft key: -7 on the same phones.
     */
    static int rightSoftKey(Canvas canvas) {
        // Every phone gets -7, the code GameHarness.RIGHT_SOFT sends.
        return -7;
    }
}
