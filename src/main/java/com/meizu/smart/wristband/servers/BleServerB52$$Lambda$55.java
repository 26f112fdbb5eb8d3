/*
 * Wraps the static step _lambda$testAllBleCmd$54 as an RxJava Func1 that casts each value to
 * Boolean and returns the step's result.
 */
package com.meizu.smart.wristband.servers;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final class BleServerB52$$Lambda$55 implements Func1 {
    /**
     * Created once when the class initializes; the private constructor keeps it the only instance.
     */
    private static final BleServerB52$$Lambda$55 instance;

    static {
        instance = new BleServerB52$$Lambda$55();
    }

    private BleServerB52$$Lambda$55() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @LambdaForm$Hidden
    public Object call(Object obj) {
        return BleServerB52._lambda$testAllBleCmd$54((Boolean) obj);
    }
}
