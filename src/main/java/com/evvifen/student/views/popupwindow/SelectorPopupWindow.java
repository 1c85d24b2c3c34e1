/*
 * Shows a dropdown list of string choices under an anchor view and reports the chosen index to the
 * subclass. The constructor builds a ListView backed by SimpleAdapter over getItems and wraps it
 * in a PopupWindow of getItemWidth width. show toggles the window and sizes its height from the
 * item count. When the adapter reports a new choice, the window closes and onItemSelected receives
 * the position.
 */
package com.evvifen.student.views.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class SelectorPopupWindow {
    private final PopupWindow popupWindow;
    private ListView listView;
    private final Context context;

    protected abstract String[] getItems();

    /**
     * buildListView calls getItems and getItemWidth while this base constructor runs, before any
     * subclass fields are initialised, so those methods must not depend on them.
     */
    public SelectorPopupWindow(Context context) {
        this.context = context;
        View view = buildListView(context);
        popupWindow = new PopupWindow(view);
        popupWindow.setWidth(getItemWidth());
    }

    public abstract int getItemWidth();

    public abstract void onItemSelected(int which);

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    private View buildListView(Context context) {
        listView = new ListView(context);
        listView.setScrollbarFadingEnabled(false);
        listView.setBackgroundResource(
                R.drawable.popup_background_material);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDividerHeight(1);
        listView.setLayoutParams(new AbsListView.LayoutParams(getItemWidth(),
                AbsListView.LayoutParams.WRAP_CONTENT));
        SimpleAdapter adapter = new SimpleAdapter(context, getItems(),
                new SimpleAdapter.ItemChecked() {

                    @Override
                    public void onItemChecked(String advertDetail, int position) {
                        popupWindow.dismiss();
                        onItemSelected(position);
                    }
                });
        listView.setAdapter(adapter);
        return listView;
    }

    public void show(View anchor) {
        if (popupWindow == null) {
            return;
        }
        // Calling show while the window is open closes it instead, so repeated taps on the anchor
        // toggle it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }

        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        int height = context.getResources().getDimensionPixelSize(R.dimen.dip_48);
        // Height is one dip_48 row per item, e.g. three items give three times that dimension in
        // pixels; nothing caps it for long lists.
        popupWindow.setHeight(height * getItems().length);
        // A non-null background together with outside touchability lets a touch outside the window
        // dismiss it; with focus off, the window does not take key input.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }

    private static class SimpleAdapter extends BaseAdapter {
        private static class ItemVh {
            View container;
            TextView label;
            View icon;
        }

        private final ItemChecked checkedListener;
        /**
         * -1 means nothing has been bound yet; the first getView turns it into 0, so the first
         * item shows its check icon by default.
         */
        private int selectedPosition = -1;

        private String[] items;

        private Context context;

        @Override
        public int getCount() {
            return items == null ? 0 : items.length;
        }

        @Override
        public String getItem(int position) {
            return items != null ? items[position] : "";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemVh holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.simple_select_item,
                        parent, false);
                holder = new ItemVh();
                holder.container = convertView;
                holder.label = (TextView) convertView.findViewById(R.id.simple_select_tv);
                holder.icon = convertView.findViewById(R.id.simple_select_iv);
                convertView.setTag(holder);
            } else {
                holder = (ItemVh) convertView.getTag();
            }
            if (selectedPosition == -1) {
                selectedPosition =  0;
            }
            // items is read directly here, which is fine because getView is only reached for
            // positions below getCount.
            holder.label.setText(this.items[position]);
            // Only the selected row's icon is visible, and both branches keep the row clickable.
            if (selectedPosition == position) {
                holder.container.setClickable(true);
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.container.setClickable(true);
                holder.icon.setVisibility(View.GONE);
            }
            // A fresh listener is attached on every bind so the captured position matches the row
            // after recycling.
            holder.container.setOnClickListener(new View.OnClickListener() {

                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // Tapping the already selected row does nothing, leaving the popup open and
                    // onItemSelected uncalled; a different row updates the selection before the
                    // callback.
                    if (selectedPosition != position) {
                        selectedPosition = position;
                        checkedListener.onItemChecked(items[position], position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            return convertView;
        }

        private SimpleAdapter(Context context, String[] items,
                              ItemChecked checkedListener) {
            this.items = items;
            this.context = context;
            this.checkedListener = checkedListener;
        }

        public interface ItemChecked {
            void onItemChecked(String advertDetail, int position);
        }

    }
}
