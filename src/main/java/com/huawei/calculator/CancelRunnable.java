package com.huawei.calculator;

/**
 * Posted as a timeout to stop a MemoryUpdateTask that is still running.
 */
class CancelRunnable implements Runnable {
    final MemoryUpdateTask task;

    CancelRunnable(MemoryUpdateTask t) {
        this.task = t;
    }

    @Override
    public void run() {
        this.task.cancelIfRunning();
    }
}
