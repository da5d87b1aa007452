package com.sysazo.components.map3.net;

/**
 * Network priority of a map request. FORCE requests are never dropped from a dispatcher queue.
 */
public enum NTMapRequestPriority {
    FORCE(2),
    NORMAL(1);

    private final int mLevel;

    NTMapRequestPriority(int level) {
        mLevel = level;
    }

    /**
     * @return a positive value if this priority ranks above {@code other}, 0 if equal, negative if below
     */
    public int comparePriorityTo(NTMapRequestPriority other) {
        return Integer.compare(mLevel, other.mLevel);
    }
}
