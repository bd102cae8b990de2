/*
 * The current time in units of 10^-precision seconds: 0 gives seconds, 3 milliseconds, 6
 * microseconds and 9 nanoseconds.
 */
package io.github.ixmevan.coolapkpurifier;

import java.time.Instant;

final class ClockSource implements ClockedFlag.TimeSource {
    private final int precision;

    ClockSource(int precision) {
        this.precision = precision;
    }

    @Override
    public long now() {
        Instant now = Instant.now();
        long scale = 1;
        for (int digit = 0; digit < precision; digit++) scale *= 10;
        return now.getEpochSecond() * scale + now.getNano() / (1_000_000_000L / scale);
    }
}
