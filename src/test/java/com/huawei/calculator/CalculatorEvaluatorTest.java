/*
 * Runs the expression engine the way the calculator screen does. Each test gets a fresh activity
 * and takes that activity's engine. Keys go in by id or by character through KeyCatalog, always at
 * the current end, found as the length of the expression's display text. Results are read three
 * ways: result asks for the final value and reads the result view; exact evaluates to a rational,
 * which is null when only an approximation exists; digits formats the evaluated value to a number
 * of decimal places. AsyncTasks run inline, and idle delivers what they post back to the main
 * thread.
 */
package com.huawei.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine as the calculator screen drives it: keys go in through CalculatorEvaluator.handleOp
 * at the end of the expression, the tasks run as they start, and results are read from the
 * evaluator, its expression and the result view.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorEvaluatorTest {
    private Calculator calculator;

    private CalculatorEvaluator engine;

    @Before
    public void start() {
        // This is set before the activity is built, so any task started during setup also runs
        // inline.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        calculator = Robolectric.buildActivity(Calculator.class).setup().get();
        engine = calculator.engine;
    }

    private int length() {
        return engine.getExpression().toSpannable(calculator).length();
    }

    private boolean type(int... ids) {
        boolean inserted = true;
        for (int id : ids) {
            // Only the last key's return value comes back, so a refused key earlier in the
            // sequence goes unreported.
            inserted = engine.handleOp(id, length());
        }
        return inserted;
    }

    /**
     * Types the keys of the characters ("123+4", "√2") at the end.
     */
    private boolean type(String keys) {
        boolean inserted = true;
        for (char c : keys.toCharArray()) {
            // keyForChar maps each character to the id of the key that types it.
            inserted = type(KeyCatalog.keyForChar(c));
        }
        return inserted;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * "=": the result view's text.
     */
    private String result() {
        // requireResult asks for the final value; idling the looper then delivers it to the result
        // view.
        engine.requireResult();
        idle();
        return calculator.resultText.getText().toString();
    }

    private String digits(int count) throws Exception {
        // The value is evaluated in the engine's current angle mode and printed with the given
        // number of decimal places. For example, digits(11) of sin 30 in radians gives
        // "-0.98803162409".
        return engine.getExpression().evaluate(engine.isDegreeMode()).value.toString(count);
    }

    private RationalNumber exact() throws Exception {
        // This is null for a value with no exact form, such as sin 30 in radians.
        return engine.getExpression().evaluate(engine.isDegreeMode()).rational;
    }

    @Test
    public void keysBuildTheExpressionAndEqualsGivesItsValue() {
        type("1+2×3");
        assertEquals("1+2×3", engine.getExpression().toSpannable(calculator).toString());
        // Multiplication binds first: 2×3 = 6, plus 1 gives 7.
        assertEquals("7", result());
    }

    @Test
    public void livePreviewWhileTyping() {
        type("12+7");
        engine.evaluateIfDirty();
        idle();
        assertEquals("19", calculator.resultText.getText().toString());
    }

    @Test
    public void exactDecimalsAndMoreDigitsOnRequest() throws Exception {
        type("0.1+0.2");
        assertEquals("0.3", result());
        engine.clear();
        type("1÷3");
        assertEquals("1/3", exact().toString());
        // One third is displayed as 0 followed by at least five 3s.
        assertTrue(result().matches("0\\.3{5,}"));
        int[] precision = {200};
        // Asking for 200 digits starts a longer evaluation. After idling, at least 200 digits are
        // known, and the same call then returns a window of twenty 3s.
        engine.formatForDisplay(precision, Integer.MAX_VALUE, 20, new boolean[1], new boolean[1]);
        idle();
        assertTrue(engine.digitsKnown >= 200);
        assertEquals("33333333333333333333",
                engine.formatForDisplay(precision, Integer.MAX_VALUE, 20, new boolean[1], new boolean[1]));
    }

    @Test
    public void functionsInDegreesAndRadians() throws Exception {
        type(R.id.fun_sin);
        type("30");
        // In degrees, sin 30 is exactly 1/2; in radians the result has no rational form.
        assertEquals("1/2", exact().toString());
        engine.setDegreeMode(false);
        assertNull(exact());
        assertEquals("-0.98803162409", digits(11));
        engine.clear();
        engine.setDegreeMode(true);
        type(R.id.fun_arcsin, R.id.digit_1);
        assertEquals("90", exact().toString());
        String[][] known = {
            {"2^0.5", "1.41421356237309504880"}, {"√2", "1.41421356237309504880"},
            {"e", "2.71828182845904523536"}, {"π", "3.14159265358979323846"},
        };
        for (String[] example : known) {
            engine.clear();
            type(example[0]);
            // The typed text doubles as the failure message, so a failing constant can be
            // identified.
            assertEquals(example[0], example[1], digits(20));
        }
        engine.clear();
        type(R.id.fun_ln, R.id.digit_2);
        // ln 2, to 20 decimal places.
        assertEquals("0.69314718055994530942", digits(20));
        engine.clear();
        type(R.id.fun_log);
        type("1000");
        assertEquals("3", exact().toString());
    }

    @Test
    public void suffixAndInsertedKeys() throws Exception {
        type("5!");
        assertEquals("120", result());
        int[][] keys = {
            {R.id.digit_3, R.id.op_sqr}, {R.id.digit_2, R.id.op_cube}, {R.id.digit_4, R.id.op_reciprocal},
            {R.id.digit_8, R.id.op_x_root_y, R.id.digit_3}, {R.id.digit_5, R.id.op_pct},
            {R.id.digit_2, R.id.op_add, R.id.fun_10pow, R.id.digit_3}, {R.id.digit_2, R.id.fun_10pow, R.id.digit_2},
        };
        // The values match the key lists in order. 3² = 9 and 2³ = 8. 1/4 is the reciprocal of 4,
        // and the cube root of 8 is 2. 5% is 1/20. 2 + 10³ = 1002. 10^ typed straight after a
        // digit multiplies, so 2 × 10² = 200.
        String[] values = {"9", "8", "1/4", "2", "1/20", "1002", "200"};
        for (int i = 0; i < keys.length; i++) {
            engine.clear();
            type(keys[i]);
            assertEquals(values[i], exact().toString());
        }
    }

    @Test
    public void errorsAreShownInTheResult() {
        type("1÷0");
        // Division by zero has its own message. A trailing operator and tan 90 in degrees both
        // give the syntax error.
        assertEquals(calculator.getString(R.string.error_zero_divide_new), result());
        engine.clear();
        type("1+");
        assertEquals(calculator.getString(R.string.error_syntax), result());
        engine.clear();
        type(R.id.fun_tan);
        type("90");
        assertEquals(calculator.getString(R.string.error_syntax), result());
    }

    @Test
    public void resultsPastTheSizeLimitAreErrors() {
        type("2^400000");
        // 2^400000 is past the result size limit, so it is reported as the syntax error.
        assertEquals(calculator.getString(R.string.error_syntax), result());
    }

    @Test
    public void memoryAddsSubtractsAndRecalls() {
        assertTrue(engine.isMemoryEmpty());
        type("5");
        result();
        // true adds the current result to memory and false subtracts it: 0 + 5 = 5, then 5 − 2 =
        // 3.
        engine.updateMemory(true);
        idle();
        assertEquals("5", engine.loadMemory());
        engine.clear();
        type("2");
        result();
        engine.updateMemory(false);
        idle();
        assertEquals("3", engine.loadMemory());
        engine.clear();
        // The memory text is parsed and inserted at the start of the now empty expression.
        engine.insertParsed(engine.loadMemory(), 0);
        assertEquals("3", engine.getExpression().toSpannable(calculator).toString());
        engine.clearMemory();
        assertTrue(engine.isMemoryEmpty());
    }

    @Test
    public void aResultFoldedBackStaysExact() throws Exception {
        type("1÷3");
        result();
        // rebuild folds the shown result back in as its exact value, so ×3 gives exactly 1 rather
        // than 0.999….
        engine.rebuild();
        type("×3");
        assertEquals("1", exact().toString());
    }

    @Test
    public void deleteAtTheCursor() {
        type("123+4");
        assertEquals(0, engine.getCursor(2));
        assertEquals("13+4", engine.getToken(2));
        assertTrue(engine.getExpression().isEmpty());
        type("1234");
        assertEquals("1,234", engine.getExpression().toSpannable(calculator).toString());
        assertEquals("234", engine.getToken(2));
    }

    @Test
    public void scientificNotationPastedAndTyped() throws Exception {
        // Scientific notation passes as a paste, but text containing an operator does not.
        assertTrue(engine.isValidPaste("1.5E3"));
        assertFalse(engine.isValidPaste("1+2"));
        engine.insertText("5E3", 0);
        assertEquals("5000", exact().toString());
        engine.clear();
        engine.insertText(".5E3", 0);
        assertEquals("500", exact().toString());
        engine.clear();
        engine.insertText("5E31", 0);
        // Inserting + at position 3 of "5E31" splits it into 5E3 + 1 = 5001. Inserting − at
        // position 1 of "15E3" splits it into 1 − 5E3 = −4999.
        engine.handleOp(R.id.op_add, 3);
        assertEquals("5001", exact().toString());
        engine.clear();
        engine.insertText("15E3", 0);
        engine.handleOp(R.id.op_sub, 1);
        assertEquals("-4999", exact().toString());
        engine.clear();
        type("2");
        // Index 5 of "2E-12+" is the "+", just past the exponent digits that begin after the E at
        // index 1.
        assertEquals(5, CalculatorEvaluator.exponentEnd("2E-12+", 1));
        engine.addExponent("2E-12+", 1, 5);
        assertEquals(new BigInteger("2"), RationalNumber.asBigInteger(
                RationalNumber.multiply(exact(), new RationalNumber(BigInteger.TEN.pow(12), BigInteger.ONE))));
        // A digit between the E and the minus sign is refused, and the number stays.
        assertFalse(engine.handleOp(R.id.digit_3, 2));
        // The value is still 2 × 10⁻¹², that is 1/500000000000.
        assertEquals("1/500000000000", exact().toString());
    }

    @Test
    public void savedExpressionRestoresWithTheSameValue() throws Exception {
        type("1÷3");
        result();
        engine.rebuild();
        type("×3+2");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        engine.saveInstanceState(new DataOutputStream(bytes));
        // A new evaluator bound to the same activity and result view reads the bytes back. Its
        // value (1/3) × 3 + 2 = 3 shows the folded result kept its exact form.
        CalculatorEvaluator restored = new CalculatorEvaluator(calculator, calculator.resultText);
        restored.restoreInstanceState(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals("3", restored.getExpression().evaluate(true).rational.toString());
        assertEquals(engine.getExpression().toSpannable(calculator).toString(),
                restored.getExpression().toSpannable(calculator).toString());
    }

    @Test
    public void approximateResultsHaveNoRational() throws Exception {
        type("√4");
        assertEquals("2", exact().toString());
        engine.clear();
        type("√2×√2");
        assertNull(exact());
        assertEquals(Integer.MAX_VALUE, RationalNumber.digitsRequired(null));
        // A null rational needs unbounded digits, reported as MAX_VALUE; 1/8 = 0.125 needs 3.
        assertEquals(3, RationalNumber.digitsRequired(new RationalNumber(BigInteger.ONE, BigInteger.valueOf(8))));
        engine.clear();
        // Typed with the minus sign character inside parentheses. The cube root of −8 is then
        // exactly −2.
        type("(−8)");
        type(R.id.op_x_root_y, R.id.digit_3);
        assertEquals("-2", exact().toString());
    }

    @Test
    public void insertRulesAtTheCursor() throws Exception {
        // An operator at the very start is refused. A second operator replaces the one before it,
        // so 2+× becomes 2×.
        assertFalse(type("×"));
        type("2+×3");
        assertEquals("2×3", engine.getExpression().toSpannable(calculator).toString());
        // A closing parenthesis with no open one is refused.
        assertFalse(type(")"));
        engine.clear();
        // A digit next to π multiplies, so 2π is evaluated as 2 × π.
        type("2π");
        assertEquals("6.28318530718", digits(11));
        engine.clear();
        type("123");
        // Inserting + at position 1 of "123" splits it into 1 + 23 = 24.
        engine.handleOp(R.id.op_add, 1);
        assertEquals("24", exact().toString());
    }

    @Test
    public void timeoutAndCancelStopTheEvaluation() {
        List<Runnable> waiting = new ArrayList<>();
        // Tasks are queued in the list and never run, so evaluation never completes by itself.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        type("1+2");
        engine.requireResult();
        assertNotNull(engine.evalTask);
        // Idling for the engine's timeout lets the timeout fire. It drops the task and returns the
        // calculator to input.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(engine.getTimeout(false)));
        assertNull(engine.evalTask);
        assertEquals(CalculatorState.INPUT, calculator.state);
        engine.requireResult();
        CalcState typedInto = engine.getExpression();
        // true means a running task was cancelled, and the engine now holds a different expression
        // object. With nothing left running, a second call returns false.
        assertTrue(engine.cancelTasks(true));
        assertFalse(typedInto == engine.getExpression());
        assertFalse(engine.cancelTasks(true));
    }
}
