/*
 * Matches GfxSelection entries whose fileName equals a GfxFile's fileName, used to find or remove
 * a file in GfxFilesAdapter.selectedFiles. Folder is not compared, so same-named files in
 * different folders match each other; both type values behave alike.
 */
package app.ui.list;

import java.util.function.Predicate;

import model.GfxFile;
import model.GfxSelection;

public final class ConfigFilePredicate implements Predicate {

    public final int type;
    public final GfxFile item;

    public ConfigFilePredicate(GfxFile item, int type) {
        this.type = type;
        this.item = item;
    }

    @Override
    public final boolean test(Object obj) {
        switch (type) {
            case 0:
                return ((GfxSelection) obj).fileName.equals(item.fileName);
            default:
                return ((GfxSelection) obj).fileName.equals(item.fileName);
        }
    }
}
