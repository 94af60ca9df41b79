/*
 * Checks the history screen against rows put straight into the expression table: the list order
 * and date headers, copying a long-pressed row, the delete button's confirm dialog, and the look
 * of an empty history. Each test empties the table and only then starts the activity, because the
 * list is filled from the table when the screen is set up. start also idles the main looper so
 * loading finishes before any view is read.
 */
package com.huawei.calculator.calculatorhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.calculator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalculatorHistoryActivityTest {
    private final ExpressionDatabase db = ExpressionDatabase.getInstance(RuntimeEnvironment.getApplication());

    private CalculatorHistoryActivity activity;

    @Before
    public void emptyHistory() {
        // Dropping and recreating the table clears rows left by earlier tests, since the helper
        // comes from the application context rather than from one activity.
        db.dropTable();
        db.recreateTable();
        // The framework's "today" follows the wall clock that stamps the rows.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    private ListView start() {
        activity = Robolectric.buildActivity(CalculatorHistoryActivity.class).setup().get();
        // Idling runs the work the activity posted while loading, so the list has its rows laid
        // out before the test looks at them.
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.list_phone);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks delete, answers the newest dialog with the given button (BUTTON_POSITIVE or
     * BUTTON_NEGATIVE), then idles so the outcome reaches the views.
     */
    private void pressDeleteAndAnswer(int button) {
        activity.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rowsAreListedNewestFirstWithADateHeaderWhereTheDayChanges() throws InterruptedException {
        // Inserted directly with a fixed past timestamp, so this row lands on an earlier day than
        // the two rows that insertRecord stamps with the current time.
        ContentValues old = new ContentValues();
        old.put("expression", "1+1");
        old.put("result", "2");
        old.put("time_stamp", 1591000000000L);
        db.getWritableDatabase().insert("expressions", null, old);
        db.insertRecord("2×3", "6");
        // The short pause gives the last row a later timestamp, which fixes the newest-first order
        // of the two recent rows.
        Thread.sleep(2);
        db.insertRecord("12+7×3", "33");

        ListView list = start();
        assertEquals(3, list.getChildCount());
        View newest = list.getChildAt(0);
        assertEquals("12+7×3", text(newest, R.id.text_expression));
        assertEquals("=33", text(newest, R.id.text_result));
        assertEquals("Today", text(newest, R.id.text_date));
        // The middle row is on the same day as the newest, so its header is hidden. The oldest row
        // starts a new day, so its header shows a date other than Today.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.date_header).getVisibility());
        View oldest = list.getChildAt(2);
        assertEquals("1+1", text(oldest, R.id.text_expression));
        assertEquals(View.VISIBLE, oldest.findViewById(R.id.date_header).getVisibility());
        assertNotEquals("Today", text(oldest, R.id.text_date));
    }

    @Test
    public void copyPutsTheLongPressedRowOnTheClipboard() {
        db.insertRecord("12+7×3", "33");
        ListView list = start();
        // A long press starts action mode on the adapter and marks the row activated.
        list.getChildAt(0).performLongClick();
        HistoryActionController controller = (HistoryActionController) list.getAdapter();
        assertTrue(list.getChildAt(0).isActivated());

        // Copy puts the expression, "=" and the result, joined without spaces, on the clipboard.
        // It then ends action mode, which clears actionMode and the row's activated state.
        controller.actionMode.getMenu().performIdentifierAction(R.id.menu_copy, 0);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("12+7×3=33", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(controller.actionMode);
        assertFalse(list.getChildAt(0).isActivated());
    }

    @Test
    public void deleteCancelledKeepsTheRowsAndConfirmedClearsThem() {
        db.insertRecord("2×3", "6");
        ListView list = start();

        // Cancelling keeps the single row in the adapter, and the empty label stays hidden.
        pressDeleteAndAnswer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.label_no_record).getVisibility());

        // Confirming empties the table and shows the empty label.
        pressDeleteAndAnswer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.label_no_record).getVisibility());
        assertEquals(0, db.queryAllRecords().getCount());
    }

    @Test
    public void anEmptyHistoryShowsTheLabelAndDimsDeleteUntilThereAreRows() {
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.label_no_record).getVisibility());
        ImageButton delete = activity.findViewById(R.id.delete);
        assertFalse(delete.isEnabled());
        // With no rows the delete button is disabled and its icon is drawn at alpha 102 of 255,
        // about 40 percent. With rows it is enabled at the full 255.
        assertEquals(102, delete.getDrawable().getAlpha());

        db.insertRecord("2×3", "6");
        // A second start builds a new activity, which reads the table that now holds one row.
        start();
        delete = activity.findViewById(R.id.delete);
        assertTrue(delete.isEnabled());
        assertEquals(255, delete.getDrawable().getAlpha());
    }
}
