package com.torverex.platform.app;

public class MainActivity extends BaseActivity {

    /**
     * The name the JS side registers its root component under.
     */
    @Override
    protected String getMainComponentName() {
        return "Torverex";
    }
}
