/*
 * Holds a fixed set of 1x1 widget themes as constants and finds a theme from a stored name. During
 * class loading, a map is built from each listed theme's lower-cased name to that theme.
 * getWidgetTheme lower-cases its argument the same way, so lookups ignore case, and any name not
 * in the map yields DEFAULT_THEME.
 */
package com.fenlatra.askdroid.theme;

import com.fenlatra.askdroid.R;

import java.util.HashMap;
import java.util.Map;

public class WidgetTheme1x1Manager {

    public static final WidgetTheme1x1 THEME_HTC_SMALL_BLACK = new WidgetTheme1x1("HTC Black", R.drawable.theme1x1_htc_small_black_black, true);

    public static final WidgetTheme1x1 THEME_HTC_SMALL_BLACK_WHITE = new WidgetTheme1x1("HTC Black (white bg)", R.drawable.theme1x1_htc_small_black_white, true);

    public static final WidgetTheme1x1 THEME_HTC_SMALL_METAL = new WidgetTheme1x1("HTC Metal", R.drawable.theme1x1_htc_small_metal_reflect, true);

    public static final WidgetTheme1x1 THEME_HTC_SMALL_METAL_WHITE = new WidgetTheme1x1("HTC Metal (white bg)", R.drawable.theme1x1_htc_small_metal_white, true);

    public static final WidgetTheme1x1 THEME_EMPTY = new WidgetTheme1x1("Empty", R.drawable.theme1x1_empty, true);

    public static final WidgetTheme1x1 THEME_SIMPLE = new WidgetTheme1x1("Simple White", R.drawable.theme1x1_default_bglogo, true);

    /**
     * This is not final, so getWidgetTheme returns whatever it holds at the moment of the call
     * when a name is unmatched.
     */
    public static WidgetTheme1x1 DEFAULT_THEME = THEME_HTC_SMALL_BLACK_WHITE;

    /**
     * Sets which themes getWidgetThemes lists and which themes getWidgetTheme can find by name.
     */
    private static final WidgetTheme1x1[] WIDGET_THEMES = {
            THEME_HTC_SMALL_BLACK,
            THEME_HTC_SMALL_BLACK_WHITE,
            THEME_HTC_SMALL_METAL,
            THEME_HTC_SMALL_METAL_WHITE,
            THEME_EMPTY,
    };

    private static final Map<String, WidgetTheme1x1> WIDGET_THEMES_BY_NAME = new HashMap<String, WidgetTheme1x1>();

    // Index themes by lower-case name for case-insensitive lookup
    static {
        for (WidgetTheme1x1 theme : WIDGET_THEMES) {
            WIDGET_THEMES_BY_NAME.put(theme.getName().toLowerCase(), theme);
        }
    }

    public static final WidgetTheme1x1[] getWidgetThemes() {
        return WIDGET_THEMES;
    }

    public static final WidgetTheme1x1 getWidgetTheme(String name) {
        WidgetTheme1x1 theme;
        // A null name throws NullPointerException here; for example "htc METAL" becomes "htc
        // metal" and matches THEME_HTC_SMALL_METAL.
        if (WIDGET_THEMES_BY_NAME.containsKey(name.toLowerCase())) {
            theme = WIDGET_THEMES_BY_NAME.get(name.toLowerCase());
        } else {
            theme = DEFAULT_THEME;
        }
        return theme;
    }

}
