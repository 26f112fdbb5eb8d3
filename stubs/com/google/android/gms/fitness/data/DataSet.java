// Stand-in for com.google.android.gms.fitness.data.DataSet (Google Fit): the points of one data
// source.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

/**
 * createDataPoint gives points unbound to the source, unlike Google Fit's.
 */
public class DataSet {
    private final DataSource dataSource;
    private final List<DataPoint> points = new ArrayList<>();

    private DataSet(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static DataSet create(DataSource dataSource) {
        return new DataSet(dataSource);
    }

    public DataPoint createDataPoint() {
        return new DataPoint();
    }

    public void add(DataPoint point) {
        points.add(point);
    }
}
