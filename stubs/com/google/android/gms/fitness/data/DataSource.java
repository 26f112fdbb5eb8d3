// Stand-in for com.google.android.gms.fitness.data.DataSource (Google Fit): the app, data type and
// kind of a data set.
package com.google.android.gms.fitness.data;

import android.content.Context;

public class DataSource {
    public static final int TYPE_RAW = 0;

    private String appPackageName;
    private DataType dataType;
    private int type;

    public static class Builder {
        private final DataSource source = new DataSource();

        public Builder setAppPackageName(Context context) {
            source.appPackageName = context.getPackageName();
            return this;
        }

        public Builder setDataType(DataType dataType) {
            source.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            source.type = type;
            return this;
        }

        /**
         * Nothing checks that a data type was set; Google Fit's builder throws
         * IllegalStateException then.
         */
        public DataSource build() {
            return source;
        }
    }
}
