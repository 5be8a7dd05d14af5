package format;

/**
 * String joining for paths and texts.
 */
public final class ConfigFormatter {
    private ConfigFormatter() {
    }

    /** The two texts one after the other; a null one reads "null". */
    public static String join(String first, Object second) {
        return first + second;
    }
}
