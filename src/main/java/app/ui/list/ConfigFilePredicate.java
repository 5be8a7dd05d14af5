package app.ui.list;

import java.util.function.Predicate;

import model.GfxFile;
import model.GfxSelection;

/**
 * Matches GfxSelection elements whose fileName equals item's; both type values compare alike, and
 * other element types throw on the cast.
 */
public final class ConfigFilePredicate implements Predicate {

    public final int type;
    public final GfxFile item;

    public ConfigFilePredicate(GfxFile gfxFile, int i) {
        this.type = i;
        this.item = gfxFile;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        int i = this.type;
        GfxFile gfxFile = this.item;
        switch (i) {
            case 0:
                return ((GfxSelection) obj).fileName.equals(gfxFile.fileName);
            default:
                return ((GfxSelection) obj).fileName.equals(gfxFile.fileName);
        }
    }
}
