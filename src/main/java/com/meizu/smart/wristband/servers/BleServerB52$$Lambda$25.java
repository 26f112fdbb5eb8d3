/*
 * Maps each incoming Boolean through the captured server's _lambda$syncSetting$24, returning that
 * method's result as the Func1 output.
 */
package com.meizu.smart.wristband.servers;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final /* synthetic */ class BleServerB52$$Lambda$25
implements Func1 {
    private final BleServerB52 arg$1;

    private BleServerB52$$Lambda$25(BleServerB52 bleServerB52) {
        this.arg$1 = bleServerB52;
    }

    private static Func1 get$Lambda(BleServerB52 bleServerB52) {
        return new BleServerB52$$Lambda$25(bleServerB52);
    }

    /**
     * Each factory call yields its own object bound to the given server.
     */
    public static Func1 lambdaFactory$(BleServerB52 bleServerB52) {
        return new BleServerB52$$Lambda$25(bleServerB52);
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object object) {
        return this.arg$1._lambda$syncSetting$24((Boolean)object);
    }
}
