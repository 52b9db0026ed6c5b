package com.valmenix.moc.glo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
