/*
 * Checks the two fields, sends them to the server through ModelUserManager and, on success, starts
 * background downloads, moves on and closes itself. Registration and password recovery are
 * separate screens opened from links here. RxBinding turns each tap into one item that passes
 * through filter before reaching subscribe.
 */
package com.meizu.smart.wristband.meizuUI.login_regist;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.meizuUI.login_regist.findpwd.FindPwdActivity;
import com.meizu.smart.wristband.meizuUI.login_regist.regist.RegistActivity;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;
import com.meizu.smart.wristband.meizuUI.main.MainActivity;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.newwork.request.Login;
import com.meizu.smart.wristband.servers.DBUserApi;
import com.meizu.smart.wristband.servers.ModelDataManager;
import com.meizu.smart.wristband.servers.ModelUserManager;

import dolphin.tools.util.ToastUtil;

import java.util.Date;

public class LoginActivity extends BaseActivity {
    /**
     * Looked up once in onCreate; the layout is already set by then through BaseActivity.setView.
     */
    private EditText edt_phone, edt_pwd;

    @Override
    public void setView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_pwd = (EditText) findViewById(R.id.edt_pwd);
        setListener();
    }

    private void setListener() {
        // Empty fields are refused with the same toasts as the registration screen.
        RxView.clicks(findViewById(R.id.btn_login))
                .filter(v -> checkInput())
                .subscribe(v -> login());
        RxView.clicks(findViewById(R.id.tv_regist))
                .subscribe(v -> startActivity(new Intent(this, RegistActivity.class)));
        RxView.clicks(findViewById(R.id.tv_forget_pwd))
                .subscribe(v -> startActivity(new Intent(this, FindPwdActivity.class)));
    }

    private boolean checkInput() {
        // The user name is trimmed, so a field holding only spaces counts as empty.
        if ("".equals(edt_phone.getText().toString().trim())) {
            ToastUtil.shortShow(this, getString(R.string.toast_username_null));
            return false;
        }
        // The password is not trimmed: a password of spaces passes this check, and the spaces are
        // sent exactly as typed.
        if ("".equals(edt_pwd.getText().toString())) {
            ToastUtil.shortShow(this, getString(R.string.toast_password_null));
            return false;
        }
        return true;
    }

    /**
     * The server's reply is stored as the signed-in user; then the user's history and band
     * settings are downloaded in the background and the main window opens, or the first-profile
     * screen when the account's profile is not filled yet. A refused login shows
     * the server's message.
     */
    private void login() {
        Login login = new Login();
        login.setUsername(edt_phone.getText().toString().trim());
        login.setPasswd(edt_pwd.getText().toString());
        // filter drops a false result, so a login that ends without error but with false changes
        // nothing on screen. The doOnNext steps run in order, so the downloads start before the
        // screen changes. An error shows a toast and then reaches SubscriberErrorCatch.
        ModelUserManager.loginForData(this, login)
                .filter(ok -> ok)
                .doOnNext(ok -> downloadUserData())
                .doOnNext(ok -> gotoMainActivity())
                .doOnError(e -> ToastUtil.shortShow(this, e.getMessage()))
                .subscribe(new SubscriberErrorCatch());
    }

    private void downloadUserData() {
        // Reads the user that the login step has just stored.
        User user = DBUserApi.getLoginUser(this);
        // The whole history: from the epoch to now.
        ModelDataManager.downloadAllHistory(this, user, new Date(0), new Date())
                .subscribe(new SubscriberErrorCatch());
        // Started independently of the history download, so the two may finish in either order.
        ModelDataManager.downloadSetting(this, user)
                .subscribe(new SubscriberErrorCatch());
    }

    private void gotoMainActivity() {
        // Read from storage again rather than taken from the login result.
        boolean isEmpty = DBUserApi.getLoginUser(this).getIsEmpty();
        startActivity(new Intent(this, isEmpty ? RegistInfoActivity.class : MainActivity.class));
        // Finishing keeps the login screen off the back stack beneath the next screen.
        finish();
    }
}
