/*
 * Drives the calculator activity by clicking its key views, then checks the formula and result
 * text it shows, the state it ends in and the history row that equals writes. Each test builds a
 * fresh activity in start. press clicks keys one at a time and advances the main looper by a
 * second after each, so posted work and animations finish before the next key or assertion.
 */
package com.huawei.calculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.huawei.calculator.calculatorhistory.ExpressionDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/**
 * The calculator screen's basic jobs, by clicking its keys and reading its formula and result; with
 * real text metrics (native graphics), which the result's animation scales by.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalculatorTest {
    private Calculator calculator;

    @Before
    public void start() {
        // Makes any AsyncTask run at once on the calling thread, so its work is done by the time
        // the test checks the views or the database.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        calculator = Robolectric.buildActivity(Calculator.class).setup().get();
    }

    private void press(int... ids) {
        for (int id : ids) {
            calculator.findViewById(id).performClick();
            // Advancing the main looper one second runs the delayed messages and animations the
            // click queued, so formula and result hold their settled text.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private String formula() {
        return calculator.formulaText.getText().toString();
    }

    private String result() {
        return calculator.resultText.getText().toString();
    }

    @Test
    public void keysShowTheFormulaAndTheLiveResult() {
        // The live result keeps operator precedence: 7×3 gives 21 first, then 12+21 gives 33.
        press(R.id.digit_1, R.id.digit_2, R.id.op_add, R.id.digit_7, R.id.op_mul, R.id.digit_3);
        assertEquals("12+7×3", formula());
        assertEquals("33", result());
    }

    @Test
    public void equalsShowsTheResultAndWritesTheHistory() {
        // After equals the result takes the formula line and the result line is emptied.
        press(R.id.digit_1, R.id.digit_2, R.id.op_add, R.id.digit_7, R.id.op_mul, R.id.digit_3, R.id.eq);
        assertEquals("33", formula());
        assertEquals("", result());
        assertEquals(CalculatorState.RESULT, calculator.state);
        // The first row of the query is the newest; column 0 holds the expression and column 1 the
        // result.
        try (Cursor newest = ExpressionDatabase.getInstance(calculator).queryAllRecords()) {
            newest.moveToFirst();
            assertEquals("12+7×3 = 33", newest.getString(0) + " = " + newest.getString(1));
        }
    }

    @Test
    public void deleteRemovesTheLastCharAndClearsAResult() {
        // Two deletes take "12.5" back to "12": the first removes the 5, the second the decimal
        // point.
        press(R.id.digit_1, R.id.digit_2, R.id.dec_point, R.id.digit_5, R.id.del, R.id.del);
        assertEquals("12", formula());
        press(R.id.op_add, R.id.digit_5, R.id.del);
        assertEquals("12+", formula());
        // A delete right after equals clears the shown result completely instead of one character,
        // and the calculator goes back to INPUT.
        press(R.id.digit_3, R.id.eq, R.id.del);
        assertEquals("", formula());
        assertEquals(CalculatorState.INPUT, calculator.state);
    }

    @Test
    public void clearAndLongDeleteClearEverything() {
        // op_clr empties both lines, and a long click on delete does the same for a formula that
        // is still being typed.
        press(R.id.digit_8, R.id.op_div, R.id.digit_4, R.id.op_clr);
        assertEquals("", formula() + result());
        press(R.id.digit_9, R.id.op_sub, R.id.digit_2);
        calculator.findViewById(R.id.del).performLongClick();
        assertEquals("", formula() + result());
    }
}
