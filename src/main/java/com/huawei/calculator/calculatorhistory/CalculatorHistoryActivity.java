/*
 * Shows the saved calculation history and lets the user clear it. Rows are read from
 * ExpressionDatabase into historyItems, which one HistoryActionController adapter feeds to two
 * lists: a phone list and a column-layout list. setupScrollbars hides whichever layout does not
 * fit the device, and updateEmptyView hides both and shows the "no record" label when nothing was
 * loaded. loadHistory only appends, so every reload path clears historyItems first and then
 * rebuilds the adapter through initViews. These paths are onResume, the time-changed receiver and
 * clearHistory.
 */
package com.huawei.calculator.calculatorhistory;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.util.HwNotchSizeUtil;
import com.huawei.calculator.AppLogger;
import com.huawei.calculator.BigDataReporter;
import com.huawei.calculator.CalculatorLinearLayout;
import com.huawei.calculator.DialogUtil;
import com.huawei.calculator.R;
import com.huawei.calculator.ScreenUtil;
import com.huawei.calculator.Util;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.huawei.uikit.hwscrollbarview.widget.ScrollbarUtils;
import com.huawei.uikit.phone.hwcolumnlayout.widget.HwColumnRelativeLayout;

import huawei.android.widget.HwToolbar;

import java.util.ArrayList;

/**
 * History keeping track.
 */
public class CalculatorHistoryActivity extends Activity {
    private static final String TAG = "CalculatorHistoryActivity";

    /**
     * True on boards whose name starts with any of the three listed prefixes. Only
     * adjustToolbarPadding reads it.
     */
    private static final boolean isMxxBoard = Build.BOARD.startsWith("MXX")
            || Build.BOARD.startsWith("MAX") || Build.BOARD.startsWith("MRX");

    /**
     * Holds at most one delete-all dialog at a time. showDeleteDialog dismisses the previous one
     * before replacing it, and onDestroy dismisses and drops it.
     */
    private AlertDialog deleteDialog;
    private HwToolbar toolbar;
    private HistoryActionController adapter;
    private ExpressionDatabase historyDb;
    /**
     * Shared by the adapter, the options menu, the empty-state check and the delete dialog. The
     * adapter is built over this same list object, so clearing or refilling it changes what the
     * lists show.
     */
    ArrayList historyItems = new ArrayList();
    private IntentFilter timeFilter;
    private TimeChangedReceiver timeReceiver = new TimeChangedReceiver();
    /**
     * Written only by updateEmptyView and not read anywhere else in this class.
     */
    private boolean isEmpty;
    /**
     * Read from the launching intent's "screen_direction" extra in initDirection, with 0 when the
     * extra is absent.
     */
    private int direction;
    private ListView phoneList;
    private ListView historyList;
    private HwColumnRelativeLayout columnLayout;
    private RelativeLayout phoneLayout;
    private HwScrollbarView scrollbar;
    private HwScrollbarView phoneScrollbar;
    private View header;
    private CalculatorLinearLayout rootLayout;

    /**
     * Phone mode means neither tablet nor full display mode. It hides the column layout and wires
     * the phone list's scrollbar. Every other mode hides the phone layout and wires the column
     * list instead. Both lists share one adapter, so only visibility decides which one the user
     * sees.
     */
    private void setupScrollbars() {
        if (!Util.isTablet() && !Util.isDeviceDisplayModeFull()) {
            columnLayout.setVisibility(View.GONE);
            if (phoneList != null && phoneScrollbar != null) {
                ScrollbarUtils.bindScrollbar(phoneList, phoneScrollbar);
                attachScrollListener(phoneList);
            }
            return;
        }

        phoneLayout.setVisibility(View.GONE);
        if (historyList != null && scrollbar != null) {
            ScrollbarUtils.bindScrollbar(historyList, scrollbar);
            attachScrollListener(historyList);
        }
    }

