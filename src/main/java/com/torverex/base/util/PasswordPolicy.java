package com.torverex.base.util;

/**
 * Whether stored passwords are to be cleared, as the OEM configuration asks from JS.
 */
public class PasswordPolicy {

    private static boolean clearPassword;

    public static void setClearPassword(boolean clear) {
        clearPassword = clear;
    }
}
