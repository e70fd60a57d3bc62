package com.selnorio.gball.lite;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
