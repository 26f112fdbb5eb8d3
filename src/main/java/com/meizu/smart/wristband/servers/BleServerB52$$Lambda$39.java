/*
 * Binds a String array to the static step _lambda$saveAlarm$38 as a Func1, passing that array
 * first and each incoming value, cast to String[], second.
 */
package com.meizu.smart.wristband.servers;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final class BleServerB52$$Lambda$39 implements Func1 {
    /**
     * Stored as given, so later changes to the caller's array are seen when call runs.
     */
    private final String[] arg$1;

    private BleServerB52$$Lambda$39(String[] strArr) {
        this.arg$1 = strArr;
    }

    private static Func1 get$Lambda(String[] strArr) {
        return new BleServerB52$$Lambda$39(strArr);
    }

    public static Func1 lambdaFactory$(String[] strArr) {
        return new BleServerB52$$Lambda$39(strArr);
    }

    @LambdaForm$Hidden
    public Object call(Object obj) {
        return BleServerB52._lambda$saveAlarm$38(this.arg$1, (String[]) obj);
    }
}
