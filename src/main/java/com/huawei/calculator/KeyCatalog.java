package com.huawei.calculator;

import android.app.Activity;
import android.content.Context;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The key map of the calculator: the view id of each key, the characters typed for it, and the
 * strings shown and spoken for it (res/values). Digits and separators follow the default locale.
 */
final class KeyCatalog {
    /**
     * Not a digit, as digitValue reports it.
     */
    static final int NOT_A_DIGIT = 10;

    /**
     * The index is the digit value: keyForChar and digitValue rely on DIGITS[7] being digit_7.
     */
    private static final int[] DIGITS = {
        R.id.digit_0, R.id.digit_1, R.id.digit_2, R.id.digit_3, R.id.digit_4,
        R.id.digit_5, R.id.digit_6, R.id.digit_7, R.id.digit_8, R.id.digit_9
    };

    /**
     * The characters typed for the other keys (ASCII and display forms), and their keys.
     */
    private static final String KEY_CHARS = "+-\u2212*\u00d7/\u00f7^!%\u221a()\u03c0e";

    /**
     * Same length and order as KEY_CHARS, one id per character; both minus forms map to op_sub,
     * both multiply and both divide forms likewise.
     */
    private static final int[] KEY_IDS = {
        R.id.op_add, R.id.op_sub, R.id.op_sub, R.id.op_mul, R.id.op_mul, R.id.op_div, R.id.op_div,
        R.id.op_pow, R.id.op_fact, R.id.op_pct, R.id.op_sqrt, R.id.lparen, R.id.rparen, R.id.const_pi,
        R.id.const_e
    };

    /**
     * The function keys; their display strings end with the "(" that they open.
     */
    private static final int[] FUNCTIONS = {
        R.id.fun_sin, R.id.fun_cos, R.id.fun_tan, R.id.fun_arcsin, R.id.fun_arccos,
        R.id.fun_arctan, R.id.fun_ln, R.id.fun_log, R.id.fun_exp
    };

    /**
     * Each row: key id, its display string, its spoken description (0: none).
     */
    private static final int[][] STRINGS = {
        {R.id.op_add, R.string.op_add, 0},
        {R.id.op_sub, R.string.op_sub, R.string.desc_op_sub},
        {R.id.op_mul, R.string.op_mul, 0},
        {R.id.op_div, R.string.op_div, 0},
        {R.id.op_pow, R.string.op_pow, R.string.desc_op_pow},
        {R.id.op_fact, R.string.op_fact, R.string.desc_op_fact},
        {R.id.op_pct, R.string.op_pct, R.string.desc_op_pct},
        {R.id.op_sqrt, R.string.op_sqrt, R.string.desc_op_sqrt},
        {R.id.lparen, R.string.lparen, R.string.desc_lparen},
        {R.id.rparen, R.string.rparen, R.string.desc_rparen},
        {R.id.const_pi, R.string.const_pi, R.string.desc_const_pi},
        {R.id.const_e, R.string.const_e, R.string.desc_const_e},
        {R.id.fun_sin, R.string.fun_sin, R.string.desc_fun_sin},
        {R.id.fun_cos, R.string.fun_cos, R.string.desc_fun_cos},
        {R.id.fun_tan, R.string.fun_tan, R.string.desc_fun_tan},
        {R.id.fun_arcsin, R.string.fun_arcsin, R.string.desc_fun_arcsin},
        {R.id.fun_arccos, R.string.fun_arccos, R.string.desc_fun_arccos},
        {R.id.fun_arctan, R.string.fun_arctan, R.string.desc_fun_arctan},
        {R.id.fun_ln, R.string.fun_ln, R.string.desc_fun_ln},
        {R.id.fun_log, R.string.fun_log, R.string.desc_fun_log},
        {R.id.fun_exp, R.string.fun_exp, R.string.desc_fun_exp}
    };

    /**
     * Until setActivity replaces or clears it, this static field holds on to the activity.
     */
    private static Activity activity;

    private KeyCatalog() {
    }

    /**
     * The activity whose resources functionKeyAt reads; null when it is gone.
     */
    static void setActivity(Activity newActivity) {
        activity = newActivity;
    }

    private static DecimalFormatSymbols symbols() {
        // Read on each call, so a change of default locale takes effect at once.
        return DecimalFormatSymbols.getInstance(Locale.getDefault());
    }

    static char decimalPoint() {
        return symbols().getDecimalSeparator();
    }

    /**
     * The locale's grouping separator, which pasted and re-entered text is stripped of.
     */
    static char groupingSeparator() {
        return symbols().getGroupingSeparator();
    }

