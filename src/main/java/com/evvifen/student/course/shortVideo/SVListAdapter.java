/*
 * Shows a list of short videos, one row per SVListBean, followed by a footer row and with no
 * header. onBindViewHolder sizes the video area from the screen width and loads the poster and
 * avatar with Glide. It then prepares the player with the item's video address and fills in the
 * text and the follow state. Row taps, follow taps and player callbacks all go to the single
 * OnItemClickListener. refreshSingleData and refreshSomeData change the shared data list in place
 * and then notify the changed positions, so those rows rebind from the updated models.
 */
package com.evvifen.student.course.shortVideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sobot.chat.camera.util.ScreenUtils;

import java.util.ArrayList;

/**
 * Also serves as the JzVideoListener of every bound player, so player events come back here and
 * are passed on with a row position.
 */
public class SVListAdapter extends AbsRecyclerAdapter<ArrayList<SVListBean>> implements MyJzvdStdNoTitleNoClarity
        .JzVideoListener {

    /**
     * Used for inflation, Glide, screen measurement and, on the not-logged-in path, cast to
     * Activity, so the adapter must be built with an Activity when that path can run.
     */
    private final Context context8;

    /**
     * Receives row, follow and player events; each use checks it for null, so events are dropped
     * until it is set.
     */
    private OnItemClickListener itemClickListener;

    public SVListAdapter(Context context) {
        super(context);
        context8 = context;
    }

    @Override
    protected int getHeaderCount() {
        // With no header rows, adapter positions equal indices into data.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to dataSize minus 1 are data rows, and any later position is the footer;
        // with dataSize 10, position 10 is the footer.
        if (position < dataSize) {
            return TYPE_DATA;
        }
        return TYPE_FOOTER;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final int itemViewType = viewHolder.getItemViewType();
        if (itemViewType == TYPE_DATA) {
            CourseViewHolder holder = (CourseViewHolder) viewHolder;
            // Skips binding when data holds fewer items than the position, which guards against
            // dataSize and data disagreeing.
            if (data.size() <= position) {
                return;
            }
            // The casts assume the player sits in a RelativeLayout and the cover container in a
            // LinearLayout. If they do not, the exception is printed, the views keep their layout
            // sizes and binding goes on.
            try {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.ivCover.getLayoutParams
                        ();
                // Width is the screen width less 32dp, and height is 0.6 of that, truncated. If
                // the screen is 1080px and 32dp is 96px, width is 984 and height is (int) 590.4 =
                // 590.
                layoutParams.width = ScreenUtils.getScreenWidth(context8) - DisplayUtil.dpToPx(context8, 32.0F);
                layoutParams.height = (int) (layoutParams.width * 0.6);

                holder.ivCover.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) holder.rlCover.getLayoutParams();
                layoutParams1.width = ScreenUtils.getScreenWidth(context8) - DisplayUtil.dpToPx(context8, 32.0F);
                layoutParams1.height = (int) (layoutParams1.width * 0.6);

                holder.rlCover.setLayoutParams(layoutParams1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SVListBean svListBean = data.get(position);
            String cover_image = svListBean.getCover_image();
            String lec_name = svListBean.getLec_name();
            String publish_time = svListBean.getPublish_time();
            String title = svListBean.getTitle();
            String duration = svListBean.getDuration();
            String play_count = svListBean.getPlay_count();
            SVListBean.Lec_info lec_info = svListBean.getLec_info();

            if (!TextUtils.isEmpty(cover_image)) {
                Glide.with(context8).load(cover_image).into(holder.ivCover.posterImageView);
            } else {
                // Loading a null model still replaces the poster's request, so a recycled row does
                // not keep the previous item's cover.
                Glide.with(context8).load((String) null).into(holder.ivCover.posterImageView);
            }

            String video_mp4 = svListBean.getVideo_mp4();

            if (!TextUtils.isEmpty(video_mp4)) {
                holder.ivCover.setUp(video_mp4, svListBean.getTitle(), 0);

            } else {
                // An empty video address still gets a fixed URL, so setUp always runs and the
                // player is reset for this row.
                holder.ivCover.setUp("https://v9.example", svListBean.getTitle(), 0);
            }
            // The row index stored here is what later comes back through onCompletion and
            // onItemClick.
            holder.ivCover.setPos(position);
            holder.ivCover.setJzVideoListener(this);

            // Defaults used when there is no lecturer: an empty user id and the not-followed
            // state.
            String user_id = "";
            int is_follow = 0;
            if (lec_info != null) {
                String avatar = lec_info.getAvatar();

                 user_id = lec_info.getUser_id();
                 is_follow = lec_info.getIs_follow();
                if (!TextUtils.isEmpty(avatar)) {
                    Glide.with(context8).load(avatar).placeholder(R.drawable.sv_default_homepage)
                            .into(holder.ivPortrait);
                }
            }


            if (!TextUtils.isEmpty(lec_name)) {
                holder.tvName.setText(lec_name);
            } else {
                holder.tvName.setText("");
            }

            if (!TextUtils.isEmpty(publish_time)) {
                holder.tvPublishTime.setText(publish_time);
            } else {
                holder.tvPublishTime.setText("");
            }


            if (!TextUtils.isEmpty(title)) {
                holder.tvContent.setText(title);
            } else {
                holder.tvContent.setText("");
            }
            if (!TextUtils.isEmpty(duration)) {
                holder.tvTime.setText(duration);
            } else {
                holder.tvTime.setText("");
            }

            // The play-count row shows only for a non-empty count other than the exact string "0";
            // the text is still set when "0" hides the row.
            if (!TextUtils.isEmpty(play_count)) {
                holder.tvPlaycount.setText(play_count);
                if (TextUtils.equals(play_count,"0")){
                    holder.llPlaycount.setVisibility(View.INVISIBLE);
                }else {
                    holder.llPlaycount.setVisibility(View.VISIBLE);
                }
            }else {
                holder.llPlaycount.setVisibility(View.INVISIBLE);
            }

            // 关注状态
            if (is_follow == 1) {

                // Only is_follow equal to 1 reaches this branch; 0 or any other value shows the
                // plain follow prompt.
                holder.tvFollow.setText("你关注的讲师");
                holder.tvFollow.setTextColor(Color.parseColor("#999999"));
                holder.tvFollow.setBackgroundResource(R.drawable.sv_follow_drawable2);
            } else {
                holder.tvFollow.setText("关注");
                holder.tvFollow.setTextColor(Color.parseColor("#333333"));
                holder.tvFollow.setBackgroundResource(R.drawable.sv_list_item_follow_drawable);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Uses the position captured at bind time, so it passes whatever data
                        // holds at that index when the tap happens.
                        itemClickListener.onItemClick((data.get(position)), position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // New locals are needed because user_id and is_follow are reassigned above, and the
            // anonymous listener can capture only effectively final values.
            int finalIs_follow = is_follow;
            String finalUser_id = user_id;
            holder.tvFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (Constant.isLogin()) {
                        if (itemClickListener != null) {
                            // The boolean is the follow state at bind time, true when the lecturer
                            // is already followed, not the state being asked for.
                            if (finalIs_follow == 1) {
                                itemClickListener.onFollowClick(position, finalUser_id, true);
                            } else {
                                itemClickListener.onFollowClick(position, finalUser_id, false);
                            }
                        }
                    } else {
                        //未登录  启动登录界面
                        Activity activity = (Activity) context8;
                        // Without a login the listener is not told; instead the login screen is
                        // opened from context8, which must be an Activity here.
                        IntentUtils.openLoginOrOneKey(activity, 1);
                    }
                    // Both click handlers report the click to the Sensors analytics helper after
                    // any branch has run.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DATA) {
            return createDataViewHolder(parent);
        } else if (viewType == TYPE_FOOTER) {
            return createDefaultFooterViewHolder(parent);
        }
        // Any type other than data or footer is left to the base adapter.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void retryPlay() {
        // A player retry reaches the listener as onVideoStart, with no position.
        if (itemClickListener != null) {
            itemClickListener.onVideoStart();
        }
    }


    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false, so RecyclerView attaches the row itself while the
        // parent's layout params still apply.
        return new CourseViewHolder(LayoutInflater.from(context8).inflate(R.layout.item_sv_list, parent, false));
    }

    /**
     * Sets the follow flag on one item's lecturer and rebinds that row so the follow button
     * matches. A position at or past data.size() is ignored, and an item without lecturer info is
     * rebound unchanged.
     */
    public void refreshSingleData(int position, int isFollow) {
        try {

            if (data.size() <= position) {
                return;
            }
            SVListBean svListBean = data.get(position);
            SVListBean.Lec_info lec_info = svListBean.getLec_info();
            if (lec_info != null) {
                lec_info.setIs_follow(isFollow);
            }
            notifyItemChanged(position);
            // Writes the position and the new flag to standard output.
            System.out.println("Acme--------refreshSingleData-" + position + ":" + isFollow);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies items from startPostion up to endPostion (exclusive) of the given list into the same
     * indices here, skipping indices at or past the current size; nothing is appended. With size
     * 10, start 5 and end 15, items 5 to 9 are replaced and 5 rows from 5 are notified. If the
     * given list is shorter than endPostion, the exception is printed and the rows already
     * replaced are not notified.
     */
    public void refreshSomeData(ArrayList<SVListBean> data, int startPostion, int endPostion) {
        try {
            int size = this.data.size();
            for (int i = startPostion; i < endPostion; i++) {
                SVListBean svListBean = data.get(i);
                if (i < size) {
                    this.data.set(i, svListBean);
                }
            }

            // Clipping the count to the current size keeps the notified range inside the list.
            if (endPostion > size) {
                notifyItemRangeChanged(startPostion, size - startPostion);
            } else {
                notifyItemRangeChanged(startPostion, endPostion - startPostion);
            }


            System.out.println("Acme--------refreshSomeData-" + startPostion + ":" + endPostion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onCompletion(int pos) {
        if (itemClickListener != null) {
            itemClickListener.onVideoComplete(pos);
        }
    }

    @Override
    public void onItemClick(int pos) {
        // A tap reported by the player reaches the listener the same way as a tap on the row.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(data.get(pos), pos);
        }
    }


    /**
     * Receives the events this adapter passes on: player start and completion, follow taps with
     * the lecturer id and current state, and item taps with the model.
     */
    public interface OnItemClickListener {

        void onVideoStart();

        void onVideoComplete(int pos);

        void onFollowClick(int position, String userId, boolean isFollow);

        void onItemClick(SVListBean svListBean, int position);
    }

    /**
     * ButterKnife.bind in the constructor fills these annotated fields through the matching
     * ViewBinding class, so the ids here must exist in item_sv_list.
     */
    static class CourseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.videoplayer)
        MyJzvdStdNoTitleNoClarity ivCover;

        @BindView(R.id.rl_cover)
        RelativeLayout rlCover;
        @BindView(R.id.iv_lecturer_header)
        ImageView ivPortrait;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_follow)
        TextView tvFollow;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_playcount)
        TextView tvPlaycount;
        @BindView(R.id.ll_playcount)
        LinearLayout llPlaycount;
        @BindView(R.id.tv_publish_time)
        TextView tvPublishTime;


        CourseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
