package com.fenlatra.askdroid.theme;

/**
 * Immutable theme for the 1x1 widget: a display name, one background drawable resource ID and a
 * bubble label flag.
 */
public class WidgetTheme1x1 {

    private final String name;

    private final int backroundImage;

    private final boolean bubbleLabel;

    /**
     *
     * @param name The name of the theme
     * @param backroundImage Resource ID for the background image
     */
    public WidgetTheme1x1(String name, int backroundImage, boolean bubbleLabel) {
        this.name = name;
        this.backroundImage = backroundImage;
        this.bubbleLabel = bubbleLabel;
    }

    public String getName() {
        return name;
    }

    public int getBackgroundImage() {
        return backroundImage;
    }

    /**
     * Every theme defined in WidgetTheme1x1Manager passes true here.
     */
    public boolean bubbleLabel() {
        return bubbleLabel;
    }

}
