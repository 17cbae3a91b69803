package com.callalin.olleh.dnfDefense;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
