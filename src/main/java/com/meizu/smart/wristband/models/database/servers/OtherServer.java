/*
 * Reads and writes per-user key/value rows (Other), one row per user and Other.Type, through the
 * DAO of the shared DatabaseHelper. When no user is passed, both methods fall back to the
 * logged-in account from UserInfoServer. With nobody logged in, rows are matched by a null
 * user_id. createOrUpdate looks the row up first, so repeated writes for one type update a single
 * row instead of adding new ones.
 */
package com.meizu.smart.wristband.models.database.servers;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.meizu.smart.wristband.models.database.DatabaseHelper;
import com.meizu.smart.wristband.models.database.entity.Other;
import com.meizu.smart.wristband.models.database.entity.User;

import java.sql.SQLException;

public class OtherServer {

    private Context context;
    private DatabaseHelper dbHelper;

    private Dao<Other, Integer> otherDao;

    public OtherServer(Context context) throws SQLException {
        this.context = context;
        dbHelper = DatabaseHelper.getDataBaseHelper(context);
        this.otherDao = dbHelper.getOtherDao();
    }

    /**
     * 用户某一类型的信息; user 为 null 时取当前登录用户
     */
    public Other getOther(User user, Other.Type type) throws SQLException {
        if (user == null) {
            user = new UserInfoServer(context).getLoginUser();
        }
        // The trailing and() is completed by the user condition chosen just below.
        Where<Other, Integer> where = otherDao.queryBuilder().where().eq("type", type).and();
        if (user == null) {
            where.isNull("user_id");
        } else {
            where.eq("user_id", user.getId());
        }
        // If several rows share one user and type, only the first match is returned, and only that
        // one is updated by createOrUpdate.
        return where.queryForFirst();
    }

    public void createOrUpdate(User user, Other.Type type, String value) throws SQLException {
        createOrUpdate(user, type, value, false);
    }

    public void createOrUpdate(User user, Other.Type type, String value, boolean isSync) throws SQLException {
        // The user is resolved here as well as in getOther, so a newly created row is linked to
        // the logged-in user and not to null.
        if (user == null) {
            user = new UserInfoServer(context).getLoginUser();
        }
        Other other = getOther(user, type);
        if (other == null) {
            other = new Other();
            other.setUser(user);
            other.setType(type);
        }
        other.setValue(value);
        other.setSync(isSync);
        otherDao.createOrUpdate(other);
    }
}
