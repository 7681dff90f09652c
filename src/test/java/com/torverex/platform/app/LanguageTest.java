/*
 * Checks that the language saved with LocaleUtils sets the locale of activities started
 * afterwards, and sets the language and startMode JS receives. started reads the last
 * runApplication call, so each check reflects the newest start.
 */
package com.torverex.platform.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.JSCall;
import com.facebook.react.bridge.ReadableMap;
import com.torverex.base.util.LocaleUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Rule
    public AppRule app = new AppRule();

    /** The activity's locale, then the language and start mode JS got last. */
    private String started(Activity activity) {
        ReadableMap props = null;
        for (JSCall call : app.context().getJSCalls()) {
            if ("runApplication".equals(call.method)) props = ((ReadableMap) call.payload).getMap("initialProps");
        }
        return activity.getResources().getConfiguration().locale + " " + props.getString("language") + " "
                + props.getString("startMode");
    }

    private Activity start(String language) {
        LocaleUtils.saveCustomLanguage(app.activity, language);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void storedLanguageLocalizesNewActivitiesAndTheSwitchIsReportedOnce() {
        // With no saved language the locale is en_US, and the language is blank between the two
        // spaces.
        assertEquals("en_US  default", started(app.activity));

        LocaleUtils.saveCustomLanguage(app.activity, "ja-JP");
        ActivityController<MainActivity> ja = Robolectric.buildActivity(MainActivity.class,
                new Intent(app.activity, MainActivity.class).putExtra("switchLanguage", true)).setup();
        // The switchLanguage extra marks this start as self_by_switch_language, while the activity
        // already running keeps Locale.US.
        assertEquals("ja_JP ja-JP self_by_switch_language", started(ja.get()));
        assertEquals(Locale.US, app.activity.getResources().getConfiguration().locale);
        // Recreating the same activity reports default again, so the switch is reported once.
        ja.recreate();
        assertEquals("ja_JP ja-JP default", started(ja.get()));

        // An unknown tag falls back to zh_CN and zh-CN, while an empty one gives the same result
        // as having no saved language.
        assertEquals("zh_CN zh-CN default", started(start("xx-YY")));
        assertEquals("en_US  default", started(start("")));
    }
}
