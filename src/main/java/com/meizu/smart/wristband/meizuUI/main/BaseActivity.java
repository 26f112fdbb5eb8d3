/*
 * Makes every screen supply its layout through setView, which is called from onCreate.
 */
package com.meizu.smart.wristband.meizuUI.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: the layout is set in onCreate, so a subclass finds its views right
 * after super.onCreate.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and before the subclass's onCreate continues.
        setView();
    }

    /**
     * Must call setContentView; otherwise the subclasses' findViewById calls find nothing.
     */
    public abstract void setView();
}
