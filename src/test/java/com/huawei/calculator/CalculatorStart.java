package com.huawei.calculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAccessibilityManager;
import org.robolectric.shadows.ShadowDialog;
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
    private ActivityController<Calculator> controller;

    /**
     * The activity that the calculator started (history), while it is shown.
     */
    private ActivityController<?> startedController;

    private Activity started;

    private static int spokenCount;

    @Test
    public void start() throws Exception {
        // Each background task runs to its end when it starts; its result is posted to the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The qualifiers are set before the build, so the activity starts in them.
        RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers", ""));
        // The device's clock, by which the history tells today's rows, is the wall clock.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        controller = Robolectric.buildActivity(Calculator.class);
        // Applied before setup, so the first create already sees the reader and the window mode.
        userSettings(controller.get());
        Calculator calculator = controller.setup().get();
        settle();
        // An empty -Dkeys splits into one empty word, which is skipped.
        for (String word : System.getProperty("keys", "").trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            // Screen words, then typed or pasted input, then key ids are tried in that order.
            // Screen words print their own line.
            if (!screenWord(word, calculator)) {
                if (!userInput(calculator, word)) {
                    press(calculator, word);
                }
                settle();
                print(word, calculator);
            }
            // Runs after every word, screen words included, so each announcement prints under the
            // word that caused it.
            spoken();
        }
        String shot = System.getProperty("shot");
        if (shot != null) {
            // The shot is of the history screen while it is shown, otherwise of the calculator.
            View screen = (started != null ? started : calculator).getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(shot)) {
                // PNG is lossless, so the quality argument has no effect.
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
        // spokenCount is static and kept across words, so each event prints once. Only
        // announcements are printed.
        for (; spokenCount < events.size(); spokenCount++) {
            if (events.get(spokenCount).getEventType() == AccessibilityEvent.TYPE_ANNOUNCEMENT) {
                System.out.println("spoken: " + events.get(spokenCount).getText());
            }
        }
    }

    private static void press(Calculator calculator, String word) {
        // The "long:" prefix is not part of the id name.
        String name = word.replaceFirst("^long:", "");
        View key = calculator.findViewById(calculator.getResources().getIdentifier(name, "id",
                calculator.getPackageName()));
        if (key == null) {
            // Fails loudly on a name with no view on this screen, such as a scientific key in
            // portrait.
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
     * that opens.
     */
    private static boolean userInput(Calculator calculator, String word) {
        if (word.startsWith("paste:")) {
            calculator.getSystemService(ClipboardManager.class)
                    .setPrimaryClip(ClipData.newPlainText("pasted", word.substring(6)));
            calculator.formulaText.onTextContextMenuItem(android.R.id.paste);
        } else if (word.startsWith("type:")) {
            // The property holds the characters "\n" and "\b", which become Enter and Del here.
            type(calculator, word.substring(5).replace("\\n", "\n").replace("\\b", "\b"));
        } else if ("longresult".equals(word)) {
            longPress(calculator.resultText);
            settle();
            ActionMode mode = floatingMode(calculator);
            // Prints nothing when no floating mode opened.
            for (int i = 0; mode != null && i < mode.getMenu().size(); i++) {
                System.out.println("floating mode item: " + mode.getMenu().getItem(i).getTitle());
            }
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
            // '\b' becomes explicit Del down and up events. Other characters take the events that
            // the keyboard map gives.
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
        // Coordinates are the view's own, since the event goes straight to the view and not
        // through the window.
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
        // The decor view keeps its floating mode in a private field, read here by reflection.
        return ReflectionHelpers.getField(activity.getWindow().getDecorView(), "mFloatingActionMode");
    }

    /**
     * Runs the main looper a second on, so that posted work and animations end.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Prints the formula and the result, and the mode text and the memory indicator when shown.
     */
    private static void print(String word, Calculator calculator) {
        StringBuilder line = new StringBuilder(word + "\tformula: " + calculator.formulaText.getText()
                + "\tresult: " + calculator.resultText.getText());
        for (int id : new int[] {R.id.mode, R.id.memory_display}) {
            TextView label = calculator.findViewById(id);
            // A label is missing from some layouts, and hidden or empty labels are not printed.
            if (label != null && label.isShown() && label.getText().length() > 0) {
                line.append("\t").append(calculator.getResources().getResourceEntryName(id)).append(": ")
                        .append(label.getText());
            }
        }
        System.out.println(line);
    }

    /**
     * The words of the menu, the turn of the device and the started activity: "menu:ID" picks a
     * shown item of the options menu (the device turns as the activity then asks), "rotate" turns
     * the device, "scroll:PX" and "fling:PX" move a finger PX pixels to the left over the
     * result, "copy" picks the copy item of the floating mode that is open; on the history
     * screen "hist-long:N" long-presses row N, "hist-delete" presses delete, "cancel" or "confirm"
     * answers its dialog and "back" returns to the calculator.
     */
    private boolean screenWord(String word, Calculator calculator) throws Exception {
        // Copy acts on the screen shown, which is the history when one is open.
        Activity shown = started != null ? started : calculator;
        if (word.startsWith("menu:")) {
            Menu menu = ((Toolbar) calculator.findViewById(R.id.toolbar)).getMenu();
            MenuItem item = menu.findItem(calculator.getResources().getIdentifier(word.substring(5), "id",
                    calculator.getPackageName()));
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < menu.size(); i++) {
                items.append(menu.getItem(i).isVisible() ? " " + menu.getItem(i).getTitle() : "");
            }
            System.out.println("menu\titems:" + items);
            // Only a shown and enabled item can be picked, as on the screen.
            if (item == null || !item.isVisible() || !item.isEnabled()) {
                throw new IllegalArgumentException("No item " + word.substring(5) + " in the menu");
            }
            menu.performIdentifierAction(item.getItemId(), 0);
            settle();
            // When the activity asks for the opposite orientation, the device turns, as a real one
            // would.
            if (calculator.getRequestedOrientation() == (isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
                turn();
            }
            // An item that starts an activity, such as the history, leaves an intent to start.
            startNext(calculator);
        } else if (word.startsWith("scroll:") || word.startsWith("fling:")) {
            drag(calculator.resultText, Integer.parseInt(word.substring(word.indexOf(':') + 1)),
                    word.startsWith("fling:"));
        } else if ("rotate".equals(word)) {
            turn();
        } else if ("copy".equals(word)) {
            Objects.requireNonNull(floatingMode(shown), "No floating mode is open").getMenu()
                    .performIdentifierAction(R.id.menu_copy, 0);
            settle();
            ClipData clip = shown.getSystemService(ClipboardManager.class).getPrimaryClip();
            System.out.println(word + "\tclipboard: " + clip.getItemAt(0).getText() + "\tmessage: "
                    + ShadowToast.getTextOfLatestToast());
            // Copy prints its own line, so the shared print below is skipped.
            return true;
        } else if (started == null) {
            return false;
        } else if (word.startsWith("hist-long:")) {
            // Rows are numbered from 1.
            shownList().getChildAt(Integer.parseInt(word.substring(10)) - 1).performLongClick();
        } else if ("hist-delete".equals(word)) {
            started.findViewById(R.id.delete).performClick();
            settle();
            System.out.println(word + "\tdialog: " + ((TextView) ShadowDialog.getLatestDialog()
                    .findViewById(android.R.id.message)).getText());
            // The dialog's line is printed above, so the shared print is skipped.
            return true;
        } else if ("cancel".equals(word) || "confirm".equals(word)) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton("confirm".equals(word)
                    ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        } else if ("back".equals(word)) {
            started.onBackPressed();
            // The history's controller is torn down before the calculator restarts. The calculator
            // was paused and stopped in startNext, so it is restarted and resumed.
            startedController.pause().stop().destroy();
            started = null;
            controller.restart().resume();
        } else {
            return false;
        }
        settle();
        if (started == null) {
            print(word, calculator);
        } else {
            printHistory(word);
        }
        return true;
    }

    /**
     * A finger moves distance pixels to the left over the view, and lifts while it moves (a
     * fling) or after it stood still; the view then draws its scroll as the screen would.
     */
    private static void drag(View view, int distance, boolean fling) {
        long down = SystemClock.uptimeMillis();
        // The finger starts at 80% of the width, so a left drag crosses most of the view.
        float x = view.getWidth() * 0.8F;
        float y = view.getHeight() / 2.0F;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 10 ms apart, each adding a tenth of the distance.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    x - distance * i / 10.0F, y, 0));
        }
        // A fling lifts 10 ms after the last move, at speed. Otherwise a move at the final point
        // at 999 ms stills the finger before the lift.
        long up = down + (fling ? 110 : 1000);
        if (!fling) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, up - 1, MotionEvent.ACTION_MOVE, x - distance, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x - distance, y, 0));
        settle();
        // Applies the pending scroll without waiting for a draw.
        view.computeScroll();
    }

    /**
     * The device turns: the configuration changes to the other orientation.
     */
    private void turn() {
        RuntimeEnvironment.setQualifiers(isLandscape() ? "+port" : "+land");
        controller.configurationChange(new Configuration(
                RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        settle();
    }

    private static boolean isLandscape() {
        return RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Starts in turn the activity that the calculator asked for; the calculator stops under it.
     */
    private void startNext(Calculator calculator) throws ClassNotFoundException {
        Intent intent = shadowOf(calculator).getNextStartedActivity();
        // Null when the picked item started nothing.
        if (intent == null) {
            return;
        }
        // Android's order: the calculator pauses, the new activity comes up, then the calculator
        // stops.
        controller.pause();
        startedController = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        started = (Activity) startedController.get();
        controller.stop();
    }

    private ListView shownList() {
        ListView list = started.findViewById(R.id.list_phone);
        // The layout shows one of the two lists; the hidden one is not used.
        return list.isShown() ? list : started.findViewById(R.id.list);
    }

    /**
     * Prints the history's rows, each with its date header where one shows, or its empty label.
     */
    private void printHistory(String word) {
        StringBuilder screen = new StringBuilder(word + "\thistory:");
        ListView list = shownList();
        // A hidden list prints no rows.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            screen.append("\n  ").append(i + 1).append(". ");
            // The header shows only on the first row of a day.
            if (row.findViewById(R.id.date_header).isShown()) {
                screen.append("[").append(((TextView) row.findViewById(R.id.text_date)).getText()).append("] ");
            }
            screen.append(((TextView) row.findViewById(R.id.text_expression)).getText()).append(" ")
                    .append(((TextView) row.findViewById(R.id.text_result)).getText());
        }
        if (started.findViewById(R.id.label_no_record).isShown()) {
            screen.append(" ").append(((TextView) started.findViewById(R.id.text_no_history)).getText());
        }
        System.out.println(screen);
    }
}
