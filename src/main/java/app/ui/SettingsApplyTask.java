/*
 * Builds game config files from the fragment's spinner positions and writes them into a folder
 * reached through a tree URI saved in MySharedPref. UserCustom.ini is assembled in order: the
 * asset's device-profile section, the fixed +CVars lines chosen by game mode, resolution, fps and
 * full-screen mode, then any backup section kept from the current file. UserSettings.ini gets the
 * sound and water-reflection choices, and a render quality other than "Default" copies an asset
 * Active.sav into SaveGames. Each step catches its own exceptions so the later ones still run, and
 * the applied flag decides what is posted back to the main thread.
 */
package app.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvovo.gfx.lite.utils.AppTask;

import e3.FileHelper;

import f2.SpinnerAdapters;

import g.SafDocument;

import k0.ConfigFormatter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Runnable with three modes. Mode 0 fills the spinners and restores their saved positions. Mode 1
 * shows the progress dialog. Any other value writes the chosen settings through the storage access
 * framework and then posts AppTask to the main thread, or only the dialog's dismissal
 * when the files could not be written.
 */
public final class SettingsApplyTask implements Runnable {

    /**
     * Supplies the context, the dialogs and the spinner positions; this class only reads them.
     */
    public final SettingsFragment fragment;
    /**
     * 0 and 1 touch views and dialogs and must run on the main thread; other values do file I/O
     * and are meant for a worker.
     */
    public final int mode;


