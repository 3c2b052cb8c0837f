/*
 * Static helpers: clamping, null and assertion checks, power-of-two arithmetic used for tile
 * levels, waiting and closing that swallow exceptions, and a 256-entry lookup table filled at
 * class load by a shift-and-xor loop.
 */
package selmeren.viewimage;

import java.io.Closeable;

public class Utils {
    public static Object requireNonNull(Object object) {
        if (object == null) throw new NullPointerException();
        return object;
    }

    public static float clampFloat(float x, float a, float b) {
        return x > b ? b : x < a ? a : x;
    }

    /**
     * Smallest i with 2^i >= x, capped at 31. Any x of 1 or less gives 0, 4 gives 2 and 5 gives 3.
     */
    public static int ceilLog2(float x) {
        int i = 0;
        for (; i < 31; i++) {
            if ((1 << i) >= x) break;
        }
        return i;
    }

    public static int clampInt(int x, int min, int max) {
        return x > max ? max : x < min ? min : x;
    }

    public static long clampLong(long x, long min, long max) {
        return x > max ? max : x < min ? min : x;
    }

    public static void assertTrue(boolean cond) {
        if (!cond) {
            throw new AssertionError();
        }
    }

    /**
     * Subtracting 1 first keeps exact powers unchanged. The shifts copy the highest set bit into
     * every lower bit; for example, 600 becomes 599, then 1023, then 1024.
     */
    public static int nextPowerOfTwo(int n) {
        if (n <= 0 || n > (1 << 30)) throw new IllegalArgumentException();
        n -= 1;
        n |= n >> 16;
        n |= n >> 8;
        n |= n >> 4;
        n |= n >> 2;
        n |= n >> 1;
        return n + 1;
    }

    public static int floorPowerOfTwo(int n) {
        if (n <= 0) throw new IllegalArgumentException();
        return Integer.highestOneBit(n);
    }

    /**
     * Largest i with 2^i <= x, or -1 when x < 1; for example, 3.33 gives 1.
     */
    public static int floorLog2(float x) {
        int i = 0;
        for (; i < 31; i++) {
            if ((1 << i) > x) break;
        }
        return i - 1;
    }

    /**
     * The caller must hold the object's monitor. An interrupt ends the wait early without being
     * reported.
     */
    public static void waitUninterruptibly(Object object) {
        try {
            object.wait();
        } catch (InterruptedException e) {
        }
    }

    public static void closeSilently(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Throwable t) {
            // do nothing
        }
    }

    private static long[] CRC64_TABLE = new long[256];

    static {
        for (int i = 0; i < 256; ++i) {
            long part = i;
            for (int j = 0; j < 8; ++j) {
                int value = ((int) part & 1);
                // Eight steps per byte value: shift right, and xor with the constant when the bit
                // shifted out was set.
                if (value != 0) part = (part >> 1) ^ -7661587058870466123L;
                else part >>= 1;
            }
            CRC64_TABLE[i] = part;
        }
    }
}
