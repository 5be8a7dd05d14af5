package download;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import sheet.BottomSheetBinding;

/**
 * The one download sheet: its dialog, its views and the page the download starts from.
 */
public final class DownloadDialogState {
    public static BottomSheetDialog dialog;
    public static BottomSheetBinding binding;
    /** The download page of the file, or of its additional resource. */
    public static String source;

    private DownloadDialogState() {
    }
}
