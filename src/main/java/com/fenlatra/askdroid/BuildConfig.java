package com.fenlatra.askdroid;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
