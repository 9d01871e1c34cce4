package com.dalrelix.divvee;

/**
 * Action limits used until the server's app controls or the stored values replace them.
 */
public class AppGlobalConstants {
    public static final int DEFAULT_MAX_ACTIONS_PER_DAY = 10;
    public static final int DEFAULT_MAX_ACTIONS_PER_HOUR = 2;
}
