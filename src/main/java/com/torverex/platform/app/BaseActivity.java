/*
 * Base React Native host activity that applies a saved custom language before the context
 * attaches, sets up orientation, splash screen, status bar and cutout support at creation, and
 * passes the current language and a start mode to JS as launch options. It relays configuration
 * changes and resumes as in-process local broadcasts, and hands permission and activity results to
 * native dispatchers after React has seen them. The locale in effect before wrapping is captured
 * in attachBaseContext and written back into the application's resources in onDestroy.
 */
package com.torverex.platform.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.torverex.base.event.PermissionResultEvent;
import com.torverex.base.react.BaseReactRootView;
import com.torverex.base.statusbar.IFStatusBar;
import com.torverex.base.util.ActivityResultDispatcher;
import com.torverex.base.util.AppPreferences;
import com.torverex.base.util.DeviceUtils;
import com.torverex.base.util.LocaleUtils;
import com.torverex.base.util.PermissionUtils;
import com.torverex.base.util.ProductInfo;
import com.torverex.base.util.TraceUtils;
import com.torverex.cutout.CutoutUtil;
import com.torverex.splashscreen.SplashScreen;

import java.util.Locale;

/**
 * The base Activity class in Torverex
 */
public abstract class BaseActivity extends ReactActivity {

    /**
     * 替换语种前的原始 Locale，在 onDestroy 时恢复。
     */
    private Locale originalLocale = null;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Configuration changes are re-sent under the action "onConfigurationChanged" with the
        // Configuration (a Parcelable) as the "newConfig" extra, so native listeners registered
        // with LocalBroadcastManager can react to them.
        Intent intent = new Intent("onConfigurationChanged");
        intent.putExtra("newConfig", newConfig);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Read from newBase before wrapping, so this is the locale the context had before the
        // custom language is applied; onDestroy restores it.
        originalLocale = newBase.getResources().getConfiguration().locale;
        LocaleUtils.initLocale(newBase);
        // super receives the wrapped context, so this activity's resources resolve in the language
        // stored in AppPreferences instead of the one newBase carries.
        Context wrapContext = LocaleUtils.wrapContext(newBase, LocaleUtils.getCustomLanguage(AppPreferences.getInstance()));
        super.attachBaseContext(wrapContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the orientation lock, splash screen and status bar setup
        // are in place before ReactActivity's delegate starts loading the React app.
        initStartup(savedInstanceState);
        super.onCreate(savedInstanceState);
        CutoutUtil.INSTANCE.setGlobalSupportCutout(this);
        // Placed after super.onCreate, once ReactActivity has created its delegate.
        ProductInfo.init(getReactInstanceManager());
        ProductInfo.setActive(true);
    }

    /**
     * 平台包 app 启动入口时的初始化方法
     */
    protected void initStartup(Bundle savedInstanceState) {
        // Timestamped trace entry marking activity start; subclasses that override initStartup
        // must call super to keep this, the tablet lock, the splash and the status bar init.
        TraceUtils.log("APP启动", "Activity启动 " + System.currentTimeMillis());
        //平板禁止横屏
        if (DeviceUtils.isTablet(this)) {
            lockPortrait();
        }
        //显示闪屏页
        SplashScreen.show(this);
        IFStatusBar.init(this);
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // Anonymous delegate supplies two customizations: the root view class and the initial
        // props passed to the main JS component.
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected com.facebook.react.ReactRootView createRootView() {
              return new BaseReactRootView(BaseActivity.this);
            }

            @Override
            protected Bundle getLaunchOptions() {
                // Example: if the intent carries switchLanguage=true, JS gets startMode
                // "self_by_switch_language"; the flag is then written back as false on the
                // activity's intent, so any later call with the same intent reports "default".
                Bundle bundle = new Bundle();
                bundle.putString("language", LocaleUtils.getCurrentLanguageTag(BaseActivity.this));
                Intent intent = BaseActivity.this.getIntent();
                boolean switchLanguage = intent.getBooleanExtra("switchLanguage",false);
                if(switchLanguage) {
                    bundle.putString("startMode", "self_by_switch_language");
                    intent.putExtra("switchLanguage",false);
                    BaseActivity.this.setIntent(intent);
                } else {
                    bundle.putString("startMode", "default");
                }
                return bundle;
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first so React gets the result, then the same data, tagged with this
        // activity, goes to PermissionUtils for native listeners.
        PermissionUtils.notifyResult(new PermissionResultEvent(this, requestCode, permissions, grantResults));
    }

    /**
     * 固定竖屏，禁止横屏
     */
    public void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After super has forwarded the result to React, ActivityResultDispatcher passes it on to
        // native result handlers.
        ActivityResultDispatcher.getInstance(this).dispatch(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Carries no extras; listeners only learn that a host activity resumed.
        Intent intent = new Intent("android.intent.activity.resume");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // originalLocale is null only if attachBaseContext never ran; otherwise the captured
        // locale is written back into the application-level resource configuration once this
        // activity is gone.
        if (originalLocale != null) {
            Configuration config = getApplication().getResources().getConfiguration();
            config.setLocale(originalLocale);
            getApplication().getResources().updateConfiguration(config, null);
        }
    }
}