    /**
     * Runs after the user confirms in the delete dialog. The table is dropped and recreated empty,
     * the in-memory list is cleared, and onCreate(null) is run again so views, toolbar and empty
     * state are rebuilt for zero items.
     */
    private void clearHistory() {
        if (historyItems == null) {
            return;
        }
        historyDb.dropTable();
        historyDb.recreateTable();
        historyItems.clear();
        onCreate(null);
        // The announcement is made through the dialog's positive button, so deleteDialog must
        // still be set when this runs.
        Button confirmButton = deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        confirmButton.announceForAccessibility(getString(R.string.cleared));
    }

    /**
     * Does nothing when there is no history, so an empty list never gets a confirmation dialog.
     * The cancel and delete buttons route to onDeleteCancelled and onDeleteConfirmed, which report
     * the choice before any clearing.
     */
    final void showDeleteDialog(View view) {
        if (historyItems != null && historyItems.size() > 0) {
            DialogUtil.dismissDialog(this, deleteDialog);
            deleteDialog = DialogUtil.createDialogBuilder(this).setMessage(getString(R.string.delete_all_history_date))
                    .setNegativeButton(R.string.cancel,
                            (dialog, which) -> onDeleteCancelled(dialog, which))
                    .setPositiveButton(R.string.delete,
                            (dialog, which) -> onDeleteConfirmed(dialog, which))
                    .create();
            DialogUtil.showDialog(this, deleteDialog, view);

            // The button is looked up after showDialog because AlertDialog.getButton returns null
            // until the dialog has been shown; the null check covers that case.
            Button confirmBtn = deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (confirmBtn != null) {
                if (Util.IS_EINK_SCREEN) {
                    confirmBtn.setTextColor(getColor(R.color.eink_screen_display_blank));
                } else {
                    confirmBtn.setTextColor(getColor(R.color.color_error));
                }
            }
            AppLogger.error(TAG, "history date is not emputy and delete all");
        }
    }

