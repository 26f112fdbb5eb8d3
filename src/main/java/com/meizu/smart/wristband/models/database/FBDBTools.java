/*
 * Turns raw byte blocks read from the band into records. splitData cuts a byte list into
 * fixed-size records of unsigned values. parser decodes one 6-byte record into time, flag and
 * value, and returns null for empty records. transformTime turns the band's seconds into a Date,
 * and parseBtDevVer splits a version reply into name, code and vendor code. Everything is static
 * and keeps no state.
 */
package com.meizu.smart.wristband.models.database;

import com.meizu.smart.wristband.models.database.entity.Sport;

import dolphin.tools.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 手环数据块的解析工具
 * <p>
 * 一条记录 6 个字节: 前 4 个字节是手环时间(秒, 高位在前), 后 2 个字节的高 2 位是标志, 低 14 位是数值。
 */
public class FBDBTools {

    /** 一条解析后的记录 */
    public static class ParserData {
        public int flag;
        public long secondTime;
        public int value;
    }

    /** 手环版本信息 */
    public static class BtDevVersion {
        public String verName = "";
        public int verCode;
        public String marksCode = "";
    }

    /**
     * 按 n 个字节一条切分数据, 字节按无符号取值; 末尾不足一条的字节丢弃
     */
    public static List<int[]> splitData(List<Byte> data, int n) {
        List<int[]> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        // Stops once fewer than n bytes remain: 14 bytes with n = 6 give two records, and the last
        // 2 bytes are dropped.
        for (int i = 0; i + n <= data.size(); i += n) {
            int[] rec = new int[n];
            for (int j = 0; j < n; j++) {
                // The & 0xFF undoes sign extension, so the byte -1 becomes 255.
                rec[j] = data.get(i + j) & 0xFF;
            }
            result.add(rec);
        }
        return result;
    }

    /**
     * 解析一条记录; 空记录(全 0 或全 0xFF)返回 null
     */
    public static ParserData parser(int[] rec, boolean bLog) {
        // Shorter records are rejected. Longer ones are decoded from their first six bytes, while
        // the empty check below still scans every element.
        if (rec == null || rec.length < 6) {
            return null;
        }
        boolean allZero = true;
        boolean allFF = true;
        for (int v : rec) {
            allZero &= v == 0;
            allFF &= v == 0xFF;
        }
        if (allZero || allFF) {
            return null;
        }
        ParserData data = new ParserData();
        // Shifting a long keeps a set top bit positive: bytes 80 00 00 01 give 2147483649 instead
        // of a negative int.
        data.secondTime = ((long) rec[0] << 24) | (rec[1] << 16) | (rec[2] << 8) | rec[3];
        // Bytes C0 0A give the word 0xC00A, so flag is 3 (top two bits) and value is 10 (low 14
        // bits). flag ranges from 0 to 3 and value from 0 to 16383.
        int word = (rec[4] << 8) | rec[5];
        data.flag = word >> 14;
        data.value = word & 0x3FFF;
        if (bLog) {
            LogUtil.i("parser flag = " + data.flag + " time = " + data.secondTime + " value = " + data.value);
        }
        return data;
    }

    /**
     * 秒转换为时间
     */
    public static Date transformTime(long seconds) {
        // Multiplying by 1000L keeps the product a long, and Date reads the result as milliseconds
        // since the epoch.
        return new Date(seconds * 1000L);
    }

    public static void logSport(Sport sport) {
        LogUtil.i("sport start = " + sport.getStartTime() + " end = " + sport.getEndTime()
                + " step = " + sport.getStepCount() + " type = " + sport.getTypeCode());
    }

    /**
     * 解析版本应答 "名称,版本号,厂商码" (可带 "命令:" 前缀)
     */
    public static BtDevVersion parseBtDevVer(String ver) {
        BtDevVersion version = new BtDevVersion();
        if (ver == null) {
            return version;
        }
        // Drops everything up to the first colon; with no colon, indexOf is -1 and the whole
        // string is kept. For example, "ver:B521,12,03" gives name "B521", code 12 and marks code
        // "03".
        String[] a = ver.substring(ver.indexOf(':') + 1).trim().split(",");
        version.verName = a[0];
        try {
            if (a.length > 1) {
                version.verCode = Integer.parseInt(a[1].trim());
            }
        } catch (NumberFormatException e) {
            LogUtil.i("parseBtDevVer " + ver);
        }
        if (a.length > 2) {
            version.marksCode = a[2].trim();
        }
        return version;
    }
}
