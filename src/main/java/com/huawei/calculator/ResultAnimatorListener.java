package com.huawei.calculator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the result animation as the unanimated branch of Calculator.animateResult does: the
 * formula takes the result's text, the result its own colour back, and the state becomes RESULT.
 */
class ResultAnimatorListener extends AnimatorListenerAdapter {
    private final Calculator calculator;

    private final int resultTextColor;

    ResultAnimatorListener(Calculator calculator, int resultTextColor) {
        this.calculator = calculator;
        this.resultTextColor = resultTextColor;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        calculator.resultText.setTextColor(resultTextColor);
        // The cursor goes to the end first, so changeTextTo keeps nothing after it and the cursor
        // ends after the result.
        calculator.formulaText.prepareForUpdate();
        calculator.formulaText.changeTextTo(calculator.resultText.getText());
        calculator.updateCursor();
        // Cleared before the state changes, so code run by setState sees no animation running.
        calculator.runningAnimator = null;
        calculator.setState(CalculatorState.RESULT);
    }
}
