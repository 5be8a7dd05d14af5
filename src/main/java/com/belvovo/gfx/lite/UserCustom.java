package com.belvovo.gfx.lite;

/**
 * The ini lines GFXTool writes for its spinner positions. Positions follow GFXTool's arrays:
 * resolution {"Default","144p","360p","480p","540p","680p","720p","1080p","1080p(FHD+)","1440p"},
 * FPS {"Default","30FPS","40FPS","60FPS","90FPS"}; "Default" (0) leaves the game's own value.
 */
public class UserCustom {

    private static final String[] RESOLUTIONS = {null, "256x144", "640x360", "854x480", "960x540", "1209x680",
            "1280x720", "1920x1080", "2400x1080", "2560x1440"};
    private static final String[] FRAME_RATES = {null, "30", "40", "60", "90"};

    /**
     * The device-profile header and, unless position 0, the resolution line. Ends with a line
     * break, so the FPS lines can follow it directly.
     */
    public static String getResolution(int position) {
        String lines = "[UserCustom DeviceProfile]\nDeviceType=Android\nBaseProfileName=Android\n";
        if (position > 0 && position < RESOLUTIONS.length) {
            lines += "+CVars=r.SetRes=" + RESOLUTIONS[position] + "\n";
        }
        return lines;
    }

    /** The frame-rate lines for a position, or nothing for position 0. */
    public static String getFPS(int position) {
        if (position > 0 && position < FRAME_RATES.length) {
            return "+CVars=t.MaxFPS=" + FRAME_RATES[position] + "\n";
        }
        return "";
    }

    /** The fixed settings that keep the game from scaling the chosen resolution or rate back down. */
    public static String getOtherGameUserSettings() {
        return "[/Script/Engine.GameUserSettings]\nbUseVSync=False\nbUseDynamicResolution=False\n";
    }
}
