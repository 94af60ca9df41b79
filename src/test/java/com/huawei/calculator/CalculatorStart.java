package com.huawei.calculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAccessibilityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Objects;

/**
 * The start of the calculator, with Robolectric as its host: starts Calculator with the app's
 * manifest and resources, clicks the key of each word of -Dkeys by its id name ("long:del"
 * long-presses it), lets the main looper and the background tasks finish, and prints the word,
 * the formula and the result; -Dshot=FILE writes a PNG of the screen, and -Dqualifiers=+land turns
 * the device before the start.
 *
 * mvn -q test -Dtest=CalculatorStart -Dsurefire.failIfNoSpecifiedTests=false -Dkeys="digit_1 op_add digit_2 eq"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalculatorStart {
    private static int spokenCount;

    @Test
    public void start() throws Exception {
        // Each background task runs to its end when it starts; its result is posted to the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers", ""));
        ActivityController<Calculator> controller = Robolectric.buildActivity(Calculator.class);
        userSettings(controller.get());
        Calculator calculator = controller.setup().get();
        settle();
        for (String word : System.getProperty("keys", "").trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            if (!userInput(calculator, word)) {
                press(calculator, word);
            }
            settle();
            System.out.println(word + "\tformula: " + calculator.formulaText.getText() + "\tresult: "
                    + calculator.resultText.getText());
            spoken();
        }
        String shot = System.getProperty("shot");
        if (shot != null) {
            View screen = calculator.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(shot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /**
     * -Dscreenreader=true turns a screen reader on, whose words are printed as "spoken:" after each
     * word; -Dmultiwindow=true puts the activity in multi-window mode.
     */
    private static void userSettings(Activity activity) {
        if (Boolean.getBoolean("screenreader")) {
            ShadowAccessibilityManager reader = shadowOf(RuntimeEnvironment.getApplication()
                    .getSystemService(AccessibilityManager.class));
            reader.setEnabled(true);
            reader.setTouchExplorationEnabled(true);
        }
        shadowOf(activity).setInMultiWindowMode(Boolean.getBoolean("multiwindow"));
    }

    private static void spoken() {
        List<AccessibilityEvent> events = shadowOf(RuntimeEnvironment.getApplication()
                .getSystemService(AccessibilityManager.class)).getSentAccessibilityEvents();
        for (; spokenCount < events.size(); spokenCount++) {
            if (events.get(spokenCount).getEventType() == AccessibilityEvent.TYPE_ANNOUNCEMENT) {
                System.out.println("spoken: " + events.get(spokenCount).getText());
            }
        }
    }

    private static void press(Calculator calculator, String word) {
        String name = word.replaceFirst("^long:", "");
        View key = calculator.findViewById(calculator.getResources().getIdentifier(name, "id",
                calculator.getPackageName()));
        if (key == null) {
            throw new IllegalArgumentException("No key with the id " + name + " on the screen");
        }
        if (word.startsWith("long:")) {
            key.performLongClick();
        } else {
            key.performClick();
        }
    }

    /**
     * The words that are not keys: "paste:TEXT" pastes TEXT into the formula through the clipboard
     * and the field's paste item; "type:TEXT" types TEXT on a hardware keyboard ("\n" is Enter,
     * "\b" Del); "longresult" long-presses the result and prints the items of the floating mode
     * that opens; "copy" picks the copy item of the open floating mode and prints the clipboard.
     */
    private static boolean userInput(Calculator calculator, String word) {
        if (word.startsWith("paste:")) {
            calculator.getSystemService(ClipboardManager.class)
                    .setPrimaryClip(ClipData.newPlainText("pasted", word.substring(6)));
            calculator.formulaText.onTextContextMenuItem(android.R.id.paste);
        } else if (word.startsWith("type:")) {
            type(calculator, word.substring(5).replace("\\n", "\n").replace("\\b", "\b"));
        } else if ("longresult".equals(word)) {
            longPress(calculator.resultText);
            settle();
            ActionMode mode = floatingMode(calculator);
            for (int i = 0; mode != null && i < mode.getMenu().size(); i++) {
                System.out.println("floating mode item: " + mode.getMenu().getItem(i).getTitle());
            }
        } else if ("copy".equals(word)) {
            Objects.requireNonNull(floatingMode(calculator), "No floating mode is open").getMenu()
                    .performIdentifierAction(R.id.menu_copy, 0);
            settle();
            System.out.println("clipboard: " + calculator.getSystemService(ClipboardManager.class)
                    .getPrimaryClip().getItemAt(0).getText() + "\tmessage: " + ShadowToast.getTextOfLatestToast());
        } else {
            return false;
        }
        return true;
    }

    /**
     * Each character as the key events of a keyboard, handed to the activity as the window
     * hands them on; '\b' is the Del key.
     */
    private static void type(Activity activity, String text) {
        KeyCharacterMap keyboard = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
        for (char c : text.toCharArray()) {
            KeyEvent[] events = c == '\b' ? new KeyEvent[] {new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL),
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)} : keyboard.getEvents(new char[] {c});
            for (KeyEvent event : events) {
                activity.dispatchKeyEvent(event);
            }
            settle();
        }
    }

    /**
     * A finger held on the middle of the view past the long-press timeout, then lifted.
     */
    private static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() / 2f,
                view.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /**
     * The floating action mode open over the activity's window, or null.
     */
    private static ActionMode floatingMode(Activity activity) {
        return ReflectionHelpers.getField(activity.getWindow().getDecorView(), "mFloatingActionMode");
    }

    /**
     * Runs the main looper a second on, so that posted work and animations end.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
