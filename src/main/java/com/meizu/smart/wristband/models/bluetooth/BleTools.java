/*
 * Builds Rx streams over BleApi.sendMsg that gather reply packets until a whole answer is in, emit
 * it once and then release the command from BleOrderQueue. Both stream builders defer their work
 * so every subscription gets its own buffer. The static helpers split text replies and pull fields
 * out of advertisement records and data blocks.
 */
package com.meizu.smart.wristband.models.bluetooth;

import com.meizu.smart.wristband.bluetooth.BleApi;
import com.meizu.smart.wristband.bluetooth.BleOrderQueue;
import com.meizu.smart.wristband.constant.OtherContant;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Text commands and data blocks over BleApi, and the parsing of their replies.
 */
public class BleTools {

    public static Observable<String> sendTextMessage(UUID serverUuid, UUID writeUuid, UUID readUuid, String text) {
        return sendTextMessage(serverUuid, writeUuid, readUuid, text, OtherContant.default_timeout);
    }

    /**
     * Sends the text and gathers the reply packets up to CRLF. The reply, CRLF included, is emitted
     * once, and the command is released from the queue so the next one can go.
     */
    public static Observable<String> sendTextMessage(final UUID serverUuid, final UUID writeUuid, final UUID readUuid,
                                                     final String text, final int timeout) {
        // Deferred, so each subscriber gets a fresh StringBuilder and a resubscription does not
        // mix in old packets.
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                final StringBuilder reply = new StringBuilder();
                return BleApi.sendMsg(serverUuid, writeUuid, readUuid, text, timeout)
                        .filter(new Func1<byte[], Boolean>() {
                            @Override
                            public Boolean call(byte[] bytes) {
                                // Packets are decoded with the platform charset and appended, and
                                // a packet passes only once a CRLF has arrived. Packets "AT+BA"
                                // and "TT:80\r\n" give one emission, "AT+BATT:80\r\n".
                                reply.append(new String(bytes));
                                return reply.indexOf("\r\n") >= 0;
                            }
                        })
                        .take(1)
                        .map(new Func1<byte[], String>() {
                            @Override
                            public String call(byte[] bytes) {
                                // Only a complete reply gets here, so this is the one place in the
                                // method that releases the queue entry. Any text after the CRLF in
                                // the same packet stays in the result.
                                BleOrderQueue.deleteCurrent();
                                return reply.toString();
                            }
                        });
            }
        });
    }

    /**
     * The values of a reply such as "AT+BATT:80" or "NT+HEART:72,1": the text after the first ':',
     * split on ','. A reply without ':' is split whole.
     */
    public static String[] parseCmdResponse(String response) {
        // indexOf gives -1 without a ':', so substring starts at 0. The CRLF kept by
        // sendTextMessage stays on the last value, as in "80\r\n", and split drops trailing empty
        // values.
        return response.substring(response.indexOf(':') + 1).split(",");
    }

    /**
     * The payload of the first advertisement structure (length, type, data) of the given type, as
     * text, or null when the record has none.
     */
    public static String analysisBroadcastData(byte[] scanRecord, byte adType) {
        int i = 0;
        // Stops at a zero length byte, which ends the significant part of the record, or when no
        // type byte is left.
        while (i + 1 < scanRecord.length && scanRecord[i] != 0) {
            // The length counts the type byte and the data.
            int length = scanRecord[i] & 0xFF;
            if (scanRecord[i + 1] == adType) {
                // Clipped to the record's end and decoded with the platform charset. Bytes 2,
                // 0x01, 0x06, 5, 0x09, 'a', 'b', 'c', 'd' with type 0x09 skip the first structure
                // to i = 3 and return "abcd".
                return new String(scanRecord, i + 2, Math.min(length - 1, scanRecord.length - i - 2));
            }
            i += length + 1;
        }
        return null;
    }

    /**
     * Sends the data request and gathers the block it answers, in as many packets as it takes. The
     * block is emitted once whole, and the command is released from the queue.
     */
    public static Observable<MonitorData> requestData(final UUID serverUuid, final UUID writeUuid, final UUID readUuid,
                                                      final String cmd) {
        return Observable.defer(new Func0<Observable<MonitorData>>() {
            @Override
            public Observable<MonitorData> call() {
                // Fresh per subscription, because the stream is deferred.
                final List<Byte> block = new ArrayList<>();
                return BleApi.sendMsg(serverUuid, writeUuid, readUuid, cmd)
                        .map(new Func1<byte[], MonitorData>() {
                            @Override
                            public MonitorData call(byte[] bytes) {
                                for (byte b : bytes) {
                                    block.add(b);
                                }
                                // The whole buffer is parsed after every packet; nulls are
                                // filtered out until the block is complete.
                                return MonitorData.parse(block);
                            }
                        })
                        .filter(new Func1<MonitorData, Boolean>() {
                            @Override
                            public Boolean call(MonitorData monitorData) {
                                return monitorData != null;
                            }
                        })
                        .take(1)
                        .map(new Func1<MonitorData, MonitorData>() {
                            @Override
                            public MonitorData call(MonitorData monitorData) {
                                // Runs once, after take(1), for the first complete block.
                                BleOrderQueue.deleteCurrent();
                                return monitorData;
                            }
                        });
            }
        });
    }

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
        /**
         * Payload only; the header bytes are excluded.
         */
        public List<Byte> data = new ArrayList<>();
        /**
         * parse never sets it, so blocks from parse keep 0.
         */
        public long time_dev;

        /** 同步进度 0~100 */
        public int getProgress() {
            if (header.total == 0) {
                return 100;
            }
            // Integer percent: index 3 of total 12 gives 25. A total of 0 returns 100 instead of
            // dividing by zero.
            return header.index * 100 / header.total;
        }

        /**
         * The block in the bytes gathered so far, or null while it is incomplete. A block is an
         * 8-byte header (type, total, index and data length, 16-bit big-endian each) and its data.
         */
        public static MonitorData parse(List<Byte> bytes) {
            // The size test runs first, so word(bytes, 6) is never read from fewer than 8 bytes.
            // Header 00 01 00 0C 00 03 00 10 means type 1, 12 blocks, index 3 and 16 data bytes,
            // so 24 bytes are needed.
            if (bytes.size() < 8 || bytes.size() < 8 + word(bytes, 6)) {
                return null;
            }
            MonitorData monitorData = new MonitorData();
            monitorData.header.type = word(bytes, 0);
            monitorData.header.total = word(bytes, 2);
            monitorData.header.index = word(bytes, 4);
            // addAll copies the elements, so later packets appended to the buffer do not change
            // data; bytes past the block are ignored.
            monitorData.data.addAll(bytes.subList(8, 8 + word(bytes, 6)));
            return monitorData;
        }

        private static int word(List<Byte> bytes, int i) {
            // Masking with 0xFF undoes sign extension, so the bytes 0x01, 0xF4 give 500.
            return (bytes.get(i) & 0xFF) << 8 | (bytes.get(i + 1) & 0xFF);
        }
    }
}
