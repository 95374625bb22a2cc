/*
 * Stand-in for an NTP server: answers SNTP requests (RFC 4330) on a UDP port of loopback with
 * this machine's clock plus a set offset, so a run can check the time the analytics library takes.
 */
package stub.server;

import java.io.Closeable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public class NtpAnswer implements Closeable {
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    private final DatagramSocket socket;
    private final long offsetMillis;
    /** How many requests were answered. */
    public final AtomicInteger answered = new AtomicInteger();

    public NtpAnswer(int port, long offsetMillis) throws Exception {
        this.offsetMillis = offsetMillis;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port));
        Thread t = new Thread(this::loop, "ntp-answer");
        t.setDaemon(true);
        t.start();
    }

    private void loop() {
        byte[] buffer = new byte[48];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                long now = System.currentTimeMillis() + offsetMillis;
                // originate = the client's transmit time
                System.arraycopy(buffer, 40, buffer, 24, 8);
                buffer[0] = (byte) ((3 << 3) | 4); // version 3, mode 4 (server)
                buffer[1] = 2;                      // stratum 2
                writeTime(buffer, 16, now);
                writeTime(buffer, 32, now);
                writeTime(buffer, 40, now);
                socket.send(new DatagramPacket(buffer, buffer.length, packet.getSocketAddress()));
                answered.incrementAndGet();
            } catch (Exception e) {
                return;
            }
        }
    }

    private static void writeTime(byte[] b, int offset, long millis) {
        long seconds = millis / 1000 + OFFSET_1900_TO_1970;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            b[offset + i] = (byte) (seconds >> (24 - 8 * i));
            b[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
