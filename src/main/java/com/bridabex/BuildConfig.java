package com.bridabex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
