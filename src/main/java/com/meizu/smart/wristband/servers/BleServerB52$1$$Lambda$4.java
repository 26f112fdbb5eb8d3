/*
 * Feeds each List it receives, together with a Subscriber fixed at creation, to the static step
 * _lambda$call$3 of BleServerB52$1, acting as an RxJava Action1.
 */
package com.meizu.smart.wristband.servers;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.List;

import rx.Subscriber;
import rx.functions.Action1;

final class BleServerB52$1$$Lambda$4 implements Action1 {
    /**
     * The subscriber passed to every call; each lambdaFactory$ call makes a new wrapper for its
     * own subscriber.
     */
    private final Subscriber arg$1;

    private BleServerB52$1$$Lambda$4(Subscriber subscriber) {
        this.arg$1 = subscriber;
    }

    private static Action1 get$Lambda(Subscriber subscriber) {
        return new BleServerB52$1$$Lambda$4(subscriber);
    }

    public static Action1 lambdaFactory$(Subscriber subscriber) {
        return new BleServerB52$1$$Lambda$4(subscriber);
    }

    /**
     * The cast is to a raw List, so element types are not checked here.
     */
    @LambdaForm$Hidden
    public void call(Object obj) {
        BleServerB52$1._lambda$call$3(this.arg$1, (List) obj);
    }
}
