/*
 * Robolectric tests of the Calculator's options menu, the history screen it starts, its state
 * across a turn and a rebuild, and its scientific keys, memory, errors and scrolled result. Each
 * test builds a fresh activity through a controller. Keeping the controller lets turn deliver a
 * configuration change and lets a test destroy the activity and build a new one. Keys are clicked
 * by id, with a second of looper time after each. Tests marked "+land" start in landscape, where
 * the scientific keys such as fun_sin exist.
 */
package com.huawei.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.huawei.calculator.calculatorhistory.CalculatorHistoryActivity;
import com.huawei.calculator.calculatorhistory.ExpressionDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.math.BigDecimal;
import java.math.MathContext;
import java.time.Duration;

/**
 * The calculator's jobs beyond the basic keys: the scientific keys, the memory, the errors and a
 * long result that scrolls (landscape), the options menu, and the state across a turn of the
 * device and a stop and start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalculatorScientificMenuStateTest {
    /**
     * Kept after setup so that configurationChange and the pause, stop and destroy calls reach the
     * same activity.
     */
    private ActivityController<Calculator> controller;

    private Calculator calculator;

    @Before
    public void start() {
        // Background tasks run inline when submitted; only their posted results wait for settle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = Robolectric.buildActivity(Calculator.class).setup();
        calculator = controller.get();
    }

    /**
     * A second of looper time, enough for posted work and animations to end.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void press(int... ids) {
        for (int id : ids) {
            calculator.findViewById(id).performClick();
            settle();
        }
    }

    private Menu menu() {
        return ((Toolbar) calculator.findViewById(R.id.toolbar)).getMenu();
    }

    private String text(int id) {
        return ((TextView) calculator.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return calculator.findViewById(id).getVisibility();
    }

    /**
     * setQualifiers changes the resources' configuration. A copy of it handed to
     * configurationChange reaches the activity as a device turn would.
     */
    private void turn(String orientation) {
        RuntimeEnvironment.setQualifiers(orientation);
        controller.configurationChange(new Configuration(
                RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        settle();
    }

    @Test
    public void theMenuOffersTheOtherModeWhoseLayoutShowsOnceTheDeviceTurns() {
        // In portrait only the scientific item shows. Picking it requests landscape, and the
        // scientific layout appears only once the device turns.
        assertTrue(menu().findItem(R.id.sci_calculator).isVisible());
        assertFalse(menu().findItem(R.id.std_calculator).isVisible());
        menu().performIdentifierAction(R.id.sci_calculator, 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, calculator.getRequestedOrientation());

        turn("+land");
        assertNotNull(calculator.findViewById(R.id.fun_sin));
        assertFalse(menu().findItem(R.id.sci_calculator).isVisible());
        menu().performIdentifierAction(R.id.std_calculator, 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, calculator.getRequestedOrientation());
    }

    @Test
    public void rowsStoredByEqualsAreListedNewestFirstInTheHistoryThatTheMenuStarts() {
        // Empties the history table, so the list holds only the two rows stored below.
        ExpressionDatabase db = ExpressionDatabase.getInstance(calculator);
        db.dropTable();
        db.recreateTable();
        // Sets the device clock to the wall clock, so the rows stored now fall under the "Today"
        // header.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Each eq stores a row: first 1+2, then 3×4 with 12.
        press(R.id.digit_1, R.id.op_add, R.id.digit_2, R.id.eq, R.id.digit_3, R.id.op_mul, R.id.digit_4, R.id.eq);

        menu().performIdentifierAction(R.id.cal_history_record, 0);
        Intent started = shadowOf(calculator).getNextStartedActivity();
        // Started from portrait, the history intent carries a screen_direction extra of 0.
        assertEquals(0, started.getIntExtra("screen_direction", -1));
        ListView list = Robolectric.buildActivity(CalculatorHistoryActivity.class, started).setup().get()
                .findViewById(R.id.list_phone);
        settle();
        // Newest first: row 0 is 3×4 and row 1 is 1+2.
        assertEquals(2, list.getChildCount());
        View newest = list.getChildAt(0);
        assertEquals("Today", ((TextView) newest.findViewById(R.id.text_date)).getText().toString());
        // The expression and result views are joined before comparing, so the assertion does not
        // depend on which view holds the "=".
        assertEquals("3×4=12", ((TextView) newest.findViewById(R.id.text_expression)).getText().toString()
                + ((TextView) newest.findViewById(R.id.text_result)).getText());
        assertEquals("1+2", ((TextView) list.getChildAt(1).findViewById(R.id.text_expression)).getText());
    }

    @Test
    public void formulaResultStateAndUntypedInputSurviveATurnAndAStopAndStart() {
        press(R.id.digit_1, R.id.op_div, R.id.digit_7);
        // A key-up of S sent to the formula field adds an "s" that the calculator marks as invalid
        // input. The result keeps the value of 1÷7.
        calculator.formulaText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_S));
        settle();
        turn("+land");
        assertEquals("1÷7s", text(R.id.formula));
        // After the turn to landscape, the result shows 24 digits after the point.
        assertEquals("0.142857142857142857142857", text(R.id.result));
        assertTrue(calculator.isInputInvalid());

        // Del removes the "s" and eq moves the result into the formula. The activity is then
        // destroyed and a new one built.
        press(R.id.del, R.id.eq);
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(Calculator.class).setup();
        calculator = controller.get();
        settle();
        // The new instance restores the RESULT state and that formula, so both are kept outside
        // the destroyed activity.
        assertEquals(CalculatorState.RESULT, calculator.state);
        assertEquals("0.142857142857142857142857", text(R.id.formula));
    }

    @Test
    @Config(qualifiers = "+land")
    public void trigonometryFollowsTheAngleModeAndInvShowsTheInverses() {
        press(R.id.fun_sin, R.id.digit_3, R.id.digit_0, R.id.rparen);
        assertEquals("sin(30)", text(R.id.formula));
        // The angle mode starts as DEG, where sin(30) is 0.5.
        assertEquals("0.5", text(R.id.result));
        assertEquals("DEG", text(R.id.mode));

        // The toggle key's text names the mode it switches to. In RAD, sin(30) starts with
        // -0.98803162409286.
        press(R.id.toggle_mode);
        assertEquals("RAD", text(R.id.mode));
        assertEquals("DEG", text(R.id.toggle_mode));
        assertTrue(text(R.id.result), text(R.id.result).startsWith("-0.98803162409286"));

        // INV hides sin and shows the 10^x key.
        press(R.id.toggle_inv);
        assertEquals(View.GONE, visibility(R.id.fun_sin));
        assertEquals(View.VISIBLE, visibility(R.id.fun_10pow));
        press(R.id.op_clr, R.id.fun_arctan, R.id.digit_1, R.id.rparen, R.id.op_mul, R.id.digit_4);
        assertEquals("arctan(1)×4", text(R.id.formula));
        // Still in RAD, arctan(1)×4 is π/4×4 = π.
        assertTrue(text(R.id.result), text(R.id.result).startsWith("3.14159265358979"));
    }

    @Test
    @Config(qualifiers = "+land")
    public void powersRootsFactorialReciprocalPercentAndConstants() {
        press(R.id.lparen, R.id.digit_3, R.id.op_sqr, R.id.op_add, R.id.digit_2, R.id.op_cube, R.id.rparen,
                R.id.op_mul, R.id.digit_4, R.id.op_reciprocal);
        // (3²+2³)×4 then the reciprocal gives 17×(1/4) = 4.25, so the reciprocal applies only to
        // the last operand, the 4.
        assertEquals("4.25", text(R.id.result));
        press(R.id.op_clr, R.id.digit_8, R.id.op_x_root_y, R.id.digit_3, R.id.rparen, R.id.op_add, R.id.digit_5,
                R.id.op_fact, R.id.op_add, R.id.digit_2, R.id.op_pow, R.id.digit_1, R.id.digit_0, R.id.rparen);
        // 8, the root key, 3 and ")" make the cube root of 8, which is 2; 2+5!+2^10 = 2+120+1024 =
        // 1146.
        assertEquals("1146", text(R.id.result));
        press(R.id.op_clr, R.id.op_sqrt, R.id.digit_1, R.id.digit_6, R.id.op_mul, R.id.digit_5, R.id.digit_0,
                R.id.op_pct, R.id.eq);
        // √16×50% is 4×0.5 = 2, and eq moves the 2 into the formula.
        assertEquals("2", text(R.id.formula));
        press(R.id.const_pi, R.id.op_add, R.id.const_e);
        // π+e starts with 5.85987448204883847382, so the constant pressed after eq starts a new
        // formula rather than extending the 2.
        assertTrue(text(R.id.result), text(R.id.result).startsWith("5.85987448204883847382"));
    }

    @Test
    @Config(qualifiers = "+land")
    public void memoryAddsSubtractsRecallsAndClears() {
        // M+ of 5 makes the memory indicator visible, and MR then inserts the stored 5 into 2+.
        press(R.id.digit_5, R.id.memory_plus);
        assertEquals(View.VISIBLE, visibility(R.id.memory_display));
        press(R.id.op_clr, R.id.digit_2, R.id.op_add, R.id.memory_recall);
        assertEquals("2+5", text(R.id.formula));
        // MR after eq replaces the result 7 in the formula with 5.
        press(R.id.eq, R.id.memory_recall);
        assertEquals("5", text(R.id.formula));
        press(R.id.digit_3, R.id.memory_minus, R.id.memory_recall);
        // Memory is now 5−3 = 2. This shows that the 3 replaced the recalled 5 instead of being
        // appended to it.
        assertEquals("2", text(R.id.formula));
        press(R.id.memory_clear);
        // MC makes the indicator INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, visibility(R.id.memory_display));
    }

    @Test
    @Config(qualifiers = "+land")
    public void errorsShowInTheResultAndTypingGoesOn() {
        press(R.id.digit_1, R.id.op_div, R.id.digit_0, R.id.eq);
        // Dividing by zero shows the zero-divide message in place of the result.
        assertEquals(calculator.getString(R.string.error_zero_divide_new), text(R.id.result));
        press(R.id.op_clr, R.id.digit_5, R.id.op_add, R.id.eq);
        assertEquals(calculator.getString(R.string.error_syntax), text(R.id.result));
        // 5+ with eq gives a syntax error and leaves the ERROR state.
        assertEquals(CalculatorState.ERROR, calculator.state);
        press(R.id.digit_2);
        // The next digit extends the kept formula "5+" rather than clearing it, giving 7.
        assertEquals("5+2", text(R.id.formula));
        assertEquals("7", text(R.id.result));
    }

    @Test
    @Config(qualifiers = "+land")
    public void aDragOnALongResultShowsDigitsComputedFurtherOn() {
        press(R.id.op_sqrt, R.id.digit_2);
        // The number of digits of √2 computed before any scroll.
        int known = calculator.engine.digitsKnown;
        View result = calculator.resultText;
        long down = SystemClock.uptimeMillis();
        float y = result.getHeight() / 2.0F;
        result.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 400, y, 0));
        // The finger moves 2000 px to the left over two seconds, which scrolls the long result.
        result.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_MOVE, -1600, y, 0));
        result.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, -1600, y, 0));
        settle();

        // "…digitsE-n": the digits of √2 that end n places after the point.
        String[] shown = text(R.id.result).substring(1).split("E-");
        int end = Integer.parseInt(shown[1]);
        // The fractional digits of √2 to 200 significant digits; substring(2) drops the leading
        // "1.".
        String sqrt2 = new BigDecimal(2).sqrt(new MathContext(200)).toPlainString().substring(2);
        assertEquals(sqrt2.substring(end - shown[0].length(), end), shown[0]);
        // The shown digits end past what was first known, and the engine now knows more digits.
        assertTrue(end > known && calculator.engine.digitsKnown > known);
    }
}
