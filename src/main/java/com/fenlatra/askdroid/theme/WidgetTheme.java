package com.fenlatra.askdroid.theme;

/**
 * Immutable description of a widget theme: a display name plus two drawable resource IDs. The name
 * also serves as the lookup key in WidgetThemeManager.
 */
public class WidgetTheme {

    private final String name;

    private final int backroundImage;

    private final int settingButtonImage;

    /**
     *
     * @param name The name of the theme
     * @param backroundImage Resource ID for the background image
     * @param settingButtonImage Resource ID for the settings button
     */
    public WidgetTheme(String name, int backroundImage, int settingButtonImage) {
        this.name = name;
        this.backroundImage = backroundImage;
        this.settingButtonImage = settingButtonImage;
    }

    public String getName() {
        return name;
    }

    public int getBackgroundImage() {
        return backroundImage;
    }

    public int getSettingsButtonImage() {
        return settingButtonImage;
    }

}
