/*
 * Runs the instance step _lambda$bindToCurrentDevice$7 as an RxJava Action1: each Boolean it
 * receives goes to that step on a fixed BleServerB52, together with a fixed BtDev, and nothing is
 * returned.
 */
package com.meizu.smart.wristband.servers;

import com.meizu.smart.wristband.models.database.entity.BtDev;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class BleServerB52$$Lambda$8 implements Action1 {
    private final BleServerB52 arg$1;
    /**
     * The device passed first on every call, set once by lambdaFactory$.
     */
    private final BtDev arg$2;

    private BleServerB52$$Lambda$8(BleServerB52 bleServerB52, BtDev btDev) {
        this.arg$1 = bleServerB52;
        this.arg$2 = btDev;
    }

    private static Action1 get$Lambda(BleServerB52 bleServerB52, BtDev btDev) {
        return new BleServerB52$$Lambda$8(bleServerB52, btDev);
    }

    public static Action1 lambdaFactory$(BleServerB52 bleServerB52, BtDev btDev) {
        return new BleServerB52$$Lambda$8(bleServerB52, btDev);
    }

    /**
     * A value that is not a Boolean fails the cast with ClassCastException before the step runs.
     */
    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$bindToCurrentDevice$7(this.arg$2, (Boolean) obj);
    }
}
