package com.beldator.monster.global;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
}
