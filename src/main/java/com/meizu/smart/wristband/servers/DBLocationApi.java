/*
 * Fetches stored Location1 records between two dates through LocationServer, returning null if the
 * query throws SQLException.
 */
package com.meizu.smart.wristband.servers;

import android.content.Context;

import com.meizu.smart.wristband.models.database.entity.Location1;
import com.meizu.smart.wristband.models.database.servers.LocationServer;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class DBLocationApi {

    public static List<Location1> getLocations(Context context, Date start, Date end) {
        List<Location1> ret = null;


        try {
            LocationServer server = new LocationServer(context);
            // Unlike the other query helpers, this call passes no login user, so the range is not
            // narrowed to a user here.
            ret = server.getLocations(start, end);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return ret;
    }

}
