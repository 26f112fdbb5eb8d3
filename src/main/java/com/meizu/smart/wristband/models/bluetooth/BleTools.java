package com.meizu.smart.wristband.models.bluetooth;

import java.util.ArrayList;
import java.util.List;

public class BleTools {

    /**
     * 手环的一个数据块: 头(数据类型, 总块数, 本块序号), 数据字节, 手环时区偏差(秒)
     */
    public static class MonitorData {

        public static class Header {
            /** OtherContant.datatype_* */
            public int type;
            /** 第 0 块给出其后的块数 */
            public int total;
            public int index;
        }

        public Header header = new Header();
        public List<Byte> data = new ArrayList<>();
        public long time_dev;

        /** 同步进度 0~100 */
        public int getProgress() {
            if (header.total == 0) {
                return 100;
            }
            return header.index * 100 / header.total;
        }
    }
}
