/*
 * Checks the expression table's 100-row capacity rule and its drop-and-recreate cycle. expressions
 * reads every row back as a list of expressions in query order, newest first, and insert stores
 * each row with result "0".
 */
package com.huawei.calculator.calculatorhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExpressionDatabaseTest {
    private final ExpressionDatabase db = ExpressionDatabase.getInstance(RuntimeEnvironment.getApplication());

    // The helper is one for the process, so each test starts from an emptied table.
    @Before
    public void emptyTable() {
        db.dropTable();
        db.recreateTable();
    }

    private List<String> expressions() {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = db.queryAllRecords()) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0));
            }
        }
        return rows;
    }

    private void insert(String expression) {
        db.insertRecord(expression, "0");
        // The two-millisecond sleep gives each row its own timestamp, so the newest-first order is
        // fixed.
        SystemClock.sleep(2);
    }

    @Test
    public void hundredRowsAreFullAndTheOldestGoesFirst() {
        // 99 rows leave the table not full; the hundredth row makes isTableFull true.
        for (int i = 0; i < 99; i++) {
            insert("1+" + i);
        }
        assertFalse(db.isTableFull());
        insert("1+99");
        assertTrue(db.isTableFull());

        // Calculator.logResult: a full table loses its oldest row before the new one goes in.
        db.dropLastRecord();
        // After the oldest row "1+0" is dropped and "2+2" is added, the table still has 100 rows,
        // with "2+2" first and "1+1" now the oldest, last.
        insert("2+2");
        List<String> rows = expressions();
        assertEquals(100, rows.size());
        assertEquals("2+2", rows.get(0));
        assertEquals("1+1", rows.get(99));
    }

    @Test
    public void dropAndRecreateLeaveAnEmptyTableThatTakesRowsAgain() {
        insert("3×3");
        db.dropTable();
        db.recreateTable();
        assertTrue(expressions().isEmpty());
        insert("4−1");
        assertEquals(List.of("4−1"), expressions());
    }
}
