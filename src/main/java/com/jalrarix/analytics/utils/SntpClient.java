/*
 * Asks an NTP server for the time in a single UDP exchange and keeps the result as a pair: the
 * network time and the elapsedRealtime reading taken at the same moment. requestTime builds the
 * 48-byte request, stamps it, sends it, then reuses the same buffer for the reply, checks it and
 * computes the clock offset. readTimeStamp and writeTimeStamp convert between Java milliseconds
 * and the NTP 32.32 fixed-point format. The two getters are meaningful only after requestTime has
 * returned true.
 */
package com.jalrarix.analytics.utils;

import android.os.SystemClock;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * SNTP 客户端（RFC 4330）：向 NTP 服务器的 UDP 123 端口发一个请求，按往返时间算出当前的网络时间。
 * <pre>
 * SntpClient client = new SntpClient();
 * if (client.requestTime("pool.ntp.org", 2000)) {
 *     long now = client.getNtpTime() + SystemClock.elapsedRealtime() - client.getNtpTimeReference();
 * }
 * </pre>
 */
public class SntpClient {
    private static final String TAG = "SntpClient";

    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_MODE_SERVER = 4;
    private static final int NTP_VERSION = 3;

    private static final int ORIGINATE_TIME_OFFSET = 24;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int TRANSMIT_TIME_OFFSET = 40;

    /** 1900-01-01 到 1970-01-01 的秒数 */
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    /**
     * Both fields change only on a successful request; a failed call leaves the previous values in
     * place.
     */
    private long mNtpTime;
    private long mNtpTimeReference;

    /**
     * 向服务器请求时间。
     *
     * @param host    NTP 服务器
     * @param timeout 超时（毫秒）
     * @return 成功取得时间时为 true
     */
    public boolean requestTime(String host, int timeout) {
        DatagramSocket socket = null;
        try {
            InetAddress address = InetAddress.getByName(host);
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            // Connecting the socket makes receive accept datagrams only from this server;
            // setSoTimeout bounds the wait, and a timeout reaches the catch and returns false.
            socket.connect(address, NTP_PORT);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, NTP_PORT);

            // LI = 0, VN = 3, Mode = 3 (client)
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);

            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            // The server echoes this transmit time back in its originate field, which is what
            // originateTime reads later.
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
            socket.send(request);

            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            // The reply time is derived from the monotonic clock rather than read again from the
            // wall clock, so a wall-clock change during the exchange does not skew it.
            long responseTime = requestTime + (responseTicks - requestTicks);

            int mode = buffer[0] & 0x7;
            int stratum = buffer[1] & 0xff;
            long originateTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
            long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
            // A reply is used only if it is in server mode, has a stratum from 1 to 15 and carries
            // a non-zero transmit time.
            if (mode != NTP_MODE_SERVER || stratum == 0 || stratum > 15 || transmitTime == 0) {
                Log.w(TAG, "untrusted reply from " + host + ": mode=" + mode + " stratum=" + stratum);
                return false;
            }

            // Average of the two one-way differences: originate 1000, receive 1600, transmit 1610
            // and reply 1200 give (600 + 410) / 2 = 505 ms, so mNtpTime becomes 1200 + 505 = 1705.
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;

            mNtpTime = responseTime + clockOffset;
            mNtpTimeReference = responseTicks;
        } catch (Exception e) {
            Log.w(TAG, "request time failed: " + host + " " + e);
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return true;
    }

    /** 最近一次取得的网络时间（毫秒，1970 起） */
    public long getNtpTime() {
        return mNtpTime;
    }

    /** 取得网络时间那一刻的 SystemClock.elapsedRealtime() */
    public long getNtpTimeReference() {
        return mNtpTimeReference;
    }

    private long read32(byte[] buffer, int offset) {
        long b0 = buffer[offset] & 0xff;
        long b1 = buffer[offset + 1] & 0xff;
        long b2 = buffer[offset + 2] & 0xff;
        long b3 = buffer[offset + 3] & 0xff;
        // Masking each byte and combining them in a long reads the field as big-endian unsigned,
        // so values of 2^31 and above stay positive.
        return (b0 << 24) + (b1 << 16) + (b2 << 8) + b3;
    }

    /** 读 NTP 时间戳，返回 1970 起的毫秒数 */
    private long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // An all-zero timestamp is returned as 0 rather than converted to a time before 1970,
        // which lets requestTime detect a missing transmit time.
        if (seconds == 0 && fraction == 0) {
            return 0;
        }
        // The fraction counts units of 1/2^32 second, so 0x80000000 gives 500 ms.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    /** 把 1970 起的毫秒数写成 NTP 时间戳 */
    private void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;

        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) (seconds);

        // Milliseconds become a 32-bit fraction of a second, so 250 ms gives 0x40000000; only its
        // top three bytes are written here.
        long fraction = milliseconds * 0x100000000L / 1000L;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        // 低位填随机数
        buffer[offset] = (byte) (Math.random() * 255.0);
    }
}
