// Stand-in for com.google.android.gms.fitness.data.DataPoint (Google Fit): a time interval and its
// values.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Any field gets a holder; Google Fit rejects fields outside the type.
 */
public class DataPoint {
    private long startNanos;
    private long endNanos;
    private final Map<Field, Value> values = new HashMap<>();

    public DataPoint setTimeInterval(long start, long end, TimeUnit unit) {
        startNanos = unit.toNanos(start);
        endNanos = unit.toNanos(end);
        return this;
    }

    public Value getValue(Field field) {
        Value value = values.get(field);
        if (value == null) {
            value = new Value();
            values.put(field, value);
        }
        return value;
    }
}
