/*
 * Drives the calculator activity under Robolectric in device conditions set through JVM system
 * properties, secure and system settings, resource qualifiers and shadows. The conditions cover
 * e-ink colouring, codes typed between empty parentheses, tablet rotation driven by an
 * accelerometer, cutout padding, foldable and multi-window layouts, and spoken feedback. Each test
 * starts the activity with start or with its own controller, then clicks keys with press. settle
 * runs one second of looper time, so posted work has happened before anything is asserted. The
 * Before hook makes async tasks run inline. The After hook clears every listed property and
 * restores standard mode, because both are process-wide and would leak into later tests.
 */
package com.huawei.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.animationkit.neumorphism.view.shadowbtn.ShadowButtonDrawable;
import com.huawei.animationkit.neumorphism.view.shadowbtn.ShadowImageView;
import com.huawei.calculator.rotation.RotationObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAccessibilityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The calculator on other devices and in other modes, which the EMUI stand-ins answer from system
 * properties: e-ink, the special codes, tablet rotation, foldable and multi-window layouts, and
 * a screen reader.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorDeviceTest {
    /**
     * These are all the properties any test here sets; restoreThePhone clears each one even after
     * a failed test. A new property set by a test belongs in this list.
     */
    private static final String[] PROPERTIES = {"runtime.calc_mmi", "ro.build.characteristics",
        "ro.config.hw_fold_disp", "persist.sys.foldDispMode", "ro.config.virtual_modem_wifi_only"};

    /**
     * This resolver is where the tests write settings and then count the registered content
     * observers.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private Calculator calculator;

    @Before
    public void runTasksAtOnce() {
        // Each AsyncTask now runs synchronously on the calling thread, so work the activity starts
        // is already done when the call that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void restoreThePhone() {
        for (String property : PROPERTIES) {
            System.clearProperty(property);
        }
        // Standard mode is static application state that the foldable test turns off. Resetting it
        // keeps later activities on the phone layout.
        CalculatorApplication.setStandardMode(true);
    }

    /**
     * setup takes the activity through create, start and resume. settle then runs what those steps
     * posted. The activity is kept in the field that press and the tests use.
     */
    private Calculator start() {
        calculator = Robolectric.buildActivity(Calculator.class).setup().get();
        settle();
        return calculator;
    }

    private static void settle() {
        // idleFor moves the paused main looper's clock forward one second and runs every task due
        // by then, including delayed ones a plain idle would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Settling after each click makes every key's posted work finish before the next key is
     * clicked.
     */
    private void press(int... ids) {
        for (int id : ids) {
            calculator.findViewById(id).performClick();
            settle();
        }
    }

    /**
     * Types ()()CODE()() on the scientific keys.
     */
    private void enterCode(int... digits) {
        // The code needs the same empty-parenthesis pairs both before and after its digits.
        press(R.id.lparen, R.id.rparen, R.id.lparen, R.id.rparen);
        press(digits);
        press(R.id.lparen, R.id.rparen, R.id.lparen, R.id.rparen);
    }

    @Test
    public void einkRecoloursTheKeysThePanelAndTheCard() {
        start();
        // As onCreate does when Util.IS_EINK_SCREEN, which is read once per process.
        EinkStyleUtils.applyEinkToPads(calculator);
        // A digit key's background is a ShadowButtonDrawable whose colours the e-ink style sets
        // directly.
        ShadowButtonDrawable key = (ShadowButtonDrawable) calculator.findViewById(R.id.digit_5).getBackground();
        assertEquals(Color.WHITE, key.getNormalMainColor());
        assertEquals(Color.WHITE, key.getPressedMainColor());
        assertEquals(Color.BLACK, key.getNormalInnerColor());
        assertEquals(Color.BLACK, key.getPressedInnerColor());
        float stroke = calculator.getResources().getDimension(R.dimen.eink_screen_button_stroke_width);
        // In e-ink mode the pressed inner blur takes the e-ink stroke-width dimension, so a
        // pressed key shows an outline rather than a shade.
        assertEquals(stroke, key.getPressedInnerBlur(), 0f);
        // No cover hides a pressed icon key.
        assertEquals(0, ((ShadowImageView) calculator.findViewById(R.id.del)).getCoverColor());
        GradientDrawable panel = (GradientDrawable) calculator.findViewById(R.id.input_panel).getBackground();
        assertEquals(Color.WHITE, panel.getColor().getDefaultColor());
        GradientDrawable card = (GradientDrawable) calculator.findViewById(R.id.advancedCardView).getBackground();
        assertEquals(Color.WHITE, card.getColor().getDefaultColor());
    }

    @Test
    public void aCodeBetweenEmptyParenthesesIsSentInTheMmiModeOnly() {
        // The landscape layout provides the parenthesis keys that enterCode clicks.
        RuntimeEnvironment.setQualifiers("+land");
        System.setProperty("runtime.calc_mmi", "true");
        start();
        enterCode(R.id.digit_2, R.id.digit_8, R.id.digit_4, R.id.digit_5);
        // The final size check reads this same list, after the later codes have been typed.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.huawei.hmos.projectmenu.CALCULATOR_CODE", sent.get(0).getAction());
        assertEquals("2845", sent.get(0).getStringExtra("CALCULATOR_CODE"));
        // The broadcast carries only the new-task flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, sent.get(0).getFlags());
        // Once the code has been sent, the formula is left empty instead of holding the typed
        // parentheses.
        assertEquals("", calculator.formulaText.getText().toString());
        // While the wifi-only property is set, this longer code starts an activity instead of
        // sending a broadcast.
        System.setProperty("ro.config.virtual_modem_wifi_only", "true");
        enterCode(R.id.digit_4, R.id.digit_5, R.id.digit_3, R.id.digit_8, R.id.digit_6, R.id.digit_5, R.id.digit_4);
        assertEquals("com.huawei.intent.SETVENDOR_COUNTRY_ACTION", shadowOf(calculator).getNextStartedActivity().getAction());
        System.clearProperty("ro.config.virtual_modem_wifi_only");
        // In student mode, and outside the modes, a code is only an error.
        Settings.Secure.putInt(resolver, "student_mode", 1);
        // Student mode is on while the code mode is still on.
        enterCode(R.id.digit_1);
        System.clearProperty("runtime.calc_mmi");
        Settings.Secure.putInt(resolver, "student_mode", 0);
        // The clear key empties the formula before the code is typed again with both modes off.
        press(R.id.op_clr);
        enterCode(R.id.digit_1);
        // Only the first code produced a broadcast; the student-mode code and the code typed
        // outside the mode added none.
        assertEquals(1, sent.size());
        assertEquals("Error", calculator.resultText.getText().toString());
    }

    @Test
    public void aTabletHandsTheOrientationToTheSensorOnceAutoRotationIsTurnedOn() {
        System.setProperty("ro.build.characteristics", "tablet");
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // The accelerometer is registered before setup, so the activity has a sensor to listen to
        // when it starts.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<Calculator> controller = Robolectric.buildActivity(Calculator.class).setup();
        calculator = controller.get();
        settle();
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        // notifyChange delivers the written setting to the observer the activity registered for
        // auto-rotation.
        resolver.notifyChange(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), null);
        settle();
        // Choosing the scientific calculator locks the screen to landscape.
        calculator.onOptionsItemSelected(new RoboMenuItem(R.id.sci_calculator));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, calculator.getRequestedOrientation());
        // Held upright, then turned a quarter: the lock is released to the sensor.
        for (float[] gravity : new float[][] {{0f, 9.8f, 0f}, {-9.8f, 0f, 0f}}) {
            // Each event carries a gravity vector. The first has gravity along y, for a device
            // held upright; the second has it along x, for a device on its side.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, gravity).build());
        }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, calculator.getRequestedOrientation());
        // Turned, the rebuilt screen keeps one observer of the setting and one sensor listener.
        RuntimeEnvironment.setQualifiers("+land");
        // configurationChange rebuilds the activity with the landscape configuration. A count of 2
        // below would mean the old instance's observer or listener had stayed registered.
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        settle();
        assertEquals(1, shadowOf(resolver).getContentObservers(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION)).size());
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // An observer of another activity only answers that rotation is off.
        assertFalse(new RotationObserver(Robolectric.buildActivity(Activity.class).get(), new Handler()).isRotationEnabled());
    }

    @Test
    public void theCutoutPadsTheSideTheDisplayIsTurnedTo() {
        RuntimeEnvironment.setQualifiers("+land");
        start();
        View root = calculator.findViewById(R.id.activity_root);
        // The listener is attached directly to the root view, so the insets below reach it without
        // a real window.
        ScreenUtil.attachInsetsListener(calculator, root);
        WindowInsets insets = new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(30, 0, 40, 0), null, null, null, null)).build();
        // The padding before any insets is kept, so the checks measure only what the cutout adds.
        int left = root.getPaddingLeft();
        int right = root.getPaddingRight();
        // At a rotation of 90 the left cutout pads the left side; at 270 the right cutout pads the
        // right side.
        shadowOf(calculator.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        root.dispatchApplyWindowInsets(insets);
        assertEquals(left + 30, root.getPaddingLeft());
        shadowOf(calculator.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        root.dispatchApplyWindowInsets(insets);
        assertEquals(right + 40, root.getPaddingRight());
    }

    @Test
    public void aFoldableOpensTheLayoutOfItsModeAndMultiWindowTakesTheFootSpaceAway() {
        System.setProperty("ro.config.hw_fold_disp", "1");
        System.setProperty("persist.sys.foldDispMode", "1");
        CalculatorApplication.setStandardMode(false);
        // With the fold properties set, leaving standard mode opens the layout that has the
        // advanced pad. Standard mode opens one without it.
        assertNotNull(start().findViewById(R.id.pad_advanced));
        CalculatorApplication.setStandardMode(true);
        assertNull(start().findViewById(R.id.pad_advanced));
        System.clearProperty("ro.config.hw_fold_disp");
        // Once the fold property is cleared, the phone layout gives the foot spacer a height.
        assertTrue(start().findViewById(R.id.padding_view_foot).getHeight() > 0);
        ActivityController<Calculator> controller = Robolectric.buildActivity(Calculator.class);
        // Multi-window mode is set on the shadow before setup, so the activity already sees it
        // while creating its layout.
        shadowOf(controller.get()).setInMultiWindowMode(true);
        calculator = controller.setup().get();
        settle();
        assertEquals(0, calculator.findViewById(R.id.padding_view_foot).getHeight());
        assertEquals(View.VISIBLE, calculator.findViewById(R.id.padding_view_head).getVisibility());
    }

    @Test
    public void aScreenReaderHearsTheKeysTheFormulaAndTheDeletedCharAndEachKeyIsReported() {
        ShadowAccessibilityManager reader = shadowOf(RuntimeEnvironment.getApplication()
                .getSystemService(AccessibilityManager.class));
        // Both flags are set so the app treats a screen reader as running.
        reader.setEnabled(true);
        reader.setTouchExplorationEnabled(true);
        start();
        press(R.id.digit_1, R.id.op_sub, R.id.digit_2);
        // Focusing the formula has it read whole, which gives "1 minus 2".
        calculator.formulaText.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        press(R.id.del, R.id.op_add);
        List<String> spoken = reader.getSentAccessibilityEvents().stream()
                .filter(event -> event.getEventType() == AccessibilityEvent.TYPE_ANNOUNCEMENT)
                .map(event -> String.valueOf(event.getText().get(0))).collect(Collectors.toList());
        // Each key is announced as it is pressed. Focus reads the formula, and delete is followed
        // by the character it removed.
        assertEquals(List.of("1", "minus", "2", "1 minus 2", "delete", "2 deleted", "+"), spoken);
        // The minus key's analytics event (local id 17), through the HiView service.
        assertTrue(ShadowLog.getLogsForTag("HiViewEx").stream().anyMatch(log -> log.msg.startsWith("event 990170017 ")));
    }
}
