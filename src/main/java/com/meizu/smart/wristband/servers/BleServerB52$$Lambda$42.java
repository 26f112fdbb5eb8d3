/*
 * Wraps the static step _lambda$testAllBleCmd$41 as an RxJava Func1 that casts each value to
 * Boolean and returns the step's result.
 */
package com.meizu.smart.wristband.servers;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final class BleServerB52$$Lambda$42 implements Func1 {
    private static final BleServerB52$$Lambda$42 instance;

    static {
        instance = new BleServerB52$$Lambda$42();
    }

    private BleServerB52$$Lambda$42() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    /**
     * A non-Boolean value fails the cast with ClassCastException before the step runs.
     */
    @LambdaForm$Hidden
    public Object call(Object obj) {
        return BleServerB52._lambda$testAllBleCmd$41((Boolean) obj);
    }
}
