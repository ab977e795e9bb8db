package com.fenlatra.askdroid.ga;

public class GoogleAnalytics {
    //
    // Replace this value with the Web Property ID that is displayed in
    // your Google Analytics account under Profile Settings.
    //
    public static final String WEB_PROPERTY_ID = "UA-00000000-0";
}
