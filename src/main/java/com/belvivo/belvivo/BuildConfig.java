package com.belvivo.belvivo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
