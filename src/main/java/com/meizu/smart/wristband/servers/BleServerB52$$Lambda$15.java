/*
 * Maps each Boolean through the static BleServerB52._lambda$bindToCurrentDevice$14, carrying no
 * captured state of its own.
 */
package com.meizu.smart.wristband.servers;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final /* synthetic */ class BleServerB52$$Lambda$15
implements Func1 {
    private static final BleServerB52$$Lambda$15 instance = new BleServerB52$$Lambda$15();

    private BleServerB52$$Lambda$15() {
    }

    /**
     * With nothing captured, every request returns the one shared instance built when the class
     * loads.
     */
    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object object) {
        return BleServerB52._lambda$bindToCurrentDevice$14((Boolean)object);
    }
}
