package fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.belvovo.gfx.lite.R;
import com.belvovo.gfx.lite.drawoverapps.DrawForegroundService;

import java.util.ArrayList;

import ads.InterstitialHelper;
import app.ui.list.GfxFilesAdapter;
import binding.FilesBinding;
import config.GameConfig;
import launcher.GameLauncher;
import model.FileEntry;
import sync.GfxFiles;

/**
 * The Files page: the files from the files server, and the button that applies the selected ones
 * to the game and then launches it.
 */
public class FilesFragment extends Fragment {
    /** The files applied to the game, as the overlays list them to revert. */
    public static ArrayList<FileEntry> pendingFiles = new ArrayList<>();
    public static FilesBinding binding;
    /** Shown while the files are applied. */
    public Dialog dialog;
    public Context context;
    public InterstitialHelper interstitialHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = requireActivity();
        binding = new FilesBinding((ConstraintLayout) inflater.inflate(R.layout.fragment_files, container, false));
        binding.filesList.setLayoutManager(new LinearLayoutManager(context));
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_applying);
        dialog.setCancelable(false);
        interstitialHelper = new InterstitialHelper(requireActivity());
        binding.actionButton.setOnClickListener(view -> onAction());
        // The list may have arrived before this page was made.
        GfxFiles.show();
        return binding.root;
    }

    /** Launches the game once the files are applied; otherwise applies the selected files. */
    void onAction() {
        if (binding.actionButton.getText().toString().equals("LAUNCH GAME")) {
            GameLauncher.select(context, GameConfig.gamePackage);
            GameLauncher.start();
            context.startService(new Intent(context, DrawForegroundService.class));
        } else if (GfxFilesAdapter.selectedFiles == null || GfxFilesAdapter.selectedFiles.isEmpty()) {
            Toast.makeText(context, "Select a file first", Toast.LENGTH_SHORT).show();
        } else {
            dialog.show();
            new Thread(new FilesApplyTask(this)).start();
        }
    }
}
