/*
 * Public-field holder for the totals of one period: steps, active time, distance and calories,
 * keyed by the period's start time.
 */
package com.meizu.smart.wristband.models.database.statobjects;

import java.util.Date;

/**
 * 一个时段(小时、天、周或月)的运动统计
 */
public class SportStat {
    public Date startTime;
    public int allstep;
    /** 秒 */
    public int time;
    /** 米 */
    public float distance;
    public float calorie;
}
