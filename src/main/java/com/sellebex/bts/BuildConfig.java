package com.sellebex.bts;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.sellebex.bts";
}
