/*
 * Second step of password recovery: the user types a new password twice, and the next button stays
 * enabled only while both fields hold at least six characters and match. A click re-checks the
 * trimmed input. If that passes, the new password is submitted for the account in `username`,
 * which is read only at that moment. Success moves the host FindPwdActivity to step 3, and the
 * back button hands control to the host's back().
 */
package com.meizu.smart.wristband.meizuUI.login_regist.findpwd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.meizuUI.font.BaseButton;
import com.meizu.smart.wristband.servers.ModelUserManager;

import dolphin.tools.util.ToastUtil;

import rx.Observable;
import rx.functions.Action1;

public class ReSetPwdFrament extends Fragment {
    /**
     * Account the new password is sent for; public so the hosting activity can assign it before
     * the user submits.
     */
    public String username;
    private FindPwdActivity act;
    private View rootView;
    private EditText mEditText_rePwd1;
    private EditText mEditText_rePwd2;
    private BaseButton btn_next;
    /**
     * Together with repassword, holds trimmed copies taken by the most recent checkInputValue
     * call.
     */
    private String password;
    private String repassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        act = (FindPwdActivity) getActivity();
        // Inflated without a parent, so layout attributes on the layout root are not resolved
        // against the container.
        rootView = inflater.inflate(R.layout.mz_fragment_reset_pwd_2, null);
        // initView must run first, because setListener attaches watchers to the fields it looks
        // up.
        initView();
        setListener();
        return rootView;
    }

    /**
     * Shows validation toasts: message code 10 means a field was blank, and 11 means the two
     * entries differ. The no-argument Handler binds to the looper of the thread that constructs
     * the fragment.
     */
    Handler toastHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    ToastUtil.shortShow(act, getString(R.string.toast_password_null));
                    break;
                case 11:
                    ToastUtil.shortShow(act, getString(R.string.toast_password_invalid));
                    break;
            }
        }
    };

    private void initView() {
        mEditText_rePwd1 = (EditText) rootView.findViewById(R.id.edt_rePwd1);
        mEditText_rePwd2 = (EditText) rootView.findViewById(R.id.edt_rePwd2);
        btn_next = (BaseButton) rootView.findViewById(R.id.btn_next);
    }


    private void setListener() {
        Observable<Void> ob_back = RxView.clicks(rootView.findViewById(R.id.ib_back));
        ob_back.subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                act.back();
            }
        });

        // Each click is validated first, and only clicks for which checkInputValue returns true
        // reach goUploadrePwd.
        Observable<Void> nextClick = RxView.clicks(rootView.findViewById(R.id.btn_next));
        nextClick
                .filter(aVoid -> checkInputValue())
                .doOnNext(aVoid -> goUploadrePwd())
                .subscribe();

        // Both watchers re-evaluate the button state after every edit in either field.
        mEditText_rePwd1.addTextChangedListener(new TextWatcher() {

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

        mEditText_rePwd2.addTextChangedListener(new TextWatcher() {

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
     * Checks the raw, untrimmed text, so surrounding spaces count toward the six-character
     * minimum. For example, "abc123" and "abc123" enable the button, while "abc123" and "abc124"
     * disable it.
     */
    private void checkNextEnable() {
        String strPwd1 = mEditText_rePwd1.getText().toString();
        String strPwd2 = mEditText_rePwd2.getText().toString();
        if (strPwd1.length() >= 6 && strPwd2.length() >= 6 && strPwd1.equals(strPwd2)) {
            btn_next.setEnabled(true);
        } else {
            btn_next.setEnabled(false);
        }
    }

    /**
     * Sends the untrimmed text of the first field rather than the trimmed password field. A
     * success emission moves the host to step 3, an error shows its message as a toast, and
     * SubscriberErrorCatch is the final subscriber.
     */
    private void goUploadrePwd() {
        //修改密码
        ModelUserManager.modifyPassword(getActivity(), username,
                mEditText_rePwd1.getText().toString())
                .doOnNext(ok -> act.gotoStep3())
                .doOnError(e -> ToastUtil.shortShow(getActivity(),"" + e.getMessage()))
                .subscribe(new SubscriberErrorCatch());
    }

    /**
     * Returns true only when both trimmed entries are non-empty and equal. Otherwise it focuses
     * the field at fault and posts a toast code; for example, "  " and "  " both trim to empty,
     * which gives code 10 and focuses the first field.
     */
    private boolean checkInputValue() {
        boolean isFlag = false;
        password = mEditText_rePwd1.getText().toString().trim();
        repassword = mEditText_rePwd2.getText().toString().trim();
        Message msg = new Message();
        if (("").equals(password) || ("").equals(repassword)) {
            msg.what = 10;
            // When both fields are blank, the first field takes focus.
            if (("").equals(password)) {
                mEditText_rePwd1.requestFocus();
            } else {
                mEditText_rePwd2.requestFocus();
            }
            toastHandler.sendMessage(msg);
        } else if (!password.equals(repassword)) {
            msg.what = 11;
            mEditText_rePwd2.requestFocus();
            toastHandler.sendMessage(msg);
        } else {
            isFlag = true;
        }

        return isFlag;

    }
}
