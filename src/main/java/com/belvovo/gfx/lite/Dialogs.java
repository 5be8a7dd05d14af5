/*
 * Holds a single dialog reference in a static field shared across the app.
 */
package com.belvovo.gfx.lite;

import ui.AppDialog;

public class Dialogs {
    public static AppDialog dialog;
}
