/*
 * Runs one expression evaluation off the main thread and feeds the outcome back into the shared
 * CalculatorEvaluator. onPreExecute posts a CancelTaskRunnable on the evaluator's main handler as
 * a timeout. doInBackground evaluates the evaluator's state into a CalcResult. Then onPostExecute
 * or onCancelled removes that timeout and either stores the result and updates the display, or
 * resets input and shows an error. The task reads and writes evaluator.evalTask, state and the
 * result fields from these callbacks, which AsyncTask runs on the main thread.
 */
package com.huawei.calculator;

import android.os.AsyncTask;

import com.hp.creals.CR;

class EvaluateTask extends AsyncTask<Void, Void, CalcResult> {
    final CalculatorEvaluator evaluator;

    /**
     * Starts true for non-interactive tasks; cancelTask sets it for interactive ones.
     * handleCancelled checks it before its debug log.
     */
    private boolean cancelled;

    /**
     * When true, the timeout and bit limit come from the evaluator; when false they are fixed at
     * 1000 ms and 50000 bits.
     */
    private boolean interactive;

    private boolean degreeMode;

    private Runnable timeoutRunnable = null;

    EvaluateTask(CalculatorEvaluator calculatorEvaluator, boolean degrees, boolean interactivity) {
        evaluator = calculatorEvaluator;
        degreeMode = degrees;
        interactive = interactivity;
        cancelled = !interactive;
    }

    final void cancelTask() {
        // Does nothing once the task has finished or if cancel fails. cancel(true) may interrupt
        // the worker thread, and AsyncTask then calls onCancelled instead of onPostExecute.
        if (getStatus() != Status.FINISHED) {
            if (cancel(true)) {
                // Clearing evalTask here lets handleCancelled treat this task as the current one.
                evaluator.evalTask = null;
                evaluator.state = (CalcState) evaluator.state.clone();
                if (interactive) {
                    markCancelled();
                }
            }
        }
    }

    private boolean isResultTooLarge(NumberValue value) {
        int maxBitLength;
        if (interactive) {
            maxBitLength = evaluator.getMaxResultBits(evaluator.longTimeout);
        } else {
            maxBitLength = 50000;
        }
        RationalNumber rational = value.rational;
        if (rational != null) {
            // An exact result is checked by the bit count of its whole-number part.
            return rational.wholeNumberBits() > maxBitLength;
        } else {
            // get_appr(n) scales the value by 2^-n, so a bit length above 2 means a magnitude of
            // about 4·2^maxBitLength or more. With 50000, 2^50003 gives 8 (4 bits), which is too
            // large; 2^50001 gives 2 (2 bits), which is not.
            if (value.value.get_appr(maxBitLength).bitLength() > 2) {
                return true;
            }
            return false;
        }
    }

    final void markCancelled() {
        cancelled = true;
    }

    @Override
    protected CalcResult doInBackground(Void... voids) {
        return evaluateExpr(voids);
    }

    protected void handleCancelled(CalcResult calcResult) {
        evaluator.mainHandler.removeCallbacks(timeoutRunnable);
        // Only a task still registered, or one whose slot was cleared as cancelTask does, resets
        // the input; a task already replaced by a newer one just logs.
        if (evaluator.evalTask == null || evaluator.evalTask == this) {
            if (interactive && !cancelled) {
                AppLogger.debug("Evaluator", "display cancellerd message");
            }
            evaluator.calculator.resetInput();
            // An error result is shown only when the evaluator's state allows it.
            if (calcResult != null && calcResult.isError() && evaluator.state.canShowError()) {
                evaluator.calculator.showError(calcResult.slot);
            }
            return;
        }
        AppLogger.info("Evaluator", "onCancelled, no need to do any thing.");
    }

