/*
 * Rearranges and recases the keys of an Android Keyboard in place by rewriting each key's label
 * and primary code. For shuffling, a filter chosen by keyboard type selects keys. Their code and
 * label pairs are copied out, drawn in random order with SecureRandom, and written back over the
 * same keys, so key positions stay fixed while values move. Case switching walks every key,
 * shifting letter codes by 32 and flipping the shift key between its two codes and icons. Label
 * and code checks go through sets held in KeyboardKeys.
 */
package com.torverex.keyboard;

import android.inputmethodservice.Keyboard;

import com.torverex.base.util.AppPreferences;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class KeyboardHelper {

    // Shift 键编码：未按下 / 已按下（大写状态）
    static final int KEYCODE_SHIFT = -6;
    /**
     * The shift key toggles between these two codes, so its current code records whether letters
     * are upper case.
     */
    static final int KEYCODE_SHIFT_PRESS = -7;

    // 打乱键盘布局中的匹配键
    public static void shuffleMatchingKeys(Keyboard keyboard, int keyboardType) {
        // getKeys returns the keyboard's own key objects, so the writes in applyEntries change the
        // layout itself.
        List<Keyboard.Key> allKeys = keyboard.getKeys();

        List<Keyboard.Key> matchingKeys = new ArrayList<>();
        // shuffleEntries takes a LinkedList and empties it as it draws entries.
        LinkedList<KeyEntry> keyEntries = new LinkedList<>();

        // 收集需要打乱的键
        collectMatchingKeys(allKeys, matchingKeys, keyEntries, new KeyFilter() {
            @Override
            public boolean accept(Keyboard.Key key) {
                // The filter only sees keys with a non-null label, because collectMatchingKeys
                // checks that first.
                switch (keyboardType) {
                    case SafeKeyboardEditText.KEYBOARD_TYPE_NUMBER:
                        return isNumberLabel(key.label.toString());
                    case SafeKeyboardEditText.KEYBOARD_TYPE_LETTER:
                        return isLetterLabel(key.label.toString());
                    case SafeKeyboardEditText.KEYBOARD_TYPE_SYMBOL:
                        // The symbol filter accepts every labelled key whose label is not a number
                        // label and whose code is not a function code.
                        return isPlainKey(key);
                    default:
                        return false;
                }
            }
        });

        // keyEntries is consumed here; afterwards only shuffledKeyEntries holds the values.
        List<KeyEntry> shuffledKeyEntries = shuffleEntries(keyEntries);

        // Both lists have the same length and order, since collectMatchingKeys adds to them
        // together.
        applyEntries(shuffledKeyEntries, matchingKeys);
    }

    // 设置键盘的大小写
    public static void setLetterCase(Keyboard keyboard, boolean toLowerCase) {
        List<Keyboard.Key> keys = keyboard.getKeys();

        // 遍历键盘上的所有键
        for (Keyboard.Key key : keys) {
            // Keys with a null label and labelled non-letter keys go to updateShiftKey, which
            // changes only a key coded -6 or -7.
            if (key.label != null && isLetterLabel(key.label.toString())) {
                // 处理字母键的大小写切换
                setKeyCase(key, toLowerCase);
            } else {
                // 处理 Shift 键的切换
                updateShiftKey(key, toLowerCase);
            }
        }
    }

    // 设置字母键的大小写
    private static void setKeyCase(Keyboard.Key key, boolean toLowerCase) {
        // 将字符转换为大写或小写
        key.label = toLowerCase ? key.label.toString().toLowerCase() : key.label.toString().toUpperCase();
        // ASCII upper and lower case letters differ by 32, e.g. 'a' is 97 and 'A' is 65. The shift
        // is applied without checking the current case, so calls must alternate direction; the
        // shift key's toggling code keeps that order.
        key.codes[0] = toLowerCase ? key.codes[0] + 32 : key.codes[0] - 32;
    }

    // 更新 Shift 键的显示
    private static void updateShiftKey(Keyboard.Key key, boolean toLowerCase) {
        // Going to upper case turns an unpressed shift (-6) into a pressed one (-7) with the
        // pressed icon, and going to lower case does the reverse; a shift key already in the
        // target state is left alone.
        if (!toLowerCase && key.codes[0] == KEYCODE_SHIFT) {
            key.codes[0] = KEYCODE_SHIFT_PRESS;
            key.icon = AppPreferences.getContext().getResources().getDrawable(R.drawable.fr_keyboard_icon_shift_press);
        } else if (toLowerCase && key.codes[0] == KEYCODE_SHIFT_PRESS) {
            key.codes[0] = KEYCODE_SHIFT;
            key.icon = AppPreferences.getContext().getResources().getDrawable(R.drawable.fr_keyboard_icon_shift);
        }
    }

    // 随机打乱键的顺序
    private static List<KeyEntry> shuffleEntries(LinkedList<KeyEntry> keyEntries) {
        int size = keyEntries.size();
        List<KeyEntry> shuffledKeyEntries = new ArrayList<>();
        Random random = new SecureRandom();

        for (int i = 0; i < size; i++) {
            // Draws without replacement: with 3 entries the bounds are 3, 2, then 1, so each entry
            // is picked exactly once.
            int index = random.nextInt(size - i);
            // A new entry is built from the drawn one, which is then removed so the list shrinks
            // to match the next bound.
            shuffledKeyEntries.add(new KeyEntry(keyEntries.get(index).getCode(), keyEntries.get(index).getLabel()));
            keyEntries.remove(index);
        }
        return shuffledKeyEntries;
    }

    // 将打乱后的键值赋给键盘
    private static void applyEntries(List<KeyEntry> shuffledKeyEntries, List<Keyboard.Key> matchingKeys) {
        int size = matchingKeys.size();
        for (int i = 0; i < size; i++) {
            // Only codes[0] is replaced; any further codes of the key stay as they were.
            matchingKeys.get(i).label = shuffledKeyEntries.get(i).getLabel();
            matchingKeys.get(i).codes[0] = shuffledKeyEntries.get(i).getCode();
        }
    }

    // 过滤需要打乱的键
    private static void collectMatchingKeys(List<Keyboard.Key> allKeys, List<Keyboard.Key> matchingKeys, LinkedList<KeyEntry> keyEntries, KeyFilter filter) {
        int size = allKeys.size();
        Keyboard.Key key;
        for (int i = 0; i < size; i++) {
            key = allKeys.get(i);
            // The null check protects the filter, which calls label.toString().
            if (key.label != null && filter.accept(key)) {
                matchingKeys.add(allKeys.get(i));
                keyEntries.add(new KeyEntry(allKeys.get(i).codes[0], allKeys.get(i).label.toString()));
            }
        }
    }

    // 判断是否是数字键盘中需打乱的键
    private static boolean isNumberLabel(String label) {
        return KeyboardKeys.NUMBER_LABELS.contains(label);
    }

    // 判断是否是字母
    private static boolean isLetterLabel(String label) {
        // Lower-casing first lets both 'a' and 'A' match, which setLetterCase relies on once
        // letters are upper case.
        return KeyboardKeys.LETTER_LABELS.contains(label.toLowerCase());
    }

    // 判断是否是特殊编码的键
    private static boolean isFunctionCode(String code) {
        return KeyboardKeys.FUNCTION_CODES.contains(code);
    }

    // 判断是否是普通按键
    private static boolean isPlainKey(Keyboard.Key key) {
        // The code is turned into its decimal string, e.g. -4 becomes "-4", for the lookup in
        // FUNCTION_CODES.
        return !isNumberLabel(key.label.toString()) && !isFunctionCode(String.valueOf(key.codes[0]));
    }

    // 按键过滤接口
    private interface KeyFilter {
        /**
         * Returns true for keys that should take part in the shuffle; only called for keys with a
         * non-null label.
         */
        boolean accept(Keyboard.Key key);
    }
}
