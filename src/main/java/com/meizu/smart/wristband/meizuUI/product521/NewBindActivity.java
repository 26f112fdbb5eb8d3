package com.meizu.smart.wristband.meizuUI.product521;

/**
 * The bind screen the home page and the WeChat sport screen open; it binds as BindActivity does.
 */
public class NewBindActivity extends BindActivity {
}
