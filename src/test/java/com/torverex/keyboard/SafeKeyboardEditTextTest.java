/*
 * Drives the safe keyboard text field the way a user would: a view created through the UI manager,
 * focused in touch mode, with keys pressed by dispatching touches at the centres of keys on the
 * popup keyboard. Results are read from three places: the popup window, the field's masked text
 * and real value, and the events JS received through AppRule.js. press finds keys only on the
 * layout currently shown, so tests press function keys to switch layouts before typing characters
 * from another group.
 */
package com.torverex.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.react.bridge.JSCall;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.torverex.platform.app.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SafeKeyboardEditTextTest {

    public AppRule app = new AppRule();
    /** The user taps into the field: the window is in touch mode, where clearFocus does not refocus it. */
    @Rule
    public RuleChain rules = RuleChain.outerRule(new ExternalResource() {
        @Override
        protected void before() {
            InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        }
    }).around(app);

    private SafeKeyboardEditText input(boolean random) {
        // Tag 10 becomes a child of root tag 1. The props turn the safe keyboard on and choose
        // shuffled or fixed key order, and the requestFocus below is what asks for the keyboard.
        app.ui().createView(10, "FCTSafeKeyboardEditText", 1,
                JavaOnlyMap.of("useSafeKeyboard", true, "useRandomKeys", random, "height", 40));
        app.ui().setChildren(1, JavaOnlyArray.of(10));
        SafeKeyboardEditText view = (SafeKeyboardEditText) app.ui().resolveView(10);
        view.requestFocus();
        return view;
    }

    /** Runs the main looper until JS gets event; returns how long that took (the looper clock moves on). */
    private long runUntil(String event) {
        long start = SystemClock.uptimeMillis();
        // Steps one task at a time, at most 500, so the looper clock advances only as far as the
        // first keyboardDidShow needs. The idle afterwards drains whatever is left.
        for (int i = 0; i < 500 && app.js(event).isEmpty(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        long took = SystemClock.uptimeMillis() - start;
        AppRule.idle();
        return took;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static KeyboardView keyboard() {
        return popup().getContentView().findViewById(R.id.view_keyboard);
    }

    private static void press(int code) {
        KeyboardView view = keyboard();
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                // Key geometry is relative to the keyboard content, so the view padding is added
                // to reach the key's centre in view coordinates.
                float x = key.x + key.width / 2f + view.getPaddingLeft(), y = key.y + key.height / 2f + view.getPaddingTop();
                long t = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                // An up 20 ms after a down at the same point registers as a tap on that key.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
                AppRule.idle();
                return;
            }
        }
        // Thrown when the code is not on the layout currently shown.
        throw new AssertionError("no key " + code);
    }

    private static void type(String text) {
        // Each character doubles as its key code, so every character must exist on the current
        // layout.
        for (char c : text.toCharArray()) press(c);
    }

    @Test
    public void focusShowsKeyboardAfterSlideInAndBlurOrHideKeyClosesIt() {
        SafeKeyboardEditText view = input(false);
        // The keyboard reports itself shown only after at least 400 ms of looper time, not at the
        // moment of focus.
        assertTrue(runUntil("keyboardDidShow") >= 400);
        assertTrue(popup().isShowing());
        assertEquals(10, app.js("topFocus").get(0).viewTag);
        ReadableMap end = ((ReadableMap) app.js("keyboardDidShow").get(0).payload).getMap("endCoordinates");
        // endCoordinates are in dp: the keyboard's pixel height divided by density, for example
        // 480 px at density 2 gives 240, compared within 1.
        assertEquals(keyboard().getHeight() / app.context().getResources().getDisplayMetrics().density, end.getDouble("height"), 1);
        assertEquals(view.getRootView().getWidth(), end.getDouble("width"), 1);

        type("ab");
        // Key -4 closes the keyboard and drops focus, which also sends blur and end-editing. The
        // end-editing text is the masked one, so "ab" arrives as two bullets.
        press(-4);
        assertEquals(1, app.js("keyboardDidHide").size());
        assertFalse(popup().isShowing());
        assertFalse(view.hasFocus());
        assertEquals(10, app.js("topBlur").get(0).viewTag);
        assertEquals("••", ((ReadableMap) app.js("topEndEditing").get(0).payload).getString("text"));

        // Refocusing shows the keyboard again, and clearFocus alone is a second way to close it.
        // Each round adds one show, one hide and one blur event.
        view.requestFocus();
        AppRule.idle();
        assertTrue(popup().isShowing());
        assertEquals(2, app.js("keyboardDidShow").size());
        view.clearFocus();
        AppRule.idle();
        assertFalse(popup().isShowing());
        assertEquals(2, app.js("keyboardDidHide").size());
        assertEquals(2, app.js("topBlur").size());
    }

    @Test
    public void keysTypeBulletsAtTheCursorAndKeepTheRealValue() {
        SafeKeyboardEditText view = input(false);
        AppRule.idle();
        type("ab");
        // The function-key presses between groups only switch layouts so press can find the next
        // characters; the final value shows they add nothing.
        press(-6);
        type("CD");
        press(-7);
        type("e");
        press(-5);
        type("7.");
        press(-1);
        type("@~");
        press(-3);
        type("f");
        assertEquals("abCDe7.@~f", view.getRealValue());
        // Every character of any class shows as one bullet, while getRealValue keeps the typed
        // text.
        assertEquals("••••••••••", view.getText().toString());

        // With the cursor at 2, x goes in between b and C and the cursor moves to 3. Two presses
        // of -2 then remove x and b, leaving nine characters in both the value and the display.
        view.setSelection(2);
        type("x");
        assertEquals("abxCDe7.@~f", view.getRealValue());
        assertEquals(3, view.getSelectionStart());
        press(-2);
        press(-2);
        assertEquals("aCDe7.@~f", view.getRealValue());
        assertEquals(9, view.getText().length());
        view.setSelection(0);
        // At position 0 there is nothing before the cursor, so -2 leaves the value unchanged.
        press(-2);
        assertEquals("aCDe7.@~f", view.getRealValue());

        // clearText empties both the real value and the bullets, and typing then starts again from
        // an empty value.
        view.clearText();
        assertEquals("", view.getRealValue());
        assertEquals("", view.getText().toString());
        type("g");
        assertEquals("g", view.getRealValue());
        assertEquals("•", view.getText().toString());
    }

    @Test
    public void eachRealValueChangeReachesJs() {
        input(false);
        AppRule.idle();
        type("ab");
        press(-2);
        press(-5);
        type("9");
        List<String> values = new ArrayList<>();
        for (JSCall call : app.js("topRealValueChange")) {
            assertEquals(10, call.viewTag);
            values.add(((ReadableMap) call.payload).getString("text"));
        }
        // One event per change, each carrying the full real value: a, ab, then a after -2, then
        // a9. The layout switch -5 sends no event.
        assertEquals(Arrays.asList("a", "ab", "a", "a9"), values);
    }

    @Test
    public void randomKeysShuffleWithinTheirClassAndFunctionKeysStay() {
        input(true);
        AppRule.idle();
        // Each shown layout is compared with the same XML parsed unshuffled. Pressing -5 and then
        // -1 moves from the lowercase layout to the number layout and then to the symbol layout,
        // matching the order of the layouts array.
        int[] layouts = {R.xml.fr_keyboard_lowercase_keyboardlayout, R.xml.fr_keyboard_number_keyboardlayout,
                R.xml.fr_keyboard_symbol_keyboardlayout};
        int[] switches = {-5, -1};
        for (int k = 0; k < layouts.length; k++) {
            if (k > 0) press(switches[k - 1]);
            List<Keyboard.Key> shown = keyboard().getKeyboard().getKeys();
            List<Keyboard.Key> plain = new Keyboard(app.context(), layouts[k]).getKeys();
            List<String> shownLabels = new ArrayList<>(), plainLabels = new ArrayList<>();
            for (int i = 0; i < plain.size(); i++) {
                Keyboard.Key a = plain.get(i), b = shown.get(i);
                // Key positions never move; only which key sits at each position changes.
                assertEquals(a.x + "," + a.y, b.x + "," + b.y);
                // Negative codes are function keys and must keep their codes.
                if (a.codes[0] < 0) {
                    assertEquals(a.codes[0], b.codes[0]);
                    continue;
                }
                // A character key is swapped only with a key of its own kind, and a one-character
                // label still types that character.
                assertEquals(kind(a), kind(b));
                if (b.label.length() == 1) assertEquals(b.label.charAt(0), b.codes[0]);
                plainLabels.add(String.valueOf(a.label));
                shownLabels.add(String.valueOf(b.label));
            }
            // The shown layout has the same labels in a different order: a permutation that is not
            // identical to the plain layout.
            assertEquals(sorted(plainLabels), sorted(shownLabels));
            assertNotEquals(plainLabels, shownLabels);
        }
    }

    private static String kind(Keyboard.Key key) {
        String label = String.valueOf(key.label);
        // These are the classes a key may be shuffled within: a single digit, a single lowercase
        // letter, or anything else.
        return label.matches("[0-9]") ? "digit" : label.matches("[a-z]") ? "letter" : "other";
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        java.util.Collections.sort(copy);
        return copy;
    }
}
