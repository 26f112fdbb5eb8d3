/*
 * Holds a User and forwards it, together with each Boolean it receives, to the static
 * BleServerB52._lambda$syncSetting$27.
 */
package com.meizu.smart.wristband.servers;

import com.meizu.smart.wristband.models.database.entity.User;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final /* synthetic */ class BleServerB52$$Lambda$28
implements Func1 {
    private final User arg$1;

    private BleServerB52$$Lambda$28(User user) {
        this.arg$1 = user;
    }

    private static Func1 get$Lambda(User user) {
        return new BleServerB52$$Lambda$28(user);
    }

    public static Func1 lambdaFactory$(User user) {
        return new BleServerB52$$Lambda$28(user);
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object object) {
        // The User is passed first and the cast item second; a non-Boolean item throws
        // ClassCastException.
        return BleServerB52._lambda$syncSetting$27(this.arg$1, (Boolean)object);
    }
}