    protected void handleResult(CalcResult result) {
        if (result == null) {
            AppLogger.error("Evaluator", "onPostExecute result == null");
            return;
        }
        // The running-task slot and the pending timeout are cleared before the error check, so an
        // error result also ends the task.
        evaluator.evalTask = null;
        evaluator.mainHandler.removeCallbacks(timeoutRunnable);
        if (result.isError()) {
            // A timeout error resets the input without a message; other errors are shown by their
            // string resource.
            if (result.slot == R.string.timeout) {
                evaluator.calculator.resetInput();
            } else {
                evaluator.calculator.showError(result.slot);
            }
            return;
        }

        evaluator.creal = result.value;
        evaluator.rational = result.rational;
        evaluator.resultText = result.label;
        if (evaluator.resultText == null) {
            return;
        }
        evaluator.digitsKnown = result.digits;

        String wholePart;
        try {
            int decimalPointIndex = evaluator.resultText.indexOf('.');
            // A result with no decimal point returns here, after storing the result but without
            // calling onCalculationUpdate.
            if (decimalPointIndex == -1) {
                return;
            }
            wholePart = evaluator.resultText.substring(0, decimalPointIndex);
        } catch (StringIndexOutOfBoundsException e) {
            wholePart = null;
            AppLogger.info("Evaluator", "deal with String cause StringIndexOutOfBoundsException");
        } catch (Exception e) {
            wholePart = null;
            AppLogger.info("Evaluator", "deal with String cause Exception");
        }
        // Starts from the result's accuracy and lowers it to the offset computeDigits derives from
        // maxDigits: accuracy 30 and precOffset 25 give 25, while a larger precOffset only logs.
        int initPrecOffset = result.accuracy;
        int exp = CalculatorEvaluator.getMsdIndexOf(evaluator.resultText);

        evaluator.maxDigits = result.bestPrecision;
        int lsdOffset1 = evaluator.maxDigits;
        int precOffset = evaluator.computeDigits(evaluator.resultText, exp, lsdOffset1);
        AppLogger.info("Evaluator", "   initPrecOffset=" + initPrecOffset);
        if (precOffset < initPrecOffset) {
            initPrecOffset = precOffset;
        } else {
            AppLogger.info("Evaluator", " CalculatorResult.MAX_WIDTH was too small");
        }
        AppLogger.info("Evaluator", "   initPrecOffset1=" + initPrecOffset);
        // wholePart is the text before the decimal point, or null if extracting it threw.
        evaluator.calculator.onCalculationUpdate(initPrecOffset, exp, evaluator.maxDigits, wholePart);
    }

    @Override
    protected void onCancelled(CalcResult calcResult) {
        handleCancelled(calcResult);
    }

    @Override
    protected void onPostExecute(CalcResult result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        long delayMills;
        // 超时取消任务
        if (interactive) {
            delayMills = evaluator.getTimeout(evaluator.longTimeout);
        } else {
            delayMills = 1000L;
        }
        timeoutRunnable = new CancelTaskRunnable(this);
        evaluator.mainHandler.postDelayed(timeoutRunnable, delayMills);
    }

    /**
     * 后台计算表达式，返回计算结果或错误信息
     *
     * @param voids 无参数
     * @return 计算结果
     */
    protected CalcResult evaluateExpr(Void... voids) {
        try {
            NumberValue value = evaluator.state.evaluate(degreeMode);
            // An evaluation that yields neither an exact nor a real value counts as a syntax
            // error.
            if (value.rational == null && value.value == null) {
                return new CalcResult(R.string.error_syntax);
            }
            // A result over the bit limit is reported with the syntax error message, not a
            // separate one.
            if (isResultTooLarge(value)) {
                return new CalcResult(R.string.error_syntax);
            }
            // First renders 50 digits after the point. When the value is not an exact integer and
            // getMsdIndexOf returns Integer.MAX_VALUE for that text, it renders again with 320
            // digits.
            int precision = 50;
            String result = value.value.toString(precision);
            int exp = CalculatorEvaluator.getMsdIndexOf(result);
            if (RationalNumber.asBigInteger(value.rational) == null && exp == Integer.MAX_VALUE) {
                precision = 320;
                result = value.value.toString(precision);
                exp = CalculatorEvaluator.getMsdIndexOf(result);
            }
            int lsdOffset = evaluator.precisionFor(value.value, value.rational, result, result.indexOf('.'));
            int initPrecOffset = evaluator.computeDigits(result, exp, lsdOffset);
            // Keeps 20 digits beyond what computeDigits asks for. initPrecOffset 40 gives 60,
            // above 50, so the text is re-rendered with 60 digits; initPrecOffset 10 gives 30, so
            // the 50-digit text is kept and 50 is recorded.
            int newPrecOffset = initPrecOffset + 20;

            AppLogger.info("Evaluator", "   newPrecOffset=" + newPrecOffset + "   lsdOffset=" + lsdOffset);
            if (newPrecOffset > precision) {
                result = value.value.toString(newPrecOffset);
            } else {
                newPrecOffset = precision;
            }
            CalcResult calcResult = new CalcResult(value.value, value.rational, result, newPrecOffset,
                    initPrecOffset);
            // bestPrecision passes lsdOffset on to handleResult, which stores it as maxDigits.
            calcResult.bestPrecision = lsdOffset;
            return calcResult;
        } catch (CalcState.SyntaxException e) {
            return new CalcResult(R.string.error_syntax);
        } catch (RationalNumber.ZeroDivisionException e) {
            return new CalcResult(R.string.error_zero_divide_new);
        } catch (ArithmeticException e) {
            return new CalcResult(R.string.error_syntax);
        } catch (CR.PrecisionOverflowException e) {
            return new CalcResult(R.string.error_syntax);
        } catch (CR.AbortedException e) {
            return new CalcResult(R.string.error_syntax);
        } catch (StackOverflowError e) {
            return new CalcResult(R.string.error_syntax);
        }
    }
}
