package com.meizu.smart.wristband.meizuUI.main;

import com.meizu.smart.wristband.R;

/**
 * The main window, opened after a login, a finished profile or a start with a signed-in user.
 */
public class MainActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(R.layout.activity_main);
    }
}
