/*
 * Wraps the static step _lambda$testAllBleCmd$42 as an RxJava Func1 that casts each value to
 * String and returns the step's result.
 */
package com.meizu.smart.wristband.servers;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final class BleServerB52$$Lambda$43 implements Func1 {
    /**
     * Built once at class initialization and shared by all callers, since it holds no state.
     */
    private static final BleServerB52$$Lambda$43 instance;

    static {
        instance = new BleServerB52$$Lambda$43();
    }

    private BleServerB52$$Lambda$43() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @LambdaForm$Hidden
    public Object call(Object obj) {
        return BleServerB52._lambda$testAllBleCmd$42((String) obj);
    }
}