    /**
     * Appends one HistoryItem per row, in the cursor's order, from the "expression", "result" and
     * "time_stamp" columns. It does not clear historyItems, so callers must clear first or rows
     * are duplicated. A null cursor leaves the list unchanged. A failure part way keeps the rows
     * added so far, and try-with-resources closes the cursor on every path.
     */
    final void loadHistory() {
        try (Cursor cursor = historyDb.queryAllRecords()) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String expression = cursor.getString(cursor.getColumnIndex("expression"));
                String result = cursor.getString(cursor.getColumnIndex("result"));
                long timeStamp = cursor.getLong(cursor.getColumnIndex("time_stamp"));

                historyItems.add(new HistoryItem(expression, result, timeStamp, this));
            }
        } catch (SQLiteException exception) {
            AppLogger.debug(TAG, "getExpAndResult SQLiteException ");
        } catch (Exception exception) {
            AppLogger.debug(TAG, "SQLiteException Exception ");
        }
    }

    /**
     * Adds the history scroll listener only while a screen reader is on. Otherwise the list keeps
     * its default scrolling behaviour.
     */
    private void attachScrollListener(ListView list) {
        if (list == null || !Util.isScreenReaderOn(getApplicationContext())) {
            return;
        }
        list.setOnScrollListener(new HistoryScrollListener(this, list));
    }

    /**
     * setActionBar must run before getActionBar below, and before showEmptyLayout, which subtracts
     * the action bar's height. E-ink screens get the white colour. Other screens get the
     * calculator background on the status bar, toolbar, window background and navigation bar
     * alike.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.calcul_history_toolbar);
        setActionBar(toolbar);
        Resources resources = getResources();
        Window window = getWindow();

        if (resources != null && window != null && toolbar != null) {
            int color;
            if (Util.IS_EINK_SCREEN) {
                color = getColor(R.color.eink_screen_display_white);
            } else {
                color = getColor(R.color.hongmeng_calculator_background);
            }
            window.setStatusBarColor(color);
            toolbar.setBackgroundColor(color);
            window.setBackgroundDrawableResource(Util.IS_EINK_SCREEN
                    ? R.color.eink_screen_display_white
                    : R.color.hongmeng_calculator_background);
            window.setNavigationBarColor(color);
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The empty title leaves only the up arrow; updateEmptyView may later set an
            // accessibility title.
            actionBar.setTitle("");
        }
    }

    private void initDirection() {
        AppLogger.error(TAG, "initDirection is " + direction);
        // Runs for the second fold device type, for non-foldable devices, and for foldables not in
        // full display mode; a foldable in full display mode keeps its current orientation.
        if (Util.isFoldDevice2() || !Util.isFoldableDevice() || !Util.isDeviceDisplayModeFull()) {
            try {
                Intent intent = getIntent();
                if (intent != null) {
                    direction = intent.getIntExtra("screen_direction", 0);
                    ScreenUtil.setScreenOrientation(this, direction);
                }
            } catch (NumberFormatException exception) {
                AppLogger.debug(TAG, "getIntExtra occur NumberFormatException");
            } catch (Exception exception) {
                AppLogger.debug(TAG, "getIntent occur Exception");
            }
        }
    }

    /**
     * Returns early if the views are not bound yet; onCreate calls it after initViews for that
     * reason. When the list is non-empty it only hides the label and leaves list visibility as
     * setupScrollbars set it.
     */
    private void updateEmptyView() {
        if (historyItems == null || columnLayout == null) {
            return;
        }
        // Uses the size after loadHistory, so a database read that failed part way counts as empty
        // only if no row was added.
        isEmpty = historyItems.size() == 0;

        if (isEmpty) {
            historyList.setVisibility(View.GONE);
            columnLayout.setVisibility(View.GONE);
            phoneList.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            positionEmptyLayout();
            // With a screen reader on, the activity title becomes the "record empty" text, so the
            // empty state is spoken.
            if (Util.isScreenReaderOn(getApplicationContext())) {
                setTitle(getString(R.string.record_empty));
            }
            TextView emptyText = findViewById(R.id.text_no_history);
            if (emptyText != null && Util.IS_EINK_SCREEN) {
                emptyText.setTextColor(getColor(R.color.eink_screen_display_blank));
            }
        } else {
            findViewById(R.id.label_no_record).setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new adapter over the shared historyItems on every call and attaches it to both
     * lists. This is how onResume and the time receiver refresh the display. Each call also
     * re-registers the size listener and re-binds the scrollbars.
     */
    final void initViews() {
        historyList = findViewById(R.id.list);
        phoneList = findViewById(R.id.list_phone);
        columnLayout = findViewById(R.id.hwColumnRelativeLayout);
        phoneLayout = findViewById(R.id.relative_phone);
        scrollbar = findViewById(R.id.scrollbar);
        phoneScrollbar = findViewById(R.id.scrollbar_phone);
        adapter = new HistoryActionController(historyItems, this);
        historyList.setAdapter(adapter);
        phoneList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        header = findViewById(R.id.header);
        rootLayout = findViewById(R.id.history_root);
        // The header height is recomputed whenever the root layout reports a size change, for
        // example when entering or leaving multi-window.
        rootLayout.setOnSizeChangeListener((left, top, right, bottom) -> {
            adjustHeaderHeight(left, top, right, bottom);
        });
        setupScrollbars();
    }

    private void adjustToolbarPadding() {
        // Only on boards matching isMxxBoard, in landscape and outside multi-window, does the
        // toolbar get left padding equal to the status bar height.
        if (isMxxBoard && ScreenUtil.isLandscape(this) && !ScreenUtil.isMultiWindowMode(this)) {
            int statusHeight = ScreenUtil.getStatusBarHeight(getApplicationContext());
            toolbar.setPadding(statusHeight, 0, 0, 0);
        }
    }

    private void onDeleteCancelled(DialogInterface dialog, int id) {
        BigDataReporter.reportClearRecord(getApplicationContext(), "Cancel");
    }

    private void onDeleteConfirmed(DialogInterface dialog, int id) {
        BigDataReporter.reportClearRecord(getApplicationContext(), "Delete");
        clearHistory();
    }

    /**
     * The header is a spacer whose height is zero in every case except multi-window mode, where it
     * takes the status bar height.
     */
    private void adjustHeaderHeight(int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        // A window mode of 102, or a valid external display, forces a zero-height header before
        // the multi-window check is reached.
        if (ActivityManagerEx.getActivityWindowMode(this) == 102 || Util.isValidExtDisplayId(getApplicationContext())) {
            params.height = 0;
        } else if (ScreenUtil.isMultiWindowMode(this)) {
            // set calculator_history_header height in multi window mode
            int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (statusBarHeightId > 0) {
                params.height = getResources().getDimensionPixelSize(statusBarHeightId);
            } else {
                // Fallback when the system dimension is missing: 24 dp converted to pixels and
                // rounded. For example, density 3.0 gives 72.5, which truncates to 72.
                params.height = (int) (24 * getResources().getDisplayMetrics().density + 0.5f);
            }
        } else {
            params.height = 0;
        }
        header.setLayoutParams(params);
    }

    /**
     * The action bar height is subtracted because the margin was measured from below the status
     * bar. This only runs posted, after layout, when the action bar has a real height.
     */
    private void showEmptyLayout(RelativeLayout.LayoutParams param, int topMargin, RelativeLayout noRecordLayout) {
        param.topMargin = topMargin - getActionBar().getHeight();
        noRecordLayout.setLayoutParams(param);
        noRecordLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Places the "no record" label 40% down the usable screen height. Usable height is the screen
     * height minus the status bar.
     */
    private void positionEmptyLayout() {
        RelativeLayout noRecordLayout = findViewById(R.id.label_no_record);
        if (rootLayout == null || toolbar == null || noRecordLayout == null) {
            return;
        }

        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(noRecordLayout.getLayoutParams());
        int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        float windowHeight = getResources().getDisplayMetrics().heightPixels - statusBarHeight;
        float scale = 0.4f;
        Drawable icon = getResources().getDrawable((R.drawable.ic_search_no_result), null);
        if (icon == null) {
            return;
        }
        // Example: heightPixels 2340 and status bar 80 give 2260 × 0.4 = 904. With a 240-pixel
        // icon, half the icon is 120, so topMargin is 784, measured to the icon's centre.
        int topMargin = (int) (windowHeight * scale) - (int) (icon.getIntrinsicHeight() / 2.0f);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // In portrait, or on a foldable in full display mode, the margin is applied after layout
        // so the action bar height is known. Landscape otherwise centres the label vertically and
        // ignores topMargin.
        if (!ScreenUtil.isLandscape(this) || Util.isFoldableDeviceFull()) {
            noRecordLayout.post(() -> showEmptyLayout(params, topMargin, noRecordLayout));
            return;
        }
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        noRecordLayout.setLayoutParams(params);
        noRecordLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Listens only for ACTION_TIME_CHANGED. onDestroy unregisters this receiver and sets it to
     * null.
     */
    private void registerTimeReceiver() {
        timeFilter = new IntentFilter();
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        if (timeReceiver == null) {
            return;
        }
        registerReceiver(timeReceiver, timeFilter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLogger.error(TAG, "onConfigurationChanged");
        // A showing delete dialog is rebuilt after a configuration change. showDeleteDialog
        // dismisses the old instance first and re-applies the button colour.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            showDeleteDialog(findViewById(R.id.delete));
        }
        if (Util.isFoldableDeviceFull() &&
                HwNotchSizeUtil.hasNotchInScreen() &&
                !ScreenUtil.isMultiWindowMode(this)) {
            ScreenUtil.setFullScreenImmersive(this, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, because loadHistory, called a few steps later, queries it.
        historyDb = ExpressionDatabase.getInstance(getApplicationContext());

        Util.initFoldableDeviceFull();
        ScreenUtil.enableDisplaySideMode(this);
        // Phones in landscape, excluding full-display foldables, hide the status bar.
        if (ScreenUtil.isLandscape(this) && !Util.isTablet() && !Util.isFoldableDeviceFull()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Must run before setContentView so the requested orientation is applied before the layout
        // is inflated.
        initDirection();
        setContentView(R.layout.activity_calculator_history);
        // The order matters. Rows are loaded before initViews builds the adapter, and setupToolbar
        // runs before updateEmptyView, because positionEmptyLayout needs both rootLayout and
        // toolbar and returns early if either is null.
        loadHistory();
        initViews();
        setupToolbar();
        adjustToolbarPadding();
        updateEmptyView();
        registerTimeReceiver();
        if (!ScreenUtil.isMultiWindowMode(this)) {
            ScreenUtil.applyNotchPadding(this, getWindow().getDecorView());
        }
        // Only foldables in full display mode with a notch, and not in multi-window, get the
        // cutout layout, immersive mode and the insets listener.
        if (Util.isFoldableDeviceFull() &&
                HwNotchSizeUtil.hasNotchInScreen() &&
                !ScreenUtil.isMultiWindowMode(this)) {
            ScreenUtil.enableCutoutLayout(this);
            ScreenUtil.setFullScreenImmersive(this, true);
            ScreenUtil.applyStatusBarPadding(this, rootLayout);
            ScreenUtil.attachInsetsListener(this, toolbar);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu == null) {
            return false;
        }
        getMenuInflater().inflate(R.menu.record_delete_menu, menu);

        // The delete action's view is set up as an ImageButton. Any other view type gets the
        // default menu with no custom click or tint.
        MenuItem deleteItemMenu = menu.findItem(R.id.delete);
        View actionView = deleteItemMenu.getActionView();
        if (!(actionView instanceof ImageButton)) {
            return super.onCreateOptionsMenu(menu);
        }
        ImageButton deleteBtn = (ImageButton) actionView;
        deleteBtn.setContentDescription(getResources().getString(R.string.delete));
        deleteBtn.setOnClickListener(new DeleteClickListener(this));
        // mutate() lets the tint and alpha below change only this copy of the icon, not other
        // users of the same drawable.
        Drawable deleteDrawable = getDrawable(R.drawable.ic_menu_delete).mutate();
        // On Drawable's 0–255 alpha scale, 102 is 40% opacity. It is used to dim the icon when
        // there is nothing to delete.
        final int alpha = 102;

        deleteDrawable.setTint(getResources().getColor(R.color.emui_primary, null));

        // Enabled state follows historyItems when the menu is built: with no rows, both the menu
        // item and its button are disabled and the icon is dimmed.
        if (historyItems.size() > 0) {
            deleteItemMenu.setEnabled(true);
            deleteBtn.setImageDrawable(deleteDrawable);
            deleteBtn.setEnabled(true);
        } else {
            deleteItemMenu.setEnabled(false);
            deleteDrawable.setAlpha(alpha);
            deleteBtn.setImageDrawable(deleteDrawable);
            deleteBtn.setEnabled(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        AppLogger.error(TAG, "onDestroy");
        super.onDestroy();
        if (deleteDialog != null) {
            DialogUtil.dismissDialog(this, deleteDialog);
        }
        if (timeReceiver != null) {
            unregisterReceiver(timeReceiver);
        }
        // Nulling the receiver after unregistering means a second onDestroy pass skips
        // unregisterReceiver.
        timeReceiver = null;
        deleteDialog = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem == null) {
            return false;
        }
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts as back.
                onBackPressed();
                AppLogger.error(TAG, "menu is go back");
                break;
            case R.id.delete:
                showDeleteDialog(findViewById(R.id.delete));
                break;
            default:
                AppLogger.error(TAG, "Item Selected closed");
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Each return to the foreground clears and reloads from the database, then rebuilds the
     * adapter. This keeps the list in step with history added elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        historyItems.clear();
        loadHistory();
        initViews();
    }

    @Override
    protected void onStart() {
        AppLogger.error(TAG, "onStart");
        super.onStart();
    }

    /**
     * Inner class, so it reads and refills the activity's historyItems directly. It uses the same
     * clear, load and initViews sequence as onResume.
     */
    public class TimeChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
                AppLogger.error(TAG, "onReceive time change broadcast");
                historyItems.clear();
                loadHistory();
                initViews();
            }
        }
    }
}
