/*
 * Cancels the given SumTask when run, if it has not finished.
 */
package com.huawei.calculator;

class CancelRunnable implements Runnable {
    final SumTask task;

    CancelRunnable(SumTask t) {
        this.task = t;
    }

    @Override
    public void run() {
        this.task.cancelIfRunning();
    }
}
