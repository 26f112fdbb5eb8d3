/*
 * Keeps version records (GainEvent) as an append-only log and reads back the newest one for a
 * given productor and type. saveVersion always inserts a new row, and getVersion orders by id
 * descending, so the highest matching id wins.
 */
package com.meizu.smart.wristband.models.database.servers;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.meizu.smart.wristband.models.database.DatabaseHelper;
import com.meizu.smart.wristband.models.database.entity.GainEvent;

import java.sql.SQLException;

public class VersionServer {

    private Dao<GainEvent, Integer> gainEventDao;

    public VersionServer(Context context) throws SQLException {
        this.gainEventDao = DatabaseHelper.getDataBaseHelper(context).getGainEventDao();
    }

    /**
     * 最后保存的某厂商某类型的版本; 没有时为 null
     */
    public GainEvent getVersion(String productor, String type) throws SQLException {
        // Descending id order makes queryForFirst return the most recently inserted match, or null
        // when there is none.
        return gainEventDao.queryBuilder().orderBy("id", false)
                .where().eq("productor", productor).and().eq("type", type)
                .queryForFirst();
    }

    public void saveVersion(GainEvent version) throws SQLException {
        gainEventDao.create(version);
    }
}