    /**
     * The key typed as c (ASCII, locale digits or the display symbols), or -1.
     */
    static int keyForChar(char c) {
        // Character.isDigit accepts digits of any script and Character.digit gives their value, so
        // locale digits reach the same keys as ASCII ones.
        if (Character.isDigit(c)) {
            return DIGITS[Character.digit(c, 10)];
        }
        // '.' is tested first, so it types a decimal point even in a locale whose grouping
        // separator is '.'.
        if (c == '.' || c == decimalPoint()) {
            return R.id.dec_point;
        }
        int index = KEY_CHARS.indexOf(c);
        return index < 0 ? -1 : KEY_IDS[index];
    }

    /**
     * The function key whose name, with its "(", starts text at index i, or -1.
     */
    static int functionKeyAt(String text, int i) {
        if (activity == null || text == null) {
            return -1;
        }
        // Display strings are read from the activity's resources on every call, so they follow its
        // current language.
        for (int id : FUNCTIONS) {
            if (text.startsWith(getDisplayString(activity, id), i)) {
                return id;
            }
        }
        return -1;
    }

    static boolean isBinary(int id) {
        return id == R.id.op_add || id == R.id.op_sub || id == R.id.op_mul || id == R.id.op_div
                || id == R.id.op_pow || id == R.id.op_x_root_y;
    }

    /**
     * Keys that act on the operand before them.
     */
    static boolean isSuffix(int id) {
        return id == R.id.op_fact || id == R.id.op_pct || id == R.id.op_sqr || id == R.id.op_cube
                || id == R.id.op_reciprocal || isSpecialSuffix(id);
    }

    /**
     * The suffix that closes a parenthesis rather than acting on a value.
     */
    static boolean isSpecialSuffix(int id) {
        return id == R.id.rparen;
    }

    static boolean isConstant(int id) {
        return id == R.id.const_pi || id == R.id.const_e;
    }

    static boolean isFunction(int id) {
        for (int function : FUNCTIONS) {
            if (function == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * 0 to 9 for a digit key, 10 for any other key.
     */
    static int digitValue(int id) {
        for (int i = 0; i < DIGITS.length; i++) {
            if (DIGITS[i] == id) {
                return i;
            }
        }
        return NOT_A_DIGIT;
    }

    /**
     * A number with its whole digits grouped, "-1234.5" as "-1,234.5", with ASCII separators that
     * translateText localizes.
     */
    static String addGrouping(String number) {
        // A leading minus is skipped so that no comma follows it.
        int start = number.startsWith("-") ? 1 : 0;
        int end = start;
        while (end < number.length() && Character.isDigit(number.charAt(end))) {
            end++;
        }
        StringBuilder grouped = new StringBuilder(number);
        // Inserting from the right leaves the lower positions valid. "-1234.5": start 1, end 5, so
        // a comma goes in at 2, then i is -1 and the loop stops.
        for (int i = end - 3; i > start; i -= 3) {
            grouped.insert(i, ',');
        }
        return grouped.toString();
    }

    /**
     * ASCII digits, '.' and ',' in the locale's digits and separators.
     */
    static String translateText(String text) {
        DecimalFormatSymbols symbols = symbols();
        StringBuilder localized = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // '7' becomes getZeroDigit() + 7, the locale's seven when its digits run on from its
            // zero.
            if (c >= '0' && c <= '9') {
                c = (char) (symbols.getZeroDigit() + c - '0');
            } else if (c == '.') {
                // Each character is mapped once, so a locale that swaps '.' and ',' still comes
                // out right.
                c = symbols.getDecimalSeparator();
            } else if (c == ',') {
                c = symbols.getGroupingSeparator();
            }
            localized.append(c);
        }
        return localized.toString();
    }

    private static int[] row(int id) {
        for (int[] row : STRINGS) {
            if (row[0] == id) {
                return row;
            }
        }
        // Keys without a row give null; getDisplayString then returns "" and getDescription null.
        return null;
    }

    static String getDisplayString(Context context, int id) {
        int digit = digitValue(id);
        if (digit != NOT_A_DIGIT) {
            // Digits go through translateText so that keys show the locale's digits.
            return translateText(String.valueOf(digit));
        }
        if (id == R.id.dec_point) {
            return String.valueOf(decimalPoint());
        }
        int[] row = row(id);
        return row == null ? "" : context.getString(row[1]);
    }

    /**
     * The spoken name of the key, or null when it is read as shown.
     */
    static String getDescription(Context context, int id) {
        int[] row = row(id);
        // A 0 in the third column means the key is spoken as shown.
        return row == null || row[2] == 0 ? null : context.getString(row[2]);
    }
}
