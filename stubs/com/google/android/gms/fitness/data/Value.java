// Stand-in for com.google.android.gms.fitness.data.Value (Google Fit): one integer value.
package com.google.android.gms.fitness.data;

public class Value {
    private int value;

    public void setInt(int value) {
        this.value = value;
    }
}
