/*
 * Shows a list of auth buttons in a RecyclerView, one text row per button, and reports a tap on a
 * row to a listener as that button's btn_menu value. setData swaps in a new list and refreshes
 * every row. The listener is read at click time, so it can be set before or after rows are bound.
 */
package com.evvifen.student.course.train_home.class_center;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;
import com.evvifen.student.utils.NoDoubleClickListener;

import java.util.List;

public class CCPopAdapter extends RecyclerView.Adapter<CCPopAdapter.CreditViewHolder> {
    private Context context;
    private List<CCTrainSubjectData.ListBean.AuthButton> buttons;
    private OnPrivilegeItemClickListener listener;
    public CCPopAdapter(Context context) {
        this.context = context;
    }


    public void setData(List<CCTrainSubjectData.ListBean.AuthButton> list) {
        this.buttons = list;
        notifyDataSetChanged();
    }

    public OnPrivilegeItemClickListener getListener() {
        return listener;
    }

    @Override
    public int getItemCount() {
        // Before setData is called, or after it is given null, the list shows no rows instead of
        // failing.
        return buttons != null ? buttons.size() : 0;
    }

    @NonNull
    @Override
    public CreditViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.cc_rv_pop_item, viewGroup, false);
        return new CreditViewHolder(view);
    }

    public void setListener(OnPrivilegeItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull CreditViewHolder holder, int i) {
        final CCTrainSubjectData.ListBean.AuthButton menu = buttons.get(i);
        // A null entry returns early, leaving a recycled row with its previous text and click
        // handler.
        if (menu == null) {
            return;
        }
        final int btnMenu  = menu.getBtn_menu();
        String btnTxt = menu.getBtn_txt();
        // Null or empty text skips setText, so a reused row keeps the label of whatever item it
        // showed before.
        if (!TextUtils.isEmpty(btnTxt)) {
            holder.tvManage.setText(btnTxt);
        }
        // A new click listener replaces the old one on every bind and captures this row's btnMenu,
        // so the tap reports the value of the item bound last.
        holder.tvManage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // With no listener set, the tap is ignored.
                if (listener != null) {
                    listener.onPrivilegeItemClick(btnMenu);
                }
            }
        });
    }

    static class CreditViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_manage)
        TextView tvManage;

        CreditViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnPrivilegeItemClickListener {
        void onPrivilegeItemClick(int btnMenu);
    }
}
