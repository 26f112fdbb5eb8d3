/*
 * Wraps the static step _lambda$testAllBleCmd$56 as an RxJava Func1 that casts each value to
 * Integer and returns the step's result.
 */
package com.meizu.smart.wristband.servers;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final class BleServerB52$$Lambda$57 implements Func1 {
    /**
     * Stateless, so this single instance is shared by every caller.
     */
    private static final BleServerB52$$Lambda$57 instance;

    static {
        instance = new BleServerB52$$Lambda$57();
    }

    private BleServerB52$$Lambda$57() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @LambdaForm$Hidden
    public Object call(Object obj) {
        return BleServerB52._lambda$testAllBleCmd$56((Integer) obj);
    }
}
