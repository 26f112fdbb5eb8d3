/*
 * Wraps the static step _lambda$testAllBleCmd$46 as an RxJava Func1 that casts each incoming value
 * to BleTools.MonitorData and returns whatever the step produces from it.
 */
package com.meizu.smart.wristband.servers;

import com.meizu.smart.wristband.models.bluetooth.BleTools;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final class BleServerB52$$Lambda$47 implements Func1 {
    /**
     * Created once when the class initializes and returned by every lambdaFactory$ call; the
     * private constructor keeps it the only instance.
     */
    private static final BleServerB52$$Lambda$47 instance;

    static {
        instance = new BleServerB52$$Lambda$47();
    }

    private BleServerB52$$Lambda$47() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @LambdaForm$Hidden
    public Object call(Object obj) {
        return BleServerB52._lambda$testAllBleCmd$46((BleTools.MonitorData) obj);
    }
}
