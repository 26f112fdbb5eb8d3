/*
 * Runs the first registration page inside RegistActivity and drives that activity through act:
 * going back, terms, privacy and the move to step 2. It uses the same get-code and check-code
 * chains as password recovery, but with TYPE_REGIST, so a code requested here is checked for
 * registration. Toasts are shown through the activity, with the server's message when a call
 * fails.
 */
package com.meizu.smart.wristband.meizuUI.login_regist.regist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.servers.ModelUserManager;

import dolphin.tools.util.ToastUtil;

/**
 * Registration step 1: the phone number and the code the server sends to it. A checked code
 * leads to the password step with the phone as the user name.
 */
public class PhoneRegistFragment extends Fragment {
    /** The gtype of a registration, as ModelUserManager.registerWithPin sends it. */
    private static final int TYPE_REGIST = 3;

    private View rootView;
    private EditText edt_phone, edt_code;
    private RegistActivity act;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // any container.
        rootView = inflater.inflate(R.layout.mz_fragment_regist_phone, null);
        // The cast throws ClassCastException under any activity other than RegistActivity. act is
        // set before setListener, so every click lambda can use it.
        act = (RegistActivity) getActivity();
        edt_phone = (EditText) rootView.findViewById(R.id.edt_phone);
        edt_code = (EditText) rootView.findViewById(R.id.edt_code);
        setListener();
        return rootView;
    }

    private void setListener() {
        RxView.clicks(rootView.findViewById(R.id.ib_back))
                .subscribe(v -> act.back());
        RxView.clicks(rootView.findViewById(R.id.tv_terms))
                .subscribe(v -> act.gotoStepTerms());
        RxView.clicks(rootView.findViewById(R.id.tv_privacy))
                .subscribe(v -> act.gotoStepPrivacy());
        // A tap with an empty number shows a toast and sends nothing; each accepted tap sends a
        // new request.
        RxView.clicks(rootView.findViewById(R.id.btn_get_code))
                .filter(v -> checkPhone())
                .subscribe(v -> ModelUserManager.requestIdentifyCard(act, getPhone(), TYPE_REGIST)
                        .doOnNext(ok -> ToastUtil.shortShow(act, getString(R.string.toast_code_sent)))
                        .doOnError(e -> ToastUtil.shortShow(act, e.getMessage()))
                        .subscribe(new SubscriberErrorCatch()));
        // The phone is checked before the code, and both must be non-empty after trimming before
        // the server is asked.
        RxView.clicks(rootView.findViewById(R.id.btn_next))
                .filter(v -> checkPhone() && checkCode())
                .subscribe(v -> ModelUserManager.checkIndentifyCard(act, getPhone(),
                        edt_code.getText().toString().trim(), TYPE_REGIST)
                        .doOnNext(ok -> act.gotoStep2(getPhone()))
                        .doOnError(e -> ToastUtil.shortShow(act, e.getMessage()))
                        .subscribe(new SubscriberErrorCatch()));
    }

    private String getPhone() {
        return edt_phone.getText().toString().trim();
    }

    private boolean checkPhone() {
        // The text is trimmed, so spaces alone count as empty.
        if ("".equals(getPhone())) {
            ToastUtil.shortShow(act, getString(R.string.toast_username_null));
            return false;
        }
        return true;
    }

    private boolean checkCode() {
        if ("".equals(edt_code.getText().toString().trim())) {
            ToastUtil.shortShow(act, getString(R.string.toast_code_null));
            return false;
        }
        return true;
    }
}
