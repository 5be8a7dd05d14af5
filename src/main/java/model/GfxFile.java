package model;

/**
 * One downloadable config file as the files server lists it. backupName is the page of the file's
 * additional resource, or the text "null" when it has none.
 */
public final class GfxFile {
    public String fileName;
    public String description;
    public String extension;
    public String gameCompatible;
    /** "premium" or "free". */
    public String tier;
    /** The file's download page. */
    public String link;
    public String backupName;
    /** The game folder the file belongs in, below Saved: "Config/Android", "Paks" or "SaveGames". */
    public String folder;
}