    public SettingsApplyTask(SettingsFragment fragment, int i) {

        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public final void run() {

        switch (this.mode) {

            case 0:

                setSpinners();
                break;

            case 1:

                fragment.progressDialog.show();
                break;

            default:

                Context context = fragment.context;
                // Stays null when any part of the lookup fails; the later writes then throw into
                // their own catch blocks.
                SafDocument safDocument = null;

                try {

                    // The tree URI is read from MySharedPref under the key in GameConfig.dataTreeKey. An empty or
                    // stale value or a missing folder makes the lookups throw, leaving no folder.
                    safDocument =
                            SafDocument.fromTreeUri(context, Uri.parse(context.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).getString(config.GameConfig.dataTreeKey, "")));
                    // From API 33 the granted tree already contains "files". Below that, "files"
                    // sits one level deeper, under the folder named by GameConfig.gamePackage.
                    safDocument = Build.VERSION.SDK_INT >= 33 ? safDocument.findFile("files") : safDocument.findFile(config.GameConfig.gamePackage).findFile("files");
                    // Each findFile step descends one folder; any failing step ends in the catch
                    // with no folder.
                    safDocument = safDocument.findFile("UE4Game").findFile("ShadowTrackerExtra").findFile("ShadowTrackerExtra").findFile("Saved");
                    safDocument = safDocument.findFile("Config").findFile("Android");
                } catch (Exception ignored) {

                    safDocument = null;
                }

                // Ini settings used in device profile
                final int gameMode = fragment.gameMode;
                final int iSFullScreenModeInt = fragment.fullScreenMode;
                final int resolutionInt = fragment.resolution;
                // The positions are read once up front, so a spinner change during the write does
                // not affect this run.
                final int fpsInt = fragment.fps;

                String deviceProfileIni;
                String spinnerConfig;
                String backupString;
                StringBuilder userGeneratedIniBuilder = new StringBuilder();

                try {

                    InputStream inputStream = context.getAssets().open("files/UserCustom.ini");

                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    StringBuilder stringBuilder1 = new StringBuilder();
                    while (true) {

                        String stringBuilder = bufferedReader.readLine();
                        if (stringBuilder == null) {

                            break;
                        }
                        stringBuilder1.append(stringBuilder).append("\n");
                    }
                    deviceProfileIni = stringBuilder1.toString();
                    // Keeps the asset from the device-profile header onward; a missing header
                    // makes indexOf return -1, substring throw, and deviceProfileIni null, which
                    // append writes as the text "null".
                    deviceProfileIni = deviceProfileIni.substring(deviceProfileIni.indexOf("[UserCustom DeviceProfile]"));

                    try {

                        inputStream.close();
                    } catch (Exception ignored) {

                    }
                } catch (Exception ignored) {

                    deviceProfileIni = null;
                }

                // Modes 1 and 2 share one line; 0, 6 and any unlisted value take the default line.
                switch (gameMode) {

                    case 3:

                        spinnerConfig = "+CVars=0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B4449574E4C";
                        break;

                    case 4:

                        spinnerConfig = "+CVars=0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B444957414C";
                        break;

                    case 5:

                        spinnerConfig = "+CVars=0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B4449574049";
                        break;

                    case 7:

                        spinnerConfig = "+CVars=0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B4448574D49";
                        break;

                    case 8:

                        spinnerConfig = "+CVars=0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B4448574D4D";
                        break;

                    case 9:

                        spinnerConfig = "+CVars=0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B4448574D40";
                        break;

                    case 1:
                    case 2:

                        spinnerConfig = "+CVars=0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B4449574F49";
                        break;

                    default:

                        spinnerConfig = "+CVars=0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B4448";
                        break;

                }

                // Order in the file: device profile, game mode, resolution, fps, the full-screen
                // lines, a blank line, then the backup section.
                userGeneratedIniBuilder.append(deviceProfileIni).append("\n");
                userGeneratedIniBuilder.append(spinnerConfig).append("\n");

                // Only index 0 has its own line; every other resolution index takes the second.
                if (resolutionInt == 0)
                    spinnerConfig = "+CVars=0B572A11181D160E280C1815100D004449";
                else
                    spinnerConfig = "+CVars=0B572A11181D160E280C1815100D004448";

                userGeneratedIniBuilder.append(spinnerConfig).append("\n");

                // Indexes 0 and 1 have their own lines; 2 and any other value share the default.
                switch (fpsInt) {

                    case 0:

                        spinnerConfig = "+CVars=0B573D1C0D18101534161D1C4449";
                        break;

                    case 1:

                        spinnerConfig = "+CVars=0B573D1C0D18101534161D1C4448";
                        break;

                    default:

                        spinnerConfig = "+CVars=0B573D1C0D18101534161D1C444B";
                        break;
                }

                userGeneratedIniBuilder.append(spinnerConfig).append("\n");

                // Each full-screen choice writes four lines at once; 1 and 2 have their own sets
                // and any other value shares the default set.
                switch (iSFullScreenModeInt) {

                    case 1:

                        spinnerConfig = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A35160E444A49\n+CVars=0B57292C3B3E3D1C0F101A1C3F292A34101D444A49\n+CVars=0B57292C3B3E3D1C0F101A1C3F292A31101E11444A49\n+CVars=0B57292C3B3E3D1C0F101A1C3F292A313D2B444A49";
                        break;

                    case 2:

                        spinnerConfig = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A35160E444D49\n+CVars=0B57292C3B3E3D1C0F101A1C3F292A34101D444D49\n+CVars=0B57292C3B3E3D1C0F101A1C3F292A31101E11444D49\n+CVars=0B57292C3B3E3D1C0F101A1C3F292A313D2B444D49";
                        break;

                    default:

                        spinnerConfig = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A35160E444F49\n+CVars=0B57292C3B3E3D1C0F101A1C3F292A34101D444F49\n+CVars=0B57292C3B3E3D1C0F101A1C3F292A31101E11444F49\n+CVars=0B57292C3B3E3D1C0F101A1C3F292A313D2B444F49";
                        break;
                }

                // The extra newline leaves a blank line before the backup section.
                userGeneratedIniBuilder.append(spinnerConfig).append("\n\n");

                try {

                    ContentResolver contentResolver = context.getContentResolver();

                    // The current file is read before it is deleted below, so its backup section
                    // survives the rewrite; a null folder throws here and leaves the backup empty.
                    InputStream inputStream = contentResolver.openInputStream((Uri) safDocument.findFile("UserCustom.ini").uri);

                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                    StringBuilder stringBuilder = new StringBuilder();

                    while (true) {

                        String stringBuilder1 = bufferedReader.readLine();
                        if (stringBuilder1 == null) {

                            break;
                        }
                        stringBuilder.append(stringBuilder1).append("\n");
                    }

                    backupString = stringBuilder.toString();
                    inputStream.close();
                    // Everything from the backup header to the end of the file is kept. A missing
                    // file or header leaves backupString empty.
                    backupString = backupString.substring(backupString.indexOf("[BackUp DeviceProfile]"));

                } catch (Exception ignored) {

                    backupString = "";
                }

                userGeneratedIniBuilder.append(backupString);

                String userGeneratedString = userGeneratedIniBuilder.toString();
                // Cleared when UserCustom.ini can't be written or the SaveGames folder is missing.
                boolean applied = true;

                try {

                    // The old file is removed so that the new one takes its place; a failure here
                    // is ignored and the write below still runs.
                    if (safDocument.findFile("UserCustom.ini").exists()) {

                        SafDocument safDocument2 = safDocument.findFile("UserCustom.ini");
                        safDocument2.getClass();
                        DocumentsContract.deleteDocument(((Context) safDocument2.context).getContentResolver(), (Uri) safDocument2.uri);
                    }
                } catch (Exception ignored) {

                }

                try {

                    String type = "text/" + "ini";
                    safDocument = safDocument.createFile(type, "UserCustom.ini");
                    ContentResolver contentResolver = context.getContentResolver();
                    OutputStream outputStream = contentResolver.openOutputStream((Uri) safDocument.uri);
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    outputStream.write(userGeneratedString.getBytes());
                    outputStream.flush();
                    outputStream.close();
                } catch (Exception ignored) {

                    // Clearing applied later swaps AppTask for a plain dismissal of the dialog.
                    applied = false;
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(fragment.context, "Files not applied properly!", Toast.LENGTH_SHORT).show());
                }

                // Ini settings used in settings profile
                final int gameSpinnerInt = fragment.soundQuality;
                final int artSpinnerInt = fragment.waterReflection;

                // The folder is looked up again because safDocument now points at the new
                // UserCustom.ini and no longer at its folder.
                context = fragment.context;
                safDocument = null;

                try {

                    safDocument = SafDocument.fromTreeUri(context, Uri.parse(context.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).getString(config.GameConfig.dataTreeKey, "")));
                    safDocument = Build.VERSION.SDK_INT >= 33 ? safDocument.findFile("files") : safDocument.findFile(config.GameConfig.gamePackage).findFile("files");
                    safDocument = safDocument.findFile("UE4Game").findFile("ShadowTrackerExtra").findFile("ShadowTrackerExtra").findFile("Saved");
                    safDocument = safDocument.findFile("Config").findFile("Android");
                } catch (Exception ignored) {

                    safDocument = null;
                }

