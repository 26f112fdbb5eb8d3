/*
 * Stateless Func1 that sends each String item to the static BleServerB52._lambda$beginToRun$34 and
 * returns its result.
 */
package com.meizu.smart.wristband.servers;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final /* synthetic */ class BleServerB52$$Lambda$35
implements Func1 {
    private static final BleServerB52$$Lambda$35 instance = new BleServerB52$$Lambda$35();

    private BleServerB52$$Lambda$35() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object object) {
        // The input is cast to String, so a non-String item throws ClassCastException; null passes
        // through.
        return BleServerB52._lambda$beginToRun$34((String)object);
    }
}
