/*
 * Callable that does one of two unrelated jobs, chosen by mode. Modes 0 and 1 load a typeface
 * through FontProvider.getTypeface using the stored key, context, request and style, and mode 1
 * also turns any throwable into a -3 result. Mode 2 records a status on an advertisement, then
 * saves it to or deletes it from the AdRepository depending on that status. The generic fields are
 * shared between the jobs, so what each one holds depends on which constructor filled it.
 */
package font;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.widget.s_2;

import ads.AdRepository;
import ads.RepositoryException;

import java.util.concurrent.Callable;

public final class FontTask implements Callable {
    /**
     * call treats any mode other than 0 and 1 as the advertisement job, so the font constructor
     * must be given 0 or 1. In that job name is the placement id, owner the repository, context
     * the advertisement and value the status.
     */
    public final int mode;
    public final String name;
    public final Object owner;
    public final Object context;
    public final int value;

    /**
     * Mode 0 lets exceptions from the load propagate, and every other mode returns a -3 FontResult
     * for any throwable.
     */
    public final FontResult fetchTypeface() {
        switch (this.mode) {
            case 0:
                return FontProvider.getTypeface(this.name, (Context) this.context, (s_2) this.owner, this.value);
            default:
                try {
                    return FontProvider.getTypeface(this.name, (Context) this.context, (s_2) this.owner, this.value);
                } catch (Throwable ignored) {
                    return new FontResult(-3);
                }
        }
    }

    public FontTask(String name, Context context, s_2 request, int value, int mode) {
        this.mode = mode;
        this.name = name;
        this.context = context;
        this.owner = request;
        this.value = value;
    }

    public FontTask(AdRepository repository, int status, com.vungle.warren.model.c_2 advertisement, String placementId) {
        this.mode = 2;
        this.owner = repository;
        this.value = status;
        this.context = advertisement;
        this.name = placementId;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws RepositoryException {
        switch (this.mode) {
            case 0:
                return fetchTypeface();
            case 1:
                return fetchTypeface();
            default:
                int repositoryState = AdRepository.state;
                int status = this.value;
                com.vungle.warren.model.c_2 advertisement = (com.vungle.warren.model.c_2) this.context;
                String advertisementId = advertisement.f();
                String placementId = this.name;
                Log.i("w", "Setting " + status + " for adv " + advertisementId + " and pl " + placementId);
                // The status is set on the object before any save, so both save paths persist it.
                advertisement.O = status;
                Object repository = this.owner;
                // Statuses 0, 1 and 5 record the placement id and save. Status 2 clears it and
                // saves, and 3 and 4 delete the advertisement by its id. Any other status only
                // changes the in-memory field.
                if (status != 0 && status != 1) {
                    if (status == 2) {
                        advertisement.P = null;
                        AdRepository.save((AdRepository) repository, advertisement);
                        return null;
                    }
                    if (status == 3 || status == 4) {
                        AdRepository.delete((AdRepository) repository, advertisement.f());
                        return null;
                    }
                    if (status != 5) {
                        return null;
                    }
                }
                advertisement.P = placementId;
                AdRepository.save((AdRepository) repository, advertisement);
                return null;
        }
    }
}
