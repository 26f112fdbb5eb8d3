/*
 * Carries one int and, for each incoming Boolean, calls the static
 * BleServerB52._lambda$syncSetting$28 with that int and the Boolean.
 */
package com.meizu.smart.wristband.servers;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final /* synthetic */ class BleServerB52$$Lambda$29
implements Func1 {
    /**
     * Stored by value when the factory runs, so later changes to the caller's variable have no
     * effect here.
     */
    private final int arg$1;

    private BleServerB52$$Lambda$29(int n) {
        this.arg$1 = n;
    }

    private static Func1 get$Lambda(int n) {
        return new BleServerB52$$Lambda$29(n);
    }

    public static Func1 lambdaFactory$(int n) {
        return new BleServerB52$$Lambda$29(n);
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object object) {
        return BleServerB52._lambda$syncSetting$28(this.arg$1, (Boolean)object);
    }
}
