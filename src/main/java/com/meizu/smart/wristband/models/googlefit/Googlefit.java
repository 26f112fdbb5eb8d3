/*
 * Pushes step counts from stored Sport records into the Google Fit history. writeStep builds one
 * raw step-count data source for this app and adds one data point per record, covering its
 * start-to-end interval. It then inserts the whole set in a single call. The work runs only when
 * subscribed, on the io scheduler, and emits whether the insert succeeded.
 */
package com.meizu.smart.wristband.models.googlefit;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.meizu.smart.wristband.models.database.entity.Sport;

import dolphin.tools.util.LogUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Google Fit 的步数写入
 */
public class Googlefit {

    /**
     * 把运动记录的步数写入 Google Fit 历史; 写入成功时为 true
     */
    public static Observable<Boolean> writeStep(final Context context, final GoogleApiClient client, final List<Sport> sports) {
        return Observable.fromCallable(new Func0<Boolean>() {
            @Override
            public Boolean call() {
                DataSource dataSource = new DataSource.Builder()
                        .setAppPackageName(context)
                        .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                        .setType(DataSource.TYPE_RAW)
                        .build();
                DataSet dataSet = DataSet.create(dataSource);
                // Each record becomes one delta. For example, a Sport running from 10:00 to 10:30
                // with 1200 steps adds a point of 1200 over those 30 minutes. A null start or end
                // time throws here.
                for (Sport sport : sports) {
                    DataPoint point = dataSet.createDataPoint().setTimeInterval(sport.getStartTime().getTime(),
                            sport.getEndTime().getTime(), TimeUnit.MILLISECONDS);
                    point.getValue(Field.FIELD_STEPS).setInt(sport.getStepCount());
                    dataSet.add(point);
                }
                // Blocks the io thread for up to one minute waiting for the result. The client is
                // used exactly as passed, so connecting it is the caller's job.
                Status status = Fitness.HistoryApi.insertData(client, dataSet).await(1, TimeUnit.MINUTES);
                LogUtil.i("Googlefit writeStep " + sports.size() + " " + status);
                return status.isSuccess();
            }
        }).subscribeOn(Schedulers.io());
    }
}
