package config;

/**
 * The one holder of the selected game and of the preference keys its folder grants are stored
 * under (in "MySharedPref"). Home reads the keys as the literals "Data" and "OBB", so they stay so.
 */
public final class GameConfig {
    /** Package of the selected game; "none" until the user picks one. */
    public static String gamePackage = "none";
    /** Key of the tree URI granted for Android/data(/game). */
    public static final String dataTreeKey = "Data";
    /** Key of the tree URI granted for Android/obb(/game). */
    public static final String obbTreeKey = "OBB";

    private GameConfig() {
    }
}
