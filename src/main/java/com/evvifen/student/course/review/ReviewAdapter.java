/*
 * Feeds a RecyclerView with a course's reviews: one summary header row, one row per review, and
 * optionally a trailing tip row that shows a count and forwards taps. Each row's position is
 * worked out from data, cachedCount, showFooter and the inherited loading flag: the header sits at
 * position cachedCount, reviews follow it, and the tip row takes the last slot. getItemViewType
 * turns positions into view types, onCreateViewHolder turns types into holders, and
 * onBindViewHolder uses the holder's type to pick bindHeader, bindReview or bindFooter. Callers
 * supply the header summary, footer count and OnItemCallBack through setters, and clicks flow back
 * out through that callback.
 */
package com.evvifen.student.course.review;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.utils.NoDoubleClickListener;
import com.evvifen.student.views.CircleImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ReviewAdapter extends AbsRecyclerAdapter<ArrayList<Review>> {
    /**
     * View type of the trailing tip row inflated from footer_default_review. It is tested in the
     * same type checks as the inherited constants.
     */
    private static final int TYPE_FOOTER2 = 5;
    private OnItemCallBack callback;
    /**
     * Whether the tip row is counted and laid out. It only has an effect while data holds at least
     * one review.
     */
    private boolean showFooter;
    /**
     * Summary bound into the header row. While it is null, the header shows a count of "0" and
     * leaves the flags and score untouched.
     */
    private ReviewHeader header;
    /**
     * Number formatted into the tip row's text by bindFooter.
     */
    private int footerCount = 0;

    /**
     * Rebinds every row rather than only the tip, so the new count appears wherever the tip row
     * currently sits.
     */
    public void setFooterCount(int footerCount) {
        this.footerCount = footerCount;
        notifyDataSetChanged();
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    void refreshData() {
        notifyDataSetChanged();
    }

    public void setHeader(ReviewHeader header) {
        this.header = header;
    }

    public void setShowFooter(boolean showFooter) {
        // Returning on an unchanged value avoids sending RecyclerView an insert or remove for a
        // row that was already there or already gone.
        if (this.showFooter == showFooter) {
            return;
        }
        this.showFooter = showFooter;
        // With no reviews, getDataCount ignores showFooter, so no row appears or disappears. The
        // flag is still stored so that it applies once data arrives.
        if (data == null || data.size() == 0) {
            return;
        }

        // The notice is sent with position itemCount when the row is added and with itemCount - 1
        // when it is removed. resolveViewType also puts the tip row at itemCount - 1.
        if (showFooter) {
            notifyItemInserted(itemCount);
        } else {
            notifyItemRemoved(itemCount - 1);
        }
    }

    ReviewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        return resolveViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own type decides how it is bound, so a holder is always bound with the
        // routine that matches the layout it was created with.
        int type = holder.getItemViewType();

        if (type == TYPE_FOOTER) {
            bindReview(((ReviewViewHolder) holder), position);
        } else if (type == TYPE_TEXT_LABEL) {
            bindHeader(((ReviewHeaderViewHolder) holder));
        } else if (type == TYPE_FOOTER2) {
            bindFooter(((FooterViewHolder) holder));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Any type not matched here, including the TYPE_HEADER that resolveReviewType returns for
        // the last slot while loading, gets the base class's default footer holder.
        if (i == TYPE_TEXT_LABEL) {
            return createHeaderViewHolder(viewGroup);
        } else if (i == TYPE_FOOTER) {
            return createDataViewHolder(viewGroup);
        } else if (i == TYPE_FOOTER2) {
            return createFooterViewHolder(viewGroup);
        } else {
            return createDefaultFooterViewHolder(viewGroup);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.course_review_item_layout, viewGroup, false);
        return new ReviewViewHolder(itemView, callback);
    }

    private RecyclerView.ViewHolder createFooterViewHolder(ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.footer_default_review, viewGroup, false);
        return new FooterViewHolder(itemView, callback);
    }

    private RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.review_item_header, parent, false);
        return new ReviewHeaderViewHolder(view);
    }

    @Override
    protected int getDataCount() {
        // Counts the header plus each review, plus one more when showFooter is set. For example, 5
        // reviews with the footer give 7 rows. With no reviews only the header row is counted.
        if (data.size() > 0) {
            if (showFooter) {
                return data.size() + 2;
            } else {
                return data.size() + 1;
            }
        } else {
            return 1;
        }
    }

    /**
     * Used only when the tip row is off. While the base class is loading, the last position
     * becomes the TYPE_HEADER row; every other position is a review row of type TYPE_FOOTER.
     */
    private int resolveReviewType(int index) {
        if (loading) {
            if (index == itemCount - 1) {
                return TYPE_HEADER;
            } else {
                return TYPE_FOOTER;
            }
        } else {
            return TYPE_FOOTER;
        }
    }

    // The summary header sits right after the cached items; with showFooter the last item is the default-review footer.
    private int resolveViewType(int index) {
        // With no reviews, every position maps to TYPE_TEXT_LABEL, which matches getDataCount's
        // single row. Example with cachedCount 0, 3 reviews, showFooter on and itemCount 5:
        // position 0 is the header, positions 1 to 3 are reviews and position 4 is the tip row.
        if (data.size() > 0) {
            if (showFooter) {
                if (index == cachedCount) {
                    return TYPE_TEXT_LABEL;
                }

                if (index == itemCount - 1) {
                    return TYPE_FOOTER2;
                }

                return TYPE_FOOTER;
            } else {
                // Without the tip row, the last position may instead become the loading row.
                if (index == cachedCount) {
                    return TYPE_TEXT_LABEL;
                } else {
                    return resolveReviewType(index);
                }
            }
        }

        return TYPE_TEXT_LABEL;
    }

    void setItemCallBack(OnItemCallBack callBack) {
        this.callback = callBack;
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    /**
     * The catch wraps all of the binding. An exception stops binding at the failing step, and the
     * steps that already ran stay on screen.
     */
    private void bindHeader(ReviewHeaderViewHolder holder) {
        try {
            if (header == null) {
                holder.showEmpty("0");
            } else {
                // Arguments map in order: real score to the content flag, show score to the
                // expression flag and service score to the service flag.
                holder.bindFlags(String.valueOf(header.getRealScore()),
                        String.valueOf(header.getShowScore()),
                        String.valueOf(header.getServiceScore()));

                holder.showEmpty(header.getNumbers());
                // Parsed last, so if the score string is not numeric, the count and flags set
                // above are still shown.
                holder.bindScore(Float.parseFloat(header.getScore()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindFooter(FooterViewHolder holder) {
        holder.bindCount(footerCount);
    }

    /**
     * The header occupies position cachedCount, so reviews start one slot later. With cachedCount
     * 2, position 3 maps to data index 0 and position 4 to data index 1.
     */
    private void bindReview(ReviewViewHolder holder, int index) {
        holder.bind(data.get(index - 1 - cachedCount));
    }

    /**
     * Its tvTip field is filled by the generated ViewBinding when ButterKnife.bind runs in the
     * constructor.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_tip)
        TextView tvTip;
        private final OnItemCallBack callback;

        FooterViewHolder(View itemView, OnItemCallBack callBack) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.callback = callBack;
        }

        public void bindCount(int count) {
            // The count replaces the placeholder in default_review_tip. A fresh listener is
            // installed on each bind and replaces the one from the previous bind of this holder.
            tvTip.setText(String.format(itemView.getContext().getString(R.string.default_review_tip), count));
            tvTip.setOnClickListener(new NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View v) {
                    // A holder created before setItemCallBack was called keeps a null callback, so
                    // its taps are ignored.
                    if (callback != null) {
                        callback.onFooterClick();
                    }
                }
            });

        }
    }
    /**
     * Holder for the summary row, showing the review count, a rating bar, the score text and three
     * formatted flag labels.
     */
    private static class ReviewHeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView countView;
        private final AppCompatRatingBar ratingBar;
        private final TextView scoreView;
        private final View flagRoot;
        private final TextView flagView1;
        private final TextView flagView2;
        private final TextView flagView3;

        public ReviewHeaderViewHolder(View itemView) {
            super(itemView);

            countView = (TextView) itemView.findViewById(R.id.review_header_count);
            ratingBar = (AppCompatRatingBar) itemView.findViewById(R.id.review_item_level);
            scoreView = (TextView) itemView.findViewById(R.id.review_header_score);

            flagRoot = itemView.findViewById(R.id.review_header_flag_root);
            flagView1 = (TextView) itemView.findViewById(R.id.review_header_flag_1);
            flagView2 = (TextView) itemView.findViewById(R.id.review_header_flag_2);
            flagView3 = (TextView) itemView.findViewById(R.id.review_header_flag_3);
        }

        /**
         * Despite its name, this makes the flag row, rating bar and score text visible and writes
         * the given count into countView.
         */
        public void showEmpty(String numbers) {
            flagRoot.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.VISIBLE);
            scoreView.setVisibility(View.VISIBLE);
            countView.setText(numbers);
        }

        public void bindScore(float score) {
            // The bar takes the whole-number part while the text keeps the full value. For
            // example, a score of 4.7 shows 4 stars next to "4.7".
            ratingBar.setRating((int) score);
            scoreView.setText(String.valueOf(score));
        }

        /**
         * Each value fills its own format string from resources. The parameter names do not match
         * the resources they fill.
         */
        public void bindFlags(String content, String serviceQuality, String correct) {
            flagView1.setText(String.format(itemView.getContext().getString(R.string.review_flag_content_format), content));
            flagView2.setText(String.format(itemView.getContext().getString(R.string.review_flag_expression_format), serviceQuality));
            flagView3.setText(String.format(itemView.getContext().getString(R.string.review_flag_service_format), correct));
        }
    }
    /**
     * Holder for a single review: avatar, name, text, time, rating, VIP badge, up to two reply
     * lines and one appended-review block.
     */
    private static class ReviewViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView avatarView;
        private final TextView nameView;
        private final TextView contentView;
        private final TextView timeView;
        private final RatingBar ratingBar;
        private final TextView tagView1;
        private final TextView appendTimeView;
        private final TextView appendContentView;
        private final LinearLayout appendLayout;
        private final View vipView;
        private final TextView tagView2;
        private final LinearLayout tagLayout1;
        private final OnItemCallBack callback;

        ReviewViewHolder(@NonNull View itemView, OnItemCallBack callBack) {
            super(itemView);

            avatarView = (CircleImageView) itemView.findViewById(R.id.review_item_iv);
            nameView = (TextView) itemView.findViewById(R.id.review_item_name);
            contentView = (TextView) itemView.findViewById(R.id.review_item_content);
            timeView = (TextView) itemView.findViewById(R.id.review_item_time);
            ratingBar = (RatingBar) itemView.findViewById(R.id.review_item_level);
            tagView1 = (TextView) itemView.findViewById(R.id.tv_review_tag1);
            tagView2 = (TextView) itemView.findViewById(R.id.tv_review_tag2);

            appendTimeView = (TextView) itemView.findViewById(R.id.review_item_time_zhuiping);
            appendContentView = (TextView) itemView.findViewById(R.id.review_item_content_zhuiping);
            appendLayout = (LinearLayout) itemView.findViewById(R.id.ll_zhuipin);
            tagLayout1 = (LinearLayout) itemView.findViewById(R.id.ll_review_tag1);
            vipView = itemView.findViewById(R.id.review_item_vip);
            this.callback = callBack;
        }

        /**
         * Every view is set or reset on each call, because recycled holders keep whatever state
         * their previous review left behind.
         */
        void bind(@NonNull Review review) {
            String photo = review.getAvatar();
            try {
                // An empty avatar URL shows the default head image. Loaded
                // images are sized 80x80.
                if (!TextUtils.isEmpty(photo)) {
                    Glide.with(avatarView.getContext())
                            .load(photo)
                            .apply(new RequestOptions().placeholder(R.drawable.icon_default_head).dontAnimate().override(80, 80))
                            .into(avatarView);
                } else {
                    // Clearing cancels any Glide request still pending for this recycled view, so
                    // a late image cannot replace the default head.
                    Glide.with(avatarView.getContext()).clear(avatarView);
                    avatarView.setImageResource(R.drawable.icon_default_head);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            nameView.setText(review.getName());
            contentView.setText(review.getContent());
            timeView.setText(review.getTime());

            // A score string that cannot be parsed leaves 0, so the rating bar shows no stars
            // instead of the bind failing.
            float score = 0;
            try {
                score = Float.parseFloat(review.getScore());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            ratingBar.setRating(score);

            boolean isVip = review.getIsVip();
            vipView.setVisibility(isVip ? View.VISIBLE : View.GONE);
            // The badge's listener is installed even while it is hidden. A tap calls
            // onReviewClick, if a callback exists, and is then reported to the Sensors analytics
            // tracker.
            vipView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onReviewClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


            // Everything starts hidden, and only the replies below can show it again.
            tagView1.setVisibility(View.GONE);
            tagView2.setVisibility(View.GONE);
            appendLayout.setVisibility(View.GONE);
            List<Review.Reply> replay = null;
            try {
                replay = review.getReply();
                if (replay != null && replay.size() > 0) {
                    // Only the first two replies are handled. Index 0 fills tagView1 and index 1
                    // fills tagView2, and any later replies are ignored.
                    for (int i = 0; i < replay.size(); i++) {
                        Review.Reply replay1 = replay.get(i);
                        if (replay1 != null) {
                            if (i == 0) {
                                // A reply whose user name equals the review author's name is
                                // treated as an appended review, with its own text and time.
                                // Replies from other named users become tag lines, and replies
                                // with an empty user name are skipped.
                                if (!TextUtils.isEmpty(replay1.getUserName())
                                        && !TextUtils.isEmpty(review.getName())
                                        && replay1.getUserName().equals(review.getName())) {
                                    if (TextUtils.isEmpty(replay1.getContent())) {
                                        appendLayout.setVisibility(View.GONE);
                                    } else {
                                        appendContentView.setText(replay1.getContent());
                                        appendTimeView.setText(replay1.getTime());
                                        appendLayout.setVisibility(View.VISIBLE);
                                    }
                                } else if (!TextUtils.isEmpty(replay1.getUserName())) {
                                    if (TextUtils.isEmpty(replay1.getContent())) {
                                        tagView1.setVisibility(View.GONE);
                                    } else {
                                        // Only the name is coloured. For a 3-character name and
                                        // content "ok", the line reads name + ":ok" with
                                        // characters 0 to 2 coloured.
                                        SpannableStringBuilder mySpannableString = new SpannableStringBuilder();
                                        mySpannableString.append(replay1.getUserName());
                                        mySpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                                                0, replay1.getUserName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                        mySpannableString.append(":" + replay1.getContent());
                                        tagView1.setText(mySpannableString);
                                        tagView1.setVisibility(View.VISIBLE);
                                    }
                                }
                                // The tag row is shown whenever the first reply is non-null, even
                                // if both tag lines stayed hidden.
                                tagLayout1.setVisibility(View.VISIBLE);
                            } else if (i == 1) {
                                // If both replies come from the author, this second one overwrites
                                // the appended block filled by the first.
                                if (!TextUtils.isEmpty(replay1.getUserName())
                                        && !TextUtils.isEmpty(review.getName())
                                        && replay1.getUserName().equals(review.getName())) {
                                    if (TextUtils.isEmpty(replay1.getContent())) {
                                        appendLayout.setVisibility(View.GONE);
                                    } else {
                                        appendContentView.setText(replay1.getContent());
                                        appendTimeView.setText(replay1.getTime());
                                        appendLayout.setVisibility(View.VISIBLE);
                                    }
                                } else if (!TextUtils.isEmpty(replay1.getUserName())) {
                                    if (TextUtils.isEmpty(replay1.getContent())) {
                                        tagView2.setVisibility(View.GONE);
                                    } else {
                                        SpannableStringBuilder mySpannableString = new SpannableStringBuilder();
                                        mySpannableString.append(replay1.getUserName());
                                        mySpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                                                0, replay1.getUserName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                        mySpannableString.append(":" + replay1.getContent());
                                        tagView2.setText(mySpannableString);
                                        tagView2.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                        }

                    }
                } else {
                    // No replies at all hides the whole tag row.
                    tagLayout1.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * onReviewClick fires from a review's VIP badge and onFooterClick from the tip row's text.
     */
    public interface OnItemCallBack {
        void onReviewClick();
        void onFooterClick();
    }
}
