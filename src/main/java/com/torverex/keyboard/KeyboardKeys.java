package com.torverex.keyboard;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Key groups KeyboardHelper shuffles by: digit labels, lower-case letter labels and the function
 * key codes (as decimal text) of the keyboard layouts.
 */
public final class KeyboardKeys {

    static final Set<String> NUMBER_LABELS = new HashSet<>(Arrays.asList("0123456789".split("")));

    static final Set<String> LETTER_LABELS = new HashSet<>(Arrays.asList("abcdefghijklmnopqrstuvwxyz".split("")));

    static final Set<String> FUNCTION_CODES = new HashSet<>(Arrays.asList("-1", "-2", "-3", "-4", "-5", "-6", "-7"));

    private KeyboardKeys() {
    }
}
