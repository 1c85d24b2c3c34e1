/*
 * Binds mock-exam rows for a RecyclerView: each row shows a title, a question count and a strip of
 * action buttons built at bind time from the item's button list. Every tap on a button or on a
 * whole row hands a URL to the OnActionClickListener given at construction. When at least one
 * button is shown, only the buttons respond; otherwise the row itself opens its first button's
 * URL, if that URL is non-empty. Each row's background drawable and divider depend on its
 * position, so first, middle, last and lone rows each get their own drawable.
 */
package com.evvifen.student.course.train_home.current_mock;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class CurrentMockListAdapter extends RecyclerView.Adapter<CurrentMockListAdapter.VH> {

    /**
     * Both click paths in this adapter call it only with a non-empty URL: buttons without a URL
     * are skipped, and the row click is set only when its URL is non-empty.
     */
    public interface OnActionClickListener {
        void onActionClick(@NonNull String url);
    }

    private final LayoutInflater inflater;
    /**
     * The adapter's own copy; setList copies entries in, so it never holds the caller's list.
     */
    private final List<EDUMockModel> items = new ArrayList<>();
    private final OnActionClickListener actionListener;

    public CurrentMockListAdapter(Context context, OnActionClickListener listener) {
        inflater = LayoutInflater.from(context);
        actionListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null or empty list clears all rows. The full notifyDataSetChanged is also needed because
     * every row's background depends on the total size.
     */
    public void setList(List<EDUMockModel> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        EDUMockModel item = items.get(position);
        Context context = holder.itemView.getContext();
        // A null or empty title shows as blank, and a missing question count shows as "0" in the
        // formatted string.
        holder.titleView.setText(TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
        String questionNum = item.getQuestion_num();
        holder.questionNumView.setText(context.getString(R.string.mock_total_questions,
                TextUtils.isEmpty(questionNum) ? "0" : questionNum));

        boolean hasButtons = bindButtons(holder, item, context);
        // Only the first button is looked at here; this URL matters only when no button is shown.
        String mockItemUrl = getFirstButtonUrl(item);
        boolean hasMockItemUrl = !TextUtils.isEmpty(mockItemUrl);
        // Holders are recycled, so both branches set the click state explicitly; otherwise a
        // reused row could keep the listener from an earlier item.
        if (hasButtons) {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
            holder.itemView.setFocusable(false);
        } else {
            holder.itemView.setClickable(hasMockItemUrl);
            holder.itemView.setFocusable(hasMockItemUrl);
            holder.itemView.setOnClickListener(hasMockItemUrl ? v -> {
                if (actionListener != null) actionListener.onActionClick(mockItemUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            } : null);
        }

        // For 3 items, position 0 gets the top drawable, 1 the middle and 2 the bottom, with 2's
        // divider invisible. For 1 item, the single drawable is used and its divider is also
        // invisible.
        int size = items.size();
        boolean isFirst = position == 0;
        boolean isLast = position == size - 1;
        holder.divider.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
        int bgRes;
        // This size check comes first so a lone item gets the single drawable rather than the top
        // one.
        if (size <= 1) {
            bgRes = R.drawable.bg_mock_item_single;
        } else if (isFirst) {
            bgRes = R.drawable.bg_mock_item_top;
        } else if (isLast) {
            bgRes = R.drawable.bg_mock_item_bottom;
        } else {
            bgRes = R.drawable.bg_mock_item_middle;
        }
        holder.itemView.setBackgroundResource(bgRes);
    }

    /**
     * Returns null when the button list is null or empty, or when its first entry is null.
     */
    private static String getFirstButtonUrl(EDUMockModel item) {
        if (item.getButton() == null || item.getButton().isEmpty()) return null;
        EDUMockModel.MockButton first = item.getButton().get(0);
        return first != null ? first.getButton_url() : null;
    }

    /**
     * Rebuilds the strip on every bind, clearing it first because the holder may carry views from
     * another item. Returns whether at least one button was added.
     */
    private boolean bindButtons(VH holder, EDUMockModel item, Context context) {
        LinearLayout container = holder.buttonContainer;
        container.removeAllViews();
        List<EDUMockModel.MockButton> buttons = item.getButton();
        if (buttons == null || buttons.isEmpty()) {
            container.setVisibility(View.GONE);
            return false;
        }
        int buttonMargin = context.getResources().getDimensionPixelSize(R.dimen.dip_6);
        int buttonPaddingH = context.getResources().getDimensionPixelSize(R.dimen.dip_8);
        int buttonPaddingV = context.getResources().getDimensionPixelSize(R.dimen.dip_4);
        int visibleCount = 0;
        for (int i = 0; i < buttons.size(); i++) {
            EDUMockModel.MockButton button = buttons.get(i);
            // Null entries and entries without a URL are skipped. The margin depends on
            // visibleCount, not i, so a skipped entry leaves no gap: if entry 0 is skipped, entry
            // 1 gets no left margin and entry 2 gets buttonMargin.
            if (button == null || TextUtils.isEmpty(button.getButton_url())) continue;
            AppCompatTextView textView = new AppCompatTextView(context);
            textView.setText(TextUtils.isEmpty(button.getButton_txt()) ? "" : button.getButton_txt());
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_0086FF));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setBackgroundResource(R.drawable.bg_mock_action_button);
            textView.setPadding(buttonPaddingH, buttonPaddingV, buttonPaddingH, buttonPaddingV);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // Read once per button so each click listener keeps its own URL.
            String buttonUrl = button.getButton_url();
            textView.setOnClickListener(v -> {
                if (actionListener != null) actionListener.onActionClick(buttonUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (visibleCount > 0) {
                params.leftMargin = buttonMargin;
            }
            container.addView(textView, params);
            visibleCount++;
        }
        // If every entry was skipped, the strip is hidden and false is returned, so the row falls
        // back to the row-level click.
        container.setVisibility(visibleCount > 0 ? View.VISIBLE : View.GONE);
        return visibleCount > 0;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_current_mock, parent, false));
    }

    /**
     * Looks up the row's child views once per inflated row so binds reuse them.
     */
    static class VH extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView questionNumView;
        final LinearLayout buttonContainer;
        final View divider;

        VH(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_mock_title);
            questionNumView = itemView.findViewById(R.id.tv_mock_question_num);
            buttonContainer = itemView.findViewById(R.id.mock_action_buttons);
            divider = itemView.findViewById(R.id.mock_item_divider);
        }
    }
}
