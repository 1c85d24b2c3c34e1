/*
 * Shows push messages in a RecyclerView, one row per MsgPushModel, plus a trailing loading row
 * while the inherited loading flag is set. Rows are inflated and bound through PushMsgViewHolder,
 * and each bind fills the texts, shows or hides the details link by the message's href type, and
 * attaches click and long-click handlers. A details click dispatches on the href type to a web
 * page, course, package, lecturer, package category, category navigation, order list, feedback,
 * search or short video screen. Long clicks go to the listener set through setLongClickListener,
 * together with the row position and message id.
 */
package com.evvifen.student.msg_push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.RevisionNavigationActivity;
import com.evvifen.student.course.search.NewSearchActivity;
import com.evvifen.student.course.shortVideo.SVActivity;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.paycenter.order_list.OrderListActivity;
import com.evvifen.student.personal.feedback.FeedbackActivity;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class MsgPushAdapter extends AbsRecyclerAdapter<ArrayList<MsgPushModel>> {


    /**
     * Used for inflation, toasts and every screen launch from a row.
     */
    private Context hostContext;

    public MsgPushAdapter(Context context) {
        super(context);
        hostContext = context;
    }

    /**
     * TYPE_FOOTER marks data rows and TYPE_HEADER marks the loading row, the reverse of their
     * names. For example, with loading true and itemCount 11, position 10 gives TYPE_HEADER and
     * positions 0 to 9 give TYPE_FOOTER; with loading false every position is a data row.
     */
    @Override
    public int getItemViewType(int position) {
        if (loading && position == itemCount - 1) {
            return TYPE_HEADER;
        } else {
            return TYPE_FOOTER;
        }
    }


    /**
     * Only data rows are filled, and the loading row is left as created; position is used directly
     * as the data index.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        int itemViewType = holder.getItemViewType();
        if (itemViewType == TYPE_FOOTER) {
            PushMsgViewHolder msgViewHolder = (PushMsgViewHolder) holder;
            final MsgPushModel model = data.get(position);
            msgViewHolder.tvType.setText(model.getTypeName());
            msgViewHolder.tvTitle.setText(model.getTitle());
            msgViewHolder.tvContent.setText(model.getBody());
            msgViewHolder.tvDate.setText(model.getSendTime());
            // This type drives both the details visibility here and the click dispatch below; a
            // null type is not equal to "0", so its details row stays visible.
            final String hrefType = model.getUrl().getHrefType();
            if (TextUtils.equals(hrefType, "0")) {
                msgViewHolder.llDetails.setVisibility(View.GONE);
            } else {
                msgViewHolder.llDetails.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on every bind, so it always acts on the model bound last to
            // this holder.
            msgViewHolder.llDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (TextUtils.equals(hrefType, "5")) {
                        IntentUtils.openWebviewPage(hostContext, model.getUrl().getLink(), null, false);
                    } else if (TextUtils.equals(hrefType, "2")) {//课程
                        IntentUtils.startCourseDetailTracked(hostContext, model.getUrl().getCourseId(),
                                "3");
                    } else if (TextUtils.equals(hrefType, "6")) {//套餐
                        String packId = model.getUrl().getPackId();
                        // Only a non-empty, digits-only pack id opens the package screen; anything
                        // else shows a toast instead.
                        if (!TextUtils.isEmpty(packId) && TextUtils.isDigitsOnly(packId)) {
                            IntentUtils.openPackageDetail(hostContext, packId);
                        } else {
                            ViewUtils.showTextToast(hostContext, hostContext.getString(R.string
                                    .invalid_pack_id));
                        }
                    } else if (TextUtils.equals(hrefType, "3")) {//讲师
                        IntentUtils.openLecturerDetail(hostContext, Integer.parseInt(model
                                .getUrl().getLecturerId()), true);
                    } else if (TextUtils.equals(hrefType, "7")) {//套餐分类
                        IntentUtils.openPackageList(hostContext, model.getUrl().getPackCateId());
                    } else if (TextUtils.equals(hrefType, "1")) {
                        Intent intent = new Intent(hostContext, RevisionNavigationActivity.class);

                        // Each category extra is added only when its id is non-empty; oneId stays
                        // a string, while the others are converted with StringUtils.toInt, and
                        // condition comes from the choice id.
                        MsgPushModel.UrlEntity url = model.getUrl();
                        if (url != null) {
                            if (!TextUtils.isEmpty(url.getFirCateId())) {
                                intent.putExtra("oneId", url.getFirCateId());
                            }

                            if (!TextUtils.isEmpty(url.getSecCateId())) {
                                intent.putExtra("twoId", StringUtils.toInt(url.getSecCateId()));
                            }

                            if (!TextUtils.isEmpty(url.getSortId())) {
                                intent.putExtra("sortId", StringUtils.toInt(url.getSortId()));
                            }

                            if (!TextUtils.isEmpty(url.getHardId())) {
                                intent.putExtra("hardId", StringUtils.toInt(url.getHardId()));
                            }

                            if (!TextUtils.isEmpty(url.getChoiceId())) {
                                intent.putExtra("condition", StringUtils.toInt(url.getChoiceId
                                        ()));
                            }
                        }
                        // Lets startActivity work when hostContext is not an Activity; this is the
                        // only branch that adds the flag.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        hostContext.startActivity(intent);
                    } else if (TextUtils.equals(hrefType, "9")) {

                        Intent intent = new Intent(hostContext, OrderListActivity.class);
                        hostContext.startActivity(intent);
                    } else if (TextUtils.equals(hrefType, "10")) {
                        Intent intent = new Intent(hostContext, FeedbackActivity.class);
                        intent.putExtra("my_tab_selected", true);
                        hostContext.startActivity(intent);
                    } else if (TextUtils.equals(hrefType, "4")) {
                        Intent intent = new Intent(hostContext, NewSearchActivity.class);
                        intent.putExtra("search_key", model.getUrl().getSearchKey());
                        hostContext.startActivity(intent);
                    } else if (TextUtils.equals(hrefType, "11")) {//短视频页面
                        // The video id is passed as fromVideoId alongside fixed extras, and the
                        // screen is opened through the tracked start.
                        String videoId = model.getUrl().getVideoId();
                        Intent intent = new Intent(hostContext, SVActivity.class);
                        intent.putExtra("mPopComment", 1);
                        intent.putExtra("source", "one");
                        intent.putExtra("offset", 0);
                        intent.putExtra("fromVideoId", videoId);
                        IntentUtils.startShortVideoTracked(hostContext, intent);
                    }
                    // Runs after every branch, including unmatched types that open nothing, so
                    // each details click is tracked.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The position reported is the one captured when this row was last bound.
            msgViewHolder.llContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        Logger.log(Logger.Level.DEBUG, "onLongClick---position:" + position);
                        longClickListener.onItemLongClick(v, position, model.getMessageId());
                    }
                    // Returns true even without a listener, so the long click is always consumed.
                    return true;
                }
            });

        }
    }

    /**
     * TYPE_FOOTER builds a message row and TYPE_HEADER builds the base class's default footer row,
     * while any other type goes to the base implementation.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_FOOTER) {
            viewHolder = createDataViewHolder(parent);
        } else if (viewType == TYPE_HEADER) {
            viewHolder = createDefaultFooterViewHolder(parent);
        } else {
            viewHolder = super.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        // Passing parent with attachToRoot false gives the row its layout params and leaves
        // attaching it to the RecyclerView.
        View view = LayoutInflater.from(hostContext).inflate(R.layout.rv_push_msg_item, parent, false);
        return new PushMsgViewHolder(view);
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    /**
     * The fields stay non-private because the binding class assigns them directly, and
     * ButterKnife.bind fills them in the constructor.
     */
    static class PushMsgViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.ll_details)
        LinearLayout llDetails;
        @BindView(R.id.ll_content)
        LinearLayout llContent;

        PushMsgViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Optional; while it is null, long clicks are consumed and do nothing.
     */
    private MsgItemOnLongClickListener longClickListener;

    public void setLongClickListener(MsgItemOnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Receives the pressed view, the bound position and the message id.
     */
    interface MsgItemOnLongClickListener {
        void onItemLongClick(View view, int position, String messageId);
    }
}
