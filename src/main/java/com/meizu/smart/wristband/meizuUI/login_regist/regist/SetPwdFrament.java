/*
 * Collects a new password twice for the account name held in username, checks it, and registers
 * the account with a fixed PIN while a progress dialog is shown. Text watchers on both fields
 * enable the finish button only when the entries match and are at least six characters long. A
 * click must then pass checkInputValue, whose failures become toasts through toastHandler, before
 * showRegisterDialog runs. The dialog's views are kept in fields so that the registration
 * callbacks regesitSuccess and regesitError can stop the spinner and show either a hook or an
 * error mark. When the hook finishes drawing, the info activity opens and the host activity
 * closes; when the error mark finishes, only the dialog closes.
 */
package com.meizu.smart.wristband.meizuUI.login_regist.regist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.meizuUI.font.BaseButton;
import com.meizu.smart.wristband.meizuUI.login_regist.RegistInfoActivity;
import com.meizu.smart.wristband.meizuUI.main.widget.DrawErrorView;
import com.meizu.smart.wristband.meizuUI.main.widget.DrawHookView;
import com.meizu.smart.wristband.models.database.servers.LoginInfoServer;
import com.meizu.smart.wristband.models.database.servers.UserInfoServer;
import com.meizu.smart.wristband.models.newwork.response.Logindata;
import com.meizu.smart.wristband.servers.ModelUserManager;

import dolphin.tools.util.DensityUtil;
import dolphin.tools.util.ToastUtil;

