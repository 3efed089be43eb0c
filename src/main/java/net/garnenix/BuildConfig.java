package net.garnenix;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
