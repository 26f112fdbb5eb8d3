// Stand-in for com.google.android.gms.fitness.HistoryApi (Google Fit): keeps the data sets it is
// given in memory; a client that is not connected gets API_NOT_CONNECTED, as the real API answers.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;

import java.util.ArrayList;
import java.util.List;

public class HistoryApi {

    private final List<DataSet> history = new ArrayList<>();

    public PendingResult<Status> insertData(GoogleApiClient client, DataSet dataSet) {
        if (client == null || !client.isConnected()) {
            return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.API_NOT_CONNECTED));
        }
        synchronized (history) {
            history.add(dataSet);
        }
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }
}
