/*
 * Holds a single compile-time flag, DEBUG, which is fixed at false.
 */
package com.gartania.android.queueup.activity;

/**
 * Activity配置类
 */
public final class ActivityConfig {
    public static final boolean DEBUG = false;

    public ActivityConfig() {
        super();
    }
}
