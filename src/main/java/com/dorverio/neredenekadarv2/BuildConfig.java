package com.dorverio.neredenekadarv2;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
