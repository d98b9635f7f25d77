package media.time;

import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Gets the offset between SNTP time and {@link SystemClock#elapsedRealtime()} from a server.
 */
public final class SntpClient {

    public static final Object loaderLock = new Object();
    public static final Object valueLock = new Object();

    /** Guarded by valueLock. */
    public static boolean isInitialized;
    public static long elapsedRealtimeOffsetMs;

    private static String ntpHost = "pool.ntp.org";
    private static int ntpPort = 123;

    private static final int TIMEOUT_MS = 1000;
    // Seconds between 1900 (NTP) and 1970 (Unix).
    private static final long OFFSET_1900_TO_1970 = (365L * 70L + 17L) * 24L * 60L * 60L;

    private SntpClient() {}

    /** Sets the server to ask; the next load asks it again. */
    public static void setNtpHost(String host, int port) {
        synchronized (valueLock) {
            ntpHost = host;
            ntpPort = port;
            isInitialized = false;
        }
    }

    /** Returns SNTP time minus {@link SystemClock#elapsedRealtime()}, in milliseconds. */
    public static long loadNtpTimeOffsetMs() throws IOException {
        String host;
        int port;
        // Host and port are copied under the lock while the network work runs outside it, so
        // setNtpHost never waits on a request.
        synchronized (valueLock) {
            host = ntpHost;
            port = ntpPort;
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            // receive fails with a timeout after one second without a reply.
            socket.setSoTimeout(TIMEOUT_MS);
            byte[] buffer = new byte[48];
            // Mode 3 (client), version 3.
            buffer[0] = 3 | (3 << 3);
            // Wall time is read once; response time is derived from elapsedRealtime ticks, so a
            // wall-clock change during the exchange has no effect.
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, 40, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), port));
            // The response overwrites the request in the same 48-byte buffer.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            long responseTime = requestTime + (responseTicks - requestTicks);

            int leap = (buffer[0] >> 6) & 3;
            int mode = buffer[0] & 7;
            int stratum = buffer[1] & 0xff;
            long originateTime = readTimestamp(buffer, 24);
            long receiveTime = readTimestamp(buffer, 32);
            long transmitTime = readTimestamp(buffer, 40);
            // Leap indicator 3 means the server clock is not synchronized.
            if (leap == 3) {
                throw new IOException("SNTP: Unsynchronized server");
            }
            // Only server (4) and broadcast (5) replies are accepted.
            if (mode != 4 && mode != 5) {
                throw new IOException("SNTP: Untrusted mode: " + mode);
            }
            // Only strata 1 to 15 are accepted.
            if (stratum == 0 || stratum > 15) {
                throw new IOException("SNTP: Untrusted stratum: " + stratum);
            }
            if (transmitTime == 0) {
                throw new IOException("SNTP: Zero transmitTime");
            }
            // With originate 1000, receive 1600, transmit 1610 and response 1020, the offset is
            // (600 + 590) / 2 = 595.
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            // Server time at the response, minus elapsedRealtime at that same moment.
            return responseTime + clockOffset - responseTicks;
        }
    }

    private static long readTimestamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // An all-zero field stays 0 instead of mapping to 1900, so the transmitTime check above
        // can catch it.
        if (seconds == 0 && fraction == 0) {
            return 0;
        }
        // The fraction is in units of 1/2^32 seconds, so 0x80000000 becomes 500 ms.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    private static long read32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xffL) << 24) | ((buffer[offset + 1] & 0xffL) << 16)
            | ((buffer[offset + 2] & 0xffL) << 8) | (buffer[offset + 3] & 0xffL);
    }

    private static void writeTimestamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L + OFFSET_1900_TO_1970;
        // 500 ms becomes 0x80000000.
        long fraction = (time % 1000L) * 0x100000000L / 1000L;
        for (int i = 0; i < 4; i++) {
            // Big-endian; the byte cast keeps only the low eight bits of each shift.
            buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
            buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }
}
