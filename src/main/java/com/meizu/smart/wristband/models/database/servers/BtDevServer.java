/*
 * Reads and writes paired Bluetooth device rows through the ORMLite DAO taken from the shared
 * DatabaseHelper in the constructor. Lookups match by example: a template BtDev whose set fields
 * become AND-ed equality conditions. When the User argument is null, they fall back to the
 * logged-in user from UserInfoServer, and they return null if neither exists.
 */
package com.meizu.smart.wristband.models.database.servers;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.meizu.smart.wristband.models.database.DatabaseHelper;
import com.meizu.smart.wristband.models.database.entity.BtDev;
import com.meizu.smart.wristband.models.database.entity.User;

import dolphin.tools.util.LogUtil;

import java.sql.SQLException;
import java.util.List;

public class BtDevServer {

	private Context context;
	private DatabaseHelper dbHelper;

	public Dao<BtDev, Integer> btDevDao;

	public BtDevServer(Context context) throws SQLException {
		this.context = context;
		dbHelper = DatabaseHelper.getDataBaseHelper(context);
		this.btDevDao = dbHelper.getBtDevDao();
	}

	/**
	 * 创建或更新一个设备
	 * @param dev
	 * @throws SQLException
	 */
	public void createOrUpdateDevice(BtDev dev) throws SQLException{
		// Matching uses the fields set on dev, so the write happens only when no row matches them
		// all; an identical device is not written a second time.
		List<BtDev> lstDev = btDevDao.queryForMatchingArgs(dev);
		if (lstDev == null || lstDev.size()==0) {
			btDevDao.createOrUpdate(dev);
		}
	}

	/**
	 * 删除设备，并删除该用户的所有设备
	 * @param btDev
	 */
	public void removeDevice(BtDev btDev) throws SQLException{
		// After removing this row, every row with the same user_id is deleted too, leaving the
		// user with no paired devices; btDev must carry a User, or getUser().getId() throws.
		btDevDao.delete(btDev);
		DeleteBuilder<BtDev, Integer> deleteBuilder = btDevDao.deleteBuilder();
		deleteBuilder.where().eq("user_id", btDev.getUser().getId());
		deleteBuilder.delete();
		LogUtil.i("removeDevice all device");
	}

	/**
	 * 获取所有已配对列表
	 * @return
	 */
	public List<BtDev> getAllDevice(User user) throws SQLException{
		if(user == null){
			UserInfoServer userInfoServer = new UserInfoServer(context);
			user = userInfoServer.getLoginUser();
		}

		if(user == null){
			return null;
		}

		// The template carries only the user, so every device of that user matches.
		BtDev btDevHanld = new BtDev();
		btDevHanld.setUser(user);

		return btDevDao.queryForMatchingArgs(btDevHanld);
	}

	/**
	 * 通过一个用户的生产名称获得一个配对设备(一个用户只能配对一个同型号的设备，不可能有2个同型号的设备)
	 *
	 * @param user 用户
	 * @param production 生产名称
	 * @return BtDev
	 */
	public BtDev getBtDev(User user, final String production) throws SQLException{
		BtDev btDev = null;

		if(user == null){
			UserInfoServer userInfoServer = new UserInfoServer(context);
			user = userInfoServer.getLoginUser();
		}

		if(user == null){
			return null;
		}

		BtDev btDevHanld = new BtDev();
		btDevHanld.setUser(user);
		btDevHanld.setProductorname(production);

		List<BtDev> btDevList = btDevDao.queryForMatchingArgs(btDevHanld);

		// Only the first match is returned; with no match the result stays null.
		if(btDevList.size() > 0)
			btDev = btDevList.get(0);

		return btDev;
	}
}
