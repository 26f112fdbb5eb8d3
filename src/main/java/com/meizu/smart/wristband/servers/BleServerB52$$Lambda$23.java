/*
 * Action1 around a BleServerB52 instance: each Boolean it receives is given to
 * _lambda$connectToMacWithoutScan$22, and nothing is returned.
 */
package com.meizu.smart.wristband.servers;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final /* synthetic */ class BleServerB52$$Lambda$23
implements Action1 {
    private final BleServerB52 arg$1;

    private BleServerB52$$Lambda$23(BleServerB52 bleServerB52) {
        this.arg$1 = bleServerB52;
    }

    private static Action1 get$Lambda(BleServerB52 bleServerB52) {
        return new BleServerB52$$Lambda$23(bleServerB52);
    }

    public static Action1 lambdaFactory$(BleServerB52 bleServerB52) {
        return new BleServerB52$$Lambda$23(bleServerB52);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object object) {
        // Since call is void, this step only invokes the server method per item and produces no
        // mapped value.
        this.arg$1._lambda$connectToMacWithoutScan$22((Boolean)object);
    }
}
