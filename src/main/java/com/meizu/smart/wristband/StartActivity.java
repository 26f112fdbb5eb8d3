/*
 * Sends each launch to one of three screens, based on the stored signed-in user. It then stays
 * beneath the screen it opened and closes itself the next time it comes back to the front.
 */
package com.meizu.smart.wristband;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meizu.smart.wristband.meizuUI.login_regist.LoginActivity;
import com.meizu.smart.wristband.meizuUI.login_regist.RegistInfoActivity;
import com.meizu.smart.wristband.meizuUI.main.MainActivity;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.servers.DBUserApi;

/**
 * The launcher: opens the login screen when no one is signed in, the first-profile screen when the
 * signed-in user's profile is not filled yet, else the main window. It stays
 * at the bottom of the task, so that signing out (started with FLAG_ACTIVITY_CLEAR_TOP) closes
 * every screen above it and starts over; coming back to it otherwise leaves the app.
 */
public class StartActivity extends Activity {
    /** Raised when the user refuses a permission the app asked for. */
    public static boolean quit_flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null user means nobody is signed in. A user whose profile flag is still empty goes to
        // the profile screen before the main window.
        User user = DBUserApi.getLoginUser(this);
        if (user == null) {
            // None of the three branches calls finish(), so this activity stays under the new
            // screen and is the one that FLAG_ACTIVITY_CLEAR_TOP returns to.
            startActivity(new Intent(this, LoginActivity.class));
        } else if (user.getIsEmpty()) {
            startActivity(new Intent(this, RegistInfoActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when this activity returns after being stopped, never on its first
        // start. Finishing here means its empty window, which has no layout of its own, is never
        // shown.
        finish();
    }
}
