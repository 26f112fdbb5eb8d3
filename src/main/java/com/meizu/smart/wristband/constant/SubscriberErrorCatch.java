/*
 * RxJava subscriber that ignores items and completion and only logs and prints errors, used to end
 * chains whose errors need no further handling.
 */
package com.meizu.smart.wristband.constant;

import dolphin.tools.util.LogUtil;

import rx.Subscriber;

public class SubscriberErrorCatch extends Subscriber<Object> {
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e("SubscriberLogger onError "+e);
        e.printStackTrace();
    }

    @Override
    public void onNext(Object data) {

    }
}
