/*
 * Backs an AdapterView list of fixed strings and tracks one checked row in checkedPosition.
 * getView reads that position to paint the highlight, and the click listener updates it before
 * reporting to ItemCheckImp.
 */
package com.evvifen.student.player.newplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.utils.PlayerTextFormatter;

/**
 * Rows of the speed and definition pop-up lists of the players. Speeds are shown with
 * speed_format and, until one is chosen, "1.0" is the checked row; definitions are shown through
 * PlayerTextFormatter. Tapping the checked row reports onItemReselected, any other row becomes
 * checked and reports onItemChanged.
 */
public class PlayerPopWindowAdapter extends BaseAdapter {

    public interface ItemCheckImp {
        void onItemChanged(String content, int position);

        void onItemReselected(String content, int position);
    }

    private final Context context;
    private final String[] items;
    private final boolean speed;
    private final ItemCheckImp itemCheck;
    /**
     * -1 means no row is checked. Speed lists replace it with the "1.0" row the first time that
     * row is drawn.
     */
    private int checkedPosition;

    public PlayerPopWindowAdapter(Context context, String[] items, boolean speed, ItemCheckImp itemCheck) {
        // Starts with no checked row. For a definition list the list stays that way until the
        // first tap.
        this(context, items, speed, -1, itemCheck);
    }

    public PlayerPopWindowAdapter(Context context, String[] items, boolean speed, int checkedPosition,
                                  ItemCheckImp itemCheck) {
        this.context = context;
        this.items = items;
        this.speed = speed;
        this.checkedPosition = checkedPosition;
        this.itemCheck = itemCheck;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public String getItem(int position) {
        // A null items array yields an empty string here. getCount reports 0 for a null array, so
        // the list requests no rows from getView.
        return items != null ? items[position] : "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView itemView;
        if (convertView == null) {
            itemView = (TextView) LayoutInflater.from(context).inflate(R.layout.playback_speed_item, parent, false);
        } else {
            itemView = (TextView) convertView;
        }
        final String item = items[position];
        if (speed) {
            // Example: with items {"0.5","1.0","1.5"} and no position given, drawing row 1 sets
            // checkedPosition to 1. Rows drawn before it stay painted unchecked until the list
            // redraws.
            if (checkedPosition == -1 && "1.0".equals(item)) {
                checkedPosition = position;
            }
            itemView.setText(String.format(context.getString(R.string.speed_format), item));
        } else {
            itemView.setText(PlayerTextFormatter.formatDefinition(item));
        }
        if (checkedPosition == position) {
            itemView.setBackgroundColor(0x55FFFFFF);
        } else {
            itemView.setBackgroundResource(R.drawable.x_btn_selector_bg_light);
        }
        // A new listener is set on every bind, so a recycled row reports its current position and
        // item, not those of the row it was first created for.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps change nothing, not even which row is checked.
                if (itemCheck == null) {
                    return;
                }
                if (checkedPosition == position) {
                    itemCheck.onItemReselected(item, position);
                } else {
                    checkedPosition = position;
                    // Redraws first so the previous row loses its highlight, then reports the
                    // change.
                    notifyDataSetChanged();
                    itemCheck.onItemChanged(item, position);
                }
            }
        });
        return itemView;
    }
}
