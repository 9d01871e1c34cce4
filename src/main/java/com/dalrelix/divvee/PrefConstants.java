/*
 * Maps each stored setting to the fixed string used as its SharedPreferences key, with toString
 * overridden to return that string instead of the constant's name. The constructor stores one
 * string per constant, and the enum keeps no other state.
 */
package com.dalrelix.divvee;

/**
 * Keys for SharedPreferences entries. Callers pass toString() as the key, for example
 * DALRELIX_SERVER_TOKEN.toString().
 */
public enum PrefConstants {
    /**
     * Changing any string here changes the stored key, so values saved under the old string are no
     * longer read. These two entries do not follow the com.dalrelix.divvee.pref.key prefix.
     */
    APPNEXT_PLACEMENT_ID("YOUR_APPNEXT_PLACEMENT_ID"),

    /**
     * The DIVVEE_ and DALRELIX_ groups are separate keys; MainActivity reads only
     * DALRELIX_SERVER_TOKEN to decide whether to show the login screen.
     */
    DIVVEE_SERVER_TOKEN("com.dalrelix.divvee.pref.key.divvee.server.token"),
    DIVVEE_SERVER_USER_ID("com.dalrelix.divvee.pref.key.divvee.server.user.id"),
    DIVVEE_SERVER_USER_IMAGE_URL("com.dalrelix.divvee.pref.key.divvee.server.user.image.url"),
    DIVVEE_SERVER_PROFILE_NAME("com.dalrelix.divvee.pref.key.divvee.server.profile.name"),
    DIVVEE_SERVER_PROFILE_PHONE("com.dalrelix.divvee.pref.key.divvee.server.profile.phone"),
    DIVVEE_SERVER_PROFILE_EMAIL("com.dalrelix.divvee.pref.key.divvee.server.profile.email"),
    DIVVEE_SERVER_USER_STATUS("com.dalrelix.divvee.pref.key.divvee.server.user.status"),

    DIVVEE_SERVER_USER_FLAG_SIGNUP("com.dalrelix.divvee.pref.key.divvee.server.user.flag.signup"),
    DIVVEE_SERVER_USER_FLAG_CCINFO("com.dalrelix.divvee.pref.key.divvee.server.user.flag.ccinfo"),
    DIVVEE_SERVER_USER_FLAG_PROFILE("com.dalrelix.divvee.pref.key.divvee.server.user.flag.profile"),
    DIVVEE_SERVER_USER_FLAG_PAID("com.dalrelix.divvee.pref.key.divvee.server.user.flag.paid"),
    DIVVEE_SERVER_USER_FLAG_VERIFIED_EMAIL("com.dalrelix.divvee.pref.key.divvee.server.user.flag.verified.email"),

    DALRELIX_SERVER_TOKEN("com.dalrelix.divvee.pref.key.dalrelix.server.token"),
    DALRELIX_SERVER_TOKEN_KEY("divveeToken"),

    APPNEXT_AD_CATEGORY_INDEX("com.dalrelix.divvee.pref.key.appnext.ad.category"),

    DAILY_ACTION_COUNTER("com.dalrelix.divvee.pref.key.daily.action.counter"),
    MAX_ACTION_PER_DAY("com.dalrelix.divvee.pref.key.max.action.counter"),
    MAX_ACTION_PER_HOUR("com.dalrelix.divvee.pref.key.max.action.per.hour"),

    IRONSOURCE_OFFERWALL_READY_KEY("com.dalrelix.divvee.pref.key.ironsource.offerwall.ready"),
    DIVVEE_COINS("com.dalrelix.divvee.pref.key.coins");

    /**
     * Final and set once by the constructor, so each constant's key cannot change at run time.
     */
    private final String stringValue;

    PrefConstants(String value) {
        stringValue = value;
    }

    /**
     * name() still returns the constant's own name, such as DIVVEE_COINS, while toString returns
     * the stored key, so preference lookups must use toString.
     */
    @Override
    public String toString() {
        return stringValue;
    }
}
