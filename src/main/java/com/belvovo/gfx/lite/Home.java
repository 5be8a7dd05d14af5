/*
 * Runs the main screen: a toolbar, a ViewPager2 of pages joined to a TabLayout, a live RAM readout
 * and an optimize button, plus update checks, push and analytics setup and a background AppTask.
 * Storage access runs as a chain. onRequestPermissionsResult handles the legacy read/write
 * permissions and then calls requestDataAccess, which opens the system folder picker for the data
 * tree. onActivityResult with request 101 saves that tree and calls requestObbAccess, whose result
 * with request 102 saves the obb tree. The static homeInstance is set in onCreate, so the static
 * request methods must only run after it.
 */
package com.belvovo.gfx.lite;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.onesignal.OneSignal;
import com.belvovo.gfx.lite.utils.AppTask;

import access.AccessHelper;

import config.GameConfig;

import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.BottomSheetMaterialDialog;

import home.GfxPagerAdapter;
import home.PageTitleCallback;
import home.RamUsageUpdater;
import home.TabTitles;

import java.util.HashMap;
import java.util.Map;

import util.StorageHelper;

import obtenor.com.library.ConnectionStatusView;

public class Home extends AppCompatActivity {
    /**
     * Static handle to the most recently created instance; both static picker methods read
     * preferences and launch activities through it.
     */
    public static Home homeInstance;
    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    public SharedPreferences prefs;
    public AppUpdateManager appUpdateManager;
    public static ConnectionStatusView statusView;

