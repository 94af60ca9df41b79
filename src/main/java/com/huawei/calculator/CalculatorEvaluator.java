/*
 * Holds the calculator's current expression in state and drives its evaluation. Edit methods such
 * as handleOp, insertText and addExponent change state and set dirty. evaluateIfDirty or
 * requireResult then start an EvaluateTask, which is given this evaluator. Extra digits for
 * scrolling are requested from AccuracyTask through requestApprox, and formatForDisplay cuts the
 * visible window out of resultText. buildState turns the current result back into an expression
 * for rebuild and snapshot. saveInstanceState and restoreInstanceState must use the same field
 * order. Degree mode and the memory value live in the default SharedPreferences.
 */
package com.huawei.calculator;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.hp.creals.CR;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class CalculatorEvaluator {

    /**
     * Exact real result; buildState passes it to createFromResult together with rational.
     */
    CR creal;

    /**
     * Rational form of the result when it has one; a zero value makes msdIndex report that there
     * is no leading digit.
     */
    RationalNumber rational;

    /**
     * Decimal approximation of the result; null means no result yet, and formatForDisplay,
     * snapshot and buildState all test for that.
     */
    String resultText;

    /**
     * Set by each edit and cleared by startEvaluate; evaluateIfDirty and requireResult re-evaluate
     * only while it is true.
     */
    private boolean dirty;

    private boolean degreeMode;

    private final CalculatorResult result;

    CalcState state;

    /**
     * Expression copied by snapshot and written and read with the instance state.
     */
    private CalcState savedState;

    /**
     * Precision last handed to AccuracyTask; requestApprox skips any request that does not exceed
     * it.
     */
    private int pendingPrecision;

    final Handler mainHandler;

    final Handler workerHandler;

    EvaluateTask evalTask;

    AccuracyTask precisionTask;

    SumTask sumTask;

    final Calculator calculator;

    /**
     * Count of fraction characters in resultText; formatForDisplay subtracts it from the length to
     * find the whole part.
     */
    int digitsKnown = 0;

    /**
     * lsd offset handed to computeDigits and formatApprox; Integer.MAX_VALUE means no bound.
     */
    int maxDigits = Integer.MAX_VALUE;

    /**
     * Selects the long limits in getTimeout and getMaxResultBits; clear() and an emptied
     * expression reset it.
     */
    boolean longTimeout = false;

    /**
     * Opaque part of the share URI; it stays "none" until getShareUri runs and is saved with the
     * instance state.
     */
    private String uriTag;

    private boolean savedLongTimeout = false;

    private SharedPreferences prefs;

    /**
     * Integer.MAX_VALUE means nothing cached, so msdIndex computes the index from resultText
     * instead.
     */
    private int msdCache = Integer.MAX_VALUE;

    CalculatorEvaluator(Calculator calculator, CalculatorResult result) {
        this.calculator = calculator;
        this.result = result;
        this.state = new CalcState();
        this.savedState = new CalcState();
        this.uriTag = "none";
        // Both no-argument Handlers bind to the looper of the thread that builds the evaluator.
        this.mainHandler = new Handler();
        this.workerHandler = new Handler();
        // If the preferences cannot be obtained, prefs stays null, and every memory and degree
        // method then skips storage.
        try {
            this.prefs = PreferenceManager.getDefaultSharedPreferences(this.calculator);
        } catch (IllegalStateException e) {
            AppLogger.error("Evaluator", "error:getLogField--IllegalAccessException---" + e.getMessage());
        }

        if (this.prefs != null) {
            this.degreeMode = this.prefs.getBoolean("degree_mode", true);
        } else {
            this.degreeMode = true;
        }
    }

    final int getMaxResultBits(boolean longTimeout) {
        // The long mode allows 350000 result bits instead of 120000.
        return longTimeout ? 350000 : 120000;
    }

    final long getTimeout(boolean longTimeout) {
        // The long mode gives 15000 instead of 2000 as the timeout value.
        return longTimeout ? 15000L : 2000L;
    }

    /**
     * Inserts "^(-1)" at position pos; shift is 0 when an operator already sits there, so each
     * later key lands one slot earlier.
     */
    private void insertReciprocal(int id, int pos) {
        CalcState calcState = new CalcState();
        // The one-key expression "1" is later inserted as the exponent after the minus sign.
        calcState.appendKey(R.id.digit_1);
        this.dirty = true;
        int shift = this.state.isOperatorAt(this.calculator, pos) ? 0 : 1;
        this.state.insertKey(this.calculator, R.id.op_pow, pos);
        this.state.insertKey(this.calculator, R.id.lparen, pos + shift);
        int minusOffset = shift + 1;
        this.state.insertKey(this.calculator, R.id.op_sub, pos + minusOffset);
        int exprOffset = minusOffset + 1;
        this.state.insertExpr(this.calculator, calcState, pos + exprOffset, false);
        // With shift 1 and pos 5, the keys land at 5, 6, 7, 8 and 9, so the closing parenthesis
        // comes right after the inserted "1".
        this.state.insertKey(this.calculator, R.id.rparen, exprOffset + pos + 1);
    }

    /**
     * Inserts "^(2)" at pos, shifting later offsets by one when no operator precedes the position.
     */
    private void insertSquare(int id, int pos) {
        CalcState calcState = new CalcState();
        calcState.appendKey(R.id.digit_2);
        this.dirty = true;
        int shift = this.state.isOperatorAt(this.calculator, pos) ? 0 : 1;
        this.state.insertKey(this.calculator, R.id.op_pow, pos);
        this.state.insertKey(this.calculator, R.id.lparen, pos + shift);
        int exprOffset = shift + 1;
        this.state.insertExpr(this.calculator, calcState, pos + exprOffset, false);
        this.state.insertKey(this.calculator, R.id.rparen, exprOffset + pos + 1);
    }

    /**
     * Inserts "^(1÷" at pos with the same offsets as insertSquare, leaving the root index and the
     * closing parenthesis for the user to type, so x^(1÷y) forms the y-th root.
     */
    private void insertXRootY(int id, int pos) {
        CalcState calcState = new CalcState();
        calcState.appendKey(R.id.digit_1);
        this.dirty = true;
        int shift = this.state.isOperatorAt(this.calculator, pos) ? 0 : 1;
        this.state.insertKey(this.calculator, R.id.op_pow, pos);
        this.state.insertKey(this.calculator, R.id.lparen, pos + shift);
        int exprOffset = shift + 1;
        this.state.insertExpr(this.calculator, calcState, pos + exprOffset, false);
        this.state.insertKey(this.calculator, R.id.op_div, pos + exprOffset + 1);
    }

    /**
     * True only when the default-locale NumberFormat parses str and the parsed Number prints with
     * exactly i characters. For example, "12" with i 2 is true, while "1,234" in an English locale
     * parses to 1234 (4 characters), so i 5 is false.
     */
    private boolean isNumberOfLength(String str, int i) {
        Number number = null;
        boolean parsed = true;
        try {
            number = NumberFormat.getInstance(Locale.getDefault()).parse(str);
        } catch (ParseException e) {
            AppLogger.info("Evaluator", "ParseException " + e);
            parsed = false;
        } catch (NumberFormatException e) {
            AppLogger.info("Evaluator", "NumberFormatException " + e);
            parsed = false;
        }
        if (parsed) {
            return number != null && number.toString().length() == i;
        }
        return parsed;
    }

    /**
     * Forgets the result and all precision bookkeeping, so formatForDisplay returns a blank until
     * a new result arrives.
     */
    private void resetResult() {
        this.resultText = null;
        this.pendingPrecision = 0;
        this.digitsKnown = 0;
        this.msdCache = Integer.MAX_VALUE;
    }

    private void clearAll() {
        this.state.clear();
        resetResult();
    }

    /**
     * A new AccuracyTask starts only when more digits are needed than are known and more than are
     * already pending. Any running task is cancelled first. For i 40, pendingPrecision becomes 70,
     * or 84 when a result already exists (70 plus a fifth).
     */
    private void requestApprox(int i) {
        if (this.resultText == null || this.digitsKnown < i) {
            if (this.pendingPrecision < i) {
                if (this.precisionTask != null) {
                    this.precisionTask.cancel(true);
                    this.precisionTask = null;
                }
                this.precisionTask = new AccuracyTask(this);
                this.pendingPrecision = i + 30;
                if (this.resultText != null) {
                    this.pendingPrecision += this.pendingPrecision / 5;
                }
                this.precisionTask.execute(this.pendingPrecision);
            }
        }
    }

    private void startEvaluate(boolean interactive) {
        // Clearing first makes readers see no result while the new task runs.
        resetResult();
        this.evalTask = new EvaluateTask(this, this.degreeMode, interactive);
        this.evalTask.execute();
        this.dirty = false;
    }

    /**
     * Returns the index just past an exponent such as "E-12" starting at start, or start itself
     * when no complete exponent is there.
     */
    public static int exponentEnd(String str, int start) {
        // A null string yields start, meaning that no exponent was found.
        if (str == null) {
            AppLogger.error("Evaluator", "exponentEnd s == null");
            return start;
        }
        int length = str.length();
        // An 'E' as the last character, or a missing 'E', is not an exponent.
        if (start >= length - 1 || str.charAt(start) != 'E') {
            return start;
        }
        int pos = start + 1;
        if (KeyCatalog.keyForChar(str.charAt(pos)) == R.id.op_sub) {
            pos++;
        }
        if (pos == length || !Character.isDigit(str.charAt(pos))) {
            return start;
        }
        int end = pos + 1;
        // For "1E-12" with start 1, pos moves past the minus to 3 and end goes to 5, which is
        // returned. Once end passes start+8, the whole exponent is rejected.
        while (end < length && Character.isDigit(str.charAt(end))) {
            end++;
            if (end > start + 8) {
                return start;
            }
        }
        return end;
    }

    /**
     * Evaluates the expression again on the calling thread and uses only its rational part;
     * irrational results, null values and the listed exceptions all give "NaN".
     */
    final String toDecimalString() {
        try {
            RationalNumber value = this.state.evaluate(isDegreeMode()).rational;
            if (value != null) {
                return "" + value.doubleValue();
            }
        } catch (CalcState.SyntaxException e) {
        } catch (ArithmeticException e) {
        } catch (CR.PrecisionOverflowException e) {
        } catch (CR.AbortedException e) {
        }
        return "NaN";
    }

    private int msdIndex() {
        if (this.msdCache != Integer.MAX_VALUE) {
            // A cached index that points at a '0' moves one place right before it is returned.
            if (this.resultText.charAt(this.msdCache) == '0') {
                this.msdCache++;
            }
            return this.msdCache;
        } else if (this.rational != null && this.rational.signum() == 0) {
            return Integer.MAX_VALUE;
        } else {
            return this.resultText != null ? getMsdIndexOf(this.resultText) : Integer.MAX_VALUE;
        }
    }

    /**
     * Index of the first character that is not '-', '.' or '0'. It returns Integer.MAX_VALUE when
     * there is none, or when that character is a final '1'. For example, "-0.5" gives 3, "0.0012"
     * gives 4 and "0.001" gives Integer.MAX_VALUE.
     */
    public static int getMsdIndexOf(String str) {
        if (str == null) {
            AppLogger.error("Evaluator", "getMsdIndexOf s == null");
            return Integer.MAX_VALUE;
        }
        int length = str.length();
        int i = 0;
        int msd = -1;
        while (i < length) {
            char c = str.charAt(i);
            if (c != '-' && c != '.' && c != '0') {
                msd = i;
                break;
            }
            i++;
        }
        if (msd < 0) {
            return Integer.MAX_VALUE;
        }
        return (msd < length - 1 || str.charAt(msd) != '1') ? msd : Integer.MAX_VALUE;
    }

    /**
     * Picks how many fraction digits to show: approx is the approximation, msd its msd index,
     * lsdOffset the digits needed for an exact value, Integer.MAX_VALUE meaning unbounded.
     */
    final int computeDigits(String approx, int msd, int lsdOffset) {
        int pointIndex = approx.indexOf('.');
        int maxChars = this.result.getMaxChars();
        int signLength = approx.charAt(0) == '-' ? 1 : 0;
        // An exact offset of 0 is treated as -1, so an integer result shows no fraction digits.
        if (lsdOffset == 0) {
            lsdOffset = -1;
        }
        if (lsdOffset != Integer.MAX_VALUE) {
            // For "123.45" with lsdOffset 2 and maxChars 10, the point fits, so 3+2+1 = 6 ≤ 10
            // returns 2.
            if (pointIndex <= maxChars && lsdOffset <= 0) {
                return -1;
            }
            if (lsdOffset >= 0 && pointIndex + lsdOffset + 1 <= maxChars) {
                return lsdOffset;
            }
        }
        // Up to three zeros after the point are shown in place, as if the leading digit were left
        // of the point.
        if (msd > pointIndex && msd <= pointIndex + 3 + 1) {
            msd = pointIndex - 1;
        }
        if (msd > pointIndex + 320) {
            return maxChars - 2;
        }
        // When the digits are unbounded, the screen fills: "12.3456789" with msd 0 and maxChars 10
        // gives 0-2+10-0-1 = 7 fraction digits.
        return msd - pointIndex + maxChars - signLength - 1;
    }

    private CalcState buildState() {
        // Without a result, rebuild and snapshot get an empty expression.
        if (this.resultText == null) {
            return new CalcState();
        }
        // Both the display-width text and the full approximation are trimmed of trailing zeros
        // before the result is turned back into an expression.
        return this.state.createFromResult(this.creal, this.rational, this.degreeMode, trimZeros(formatApprox(this.resultText, getMsdIndexOf(this.resultText), this.maxDigits)), trimZeros(this.resultText));
    }

    // Fits the approximation into the display width, switching to E notation when needed.
    private String formatApprox(String approx, int msd, int lsdOffset) {
        int pointIndex = approx.indexOf('.');
        boolean negative = approx.charAt(0) == '-';
        int signLength = negative ? 1 : 0;
        String sign = negative ? "-" : "";
        // A leading digit among the last 8 characters is treated as no significant digit at all.
        if (msd >= approx.length() - 8) {
            msd = Integer.MAX_VALUE;
        }
        if (msd == Integer.MAX_VALUE) {
            // Values shown as zero read "0", or "0.00000…" when 50 or more fraction digits are
            // known.
            return lsdOffset < 50 ? "0" : "0.00000…";
        }
        int maxChars = this.result.getMaxChars();
        // Small negative offsets down to -101 collapse to -1 when the whole part fits, so integers
        // print without E notation.
        if (lsdOffset < -1 && (pointIndex - msd) + signLength <= maxChars && lsdOffset >= -101) {
            lsdOffset = -1;
        }
        if (msd > pointIndex && (msd <= pointIndex + 3 + 1 || (lsdOffset <= (maxChars - signLength) - 2 && lsdOffset <= 101))) {
            msd = pointIndex - 1;
        }
        // Decimal exponent of the leading digit: "123.45" with msd 0 gives 2, and "0.00123" with
        // msd 4 gives -3.
        int exponent = (pointIndex - msd) - (pointIndex > msd ? 1 : 0);
        if (lsdOffset != Integer.MAX_VALUE) {
            // Length of the plain fixed-point form, including the sign and the point.
            int fixedLength = (((pointIndex + lsdOffset) - msd) + signLength) + 1;
            if (fixedLength <= maxChars && pointIndex > msd && lsdOffset >= -1) {
                return sign + approx.substring(msd, pointIndex + lsdOffset + 1);
            }
            // Three characters are kept free for the "E" and the exponent.
            if (fixedLength <= maxChars - 3) {
                return sign + approx.charAt(msd) + "." + approx.substring(msd + 1, (pointIndex + lsdOffset) + 1) + "E" + exponent;
            }
        }
        // Integer part fits: the digits are cut at the display width without an exponent.
        if (pointIndex > msd && pointIndex < ((msd + maxChars) - signLength) - 1) {
            return sign + approx.substring(msd, (msd + maxChars) - signLength);
        }
        int exponentLength = String.valueOf(exponent).length();
        // The mantissa leaves room for the "E" plus the exponent digits, and its trailing zeros
        // are dropped below.
        String mantissa = sign + approx.charAt(msd) + '.' + approx.substring(msd + 1, ((msd + maxChars) - signLength) - (exponentLength + 1));
        return mantissa.substring(0, mantissa.length() - trailingZeros(mantissa)) + "E" + exponent;
    }

    final String trimZeros(String str) {
        // E-notation strings are returned unchanged, since their trailing zeros belong to the
        // exponent.
        if (str.indexOf('E') > 0) {
            return str;
        }
        // Only strings with a point are trimmed: "12.500" becomes "12.5" and "3.000" becomes "3",
        // while "100" stays as it is.
        if (!TextUtils.isEmpty(str) && str.contains(".")) {
            while (str.length() > 0 && str.endsWith("0")) {
                str = str.substring(0, str.length() - 1);
            }
            if (str.endsWith(".")) {
                str = str.substring(0, str.length() - 1);
            }
        }
        return str;
    }

    private static String repeatChar(char c, int count) {
        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < count; n++) {
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Counts trailing '0' characters, e.g. 2 for "1.200"; null counts as 0.
     */
    private int trailingZeros(String str) {
        if (str == null) {
            return 0;
        }
        int i = 0;
        int length = str.length() - 1;
        while (length >= 0 && str.charAt(length) == '0') {
            length--;
            i++;
        }
        return i;
    }

    /**
     * Keeps digits that are already shown from changing when a more precise approximation rounds
     * the other way. Old "0.39" at accuracy 2 and new "0.4000" at accuracy 4 give "0.3999". Any
     * other mismatch after an old trailing '9' throws AssertionError.
     */
    static String unflipZeroes(String oldDigits, int oldAccuracy, String newDigits, int newAccuracy) {
        if (oldDigits == null) {
            return newDigits;
        }
        if (oldDigits.charAt(oldDigits.length() - 1) != '9') {
            return newDigits;
        }
        int length = newDigits.length();
        if (newDigits.charAt((length - 1) - (newAccuracy - oldAccuracy)) != '0') {
            return newDigits;
        }
        if (newDigits.substring(length - (newAccuracy - oldAccuracy)).equals(repeatChar('0', newAccuracy - oldAccuracy))) {
            return oldDigits + repeatChar('9', newAccuracy - oldAccuracy);
        }
        throw new AssertionError("New approximation invalidates old one!");
    }

    private Uri buildUri() {
        android.net.Uri.Builder builder = new android.net.Uri.Builder();
        // The tag is set as an already-encoded opaque part, so the URI reads "tag:" followed by
        // uriTag.
        builder.scheme("tag").encodedOpaquePart(this.uriTag);
        return builder.build();
    }

    /**
     * Inserts "10^(" at pos, after a "×" when an operand ends there (shift = 1), leaving the
     * exponent open for further input.
     */
    private void insert10Pow(int id, int pos) {
        CalcState calcState = new CalcState();
        // "10" is two keys, which is why the power sign goes at pos+shift+2.
        calcState.appendKey(R.id.digit_1);
        calcState.appendKey(R.id.digit_0);
        this.dirty = true;
        int shift = this.state.isOperatorAt(this.calculator, pos) ? 0 : 1;
        this.state.insertExpr(this.calculator, calcState, pos, true);
        this.state.insertKey(this.calculator, R.id.op_pow, pos + shift + 2);
        this.state.insertKey(this.calculator, R.id.lparen, pos + shift + 3);
    }

    /**
     * Inserts "^(3)" at pos with the same offsets as insertSquare.
     */
    private void insertCube(int id, int pos) {
        CalcState calcState = new CalcState();
        calcState.appendKey(R.id.digit_3);
        this.dirty = true;
        int shift = this.state.isOperatorAt(this.calculator, pos) ? 0 : 1;
        this.state.insertKey(this.calculator, R.id.op_pow, pos);
        this.state.insertKey(this.calculator, R.id.lparen, pos + shift);
        int exprOffset = shift + 1;
        this.state.insertExpr(this.calculator, calcState, pos + exprOffset, false);
        this.state.insertKey(this.calculator, R.id.rparen, exprOffset + pos + 1);
    }

    /**
     * Parses the exponent between start and end (the 'E' at start, optional minus) and folds it
     * into the expression; e.g. "E-12" adds -12.
     */
    public void addExponent(String str, int start, int end) {
        if (str == null) {
            AppLogger.error("Evaluator", "addExponent s == null");
            return;
        }
        int sign = 1;
        int exponent = 0;
        int pos = start + 1;
        // Like exponentEnd, the minus is recognised through KeyCatalog rather than as a literal
        // '-'.
        if (KeyCatalog.keyForChar(str.charAt(pos)) == R.id.op_sub) {
            sign = -1;
            pos++;
        }
        while (pos < end) {
            char c = str.charAt(pos);
            // Digits are trusted to be valid here; exponentEnd is the method that checks them.
            int digit = Character.digit(c, 10);
            exponent *= 10;
            pos++;
            exponent += digit;
        }
        this.state.addExponent(exponent *= sign);
        this.dirty = true;
    }

    public boolean handleOp(int id, int pos) {
        // The five compound keys expand into several keys and always report true.
        if (id == R.id.fun_10pow) {
            insert10Pow(id, pos);
            return true;
        } else if (id == R.id.op_cube) {
            insertCube(id, pos);
            return true;
        } else if (id == R.id.op_sqr) {
            insertSquare(id, pos);
            return true;
        } else if (id == R.id.op_reciprocal) {
            insertReciprocal(id, pos);
            return true;
        } else if (id == R.id.op_x_root_y) {
            insertXRootY(id, pos);
            return true;
        } else {
            // A binary operator alone leaves dirty unchanged, while any other key sets it.
            this.dirty = this.dirty || !KeyCatalog.isBinary(id);
            if (this.state.prepareInsert(this.calculator, id, pos)) {
                this.dirty = true;
            }
            boolean inserted = this.state.insertKey(this.calculator, id, pos);
            if (id == R.id.op_pow) {
                // The power key always gets an opening parenthesis, at pos when an operator sits
                // there and otherwise at pos+1.
                this.state.insertKey(this.calculator, R.id.lparen, this.state.isOperatorAt(this.calculator, pos) ? pos : pos + 1);
            }
            return inserted;
        }
    }

    public void insertText(String str, int i) {
        this.state.insertText(this.calculator, str, i);
        this.dirty = true;
    }

    /**
     * The string is parsed into its own expression and then spliced in at i as a unit.
     */
    public void insertParsed(String str, int i) {
        CalcState calcState = new CalcState();
        calcState.parse(str);
        this.dirty = true;
        this.state.insertExpr(this.calculator, calcState, i, false);
    }

    /**
     * Accepts anything Double.parseDouble takes, such as "1.5e3", and otherwise a locale-formatted
     * number whose parsed value has as many characters as the string. An empty string fails both
     * checks and returns false.
     */
    boolean isValidPaste(String str) {
        if (str == null) {
            return false;
        }
        int length = str.length();
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            if (isNumberOfLength(str, length)) {
                return true;
            }
            AppLogger.error("Evaluator", "Error turning string to float. Ignoring paste.", e);
            return false;
        }
    }

    /**
     * Returns true only when an evaluation task was running. The precision request falls back to
     * the known digits, so the next requestApprox starts fresh.
     */
    public boolean cancelTasks(boolean quiet) {
        if (this.precisionTask != null) {
            this.precisionTask.cancel(true);
            this.pendingPrecision = this.digitsKnown;
            this.precisionTask = null;
        }
        if (this.evalTask == null) {
            return false;
        }
        if (quiet) {
            // A quiet cancel marks the task before cancel(true) is called.
            this.evalTask.markCancelled();
        }
        this.evalTask.cancel(true);
        // state becomes a clone, and dirty is set so that evaluation runs again.
        this.state = (CalcState) this.state.clone();
        this.evalTask = null;
        this.dirty = true;
        return true;
    }

    public Uri getShareUri() {
        if (!snapshot()) {
            return null;
        }
        TimeZone timeZone = TimeZone.getDefault();
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        simpleDateFormat.setTimeZone(timeZone);
        // The tag combines a fixed prefix, today's date in the default time zone and a random
        // number masked to 30 bits, so it is never negative.
        this.uriTag = "calculator.example," + simpleDateFormat.format(new Date()) + ":" + (new SecureRandom().nextInt() & 1073741823);
        return buildUri();
    }

    public void clear() {
        clearAll();
        this.longTimeout = false;
    }

    public void clearMemory() {
        if (this.prefs != null) {
            // Stores an empty string under the same key that loadMemory reads, which isMemoryEmpty
            // then treats as empty.
            this.prefs.edit().putString("coumpute_result", "").commit();
        }
    }

    public void rebuild() {
        // The result must be turned into an expression before clearAll sets resultText to null.
        CalcState buildVar = buildState();
        clearAll();
        this.state.append(buildVar);
        this.dirty = true;
    }

    public boolean snapshot() {
        // Nothing is saved when there is no result, and false tells the caller so; getShareUri
        // then returns null.
        if (this.resultText == null) {
            return false;
        }
        CalcState expr = buildState();
        this.savedState.clear();
        this.savedState.append(expr);
        this.savedLongTimeout = this.longTimeout;
        return true;
    }

    public String getToken(int i) {
        this.dirty = true;
        String t = this.state.tokenAt(this.calculator, i);
        // Emptying the expression also drops the long timeout.
        if (this.state.isEmpty()) {
            this.longTimeout = false;
        }
        if (t != null) {
            return t;
        }
        return null;
    }

    public void evaluateIfDirty() {
        if (this.dirty) {
            // The shown result is cleared before a non-interactive evaluation starts.
            this.result.clear();
            startEvaluate(false);
        }
    }

    boolean isDegreeMode() {
        return this.degreeMode;
    }

    public CalcState getExpression() {
        return this.state;
    }

    public int getCursor(int i) {
        return this.state.cursorFor(this.calculator, i);
    }

    /**
     * A zero rational gives Integer.MIN_VALUE. When digitsRequired reports 0, the offset steps
     * left over zeros before index i: "1200" with i 4 checks indices 3 and 2 and stops at '2',
     * returning -3.
     */
    int precisionFor(CR creal, RationalNumber rationalNumber, String str, int i) {
        if (rationalNumber == null || rationalNumber.signum() != 0) {
            int requiredDigits = RationalNumber.digitsRequired(rationalNumber);
            if (requiredDigits == 0) {
                requiredDigits = -1;
                while (i + requiredDigits > 0 && str.charAt(i + requiredDigits) == '0') {
                    requiredDigits--;
                }
            }
            return requiredDigits;
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Returns null when preferences are unavailable and "" when nothing has been stored.
     */
    public String loadMemory() {
        if (this.prefs != null) {
            return this.prefs.getString("coumpute_result", "");
        }
        return null;
    }

    /**
     * precisionOut[0] is the requested precision and is written back clamped; leftEllipsis[0]
     * reports digits hidden on the left and negative[0] a negative value. A blank means not ready.
     */
    public String formatForDisplay(int[] precisionOut, int maxPrecision, int maxChars, boolean[] leftEllipsis, boolean[] negative) {
        if (precisionOut == null || leftEllipsis == null) {
            return "";
        }
        int precision = precisionOut[0];
        if (this.resultText == null) {
            // Twenty extra digits are requested beyond what will be shown, plus a fifth of the
            // result length once a result exists.
            requestApprox(precision + 20);
            return " ";
        }
        requestApprox(precision + 20 + (this.resultText.length() / 5));
        int length = this.resultText.length();
        negative[0] = this.resultText.charAt(0) == '-';
        // wholeChars counts characters left of the known fraction digits, which bounds how far left
        // the view can scroll.
        int wholeChars = (length - this.digitsKnown) - (negative[0] ? 1 : 0);
        // A result with a 10-character whole part allows scrolling down to precision -5; shorter
        // whole parts floor at -1.
        int minPrecision = 5 - wholeChars;
        if (minPrecision >= -1) {
            minPrecision = -1;
        }
        if (precision <= minPrecision) {
            precision = minPrecision;
        }
        if (precision < maxPrecision) {
            maxPrecision = precision;
        }
        precisionOut[0] = maxPrecision;
        // For "3.14159" with 5 known digits, precision 3 and maxChars 5, two digits are dropped
        // and the window is indices 0 to 5, giving "3.141".
        int droppedDigits = this.digitsKnown - maxPrecision;
        int ncharsBeforeDec = 0;
        if (droppedDigits < 0) {
            // Asking for more digits than are known pads the right with blanks, at most maxChars of
            // them.
            ncharsBeforeDec = maxPrecision - this.digitsKnown < maxChars ? maxPrecision - this.digitsKnown : maxChars;
            droppedDigits = 0;
        }
        int lastIndex2Display = length - droppedDigits;
        if (lastIndex2Display < 1) {
            return " ";
        }
        int firstIndex2Display = lastIndex2Display + ncharsBeforeDec - maxChars;
        // A start index of 1 or less becomes 0, so a single leading character is never the only
        // hidden part.
        if (firstIndex2Display - 1 <= 0) {
            firstIndex2Display = 0;
        }
        // The left ellipsis is shown only when the window starts to the right of the leading
        // digit.
        leftEllipsis[0] = firstIndex2Display > msdIndex();
        String substr = this.resultText.substring(firstIndex2Display, lastIndex2Display);
        if (ncharsBeforeDec > 0) {
            substr = substr + repeatChar(' ', ncharsBeforeDec);
        }
        return substr;
    }

    /**
     * True when the formula text contains '!', '^' or '('.
     */
    public boolean hasOperators() {
        String value = calculator.getFormulaText().getText().toString();
        int len = value.length();
        boolean ret = false;
        for (int i = 0; i < len; i++) {
            String sign = String.valueOf(value.charAt(i));
            if ("!".equals(sign) || "^".equals(sign) || "(".equals(sign)) {
                ret = true;
            }
        }
        return ret;
    }

    public boolean isMemoryEmpty() {
        return TextUtils.isEmpty(loadMemory());
    }

    public void updateMemory(boolean add) {
        // Memory becomes "NaN" instead of a sum when there is no result for such a formula or when
        // the calculator reports invalid input.
        if (resultText == null && hasOperators()) {
            setMemory("NaN");
            calculator.updateMemoryVisibility();
            return;
        }
        if (calculator.isInputInvalid()) {
            setMemory("NaN");
            calculator.updateMemoryVisibility();
            return;
        }
        // Otherwise SumTask adds the result to the memory or subtracts it, depending on add.
        sumTask = new SumTask(this);
        sumTask.execute(add);
    }

    public void requireResult() {
        // With no current result, pending tasks are cancelled quietly and an interactive
        // evaluation is started instead of reporting anything.
        if (this.resultText == null || this.dirty) {
            cancelTasks(true);
            startEvaluate(true);
            AppLogger.info("Evaluator", "------------requireResult");
            return;
        }
        try {
            int index = this.resultText.indexOf('.');
            // Only results that contain a point are reported, together with the integer part and
            // the digit count from computeDigits.
            if (index != -1) {
                String mOutStr = this.resultText.substring(0, index);
                int maxDigits = this.maxDigits;
                int mMsdIndexOfVal = msdIndex();
                calculator.onCalculationUpdate(computeDigits(this.resultText, mMsdIndexOfVal, maxDigits), mMsdIndexOfVal, maxDigits, mOutStr);
            }
        } catch (StringIndexOutOfBoundsException e) {
            AppLogger.info("Evaluator", "deal with String cause StringIndexOutOfBoundsException");
        } catch (Exception e) {
            AppLogger.info("Evaluator", "deal with String cause Exception");
        }
    }

    public void restoreInstanceState(DataInput dataIn) {
        if (dataIn == null) {
            AppLogger.error("Evaluator", "restoreInstanceState in == null");
            return;
        }
        this.dirty = true;
        try {
            // Fields are read in the order saveInstanceState writes them; an IOException partway
            // leaves the earlier fields already replaced.
            CalcState.startRead();
            this.degreeMode = dataIn.readBoolean();
            this.longTimeout = dataIn.readBoolean();
            this.savedLongTimeout = dataIn.readBoolean();
            this.state = new CalcState(dataIn);
            this.uriTag = dataIn.readUTF();
            this.savedState = new CalcState(dataIn);
        } catch (IOException ioException) {
            AppLogger.verbose("Calculator", "Exception while restoring:\n" + ioException);
        }
    }

    public void saveInstanceState(DataOutput out) {
        if (out == null) {
            AppLogger.error("Evaluator", "saveInstanceState view == null");
            return;
        }
        try {
            // The order here must match restoreInstanceState: three booleans, the expression, the
            // tag and the saved expression.
            CalcState.startWrite();
            out.writeBoolean(this.degreeMode);
            out.writeBoolean(this.longTimeout);
            out.writeBoolean(this.savedLongTimeout);
            this.state.write(out);
            out.writeUTF(this.uriTag);
            this.savedState.write(out);
        } catch (IOException exception) {
            AppLogger.verbose("Calculator", "Exception while saving state:\n" + exception);
        }
    }

    public void setMemory(CharSequence charSequence) {
        AppLogger.debug("Evaluator", "saveMemory  value =" + charSequence);
        if (this.prefs != null) {
            // commit writes to storage at once, while setDegreeMode uses apply.
            this.prefs.edit().putString("coumpute_result", charSequence.toString()).commit();
        }
    }

    void setDegreeMode(boolean degreeMode) {
        // Marking dirty makes the next evaluation use the new angle mode.
        this.dirty = true;
        this.degreeMode = degreeMode;
        if (this.prefs != null) {
            this.prefs.edit().putBoolean("degree_mode", degreeMode).apply();
        }
    }
}
