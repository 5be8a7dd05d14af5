package model;

import androidx.documentfile.provider.DocumentFile;

/**
 * One file the Files page applied: the game folder it was written into and its name.
 */
public final class FileEntry {
    public final DocumentFile folder;
    public final String name;

    public FileEntry(DocumentFile folder, String name) {
        this.folder = folder;
        this.name = name;
    }
}
