/*
 * Stateless Func1 that maps each FBDBTools.BtDevVersion item through the static
 * BleServerB52._lambda$getBtVer$33.
 */
package com.meizu.smart.wristband.servers;

import com.meizu.smart.wristband.models.database.FBDBTools;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final /* synthetic */ class BleServerB52$$Lambda$34
implements Func1 {
    private static final BleServerB52$$Lambda$34 instance = new BleServerB52$$Lambda$34();

    private BleServerB52$$Lambda$34() {
    }

    /**
     * Returns the one shared instance, since there is no captured state to vary between uses.
     */
    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object object) {
        // Items must be BtDevVersion values or null; any other type throws ClassCastException.
        return BleServerB52._lambda$getBtVer$33((FBDBTools.BtDevVersion)object);
    }
}
