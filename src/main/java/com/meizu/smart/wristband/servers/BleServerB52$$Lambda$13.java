/*
 * Packages a DecimalFormat and a User into a Func1 that, on each Boolean, calls the static
 * BleServerB52._lambda$bindToCurrentDevice$12 with both captured values and returns its result.
 */
package com.meizu.smart.wristband.servers;

import com.meizu.smart.wristband.models.database.entity.User;

import java.lang.invoke.LambdaForm$Hidden;
import java.text.DecimalFormat;

import rx.functions.Func1;

final /* synthetic */ class BleServerB52$$Lambda$13
implements Func1 {
    private final DecimalFormat arg$1;
    private final User arg$2;

    private BleServerB52$$Lambda$13(DecimalFormat decimalFormat, User user) {
        this.arg$1 = decimalFormat;
        this.arg$2 = user;
    }

    private static Func1 get$Lambda(DecimalFormat decimalFormat, User user) {
        return new BleServerB52$$Lambda$13(decimalFormat, user);
    }

    /**
     * Parameter order matters: the format comes first and the user second, matching the order they
     * are forwarded in call.
     */
    public static Func1 lambdaFactory$(DecimalFormat decimalFormat, User user) {
        return new BleServerB52$$Lambda$13(decimalFormat, user);
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object object) {
        // Arguments reach the target as format, user, then the item cast to Boolean; a non-Boolean
        // item throws ClassCastException here.
        return BleServerB52._lambda$bindToCurrentDevice$12(this.arg$1, this.arg$2, (Boolean)object);
    }
}
