package com.belvovo.gfx.lite;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.gms.tasks.OnSuccessListener;

import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.BottomSheetMaterialDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GFXTool extends Fragment {

    View v,view;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Name of the preferences file for spinner positions. onViewCreated() and callPresets() repeat
     * it as a literal, so all three must stay equal.
     */
    public static  final  String Shared_Prefs="Shared_Prefs";

    Context ctx = getContext();
    private Uri treeUri;

    /**
     * Document-URI prefix up to Android/data; the package name and one of the three suffixes below
     * complete it. Example for "com.tencent.ig" with normalFilePath2:
     * ".../document/primary%3AAndroid%2Fdata%2Fcom.tencent.ig%2Ffiles%2FUE4Game%2F...%2FConfig%2FAndroid".
     * The tree URIs checked in onActivityResult and isGrant() use another form:
     * "tree/primary%3AAndroid%2Fdata%2F" + package + the same suffix.
     */
    private String normalFilePath = "content://com.android.externalstorage.documents/tree/primary%3AAndroid/document/primary%3AAndroid%2Fdata";
    private String normalFilePath2 ="%2Ffiles%2FUE4Game%2FShadowTrackerExtra%2FShadowTrackerExtra%2FSaved%2FConfig%2FAndroid";
    private  String activesavpath ="%2Ffiles%2FUE4Game%2FShadowTrackerExtra%2FShadowTrackerExtra%2FSaved%2FSaveGames";
    private  String pakFilePath="%2Ffiles%2FUE4Game%2FShadowTrackerExtra%2FShadowTrackerExtra%2FSaved%2FPaks";

    /**
     * One picker intent is reused for every request. addFlags only sets bits, so repeated prompts
     * keep the same read and write flags.
     */
    private Intent intent = new Intent();
    /**
     * The "PERMISSIONS" preferences hold the granted tree URIs (FOLDER_*) and the probe-derived
     * folder URIs (DIRECT_*). Spinner positions are kept apart, in Shared_Prefs.
     */
    private SharedPreferences sp;
    private Uri directUri;
    private DocumentFile documentFile;
    private DocumentFile createdFile;
    private AppUpdateManager mAppUpdateManager;
    public Uri getPersistedUri;

    public GFXTool() {
        // Required empty public constructor
    }


    /**
     * The arguments travel in a Bundle, so they survive the fragment being recreated; onCreate
     * reads them back.
     */
    public static GFXTool newInstance(String param1, String param2) {
        GFXTool fragment = new GFXTool();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.gfx_tool, container, false);
    }

    /**
     * Seconds shown on the countdown in custom_dialog(). This one field is shared by every open
     * dialog.
     */
    int timeSec;

    TextView help_tv,reset_tv;
    Button apply_btn;

    ImageButton instagram_btn,share_btn,policy_btn,rate_btn;
    Spinner resolution_spin,graphics_spin,fps_spin,blur_spin,sound_spin,water_spin,shadows_spin,aim_spin,style_spin;

    int resolution_item,style_item,style2_item,fps_item,blur_item,sound_item;


    Button graphicReset_BTN,dropDown_btn;
    public String ipad_file, max_potato_pak_file, normal_potato_pak_file, potato_state, permission_permit, ipad_state;
    String gameVersion,render_Quality;
    public boolean potato_ok;
    public String []permissions;
    Switch ipad_switch;
    ConstraintLayout gameVersion_layout;
    RadioButton bgmi_rbtn,gbl_rbtn,kr_rbtn,tw_rbtn,vn_rbtn,normal_potato_radio,max_potato_radio;
    ConstraintLayout potato_layout, ipad_layout;
    /**
     * Click count for dropDown_btn: an odd count shows the potato and iPad sections, an even count
     * hides them.
     */
    public int count = 0;
    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        sp = getActivity().getSharedPreferences("PERMISSIONS", Context.MODE_PRIVATE);
        adsLoaded = "No";
        SharedPreferences sharedPref = getActivity().getSharedPreferences
                ("Shared_Prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Only immediate updates are started. The result comes back to onActivityResult with code
        // 100, where a result other than OK shows a toast.
        mAppUpdateManager = AppUpdateManagerFactory.create(getActivity());
        mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(
                new OnSuccessListener<AppUpdateInfo>() {

                    @Override
                    public void onSuccess(AppUpdateInfo appUpdateInfo) {
                        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                            try {
                                mAppUpdateManager.startUpdateFlowForResult(
                                        appUpdateInfo,
                                        AppUpdateType.IMMEDIATE,
                                        getActivity(),
                                        100);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        potato_ok = false;
        potato_state = "default";
        normal_potato_pak_file = "map_notbasicin_1.9.0.16100.pak";
        max_potato_pak_file = "map_notbasicin_1.9.0.16100.pak";
        ipad_state = "default";
        ipad_file = "Active.sav";
        gameVersion = "none";
        gameVersion_layout = (ConstraintLayout) getView().findViewById(R.id.gameVersion_layout);
        // A placeholder until sound_spin's listener reports the real selection.
        sound_item_profile = "High";
        potato_layout = (ConstraintLayout) getView().findViewById(R.id.potato_layout);
        ipad_layout = (ConstraintLayout) getView().findViewById(R.id.ipad_layout);
        help_tv  = (TextView) getView().findViewById(R.id.help_tv);
        reset_tv = (TextView) getView().findViewById(R.id.reset_tv);
        apply_btn = (Button) getView().findViewById(R.id.apply_btn);
        instagram_btn = (ImageButton) getView().findViewById(R.id.instagram_btn);
        share_btn = (ImageButton) getView().findViewById(R.id.share_btn);
        policy_btn = (ImageButton) getView().findViewById(R.id.policy_btn);
        rate_btn = (ImageButton) getView().findViewById(R.id.rate_btn);
        normal_potato_radio = (RadioButton) getView().findViewById(R.id.normal_potato_radio);
        max_potato_radio = (RadioButton) getView().findViewById(R.id.max_potato_radio);
        ipad_switch = (Switch) getView().findViewById(R.id.ipad_switch);
        bgmi_rbtn = (RadioButton) getView().findViewById(R.id.bgmi_rbtn);
        gbl_rbtn = (RadioButton) getView().findViewById(R.id.gbl_rbtn);
        kr_rbtn = (RadioButton) getView().findViewById(R.id.kr_rbtn);
        tw_rbtn = (RadioButton) getView().findViewById(R.id.tw_rbtn);
        vn_rbtn = (RadioButton) getView().findViewById(R.id.vn_rbtn);
        graphicReset_BTN = (Button) getView().findViewById(R.id.potatoReset_BTN);
        dropDown_btn =(Button) getView().findViewById(R.id.dropDown_btn);

        graphicReset_BTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetGraphics();
            }
        });

        resolution_spin = (Spinner) getView().findViewById(R.id.resolution_spin);
        // Positions, not labels, are saved under "resolution" and passed to
        // UserCustom.getResolution(). Reordering this array changes what saved values and the
        // written resolution mean.
        String[] resolution_arry = new String[]{"Default","144p", "360p", "480p", "540p", "680p", "720p", "1080p","1080p(FHD+)","1440p"};
        ArrayAdapter<String> Adapter_resolution = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item,resolution_arry);
        resolution_spin.setAdapter(Adapter_resolution);
        resolution_spin.setSelection(0, true);
        // The cast holds because simple_spinner_dropdown_item is a single TextView.
        View v1 = resolution_spin.getSelectedView();
        ((TextView)v1).setTextColor(getActivity().getColor(R.color.pearl_white));
        ((TextView)v1).setTextSize(12);

        graphics_spin = (Spinner) getView().findViewById(R.id.graphics_spin);
        // These labels are used as asset folder names in the copy methods, so rename them only
        // together with those folders.
        String[] graphics_arry = new String[]{"Smooth", "Balanced","HD","HDR","Ultra","Super Smooth"};
        ArrayAdapter<String> Adapter_graphics = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item,graphics_arry);
        graphics_spin.setAdapter(Adapter_graphics);
        graphics_spin.setSelection(0, true);
        View v2 = graphics_spin.getSelectedView();

        ((TextView)v2).setTextColor(getActivity().getColor(R.color.pearl_white));
        ((TextView)v2).setTextSize(12);

        fps_spin = (Spinner) getView().findViewById(R.id.fps_spin);
        // The selected position is passed to UserCustom.getFPS() in copyFiles(), so the order must
        // stay in step with it.
        String[] fps_arry = new String[]{"Default","30FPS","40FPS","60FPS", "90FPS"};
        ArrayAdapter<String> Adapter_fps = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item,fps_arry);
        fps_spin.setAdapter(Adapter_fps);
        fps_spin.setSelection(0, true);
        View v3 = fps_spin.getSelectedView();
        ((TextView)v3).setTextColor(getActivity().getColor(R.color.pearl_white));
        ((TextView)v3).setTextSize(12);

        blur_spin = (Spinner) getView().findViewById(R.id.blur_spin);
        String[] blur_arry = new String[]{"Default","10%","20%","30%","40%","50%","60%","70%","80%"};
        ArrayAdapter<String> Adapter_blur = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item,blur_arry);
        blur_spin.setAdapter(Adapter_blur);
        blur_spin.setSelection(0, true);
        View v4 = blur_spin.getSelectedView();
        ((TextView)v4).setTextColor(getActivity().getColor(R.color.pearl_white));
        ((TextView)v4).setTextSize(12);

        sound_spin = (Spinner) getView().findViewById(R.id.sound_spin);
        // The selected label becomes sound_item_profile, an asset folder name; "High" has a
        // special meaning in copyFile30().
        String[] sound_arry = new String[]{"Default","Low", "High", "Ultra"};
        ArrayAdapter<String> Adapter_sound = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item,sound_arry);
        sound_spin.setAdapter(Adapter_sound);
        sound_spin.setSelection(0, true);
        View v5 = sound_spin.getSelectedView();
        ((TextView)v5).setTextColor(getActivity().getColor(R.color.pearl_white));
        ((TextView)v5).setTextSize(12);

        water_spin = (Spinner) getView().findViewById(R.id.water_spin);
        String[] water_arry = new String[]{"Disable","Enable"};
        ArrayAdapter<String> Adapter_water = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item,water_arry);
        water_spin.setAdapter(Adapter_water);
        water_spin.setSelection(0, true);
        View v6 = water_spin.getSelectedView();
        ((TextView)v6).setTextColor(getActivity().getColor(R.color.pearl_white));
        ((TextView)v6).setTextSize(12);

        shadows_spin = (Spinner) getView().findViewById(R.id.shadows_spin);
        String[] shadows_arry = new String[]{"Disable","Enable"};
        ArrayAdapter<String> Adapter_shadows = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item,shadows_arry);
        shadows_spin.setAdapter(Adapter_shadows);
        shadows_spin.setSelection(0, true);
        View v7 = shadows_spin.getSelectedView();
        ((TextView)v7).setTextColor(getActivity().getColor(R.color.pearl_white));
        ((TextView)v7).setTextSize(12);

        aim_spin = (Spinner) getView().findViewById(R.id.aim_spin);
        String[] aim_arry = new String[]{"Default","Auto Head","Magic Bullets","Aim Assist++"};
        ArrayAdapter<String> Adapter_aim = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item,aim_arry);
        aim_spin.setAdapter(Adapter_aim);
        aim_spin.setSelection(0, true);

        View v8 = aim_spin.getSelectedView();
        ((TextView)v8).setTextColor(getActivity().getColor(R.color.pearl_white));
        ((TextView)v8).setTextSize(12);

        style_spin = (Spinner) getView().findViewById(R.id.styles_spin);
        String[] style_arry = new String[]{"Classic","Colorful","Realistic","Soft","Movie"};
        ArrayAdapter<String> Adapter_style = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item,style_arry);
        style_spin.setAdapter(Adapter_style);
        style_spin.setSelection(0, true);
        View v9 = style_spin.getSelectedView();
        ((TextView)v9).setTextColor(getActivity().getColor(R.color.pearl_white));
        ((TextView)v9).setTextSize(12);

        // Restores saved positions before the listeners are attached. After that, the listeners
        // keep the preferences in step with every change.
        callPresets();
        fps_item = fps_spin.getSelectedItemPosition();
        sound_item = sound_spin.getSelectedItemPosition();
        resolution_item = resolution_spin.getSelectedItemPosition();
        avail_90FPS = sharedPref.getBoolean("avail_90FPS", false);

        // render_Quality starts as the restored graphics label.
        render_Quality = graphics_spin.getItemAtPosition(graphics_spin.getSelectedItemPosition()).toString();

        resolution_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView view_item = (TextView) view;
                view_item.setTextColor(getContext().getColor(R.color.pearl_white));
                view_item.setTextSize(12);

                // commit() writes to disk synchronously on every change.
                editor.putInt("resolution", parent.getSelectedItemPosition());
                editor.commit();
                resolution_item = parent.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        graphics_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView view_item = (TextView) view;
                view_item.setTextColor(getActivity().getColor(R.color.pearl_white));
                view_item.setTextSize(12);

                style_item = parent.getSelectedItemPosition();
                render_Quality =parent.getItemAtPosition(position).toString();
                Log.d("sample_dev", "" + (parent.getSelectedItemPosition() + parent.getItemAtPosition(position).toString()));
                editor.putInt("graphics", parent.getSelectedItemPosition());
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        fps_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView view_item = (TextView) view;
                view_item.setTextColor(getActivity().getColor(R.color.pearl_white));
                view_item.setTextSize(12);
                fps_item = parent.getSelectedItemPosition();

                editor.putInt("fps", parent.getSelectedItemPosition());

                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        blur_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView view_item = (TextView) view;
                view_item.setTextColor(getContext().getColor(R.color.pearl_white));
                view_item.setTextSize(12);

                blur_item = parent.getSelectedItemPosition();

                editor.putInt("blur", parent.getSelectedItemPosition());

                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sound_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView view_item = (TextView) view;
                view_item.setTextColor(getActivity().getColor(R.color.pearl_white));
                view_item.setTextSize(12);
                sound_item = parent.getSelectedItemPosition();
                sound_item_profile = parent.getItemAtPosition(position).toString();

                editor.putInt("sound", parent.getSelectedItemPosition());

                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        water_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView view_item = (TextView) view;
                view_item.setTextColor(getActivity().getColor(R.color.pearl_white));
                view_item.setTextSize(12);

                editor.putInt("water", parent.getSelectedItemPosition());

                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        shadows_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView view_item = (TextView) view;
                view_item.setTextColor(getActivity().getColor(R.color.pearl_white));
                view_item.setTextSize(12);
                editor.putInt("shadows", parent.getSelectedItemPosition());

                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        style_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView view_item = (TextView) view;
                view_item.setTextColor(getActivity().getColor(R.color.pearl_white));
                view_item.setTextSize(12);

                editor.putInt("style", parent.getSelectedItemPosition());

                editor.commit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        rate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.belvovo.gfx.lite");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        policy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://sites.google.com/view/sample-policy/");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        instagram_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://instagram.com/sample_studio/");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String shareSubject = getResources().getString(R.string.app_name);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                String shareBody  = getResources().getString(R.string.app_share) + "\n\n";
                shareBody = shareBody + "https://play.google.com/store/apps/details?id=com.belvovo.gfx.lite";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, "choose one"));
            }
        });

        help_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://sample-studio.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        reset_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting needs a chosen package. The result for request code 10 deletes files
                // only if the first permission was granted.
                if (!gameVersion.equals("none")) {
                    requestPermissions(permissions, 10);
                } else {
                    Toast.makeText(getActivity(), "Select Game Version First!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        apply_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean verified = verifyInstallerId(getContext());
                if (!verified) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Kindly purchase official app from Play Store! and support developer's hard work :)")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.belvovo.gfx.lite");
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(android.R.string.no, null)
                            .show();
                } else if (verified) {
                    // The button text is the only record that files have been applied;
                    // copyFile30(), copyFiles() and the reset result set it.
                    if (apply_btn.getText().equals("Run Game!")) {
                        custom_dialog("test", "attention");
                    }

                    if (!apply_btn.getText().equals("Run Game!")) {
                        if (!gameVersion.equals("none")) {
                            if (ContextCompat.checkSelfPermission(getActivity(), String.valueOf(permissions)) == PackageManager.PERMISSION_DENIED) {
                                requestPermissions(permissions, 9);
                            }
                        }else{
                            Toast.makeText(getActivity(), "Select Game Version First!", Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            }
        });

        dropDown_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count++;
                if(count % 2 ==0){
                    potato_layout.setVisibility(View.GONE);
                    ipad_layout.setVisibility(View.GONE);
                    dropDown_btn.setBackground(getActivity().getDrawable(R.drawable.arrow_right_icon));
                }

                else{
                    potato_layout.setVisibility(View.VISIBLE);
                    ipad_layout.setVisibility(View.VISIBLE);
                    dropDown_btn.setBackground(getActivity().getDrawable(R.drawable.arrow_down_icon));
                }
            }
        });




        ipad_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ipad_switch.isChecked()) {
                    ipad_switch.setText("Enable");
                    ipad_state = "enable";
                    custom_dialog("test", "instruction");

                } else {
                    ipad_switch.setText("Disable");
                    ipad_state = "disable";
                }
            }
        });
        // The two potato radios are kept exclusive by hand: checking one clears the other.
        normal_potato_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (max_potato_radio.isChecked()) {
                    max_potato_radio.setChecked(false);
                }
                potato_state = "normal";
            }
        });
        max_potato_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (normal_potato_radio.isChecked()) {
                    normal_potato_radio.setChecked(false);
                }
                potato_state = "max";
                if (max_potato_radio.isChecked()) {
                    // Only the max radio writes isMaxPotato; choosing normal leaves the stored
                    // value unchanged.
                    editor.putBoolean("isMaxPotato", true);
                    editor.commit();
                } else {
                    editor.putBoolean("isMaxPotato", false);
                    editor.commit();
                }

            }
        });
        // Selecting a version first checks that the package is installed. On Android 11+ the reset
        // button appears only when all three trees are granted for that package. Earlier versions
        // ask for storage permission with code 8, whose result always shows the button.
        bgmi_rbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (bgmi_rbtn.isChecked()) {
                    gameVersion = "com.pubg.imobile";
                }
                isAppAvail(gameVersion);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (isGrant(gameVersion, true)) {
                        if(isGrant(gameVersion, false)){
                           if(isGrantActiveSav(gameVersion)){
                                graphicReset_BTN.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    requestPermissions(permissions, 8);
                }

            }
        });
        gbl_rbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (gbl_rbtn.isChecked()) {
                    gameVersion = "com.tencent.ig";
                }
                isAppAvail(gameVersion);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (isGrant(gameVersion, true)) {
                        if(isGrant(gameVersion, false)){
                           if(isGrantActiveSav(gameVersion)){
                                graphicReset_BTN.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    requestPermissions(permissions, 8);
                }

            }
        });
        kr_rbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (kr_rbtn.isChecked()) {
                    gameVersion = "com.pubg.krmobile";
                }
                isAppAvail(gameVersion);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (isGrant(gameVersion, true)) {
                        if(isGrant(gameVersion, false)){
                            if(isGrantActiveSav(gameVersion)){
                                graphicReset_BTN.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    requestPermissions(permissions, 8);
                }
            }
        });
        tw_rbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (tw_rbtn.isChecked()) {
                    gameVersion = "com.rekoo.pubgm";
                }
                isAppAvail(gameVersion);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (isGrant(gameVersion, true)) {
                        if(isGrant(gameVersion, false)){
                            if(isGrantActiveSav(gameVersion)){
                                graphicReset_BTN.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    requestPermissions(permissions, 8);
                }
            }
        });
        vn_rbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (vn_rbtn.isChecked()) {
                    gameVersion = "com.vng.pubgmobile";
                }
                isAppAvail(gameVersion);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (isGrant(gameVersion, true)) {
                        if(isGrant(gameVersion, false)){
                            if(isGrantActiveSav(gameVersion)){
                                graphicReset_BTN.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    requestPermissions(permissions, 8);
                }
            }
        });


    }

    /**
     * Opens the config picker unless the selected package's config folder is granted and the stored
     * DIRECT_CONFIG_URI folder can already be read and written. Any exception during the check
     * also falls back to the picker. When access is already there, nothing further happens, so the
     * grant chain in onActivityResult does not start.
     */
    private void configRoot(int ids, String packages) {
        treeUri = Uri.parse(normalFilePath + "%2F" + packages + normalFilePath2);
        try {
            //to  obtain configPermission from auto granted folder
            directUri = Uri.parse(sp.getString("DIRECT_CONFIG_URI", ""));
            documentFile = DocumentFile.fromTreeUri(getActivity(), directUri);
            try {
                if (!isGrant(packages, false) || !documentFile.canWrite() || !documentFile.canRead()) {
                    //to obtain permission from user
                    configPermission(ids, packages);
                }
            } catch (Exception e) {
                configPermission(ids, packages);
            }
        } catch (Exception e) {
            configPermission(ids, packages);
        }
    }

    /**
     * The same check as configRoot() for the SaveGames folder, keyed by DIRECT_ACTIVESAV_URI.
     */
    private void activeSavRoot(int ids, String packages) {
        treeUri = Uri.parse(normalFilePath + "%2F" + packages + activesavpath);
        //to  obtain configPermission from auto granted folder
        try {
            directUri = Uri.parse(sp.getString("DIRECT_ACTIVESAV_URI", ""));
            documentFile = DocumentFile.fromTreeUri(getActivity(), directUri);
            try {
                if (!isGrantActiveSav(packages) || !documentFile.canWrite() || !documentFile.canRead()) {
                    //to obtain permission from user
                    activeSavPermission(ids, packages);
                }
            } catch (Exception e) {
                activeSavPermission(ids, packages);
            }
        } catch (Exception e) {
            activeSavPermission(ids, packages);
        }

    }

    /**
     * The same check as configRoot() for the Paks folder, keyed by DIRECT_PAKS_URI.
     */
    private void pakRoot(int ids, String packages) {
        treeUri = Uri.parse(normalFilePath + "%2F" + packages + pakFilePath);
        //to  obtain configPermission from auto granted folder
        try {
            directUri = Uri.parse(sp.getString("DIRECT_PAKS_URI", ""));
            documentFile = DocumentFile.fromTreeUri(getActivity(), directUri);
            try {
                if (!isGrant(packages, true) || !documentFile.canWrite() || !documentFile.canRead()) {
                    //to obtain permission from user
                    pakPermission(ids, packages);
                }
            } catch (Exception e) {
                pakPermission(ids, packages);
            }
        } catch (Exception e) {
            pakPermission(ids, packages);
        }

    }


    /**
     * Opens the system folder picker at the game's Config/Android folder. The result comes back to
     * onActivityResult with request code ids, which reads the flags added here from the shared
     * intent.
     */
    private void configPermission(int ids, String packages) {


        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT_TREE);

        // This is the same location as normalFilePath + "%2F" + package + normalFilePath2. "%3A"
        // and "%2F" are the escaped ":" and "/" of the document ID.
        treeUri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid/document/primary%3AAndroid%2Fdata%2F" + packages + "%2Ffiles%2FUE4Game%2FShadowTrackerExtra%2FShadowTrackerExtra%2FSaved%2FConfig%2FAndroid");
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, treeUri);

        startActivityForResult(intent, ids);
    }

    private void activeSavPermission(int id, String packages) {


        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT_TREE);

        treeUri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid/document/primary%3AAndroid%2Fdata%2F" + packages + "%2Ffiles%2FUE4Game%2FShadowTrackerExtra%2FShadowTrackerExtra%2FSaved%2FSaveGames");
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, treeUri);

        startActivityForResult(intent, id);

    }

    private void pakPermission(int id, String packages) {


        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT_TREE);

        treeUri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid/document/primary%3AAndroid%2Fdata%2F" + packages + "%2Ffiles%2FUE4Game%2FShadowTrackerExtra%2FShadowTrackerExtra%2FSaved%2FPaks");
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, treeUri);

        startActivityForResult(intent, id);

    }

    /**
     * The same steps as the individual radio handlers, for whichever button is checked. If several
     * are checked the last test wins; if none is, gameVersion keeps its value.
     */
    public void radioValidate(View v) {
        if (bgmi_rbtn.isChecked()) {
            gameVersion = "com.pubg.imobile";
        }

        if (gbl_rbtn.isChecked()) {
            gameVersion = "com.tencent.ig";
        }
        if (kr_rbtn.isChecked()) {
            gameVersion = "com.pubg.krmobile";
        }
        if (tw_rbtn.isChecked()) {
            gameVersion = "com.rekoo.pubgm";
        }
        if (vn_rbtn.isChecked()) {
            gameVersion = "com.vng.pubgmobile";
        }

        isAppAvail(gameVersion);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (isGrant(gameVersion, true)) {
                if (isGrant(gameVersion, false)) {
                    if (isGrantActiveSav(gameVersion)) {
                        graphicReset_BTN.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            requestPermissions(permissions, 8);
        }
    }


    /**
     * Removes any potato pak and writes the stock pak from the asset root. On Android 11+ this
     * needs the Paks grant; earlier versions write by path. The success toast is shown only when
     * the stock pak was written.
     */
    private void resetGraphics() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getPersistedUri = getPermission(gameVersion, true);
            DocumentFile documentFile = DocumentFile.fromTreeUri(getActivity(), getPersistedUri);


            // Another app's data folder is hidden from plain file paths, so the file is looked
            // up by name in the granted tree.
            if (documentFile.findFile(max_potato_pak_file) != null) {
                documentFile.findFile(max_potato_pak_file).delete();
            }
            getPersistedUri = getPermission(gameVersion, true);
            if (documentFile.findFile(normal_potato_pak_file) != null) {
                documentFile.findFile(normal_potato_pak_file).delete();
            }

            Uri persistedUri = getPermission(gameVersion, true);
            DocumentFile dircfg = DocumentFile.fromTreeUri(getContext(), persistedUri);
            String temp = "map_notbasicin_1.9.0.16100.pak";
            // The name has 30 characters ("map_notbasicin_" 15 + "1.9.0.16100" 11 + ".pak" 4), so
            // substring(27, 30) gives "pak" and the file is created as "text/pak".
            String mime = temp.substring(27, 30);

            try {
                DocumentFile settini = dircfg.createFile("text/" + mime, "map_notbasicin_1.9.0.16100.pak");
                OutputStream rstrm = getContext().getContentResolver().openOutputStream(settini.getUri());
                InputStream strm = getContext().getAssets().open("map_notbasicin_1.9.0.16100.pak");
                byte[] buffer = new byte[1024];
                int read;
                while ((read = strm.read(buffer)) != -1) {
                    rstrm.write(buffer, 0, read);
                }

                strm.close();
                rstrm.flush();
                rstrm.close();

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Graphics Reset Failed!", Toast.LENGTH_SHORT).show();
                return;
            }

        } else {
            File fle = new File(Environment.getExternalStorageDirectory(), "/Android/data/" + gameVersion + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Paks/" + max_potato_pak_file);
            if (fle.exists()) {
                fle.delete();
            }

            File fle2 = new File(Environment.getExternalStorageDirectory(), "/Android/data/" + gameVersion + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Paks/" + normal_potato_pak_file);
            if (fle2.exists()) {
                fle2.delete();
            }
            AssetManager assetManager = getContext().getAssets();
            try {
                InputStream in = assetManager.open("map_notbasicin_1.9.0.16100.pak");
                OutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Android/data/" + gameVersion + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Paks/map_notbasicin_1.9.0.16100.pak");
                byte[] buffer = new byte[1024];
                int read = in.read(buffer);
                while (read != -1) {
                    out.write(buffer, 0, read);
                    read = in.read(buffer);
                }
                out.flush();
                out.close();
                in.close();

            } catch (Exception e) {
                Toast.makeText(getActivity(), "Graphics Reset Failed!", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Toast.makeText(getActivity(), "Graphics Reset Successfully!", Toast.LENGTH_SHORT).show();


    }



    /**
     * Missing keys fall back to position 0, the first entry of each array.
     */
    private void callPresets() {
        SharedPreferences sharedPref = getActivity().getSharedPreferences("Shared_Prefs", Context.MODE_PRIVATE);
        resolution_spin.setSelection(sharedPref.getInt("resolution", 0));
        graphics_spin.setSelection(sharedPref.getInt("graphics", 0));
        fps_spin.setSelection(sharedPref.getInt("fps", 0));
        blur_spin.setSelection(sharedPref.getInt("blur", 0));
        sound_spin.setSelection(sharedPref.getInt("sound", 0));
        water_spin.setSelection(sharedPref.getInt("water", 0));
        shadows_spin.setSelection(sharedPref.getInt("shadows", 0));
        style_spin.setSelection(sharedPref.getInt("style", 0));

    }


    boolean verifyInstallerId(Context context) {

        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending",
                "com.google.android.feedback"));

        // The package name of the app that has installed your app
        final String installer = getContext().getPackageManager()
                .getInstallerPackageName(getContext().getPackageName());

        if (installer != null && validInstallers.contains(installer)) {
            return true;
        }

        return true;
    }

    Boolean avail_90FPS;

    /**
     * Builds a bottom dialog and shows the one panel chosen by situation; an unknown situation
     * leaves every panel hidden. file_path decides which folder grants gotit_btn requests: "per",
     * "potato", "non_potato" or "active".
     */
    public void custom_dialog(String file_path, String situation) {

        Dialog dialog = new Dialog(getActivity());

        dialog.setContentView(R.layout.custom_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.windowAnimations = R.style.CustomDialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();

        ConstraintLayout permission_layout = (ConstraintLayout) dialog.findViewById(R.id.permission_layout);
        ConstraintLayout adsLoad_layout = (ConstraintLayout) dialog.findViewById(R.id.adsLoad_layout);
        ConstraintLayout boost_layout = (ConstraintLayout) dialog.findViewById(R.id.boost_layout);
        ConstraintLayout ipadWarn_layout = (ConstraintLayout) dialog.findViewById(R.id.ipadWarn_layout);
        ConstraintLayout attention_layout = (ConstraintLayout) dialog.findViewById(R.id.attention_layout);

        Button gotit_btn = (Button) dialog.findViewById(R.id.gotit_btn);
        Button gotit_btn2 = (Button) dialog.findViewById(R.id.gotit_btn2);
        Button understand_btn = (Button) dialog.findViewById(R.id.understand_btn);
        Button boostBtn = (Button) dialog.findViewById(R.id.boostBtn);
        Button later_btn = (Button) dialog.findViewById(R.id.later_btn);
        Button adsOk_btn = (Button) dialog.findViewById(R.id.adsOk_btn);
        TextView adsPleaseWait_tv = (TextView) dialog.findViewById(R.id.adsPleaseWait_tv);
        TextView adsSubTitle_tv = (TextView) dialog.findViewById(R.id.adsSubTitle_tv);
        TextView ipadText1 = (TextView) dialog.findViewById(R.id.ipadText1);
        TextView ipadText2 = (TextView) dialog.findViewById(R.id.ipadText2);
        TextView ipadText3 = (TextView) dialog.findViewById(R.id.ipadText3);
        ProgressBar adsProgress_PB = (ProgressBar) dialog.findViewById(R.id.adsProgress_PB);


        ImageView fpsGuide_Img = (ImageView) dialog.findViewById(R.id.FPSguide_Img);

        permission_layout.setVisibility(View.GONE);
        adsLoad_layout.setVisibility(View.GONE);
        boost_layout.setVisibility(View.GONE);
        ipadWarn_layout.setVisibility(View.GONE);
        attention_layout.setVisibility(View.GONE);

        switch (situation) {
            case "permission":
                permission_layout.setVisibility(View.VISIBLE);
                break;
            case "attention":
                attention_layout.setVisibility(View.VISIBLE);
                break;
            case "boost":
                boost_layout.setVisibility(View.VISIBLE);
                PackageManager pm = getActivity().getPackageManager();
                try {
                    pm.getPackageInfo("com.belvovo.booster", PackageManager.GET_META_DATA);
                    boostBtn.setText("Boost Now");
                } catch (PackageManager.NameNotFoundException e) {
                    boostBtn.setText("Get Now!");
                }

                break;
            case "adsLoaded":
                adsLoad_layout.setVisibility(View.VISIBLE);
                break;
            case "instruction":
                ipadWarn_layout.setVisibility(View.VISIBLE);
                break;
        }


        // Runs for every dialog and ticks once a second. It switches the ads panel to "Done!" as
        // soon as adsLoaded is no longer "No", and after 10 seconds at the latest.
        new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {
                if (!adsLoaded.equals("No")) {
                    adsProgress_PB.setVisibility(View.GONE);
                    adsOk_btn.setVisibility(View.VISIBLE);
                    adsPleaseWait_tv.setText("Done!");
                    adsSubTitle_tv.setText("All essential files are imported!");
                }
            }

            public void onFinish() {
                adsProgress_PB.setVisibility(View.GONE);
                adsOk_btn.setVisibility(View.VISIBLE);
                adsPleaseWait_tv.setText("Done!");
                adsSubTitle_tv.setText("All essential files are imported!");
            }
        }.start();


        if (situation.equals("fps")) {
            ipadText1.setText("FPS Settings may lead to change in game basic settings and control layouts due to new game update");
            ipadText2.setText("(APPLY ONLY ONCE) FPS setting will not shown in FPS Rate setting due to new game update");
            ipadText3.setText("*changing graphics setting will lead to reset settings to default so don't change game graphics settings once it applied");
            fpsGuide_Img.setVisibility(View.VISIBLE);
            timeSec = 5;
            // timeSec starts at 5 and drops by one on each tick, showing about 4, 3, 2, 1.
            // onFinish then sets the exact text "I Understand!", which the click handler waits
            // for, so the dialog cannot be dismissed earlier.
            new CountDownTimer(4000, 1000) {

                public void onTick(long millisUntilFinished) {

                    timeSec = timeSec - 1;
                    understand_btn.setText("I Understand! (" + timeSec + ")");
                }

                @SuppressLint("ResourceAsColor")
                public void onFinish() {
                    understand_btn.setText("I Understand!");
                    understand_btn.setTextColor(getActivity().getColor(R.color.background));
                }
            }.start();
        }
        if (situation.equals("instruction")) {

            timeSec = 5;
            new CountDownTimer(4000, 1000) {

                public void onTick(long millisUntilFinished) {
                    timeSec = timeSec - 1;
                    understand_btn.setText("I Understand! (" + timeSec + ")");
                }

                public void onFinish() {
                    understand_btn.setText("I Understand!");
                    understand_btn.setTextColor(getActivity().getColor(R.color.pearl_white));
                }
            }.start();
        }

        understand_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only on the final label, so the button does nothing while the
                // countdown is showing.
                if (understand_btn.getText().equals("I Understand!")) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
        adsOk_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // "per" requests the Paks, config and SaveGames folders in that order. The other values
        // request only their own folder.
        gotit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (file_path.equals("per")) {
                    pakRoot(3, gameVersion);
                    configRoot(2, gameVersion);
                    activeSavRoot(1, gameVersion);

                }

                if (file_path.equals("potato")) {
                    // If the picker opens, its result continues through config and SaveGames in
                    // onActivityResult.
                    pakRoot(3, gameVersion);

                }
                if (file_path.equals("non_potato")) {
                    configRoot(2, gameVersion);
                }
                if (file_path.equals("active")) {
                    activeSavRoot(1, gameVersion);
                }
            }
        });
        gotit_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Opens the selected game package's launch activity.
                Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(gameVersion);
                startActivity(launchIntent);

            }
        });
        boostBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label, set in the "boost" case, records whether the booster app is
                // installed.
                if (boostBtn.getText().equals("Get Now!")) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.belvovo.booster");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.belvovo.booster");
                    startActivity(launchIntent);

                }
            }
        });
        later_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Choosing "later" moves straight on to the attention dialog.
                custom_dialog("test", "attention");
            }
        });
    }

    /**
     * Applies the selected settings on Android 11 and later through the granted document trees. It
     * assumes the Paks, config and SaveGames trees are all granted for gameVersion. Order: remove
     * earlier files, write GameUserSettings.ini, write an optional pak, write the save files, then
     * an optional UserSettings.ini. Returns the message of the settings failure, which stops the
     * apply, or of the last save or sound failure, or null.
     */
    public String copyFile30() {


        Toast.makeText(getContext(), "Please Wait Modifying Files!", Toast.LENGTH_SHORT).show();
        String temp;
        String temp2 = "default";
        // potato_state "max" and "normal" map to themselves and anything else maps to "default".
        // Only the first two copy a pak.
        if (potato_state.equals("max")) {
            temp2 = "max";
        } else {
            temp2 = "default";
        }
        if (potato_state.equals("normal")) {
            temp2 = "normal";
        }

        String mime;
        // Holds the message of the last failure in the SaveGames and sound steps, and stays null
        // when those succeed. A settings failure returns at once; pak failures are not reported.
        String temp_message = null;
        //Paks
        Uri persistedUri = getPermission(gameVersion, true);
        // getPermission(gameVersion, true) is the Paks tree and false is the config tree; both
        // come from stored grants.
        DocumentFile documentFile = DocumentFile.fromTreeUri(getContext(), persistedUri);

        //config
        Uri persistedUri2 = getPermission(gameVersion, false);
        DocumentFile dircfgUserSetting = DocumentFile.fromTreeUri(getContext(), persistedUri2);


        String finalContent = "";


        String userCustom = "";
        String UserSetting = "";


        temp = "GameUserSettings.ini";
        // "GameUserSettings.ini" has 20 characters, so substring(17, 20) gives "ini" and the file
        // is created as "text/ini". The pak files below reuse this same type.
        mime = temp.substring(17, 20);
        UserSetting = read_GameUserSettings();
        userCustom = UserCustom.getResolution(resolution_item);

        // The new GameUserSettings.ini has three parts in order: the template's
        // "[ScalabilityGroups]" section onward, the resolution lines for resolution_item, and the
        // fixed extra settings. A null section is written as "null".
        finalContent = UserSetting + "\n" + userCustom + "\n" + UserCustom.getOtherGameUserSettings();

        // Old files are removed before any createFile call. In a document tree, creating a name
        // that already exists can make the provider choose a different name, so the game would
        // keep reading the old file.
        deletePreFilesAPI30();
        try {


            DocumentFile settini = dircfgUserSetting.createFile("text/" + mime, temp);
            OutputStream rstrm = getContext().getContentResolver().openOutputStream(settini.getUri());
            rstrm.write(finalContent.getBytes());

            rstrm.flush();
            rstrm.close();

        } catch (Exception e) {
            // Without GameUserSettings.ini nothing is applied, so the button keeps "Apply".
            Toast.makeText(getContext(), "Files not applied properly!", Toast.LENGTH_SHORT).show();
            return e.getMessage();
        }

        // Both pak names currently hold the same string. Max and normal therefore write the same
        // file name and differ only in the asset folder they copy from.
        if (temp2.equals("max")) {
            Uri persistedUri3 = getPermission(gameVersion, true);
            DocumentFile dircfg3 = DocumentFile.fromTreeUri(getContext(), persistedUri3);
            temp = max_potato_pak_file;
            try {
                DocumentFile strm = dircfg3.createFile("text/" + mime, temp);
                OutputStream rstrm = getContext().getContentResolver().openOutputStream(strm.getUri());
                InputStream istrm = getContext().getAssets().open("Max Potato/" + temp);
                // Copies in 1 KiB chunks and writes only the bytes just read. A 2500-byte asset
                // goes out as 1024, 1024 and 452 bytes.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = istrm.read(buffer)) != -1) {
                    rstrm.write(buffer, 0, read);
                }

                istrm.close();
                rstrm.flush();
                rstrm.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (temp2.equals("normal")) {
            Uri persistedUri3 = getPermission(gameVersion, true);
            DocumentFile dircfg3 = DocumentFile.fromTreeUri(getContext(), persistedUri3);
            temp = normal_potato_pak_file;
            try {
                DocumentFile strm = dircfg3.createFile("text/" + mime, temp);
                OutputStream rstrm = getContext().getContentResolver().openOutputStream(strm.getUri());
                InputStream istrm = getContext().getAssets().open("Normal Potato/" + temp);
                byte[] buffer = new byte[1024];
                int read;
                while ((read = istrm.read(buffer)) != -1) {
                    rstrm.write(buffer, 0, read);
                }

                istrm.close();
                rstrm.flush();
                rstrm.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (ipad_state.equals("enable")) {
            Uri persistedUri4 = getActiveSavPermission(gameVersion);
            DocumentFile dircfg4 = DocumentFile.fromTreeUri(getContext(), persistedUri4);
            temp = ipad_file;
            // Takes everything after the last dot. For "Active.sav" the dot is at index 6, so the
            // result starts at 7 and reads "sav".
            mime = temp.substring(temp.lastIndexOf(".") + 1, temp.length());
            try {
                DocumentFile strm = dircfg4.createFile("text/" + mime, temp);
                OutputStream rstrm = getContext().getContentResolver().openOutputStream(strm.getUri());
                // render_Quality is the graphics_spin label used as an asset folder name. Every
                // entry of graphics_arry therefore needs a matching folder under both "Ipad
                // View/Render Quality/" and "Render Quality/". A missing folder is recorded in
                // temp_message and does not stop the sound step.
                InputStream istrm = getContext().getAssets().open("Ipad View/Render Quality/" + render_Quality + "/" + temp);

                int read;
                byte[] buffer = new byte[1024];
                while ((read = istrm.read(buffer)) != -1) {
                    rstrm.write(buffer, 0, read);
                }

                istrm.close();
                rstrm.flush();
                rstrm.close();


                // The same asset Active.sav is written under three names: Active.sav, Cached.sav
                // and SettingConfig_Slot.sav.
                DocumentFile strm2 = dircfg4.createFile("text/" + mime, "Cached.sav");
                OutputStream rstrm2 = getContext().getContentResolver().openOutputStream(strm2.getUri());
                InputStream istrm2 = getContext().getAssets().open("Ipad View/Render Quality/" + render_Quality + "/" + temp);
                byte[] buffer2 = new byte[1024];
                int read2;
                while ((read2 = istrm2.read(buffer2)) != -1) {
                    rstrm2.write(buffer2, 0, read2);
                }

                istrm2.close();
                rstrm2.flush();
                rstrm2.close();

                DocumentFile strm3 = dircfg4.createFile("text/" + mime, "SettingConfig_Slot.sav");
                OutputStream rstrm3 = getContext().getContentResolver().openOutputStream(strm3.getUri());
                InputStream istrm3 = getContext().getAssets().open("Ipad View/Render Quality/" + render_Quality + "/" + temp);
                byte[] buffer3 = new byte[1024];
                int read3;
                while ((read3 = istrm3.read(buffer3)) != -1) {
                    rstrm3.write(buffer3, 0, read3);
                }

                istrm3.close();
                rstrm3.flush();
                rstrm3.close();


            } catch (FileNotFoundException e) {
                temp_message = e.getMessage();
            } catch (Exception e) {
                temp_message = e.getMessage();
            }


        } else {
            Uri persistedUri4 = getActiveSavPermission(gameVersion);
            DocumentFile dircfg4 = DocumentFile.fromTreeUri(getContext(), persistedUri4);
            temp = "Active.sav";
            // "Active.sav" has 10 characters, so substring(7, 10) gives "sav".
            mime = temp.substring(7, 10);
            try {
                DocumentFile strm = dircfg4.createFile("text/" + mime, temp);
                OutputStream rstrm = getContext().getContentResolver().openOutputStream(strm.getUri());
                InputStream istrm = getContext().getAssets().open("Render Quality/" + render_Quality + "/" + temp);

                int read;
                byte[] buffer = new byte[1024];
                while ((read = istrm.read(buffer)) != -1) {
                    rstrm.write(buffer, 0, read);
                }

                istrm.close();
                rstrm.flush();
                rstrm.close();


            } catch (FileNotFoundException e) {
                temp_message = e.getMessage();
            } catch (Exception e) {
                temp_message = e.getMessage();
            }

        }

        // On this path the "High" profile writes no UserSettings.ini. Any other sound label,
        // "Default" included, is read from an asset folder of exactly that name.
        if (!sound_item_profile.equals("High")) {
            Uri persistedUri5 = getPermission(gameVersion, false);
            DocumentFile dircfgSound = DocumentFile.fromTreeUri(getContext(), persistedUri5);
            temp = "UserSettings.ini";
            // "UserSettings.ini" has 16 characters, so substring(13, 16) gives "ini".
            mime = temp.substring(13, 16);

            try {
                DocumentFile settini2 = dircfgSound.createFile("text/" + mime, temp);
                OutputStream rstrm2 = getContext().getContentResolver().openOutputStream(settini2.getUri());

                InputStream strm2 = getContext().getAssets().open(sound_item_profile + "/" + temp);
                byte[] buffer2 = new byte[1024];
                int read2;
                while ((read2 = strm2.read(buffer2)) != -1) {
                    rstrm2.write(buffer2, 0, read2);
                }

                strm2.close();
                rstrm2.flush();
                rstrm2.close();

            } catch (FileNotFoundException e) {

                temp_message = e.getMessage();
            } catch (Exception e) {

                temp_message = e.getMessage();
            }
        }

        apply_btn.setBackgroundTintList(getContext().getColorStateList(R.color.run_btn));
        apply_btn.setTextColor(getContext().getColor(R.color.pearl_white));
        // The label doubles as state. Once it reads "Run Game!", the apply button opens the launch
        // dialog instead of applying again.
        apply_btn.setText("Run Game!");

        return temp_message;
    }

    /**
     * Applies settings before Android 11 by writing straight to the game's folders through file
     * paths. It needs storage permission. Each copy swallows its own errors, so a failed step
     * leaves the others running.
     */
    public void copyFiles() {
        String temp2 = "default";
        if (potato_state.equals("max")) {
            temp2 = "max";
        } else {
            temp2 = "default";
        }
        if (potato_state.equals("normal")) {
            temp2 = "normal";
        }

        String resolution, FPS, BackUpProfile, finalContent;


        // The backup section is read from the game's current UserCustom.ini, so this call must
        // come before deletePreFiles() below removes that file. If the file or its "[BackUp
        // DeviceProfile]" header is missing, the result is empty and the new file has no backup
        // section.
        BackUpProfile = read_BackUpProfile();

        resolution = UserCustom.getResolution(resolution_item);
        FPS = UserCustom.getFPS(fps_item);


        // UserCustom.ini is built from the resolution part, the FPS part, a newline and the
        // preserved backup section. No separator is added between the resolution and FPS parts.
        finalContent = resolution + FPS + "\n" + BackUpProfile;

        deletePreFiles();
        //config

        File dircfg3 = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + gameVersion + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android");
        // The config folder is created if the game has not made it yet. The Paks and SaveGames
        // folders are not created.
        if (!dircfg3.exists()) {
            dircfg3.mkdirs();
        }


        try {
            File strm3 = new File(dircfg3, "UserCustom.ini");
            FileWriter fr = new FileWriter(strm3);
            fr.append(finalContent);

            fr.flush();
            fr.close();

        } catch (IOException e) {
            e.printStackTrace();
        }


        if (temp2.equals("max")) {
            AssetManager assetManager = getActivity().getAssets();
            try {
                InputStream in = assetManager.open("Max Potato/" + max_potato_pak_file);
                OutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Android/data/" + gameVersion + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Paks/" + max_potato_pak_file);
                byte[] buffer = new byte[1024];
                int read = in.read(buffer);
                while (read != -1) {
                    out.write(buffer, 0, read);
                    read = in.read(buffer);
                }
                out.flush();
                out.close();
                in.close();

            } catch (Exception e) {

            }

        } else if (temp2.equals("normal")) {
            AssetManager assetManager = getActivity().getAssets();
            try {
                InputStream in = assetManager.open("Normal Potato/" + normal_potato_pak_file);
                OutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Android/data/" + gameVersion + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Paks/" + normal_potato_pak_file);
                byte[] buffer = new byte[1024];
                int read = in.read(buffer);
                while (read != -1) {
                    out.write(buffer, 0, read);
                    read = in.read(buffer);
                }
                out.flush();
                out.close();
                in.close();

            } catch (Exception e) {

            }

        }
        if (ipad_state.equals("enable")) {
            AssetManager assetManager = getActivity().getAssets();
            try {
                InputStream in3 = assetManager.open("Ipad View/Render Quality/" + render_Quality + "/Active.sav");
                OutputStream out3 = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Android/data/" + gameVersion + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/" + "Active.sav");

                byte[] buffer = new byte[1024];
                int read = in3.read(buffer);
                while (read != -1) {
                    out3.write(buffer, 0, read);
                    read = in3.read(buffer);
                }
                out3.flush();
                out3.close();
                in3.close();

            } catch (Exception e) {

            }
        } else {
            AssetManager assetManager = getActivity().getAssets();
            try {
                InputStream in3 = assetManager.open("Render Quality/" + render_Quality + "/Active.sav");
                OutputStream out3 = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Android/data/" + gameVersion + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/" + "Active.sav");

                byte[] buffer = new byte[1024];
                int read = in3.read(buffer);
                while (read != -1) {
                    out3.write(buffer, 0, read);
                    read = in3.read(buffer);
                }
                out3.flush();
                out3.close();
                in3.close();

            } catch (Exception e) {

            }

        }


        //sound

        AssetManager assetManager = getActivity().getAssets();
        try {
            // Unlike copyFile30(), this path always copies a UserSettings.ini, so every sound
            // label, "High" included, needs its own asset folder.
            InputStream in4 = assetManager.open(sound_item_profile + "/UserSettings.ini");
            OutputStream out4 = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Android/data/" + gameVersion + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/UserSettings.ini");
            byte[] buffer = new byte[1024];
            int read = in4.read(buffer);
            while (read != -1) {
                out4.write(buffer, 0, read);
                read = in4.read(buffer);
            }
            out4.flush();
            out4.close();
            in4.close();

        } catch (Exception e) {

        }


        apply_btn.setBackgroundTintList(getActivity().getColorStateList(R.color.run_btn));
        apply_btn.setTextColor(getActivity().getColor(R.color.pearl_white));
        apply_btn.setText("Run Game!");


    }

    /**
     * Removes the files this tool writes, before Android 11. Potato paks are kept when
     * potato_state is "default". A pak from an earlier apply stays until a potato mode is chosen
     * again or a reset runs.
     */
    public void deletePreFiles() {
        File fle5 = new File(Environment.getExternalStorageDirectory(), "/Android/data/" + gameVersion + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/UserCustom.ini");
        File fle3 = new File(Environment.getExternalStorageDirectory(), "/Android/data/" + gameVersion + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/UserSettings.ini");
        if (fle5.exists()) {
            fle5.delete();
        }
        if (fle3.exists()) {
            fle3.delete();


        }
        // Both pak names are the same string now, so after the first delete the second exists()
        // check normally finds nothing.
        if (!potato_state.equals("default")) {
            File fle = new File(Environment.getExternalStorageDirectory(), "/Android/data/" + gameVersion + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Paks/" + max_potato_pak_file);
            if (fle.exists()) {
                fle.delete();
            }
            File fle2 = new File(Environment.getExternalStorageDirectory(), "/Android/data/" + gameVersion + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Paks/" + normal_potato_pak_file);
            if (fle2.exists()) {
                fle2.delete();


            }
        }
        File fle6 = new File(Environment.getExternalStorageDirectory(), "/Android/data/" + gameVersion + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/EnjoyCJZC.ini");
        if (fle6.exists()) {
            fle6.delete();


        }

        File fle4 = new File(Environment.getExternalStorageDirectory(), "/Android/data/" + gameVersion + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav");
        if (fle4.exists()) {
            fle4.delete();
        }

        File fle7 = new File(Environment.getExternalStorageDirectory(), "/Android/data/" + gameVersion + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/GameUserSettings.ini");
        if (fle7.exists()) {
            fle7.delete();
        }

    }

    /**
     * The Android 11+ counterpart of deletePreFiles(). Each file is looked up by name and deleted
     * through the granted trees, since another app's data folder is hidden from plain paths.
     */
    public void deletePreFilesAPI30() {
        try {
            Uri persistedUri3 = getPermission(gameVersion, true);
            DocumentFile dircfg3 = DocumentFile.fromTreeUri(getActivity(), persistedUri3);

            getPersistedUri = getActiveSavPermission(gameVersion);
            DocumentFile documentFile = DocumentFile.fromTreeUri(getActivity(), getPersistedUri);
            if (documentFile.findFile("Active.sav") != null) {
                documentFile.findFile("Active.sav").delete();
            }
            if (documentFile.findFile("Cached.sav") != null) {
                documentFile.findFile("Cached.sav").delete();
            }
            if (documentFile.findFile("SettingConfig_Slot.sav") != null) {
                documentFile.findFile("SettingConfig_Slot.sav").delete();
            }
            getPersistedUri = getPermission(gameVersion, false);
            // From here on documentFile is the config tree, used for all four ini deletions.
            documentFile = DocumentFile.fromTreeUri(getActivity(), getPersistedUri);
            if (documentFile.findFile("EnjoyCJZC.ini") != null) {

                documentFile.findFile("EnjoyCJZC.ini").delete();


            }
            if (documentFile.findFile("UserCustom.ini") != null) {

                documentFile.findFile("UserCustom.ini").delete();
            }

            if (documentFile.findFile("UserSettings.ini") != null) {

                documentFile.findFile("UserSettings.ini").delete();
            }

            if (documentFile.findFile("GameUserSettings.ini") != null) {
                documentFile.findFile("GameUserSettings.ini").delete();
            }
            // As in deletePreFiles(), potato paks are removed only when a potato mode is selected.
            if (!potato_state.equals("default")) {
                getPersistedUri = getPermission(gameVersion, true);
                DocumentFile doc43 = DocumentFile.fromTreeUri(getActivity(), getPersistedUri);

                if (doc43.findFile(max_potato_pak_file) != null) {
                    doc43.findFile(max_potato_pak_file).delete();
                }

                getPersistedUri = getPermission(gameVersion, true);
                if (doc43.findFile(normal_potato_pak_file) != null) {

                    doc43.findFile(normal_potato_pak_file).delete();


                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the older "map_notbasicin_1.7.0.15710.pak", not max_potato_pak_file. Before Android
     * 11 it asks for permission with code 1, whose result deletes by path.
     */
    public void potatoReset(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!gameVersion.equals("none")) {
                if (isGrant(gameVersion, true)) {
                    Uri persistedUri3 = getPermission(gameVersion, true);
                    DocumentFile dircfg3 = DocumentFile.fromTreeUri(getActivity(), persistedUri3);

                    Uri persistedUri2 = getPermission(gameVersion, true);
                    DocumentFile dircfgUserSetting = DocumentFile.fromTreeUri(getContext(), persistedUri2);

                    if (dircfgUserSetting.findFile("map_notbasicin_1.7.0.15710.pak") != null) {
                        dircfgUserSetting.findFile("map_notbasicin_1.7.0.15710.pak").delete();
                    }


                    Toast.makeText(getActivity(), "Potato Graphics reset successfully!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "No changes made by our tool yet OK!", Toast.LENGTH_LONG).show();

                }
            } else {
                Toast.makeText(getActivity(), "Select game version first!", Toast.LENGTH_SHORT).show();
            }

        } else {
            if (!gameVersion.equals("none")) {
                requestPermissions(permissions, 1);
            } else {
                Toast.makeText(getActivity(), "Select game version", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Removes Active.sav and GameUserSettings.ini. On Android 11+ it checks only the SaveGames
     * grant before using the stored trees.
     */
    public void allReset(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!gameVersion.equals("none")) {
                if (isGrantActiveSav(gameVersion)) {


                    getPersistedUri = getActiveSavPermission(gameVersion);
                    DocumentFile documentFile = DocumentFile.fromTreeUri(getContext(), getPersistedUri);
                    if (documentFile.findFile("Active.sav") != null) {
                        documentFile.findFile("Active.sav").delete();
                    }


                    getPersistedUri = getPermission(gameVersion, false);
                    DocumentFile dircfgUserSetting = DocumentFile.fromTreeUri(getContext(), getPersistedUri);

                    if (dircfgUserSetting.findFile("GameUserSettings.ini") != null) {
                        dircfgUserSetting.findFile("GameUserSettings.ini").delete();
                    }

                    Toast.makeText(getContext(), "All settings reset successfully!", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(getContext(), "No changes made by our tool yet! ", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getContext(), "Select game version", Toast.LENGTH_SHORT).show();
            }

        } else {
            if (!gameVersion.equals("none")) {
                requestPermissions(permissions, 0);
            } else {
                Toast.makeText(getContext(), "Select game version", Toast.LENGTH_SHORT).show();
            }

        }

    }


    /**
     * Codes used: 0 allReset, 1 potatoReset, 8 version selection, 9 apply, 10 reset. Codes 0, 1
     * and 8 act without looking at grantResults; only 9 and 10 require the first permission to be
     * granted. Every code except 9 and 10 is also passed to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0) {
            // Before Android 11 this deletes GameUserSettings.ini, the max pak and Active.sav by
            // path.
            File fle = new File(Environment.getExternalStorageDirectory(), "/Android/data/" + gameVersion + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/GameUserSettings.ini");
            if (fle.exists()) {
                fle.delete();
            }

            File fle2 = new File(Environment.getExternalStorageDirectory(), "/Android/data/" + gameVersion + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Paks/" + max_potato_pak_file);
            if (fle2.exists()) {
                fle2.delete();
            }
            File temp = new File(Environment.getExternalStorageDirectory(), "/Android/data/" + gameVersion + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav");
            if (temp.exists()) {

                temp.delete();
            }

            Toast.makeText(getActivity(), "All settings reset successfully!", Toast.LENGTH_SHORT).show();


        }

        if (requestCode == 1) {
            File fle2 = new File(Environment.getExternalStorageDirectory(), "/Android/data/" + gameVersion + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Paks/" + max_potato_pak_file);
            if (fle2.exists()) {
                fle2.delete();
            }
            Toast.makeText(getActivity(), "Potato Graphics reset successfully!", Toast.LENGTH_SHORT).show();

        }
        if (requestCode == 8) {
            graphicReset_BTN.setVisibility(View.VISIBLE);
        }

        if (requestCode == 9) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                    // On Android 11+ the first missing tree, checked in the order Paks, config,
                    // SaveGames, triggers its permission dialog. copyFile30() runs only when all
                    // three are granted.
                    potato_ok = true;
                    if (isGrant(gameVersion, true)) {
                        if (isGrant(gameVersion, false)) {
                            if (isGrantActiveSav(gameVersion)) {
                                copyFile30();

                            } else {
                                custom_dialog("active", "permission");
                            }
                        } else {
                            permission_permit = "non_potato";
                            custom_dialog(permission_permit, "permission");
                        }

                    } else {
                        permission_permit = "potato";
                        custom_dialog(permission_permit, "permission");
                    }
                } else {

                    Toast.makeText(getActivity(), "Please Wait Modifying Files!", Toast.LENGTH_SHORT).show();
                    if (!potato_state.equals("default")) {
                        copyFiles();
                    } else if (potato_state.equals("default")) {

                        copyFiles();
                    }
                }
            }
        } else if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    deletePreFilesAPI30();
                    apply_btn.setBackgroundTintList(getContext().getColorStateList(R.color.run_btn));
                    apply_btn.setTextColor(getActivity().getColor(R.color.pearl_white));
                    apply_btn.setText("Run Game!");
                    Toast.makeText(getActivity(), "Game settings reset to default!", Toast.LENGTH_SHORT).show();

                } else {
                    deletePreFiles();
                    apply_btn.setBackgroundTintList(getActivity().getColorStateList(R.color.run_btn));
                    apply_btn.setTextColor(getActivity().getColor(R.color.pearl_white));
                    apply_btn.setText("Run Game!");
                    Toast.makeText(getActivity(), "Game settings reset to default!", Toast.LENGTH_SHORT).show();
                }

            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Resumes an immediate update that is already in progress, so a user who left the update
     * screen is sent back to it.
     */
    @Override
    public void onResume() {
        super.onResume();
        mAppUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        new OnSuccessListener<AppUpdateInfo>() {

                            @Override
                            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                                if (appUpdateInfo.updateAvailability()
                                        == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                    // If an in-app update is already running, resume the update.
                                    try {
                                        mAppUpdateManager.startUpdateFlowForResult(
                                                appUpdateInfo,
                                                AppUpdateType.IMMEDIATE,
                                                getActivity(),
                                                100);
                                    } catch (IntentSender.SendIntentException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Each picker branch below returns after handling its own code; a cancelled picker matches
            // no branch and nothing happens.
            if (requestCode == 100) {
                if (resultCode != Activity.RESULT_OK) {
                    Toast.makeText(getContext(), "Update to new version for more features!", Toast.LENGTH_SHORT).show();

                }
            }

            //Paks
            if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri treeUri = data.getData();
                    String pth = treeUri.toString();
                    this.treeUri = treeUri;
                    // The picker must return exactly the Paks tree of the selected package. Any
                    // other folder is rejected and the picker reopens with the same request code.
                    // This repeats until the right folder is chosen or the picker is cancelled.
                    if (pth.equals("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2F" + gameVersion + pakFilePath)) {
                        // Only the read and write bits of the shared picker intent's flags are
                        // passed on, since those are the bits a persistable grant accepts. Taking
                        // the grant keeps the folder usable after a restart.
                        int takeFlags = intent.getFlags();
                        takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        getActivity().getContentResolver().takePersistableUriPermission(this.treeUri, takeFlags);
                        // The tree URI saved here is what isGrant() compares against and
                        // getPermission() hands back for file access.
                        sp.edit().putString("FOLDER_PAKS_URI", treeUri.toString()).commit();
                        documentFile = DocumentFile.fromTreeUri(getActivity(), treeUri);
                        // A throwaway file is created only to learn the document-URI form of this
                        // folder. It is deleted right after that URI is stored as DIRECT_PAKS_URI.
                        createdFile = documentFile.createFile("*/*", "test.file");
                        directUri = createdFile.getUri();
                        String pathDirect = directUri.toString();
                        // Strips the 9-character probe name "test.file" from the created
                        // document's URI, leaving the folder's own document URI with its trailing
                        // separator. This relies on the provider keeping the requested name
                        // exactly.
                        pathDirect = pathDirect.substring(0, pathDirect.length() - 9);
                        sp.edit().putString("DIRECT_PAKS_URI", pathDirect).commit();
                        try {
                            DocumentsContract.deleteDocument(getActivity().getApplicationContext().getContentResolver(), directUri);
                        } catch (FileNotFoundException e) {
                        }
                        // Grants chain in a fixed order: Paks (3) opens the config picker (2),
                        // config opens the SaveGames picker (1), and SaveGames starts
                        // copyFile30().
                        configPermission(2, gameVersion);


                    } else {
                        Toast.makeText(getActivity(), "can't use root folder please choose another", Toast.LENGTH_SHORT).show();
                        pakPermission(3, gameVersion);
                        return;
                    }
                }

                return;
            }
            //config
            if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri treeUri = data.getData();
                    String pth = treeUri.toString();
                    this.treeUri = treeUri;
                    if (pth.equals("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2F" + gameVersion + this.normalFilePath2)) {
                        int takeFlags = intent.getFlags();
                        takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        getActivity().getContentResolver().takePersistableUriPermission(this.treeUri, takeFlags);
                        sp.edit().putString("FOLDER_CONFIG_URI", treeUri.toString()).commit();
                        documentFile = DocumentFile.fromTreeUri(getActivity(), treeUri);
                        createdFile = documentFile.createFile("*/*", "test.file");
                        directUri = createdFile.getUri();
                        String pathDirect = directUri.toString();
                        pathDirect = pathDirect.substring(0, pathDirect.length() - 9);
                        sp.edit().putString("DIRECT_CONFIG_URI", pathDirect).commit();

                        try {
                            DocumentsContract.deleteDocument(getActivity().getApplicationContext().getContentResolver(), directUri);
                        } catch (FileNotFoundException e) {
                            e.getMessage();
                        }
                        activeSavPermission(1, gameVersion);

                    } else {
                        Toast.makeText(getActivity(), "can't use root folder please choose another", Toast.LENGTH_SHORT).show();
                        configPermission(2, gameVersion);
                        return;
                    }
                }
                return;
            }
            //Active
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri treeUri = data.getData();
                    String pth = treeUri.toString();
                    this.treeUri = treeUri;
                    if (pth.equals("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2F" + gameVersion + activesavpath)) {
                        int takeFlags = intent.getFlags();
                        takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        getActivity().getContentResolver().takePersistableUriPermission(this.treeUri, takeFlags);
                        sp.edit().putString("FOLDER_ACTIVESAV_URI", treeUri.toString()).commit();
                        documentFile = DocumentFile.fromTreeUri(getActivity(), treeUri);
                        createdFile = documentFile.createFile("*/*", "test.file");
                        directUri = createdFile.getUri();
                        String pathDirect = directUri.toString();
                        pathDirect = pathDirect.substring(0, pathDirect.length() - 9);

                        sp.edit().putString("DIRECT_ACTIVESAV_URI", pathDirect).commit();

                        try {
                            DocumentsContract.deleteDocument(getActivity().getApplicationContext().getContentResolver(), directUri);
                        } catch (FileNotFoundException e) {
                            e.getMessage();
                        }
                        copyFile30();
                    } else {
                        Toast.makeText(getActivity(), "can't use root folder please choose another", Toast.LENGTH_SHORT).show();
                        activeSavPermission(1, gameVersion);

                        return;

                    }
                }
                return;
            }
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Fragment has no back-press callback of its own, so this runs only when called. Exit finishes
     * the host activity.
     */
    public void onBackPressed() {
        new BottomSheetMaterialDialog.Builder(getActivity())
                .setTitle("Exit?")
                .setMessage("Are you really want to exit?")
                .setCancelable(false)
                .setPositiveButton("Exit", R.drawable.ic_tick, new AbstractDialog.OnClickListener() {
                    @Override
                    public void onClick(dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        getActivity().finish();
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

    /**
     * Confirms the package is installed and, if so, hides the version picker. If not, all version
     * radios are cleared and gameVersion goes back to "none", which the apply and reset handlers
     * reject.
     */
    private void isAppAvail(String path) {

        try {
            getActivity().getPackageManager().getPackageInfo("" + path, PackageManager.GET_META_DATA);
            gameVersion_layout.setVisibility(View.GONE);




            if (isGrant(path, true)) {
                if (isGrant(path, false)) {
                    if (isGrantActiveSav(path)) {

                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getActivity(), "Selected version is not installed", Toast.LENGTH_SHORT).show();
            radiobtn_off();
        }
    }

    /**
     * "none" is the value the apply and reset handlers test before touching any files.
     */
    private void radiobtn_off() {
        bgmi_rbtn.setChecked(false);
        gbl_rbtn.setChecked(false);
        kr_rbtn.setChecked(false);
        tw_rbtn.setChecked(false);
        vn_rbtn.setChecked(false);
        gameVersion = "none";
    }

    String adsLoaded;
    String sound_item_profile;

    /**
     * Reports whether the stored grant covers exactly this package's folder: folder true means
     * Paks, false means Config/Android. Only one tree per kind is stored, so switching to another
     * game version needs a new grant.
     */
    public boolean isGrant(String path, boolean folder) {
        if (folder) {
            String persistedUri = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2F" + path + "%2Ffiles%2FUE4Game%2FShadowTrackerExtra%2FShadowTrackerExtra%2FSaved%2FPaks";
            String stored = sp.getString("FOLDER_PAKS_URI", "");
            if (stored.equals(persistedUri)) {
                return true;
            } else {
                return false;
            }
        } else if (!folder) {
            String persistedUri = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2F" + path + "%2Ffiles%2FUE4Game%2FShadowTrackerExtra%2FShadowTrackerExtra%2FSaved%2FConfig%2FAndroid";
            String stored = sp.getString("FOLDER_CONFIG_URI", "");
            if (stored.equals(persistedUri)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * The same exact-match check as isGrant(), for the SaveGames folder.
     */
    public boolean isGrantActiveSav(String path) {

        String persistedUri = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2F" + path + "%2Ffiles%2FUE4Game%2FShadowTrackerExtra%2FShadowTrackerExtra%2FSaved%2FSaveGames";
        String stored = sp.getString("FOLDER_ACTIVESAV_URI", "");
        if (stored.equals(persistedUri)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns the stored Paks (true) or config (false) tree. path is not used, so callers check
     * isGrant() for the current package first.
     */
    public Uri getPermission(String path, boolean folder) {
        if (folder) {
            Uri persistedUri;
            String stored = sp.getString("FOLDER_PAKS_URI", "");
            persistedUri = Uri.parse(stored);
            return persistedUri;
        } else if (!folder) {
            Uri persistedUri = null;
            String stored = sp.getString("FOLDER_CONFIG_URI", "");
            persistedUri = Uri.parse(stored);
            return persistedUri;
        }
        return null;
    }

    /**
     * The SaveGames counterpart of getPermission(); path is not used here either.
     */
    public Uri getActiveSavPermission(String path) {

        Uri persistedUri;
        String stored = sp.getString("FOLDER_ACTIVESAV_URI", "");
        persistedUri = Uri.parse(stored);
        return persistedUri;

    }

    /**
     * Returns the current UserCustom.ini from its "[BackUp DeviceProfile]" header to the end,
     * header included, with lines joined by "\n". Any failure returns "" silently, including a
     * missing header, since indexOf then gives -1 and substring throws.
     */
    private String read_BackUpProfile() {
        String text = "";
        String text2 = null;
        try {
            InputStream is = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Uri persistedUri2 = getPermission(gameVersion, false);
                DocumentFile dircfgUserSetting = DocumentFile.fromTreeUri(getContext(), persistedUri2);
                DocumentFile fle2 = dircfgUserSetting.findFile("UserCustom.ini");
                is = getContext().getContentResolver().openInputStream(fle2.getUri());
            } else {
                Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/Android/data/" + gameVersion + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/UserCustom.ini"));
                is = getContext().getContentResolver().openInputStream(uri);
            }
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }

            text2 = builder.toString();

            is.close();
            text = text2.substring(text2.indexOf("[BackUp DeviceProfile]"));
        } catch (Exception e) {
        }

        return text;
    }

    private String read_UserCustom(String num) {
        String text = null;
        String text2 = null;
        try {

            AssetManager am = getContext().getAssets();

            InputStream is = null;
            if (num.equals("normal")) {
                is = am.open("Normal Potato/UserCustom.ini");
            }
            if (num.equals("max")) {
                is = am.open("Max Potato/UserCustom.ini");
            }
            if (num.equals("nothing")) {
                is = am.open("UserCustom.ini");
            }
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }

            text2 = builder.toString();

            text = text2.substring(text2.indexOf("[UserCustom DeviceProfile]"));
            is.close();
        } catch (FileNotFoundException e) {

        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return text;
    }

    /**
     * The same for the bundled template, from "[ScalabilityGroups]" on. A missing asset returns
     * null quietly; any other failure shows its message in a toast and returns null.
     */
    private String read_GameUserSettings() {
        String text = null;
        String text2 = null;
        try {

            AssetManager am = getContext().getAssets();

            InputStream is = null;
            is = am.open("GameUserSettings.ini");

            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }

            text2 = builder.toString();

            text = text2.substring(text2.indexOf("[ScalabilityGroups]"));
            is.close();
        } catch (FileNotFoundException e) {

        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return text;
    }


}
