package com.caltarel.eat;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
