/*
 * Shows a settings screen and keeps its switches in step with stored preferences and the system
 * brightness mode. onAttach saves the Context. onViewCreated then finds the widgets, reads three
 * string flags from the "Shared_Prefs" file to set the switches, and wires click listeners. Those
 * listeners write the flags back, start NotifyService with an "enable" or "disable" extra, or open
 * store pages and system settings screens. A self-restarting CountDownTimer mirrors the brightness
 * mode into the lock switch until onDestroyView cancels it, and the heat switch is enabled and
 * tinted only while the "noti" flag is "true".
 */
package com.belvovo.gfx.lite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Setting#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Setting extends Fragment {
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    Button moreApps, Rate;
    Switch drawerNoti, heatNoti;
    Button dndNoti;
    Switch brightnessLock;
    Switch dualChannel;
    /**
     * Set in onAttach; every preference, color, service and settings call below goes through it,
     * so all of them need the fragment attached.
     */
    Context mContext;
    CountDownTimer brightnessTimer;

    /**
     * Name of the preferences file; its flags are stored as the strings "true" and "false", so
     * readers must use getString, because getBoolean on such a key throws ClassCastException.
     */
    String Shared_Prefs = "Shared_Prefs";

    public Setting() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Setting.
     */
    public static Setting newInstance(String param1, String param2) {
        // Values go through setArguments rather than a constructor so that the framework can
        // restore them when it recreates the fragment with the empty constructor.
        Setting fragment = new Setting();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the constructor directly, and both
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View settingLayout = inflater.inflate(R.layout.fragment_setting, container, false);
        return settingLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // getView() returns the layout inflated in onCreateView, the same object as the view
        // parameter.
        moreApps = (Button) getView().findViewById(R.id.moreApps_btn);
        Rate = (Button) getView().findViewById(R.id.Rate_btn);
        drawerNoti = (Switch) getView().findViewById(R.id.drawerNoti_Switch);
        heatNoti = (Switch) getView().findViewById(R.id.heatNoti_Switch);
        dndNoti = (Button) getView().findViewById(R.id.dndNoti_Switch);
        brightnessLock = (Switch) getView().findViewById(R.id.brightnessLock_Switch);
        dualChannel = (Switch) getView().findViewById(R.id.dualChannel_Switch);

        TextView versionText = (TextView) getView().findViewById(R.id.versionText);
        versionText.setText("Version 21.5.0");
        versionText.append(Html.fromHtml("<br><b><font color=\"red\">"+"Patched by: "+"</font><font color=\"yellow\">"+"<a href=https://profiles.example/member/sample-patcher>samplepatcher</a>"+"</font> \ud83d\udc7b"));
        // Without LinkMovementMethod, the link in the appended HTML line would show but ignore
        // taps.
        versionText.setMovementMethod(LinkMovementMethod.getInstance());

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(Shared_Prefs, Context.MODE_PRIVATE);

        // Missing keys default to "false", so on a first run every switch starts off and the heat
        // switch is disabled.
        String overheatSwitch = sharedPreferences.getString("overheat_switch", "false");
        String noti = sharedPreferences.getString("noti", "false");
        String dualChannelState = sharedPreferences.getString("dualChannel", "false");

        // Any stored value other than exactly "true" counts as off.
        if (dualChannelState.equals("true")) {
            dualChannel.setChecked(true);
        } else {
            dualChannel.setChecked(false);
        }

        // When notifications are off, the heat switch is disabled and grayed whatever the stored
        // overheat value is.
        if (noti.equals("true")) {
            drawerNoti.setChecked(true);
            heatNoti.setEnabled(true);
            heatNoti.getThumbDrawable().setTintList(ColorStateList.valueOf(mContext.getColor(R.color.color1)));
            heatNoti.getTrackDrawable().setTintList(ColorStateList.valueOf(mContext.getColor(R.color.color1)));
            if (overheatSwitch.equals("true")) {
                heatNoti.setChecked(true);
            } else {
                heatNoti.setChecked(false);
            }
        } else {
            drawerNoti.setChecked(false);
            heatNoti.setEnabled(false);
            heatNoti.getThumbDrawable().setTintList(ColorStateList.valueOf(Color.GRAY));
            heatNoti.getTrackDrawable().setTintList(ColorStateList.valueOf(Color.GRAY));
        }

        // Both store buttons hand a URI to whatever app handles ACTION_VIEW.
        moreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        Rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.belvovo.gfx.lite");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        drawerNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enabling records oldVersion 2150 in its own commit, then sets "noti" and asks
                // NotifyService to enable; ContextCompat chooses startForegroundService or
                // startService by API level.
                if (drawerNoti.isChecked()) {
                    SharedPreferences.Editor old = sharedPreferences.edit();
                    old.putInt("oldVersion", 2150);
                    old.commit();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("noti", "true");
                    editor.commit();
                    Intent i = new Intent(mContext, NotifyService.class);
                    i.putExtra("service", "enable");
                    ContextCompat.startForegroundService(mContext, i);
                    heatNoti.setEnabled(true);
                    heatNoti.getThumbDrawable().setTintList(ColorStateList.valueOf(mContext.getColor(R.color.color1)));
                    heatNoti.getTrackDrawable().setTintList(ColorStateList.valueOf(mContext.getColor(R.color.color1)));
                }

                // Disabling stores "noti" as false before telling the service, then clears
                // overheat_switch and unchecks and grays the heat switch so the screen matches
                // what is stored.
                if (!drawerNoti.isChecked()) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("noti", "false");
                    editor.commit();
                    Intent i = new Intent(mContext, NotifyService.class);
                    i.putExtra("service", "disable");
                    ContextCompat.startForegroundService(mContext, i);
                    editor.putString("overheat_switch", "false");
                    editor.commit();
                    heatNoti.getThumbDrawable().setTintList(ColorStateList.valueOf(Color.GRAY));
                    heatNoti.getTrackDrawable().setTintList(ColorStateList.valueOf(Color.GRAY));
                    heatNoti.setChecked(false);
                    heatNoti.setEnabled(false);
                }
            }
        });

        heatNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The heat switch's checked state is written straight into overheat_switch with a
                // synchronous commit.
                if (heatNoti.isChecked()) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("overheat_switch", "true");
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("overheat_switch", "false");
                    editor.commit();
                }
            }
        });

        dndNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system's priority Do Not Disturb screen by its action string.
                Intent intent = new Intent("android.settings.ZEN_MODE_PRIORITY_SETTINGS");
                startActivity(intent);
            }
        });

        // Polls the brightness mode and restarts itself when done, so the switch keeps following it
        // until onDestroyView cancels it
        brightnessTimer = new CountDownTimer(5000, 2000) {
            @Override
            public void onTick(long l) {
                try {
                    // Only MANUAL checks the switch, and any other mode unchecks it; if the
                    // setting is missing, the exception is logged and the switch is left as it
                    // was.
                    if (Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE)
                            == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                        brightnessLock.setChecked(true);
                    } else {
                        brightnessLock.setChecked(false);
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                start();
            }
        }.start();

        brightnessLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing system settings needs the WRITE_SETTINGS grant; without it, the user is
                // sent to the grant screen and nothing is written.
                if (Settings.System.canWrite(mContext)) {
                    int displayMode = checkBrightnessState();
                    // 1 is SCREEN_BRIGHTNESS_MODE_AUTOMATIC, so a click only moves automatic to
                    // manual, never back. For example, mode 1 leads to a write of 0 (manual),
                    // while mode 0 writes nothing and the timer's next tick re-checks the switch
                    // even if the click unchecked it.
                    if (displayMode == 1) {
                        Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    }
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    startActivity(intent);
                }
            }
        });


        dualChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply writes to disk asynchronously, unlike the commit calls elsewhere, but the
                // new value is visible to readers at once.
                if (dualChannel.isChecked()) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("dualChannel", "true");
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("dualChannel", "false");
                    editor.apply();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this cancel, onFinish would restart the timer indefinitely and keep touching the
        // switch of a destroyed view.
        brightnessTimer.cancel();
    }

    /**
     * Returns 0 when the setting is missing; 0 equals MANUAL, so the caller then writes nothing.
     */
    private int checkBrightnessState() {
        int displayMode = 0;
        try {
            displayMode = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return displayMode;
    }
}
