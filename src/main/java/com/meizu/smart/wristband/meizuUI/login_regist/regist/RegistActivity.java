/*
 * Hosts phone registration as two fragment steps in one container. Step 1, phone entry, is added
 * on first creation. gotoStep2 or gotoPwdRegist then replace it with the password step and record
 * a back stack entry, and gotoStep2 also hands the phone number to that fragment first. Both
 * back() and the hardware back key finish the whole activity instead of popping a step.
 */
package com.meizu.smart.wristband.meizuUI.login_regist.regist;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;

public class RegistActivity extends BaseActivity {
    private SetPwdFrament mSetPwdFragment;
    private PhoneRegistFragment mPhoneRegistFragment;

    @Override
    public void setView() {
        setContentView(R.layout.activity_phone_regist);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both steps are created once and reused, so each later transaction shows the same
        // instance. A recreated activity keeps the steps its fragment manager restored.
        mSetPwdFragment = new SetPwdFrament();
        mPhoneRegistFragment = new PhoneRegistFragment();
        if (savedInstanceState == null) gotoStep1();
    }

    public void gotoStep1() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Uses add rather than replace because the container starts empty on first creation.
        ft.add(R.id.fragment_content, mPhoneRegistFragment);
        ft.commit();
    }

    public void gotoStep2(String phone) {

        // Assigned before the commit, so the fragment already holds the number when it builds its
        // view.
        mSetPwdFragment.username = phone;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_content, mSetPwdFragment);
        // The back stack entry lets a pop restore the phone step.
        ft.addToBackStack(null);
        ft.commit();
    }

    public void gotoStepTerms() {
    }

    public void gotoStepPrivacy() {
    }

    public void gotoPwdRegist() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Same transaction as gotoStep2 but leaves username untouched, so the fragment keeps any
        // earlier value, or null if gotoStep2 never ran.
        ft.replace(R.id.fragment_content, mSetPwdFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void back() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first key-down of a press, and returning true consumes it so the
        // default back handling never runs. Repeats from holding the key fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            back();
            return (true);
        }

        return super.onKeyDown(keyCode, event);
    }
}
