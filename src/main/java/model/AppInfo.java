package model;

/**
 * One installed app as listed in the add sheet and kept in the saved booster list; selected marks
 * it as chosen for boosting. Saved as JSON by BoosterAppsPrefs.
 */
public final class AppInfo {
    public String name;
    public String packageName;
    public boolean selected;

    public AppInfo(String name, String packageName, boolean selected) {
        this.name = name;
        this.packageName = packageName;
        this.selected = selected;
    }
}
