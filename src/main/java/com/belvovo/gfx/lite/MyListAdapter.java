/*
 * Shows a list of apps, one row per label and icon, each with a toggle button that marks or
 * unmarks the app. Selection persists in the "Shared_Prefs" preferences in two forms. Each row's
 * position string maps to that position when marked and to -1 when not. The "appPkg" string set
 * holds the marked package names. getView inflates a fresh row, restores its mark tint from the
 * stored int, and wires a click handler. The handler reads the button's tint to decide whether to
 * mark or unmark.
 */
package com.belvovo.gfx.lite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public class MyListAdapter extends ArrayAdapter<String> {

    public final Activity activity;

    public String prefsName = "Shared_Prefs";

    public final String[] labels;
    public final String[] packageNames;
    public final Drawable[] icons;

    /**
     * Written back whole under "appPkg"; reloaded from preferences whenever getView draws a marked
     * row.
     */
    public Set<String> selectedPackages = new HashSet<>();

    /**
     * labels, packageName and icons are parallel arrays indexed by row position; labels also sets
     * the adapter's row count.
     */
    public MyListAdapter(Activity activity, String[] labels, String[] packageName, Drawable[] icons) {
        super(activity, R.layout.list_item, labels);

        Integer[] positions = new Integer[labels.length];

        this.activity = activity;
        this.labels = labels;
        this.packageNames = packageName;
        this.icons = icons;

    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        SharedPreferences preferences = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // Kept in a one-element final array so the click listener below can reach it.
        final SharedPreferences.Editor[] editor = {preferences.edit()};

        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on every call and the recycled view is ignored, so each row gets
        // its own button and listener.
        View rowView = inflater.inflate(R.layout.list_item, null, true);

        TextView txtTitle = rowView.findViewById(R.id.label);
        ImageView imageView = rowView.findViewById(R.id.icon);
        ImageButton button = rowView.findViewById(R.id.appCheck);

        txtTitle.setText(labels[position]);
        imageView.setImageDrawable(icons[position]);
        // Row 0's button gets id 1, row 4's gets id 5; the lookup below finds that same button as
        // the indicator.
        button.setId(position + 1);

        ImageButton indicator = rowView.findViewById(position + 1);

        // The key is the position as text, e.g. row 3 reads "3"; any value other than -1 means the
        // row is marked.
        int x = preferences.getInt(String.valueOf(position), -1);
        if (x != -1) {
            indicator.setBackgroundTintList(getContext().getColorStateList(R.color.appIndMark));
            // A copy, so a change is seen as one when it is put back; an absent set reads as empty.
            selectedPackages = new HashSet<>(preferences.getStringSet("appPkg", new HashSet<>()));
        }

        button.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CommitPrefEdits")
            @Override
            public void onClick(View v) {

                // The tint is the row's selection state: no tint or a colour other than the mark
                // colour means unmarked, so this click marks it.
                if (indicator.getBackgroundTintList() == null
                        || indicator.getBackgroundTintList().getDefaultColor() != getContext().getColor(R.color.appIndMark)) {

                    editor[0].putInt(String.valueOf(position), position);
                    editor[0].apply();

                    selectedPackages.add(packageNames[position]);

                    editor[0].putStringSet("appPkg", selectedPackages);
                    editor[0].apply();

                    indicator.setBackgroundTintList(getContext().getColorStateList(R.color.appIndMark));

                } else {
                    try {
                        editor[0].putInt(String.valueOf(position), -1);
                        editor[0].apply();

                        selectedPackages.remove(packageNames[position]);

                        editor[0].putStringSet("appPkg", selectedPackages);
                        editor[0].apply();

                        // With nothing left selected the key is dropped, so a missing "appPkg" set
                        // means no selection.
                        if (selectedPackages.size() == 0) {
                            editor[0].remove("appPkg");
                            editor[0].apply();
                        }

                        indicator.setBackgroundTintList(getContext().getColorStateList(R.color.white));
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return rowView;
    }
}
