/*
 * Wraps the static step _lambda$testAllBleCmd$44 as an RxJava Func1 that casts each value to
 * Boolean and returns the step's result.
 */
package com.meizu.smart.wristband.servers;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final class BleServerB52$$Lambda$45 implements Func1 {
    /**
     * Holds no state, so one shared instance serves every lambdaFactory$ call.
     */
    private static final BleServerB52$$Lambda$45 instance;

    static {
        instance = new BleServerB52$$Lambda$45();
    }

    private BleServerB52$$Lambda$45() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @LambdaForm$Hidden
    public Object call(Object obj) {
        return BleServerB52._lambda$testAllBleCmd$44((Boolean) obj);
    }
}
