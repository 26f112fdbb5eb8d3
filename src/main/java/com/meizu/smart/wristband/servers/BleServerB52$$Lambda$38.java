/*
 * Wraps the static step _lambda$stopRun$37 as an RxJava Func1 that casts each value to String and
 * returns the step's result.
 */
package com.meizu.smart.wristband.servers;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final class BleServerB52$$Lambda$38 implements Func1 {
    private static final BleServerB52$$Lambda$38 instance;

    static {
        instance = new BleServerB52$$Lambda$38();
    }

    private BleServerB52$$Lambda$38() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    /**
     * A value that is not a String fails the cast with ClassCastException; null passes through to
     * the step.
     */
    @LambdaForm$Hidden
    public Object call(Object obj) {
        return BleServerB52._lambda$stopRun$37((String) obj);
    }
}
