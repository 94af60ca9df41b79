/*
 * Adds the current result to the stored memory value, or subtracts it from that value, in the
 * background, then stores the outcome back into memory. onPreExecute posts a CancelRunnable on the
 * owner's main handler that cancels the task after 1000 ms. Finishing and cancelling both remove
 * that callback, and cancelling also clears owner.sumTask. The first Boolean argument chooses
 * memory plus result (true) or memory minus result (false).
 */
package com.huawei.calculator;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.math.BigDecimal;

class SumTask extends AsyncTask<Boolean, Void, String> {
    private Runnable cancelRunnable = null;
    final CalculatorEvaluator owner;

    SumTask(CalculatorEvaluator evaluator) {
        this.owner = evaluator;
    }

    final void cancelIfRunning() {
        // cancel(true) returns false when the task cannot be cancelled, and sumTask is then left
        // set.
        if (getStatus() != AsyncTask.Status.FINISHED && cancel(true)) {
            this.owner.sumTask = null;
        }
    }

    protected String computeSum(Boolean... booleans) {
        double leftOperand;
        double rightOperand = 0.0d;
        String leftOperandStr = this.owner.resultText;
        if (leftOperandStr == null) {
            // Without formatted result text, the owner's decimal string is used instead.
            leftOperandStr = this.owner.toDecimalString();
        }
        if (this.owner.isValidPaste(leftOperandStr)) {
            try {
                leftOperand = Double.parseDouble(leftOperandStr);
            } catch (NumberFormatException arithException) {
                AppLogger.info("Evaluator", "NumberFormatException " + arithException);
                leftOperand = 0.0d;
            }
            String rightOperandStr = this.owner.loadMemory();
            // Empty or null memory counts as 0, while memory that is non-empty but not a valid
            // paste gives NaN.
            if (this.owner.isValidPaste(rightOperandStr)) {
                try {
                    rightOperand = Double.parseDouble(rightOperandStr);
                } catch (NumberFormatException arithException) {
                    AppLogger.info("Evaluator", "NumberFormatException " + arithException);
                }
            } else if (!TextUtils.isEmpty(rightOperandStr)) {
                return "NaN";
            }
            if (booleans.length < 1) {
                AppLogger.warn("Evaluator", "booleans' length below 1");
                return "NaN";
            }
            double sum;
            try {
                // BigDecimal.valueOf uses the shortest decimal form of each double, so 0.1 plus
                // 0.2 gives 0.3 instead of 0.30000000000000004; infinite operands make it throw
                // NumberFormatException, reported as NaN.
                sum = booleans[0].booleanValue() ? BigDecimal.valueOf(rightOperand).add(BigDecimal.valueOf(leftOperand)).doubleValue() : BigDecimal.valueOf(rightOperand).subtract(BigDecimal.valueOf(leftOperand)).doubleValue();
            } catch (NumberFormatException e) {
                return "NaN";
            }
            return this.owner.trimZeros(String.valueOf(sum));
        } else {
            return "NaN";
        }
    }

    protected void displayResult(String result) {
        if (result == null) {
            // A null result is stored as the text NaN.
            this.owner.setMemory("NaN");
        } else {
            this.owner.setMemory(result);
        }
        this.owner.calculator.updateMemoryVisibility();
        // The value is stored, so the pending cancel timeout is dropped.
        this.owner.mainHandler.removeCallbacks(this.cancelRunnable);
    }

    @Override
    protected String doInBackground(Boolean... booleans) {
        return computeSum(booleans);
    }

    @Override
    protected void onCancelled() {
        this.owner.mainHandler.removeCallbacks(this.cancelRunnable);
        this.owner.sumTask = null;
    }

    @Override
    protected void onPostExecute(String result) {
        displayResult(result);
    }

    @Override
    protected void onPreExecute() {
        this.cancelRunnable = new CancelRunnable(this);
        this.owner.mainHandler.postDelayed(this.cancelRunnable, 1000L);
    }
}
