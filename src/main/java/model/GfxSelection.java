package model;

/**
 * A file picked on the Files page; additional is true when the file also needs its additional
 * resource (in Backup).
 */
public final class GfxSelection {
    public final String folder;
    public final String fileName;
    public final boolean additional;

    public GfxSelection(String folder, String fileName, boolean additional) {
        this.folder = folder;
        this.fileName = fileName;
        this.additional = additional;
    }
}
