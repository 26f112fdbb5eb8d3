/*
 * Wraps _lambda$turnonNotify$3 as a Func1 that takes a Boolean and forwards it with an Observable
 * fixed at creation, returning the step's result.
 */
package com.meizu.smart.wristband.servers;

import java.lang.invoke.LambdaForm$Hidden;

import rx.Observable;
import rx.functions.Func1;

final class BleServerB52$$Lambda$4 implements Func1 {
    private final Observable val$valueObservable;

    private BleServerB52$$Lambda$4(Observable observable) {
        this.val$valueObservable = observable;
    }

    private static Func1 get$Lambda(Observable observable) {
        return new BleServerB52$$Lambda$4(observable);
    }

    /**
     * Each call builds a fresh wrapper, so every chain gets the Observable passed here and not a
     * shared one.
     */
    public static Func1 lambdaFactory$(Observable observable) {
        return new BleServerB52$$Lambda$4(observable);
    }

    @LambdaForm$Hidden
    public Object call(Object obj) {
        return BleServerB52._lambda$turnonNotify$3(this.val$valueObservable, (Boolean) obj);
    }
}