                // Combines the two literal section texts with the sound and water-reflection
                // positions.
                String appInfoListString = ConfigFormatter.format("[SoundQuality]\n+CVars=SoundQualityType=", gameSpinnerInt, "\n\n[ArtQuality]\n+CVars=WaterReflectionSetting=", artSpinnerInt);

                try {

                    if (safDocument.findFile("UserSettings.ini").exists()) {

                        SafDocument safDocument2 = safDocument.findFile("UserSettings.ini");
                        safDocument2.getClass();
                        DocumentsContract.deleteDocument(((Context) safDocument2.context).getContentResolver(), (Uri) safDocument2.uri);
                    }
                } catch (Exception ignored) {

                }

                // Unlike UserCustom.ini, a failed write here neither clears applied nor shows a
                // toast.
                try {

                    String type = "text/" + "ini";
                    safDocument = safDocument.createFile(type, "UserSettings.ini");
                    ContentResolver contentResolver = context.getContentResolver();
                    OutputStream outputStream = contentResolver.openOutputStream((Uri) safDocument.uri);
                    outputStream.write(appInfoListString.getBytes());
                    outputStream.flush();
                    outputStream.close();
                } catch (Exception ignored) {

                }

                // "Default" skips the save-file copy, so any existing Active.sav is left
                // untouched.
                if (!SettingsFragment.binding.renderQualitySpinner.getSelectedItem().equals("Default")) {

                    context = fragment.context;
                    safDocument = null;
                    appInfoListString = null;

                    try {

                        // Reused as the MIME subtype below, which gives "text/sav".
                        appInfoListString = "sav";
                        safDocument = SafDocument.fromTreeUri(context, Uri.parse(context.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).getString(config.GameConfig.dataTreeKey, "")));
                        safDocument = Build.VERSION.SDK_INT >= 33 ? safDocument.findFile("files") : safDocument.findFile(config.GameConfig.gamePackage).findFile("files");
                        safDocument = safDocument.findFile("UE4Game").findFile("ShadowTrackerExtra").findFile("ShadowTrackerExtra").findFile("Saved");
                        // The save file lives in Saved/SaveGames, not under Config/Android.
                        safDocument = safDocument.findFile("SaveGames");
                    } catch (Exception ignored) {

                        safDocument = null;
                    }

