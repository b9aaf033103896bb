/*
 * Builds a PopupWindow around a LinearLayout that gains one TextView for each addActionItem call.
 * Each row's position is fixed when the row is added. Rows read itemClickListener at click time,
 * so the listener may be set before or after the items are added.
 */
package com.quavezo.clockvault.video.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavezo.clockvault.video.model.ActionItem;

/**
 * A small menu shown beside an anchor view: one row for each ActionItem, laid out along the
 * LinearLayout orientation given (1 is vertical). A tap reports the item's place in the menu and
 * its action id, then closes the menu.
 */
public class ActionPopup {

    public interface OnActionItemClickListener {
        void onItemClick(ActionPopup source, int pos, int actionId);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Context context;
    /**
     * Rows are stacked along the given orientation; the child count gives the next row's pos.
     */
    private final LinearLayout items;
    private final PopupWindow window;
    private OnActionItemClickListener itemClickListener;

    public ActionPopup(Context context, int orientation) {
        this.context = context;
        items = new LinearLayout(context);
        items.setOrientation(orientation);
        items.setBackgroundColor(0xFFFFFFFF);
        window = new PopupWindow(items, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public void addActionItem(final ActionItem action) {
        // Counted before addView, so the first row gets 0 and the second gets 1.
        final int pos = items.getChildCount();
        TextView row = new TextView(context);
        row.setText(action.getTitle());
        row.setTextColor(0xFF212121);
        // Padding is in raw pixels, not dp.
        row.setPadding(32, 24, 32, 24);
        row.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(ActionPopup.this, pos, action.getActionId());
                }
                // Sticky items leave the menu open after the listener has run.
                if (!action.isSticky()) {
                    window.dismiss();
                }
            }
        });
        items.addView(row);
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Forwards the window's own dismiss event, which fires on every close, including the close
     * after a tap.
     */
    public void setOnDismissListener(final OnDismissListener listener) {
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss();
            }
        });
    }
}
