/*
 * Drives the GFX page as a fragment inside a bare themed activity, with the game installed and its
 * Saved folders (Paks, Config/Android, SaveGames) created under a volume that
 * ExternalStorageProvider serves. setUp installs the package with a launcher activity, makes the
 * folders, grants storage permissions and opens the page. Tests then click views and answer the
 * page's folder-picker requests through pick, which takes the started requests one at a time in
 * order. applyWithGrants chains the apply click, the dialog and the three tree grants. The
 * assertions read what the page wrote straight from disk.
 */
package com.belvovo.gfx.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.android.externalstorage.ExternalStorageProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GfxToolTest {

    private static final String GAME = "com.tencent.ig";
    /**
     * Path of the game's Saved folder below the volume root; tree() swaps the package inside it to
     * build another version's path.
     */
    private static final String SAVED = "Android/data/" + GAME + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/";
    /**
     * Map pak whose content shows which variant was written: the potato one after apply, the stock
     * one after the graphics reset.
     */
    private static final String PAK = "map_notbasicin_1.9.0.16100.pak";

    /**
     * Both are replaced on each openPage, so a reopened page starts with no in-memory state from
     * the last one.
     */
    private AppCompatActivity activity;
    private GFXTool page;
    /**
     * Plain File handles on the same folders the provider serves, so the tests can check results
     * without going through document URIs.
     */
    private File paks, config, saves;

    @Before
    public void setUp() {
        // The game is installed and has made its folders. As on Android 11+, they are reached only
        // through the provider: the plain path to another app's data folder finds nothing.
        File storage = ExternalStorageProvider.root = new File(Environment.getExternalStorageDirectory(), "volume");
        Robolectric.setupContentProvider(ExternalStorageProvider.class, ExternalStorageProvider.AUTHORITY);
        // A launcher activity is registered for the game so that launching it resolves to a
        // component in GAME's package, as checked after "Run Game!".
        ShadowPackageManager packages = install(GAME);
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        packages.addActivityIfNotPresent(main);
        packages.addIntentFilterForActivity(main, launcherFilter());
        paks = new File(storage, SAVED + "Paks");
        config = new File(storage, SAVED + "Config/Android");
        saves = new File(storage, SAVED + "SaveGames");
        // mkdirs is false when a folder already exists, and && stops at the first false, so each
        // of the three must be newly made for setUp to pass.
        assertTrue(paks.mkdirs() && config.mkdirs() && saves.mkdirs());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        openPage();
    }

    /**
     * Returns the shadow package manager so the caller can add activities; the second test also
     * uses it to install another version with no activities.
     */
    private static ShadowPackageManager install(String name) {
        PackageInfo game = new PackageInfo();
        game.packageName = name;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(game);
        return packages;
    }

    private static IntentFilter launcherFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        return filter;
    }

    /**
     * Each call builds a new activity and a new GFXTool without saved state, so anything the page
     * shows afterwards must come from storage that outlives the fragment.
     */
    private void openPage() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the unstarted activity so it is in place when setup() runs onCreate;
        // AppCompat views need an AppCompat theme.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
        page = new GFXTool();
        // commitNow attaches the fragment at once, so getView() is not null when the tests look up
        // views right after.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle();
    }

    /**
     * Runs everything queued on the main looper, such as work posted by clicks, selections and
     * activity results.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The return type is inferred from the caller, so a wrong view type surfaces as a
     * ClassCastException at the call site.
     */
    private <T extends android.view.View> T view(int id) {
        return page.getView().findViewById(id);
    }

    private void select(int spinnerId, int position) {
        Spinner spinner = view(spinnerId);
        // The two-argument form lays out at once; Robolectric's one-argument form reports no view.
        spinner.setSelection(position, true);
        idle();
    }

    /**
     * Builds the tree URI the picker would return. For example, tree(GAME, "Paks") gives the
     * document id
     * "primary:Android/data/com.tencent.ig/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Paks".
     */
    private static Uri tree(String game, String folder) {
        return DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY,
                "primary:" + SAVED.replace(GAME, game) + folder);
    }

    /** Answers the open folder picker with the given tree, as the user choosing it would. */
    private void pick(Uri treeUri) {
        ShadowActivity shadow = shadowOf(activity);
        // Taking the request removes it from the queue, so consecutive picks answer consecutive
        // picker launches.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        // The result is matched to the request by its intent and delivered as RESULT_OK, with the
        // tree as its data.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(treeUri));
        idle();
    }

    /**
     * Decodes with the platform default charset; the files checked here hold only ASCII text.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /**
     * The first apply click shows the dialog, and its got-it button opens the picker. The three
     * picks must come in the order the page asks: Paks, then Config/Android, then SaveGames.
     */
    private void applyWithGrants(String game) {
        ((Button) view(R.id.apply_btn)).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.gotit_btn).performClick();
        idle();
        pick(tree(game, "Paks"));
        pick(tree(game, "Config/Android"));
        pick(tree(game, "SaveGames"));
    }

    @Test
    public void applyWritesChosenFilesAndResetRemovesThem() throws Exception {
        ((RadioButton) view(R.id.gbl_rbtn)).performClick();
        select(R.id.resolution_spin, 7);   // 1080p
        select(R.id.graphics_spin, 3);     // HDR
        select(R.id.sound_spin, 3);        // Ultra
        ((Button) view(R.id.dropDown_btn)).performClick();
        ((RadioButton) view(R.id.max_potato_radio)).performClick();

        applyWithGrants(GAME);

        // GameUserSettings.ini must open with the scalability section and carry the chosen
        // resolution plus the shared extra settings from UserCustom.
        String settings = read(new File(config, "GameUserSettings.ini"));
        assertTrue(settings.startsWith("[ScalabilityGroups]"));
        assertTrue(settings.contains("+CVars=r.SetRes=1920x1080"));
        assertTrue(settings.contains(UserCustom.getOtherGameUserSettings()));
        assertEquals("max potato map pak: lowest textures, no foliage\n", read(new File(paks, PAK)));
        assertEquals("RenderQuality=HDR\n", read(new File(saves, "Active.sav")));
        assertEquals("[SoundQuality]\n+CVars=SoundQualityType=2\n", read(new File(config, "UserSettings.ini")));
        assertFalse(new File(paks, "test.file").exists());
        assertEquals("Run Game!", ((Button) view(R.id.apply_btn)).getText().toString());
        // One persisted grant for each of the three folders picked.
        assertEquals(3, activity.getContentResolver().getPersistedUriPermissions().size());

        // Applied: the button now offers to launch the game.
        ((Button) view(R.id.apply_btn)).performClick();
        // The second dialog's confirm launches the game; the next started activity is that launch.
        ShadowDialog.getLatestDialog().findViewById(R.id.gotit_btn2).performClick();
        assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // Graphics reset puts the stock pak back in place of the potato one.
        ((Button) view(R.id.potatoReset_BTN)).performClick();
        // The graphics reset replaces the pak's content in place instead of deleting it.
        assertEquals("stock map pak\n", read(new File(paks, PAK)));

        ((android.widget.TextView) view(R.id.reset_tv)).performClick();
        idle();
        assertFalse(new File(saves, "Active.sav").exists());
        assertFalse(new File(config, "GameUserSettings.ini").exists());
        assertFalse(new File(config, "UserSettings.ini").exists());
        assertFalse(new File(paks, PAK).exists());

        // iPad view applied twice: its three save files are replaced, not doubled, and reset removes them.
        for (int i = 0; i < 2; i++) {
            openPage();
            ((RadioButton) view(R.id.gbl_rbtn)).performClick();
            ((Switch) view(R.id.ipad_switch)).performClick();
            ((Button) view(R.id.apply_btn)).performClick();
            idle();
        }
        assertEquals("RenderQuality=HDR\nAspectRatio=4:3\n", read(new File(saves, "Cached.sav")));
        // File.list gives no fixed order, so the names are sorted before comparing; exactly three
        // files must exist.
        assertEquals(List.of("Active.sav", "Cached.sav", "SettingConfig_Slot.sav"), List.of(saves.list()).stream().sorted().toList());
        ((android.widget.TextView) view(R.id.reset_tv)).performClick();
        idle();
        assertEquals(0, saves.list().length);
    }

    /**
     * After the first version's grants are in place, selecting a second installed version must
     * lead the page through a full new set of grants for that version's own folders.
     */
    @Test
    public void anotherVersionAsksForItsOwnFolders() throws Exception {
        ((RadioButton) view(R.id.gbl_rbtn)).performClick();
        applyWithGrants(GAME);
        // BGMI is installed too; after Global's grants, applying for it asks for BGMI's folders.
        String bgmi = "com.pubg.imobile";
        install(bgmi);
        // The second version's Saved folder sits under the same provider root, so its tree URIs
        // resolve there.
        File saved = new File(ExternalStorageProvider.root, SAVED.replace(GAME, bgmi));
        for (String folder : new String[]{"Paks", "Config/Android", "SaveGames"}) {
            assertTrue(new File(saved, folder).mkdirs());
        }
        openPage();
        ((RadioButton) view(R.id.bgmi_rbtn)).performClick();
        applyWithGrants(bgmi);
        assertTrue(read(new File(saved, "Config/Android/GameUserSettings.ini")).startsWith("[ScalabilityGroups]"));
        // The SaveGames grant is recorded against the second version's package.
        assertTrue(page.isGrantActiveSav(bgmi));
    }

    @Test
    public void shareNamesTheAppItself() {
        view(R.id.share_btn).performClick();
        // The share click starts a chooser, and the intent actually being shared is carried in its
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));
    }

    /**
     * Only GAME is installed in setUp, so the Korea choice is refused and unchecked. Apply then
     * has no version, so it shows a toast and opens neither the dialog nor a picker.
     */
    @Test
    public void notInstalledVersionClearsChoiceAndApplyAsksForVersion() {
        RadioButton korea = view(R.id.kr_rbtn);
        korea.performClick();
        assertEquals("Selected version is not installed", ShadowToast.getTextOfLatestToast());
        assertFalse(korea.isChecked());

        ((Button) view(R.id.apply_btn)).performClick();
        idle();
        assertEquals("Select Game Version First!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /**
     * A pick that is the parent Android/data folder, not a Saved subfolder, is rejected with a
     * toast, and the picker is reopened for the same step.
     */
    @Test
    public void wrongFolderReopensPickerAndGrantsNothing() {
        ((RadioButton) view(R.id.gbl_rbtn)).performClick();
        ((Button) view(R.id.apply_btn)).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.gotit_btn).performClick();
        idle();

        pick(DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:Android/data"));
        assertEquals("can't use root folder please choose another", ShadowToast.getTextOfLatestToast());
        // isGrant(GAME, true) turns on only after the Paks pick, while isGrant(GAME, false) stays
        // off until the later picks.
        assertFalse(page.isGrant(GAME, true));
        // The picker is open again for the same folder; the right one now goes on to the next grant.
        pick(tree(GAME, "Paks"));
        assertTrue(page.isGrant(GAME, true));
        assertFalse(page.isGrant(GAME, false));
        // peek leaves the next picker request queued; it shows the flow has moved on to the
        // following folder.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE,
                shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
        // No settings file is written while grants are still outstanding.
        assertFalse(new File(config, "GameUserSettings.ini").exists());
    }

    /**
     * Chosen spinner positions survive a reopened page, and a spinner never touched comes back at
     * position 0.
     */
    @Test
    public void spinnerPositionsComeBackWhenThePageOpensAgain() {
        select(R.id.fps_spin, 3);
        select(R.id.water_spin, 1);
        openPage();
        assertEquals(3, ((Spinner) view(R.id.fps_spin)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) view(R.id.water_spin)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) view(R.id.blur_spin)).getSelectedItemPosition());
    }
}
