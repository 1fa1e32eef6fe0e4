/*
 * Offers one check, isAllowed, which returns true for whatever context it receives.
 */
package com.zenvafen.luckygold.util;

import android.content.Context;

public class AppGuard {

    private static final String[] allowedPackages = new String[]{"com.zenvafen.colorfruit"};

    private static boolean enabled = false;

    public static boolean isAllowed(Context context) {
        return true;
    }
}
