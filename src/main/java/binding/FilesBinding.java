/*
 * Looks up the Files page's list, loading bar and action button under the given root once, at
 * construction. DataCleaner and AppTask later change actionButton's text through
 * FilesFragment.binding.
 */
package binding;

import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

/**
 * The views of fragment_files: the list, its loading bar and the action button.
 */
public final class FilesBinding {
    public final ConstraintLayout root;
    public final RecyclerView filesList;
    public final ProgressBar loading;
    public final MaterialButton actionButton;

    /**
     * findViewById returns null for an id not found under root, so a root from another layout
     * leaves these fields null.
     */
    public FilesBinding(ConstraintLayout root) {
        this.root = root;
        this.filesList = root.findViewById(com.belvovo.gfx.lite.R.id.files_list);
        this.loading = root.findViewById(com.belvovo.gfx.lite.R.id.files_loading);
        this.actionButton = root.findViewById(com.belvovo.gfx.lite.R.id.action_button);
    }
}
