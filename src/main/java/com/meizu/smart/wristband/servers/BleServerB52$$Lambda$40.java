/*
 * Turns the instance step _lambda$saveAlarm$39 of one BleServerB52 into a Func1, casting each
 * value to String and returning that step's result.
 */
package com.meizu.smart.wristband.servers;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final class BleServerB52$$Lambda$40 implements Func1 {
    /**
     * The server whose method call invokes, fixed by the lambdaFactory$ argument.
     */
    private final BleServerB52 arg$1;

    private BleServerB52$$Lambda$40(BleServerB52 bleServerB52) {
        this.arg$1 = bleServerB52;
    }

    private static Func1 get$Lambda(BleServerB52 bleServerB52) {
        return new BleServerB52$$Lambda$40(bleServerB52);
    }

    public static Func1 lambdaFactory$(BleServerB52 bleServerB52) {
        return new BleServerB52$$Lambda$40(bleServerB52);
    }

    @LambdaForm$Hidden
    public Object call(Object obj) {
        return this.arg$1._lambda$saveAlarm$39((String) obj);
    }
}
