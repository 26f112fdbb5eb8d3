/*
 * A screen with no layout that opens the record screen for the first entry of
 * DBSportApi.getAllRunSport and then finishes, so Back never lands on it.
 */
package com.meizu.smart.wristband.meizuUI.sport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meizu.smart.wristband.meizuUI.sport.runrecord.SportFitnessRecordActivity;
import com.meizu.smart.wristband.meizuUI.sport.runrecord.SportRecordActivity;
import com.meizu.smart.wristband.models.database.entity.SportReal;
import com.meizu.smart.wristband.servers.DBSportApi;

import java.util.List;

/**
 * The detail of the newest session: opens its record screen (fitness, or run and ride with the
 * map) and closes; with no session stored it just closes.
 */
public class RunDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<SportReal> sports = DBSportApi.getAllRunSport(this);
        if (sports != null && sports.size() > 0) {
            SportReal sport = sports.get(0);
            // Type 2 picks the fitness record screen; any other value, or null, picks
            // SportRecordActivity.
            boolean fitness = sport.getType() != null && sport.getType() == 2;
            Intent intent = new Intent(this, fitness ? SportFitnessRecordActivity.class : SportRecordActivity.class);
            // Both record screens receive the session id as an int under KEY_REALSPORT_ID.
            intent.putExtra("KEY_REALSPORT_ID", sport.getId().intValue());
            startActivity(intent);
        }
        finish();
    }
}
