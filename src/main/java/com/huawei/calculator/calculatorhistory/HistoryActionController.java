/*
 * Builds the history list's rows and runs their copy action. getView fills each row from items and
 * shows a date header only where the row's time label differs from the row before, hiding the
 * divider there. A long press stores the row in targetView and starts a floating action mode whose
 * callback calls back into this controller. onActionModeCreated, onActionModeDestroyed and
 * copyToClipboard read targetView, so they need a long press to have happened first.
 */
package com.huawei.calculator.calculatorhistory;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.calculator.R;

import java.util.ArrayList;

/**
 * The history list's adapter: one row a calculation, with a date header where the day changes.
 * A long press on a row opens the floating copy mode over it, which this controller hosts.
 */
class HistoryActionController extends BaseAdapter implements View.OnLongClickListener {
    final Context context;

    View targetView;

    ActionMode actionMode;

    private final ArrayList<HistoryItem> items;

    private final HistoryActionModeCallback copyCallback = new HistoryActionModeCallback(this);

    HistoryActionController(ArrayList<HistoryItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled fully below, including header visibility, so no state from
        // its previous item leaks through.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.history_item, parent, false);
        HistoryItem item = items.get(position);
        // Headers group consecutive equal labels, so items must already be ordered by day. For
        // labels A, A, B, headers show at positions 0 and 2.
        boolean isNewDay = position == 0 || !item.getTimeLabel().equals(items.get(position - 1).getTimeLabel());
        DateHeaderViewHolder holder = new DateHeaderViewHolder(position, row);
        holder.getDateHeader().setVisibility(isNewDay ? View.VISIBLE : View.GONE);
        holder.getDivider().setVisibility(isNewDay ? View.GONE : View.VISIBLE);
        holder.getDateText().setText(item.getTimeLabel());
        ((TextView) row.findViewById(R.id.text_expression)).setText(item.getExpression());
        ((TextView) row.findViewById(R.id.text_result)).setText("=" + item.getResult());
        // The item rides on the row's tag so copyToClipboard can find it from targetView alone.
        row.setTag(item);
        row.setOnLongClickListener(this);
        return row;
    }

    @Override
    public boolean onLongClick(View view) {
        targetView = view;
        actionMode = view.startActionMode(copyCallback, ActionMode.TYPE_FLOATING);
        return true;
    }

    void announce(View view, String text) {
        if (view != null) {
            view.announceForAccessibility(text);
        }
    }

    void onActionModeCreated() {
        targetView.setActivated(true);
    }

    void onActionModeDestroyed() {
        targetView.setActivated(false);
    }

    /**
     * Puts the row, its expression and result, on the clipboard.
     */
    void copyToClipboard() {
        HistoryItem item = (HistoryItem) targetView.getTag();
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        // For expression "2+3" and result "5" the clip text is "2+3=5", without the "=" prefix
        // spacing that the row shows.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, item.getExpression() + "=" + item.getResult()));
    }

    /**
     * The copy toolbar points at the row's text, inside its padding.
     */
    void adjustContentRect(View view, Rect outRect) {
        // Only the horizontal edges are narrowed; top and bottom keep the row's full height.
        outRect.left += view.getPaddingLeft();
        outRect.right -= view.getPaddingRight();
    }
}
