package com.teltarex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
