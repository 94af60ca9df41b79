package com.huawei.calculator;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.time.Duration;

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
    @Test
    public void start() throws Exception {
        // Each background task runs to its end when it starts; its result is posted to the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers", ""));
        Calculator calculator = Robolectric.buildActivity(Calculator.class).setup().get();
        settle();
        for (String word : System.getProperty("keys", "").trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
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
            settle();
            System.out.println(word + "\tformula: " + calculator.formulaText.getText() + "\tresult: "
                    + calculator.resultText.getText());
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
     * Runs the main looper a second on, so that posted work and animations end.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
