/*
 * Wraps an EvaluateTask so that a Handler can post its cancelTask call.
 */
package com.huawei.calculator;

class CancelTaskRunnable implements Runnable {
    final EvaluateTask task;

    CancelTaskRunnable(EvaluateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.cancelTask();
    }
}
