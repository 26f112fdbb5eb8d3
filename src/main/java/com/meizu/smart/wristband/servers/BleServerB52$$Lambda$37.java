/*
 * Wraps the static step _lambda$setRunInfo$36 as an RxJava Func1 that casts each value to String
 * and returns the step's result.
 */
package com.meizu.smart.wristband.servers;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final class BleServerB52$$Lambda$37 implements Func1 {
    /**
     * Created once when the class initializes; the private constructor keeps it the only instance.
     */
    private static final BleServerB52$$Lambda$37 instance;

    static {
        instance = new BleServerB52$$Lambda$37();
    }

    private BleServerB52$$Lambda$37() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @LambdaForm$Hidden
    public Object call(Object obj) {
        return BleServerB52._lambda$setRunInfo$36((String) obj);
    }
}
