/*
 * Shows up to three image thumbnails from a list of URL strings, plus an add tile while fewer than
 * three exist. getItemCount both returns the row count and caches it in itemCount, and
 * getItemViewType reads that cache to decide which row is the add tile. So a type lookup relies on
 * an earlier count call. Taps on a thumbnail, its delete icon or the add tile go to an optional
 * ImageClickListener. setData, addData and removeData change the list and refresh every row.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class TrainExerciseImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only two types getItemViewType returns. onCreateViewHolder picks the layout from them,
     * and onBindViewHolder picks the bind method.
     */
    private static final int TYPE_ADD = -1;
    private static final int TYPE_IMG = 1;

    private Context context;
    private List<String> data;
    /**
     * Holds the value of the most recent getItemCount call, which getItemViewType reads instead of
     * recomputing.
     */
    private int itemCount = 0;
    private ImageClickListener imageClickListener;

    public TrainExerciseImgAdapter(Context context) {
        this.context = context;
    }

    public TrainExerciseImgAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    public List<String> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        // Null data gives 1 (the add tile only), and 2 URLs give 3 (two images plus the add tile).
        // 3 or more URLs also give 3, so a fourth URL is never shown and no add tile appears.
        itemCount = 0;
        if (data == null) {
            itemCount = 1;
        } else {
            if (data.size() < 3) {
                itemCount = data.size() + 1;
            } else {
                itemCount = 3;
            }
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With itemCount 3 and 2 URLs, positions 0 and 1 are images and position 2 is the add
        // tile. With 3 or more URLs, all three positions are images.
        if (itemCount == 3) {
            if (data.size() >= 3) {
                return TYPE_IMG;
            } else {
                if (position < 2) {
                    return TYPE_IMG;
                } else {
                    return TYPE_ADD;
                }
            }
        } else {
            // Below three rows the last row is the add tile. For example, 1 URL gives itemCount 2,
            // so position 0 is the image and position 1 is the add tile.
            if (position == itemCount - 1) {
                return TYPE_ADD;
            } else {
                return TYPE_IMG;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's own type decides the cast, which matches the class onCreateViewHolder built
        // for that type.
        int itemType = holder.getItemViewType();
        if (itemType == TYPE_IMG) {
            bindImg((ImgViewHolder) holder, position);
        } else if (itemType == TYPE_ADD) {
            bindAddImg((AddImgViewHolder) holder);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADD) {
            View addImgItem = LayoutInflater.from(context).inflate(R.layout.rv_item_add_img, parent, false);
            return new AddImgViewHolder(addImgItem);
        } else if (viewType == TYPE_IMG) {
            View imgItem = LayoutInflater.from(context).inflate(R.layout.rv_item_img, parent, false);
            return new ImgViewHolder(imgItem);
        } else {
            // Any other type gets an empty placeholder view, which onBindViewHolder leaves
            // untouched.
            return new RecyclerView.ViewHolder(new View(context)) {
            };
        }
    }

    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        // Throws if data is null or position is outside the list, as List.remove does.
        data.remove(position);
        notifyDataSetChanged();
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void addData(String data) {
        // The list is created on the first add, so addData also works after the Context-only
        // constructor.
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.add(data);
        notifyDataSetChanged();
    }

    static class AddImgViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_add_img)
        LinearLayout llAddImg;
        @BindView(R.id.iv_add)
        ImageView ivAdd;

        AddImgViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class ImgViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_img)
        ImageView ivImg;
        @BindView(R.id.iv_img_delete)
        ImageView ivImgDelete;


        ImgViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ImageClickListener {
        void onAddClick();

        /**
         * The first argument receives the row position, not a separate id.
         */
        void onImageClick(int id, String url);

        void onDeleteClick(int position);
    }

    /**
     * The listeners capture the position given at bind time. setData, addData and removeData call
     * notifyDataSetChanged, so rows rebind and the captured position follows the list. A delete
     * tap only informs the listener and does not remove anything itself.
     */
    private void bindImg(ImgViewHolder holder, final int position) {
        Glide.with(context).load(data.get(position)).into(holder.ivImg);
        holder.ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (imageClickListener != null) {
                    imageClickListener.onImageClick(position, data.get(position));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.ivImgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (imageClickListener != null) {
                    imageClickListener.onDeleteClick(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void bindAddImg(AddImgViewHolder holder) {
        // Only "day" and "night" set drawables; any other mode keeps whatever background and icon
        // the holder already has.
        String theme = CtoApplication.getInstance().getConfigPrefs().getThemeMode();
        switch (theme) {
            case "day":
                holder.llAddImg.setBackgroundResource(R.drawable.shape_img_add_bg);
                holder.ivAdd.setImageResource(R.drawable.icon_add);
                break;
            case "night":
                holder.llAddImg.setBackgroundResource(R.drawable.shape_img_add_night_bg);
                holder.ivAdd.setImageResource(R.drawable.icon_add_night);
                break;
        }
        holder.llAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (imageClickListener != null) {
                    imageClickListener.onAddClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
