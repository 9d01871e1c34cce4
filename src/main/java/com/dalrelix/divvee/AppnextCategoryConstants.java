package com.dalrelix.divvee;

/**
 * Fixed list of Appnext ad categories, picked in turn by a stored index.
 */
public class AppnextCategoryConstants {

    private static final String[] CATEGORIES = {
            "Action",
            "Arcade",
            "Casual",
            "Puzzle",
            "Strategy"
    };

    public static int getLength() {
        return CATEGORIES.length;
    }

    public static String getString(int index) {
        return CATEGORIES[index];
    }
}
