/*
 * Wraps one captured Observable as an RxJava Func1 whose call passes that Observable and each
 * incoming Boolean to the static BleServerB52._lambda$turnonNotify$0 and returns its result.
 */
package com.meizu.smart.wristband.servers;

import java.lang.invoke.LambdaForm$Hidden;

import rx.Observable;
import rx.functions.Func1;

final /* synthetic */ class BleServerB52$$Lambda$1
implements Func1 {
    private final Observable arg$1;

    private BleServerB52$$Lambda$1(Observable observable) {
        this.arg$1 = observable;
    }

    private static Func1 get$Lambda(Observable observable) {
        return new BleServerB52$$Lambda$1(observable);
    }

    public static Func1 lambdaFactory$(Observable observable) {
        return new BleServerB52$$Lambda$1(observable);
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object object) {
        // The cast accepts only a Boolean or null; an item of any other type throws
        // ClassCastException before the target method is reached.
        return BleServerB52._lambda$turnonNotify$0(this.arg$1, (Boolean)object);
    }
}
