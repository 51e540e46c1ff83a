// Stand-in for LiteSuits go (com.litesuits.go), written from this project's callers: which waiting
// task SmartExecutor runs next.
package com.litesuits.go;

public enum SchedulePolicy {
    /** The newest waiting task runs first (without a policy the oldest does). */
    LastInFirstRun
}
