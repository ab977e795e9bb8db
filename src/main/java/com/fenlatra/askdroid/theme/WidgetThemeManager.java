/*
 * Defines the full-size widget themes and looks a theme up by name. Each theme pairs a display
 * name with a background drawable and a settings-button drawable. At class load, the themes listed
 * in WIDGET_THEMES are indexed by lower-cased name. getWidgetTheme lower-cases its argument before
 * checking that index and falls back to DEFAULT_THEME when the name is absent.
 */
package com.fenlatra.askdroid.theme;

import com.fenlatra.askdroid.R;

import java.util.HashMap;
import java.util.Map;

public class WidgetThemeManager {

    /**
     * The four HTC themes and the Google theme share the same settings-button drawable; only their
     * backgrounds differ.
     */
    public static final WidgetTheme THEME_HTC_BLACK = new WidgetTheme("HTC Black", R.drawable.theme_htc_black_black, R.drawable.theme_htc_settings_butt);
    public static final WidgetTheme THEME_HTC_BLACK_WHITE = new WidgetTheme("HTC Black (white bg)", R.drawable.theme_htc_black_white, R.drawable.theme_htc_settings_butt);
    public static final WidgetTheme THEME_HTC_METAL = new WidgetTheme("HTC Metal", R.drawable.theme_htc_metal_refl, R.drawable.theme_htc_settings_butt);
    public static final WidgetTheme THEME_HTC_METAL_WHITE = new WidgetTheme("HTC Metal (white bg)", R.drawable.theme_htc_metal_white, R.drawable.theme_htc_settings_butt);
    public static final WidgetTheme THEME_GOOGLE = new WidgetTheme("Google", R.drawable.theme_google_big, R.drawable.theme_htc_settings_butt);

    /**
     * Each classic theme has its own settings-button drawable, but none is in WIDGET_THEMES, so a
     * name lookup cannot find them and getWidgetTheme("Blue") falls through to DEFAULT_THEME.
     */
    public static final WidgetTheme THEME_CLASSIC_BLACK = new WidgetTheme("Black", R.drawable.theme_classic_black, R.drawable.theme_classic_black_settings_butt);
    public static final WidgetTheme THEME_CLASSIC_BLUE = new WidgetTheme("Blue", R.drawable.theme_classic_blue, R.drawable.theme_classic_blue_settings_butt);
    public static final WidgetTheme THEME_CLASSIC_CHARTREUSE = new WidgetTheme("Chartreuse", R.drawable.theme_classic_chartreuse, R.drawable.theme_classic_chartreuse_settings_butt);
    public static final WidgetTheme THEME_CLASSIC_CYAN = new WidgetTheme("Cyan", R.drawable.theme_classic_cyan, R.drawable.theme_classic_cyan_settings_butt);
    public static final WidgetTheme THEME_CLASSIC_DARKBLUE = new WidgetTheme("Darkblue", R.drawable.theme_classic_darkblue, R.drawable.theme_classic_darkblue_settings_butt);
    public static final WidgetTheme THEME_CLASSIC_GRAPHITE = new WidgetTheme("Graphite", R.drawable.theme_classic_graphite, R.drawable.theme_classic_graphite_settings_butt);
    public static final WidgetTheme THEME_CLASSIC_GREEN = new WidgetTheme("Green", R.drawable.theme_classic_green, R.drawable.theme_classic_green_settings_butt);
    public static final WidgetTheme THEME_CLASSIC_MAGENTA = new WidgetTheme("Magenta", R.drawable.theme_classic_magenta, R.drawable.theme_classic_magenta_settings_butt);
    public static final WidgetTheme THEME_CLASSIC_MIST = new WidgetTheme("Mist", R.drawable.theme_classic_mist, R.drawable.theme_classic_mist_settings_butt);
    public static final WidgetTheme THEME_CLASSIC_ORANGE = new WidgetTheme("Orange", R.drawable.theme_classic_orange, R.drawable.theme_classic_orange_settings_butt);
    public static final WidgetTheme THEME_CLASSIC_PINK = new WidgetTheme("Pink", R.drawable.theme_classic_pink, R.drawable.theme_classic_pink_settings_butt);
    public static final WidgetTheme THEME_CLASSIC_PURPLE = new WidgetTheme("Purple", R.drawable.theme_classic_purple, R.drawable.theme_classic_purple_settings_butt);
    public static final WidgetTheme THEME_CLASSIC_RED = new WidgetTheme("Red", R.drawable.theme_classic_red, R.drawable.theme_classic_red_settings_butt);
    public static final WidgetTheme THEME_CLASSIC_SEAGREEN = new WidgetTheme("Seargreen", R.drawable.theme_classic_seagreen, R.drawable.theme_classic_seagreen_settings_butt);
    public static final WidgetTheme THEME_CLASSIC_SILVER = new WidgetTheme("Silver", R.drawable.theme_classic_silver, R.drawable.theme_classic_silver_settings_butt);
    public static final WidgetTheme THEME_CLASSIC_WHITE = new WidgetTheme("White flat", R.drawable.theme_classic_white, R.drawable.theme_classic_white_settings_butt);
    public static final WidgetTheme THEME_CLASSIC_YELLOW = new WidgetTheme("Yellow", R.drawable.theme_classic_yellow, R.drawable.theme_classic_yellow_settings_butt);

    /**
     * This is public and not final, so reassigning it changes the fallback for every later
     * unmatched lookup, because getWidgetTheme reads it at call time.
     */
    public static WidgetTheme DEFAULT_THEME = THEME_HTC_BLACK_WHITE;

    /**
     * The order here is the order getWidgetThemes returns, and only these entries are indexed by
     * name.
     */
    private static final WidgetTheme[] WIDGET_THEMES = {
        THEME_HTC_BLACK,
        THEME_HTC_BLACK_WHITE,
        THEME_HTC_METAL,
        THEME_HTC_METAL_WHITE,
        THEME_GOOGLE,
    };

    /**
     * Keys are lower-cased theme names; the map is filled once during class initialization and is
     * only read after that.
     */
    private static final Map<String, WidgetTheme> WIDGET_THEMES_BY_NAME = new HashMap<String, WidgetTheme>();

    // Index themes by lower-case name for case-insensitive lookup
    static {
        // Java runs static initializers in textual order, so the array above is already filled
        // when this loop runs; if two names matched ignoring case, put would keep the later theme.
        for (WidgetTheme theme : WIDGET_THEMES) {
            WIDGET_THEMES_BY_NAME.put(theme.getName().toLowerCase(), theme);
        }
    }

    public static final WidgetTheme[] getWidgetThemes() {
        return WIDGET_THEMES;
    }

    /**
     * For "HTC Black (WHITE bg)" the lowered key "htc black (white bg)" matches
     * THEME_HTC_BLACK_WHITE, while "Silver" has no key, so DEFAULT_THEME is returned. A null name
     * fails with NullPointerException at toLowerCase.
     */
    public static final WidgetTheme getWidgetTheme(String name) {
        WidgetTheme theme;
        if (WIDGET_THEMES_BY_NAME.containsKey(name.toLowerCase())) {
            theme = WIDGET_THEMES_BY_NAME.get(name.toLowerCase());
        } else {
            theme = DEFAULT_THEME;
        }
        return theme;
    }

}
