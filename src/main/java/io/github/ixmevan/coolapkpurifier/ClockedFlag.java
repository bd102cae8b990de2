/*
 * Holds a three-state flag, null until the first setFlag, together with the TimeSource reading
 * taken at the most recent set. Both fields are volatile, so each write is visible to other
 * threads.
 */
package io.github.ixmevan.coolapkpurifier;

/**
 * A boolean flag that records, via a {@link TimeSource}, when it was last set.
 * The flag stays {@code null} until it is first set.
 */
final class ClockedFlag {
    /**
     * Marks that setFlag has not yet been called.
     */
    private static final long NO_TIMESTAMP = -1;
    private final TimeSource clock;

    public static interface TimeSource {
        long now();
    }

    private volatile Boolean flag;
    private volatile long timestamp = NO_TIMESTAMP;

    public ClockedFlag() {
        this(new ClockSource(3));
    }

    public ClockedFlag(TimeSource clock) {
        this.clock = clock;
    }

    public void setFlag(boolean flag) {
        // The flag is written before the timestamp, so a concurrent reader may briefly see the new
        // flag paired with the previous timestamp.
        this.flag = flag;
        timestamp = clock.now();
    }

    public boolean isFlagSet() {
        // Treats null, meaning never set, the same as false.
        return Boolean.TRUE.equals(flag);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Boolean getFlag() {
        return flag;
    }
}
