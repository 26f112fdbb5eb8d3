/*
 * Runs password recovery in a single screen. The top row asks for the phone number and a code sent
 * by the server; once the server accepts the code, that row is hidden and fragments fill the lower
 * area. Both server calls pass TYPE_FIND_PWD, so the code is issued and checked for this purpose.
 * Each tap builds and subscribes a fresh request chain, and any error shows the server's message
 * as a toast.
 */
package com.meizu.smart.wristband.meizuUI.login_regist.findpwd;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;
import com.meizu.smart.wristband.servers.ModelUserManager;

import dolphin.tools.util.ToastUtil;

/**
 * A forgotten password: the phone number and the code the server sends to it, then the new
 * password (ReSetPwdFrament), then done (ReSetPwdSucceseFragment).
 */
public class FindPwdActivity extends BaseActivity {
    /** The gtype of a password change, as ModelUserManager.modifyPassword sends it. */
    private static final int TYPE_FIND_PWD = 4;

    private EditText edt_phone, edt_code;
    /**
     * Both fragments are created once in onCreate and reused, so a field set on a fragment before
     * it is shown stays with the instance that is displayed.
     */
    private ReSetPwdFrament mReSetPwdFragment;
    private ReSetPwdSucceseFragment mSucceseFragment;

    @Override
    public void setView() {
        setContentView(R.layout.activity_find_pwd);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_code = (EditText) findViewById(R.id.edt_code);
        mReSetPwdFragment = new ReSetPwdFrament();
        mSucceseFragment = new ReSetPwdSucceseFragment();
        setListener();
    }

    private void setListener() {
        RxView.clicks(findViewById(R.id.ib_back))
                .subscribe(v -> back());
        // checkPhone runs before the request, so an empty number shows a toast and sends nothing;
        // each accepted tap sends a new request.
        RxView.clicks(findViewById(R.id.btn_get_code))
                .filter(v -> checkPhone())
                .subscribe(v -> ModelUserManager.requestIdentifyCard(this, getPhone(), TYPE_FIND_PWD)
                        .doOnNext(ok -> ToastUtil.shortShow(this, getString(R.string.toast_code_sent)))
                        .doOnError(e -> ToastUtil.shortShow(this, e.getMessage()))
                        .subscribe(new SubscriberErrorCatch()));
        // Both fields must be non-empty. The phone is checked first, so when both are empty only
        // the phone toast appears.
        RxView.clicks(findViewById(R.id.btn_check_code))
                .filter(v -> checkPhone() && checkCode())
                .subscribe(v -> ModelUserManager.checkIndentifyCard(this, getPhone(),
                        edt_code.getText().toString().trim(), TYPE_FIND_PWD)
                        .doOnNext(ok -> gotoStep2(getPhone()))
                        .doOnError(e -> ToastUtil.shortShow(this, e.getMessage()))
                        .subscribe(new SubscriberErrorCatch()));
    }

    private String getPhone() {
        return edt_phone.getText().toString().trim();
    }

    private boolean checkPhone() {
        // Text that is empty after trimming counts as missing.
        if ("".equals(getPhone())) {
            ToastUtil.shortShow(this, getString(R.string.toast_username_null));
            return false;
        }
        return true;
    }

    private boolean checkCode() {
        if ("".equals(edt_code.getText().toString().trim())) {
            ToastUtil.shortShow(this, getString(R.string.toast_code_null));
            return false;
        }
        return true;
    }

    /** The code step gives way to the new password, for the checked phone. */
    public void gotoStep2(String phone) {
        // Set before the transaction, so the fragment already holds the user name when it is
        // shown.
        mReSetPwdFragment.username = phone;
        // Hides the phone and code row, leaving only the fragment area.
        findViewById(R.id.ll_code).setVisibility(View.GONE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment the container currently holds before adding this one.
        ft.replace(R.id.fragment_content, mReSetPwdFragment);
        ft.commit();
    }

    public void gotoStep3() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Puts the done page where the password fragment was; the code row stays hidden from step
        // 2 onward.
        ft.replace(R.id.fragment_content, mSucceseFragment);
        ft.commit();
    }

    public void back() {
        // Closes the screen at any step. No transaction is added to the back stack, so back never
        // returns to an earlier step.
        finish();
    }
}
