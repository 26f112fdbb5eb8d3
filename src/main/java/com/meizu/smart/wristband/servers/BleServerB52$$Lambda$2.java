/*
 * Captures an Observable and presents it as a Func1 whose call passes it, with the incoming
 * Boolean, to the static BleServerB52._lambda$turnonNotify$1.
 */
package com.meizu.smart.wristband.servers;

import java.lang.invoke.LambdaForm$Hidden;

import rx.Observable;
import rx.functions.Func1;

final /* synthetic */ class BleServerB52$$Lambda$2
implements Func1 {
    private final Observable arg$1;

    private BleServerB52$$Lambda$2(Observable observable) {
        this.arg$1 = observable;
    }

    private static Func1 get$Lambda(Observable observable) {
        return new BleServerB52$$Lambda$2(observable);
    }

    public static Func1 lambdaFactory$(Observable observable) {
        return new BleServerB52$$Lambda$2(observable);
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object object) {
        // The captured Observable is passed first and the cast item second; a non-Boolean item
        // throws ClassCastException.
        return BleServerB52._lambda$turnonNotify$1(this.arg$1, (Boolean)object);
    }
}
