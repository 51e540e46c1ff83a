// Stand-in for LiteSuits go (com.litesuits.go), written from this project's callers: what
// SmartExecutor does with a task when its waiting queue is full.
package com.litesuits.go;

public enum OverloadPolicy {
    /** The oldest waiting task is cancelled to make room (without a policy the new task is refused). */
    DiscardOldTaskInQueue
}
