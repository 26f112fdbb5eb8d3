/*
 * Last step of password recovery: shows the success layout, and its finish button closes the
 * hosting FindPwdActivity. That click calls finish() rather than back(), so the activity ends
 * along with every earlier step it holds.
 */
package com.meizu.smart.wristband.meizuUI.login_regist.findpwd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;

import rx.Observable;
import rx.functions.Action1;

public class ReSetPwdSucceseFragment extends Fragment {
	private View rootView;
	private FindPwdActivity  act;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		act=(FindPwdActivity) getActivity();
		rootView = inflater.inflate(R.layout.mz_fragment_reset_pwd_succeed, null);
		setListener();
		return rootView;
	}

	private void setListener() {
		// Subscribed when the view is created, so each newly created view gets its own click
		// subscription.
		Observable<Void> ob_finish = RxView.clicks(rootView.findViewById(R.id.btn_finish));
		ob_finish.subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				act.finish();
			}
		});
	}
}
