package com.huawei.calculator;

import android.view.KeyEvent;
import android.view.View;

/**
 * The formula's key listener: a hardware keyboard's keys act as the calculator's keys. Enter and
 * "=" evaluate, Del deletes, and any other character is typed into the expression.
 */
class CalculatorKeyListener implements View.OnKeyListener {
    private final Calculator calculator;

    CalculatorKeyListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (calculator.isSystemKeyCode(keyCode)) {
            // Returning false leaves system keys to their default handling.
            return false;
        }
        // The down and up of a key are both taken from the field, which is edited only here.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_EQUALS:
            case KeyEvent.KEYCODE_NUMPAD_EQUALS:
                calculator.onButtonClick(calculator.equalsButton);
                return true;
            case KeyEvent.KEYCODE_DEL:
                calculator.onButtonClick(calculator.deleteButton);
                return true;
            default:
                // getUnicodeChar is 0 for keys that type no character; these are consumed and
                // ignored.
                int c = event.getUnicodeChar();
                if (c != 0) {
                    // Open action modes are closed and any running evaluation is cancelled before
                    // the expression changes.
                    calculator.stopActionModes();
                    calculator.cancelEvaluation(false);
                    calculator.appendText(String.valueOf((char) c), false);
                }
                return true;
        }
    }
}
