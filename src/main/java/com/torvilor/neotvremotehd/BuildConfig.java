package com.torvilor.neotvremotehd;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