    /**
     * Opens the picker for the data tree only while the "Data" preference is empty; if "Data" is
     * set but "OBB" is empty, it goes straight to the obb picker instead. On Android 13 and later
     * the picker targets Android/data/<game package>, on Android 10 to 12 Android/data itself, and
     * below Android 10 nothing is launched.
     */
    public static void requestDataAccess() {
        SharedPreferences prefs = homeInstance.getSharedPreferences("MySharedPref", MODE_PRIVATE);
        if (prefs.getString("Data", "").equals("")) {
            // StorageHelper.canRequestAccess must also approve before the picker is shown.
            if (StorageHelper.canRequestAccess(homeInstance) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                StorageManager sm = (StorageManager) homeInstance.getSystemService(STORAGE_SERVICE);
                Intent intent = null;
                String initialUri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent = sm.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
                    initialUri = "Android%2Fdata%2F" + GameConfig.gamePackage;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    intent = sm.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
                    initialUri = "Android%2Fdata";
                }
                // The intent carries the volume's root URI as its initial location; swapping
                // "/root/" for "/document/" and appending the encoded ":" plus the relative path
                // turns it into a document URI. The picker then opens in the target folder, e.g.
                // with the suffix "%3AAndroid%2Fdata", meaning ":Android/data", on Android 11.
                Uri uri = intent.getParcelableExtra("android.provider.extra.INITIAL_URI");
                String scheme = uri.toString();
                scheme = scheme.replace("/root/", "/document/");
                scheme += "%3A" + initialUri;
                uri = Uri.parse(scheme);
                intent.putExtra("android.provider.extra.INITIAL_URI", uri);
                // Request code 101 sends the chosen tree to the data branch of onActivityResult.
                homeInstance.startActivityForResult(intent, 101);
            }
        } else if (homeInstance.getSharedPreferences("MySharedPref", MODE_PRIVATE).getString("OBB", "").equals("")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) requestObbAccess();
        }
    }

    /**
     * Builds the same picker as requestDataAccess, but for the obb tree and with request code 102.
     * It runs after an accepted data grant, or directly when only the obb preference is still
     * empty.
     */
    public static void requestObbAccess() {
        StorageManager sm = (StorageManager) homeInstance.getSystemService(STORAGE_SERVICE);
        Intent intent = null;
        String initialUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent = sm.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
            initialUri = "Android%2Fobb%2F" + GameConfig.gamePackage;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent = sm.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
            initialUri = "Android%2Fobb";
        }

        Uri uri = intent.getParcelableExtra("android.provider.extra.INITIAL_URI");
        String scheme = uri.toString();
        scheme = scheme.replace("/root/", "/document/");
        scheme += "%3A" + initialUri;
        uri = Uri.parse(scheme);
        intent.putExtra("android.provider.extra.INITIAL_URI", uri);
        homeInstance.startActivityForResult(intent, 102);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            Uri treeUri = data.getData();
            String required = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) required = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2F" + GameConfig.gamePackage;
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) required = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata";
            if (treeUri.toString().equals(required)) {
                new AccessHelper(homeInstance);
                AccessHelper.onFolderGranted();
                try {
                    // Persisting the grant keeps read/write access to the tree after restarts. If
                    // it throws, the error is only logged and the URI is still saved below.
                    getContentResolver().takePersistableUriPermission(treeUri, (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(GameConfig.dataTreeKey, treeUri.toString());
                editor.apply();
                // Leads straight on to the obb picker, so one accepted data folder takes the user
                // to the second request.
                requestObbAccess();
            } else {
                new AccessHelper(homeInstance);
                AccessHelper.onWrongFolder(this, GameConfig.dataTreeKey);
            }

        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            Uri treeUri = data.getData();
            String required = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) required = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fobb%2F" + GameConfig.gamePackage;
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) required = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fobb";
            if (treeUri.toString().equals(required)) {
                new AccessHelper(homeInstance);
                AccessHelper.onFolderGranted();
                try {
                    getContentResolver().takePersistableUriPermission(treeUri, (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                SharedPreferences.Editor editor = prefs.edit();
                // The obb branch ends the chain; nothing further is requested after this tree is
                // stored.
                editor.putString(GameConfig.obbTreeKey, treeUri.toString());
                editor.apply();
            } else {
                new AccessHelper(homeInstance);
                AccessHelper.onWrongFolder(this, GameConfig.obbTreeKey);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        new BottomSheetMaterialDialog.Builder(this)
                .setTitle("Exit?")
                .setMessage("Are you sure, you want to Exit?")
                .setCancelable(false)
                .setPositiveButton("Exit", R.drawable.ic_ok, new AbstractDialog.OnClickListener() {
                    @Override
                    public void onClick(dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        finish();
                    }
                })
                .setNegativeButton("Cancel", R.drawable.ic_close, new AbstractDialog.OnClickListener() {
                    @Override
                    public void onClick(dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                })
                .build().show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Set before the AppTask below and any static helper, since they use homeInstance.
        homeInstance = this;
        prefs = getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
        statusView = (ConnectionStatusView) findViewById(R.id.status);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager2) findViewById(R.id.gfx_viewpager);
        viewPager.setAdapter(new GfxPagerAdapter(this));
        // Keeps up to two pages on each side of the current one created offscreen.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setScrollContainer(true);
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, new TabTitles(this));
        tabLayoutMediator.attach();
        viewPager.registerOnPageChangeCallback(new PageTitleCallback(this, 2));

        TextView ramTV = findViewById(R.id.ramInfo_TV);
        TextView ramPercentage = findViewById(R.id.ramPercentage_TV);
        ProgressBar ramProgress= findViewById(R.id.ramUsage_PB);
        new RamUsageUpdater(ramTV, ramPercentage, ramProgress).start();

        // Only immediate updates are started, as GFXTool does it.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        // listen for the task result on the main thread executor
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // An immediate flow with request code 100 starts only when an update is available
                // and the immediate type is allowed; a failure to launch it is only logged.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, Home.this, 100);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        FirebaseAnalytics.getInstance(this);

        // AppTask runs on its own plain thread so its work does not block onCreate.
        new Thread(new AppTask(homeInstance, 18)).start();

        findViewById(R.id.optimize_BTN).setOnClickListener(new OptimizeClickListener(this,4));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                try {
                    final Map<String, Integer> perms = new HashMap<>();
                    perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    // Initialize the map with both permissions

                    // Fill with actual results from user
                    if (grantResults.length > 0) {
                        for (int i = 0; i < permissions.length; i++)
                            perms.put(permissions[i], grantResults[i]);
                        // Check for both permissions
                        if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) requestDataAccess();
                            else {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("Data", "Allowed");
                                editor.apply();
                            }
                        } else if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) || shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))
                            Toast.makeText(homeInstance, "Allow permission to use this app", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(homeInstance, "Go to settings and enable permissions.", Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    // Any exception in this handling is logged and otherwise ignored.
                    e.printStackTrace();
                }
            }

            break;
            default:
                break;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // IronSource gets the matching lifecycle calls in onPause and onResume.
        IronSource.onPause(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        IronSource.onResume(this);
        // Checks for an update again on every resume, with a different listener from the one used in
        // onCreate.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // If an in-app update is already running, resume the update.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, Home.this, 100);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
