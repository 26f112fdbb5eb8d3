/*
 * Maps one stored sleep-state record to an ORMLite table named after the class. Each record holds
 * its user, start and end times, a sync flag and a collection of child code rows. Because it
 * extends BaseDaoEnabled, an instance read from or bound to its DAO can create, update or refresh
 * itself.
 */
package com.meizu.smart.wristband.models.database.entity;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 睡眠状态基类
 */
@DatabaseTable
public class BaseSleepState extends BaseDaoEnabled<BaseSleepState, Integer> {
	/** 表名 */
	public static final String TABLE = BaseSleepState.class.getSimpleName();

	/**
	 * Column-name constants for building queries; USER_ID matches the column ORMLite derives for
	 * the foreign user field (field name plus _id), and TIME names the startTime column.
	 */
	public static final String USER_ID = "user_id";
	public static final String ID = "id";
	public static final String TIME = "startTime";
	public static final String END_TIME = "endTime";
	// 同步：0：未更新 1：已更新
	public static final String SYNC = "sync";


	/*******General**************/
	@DatabaseField(generatedId = true)
	private Integer id;

	@DatabaseField
	private Integer stateNum;

	@DatabaseField
	private Integer stateCyc;

	/**
	 * Not a column: ORMLite fills this collection from BaseSleepStateCode rows whose foreign key
	 * points at this row, so on a newly constructed object it stays null until read through a DAO
	 * or assigned.
	 */
	@ForeignCollectionField
	private ForeignCollection<BaseSleepStateCode> stateCode;

	/**
	 * Rows inserted without a value get 0, meaning not yet updated; in memory the Boolean is still
	 * null on a fresh object.
	 */
	@DatabaseField(defaultValue = "0")
	private Boolean sync;

	/**
	 * Only the user's id is stored in user_id; a loaded row carries a User holding just that id
	 * unless it is refreshed.
	 */
	@DatabaseField(foreign = true)
	private User user;

	/**
	 * Stored as epoch milliseconds in a long column, so time comparisons on startTime and endTime
	 * compare numbers.
	 */
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date startTime;

	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date endTime;
	

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Boolean getSync() {
		return sync;
	}

	public void setSync(Boolean sync) {
		this.sync = sync;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Integer getStateNum() {
		return stateNum;
	}

	public void setStateNum(Integer stateNum) {
		this.stateNum = stateNum;
	}

	public Integer getStateCyc() {
		return stateCyc;
	}

	public void setStateCyc(Integer stateCyc) {
		this.stateCyc = stateCyc;
	}

	public ForeignCollection<BaseSleepStateCode> getStateCode() {
		return stateCode;
	}

	public void setStateCode(ForeignCollection<BaseSleepStateCode> stateCode) {
		this.stateCode = stateCode;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