                    // The selected item's text is also the asset folder name, so an item X reads
                    // files/Render Quality/X/Active.sav.
                    String spinner = SettingsFragment.binding.renderQualitySpinner.getSelectedItem().toString();

                    try {

                        if (safDocument.findFile("Active.sav").exists()) {

                            SafDocument safDocument2 = safDocument.findFile("Active.sav");
                            safDocument2.getClass();
                            DocumentsContract.deleteDocument(((Context) safDocument2.context).getContentResolver(), (Uri) safDocument2.uri);
                        }
                    } catch (Exception ignored) {

                    }

                    AssetManager assetManager = context.getAssets();

                    try {

                        // Here a missing folder is checked explicitly and counts as a failure,
                        // unlike the ini writes.
                        if (safDocument != null) {

                            String type = "text/" + appInfoListString;
                            safDocument = safDocument.createFile(type, "Active.sav");
                            ContentResolver contentResolver = context.getContentResolver();
                            OutputStream outputStream = contentResolver.openOutputStream((Uri) safDocument.uri);

                            InputStream inputStream = assetManager.open("files/Render Quality/" + spinner + "/Active.sav");

                            int read;
                            // Raw bytes are copied in 1024-byte chunks, so the binary save file
                            // reaches the folder unchanged.
                            byte[] buffer = new byte[1024];
                            while ((read = inputStream.read(buffer)) != -1) {

                                outputStream.write(buffer, 0, read);
                            }
                            inputStream.close();
                            outputStream.flush();
                            outputStream.close();
                        } else {

                            // This runs off the main thread, so the toast is posted to it.
                            applied = false;
                            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(fragment.context, "Files not applied properly!", Toast.LENGTH_SHORT).show());
                        }
                    } catch (IOException ignored) {

                    }
                }

                // Below API 33 FileHelper.onFilesApplied runs here on the worker, whether or not
                // the writes succeeded.
                if (Build.VERSION.SDK_INT < 33)
                    FileHelper.onFilesApplied(fragment.context);

                // A failed apply only closes the progress dialog; the button does not move on.
                if (applied)
                    new Handler(Looper.getMainLooper()).post(new AppTask(this, 20));
                else
                    new Handler(Looper.getMainLooper()).post(() -> fragment.dialog.dismiss());

                break;
        }

    }

    /**
     * Gives each of the eight spinners an adapter and the fragment as its selection listener, then
     * restores saved positions from the default preferences.
     */
    private void setSpinners() {

        SettingsFragment.binding.firstSpinner.setAdapter(SpinnerAdapters.createAdapter(fragment.context, SpinnerAdapters.firstSpinnerItems));

        SettingsFragment.binding.firstSpinner.setOnItemSelectedListener(fragment);

        SettingsFragment.binding.secondSpinner.setAdapter(SpinnerAdapters.createAdapter(fragment.context, SpinnerAdapters.secondSpinnerItems));

        SettingsFragment.binding.secondSpinner.setOnItemSelectedListener(fragment);

        SettingsFragment.binding.renderQualitySpinner.setAdapter(SpinnerAdapters.createAdapter(fragment.context, SpinnerAdapters.renderQualityItems));

        SettingsFragment.binding.renderQualitySpinner.setOnItemSelectedListener(fragment);

        SettingsFragment.binding.fourthSpinner.setAdapter(SpinnerAdapters.createAdapter(fragment.context, SpinnerAdapters.fourthSpinnerItems));

        SettingsFragment.binding.fourthSpinner.setOnItemSelectedListener(fragment);

        SettingsFragment.binding.fifthSpinner.setAdapter(SpinnerAdapters.createAdapter(fragment.context, SpinnerAdapters.fifthSpinnerItems));

        SettingsFragment.binding.fifthSpinner.setOnItemSelectedListener(fragment);

        SettingsFragment.binding.sixthSpinner.setAdapter(SpinnerAdapters.createAdapter(fragment.context, SpinnerAdapters.sixthSpinnerItems));

        SettingsFragment.binding.sixthSpinner.setOnItemSelectedListener(fragment);

        SettingsFragment.binding.seventhSpinner.setAdapter(SpinnerAdapters.createAdapter(fragment.context, SpinnerAdapters.seventhSpinnerItems));

        SettingsFragment.binding.seventhSpinner.setOnItemSelectedListener(fragment);

        SettingsFragment.binding.eighthSpinner.setAdapter(SpinnerAdapters.createAdapter(fragment.context, SpinnerAdapters.eighthSpinnerItems));

        SettingsFragment.binding.eighthSpinner.setOnItemSelectedListener(fragment);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragment.context);

        // The eight positions are stored as one string joined by a separator; with nothing saved
        // this yields an empty string.
        String profile = sharedPreferences.getString("game_spinner_item", "");

        // TextUtils.split returns an empty array for an empty string, so a first run skips the
        // restore; the block below expects all eight positions and throws
        // IndexOutOfBoundsException on fewer.
        ArrayList<String> allProfiles = new ArrayList<>(Arrays.asList(TextUtils.split(profile, "\u201a\u2017\u201a")));

        if (!allProfiles.isEmpty()) {

            // The listeners are attached before these selections, so restored positions reach the
            // fragment the same way a user's choice does.
            SettingsFragment.binding.firstSpinner.setSelection(Integer.parseInt("" + allProfiles.get(0)));

            SettingsFragment.binding.secondSpinner.setSelection(Integer.parseInt("" + allProfiles.get(1)));

            SettingsFragment.binding.renderQualitySpinner.setSelection(Integer.parseInt("" + allProfiles.get(2)));

            SettingsFragment.binding.fourthSpinner.setSelection(Integer.parseInt("" + allProfiles.get(3)));

            SettingsFragment.binding.fifthSpinner.setSelection(Integer.parseInt("" + allProfiles.get(4)));

            SettingsFragment.binding.sixthSpinner.setSelection(Integer.parseInt("" + allProfiles.get(5)));

            SettingsFragment.binding.seventhSpinner.setSelection(Integer.parseInt("" + allProfiles.get(6)));

            SettingsFragment.binding.eighthSpinner.setSelection(Integer.parseInt("" + allProfiles.get(7)));
        }
    }
}
