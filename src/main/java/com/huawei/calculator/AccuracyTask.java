package com.huawei.calculator;

import android.os.AsyncTask;

import com.hp.creals.CR;

/**
 * Recomputes the owner's value at a requested accuracy off the UI thread.
 */
class AccuracyTask extends AsyncTask<Integer, Void, DigitsResult> {
    final Evaluator owner;

    AccuracyTask(Evaluator evaluator) {
        this.owner = evaluator;
    }

    protected DigitsResult computeAt(Integer... args) {
        try {
            int accuracy = args[0].intValue();
            if (this.owner.value != null) {
                return new DigitsResult(this.owner.value.toString(accuracy), accuracy);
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
            this.owner.listener.onError(R.string.error_syntax);
        } else {
            // A result older than what is shown, with lower accuracy, is ignored.
            if (this.owner.displayAccuracy <= result.accuracy) {
                this.owner.resultString = Evaluator.unflipZeroes(this.owner.resultString, this.owner.displayAccuracy, result.digits, result.accuracy);
                this.owner.displayAccuracy = result.accuracy;
                this.owner.listener.onResultUpdated();
            }
            AppLogger.info("Evaluator", String.format("Display accuracy :%d Result accuracy : %d ", Integer.valueOf(this.owner.displayAccuracy), Integer.valueOf(result.accuracy)));
        }
        // Cleared on every outcome so a new request can start.
        this.owner.accuracyTask = null;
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
