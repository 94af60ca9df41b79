/*
 * Recomputes the owner evaluator's result text at a requested accuracy on a background thread,
 * then merges the digits into what is shown. doInBackground formats owner.creal at the accuracy
 * given as the first argument. onPostExecute shows a syntax error on failure, or folds the new
 * digits into resultText through unflipZeroes. It always clears owner.precisionTask afterwards, so
 * the owner can start another request.
 */
package com.huawei.calculator;

import android.os.AsyncTask;

import com.hp.creals.CR;

class AccuracyTask extends AsyncTask<Integer, Void, DigitsResult> {
    final CalculatorEvaluator owner;

    AccuracyTask(CalculatorEvaluator evaluator) {
        this.owner = evaluator;
    }

    protected DigitsResult computeAt(Integer... args) {
        try {
            int accuracy = args[0].intValue();
            // Each failure path (no value, arithmetic or precision overflow, or abort) returns
            // null, which applyResult reports as an error.
            if (this.owner.creal != null) {
                return new DigitsResult(this.owner.creal.toString(accuracy), accuracy);
            }
            AppLogger.warn("Evaluator", "mVal = null");
            return null;
        } catch (ArithmeticException | CR.PrecisionOverflowException e) {
            return null;
        } catch (CR.AbortedException e) {
            return null;
        }
    }

    protected void applyResult(DigitsResult result) {
        if (result == null) {
            this.owner.calculator.showError(R.string.error_syntax);
        } else {
            // A result coarser than digitsKnown is ignored, so it never replaces digits already
            // known at a finer accuracy.
            if (this.owner.digitsKnown <= result.accuracy) {
                this.owner.resultText = CalculatorEvaluator.unflipZeroes(this.owner.resultText, this.owner.digitsKnown, result.digits, result.accuracy);
                this.owner.digitsKnown = result.accuracy;
                this.owner.calculator.refreshResult();
            }
            AppLogger.info("Evaluator", String.format("Display accuracy :%d Result accuracy : %d ", Integer.valueOf(this.owner.digitsKnown), Integer.valueOf(result.accuracy)));
        }
        this.owner.precisionTask = null;
    }

    @Override
    protected DigitsResult doInBackground(Integer... args) {
        return computeAt(args);
    }

    @Override
    protected void onPostExecute(DigitsResult result) {
        applyResult(result);
    }
}