import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetPwdFrament extends Fragment {

    private EditText edt_pwd1, edt_pwd2;
    private String password, repassword;
    private BaseButton btn_finish;
    /**
     * Passed as the PIN argument to registerWithPin in showRegisterDialog.
     */
    private static final String DEFALUT_PIN = "YOUR_DEFAULT_PIN";

    private View rootView;
    private UserInfoServer userInfoServer;
    private TextView text_tip_title, text_tip_content;
    private ImageView imageView_refresh;
    private DrawHookView drHootView;
    private DrawErrorView drErrorView;
    /**
     * Host activity, cast once in onCreateView and used for back navigation, dialogs, toasts and
     * finishing.
     */
    private RegistActivity act;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mz_fragment_regist_pwd, null);
        // Requires the host to be a RegistActivity; any other host throws ClassCastException here.
        act = (RegistActivity) getActivity();
        // Restores the account name that onSaveInstanceState stored under the same key, so a
        // recreated fragment still registers the same user.
        if (savedInstanceState != null) username = savedInstanceState.getString("username");
        // initView must run before setListener, because setListener attaches watchers to the
        // fields that initView looks up.
        initView();
        setListener();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("username", username);
    }

    private void initView() {
        edt_pwd1 = (EditText) rootView.findViewById(R.id.edt_pwp1);
        edt_pwd2 = (EditText) rootView.findViewById(R.id.edt_pwp2);
        btn_finish = (BaseButton) rootView.findViewById(R.id.btn_finish);
    }

    private void setListener() {
        // Back clicks are handed to the activity, which decides where navigation goes.
        RxView.clicks(rootView.findViewById(R.id.ib_back))
                .doOnNext((v) -> act.back())
                .subscribe();

        // The filter drops clicks that fail validation, so the dialog and the network call start
        // only when checkInputValue returns true.
        RxView.clicks(rootView.findViewById(R.id.btn_finish))
                .filter(v -> checkInputValue())
                .doOnNext(v -> showRegisterDialog())
                .subscribe();

        // Both watchers call the same check, which reads both fields, so the button tracks the
        // pair rather than one field.
        edt_pwd1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkNextEnable();
            }
        });
        edt_pwd2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkNextEnable();
            }
        });
    }

    /**
     * Compares the untrimmed texts, while checkInputValue trims them. So " abc12" in both fields
     * enables the button (length 6), yet on click it trims to "abc12" (length 5) and is rejected
     * with code 12.
     */
    private void checkNextEnable() {
        String strPwd1 = edt_pwd1.getText().toString();
        String strPwd2 = edt_pwd2.getText().toString();
        if (strPwd1.length() >= 6 && strPwd2.length() >= 6 && strPwd1.equals(strPwd2)) {
            btn_finish.setEnabled(true);
        } else {
            btn_finish.setEnabled(false);
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is reported. Its code (9 to 12) goes
     * to toastHandler, which picks the toast. Returns true only when nothing failed.
     */
    private boolean checkInputValue() {
        boolean ret = false;
        password = edt_pwd1.getText().toString().trim();
        repassword = edt_pwd2.getText().toString().trim();
        // One message serves whichever branch fails; the handler shows the toast when it processes
        // the message, not inline.
        Message msg = new Message();
        if ("".equals(username)) {// 用户
            msg.what = 9;
            toastHandler.sendMessage(msg);
        } else if ("".equals(password)
                || (edt_pwd2.isShown() && "".equals(repassword))) {// 新密码为空
            msg.what = 10;
            // Focus goes to the first empty field.
            if ("".equals(password)) {
                edt_pwd1.requestFocus();
            } else {
                edt_pwd2.requestFocus();
            }
            toastHandler.sendMessage(msg);
        } else if (!password.equals(repassword)) {// 密码重复输入密码
            msg.what = 11;
            edt_pwd2.requestFocus();
            toastHandler.sendMessage(msg);

        } else if (password.length() < 6) {// 新密码长度小于6
            msg.what = 12;
            edt_pwd1.requestFocus();
            toastHandler.sendMessage(msg);
        } else {
            ret = true;
        }
        return ret;
    }

    private void showRegisterDialog() {
        // A new dialog is built on each call, and its views replace any stored in the fields by an
        // earlier call.
        final Dialog ad = new AlertDialog.Builder(act).create();
        ad.setCanceledOnTouchOutside(false);
        // A freshly created dialog is not showing yet, so this block runs on each call.
        if (!ad.isShowing()) {
            ad.show();
            View layout = LayoutInflater.from(act)
                    .inflate(R.layout.layout_regesit_dialog, null);
            // Content is set after show(), once the dialog's window exists, and the window is then
            // sized to 320 by 200 dp converted to pixels.
            ad.getWindow().setContentView(layout);
            ad.getWindow().setLayout(DensityUtil.dip2px(act, 320f),
                    DensityUtil.dip2px(act, 200f));

            drErrorView = (DrawErrorView) layout.findViewById(R.id.iv_error_icon);
            drHootView = (DrawHookView) layout.findViewById(R.id.iv_hook_icon);
            imageView_refresh = (ImageView) layout.findViewById(R.id.imageView_refresh);
            text_tip_title = (TextView) layout.findViewById(R.id.regesit_tip_title);
            text_tip_content = (TextView) layout.findViewById(R.id.regesit_tip_content);
            Animation animation = AnimationUtils.loadAnimation(act, R.anim.matta_0);
            animation.setInterpolator(new LinearInterpolator());
            imageView_refresh.startAnimation(animation);
            drErrorView.setOnDrawCompleteListenter(new DrawErrorView.onDrawCompleteListenter() {
                @Override
                public void onDrawComplete() {
                    // After the error mark is drawn, only the dialog closes, which leaves the user
                    // on this screen to try again.
                    ad.dismiss();
                }
            });
            drHootView.setOnDrawCompleteListenter(new DrawHookView.onDrawCompleteListenter() {
                @Override
                public void onDrawComplete() {
                    // After the hook is drawn, the info screen opens and the registration activity
                    // finishes, so pressing back does not return here.
                    ad.dismiss();
                    gotoRegistInfo();
                    act.finish();
                }
            });
        }
        // Subscribed only after the dialog views above are bound, because both callbacks write to
        // those fields. An error reaches regesitError through doOnError before
        // SubscriberErrorCatch receives it.
        ModelUserManager.registerWithPin(getActivity(), username, password,DEFALUT_PIN)
                .doOnNext((v) -> {
                    regesitSuccess();
                })
                .doOnError((throwable) -> {
                    regesitError(throwable.getMessage());
                })
                .subscribe(new SubscriberErrorCatch());

    }

    private void gotoRegistInfo() {
        Intent intent = new Intent(act, RegistInfoActivity.class);
        startActivity(intent);
    }

    /**
     * Stops the spinner and stores local login and user records. A SQLException shows the error
     * mark in place of the hook, so the info screen does not open without a user record.
     */
    private void regesitSuccess() {
        text_tip_title.setText(R.string.regist_success);
        imageView_refresh.clearAnimation();
        imageView_refresh.setVisibility(View.GONE);
        LoginInfoServer loginInfoServer = new LoginInfoServer(act);
        loginInfoServer.saveLoginInfo(username, "");
        try {
            userInfoServer = new UserInfoServer(act);
            Logindata logindata = new Logindata();
            userInfoServer.saveUserInfo(act, username, logindata);
            loginInfoServer.setIsFirstLogin(true);
        } catch (SQLException e) {
            e.printStackTrace();
            regesitError(e.getMessage());
            return;
        }
        // Reached only when both records were saved; this view's completion listener, set in
        // showRegisterDialog, opens the info screen.
        drHootView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the spinner and any hook with the error mark and shows msg under the title. Used
     * for network failures and for a SQLException while saving records.
     */
    private void regesitError(String msg) {
        text_tip_title.setText(R.string.regist_error);
        text_tip_content.setVisibility(View.VISIBLE);
        imageView_refresh.clearAnimation();
        imageView_refresh.setVisibility(View.GONE);
        drHootView.setVisibility(View.GONE);
        drErrorView.setVisibility(View.VISIBLE);
        text_tip_content.setText(msg);
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs the
     * fragment. Codes not listed in the switch are ignored.
     */
    Handler toastHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 9: // 用户名为空
                    ToastUtil.shortShow(act,
                            getString(R.string.toast_username_null));
                    break;
                case 10: // 密码为空
                    ToastUtil.shortShow(act,
                            getString(R.string.toast_password_null));
                    break;
                case 11: // 密码不匹配
                    ToastUtil.shortShow(act,
                            getString(R.string.toast_password_invalid));
                    break;
                case 12:
                    //密码不合法
                    ToastUtil.shortShow(act, getString(R.string.toast_reg_word_invalid));
                    break;
                case 15:
                    //邮箱格式不对
                    ToastUtil.shortShow(act, getString(R.string.toast_email_invalid));
                    break;
                default:
                    break;
            }
        }
    };

    public boolean isEmail(String str) {
        String RULE_EMAIL = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(RULE_EMAIL);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * Account name being registered; validation and registration read it, and the saved-state
     * bundle keeps it across recreation.
     */
    public String username;

    /**
     * Registers without a PIN. On success the two doOnNext steps run in order, finishing the
     * activity and then showing the success toast. On error the failure toast is shown before
     * SubscriberErrorCatch gets the error.
     */
    private void goUploadPwd(String username, String passwd) {
        ModelUserManager.register(getActivity(), username, passwd)
                .doOnNext((v) -> {
                    act.finish();
                })
                .doOnNext((v) -> ToastUtil.shortShow(act, act.getString(R.string.regist_success)))
                .doOnError((v) -> ToastUtil.shortShow(act, act.getString(R.string.regist_error)))
                .subscribe(new SubscriberErrorCatch());
    }

}
