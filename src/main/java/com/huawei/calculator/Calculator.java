/*
 * Runs the calculator screen: it builds the layout for the current device shape and orientation,
 * wires the formula and result views to a CalculatorEvaluator, and turns key presses, pasted text
 * and memory keys into edits of the evaluator's expression. A CalculatorState field records the
 * display phase (input, evaluate, animate, result, error, memory, init), and most handlers first
 * look at it to decide whether to continue from a result, clear, or cancel a running evaluation.
 * The expression, state and text that could not be read are written to a Bundle through Util.save
 * on stop and on configuration change, and read back through Util.load. The evaluator reports
 * results through onCalculationUpdate, which scales and slides the result into the formula line.
 */
package com.huawei.calculator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.LayoutDirection;
import android.util.Property;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.util.HwNotchSizeUtil;
import com.huawei.calculator.calculatorhistory.CalculatorHistoryActivity;
import com.huawei.calculator.calculatorhistory.ExpressionDatabase;
import com.huawei.calculator.rotation.OrientationDetector;
import com.huawei.calculator.rotation.RotationObserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * Acts as the query target for CalculatorStateQuery and as the long-click, size-change and paste
 * listener for its own views, so those views call back into the state kept here.
 */
public class Calculator extends Activity
        implements CalculatorStateQuery, View.OnLongClickListener, SizeChangeListener, PasteListener {
    private static final String TAG = "Calculator";

    /**
     * Animatable text-colour property; playResultAnimation uses it with ObjectAnimator.ofArgb to
     * blend the result colour into the formula colour.
     */
    private static final Property textColorProperty;

    /**
     * Code compared in handleWifiSecureCode against the digits pulled out of an expression by
     * showError.
     */
    private final static String FAKE_CODE_VENDOR = "4538654";

    /**
     * Permission string passed to sendBroadcast in showError, so only receivers holding it get the
     * code broadcast.
     */
    private final static String CALCULATOR_OUTPUT_CODE = "com.huawei.android.permission.CALCULATOR_OUTPUT_CODE";

    /**
     * One of two codes that showError sends with FLAG_ACTIVITY_NEW_TASK and without showing an
     * error on screen.
     */
    private final static String FAKE_CODE_REAL1 = "2845";

    /**
     * Second code that showError treats like FAKE_CODE_REAL1.
     */
    private final static String FAKE_CODE_REAL2 = "2846579";

    /**
     * Broadcast action used by showError when Util.IS_HOME_PANEL is true.
     */
    private final static String FAKE_CODE_PROJECTMENU = "com.huawei.android.projectmenu.CALCULATOR_CODE";
    
    /**
     * Broadcast action used by showError on every other device.
     */
    private final static String FAKE_CODE_PROJECTMENU_4 = "com.huawei.hmos.projectmenu.CALCULATOR_CODE";

    /**
     * Intent extra key that carries the extracted code in the showError broadcast.
     */
    private final static String CALCULATOR_CODE = "CALCULATOR_CODE";

    /**
     * True when the notch-size system property is non-empty; refreshControls and
     * onMultiWindowModeChanged only set up cutout layout when this holds and the SDK is at least
     * O_MR1.
     */
    private static final boolean hasNotch;

    /**
     * Created once per activity and attached to each new formula view in setupEngine.
     */
    private final View.OnKeyListener keyListener = new CalculatorKeyListener(this);

    /**
     * Inverse-function buttons, shown when the inverse toggle is selected; index 0 is only read
     * for logging its height.
     */
    private View[] inverseTrigFunctionViews;

    /**
     * Plain-function buttons, shown while the inverse toggle is off; entries match
     * inverseTrigFunctionViews by position.
     */
    private View[] trigFunctionViews;

    private ExpressionDatabase historyManager;

    private HapticFeedbackHelper feedbackHelper;

    /**
     * Tablet auto-rotate setting, read from RotationObserver in setupRotation and changed through
     * setAutoRotation.
     */
    private Boolean autoRotationEnabled = Boolean.FALSE;

    /**
     * Set false after the first phone rotation is recorded, so later setupRotation calls do not
     * overwrite lastRotation.
     */
    private Boolean initialOrientationPending = Boolean.TRUE;

    /**
     * Owns the expression, memory and evaluation tasks; replaced by setupEngine on every layout
     * rebuild.
     */
    CalculatorEvaluator engine;

    private CalculatorLinearLayout displayLayout;

    CalculatorText formulaText;

    CalculatorResult resultText;

    /**
     * Current display phase; compared by identity throughout, and only changed through setState
     * except in the restoreState IOException path.
     */
    CalculatorState state;

    View deleteButton;

    View equalsButton;

    private OrientationDetector orientationSensorListener;

    private RotationObserver rotationObserver;

    /**
     * Last result animation started, kept so onUserInteraction can end it at once when the user
     * touches the screen.
     */
    Animator runningAnimator;

    /**
     * Input text that could not be mapped to keys; appendText puts it in front of the next input,
     * and refreshFormulaDisplay draws it in red after the parsed expression.
     */
    private String unprocessedChars = null;

    private Toolbar toolbar;

    private TextView invToggle;

    private TextView modeToggle;

    private TextView modeText;

    private TextView memoryText;

    private View paddingHeadView;

    private View paddingFootView;

    View placeholderView;

    /**
     * Set by onCreateOptionsMenu and cleared by the next onPrepareOptionsMenu, so the fullscreen
     * flag is only added again on preparations that follow the first one.
     */
    private boolean menuCreated;

    /**
     * Display rotation remembered for onRestart, which uses it to restore the phone's orientation
     * after returning from history.
     */
    private int lastRotation;

    /**
     * Orientation from the last full rebuild; onConfigurationChanged only rebuilds the layout when
     * the new orientation differs from it.
     */
    private int lastConfigOrientation = Configuration.ORIENTATION_UNDEFINED;

    static {
        // The returned value is not stored.
        SystemPropertiesEx.get("ro.build.characteristics", "default");

        textColorProperty = new TextColorProperty(Integer.class, "textColor");

        // Any non-empty value of the notch property counts as a notch.
        hasNotch = !"".equals(SystemPropertiesEx.get("ro.config.hw_notch_size", ""));
    }

    /**
     * Red span applied only to the unprocessed tail of the formula in refreshFormulaDisplay.
     */
    private ForegroundColorSpan errorSpan = new ForegroundColorSpan(Color.RED);

    /**
     * Speaks the "cleared" string through the result view; returns quietly before the views exist.
     */
    private void announceCleared() {
        if (resultText == null) {
            return;
        }
        CharSequence cleared = getResources().getString(R.string.cleared);
        resultText.announceForAccessibility(cleared);
    }

    /**
     * Speaks the formula for accessibility: the whole text when the cursor is at position 0,
     * otherwise only the part before the cursor with commas removed, each turned into spoken form
     * by Util.getAnnouncementText.
     */
    final void announceFormula(View view) {
        StringBuilder stringBuilder = new StringBuilder();
        String formulaContent = formulaText.getText().toString();
        if (formulaText.getSelectionStart() == 0) {
            stringBuilder
                    .append(Util.getAnnouncementText(formulaContent, getApplicationContext()));
        } else {
            stringBuilder.append(
                    Util.getAnnouncementText(formulaContent.substring(0, formulaText.getSelectionStart()).replaceAll(",", ""),
                            getApplicationContext()));
        }

        view.announceForAccessibility(stringBuilder.toString());
    }

    /**
     * Works out how the result view must be transformed to look like the formula line, then plays
     * it as an animation or applies it at once.
     */
    private void animateResult(boolean animate) {
        if (formulaText == null || resultText == null) {
            return;
        }
        // A copy of the formula paint at the size the formula would use for this result text, so
        // desiredWidth is the width the result would have if typed into the formula.
        TextPaint resultPaint = new TextPaint();
        resultPaint.set(formulaText.getPaint());
        resultPaint.setTextSize(formulaText.getVariableTextSize(resultText.getText()));
        float desiredWidth = Layout.getDesiredWidth(resultText.getText(),
                resultPaint);
        float currentWidth = Layout.getDesiredWidth(resultText.getText(),
                resultText.getPaint());
        // Horizontal scale from result size to formula size; for example 200 px wanted against 400
        // px now gives 0.5.
        float scaleX = desiredWidth / currentWidth;

        Paint.FontMetrics metricsFrom = resultPaint.getFontMetrics();
        Paint.FontMetrics metricsTo = resultText.getPaint().getFontMetrics();

        // Line heights (descent minus ascent) of both paints; their ratio is the vertical scale,
        // so the glyph height matches even when widths differ.
        float metricsFromFont = metricsFrom.descent - metricsFrom.ascent;
        float metricsToFont = metricsTo.descent - metricsTo.ascent;

        float fontScale = metricsFromFont / metricsToFont;
        final TextView resultText = this.resultText;
        // Pivot at the inner bottom-right corner keeps the right-aligned digits anchored while
        // they shrink.
        resultText.setPivotX(resultText.getWidth() - resultText.getPaddingRight());
        resultText.setPivotY(resultText.getHeight() - resultText.getPaddingBottom());
        // Moves the result's bottom onto the formula's bottom, corrected for the difference in
        // bottom padding between the two views.
        float resultCurrentTranslationY = formulaText.getBottom()
                - resultText.getBottom()
                - (formulaText.getTotalPaddingBottom() - resultText.getTotalPaddingBottom());

        // Pushes the formula up by its full bottom offset so it leaves the top of the display as
        // the result takes its place.
        float formulaCurrentTranslationY = -formulaText.getBottom();
        if (animate) {
            playResultAnimation(scaleX, fontScale, resultCurrentTranslationY, formulaCurrentTranslationY);
        } else {
            resultText.setScaleX(scaleX);
            resultText.setScaleY(fontScale);
            resultText.setTranslationY(resultCurrentTranslationY);
            formulaText.setTranslationY(formulaCurrentTranslationY);
            // The result text is copied into the formula before setState(RESULT), because entering
            // RESULT runs resetResultView, which clears the result view and resets its scale and
            // translation.
            formulaText.prepareForUpdate();
            formulaText.changeTextTo(resultText.getText());
            updateCursor();
            setState(CalculatorState.RESULT);
        }

    }

    /**
     * Returns the character just before the cursor for the delete announcement, with the minus
     * sign replaced by its spoken description; returns an empty string when there is no
     * expression, no formula text, or the cursor is at the start.
     */
    private String getCurrentSymbol() {
        String symbol = "";
        if (engine == null || (engine != null && engine.getExpression().isEmpty())) {
            return symbol;
        }
        String formulaString = formulaText.getText().toString();
        if ("".equals(formulaString)) {
            return symbol;
        }
        int cursorLocation = formulaText.getSelectionStart() - 1;
        if (cursorLocation >= 0 && cursorLocation < formulaString.length()) {
            symbol = String.valueOf(
                    formulaString.charAt(cursorLocation));
        }
        if (getString(R.string.op_sub).equals(symbol)) {
            symbol = getResources().getString(R.string.desc_op_sub);
        }
        return symbol;
    }

    /**
     * Removes the no-limits and fullscreen window flags; used when isPortraitLocked holds so the
     * layout stays inside the system bars.
     */
    private void clearFullscreenFlags() {
        Window window = getWindow();
        getWindow().getAttributes();
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Redraws the formula and puts the screen back in INPUT; the result line is then recomputed
     * when the expression can be evaluated, otherwise cleared.
     */
    final void redisplayAfterFormulaChange() {
        AppLogger.info(TAG, "redisplayAfterFormulaChange ");
        refreshFormulaDisplay();

        setState(CalculatorState.INPUT);
        if (engine.getExpression().canEvaluate()) {
            engine.evaluateIfDirty();
        } else {
            AppLogger.info(TAG, " clear ");

            resultText.clear();
        }
    }

    /**
     * Returns true only when an evaluation was in progress (state EVALUATE) and was cancelled;
     * callers use this to let a delete only stop the running evaluation.
     */
    final boolean cancelEvaluation(boolean forceEvaluate) {
        if (engine == null) {
            return false;
        }
        if (state != CalculatorState.EVALUATE) {
            return false;
        }

        engine.cancelTasks(forceEvaluate);

        return true;
    }

    /**
     * An empty formula is left alone, since there is no later position for the cursor.
     */
    final void moveCursorToEnd() {
        int len = formulaText.getText().length();
        if (len > 0) {
            formulaText.setSelection(len);
        }
    }

    /**
     * Reports which key was pressed through BigDataReporter; ids not in the list are ignored.
     */
    private void reportKeyPress(int viewId) {
        switch (viewId) {
            case R.id.toggle_inv:
                BigDataReporter.reportInv(this, getString(R.string.desc_inv_off));
                break;
            case R.id.toggle_mode:
                // The same description string is sent for both degree and radian presses; only the
                // reporter method differs.
                if (engine.isDegreeMode()) {
                    BigDataReporter.reportDeg(this, getString(R.string.desc_switch_deg));
                } else {
                    BigDataReporter.reportRad(this, getString(R.string.desc_switch_deg));
                }
                break;
            case R.id.op_add:
                BigDataReporter.reportAdd(this, getString(R.string.op_add));
                break;
            case R.id.op_sub:
                BigDataReporter.reportSub(this, getString(R.string.op_sub));
                break;
            case R.id.op_mul:
                BigDataReporter.reportMul(this, getString(R.string.op_mul));
                break;
            case R.id.op_div:
                BigDataReporter.reportDiv(this, getString(R.string.op_div));
                break;
            case R.id.dec_point:
                BigDataReporter.reportDecPoint(this, getString(R.string.dec_point));
                break;
            case R.id.eq:
                BigDataReporter.reportEqual(this, getString(R.string.desc_eq));
                break;
            case R.id.op_sqr:
                BigDataReporter.reportSquare(this, getString(R.string.desc_op_sqr));
                break;
            case R.id.op_fact:
                BigDataReporter.reportFact(this, getString(R.string.desc_op_fact));
                break;
            case R.id.op_cube:
                BigDataReporter.reportCube(this, getString(R.string.desc_op_cube));
                break;
            case R.id.op_sqrt:
                BigDataReporter.reportSqrt(this, getString(R.string.desc_op_sqrt));
                break;
            case R.id.op_clr:
                BigDataReporter.reportClear(this, getString(R.string.desc_clr));
                break;
            case R.id.del:
                BigDataReporter.reportDelete(this, getString(R.string.desc_del));
                break;
            case R.id.fun_arcsin:
                BigDataReporter.reportFunArcsin(this, getString(R.string.desc_fun_arcsin));
                break;
            case R.id.fun_sin:
                BigDataReporter.reportFunSin(this, getString(R.string.desc_fun_sin));
                break;
            case R.id.fun_arccos:
                BigDataReporter.reportFunArccos(this, getString(R.string.desc_fun_arccos));
                break;
            case R.id.fun_cos:
                BigDataReporter.reportFunCos(this, getString(R.string.desc_fun_cos));
                break;
            case R.id.fun_tan:
                BigDataReporter.reportFunTan(this, getString(R.string.desc_fun_tan));
                break;
            case R.id.fun_arctan:
                BigDataReporter.reportFunArctan(this, getString(R.string.desc_fun_arctan));
                break;
            case R.id.fun_ln:
                BigDataReporter.reportFunLn(this, getString(R.string.desc_fun_ln));
                break;
            case R.id.fun_exp:
                BigDataReporter.reportFunExp(this, getString(R.string.desc_fun_exp));
                break;
            case R.id.fun_log:
                BigDataReporter.reportFunLog(this, getString(R.string.desc_fun_log));
                break;
            case R.id.fun_10pow:
                BigDataReporter.reportFun10Pow(this, getString(R.string.desc_fun_10pow));
                break;
            case R.id.lparen:
                BigDataReporter.reportLParen(this, getString(R.string.desc_lparen));
                break;
            case R.id.rparen:
                BigDataReporter.reportRParen(this, getString(R.string.desc_rparen));
                break;
            case R.id.op_pct:
                BigDataReporter.reportPercent(this, getString(R.string.desc_op_pct));
                break;
            case R.id.op_x_root_y:
                BigDataReporter.reportXRootY(this, getString(R.string.desc_x_root_y));
                break;
            case R.id.op_pow:
                BigDataReporter.reportPow(this, getString(R.string.desc_op_pow));
                break;
            case R.id.op_reciprocal:
                BigDataReporter.reportReciprocal(this, getString(R.string.desc_op_reciprocal));
                break;
            case R.id.const_pi:
                BigDataReporter.reportConstPi(this, getString(R.string.desc_const_pi));
                break;
            case R.id.const_e:
                BigDataReporter.reportConstE(this, getString(R.string.desc_const_e));
                break;
            case R.id.memory_clear:
                BigDataReporter.reportMemoryClear(this, getString(R.string.memoryClearDesc));
                break;
            case R.id.memory_plus:
                BigDataReporter.reportMemoryPlus(this, getString(R.string.memoryPlusDesc));
                break;
            case R.id.memory_minus:
                BigDataReporter.reportMemoryMinus(this, getString(R.string.memoryMinusDesc));
                break;
            case R.id.memory_recall:
                BigDataReporter.reportMemoryRecall(this, getString(R.string.memoryRecallDesc));
                break;
            default:
                break;
        }
    }

    /**
     * On a tablet with auto-rotate on, the sensor listener decides the orientation; otherwise the
     * requested orientation is flipped to the opposite of the current one, and the resulting
     * rotation is stored for onRestart.
     */
    private void updateOrientation() {
        if (Util.isTablet() && autoRotationEnabled && orientationSensorListener != null) {
            orientationSensorListener.updateOrientation();
        } else {
            setRequestedOrientation(isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            lastRotation = getWindowManager().getDefaultDisplay().getRotation();
        }
    }

    /**
     * Empties the result line and returns both views to their untransformed positions, undoing
     * what animateResult applied; then gives focus back to the formula.
     */
    private void resetResultView() {
        if (formulaText != null && resultText != null) {
            resultText.setText("");
            resultText.setScaleX(1.0F);
            resultText.setScaleY(1.0F);
            resultText.setTranslationX(0.0F);
            resultText.setTranslationY(0.0F);
            formulaText.setTranslationY(0.0F);
            formulaText.requestFocus();
        }
    }

    /**
     * The token under the cursor and everything after it are cut from the expression. The field is
     * then truncated at the token start, and the remaining tail is typed back in key by key.
     * tailLength keeps the tail length from before separators were stripped, so restoreCursor can
     * place the cursor relative to the original text.
     */
    private void deleteSelectedFormula() {
        if (engine != null && formulaText != null) {
            AppLogger.info(TAG, "mFormulaText =" + formulaText.getText());
            AppLogger.info(TAG, "mFormulaText.getSelectionStart() =" + formulaText.getSelectionStart());
            int cursorLocation = this.engine.getCursor(formulaText.getSelectionStart());
            String tail = this.engine.getToken(formulaText.getSelectionStart());
            // replaceAll takes a regex, so a "." separator must be escaped; unescaped it would
            // match, and remove, every character of the tail.
            String separatorRegex = String.valueOf(KeyCatalog.groupingSeparator());
            if (".".equals(separatorRegex)) {
                separatorRegex = "\\.";
            }
            if (TextUtils.isEmpty(tail)) {
                return;
            }
            this.refreshFormulaDisplay();
            // Only the formula view loses the text from the token start onward; the tail is then
            // typed back through the evaluator so the expression and the text agree again.
            formulaText.deleteRange(cursorLocation, formulaText.length());
            int tailLength = tail.length();
            tail = tail.replaceAll(separatorRegex, "");
            // When the tail without separators is not accepted as paste input, nothing is typed
            // back and the redisplay below is skipped.
            if (engine.isValidPaste(tail)) {
                int length = tail.length();
                for (int i = 0; i < length; i++) {
                    int keyId = KeyCatalog.keyForChar(tail.charAt(i));
                    engine.handleOp(keyId, formulaText.getSelectionStart());
                    refreshFormulaDisplay();
                }
                // tailLength, the length before separators were removed, lets restoreCursor place
                // the cursor relative to the original text.
                formulaText.restoreCursor(formulaText.getSelectionStart(), tailLength);
                redisplayAfterFormulaChange();
            }
        } else {
            return;
        }
    }

    /**
     * Rebuilds the display from the Bundle saved by saveState; reading errors leave the display
     * state as set so far and skip the evaluator data.
     */
    private void restoreState() {
        Bundle savedInstanceState = Util.load(this);
        byte[] evalState = null;
        try {
            int displayState = savedInstanceState.getInt("Calculator_display_state",
                    CalculatorState.INPUT.ordinal());
            // Guards against a stored ordinal outside the enum, which would throw on
            // values()[...]; bad values fall back to INPUT.
            if (displayState >= 0 && displayState < CalculatorState.values().length) {
                setState(CalculatorState.values()[displayState]);
            } else {
                setState(CalculatorState.values()[CalculatorState.INPUT.ordinal()]);
            }
            CharSequence unprocessed = savedInstanceState.getCharSequence("Calculator_unprocessed_chars");
            if (unprocessed != null) {
                unprocessedChars = unprocessed.toString();
            }
            evalState = savedInstanceState.getByteArray("Calculator_eval_state");
        } catch (IndexOutOfBoundsException e) {
            AppLogger.info(TAG, "getByteArray case ArrayIndexOutOfBoundsException");
        } catch (Exception ex) {
            AppLogger.info(TAG, "getByteArray case Exception");
        }

        if (evalState != null) {
            try (ObjectInput in = new ObjectInputStream(new ByteArrayInputStream(evalState))) {
                engine.restoreInstanceState(in);
            } catch (IOException e) {
                state = CalculatorState.INPUT;
                engine.clear();
            }
        }
        // For any saved phase other than INPUT, the state becomes INIT and a result is requested;
        // onCalculationUpdate then places the result without animation because animateResult only
        // animates when the state is not INIT.
        if (state != CalculatorState.INPUT) {
            formulaText.prepareForUpdate();
            refreshFormulaDisplay();
            setState(CalculatorState.INIT);
            engine.requireResult();
        } else {
            redisplayAfterFormulaChange();
        }
        updatePadding();
    }

    private View findButton(int id) {
        return findViewById(id);
    }

    /**
     * Stores the display state as its ordinal, the unprocessed text, and the evaluator serialized
     * to a byte array, then hands the Bundle to Util.save.
     */
    private void saveState(Bundle outState) {
        outState.putInt("Calculator_display_state", state.ordinal());
        outState.putCharSequence("Calculator_unprocessed_chars", unprocessedChars);

        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                ObjectOutput objectOutput = new ObjectOutputStream(byteArrayOutputStream);) {
            engine.saveInstanceState(objectOutput);
            // ObjectOutputStream buffers its data, so it is closed before toByteArray to flush
            // everything into the byte buffer.
            objectOutput.close();
            outState.putByteArray("Calculator_eval_state", byteArrayOutputStream.toByteArray());

            Util.save(this, outState);
        } catch (java.io.IOException e) {
            // Writing to an in-memory stream gives no real IO failure, so any IOException is
            // rethrown as an AssertionError.
            throw new AssertionError("Impossible IO exception", e);
        }

    }

    private View.AccessibilityDelegate createAccessibilityDelegate() {
        return new CalculatorAccessibilityDelegate(this);
    }

    /**
     * commit writes synchronously; an IllegalStateException from the preferences is logged and the
     * version is not stored.
     */
    private void saveVersionCode(long newVersion) {
        try {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("version_code", newVersion)
                    .commit();
        } catch (IllegalStateException e) {
            AppLogger.error(TAG, "saveNewVersion IllegalStateException " + e.getMessage());
        }
    }

    /**
     * Adds the current expression and its shown result to history, but only when there is an
     * expression, no error and a non-empty result; when the table is full the last record is
     * dropped first so the count stays at its limit.
     */
    private void logResult() {
        if (!engine.getExpression().isEmpty() && state != CalculatorState.ERROR
                && !resultText.getText().toString().isEmpty()) {
            String expression = engine.getExpression().toSpannable(this).toString();
            String result = resultText.getText().toString();
            AppLogger.error(TAG, "send the expression :" + expression + " and  result :" + result + "to log");
            boolean tableFull;
            tableFull = historyManager.isTableFull();

            if (tableFull == false) {
                historyManager.insertRecord(expression, result);
            } else {
                historyManager.dropLastRecord();
                historyManager.insertRecord(expression, result);
            }
        }
    }

    /**
     * Returns the stored version code, or -1 when none is stored or the preferences cannot be
     * read, so a first launch never equals a real version code.
     */
    private long getSavedVersionCode() {
        long oldVersion = -1;
        try {
            oldVersion = PreferenceManager.getDefaultSharedPreferences(this).getLong("version_code",
                    oldVersion);
        } catch (IllegalStateException e) {
            AppLogger.error(TAG, "getOldVersion IllegalStateException " + e.getMessage());
        }

        return oldVersion;
    }

    /**
     * Only changes the title while a screen reader is on; a full-mode foldable always says
     * scientific, otherwise landscape means scientific and portrait standard.
     */
    private void updateTitle() {
        if (Util.isScreenReaderOn(getApplicationContext())) {
            if (Util.isDeviceDisplayModeFull()) {
                setTitle(getString(R.string.sci_calculator));
                return;
            }
            if (isLandscape()) {
                setTitle(getString(R.string.sci_calculator));
            } else {
                setTitle(getString(R.string.std_calculator));
            }
        }
    }

    /**
     * Returns 0 when the package manager is missing or the package is not found.
     */
    private long getVersionCode() {
        PackageManager pm = getPackageManager();
        long versionCode = 0;
        if (pm != null) {
            try {
                if (pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS) != null) {
                    versionCode = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS)
                            .getLongVersionCode();
                }
            } catch (PackageManager.NameNotFoundException e) {
                AppLogger.error(TAG, "NameNotFoundException! versionCode is Default");
            }
        }
        return versionCode;
    }

    /**
     * On an e-ink screen, all four text views are given the same resource colour; views that do
     * not exist in the current layout are skipped.
     */
    private void applyEinkColors() {
        int textColor = getColor(R.color.eink_screen_display_blank);
        if (formulaText != null) {
            formulaText.setTextColor(textColor);
        }
        if (resultText != null) {
            resultText.setTextColor(textColor);
        }
        if (modeText != null) {
            modeText.setTextColor(textColor);
        }

        if (memoryText != null) {
            memoryText.setTextColor(textColor);
        }
    }

    /**
     * Fullscreen is only requested when isPortraitLocked is false, that is, a landscape phone that
     * is not a full-mode foldable or tablet.
     */
    private void addFullscreenFlag() {
        if (!isPortraitLocked()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Pins a landscape orientation that matches the current rotation: 90 gives landscape, 270
     * gives reverse landscape, and any other rotation leaves the requested orientation unchanged.
     */
    private void lockPortraitRotation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_270:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            default:
                break;
        }
    }

    /**
     * On a foldable, the chosen mode is stored in CalculatorApplication; in full display mode the
     * activity is recreated so setupLayout picks the matching layout, otherwise the orientation is
     * flipped as on other devices.
     */
    private void switchCalculatorMode(boolean standardMode) {
        if (Util.isFoldableDevice()) {
            CalculatorApplication.setStandardMode(standardMode);
            if (Util.isDeviceDisplayModeFull()) {
                recreate();
                return;
            }
            updateOrientation();
            return;
        }
        updateOrientation();
    }

    /**
     * With a full-mode foldable and a font scale above 2, the mode and memory labels are capped at
     * a fixed pixel size so they fit.
     */
    private void adjustFontSize() {
        if (!Util.isDeviceDisplayModeFull() || modeText == null || memoryText == null) {
            return;
        }
        float aging;
        aging = getResources().getConfiguration().fontScale;

        if (aging > 2) {
            modeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.max_text_size_for_aging));
            memoryText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.max_text_size_for_aging));
        }
    }

    /**
     * Sets the bottom spacer height as a fraction of the screen: 2% of the height scaled by a
     * factor picked by window mode, orientation and device type; for example a 2000 px tall
     * portrait phone gets 0.02 × 2000 × 4 = 160 px, and a 2000 px wide landscape tablet also gets
     * 160 px.
     */
    private void updateFoldableHeight() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        ViewGroup.LayoutParams layoutParams = paddingFootView.getLayoutParams();
        int mode = ActivityManagerEx.getActivityWindowMode(this);
        if (mode == 102) {
            if (isLandscape()) {
                layoutParams.height = (int) (0.02f * displayHeight);
            } else {
                layoutParams.height = (int) (0.02f * displayHeight * 1f);
            }
        } else {
            if (ScreenUtil.isMultiWindowMode(this)) {
                if (isLandscape()) {
                    layoutParams.height = (int) (0.02f * displayHeight);
                } else {
                    // Portrait multi-window has no bottom spacer.
                    layoutParams.height = 0;
                }
            } else {
                if (isLandscape()) {
                    if (Util.isTablet()) {
                        layoutParams.height = (int) (0.02f * displayWidth * 4f);
                    } else if (Util.isFoldableDeviceFull()) {
                        layoutParams.height = (int) (0.02f * displayHeight * 1f);
                    } else {
                        layoutParams.height = (int) (0.02f * displayHeight * 2f);
                    }
                } else {
                    if (Util.isFoldableDeviceFull()) {
                        layoutParams.height = (int) (0.02f * displayHeight * 2f);
                    } else {
                        layoutParams.height = (int) (0.02f * displayHeight * 4f);
                    }
                }
            }
        }
        paddingFootView.setLayoutParams(layoutParams);
    }

    /**
     * Sets display padding from orientation and device type: landscape takes a tablet or phone top
     * padding, and a full-mode foldable always uses the tablet top padding and no bottom padding.
     */
    private void updatePadding() {
        if (displayLayout == null) {
            return;
        }
        int paddingStart = displayLayout.getPaddingStart();
        int paddingEnd = displayLayout.getPaddingEnd();
        int paddingTop = 0;
        int paddingBottom = displayLayout.getPaddingBottom();
        if (isLandscape()) {
            if (Util.isTablet()) {
                paddingTop = getResources().getDimensionPixelSize(R.dimen.display_padding_top_pad);
            } else {
                paddingTop = getResources().getDimensionPixelSize(R.dimen.display_padding_top_phone);
            }
        }
        if (Util.isFoldableDeviceFull()) {
            paddingTop = getResources().getDimensionPixelSize(R.dimen.display_padding_top_pad);
            paddingBottom = 0;
        }
        // For right-to-left locales, start and end are swapped before being applied.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == LayoutDirection.RTL) {
            displayLayout.setPaddingRelative(paddingEnd, paddingTop, paddingStart, paddingBottom);
            displayLayout.setPadding(paddingEnd, paddingTop, paddingStart, paddingBottom);
        } else {
            WindowManager wm = getSystemService(WindowManager.class);
            int rotation = wm.getDefaultDisplay().getRotation();

            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            AppLogger.info(TAG, "rotation: " + rotation + ", " + "screenWidth: " + screenWidth + ", "
                    + "screenHeight\uff1a" + screenHeight + "isGlobalMode: " + Util.isGlobalMode());

            // The extra end padding on the formula and result applies only outside multi-window,
            // in global fold mode, with a portrait-shaped screen (width less than height) at
            // rotation 270.
            if (ScreenUtil.isMultiWindow() || !isGlobalFoldMode()) {

            } else if (!(screenWidth < screenHeight) || rotation != Surface.ROTATION_270) {

            } else {
                    int formulaPadding =
                            getResources().getDimensionPixelSize(R.dimen.display_mode_global_full_formula_padding);
                    formulaText.setPaddingRelative(0, 0, formulaPadding, 0);
                    resultText.setPaddingRelative(0, 0, formulaPadding, 0);
            }
            displayLayout.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
        }

    }

    /**
     * Outside multi-window the head spacer is hidden; in multi-window it takes 3% of the screen
     * height, raised to 1.8 times that in landscape (3 times on a foldable not in full mode), and
     * it is zero for window mode 102 or an external display; for example 2000 px gives 60, 108 or
     * 180 px.
     */
    private void updateHeadHeight() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int displayHeight = displayMetrics.heightPixels;
        ViewGroup.LayoutParams layoutParams = paddingHeadView.getLayoutParams();
        int mode = ActivityManagerEx.getActivityWindowMode(this);
        // The spacer is made visible first so the sizing below starts from a visible view; only
        // the plain full-screen case hides it again.
        if (paddingHeadView.getVisibility() != View.VISIBLE) {
            paddingHeadView.setVisibility(View.VISIBLE);
        }
        layoutParams.height = 0;
        if (mode == 102
                || Util.isValidExtDisplayId(getApplicationContext())) {
            layoutParams.height = 0;
        } else {
            if (ScreenUtil.isMultiWindowMode(this)) {
                if (isLandscape()) {
                    float headHeight = 0.03f * displayHeight;
                    layoutParams.height = (int) (headHeight * 1.8);
                    if (Util.isFoldableDevice() && !Util.isDeviceDisplayModeFull()) {
                        layoutParams.height = (int) (headHeight * 3f);
                    }
                } else {
                    layoutParams.height = (int) (0.03f * displayHeight);
                }
            } else {
                paddingHeadView.setVisibility(View.GONE);
            }
        }
        paddingHeadView.setLayoutParams(layoutParams);
    }

    /**
     * Setting the current state again does nothing; moving into INPUT or RESULT also clears the
     * result view's text and transforms.
     */
    final void setState(CalculatorState state) {
        if (this.state != state) {
            if (state == CalculatorState.INPUT || state == CalculatorState.RESULT) {
                resetResultView();
            }
            this.state = state;
        }
    }

    /**
     * In landscape, when the formula view asks for it, the cursor is hidden and the selection
     * moved to position 1.
     */
    final void updateCursor() {
        if (isLandscape() && formulaText.shouldHideCursor()) {
            formulaText.setCursorVisible(false);
            formulaText.setSelection(1);
        }
    }

    /**
     * On Wi-Fi-only, data-only or virtual-modem devices, a matching code starts the activity for
     * the vendor-country action; the expression is cleared through finally whether or not that
     * activity exists, and true tells showError to stop.
     */
    private boolean handleWifiSecureCode(String secureCode) {
        if ((Util.isWifiOnlyVersionForPad(this) || Util.isDataOnlyMode(this)
                || Util.isWiFiOnlyForVirtualModem(this)) && FAKE_CODE_VENDOR.equals(secureCode)) {
            AppLogger.debug(TAG,
                    "wifidata only it match securecode");
            try {
                Intent intent = new Intent("com.huawei.intent.SETVENDOR_COUNTRY_ACTION");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AppLogger.error(TAG, "wifidata only start setvendor fail");
            } finally {
                clearAll();
            }
            return true;
        }
        return false;
    }

    /**
     * Hides the soft keyboard for the formula when there is no hardware keyboard, after clearing
     * the flag that keeps the window from the input method; with a hardware keyboard that flag is
     * set again.
     */
    final void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean noHardwareKeyboard =
                getResources().getConfiguration().keyboard ==
                        Configuration.KEYBOARD_NOKEYS;
        if (formulaText != null && imm != null && noHardwareKeyboard) {
            IBinder token = formulaText.getWindowToken();
            if (token != null) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                imm.hideSoftInputFromWindow(token, 0);
            }
        }
        if (!noHardwareKeyboard) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    /**
     * Lets the window extend into the display cutout on short edges, then asks for fullscreen when
     * the orientation allows it.
     */
    private void setCutoutMode() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
        addFullscreenFlag();
    }

    /**
     * The shared accessibility delegate is only attached while a screen reader is on.
     */
    private void setupAccessibility() {
        if (Util.isScreenReaderOn(getApplicationContext())) {
            View.AccessibilityDelegate accessibilityDelegate = createAccessibilityDelegate();

            if (formulaText != null && resultText != null) {
                formulaText.setAccessibilityDelegate(accessibilityDelegate);
                resultText.setAccessibilityDelegate(accessibilityDelegate);
            }
        }
    }

    /**
     * Plays scale, translation and colour changes of the result and the formula's upward slide
     * together over 300 ms, in state ANIMATE; ResultAnimatorListener gets the result's starting
     * colour.
     */
    private void playResultAnimation(float resultToFormulaScaleRatio,
                                     float resultToFormulaScaleRatioTextHeight, float resultCurrentTranslationY,
                                     float formulaCurrentTranslationY) {
        int resultTextOriginalColor = resultText.getCurrentTextColor();
        int resultEndColor = formulaText.getCurrentTextColor();
        setState(CalculatorState.ANIMATE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofPropertyValuesHolder(resultText, PropertyValuesHolder
                                .ofFloat(View.SCALE_X, resultToFormulaScaleRatio),
                        PropertyValuesHolder
                                .ofFloat(View.SCALE_Y, resultToFormulaScaleRatioTextHeight),
                        PropertyValuesHolder
                                .ofFloat(View.TRANSLATION_Y, resultCurrentTranslationY)),
                ObjectAnimator.ofArgb(resultText, textColorProperty, resultEndColor),
                ObjectAnimator.ofFloat(formulaText, View.TRANSLATION_Y,
                        formulaCurrentTranslationY));
        animatorSet.setDuration(300);
        animatorSet.addListener(new ResultAnimatorListener(this, resultTextOriginalColor));
        runningAnimator = animatorSet;
        animatorSet.start();
    }

    /**
     * Sets the toolbar as the action bar, gives status bar, toolbar, window background and
     * navigation bar the same colour, and chooses cutout or non-fullscreen layout from
     * isPortraitLocked.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setActionBar(toolbar);

        Resources resources = getResources();
        adjustToolbarForFont(toolbar, resources);
        Window window = getWindow();
        if (resources != null && window != null && toolbar != null) {
            int color = Util.IS_EINK_SCREEN ? getColor(R.color.eink_screen_display_white) :
                getColor(R.color.hongmeng_calculator_background);
            window.setStatusBarColor(color);
            toolbar.setBackgroundColor(color);
            window.setBackgroundDrawableResource(Util.IS_EINK_SCREEN
                    ? R.color.eink_screen_display_white : R.color.hongmeng_calculator_background);
            window.setNavigationBarColor(color);
        }

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle("");
        }

        if (!isPortraitLocked()) {
            setCutoutMode();
        } else {
            clearFullscreenFlags();
        }
    }

    /**
     * The || stops early: when the result view ends an action mode or menu, the formula view is
     * not asked.
     */
    final boolean stopActionModes() {
        return resultText.stopActionModeOrContextMenu()
                || formulaText.stopActionMode();

    }

    /**
     * Chooses how the activity may rotate: a full-mode foldable is unrestricted, a folded one is
     * portrait in standard mode and otherwise landscape matching the current rotation; tablets
     * follow the system auto-rotate switch through an observer and sensor; phones stay in their
     * current orientation.
     */
    private void setupRotation() {
        if (Util.isFoldableDevice()) {
            if (Util.isDeviceDisplayModeFull()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                return;
            }
            if (CalculatorApplication.isStandardMode()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            }
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            setRequestedOrientation(rotation == Surface.ROTATION_270
                    ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (Util.isTablet()) {
            AppLogger.info(TAG, "init tablet rotation");
            // A rebuild after a turn replaces the observer and the sensor listener, so the old
            // ones stop first.
            if (rotationObserver != null) {
                rotationObserver.unregisterObserver();
            }
            if (orientationSensorListener != null) {
                orientationSensorListener.disable();
            }
            rotationObserver = new RotationObserver(this, new Handler());
            rotationObserver.registerObserver();
            autoRotationEnabled = rotationObserver.isRotationEnabled();
            AppLogger.info(TAG, "init tablet rotation mAutoRotationSwitch " + autoRotationEnabled);
            if (autoRotationEnabled) {
                orientationSensorListener = new OrientationDetector(this, autoRotationEnabled);
                orientationSensorListener.enable();
            }
        } else {
            // The first phone rotation is captured only once, so later rebuilds keep the value
            // saved at startup or by startHistoryActivity.
            if (initialOrientationPending) {
                lastRotation = getWindowManager().getDefaultDisplay().getRotation();
                initialOrientationPending = false;
            }
            AppLogger.info(TAG, "init phone rotation");
            if (isLandscape()) {
                lockPortraitRotation();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

    }

    /**
     * Keeps only digits and parentheses, in order; for example "12+(3)" becomes "12(3)". Returns
     * null for null input.
     */
    private String filterDigitsAndParens(String expr) {
        if (expr == null) {
            return null;
        }
        int length = expr.length();
        StringBuilder filteredDigits = new StringBuilder(length);
        for (int i = 0; i < length; ++i) {
            char c = expr.charAt(i);
            if (isDigitOrParen(c)) {
                filteredDigits.append(c);
            }
        }
        return filteredDigits.toString();
    }

    /**
     * The decimal key's label comes from KeyCatalog.translateText so it follows the locale's
     * decimal mark.
     */
    private void setupDecimalButton() {
        Button decimalButton = findViewById(R.id.dec_point);
        if (decimalButton != null) {
            decimalButton.setText(KeyCatalog.translateText("."));
        }
    }

    /**
     * Input after a result: a binary operator or suffix key continues from the result through
     * rebuild, and any other key clears the evaluator and speaks "cleared"; either way the state
     * returns to INPUT.
     */
    private void handleResultInput(int keyId) {
        if (!KeyCatalog.isBinary(keyId) && !KeyCatalog.isSuffix(keyId)) {
            announceCleared();
            engine.clear();
        } else {
            engine.rebuild();
        }
        setState(CalculatorState.INPUT);
    }

    /**
     * Digit buttons are found by resource name; the last character of a name containing "digit_"
     * is the digit (for "digit_7" it is '7'), translated for both label and content description.
     */
    private void setupDigitButton(Button button) {
        int id = button.getId();
        String name = getResources().getResourceName(id);
        if (name.contains("digit_")) {
            char num = name.charAt(name.length() - 1);
            button.setText(KeyCatalog.translateText(String.valueOf(num)));
            button.setContentDescription(KeyCatalog.translateText(String.valueOf(num)));
        }
    }

    /**
     * Same choice as handleResultInput; the cursorVisible argument does not change the outcome.
     */
    private void handleResultInputAt(int keyId, boolean cursorVisible) {
        if (!KeyCatalog.isBinary(keyId) && !KeyCatalog.isSuffix(keyId)) {
            announceCleared();
            engine.clear();
        } else {
            engine.rebuild();
        }
        setState(CalculatorState.INPUT);
    }

    /**
     * Goes through the ids in R.array.buttons, sets up the ones that are Buttons in the current
     * layout, and recycles the TypedArray afterwards.
     */
    private void setupDigitButtons() {
        TypedArray buttonIds = getResources().obtainTypedArray(R.array.buttons);
        if (buttonIds == null) {
            return;
        }
        int length = buttonIds.length();
        for (int i = 0; i < length; ++i) {
            View v = findButton(buttonIds.getResourceId(i, 0));
            if (v != null && v instanceof Button) {
                setupDigitButton((Button) v);
            }
        }
        buttonIds.recycle();
    }

    /**
     * Creates a new evaluator bound to the result view and connects formula and result to it;
     * findViews must run first, since both views are used here.
     */
    private void setupEngine() {
        engine = new CalculatorEvaluator(this, resultText);
        resultText.setEvaluator(engine);
        formulaText.setEvaluator(engine);
        formulaText.setCalculator(this);

        KeyCatalog.setActivity(this);
        formulaText.setOnKeyListener(keyListener);

        formulaText.setOnTextSizeChangeListener(this);
        formulaText.setOnPasteListener(this);

        if (Util.IS_DOCOMO) {
            formulaText.setPadding(0, 0, 40, 0);
        }

        deleteButton.setOnLongClickListener(this);

        formulaText.setShowSoftInputOnFocus(false);
    }

    /**
     * Only in multi-window with a font scale of at least 1.75 is the toolbar height adjusted,
     * posted so it runs after the toolbar is laid out.
     */
    private void adjustToolbarForFont(Toolbar toolbarRef, Resources resources) {
        if (toolbarRef == null) {
            return;
        }
        if (resources == null) {
            return;
        }
        if (!ScreenUtil.isMultiWindowMode(this)) {
            return;
        }
        float scale = resources.getConfiguration().fontScale;
        if (scale < 1.75f) {
            return;
        }
        Runnable runnable = () -> {
            adjustToolbarHeight();
        };
        toolbar.post(runnable);
    }

    /**
     * Multi-window state and full-display detection are cached before setupRotation and
     * setupLayout read them.
     */
    private void initFoldable() {
        ScreenUtil.setMultiWindow(ScreenUtil.isMultiWindowMode(this));
        Util.initFoldableDeviceFull();
    }

    /**
     * Picks the content layout: an external display on a foldable gets the landscape layout; a
     * full-mode foldable picks by multi-window, orientation and standard mode; other devices pick
     * by orientation, home-panel shape, tablet and multi-window, and report whether scientific or
     * standard was opened.
     */
    private void setupLayout() {
        if (Util.isValidExtDisplayId(getApplicationContext()) && Util.isFoldableDevice()) {
            AppLogger.info(TAG, "Productivity Desktop Layout");
            setContentView(R.layout.activity_calculator_land);
        } else if (Util.isFoldableDevice() && Util.isDeviceDisplayModeFull()) {
            if (ScreenUtil.isMultiWindowMode(this)) {
                if (isLandscape()) {
                    setContentView(R.layout.activity_calculator_land);
                } else {
                    setContentView(ScreenUtil.isCompactWindow(this)
                            ? R.layout.activity_calculator_port : R.layout.activity_calculator_port_full);
                }
            } else {
                setContentView(CalculatorApplication.isStandardMode() ? R.layout.activity_calculator_ril_port
                        : R.layout.activity_calculator_ril);
            }
        } else {
            if (isLandscape()) {
                BigDataReporter.reportInitCal(this, "Sentific_calculator");
                setContentView(Util.isTablet() ? R.layout.activity_calculator_pad_land :
                        R.layout.activity_calculator_land);
            } else {
                BigDataReporter.reportInitCal(this, "Standard_calculator");
                if (Util.isSquareHomePanel(this)) {
                    setContentView(R.layout.activity_calculator_sq_homepanel);
                } else {
                    if (Util.isTablet()) {
                        setContentView(R.layout.activity_calculator_pad_port);
                    } else {
                        if (ScreenUtil.isMultiWindowMode(this)) {
                            setContentView(R.layout.activity_calculator_port);
                        } else {
                            setContentView(R.layout.activity_calculator_port_full);
                        }
                    }
                }
            }
        }
    }

    /**
     * The percent key label is translated like the decimal key.
     */
    private void setupPercentButton() {
        Button percentBtn = findViewById(R.id.op_pct);
        if (percentBtn != null) {
            percentBtn.setText(KeyCatalog.translateText("%"));
        }
    }

    /**
     * Reapplies notch handling, the inverse and degree labels, and memory visibility to the views
     * of the current layout; does nothing until both the display and the evaluator exist.
     */
    private void refreshControls() {
        if (displayLayout == null || engine == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1 || !hasNotch) {

        } else {
            setNotchCutout();
        }

        // The inverse toggle exists only in the scientific layouts, so the mode labels are only
        // updated when it is found.
        if (invToggle != null) {
            AppLogger.info(TAG, "isFoldableDeviceFull or isLandScreen");
            updateInverseToggle(invToggle.isSelected());
            updateModeLabels(engine.isDegreeMode());
        }
        updateMemoryVisibility();
    }

    /**
     * Looks up the views of the current layout and adjusts the head spacer: in portrait phone
     * layouts it is as tall as the status bar, and on a tablet with no status bar it is hidden.
     */
    private void findViews() {
        displayLayout = findViewById(R.id.display);
        displayLayout.setOnSizeChangeListener(this);
        modeText = findViewById(R.id.mode);
        memoryText = findViewById(R.id.memory_display);
        paddingHeadView = findViewById(R.id.padding_view_head);
        paddingFootView = findViewById(R.id.padding_view_foot);
        // The status-bar-sized left padding on the mode and memory labels applies only on a
        // special board at rotation 90 and not in window mode 102.
        if (!ScreenUtil.isSpecialBoard
                || getWindowManager().getDefaultDisplay().getRotation() != Surface.ROTATION_90
                || ActivityManagerEx.getActivityWindowMode(this) == 102) {

        } else {
            modeText.setPadding(ScreenUtil.getStatusBarHeight(getApplicationContext()), 0, 0, 0);
            memoryText.setPadding(ScreenUtil.getStatusBarHeight(getApplicationContext()), 0, 0, 0);
        }
        if (Util.isFoldableDeviceFull() || Util.isTablet() || isLandscape()) {

            if (!Util.isTablet() || ScreenUtil.getStatusBarHeight(this) != 0) {

            } else {
                paddingHeadView.setVisibility(View.GONE);
            }
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) paddingHeadView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ScreenUtil.getStatusBarHeight(this);
            paddingHeadView.setLayoutParams(lp);
        }
        formulaText = findViewById(R.id.formula);
        resultText = findViewById(R.id.result);
        deleteButton = findViewById(R.id.del);
        // The equals key is looked up inside the numeric pad.
        equalsButton = findViewById(R.id.pad_numeric).findViewById(R.id.eq);
        deleteButton.setOnLongClickListener(this);
        invToggle = findViewById(R.id.toggle_inv);
        modeToggle = findViewById(R.id.toggle_mode);

        trigFunctionViews = new View[]{
                findViewById(R.id.fun_sin),
                findViewById(R.id.fun_cos),
                findViewById(R.id.fun_tan),
                findViewById(R.id.fun_ln),
                findViewById(R.id.fun_log),
        };
        inverseTrigFunctionViews = new View[]{
                findViewById(R.id.fun_arcsin),
                findViewById(R.id.fun_arccos),
                findViewById(R.id.fun_arctan),
                findViewById(R.id.fun_exp),
                findViewById(R.id.fun_10pow)
        };

    }

    /**
     * In multi-window nothing changes; otherwise the window may draw into short-edge cutouts and
     * an insets listener is attached to the root view.
     */
    private void setNotchCutout() {
        if (ScreenUtil.isMultiWindowMode(this)) {

        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            ScreenUtil.attachInsetsListener(this, findViewById(R.id.activity_root));
        }
    }

    /**
     * In global fold mode the answer comes from the actual display size, with a square display
     * counting as landscape; otherwise from the configuration orientation.
     */
    private boolean isLandscape() {
        if (Util.isFoldDevice2() && Util.isGlobalMode()) {
            WindowManager wm = getSystemService(WindowManager.class);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            return !(dm.widthPixels < dm.heightPixels);

        } else {
            return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    /**
     * True in portrait, and always on full-mode foldables and tablets.
     */
    private boolean isPortraitLocked() {
        return !isLandscape() || Util.isFoldableDeviceFull() || Util.isTablet();
    }

    private boolean isGlobalFoldMode() {
        return Util.isFoldDevice2() && Util.isGlobalMode();
    }

    /**
     * Runs from a post in onSizeChanged, so the spacers are sized after the new layout has
     * settled.
     */
    private void relayoutOnSizeChange() {
        updateHeadHeight();
        updateFoldableHeight();
    }

    /**
     * Sets a multi-window toolbar height by device class: foldable first, then tablet, then phone.
     */
    private void adjustToolbarHeight() {
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        if (params != null) {
            if (Util.isFoldableDevice()) {
                params.height = getResources()
                        .getDimensionPixelSize(R.dimen.foldable_port_multi_window_toolbar_height);
            } else if (Util.isTablet()) {
                params.height = getResources()
                        .getDimensionPixelSize(R.dimen.pad_port_multi_window_toolbar_height);
            } else {
                params.height = getResources()
                        .getDimensionPixelSize(R.dimen.phone_port_multi_window_toolbar_height);
            }
            toolbar.setLayoutParams(params);
        }
    }

    /**
     * Returns early when there is no evaluator or the expression is already empty; otherwise
     * cancels evaluation, speaks "cleared", drops unprocessed text, empties the result and
     * expression, and redraws in INPUT.
     */
    private void clearAll() {
        if (engine == null || engine.getExpression().isEmpty()) {
            return;
        }
        engine.cancelTasks(true);
        cancelEvaluation(true);

        announceCleared();

        unprocessedChars = null;

        resultText.clear();
        engine.clear();
        setState(CalculatorState.INPUT);
        refreshFormulaDisplay();
    }

    /**
     * Deletes one step of input: pending unprocessed text loses its last character, and otherwise
     * the token at the cursor is removed by deleteSelectedFormula; if an evaluation is running,
     * the press only cancels it.
     */
    final void deleteLastChar() {
        if (engine == null) {
            return;
        }
        // Read before anything is deleted so the announcement names the removed character.
        String currentSymbol = getCurrentSymbol();
        if (cancelEvaluation(false)) {
            return;
        }
        setState(CalculatorState.INPUT);
        if (unprocessedChars != null) {
            final int len = unprocessedChars.length();
            if (len > 0) {
                unprocessedChars = unprocessedChars.substring(0, len - 1);
            } else {
                deleteSelectedFormula();
            }
        } else {
            deleteSelectedFormula();
        }
        if (engine.getExpression().isEmpty()
                && (unprocessedChars == null || unprocessedChars.isEmpty())) {
            announceCleared();
        }

        redisplayAfterFormulaChange();
        // With an expression that can no longer be evaluated, background tasks are cancelled so a
        // stale result does not arrive.
        if (!engine.getExpression().canEvaluate()) {
            engine.cancelTasks(false);
        }
        if (Util.isScreenReaderOn(getApplicationContext())) {
            View view = findButton(R.id.del);
            CharSequence deletedString = getResources().getString(R.string.exactcalculator_accessibility_deleted);
            if (view != null) {
                view.announceForAccessibility(
                        currentSymbol + deletedString);
            }
        }
    }

    /**
     * From INPUT with an expression, the state moves to EVALUATE and a final result is requested;
     * in ERROR only the syntax error is spoken; any other state is logged and ignored.
     */
    final void onEqualsPressed() {
        if (engine == null) {
            return;
        }
        if (state == CalculatorState.INPUT
                && !engine.getExpression().isEmpty()) {
            AppLogger.info(TAG, "onEquals in mCurrentState :" + state);

            setState(CalculatorState.EVALUATE);
            engine.requireResult();

            if (resultText != null) {
                if (Util.isScreenReaderOn(getApplicationContext())) {
                    String resultValue =
                            Util.getAnnouncementText(resultText.getText().toString(), getApplicationContext());
                    resultText.announceForAccessibility(resultValue);
                }
            }
        } else if (state == CalculatorState.ERROR) {
            formulaText.announceForAccessibility(
                    getApplicationContext().getResources().getString(R.string.error_syntax));
        } else {
            AppLogger.error(TAG, "onEquals redundant state");
        }
    }

    /**
     * Feeds text into the expression key by key, as typed or pasted; text before an unreadable
     * part is kept, and the unreadable rest is stored in unprocessedChars and shown in red until
     * it is deleted or completed.
     */
    final void appendText(String text, boolean cursorVisible) {
        if (engine == null) {
            return;
        }
        if (unprocessedChars != null) {
            text = unprocessedChars + text;
        }

        boolean afterDecimal = false;
        int textLength = text.length();
        int firstKey;
        // After a result, the first character decides, as handleResultInput does, whether the
        // input continues from the result or starts fresh.
        if (state == CalculatorState.RESULT && textLength != 0) {
            firstKey = KeyCatalog.keyForChar(text
                    .charAt(0));
            handleResultInput(firstKey);
        }

        for (int i = 0; i < textLength; ) {
            char c = text.charAt(i);
            int id = KeyCatalog.keyForChar(c);

            // Without a visible cursor, numbers are tracked so that an exponent part after a
            // number is added whole through addExponent instead of character by character.
            if (!cursorVisible) {
                if (afterDecimal) {
                    int nextIndex = CalculatorEvaluator.exponentEnd(text, i);

                    if (i != nextIndex) {
                        engine.addExponent(text, i, nextIndex);
                        afterDecimal = false;
                        i = nextIndex;
                        continue;
                    }
                }
                int digit = KeyCatalog.digitValue(id);
                boolean isDigit = true;
                // digitValue returns NOT_A_DIGIT for every non-digit key.
                if (digit == KeyCatalog.NOT_A_DIGIT) {
                    isDigit = false;
                }

                // A digit or point typed right after a constant gets a multiplication first, so π
                // then 2 becomes π×2.
                if (i == 0 && (isDigit || id == R.id.dec_point) && engine.getExpression().hasTrailingConstant()) {
                    appendId(R.id.op_mul);
                }
                // afterDecimal becomes true after a digit, and stays true for a point that follows
                // digits; any other key resets it.
                if (!isDigit && (!afterDecimal || id != R.id.dec_point)) {
                    afterDecimal = false;
                } else {
                    afterDecimal = true;
                }
            }

            if (id != -1) {
                findViewById(id);
                if (cursorVisible) {
                    appendKey(id);
                } else {
                    appendId(id);
                }
                // Surrogate characters take two chars in the string, so the index moves by two.
                if (Character.isSurrogate(c)) {
                    i += 2;
                } else {
                    i++;
                }
            } else {
                // A character with no key mapping may start a function name; functionKeyAt matches
                // it, and if nothing matches, the rest of the text is kept as unprocessed input.
                int newId = KeyCatalog.functionKeyAt(text, i);
                if (newId == -1) {

                    unprocessedChars = text.substring(i);
                    redisplayAfterFormulaChange();
                    return;
                }

                findViewById(newId);
                if (cursorVisible) {
                    appendKey(newId);
                } else {
                    appendId(newId);
                }
                // The square-root key gets an explicit opening parenthesis.
                if (newId == R.id.op_sqrt) {

                    appendId(R.id.lparen);
                }

                // Skips past the function name and its opening parenthesis; for "sin(30)" at index
                // 0 the loop continues at index 4.
                i = text.indexOf('(', i) + 1;
            }
        }

        unprocessedChars = null;
        redisplayAfterFormulaChange();
    }

    /**
     * Swaps which of the plain and inverse function buttons are visible and updates the toggle's
     * description; with a screen reader on, the spoken text is the other description string.
     */
    private void updateInverseToggle(boolean showInverse) {
        if (invToggle != null && trigFunctionViews != null) {
            if (showInverse) {
                invToggle.setContentDescription(getString(R.string.desc_inv_on));
                if (Util.isScreenReaderOn(getApplicationContext())) {
                    invToggle.announceForAccessibility(getString(R.string.desc_inv_off));
                }
                for (View trigButton : trigFunctionViews) {
                    trigButton.setVisibility(View.GONE);
                }
                for (View trigButton : inverseTrigFunctionViews) {
                    trigButton.setVisibility(View.VISIBLE);
                }

                AppLogger.info(TAG, "onInverseToggled showInverse:"
                        + inverseTrigFunctionViews[0].getHeight());

            } else {
                invToggle.setContentDescription(getString(R.string.desc_inv_off));
                if (Util.isScreenReaderOn(getApplicationContext())) {
                    invToggle.announceForAccessibility(getString(R.string.desc_inv_on));
                }
                for (View trigButton : trigFunctionViews) {
                    trigButton.setVisibility(View.VISIBLE);
                }
                for (View trigButton : inverseTrigFunctionViews) {
                    trigButton.setVisibility(View.GONE);
                }

                AppLogger.info(TAG, "onInverseToggled hideInverse:"
                        + trigFunctionViews[0].getHeight());
            }
        }
    }

    /**
     * In INPUT, subtraction first lets the expression prepare for a minus sign; in MEMORY, a key
     * that is not a binary operator and not a plain suffix (special suffixes count) clears the
     * recalled value before it is added.
     */
    private void appendKey(int id) {
        if (state == CalculatorState.INPUT && id == (R.id.op_sub)) {
            engine.getExpression().prepareSubtraction();
        }
        if (state == CalculatorState.MEMORY) {
            if (!KeyCatalog.isBinary(id)
                    && (!KeyCatalog.isSuffix(id) || KeyCatalog.isSpecialSuffix(id))) {
                engine.clear();
            }
        }
        appendId(id);
    }

    /**
     * Adds one key at the cursor when it is visible, else at the end; an ERROR state goes back to
     * INPUT and a RESULT state is handled by handleResultInputAt before the key is applied.
     */
    private void appendId(int id) {
        if (state == CalculatorState.ERROR) {
            setState(CalculatorState.INPUT);
        } else if (state == CalculatorState.RESULT) {
            handleResultInputAt(id, formulaText.getSelectionStart() < formulaText.getText().length());
        }
        int selectionPos;
        if (formulaText.isCursorVisible()) {
            selectionPos = formulaText.getSelectionStart();
        } else {
            selectionPos = formulaText.getText().length();
        }
        if (!engine.handleOp(id, selectionPos)) {
            AppLogger.info(TAG, "append id to expr is fail");
        }
        // After the first key with a hidden cursor, the cursor is shown at the end so later keys
        // insert there.
        if (!formulaText.isCursorVisible()) {
            formulaText.setCursorVisible(true);
            formulaText.setSelection(formulaText.getText().length());
        }
    }

    /**
     * The label shows the current unit and the toggle shows the unit it will switch to, each with
     * a matching description.
     */
    private void updateModeLabels(boolean isDeg) {
        if (modeText == null || modeToggle == null) {
            return;
        }
        if (isDeg) {
            modeText.setText(R.string.mode_deg_1);
            modeText.setContentDescription(getString(R.string.desc_mode_deg));
            modeToggle.setText(R.string.mode_rad_1);
            modeToggle.setContentDescription(getString(R.string.desc_switch_rad));
            if (Util.isScreenReaderOn(getApplicationContext())) {
                modeToggle.announceForAccessibility(getString(R.string.desc_switch_deg));
            }
        } else {
            modeText.setText(R.string.mode_rad_1);
            modeText.setContentDescription(getString(R.string.desc_mode_rad));
            modeToggle.setText(R.string.mode_deg_1);
            modeToggle.setContentDescription(getString(R.string.desc_switch_deg));
            if (Util.isScreenReaderOn(getApplicationContext())) {
                modeToggle.announceForAccessibility(getString(R.string.desc_switch_rad));
            }
        }
    }

    /**
     * Redraws the result; in RESULT the result line is cleared afterwards, since the value is
     * already shown in the formula.
     */
    public void refreshResult() {
        if (resultText == null) {
            return;
        }
        resultText.redisplay();
        if (state == CalculatorState.RESULT) {
            resultText.clear();
        }
    }

    public void openHistory() {
        startHistoryActivity();
    }

    /**
     * Rebuilds the formula text from the expression, with unprocessed input added in red; the
     * exclusive span keeps the red from spreading to text added at its edges.
     */
    void refreshFormulaDisplay() {
        if (engine == null || formulaText == null) {
            return;
        }

        SpannableStringBuilder formulaString = engine.getExpression().toSpannable(this);

        if (unprocessedChars != null) {
            formulaString.append(unprocessedChars, errorSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        formulaText.changeTextTo(formulaString);
    }

    public CalculatorText getFormulaText() {
        return formulaText;
    }

    /**
     * The current rotation is sent to the history screen and stored in lastRotation, so onRestart
     * can bring the phone back to it.
     */
    public void startHistoryActivity() {
        Intent intent = new Intent(this, CalculatorHistoryActivity.class);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        AppLogger.info(TAG, "CalculHistoryActivity direction is " + rotation);
        lastRotation = rotation;
        intent.putExtra("screen_direction", lastRotation);
        startActivity(intent);
    }

    /**
     * Turning auto-rotate off only stores the flag; turning it on creates the sensor listener when
     * missing and enables it.
     */
    public void setAutoRotation(Boolean autoRotation) {
        this.autoRotationEnabled = autoRotation;
        if (!autoRotationEnabled) {
            return;
        }
        if (orientationSensorListener == null) {
            orientationSensorListener =
                    new OrientationDetector(this, this.autoRotationEnabled);
            orientationSensorListener.enable();
        } else {
            orientationSensorListener.enable();
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Posted so the spacers are resized after the current layout pass finishes.
        findViewById(R.id.activity_root).post(() -> relayoutOnSizeChange());
    }

    /**
     * While typing, a change of formula text size is animated: the view starts at the old size and
     * shrinks or grows back to scale 1. For example 60 px to 40 px gives a ratio of 1.5, starting
     * at 1.5× with translations that keep the bottom-end corner in place.
     */
    @Override
    public void onTextSizeChanged(final TextView textView, float previousSize) {
        if (textView == null) {
            AppLogger.error(TAG, "onTextSizeChanged textView == null");
            return;
        }
        // Outside INPUT the size change is left to animateResult.
        if (state != CalculatorState.INPUT) {

            return;
        }
        float curSize = textView.getTextSize();
        float textSizeRatio = previousSize / curSize;

        final float currentTranslationY = (1.0f - textSizeRatio) *
                (textView.getHeight() / 2.0f - textView.getPaddingBottom());

        final float currentTranslationX = (1.0f - textSizeRatio) *
                ((textView.getWidth() / 2.0f) - textView
                        .getPaddingEnd());

        ObjectAnimator scaleYAnimator =
                ObjectAnimator.ofFloat(textView, View.SCALE_Y, textSizeRatio, 1f);

        ObjectAnimator scaleXAnimator =
                ObjectAnimator.ofFloat(textView, View.SCALE_X, textSizeRatio, 1f);

        ObjectAnimator positionXAnimator = ObjectAnimator.ofFloat(textView, View.TRANSLATION_X,
                currentTranslationX, 0.0f);
        ObjectAnimator positionYAnimator = ObjectAnimator.ofFloat(textView, View.TRANSLATION_Y,
                currentTranslationY, 0.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, positionXAnimator, positionYAnimator);
        animatorSet.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * Pastes the first clip item at the cursor after removing grouping separators; returns false
     * for a null or empty clip or for pasted text equal to the syntax-error string, and true
     * otherwise, even when the text is rejected.
     */
    @Override
    public boolean onPaste(ClipData clip) {
        if (clip == null) {
            AppLogger.error(TAG, "onPaste clip == null");
            return false;
        }
        ClipData.Item item = (clip.getItemCount() == 0) ? null : clip.getItemAt(0);
        if (item == null) {
            return false;
        }

        String pasteData = item.coerceToText(this).toString();
        if (pasteData.equals(getResources().getString(R.string.error_syntax))) {
            return false;
        }
        String separatorRegex = String.valueOf(KeyCatalog.groupingSeparator());
        if (".".equals(separatorRegex)) {
            separatorRegex = "\\.";
        }
        if (TextUtils.isEmpty(pasteData)) {
            return true;
        }

        pasteData = pasteData.replaceAll(separatorRegex, "");
        if (engine.isValidPaste(pasteData)) {
            // Text containing "E" goes in through insertText in one step; other text is typed key
            // by key, with a redraw after each key so the cursor position stays current.
            if (pasteData.contains("E")) {
                engine.insertText(pasteData, formulaText.getSelectionStart());
            } else {
                int length = pasteData.length();
                for (int i = 0; i < length; i++) {
                    int charId = KeyCatalog.keyForChar(pasteData.charAt(i));

                    engine.handleOp(charId, formulaText.getSelectionStart());
                    refreshFormulaDisplay();
                }
            }
            redisplayAfterFormulaChange();
        }
        return true;
    }

    public boolean isErrorState() {
        if (state != null && state == CalculatorState.ERROR) {
            return true;
        }
        return false;
    }

    public boolean isResultState() {
        if (state != null && state == CalculatorState.RESULT) {
            return true;
        }
        return false;
    }

    /**
     * On a foldable, leaving resets the stored mode to standard for the next launch.
     */
    @Override
    public void onBackPressed() {
        AppLogger.info(TAG, "onBackPressed");
        stopActionModes();
        if (Util.isFoldableDevice()) {
            CalculatorApplication.setStandardMode(true);
        }
        finish();
    }

    /**
     * Handles every on-screen key: it speaks the key, closes action modes, cancels background
     * tasks unless an evaluation is in progress, reports the key, and then handles clear, memory,
     * delete, toggles and equals separately; all other keys are added as input.
     */
    public void onButtonClick(final View view) {
        if (view == null) {
            AppLogger.error(TAG, "onButtonClick view is null");
            return;
        }
        view.announceForAccessibility(view.getContentDescription());
        AppLogger.info(TAG, " onButtonClick " + view.getId());

        stopActionModes();

        if (state != CalculatorState.EVALUATE) {
            engine.cancelTasks(true);
        }

        int id = view.getId();

        reportKeyPress(id);

        switch (id) {
            case (R.id.op_clr):
                clearAll();
                break;
            case (R.id.memory_clear):
                engine.clearMemory();

                updateMemoryVisibility();
                break;
            case (R.id.memory_plus):
                // Memory plus and minus do nothing when there is neither an expression nor
                // unprocessed text.
                if (engine.getExpression().isEmpty() && (unprocessedChars == null
                        || unprocessedChars.isEmpty())) {
                    break;
                }
                engine.updateMemory(true);


                break;
            case (R.id.memory_minus):
                if (engine.getExpression().isEmpty() && (unprocessedChars == null
                        || unprocessedChars.isEmpty())) {
                    break;
                }
                engine.updateMemory(false);


                break;
            case (R.id.memory_recall): {
                if (!engine.isMemoryEmpty()) {


                    String result = engine.loadMemory();
                    // A recalled value containing "NaN" shows a syntax error instead of being
                    // inserted.
                    if (result.contains("NaN")) {
                        setState(CalculatorState.ERROR);
                        resultText.showError(R.string.error_syntax);
                        break;
                    }
                    String expr = formulaText.getText().toString();
                    int len = expr.length();

                    if (len >= 1) {
                        char lastChar = expr.charAt(len - 1);
                        int lastButtonNum = KeyCatalog.keyForChar(lastChar);

                        // After an operator the memory value is appended to the expression
                        if (!KeyCatalog.isSuffix(lastButtonNum)
                                && KeyCatalog.digitValue(lastButtonNum) == KeyCatalog.NOT_A_DIGIT
                                && !KeyCatalog.isConstant(lastButtonNum)) {
                            engine.insertParsed(engine.loadMemory(), formulaText.getSelectionStart());
                            redisplayAfterFormulaChange();
                            break;
                        }
                        // When the formula ends in a digit, suffix or constant, the recalled value
                        // replaces the expression; in MEMORY, appendKey then clears it if the next
                        // key starts a new number.
                        engine.clear();
                    }
                    engine.insertParsed(engine.loadMemory(), formulaText.getSelectionStart());
                    redisplayAfterFormulaChange();
                    setState(CalculatorState.MEMORY);
                }
                break;
            }

            case R.id.del:
                // In RESULT, delete clears everything instead of deleting one character.
                if (state == CalculatorState.RESULT) {
                    clearAll();
                } else {
                    deleteLastChar();
                }
                break;
            case R.id.toggle_inv: {
                boolean showInv = !invToggle.isSelected();
                invToggle.setSelected(showInv);
                updateInverseToggle(showInv);
                break;
            }
            case R.id.toggle_mode: {
                cancelEvaluation(false);
                boolean newMode = !engine.isDegreeMode();
                // A shown result is first turned back into an editable expression so it is
                // evaluated again in the new unit.
                if (state == CalculatorState.RESULT) {
                    engine.rebuild();
                    refreshFormulaDisplay();
                }
                engine.setDegreeMode(newMode);
                updateModeLabels(newMode);
                setState(CalculatorState.INPUT);
                resultText.clear();
                if (engine.getExpression().canEvaluate()) {
                    engine.evaluateIfDirty();
                }
                break;
            }
            case R.id.eq:
                onEqualsPressed();
                logResult();
                break;
            default:
                // Input stops once the formula reaches 1000 characters.
                if (formulaText.getText().length() < 1000) {
                    cancelEvaluation(false);

                    appendKey(id);

                    redisplayAfterFormulaChange();
                }

                break;
        }
    }

    /**
     * Saves state first because setupEngine replaces the evaluator; the views are rebuilt only
     * when the orientation changed, and state is restored after every configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLogger.info(TAG, "onConfigurationChanged");
        Bundle savedInstanceState = new Bundle();
        saveState(savedInstanceState);
        if (newConfig.orientation != lastConfigOrientation) {
            setupRotation();
            setupLayout();
            ScreenUtil.getStatusBarHeight(this);
            setupToolbar();
            findViews();
            setupDigitButtons();
            setupDecimalButton();
            setupPercentButton();
            setupEngine();
            refreshControls();
            setupAccessibility();
            updateMemoryVisibility();
            adjustFontSize();
            if (Util.IS_EINK_SCREEN) {
                EinkStyleUtils.applyEinkToPads(this);
                applyEinkColors();
            }
            if (Util.isFoldableDeviceFull()) {
                if (HwNotchSizeUtil.hasNotchInScreen()) {
                    ScreenUtil.applyNotchPadding(this, findViewById(R.id.activity_root));
                    ScreenUtil.applyStatusBarPadding(this, toolbar);
                    ScreenUtil.setFullScreenImmersive(this, true);
                }
            }
            lastConfigOrientation = newConfig.orientation;
        }
        restoreState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.info(TAG, "onCreate");
        this.historyManager = ExpressionDatabase.getInstance(getApplicationContext());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The theme is looked up by name and only applied when it exists on the device.
        int resId = getResources().getIdentifier("androidhwext:style/Theme.Emui.NoActionBar", null, null);
        if (resId != 0) {
            setTheme(resId);
        }
        ScreenUtil.enableDisplaySideMode(this);
        initFoldable();
        // Rotation is fixed before setupLayout, because the chosen layout depends on the
        // orientation that results.
        setupRotation();
        setupLayout();
        feedbackHelper = new HapticFeedbackHelper(getApplicationContext());
        ScreenUtil.getStatusBarHeight(this);
        setupToolbar();
        findViews();
        setupDigitButtons();
        setupDecimalButton();
        setupPercentButton();
        setupEngine();
        refreshControls();

        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
        setupAccessibility();
        updateMemoryVisibility();
        adjustFontSize();
        if (Util.IS_EINK_SCREEN) {
            EinkStyleUtils.applyEinkToPads(this);
            applyEinkColors();
        }
        if (Util.isFoldableDeviceFull()) {
            if (HwNotchSizeUtil.hasNotchInScreen()) {
                ScreenUtil.applyNotchPadding(this, findViewById(R.id.activity_root));
                ScreenUtil.applyStatusBarPadding(this, toolbar);
                ScreenUtil.setFullScreenImmersive(this, true);
            }
        }
        // Recorded so onConfigurationChanged can tell a real orientation change from other
        // configuration changes.
        lastConfigOrientation = getResources().getConfiguration().orientation;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu == null) {
            return false;
        }
        AppLogger.info(TAG, "onCreaetOptionsMenu");
        menuCreated = true;
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.calcul_menu_item, menu);
        return true;
    }

    /**
     * Clears the static activity reference held by KeyCatalog and, on tablets and global-fold
     * devices, stops the sensor listener and rotation observer.
     */
    @Override
    protected void onDestroy() {


        AppLogger.info(TAG, "onDestroy");
        KeyCatalog.setActivity(null);
        invToggle = null;

        if (Util.isTablet() || Util.isFoldDevice2()) {
            if (orientationSensorListener != null) {
                orientationSensorListener.disable();
                orientationSensorListener = null;
            }
            if (rotationObserver != null) {
                rotationObserver.unregisterObserver();
                rotationObserver = null;
            }
        }
        super.onDestroy();
    }

    /**
     * Long-pressing delete plays haptic feedback and clears all input; other views are not
     * handled.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view == null || feedbackHelper == null) {
            AppLogger.error(TAG, "onLongClick view is null");
            return false;
        }

        switch (view.getId()) {
            case R.id.del:
                feedbackHelper.performLongPressHaptic(view);
                clearAll();
                BigDataReporter.reportLongDelete(this, getString(R.string.desc_clr));
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        AppLogger.info(TAG, "onMultiWindowModeChanged:=" + isInMultiWindowMode);
        if (getWindow() == null) {
            return;
        }
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // The cutout is set up again only on notch devices with SDK O_MR1 or later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1 || !hasNotch) {

        } else {
            setNotchCutout();
        }
    }

    /**
     * History opens the history screen; the two mode items switch to scientific (false) or
     * standard (true).
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.cal_history_record:
                AppLogger.info(TAG, "HistoryActivity is Launched ");
                BigDataReporter.reportHistoryRecord(this, getString(R.string.cal_history_record));
                openHistory();
                break;
            case R.id.sci_calculator:
                AppLogger.info(TAG, "start the science calculator ");
                BigDataReporter.reportChooseScientificCal(this, getString(R.string.sci_calculator));
                switchCalculatorMode(false);
                break;
            case R.id.std_calculator:
                AppLogger.info(TAG, " start the standard calculator");
                BigDataReporter.reportChooseStdCal(this, getString(R.string.std_calculator));
                switchCalculatorMode(true);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.info(TAG, "onPause");
    }

    /**
     * Shows the scientific item in portrait and the standard item in landscape, or by stored mode
     * on full-mode foldables; both are disabled in multi-window and on kid-pad and home-panel
     * devices.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        AppLogger.info(TAG, "onPrepareOptionsMenu");
        if (menu == null) {
            return false;
        }
        if (!menuCreated) {
            addFullscreenFlag();
        }
        menuCreated = false;

        MenuItem menuItem = menu.findItem(R.id.sci_calculator);
        menuItem.setVisible(!isLandscape());
        menu.findItem(R.id.std_calculator).setVisible(isLandscape());
        if (Util.isFoldableDeviceFull()) {
            menu.findItem(R.id.sci_calculator).setVisible(CalculatorApplication.isStandardMode());
            menu.findItem(R.id.std_calculator).setVisible(!CalculatorApplication.isStandardMode());
        }
        if (ScreenUtil.isMultiWindowMode(this)
                || Util.IS_KIDPAD_DEVICE
                || Util.IS_HOME_PANEL) {
            menu.findItem(R.id.std_calculator).setEnabled(false);
            menu.findItem(R.id.sci_calculator).setEnabled(false);
        }
        updateTitle();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Phones go back to the rotation recorded before history or at startup.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!Util.isFoldableDevice() && !Util.isTablet()) {
            ScreenUtil.setScreenOrientation(this, lastRotation);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (formulaText != null && formulaText.needsRefresh()) {
            formulaText.refresh();
        }
    }

    /**
     * When the installed version matches the stored one, the saved state is restored; otherwise
     * the calculator starts empty and the new version is stored, which also happens on first
     * launch because the stored default is -1.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AppLogger.info(TAG, "onStart");
        updateTitle();
        long versionCode = getVersionCode();
        long oldVersion = getSavedVersionCode();
        AppLogger.info(TAG, "newVersion = " + versionCode + ",oldVersion = " + oldVersion);
        if (versionCode == oldVersion) {
            restoreState();
        } else {
            cancelEvaluation(true);

            announceCleared();

            unprocessedChars = null;

            resultText.clear();
            engine.clear();
            setState(CalculatorState.INPUT);
            refreshFormulaDisplay();
            saveVersionCode(versionCode);
            updatePadding();
        }

    }

    /**
     * State is saved on every stop so onStart can restore it later.
     */
    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.info(TAG, "onStop");
        Bundle savedInstanceState = new Bundle();

        saveState(savedInstanceState);
        addFullscreenFlag();
    }

    /**
     * Ending a running animation jumps it to its final values, so a touch never acts on a
     * half-moved result.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        if (runningAnimator != null) {
            runningAnimator.end();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideKeyboard();
        }
        // The result view does a pending relayout once the window has focus.
        if (resultText != null && resultText.needsRelayout()) {
            resultText.relayout();
        }
    }

    /**
     * True while typed text that could not be read is pending.
     */
    boolean isInputInvalid() {
        return !TextUtils.isEmpty(unprocessedChars);
    }

    /**
     * Clears the result and returns to INPUT; does nothing before the result view exists.
     */
    public void resetInput() {
        if (resultText == null) {
            return;
        }
        setState(CalculatorState.INPUT);
        resultText.clear();
    }

    /**
     * Shows an error for the current expression. On Wi-Fi-only, data-only or virtual-modem
     * devices, or when the calculator MMI state is on, an expression whose digits and parentheses
     * form "()()" + code + "()()" is handled as a code instead.
     */
    void showError(int errorResourceId) {
        if (engine == null || resultText == null) {
            return;
        }
        if (Util.isWifiOnlyVersionForPad(this) || Util.isDataOnlyMode(this)
                || Util.isCalcMmiStateOn() || Util.isWiFiOnlyForVirtualModem(this)) {
            String executedString = filterDigitsAndParens(engine.getExpression().toSpannable(this).toString());
            if (executedString == null) {
                return;
            }
            int len = executedString.length();
            // The code is what lies between the two markers; for example "()()12()()" has length
            // 10 and gives substring(4, 6) = "12". The length must be over 8 so the code is not
            // empty.
            if (len > 8 && executedString.startsWith("()()")
                    && executedString.endsWith("()()")) {
                String secureCode = executedString.substring(4, len - 4);
                if (handleWifiSecureCode(secureCode)) {
                    return;
                }
                String codeSent = Util.IS_HOME_PANEL ? FAKE_CODE_PROJECTMENU : FAKE_CODE_PROJECTMENU_4;
                Intent serviceIntent = new Intent(codeSent);
                serviceIntent.putExtra(CALCULATOR_CODE, secureCode);
                AppLogger.info(TAG, "it match securecode, send intent " + serviceIntent);

                // In student mode the code is neither launched nor broadcast, and the normal error
                // is shown.
                if (Util.isStudentModeOn(this)) {
                    AppLogger.info(TAG, "isStudentModeOn ");
                    setState(CalculatorState.ERROR);
                    resultText.showError(errorResourceId);
                    return;
                }
                // The two listed codes are broadcast with FLAG_ACTIVITY_NEW_TASK and no error;
                // every other code shows the error and is still broadcast, after which the
                // expression is cleared.
                if (FAKE_CODE_REAL1.equals(secureCode) || FAKE_CODE_REAL2.equals(secureCode)) {
                    serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    setState(CalculatorState.ERROR);
                    resultText.showError(errorResourceId);
                }
                sendBroadcast(serviceIntent, CALCULATOR_OUTPUT_CODE);
                clearAll();
            } else {
                setState(CalculatorState.ERROR);
                resultText.showError(errorResourceId);
            }
        } else {
            setState(CalculatorState.ERROR);
            resultText.showError(errorResourceId);
        }
    }

    /**
     * Called with each new result: the options menu is refreshed and the result view updated; in
     * EVALUATE, INIT or ANIMATE the result is moved into the formula line, animated unless the
     * state is INIT.
     */
    public void onCalculationUpdate(int shift, int adjust, int last, String lastval) {
        invalidateOptionsMenu();
        resultText.onEvaluate(shift, adjust, last, lastval);

        if (state != CalculatorState.INPUT && state != CalculatorState.MEMORY
                && state != CalculatorState.ERROR) {
            animateResult(state
                    != CalculatorState.INIT);
        }
    }

    /**
     * INVISIBLE instead of GONE keeps the label's space, so the display does not shift when memory
     * fills or empties.
     */
    public void updateMemoryVisibility() {
        if (memoryText != null) {
            memoryText.setVisibility(engine.isMemoryEmpty()
                    ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * True for back, headset hook, volume, D-pad and media keys.
     */
    final boolean isSystemKeyCode(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
            default:
                break;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                return true;
            default:
                break;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_CLOSE:
                return true;
            default:
                break;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD:
            case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD:
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Only ASCII digits count.
     */
    private boolean isDigitOrParen(char c) {
        return ('0' <= c && c <= '9') || c == ')' || c == '(';
    }
}
