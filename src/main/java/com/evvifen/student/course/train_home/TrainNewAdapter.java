/*
 * Shows a training home list in one of two modes fixed at construction: live sessions or a course
 * outline. Rows are laid out as an optional story header, a label, an optional current-item row
 * with a second label, then one row per entry of data, and a loading row last while loading is
 * set. getItemViewType and getHeaderCount must describe the same layout, because onBindViewHolder
 * subtracts getHeaderCount from the position to index data. setStoryData and setCurrentItem set
 * the flags that drive that layout, and every click is forwarded to the single
 * OnItemClickListener.
 */
package com.evvifen.student.course.train_home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;

import java.util.ArrayList;

public class TrainNewAdapter extends AbsRecyclerAdapter<ArrayList<ITrainItem>> {

	/**
	 * View type for the story header row; it is returned only for position 0, and only while story
	 * data is set.
	 */
	private static final int STORY_VIEW_TYPE = 6;
	/**
	 * Chooses the label texts, the row layouts and the click callback for every row for the
	 * adapter's whole life.
	 */
	private final boolean isLive;
	/**
	 * Both flags mirror whether currentItem and storyData are non-null and are changed only
	 * through their setters.
	 */
	private boolean hasCurrent;
	private boolean hasStory;
	private TrainStoryData storyData;
	private ITrainItem currentItem;
	
	public TrainNewAdapter(Context context, boolean isLive) {
		super(context);
		this.isLive = isLive;
	}
	
	public interface OnItemClickListener {
		void onLearnClick(ITrainItem trainItem);
		void onOutlineItemClick(ITrainItem trainItem);
		void onLiveItemClick(ITrainItem trainItem);
		void onStoryClick(TrainStoryData data);
		void onMoreClick();
	}
	
	/**
	 * May stay null; every forwarding callback below checks it before calling.
	 */
	private OnItemClickListener onItemClickListener;
	
	@Override
	public int getItemViewType(int position) {
		// With story and current item the fixed rows are story 0, label 1, current 2, label 3;
		// without a current item only story 0 and label 1 are fixed.
		if (hasStory){
			if (position == 0)
				return STORY_VIEW_TYPE;
			else if (position == 1)
				return TYPE_TEXT_LABEL;
			else if (hasCurrent){
				if (position == 3)
					return TYPE_TEXT_LABEL;
				else if (position == 2)
					return TYPE_DATA; 
			}
		}else {
			// Without story the fixed rows shift up by one: label 0, current 1, label 2 when a
			// current item exists.
			if (position == 0 ) //放置列表标题
				return TYPE_TEXT_LABEL;
			else if (hasCurrent) {
				if (position == 2)
					return TYPE_TEXT_LABEL; //放置大纲or直播列表
				else if (position == 1)
					return TYPE_DATA; //放置当前课程、正在直播
			}
		} 
		// Reached for every position past the fixed rows, so the last position is treated as the
		// loading row while loading is true.
		if (loading && position == itemCount - 1) {
			return TYPE_HEADER; //放置底部加载条
		}
		return TYPE_FOOTER; //放置大纲或直播条目
	}

    @SuppressLint("DefaultLocale")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewHolderType = holder.getItemViewType();
        if(viewHolderType == TYPE_TEXT_LABEL) {
			if (hasStory){
				TrainLabelVH trainLabelVH = (TrainLabelVH) holder;
				// Position 1 gets the current-item label only when a current item follows at 2;
				// the label at 3, or at 1 without a current item, names the full list.
				if (hasCurrent && position == 1){
					trainLabelVH.setLabelText(isLive ? R.string.living_soon : R.string.current_learn);
				}else {
					trainLabelVH.setLabelText(isLive ? R.string.living_list : R.string.course_outline);
				}
			} else {
                TrainLabelVH trainLabelVH = (TrainLabelVH) holder;
				if (hasCurrent && position == 0){
					trainLabelVH.setLabelText(isLive ? R.string.living_soon : R.string.current_learn);
				}else {
					trainLabelVH.setLabelText(isLive ? R.string.living_list : R.string.course_outline);
				}
			}
        } else if(viewHolderType == TYPE_DATA) {
            // Only the live mode passes a state badge built by getStateStyle; outline mode uses
            // the plain bind.
            if (isLive) {
                TrainCurrentVH trainCurrentVH = (TrainCurrentVH) holder;
                trainCurrentVH.bindWithState(
                        isLive ? R.drawable.ic_live_22dp : R.drawable.ic_course_22dp,
                        currentItem.getName(),
                        isLive ?
                                currentItem.getSubStr() :
                                String.format("模块%1$02d  %2$s", currentItem.getIndex(),
                                        context.getString(currentItem.isRequired() ? R.string.required : R.string.elective)
                                ),
                        !isLive,
                        getStateStyle(currentItem)
                );
                trainCurrentVH.setOnCurrentClickListener(new TrainCurrentVH.OnCurrentClickListener() {
                    @Override
                    public void onCurrentClick() {
                        if (onItemClickListener != null) {
                            onItemClickListener.onLearnClick(currentItem);
                        }
                    }
                });
            } else {
                TrainCurrentVH trainCurrentVH = (TrainCurrentVH) holder;
                trainCurrentVH.bind(
                        !isLive ? R.drawable.ic_course_22dp : R.drawable.ic_live_22dp,
                        currentItem.getName(),
                        isLive ?
                            currentItem.getSubStr() :
                            String.format("模块%1$02d  %2$s", currentItem.getIndex(),
                                    context.getString(currentItem.isRequired() ? R.string.required : R.string.elective)
                            ),
                        !isLive
                );
                trainCurrentVH.setOnCurrentClickListener(new TrainCurrentVH.OnCurrentClickListener() {
                    @Override
                    public void onCurrentClick() {
                        if (onItemClickListener != null) {
                            onItemClickListener.onLearnClick(currentItem);
                        }
                    }
                });
            }

        } else if (viewHolderType == TYPE_FOOTER) {
            // Data rows start after the fixed rows; with story, current item and 5 entries
            // getHeaderCount is 4, so position 4 binds data index 0.
            int itemPosition = position - getHeaderCount();
			final ITrainItem trainItem = data.get(itemPosition);
			if (isLive) {
				TrainLiveVH trainCurrentLiveVH = (TrainLiveVH) holder;
				// The live row also receives its index within data, not its adapter position.
				trainCurrentLiveVH.bind(trainItem, itemPosition);
				trainCurrentLiveVH.setListener(new TrainLiveVH.OnLiveItemClickListener() {
					@Override
					public void onItemClick(ITrainItem trainItem) {
						if (onItemClickListener != null){
							onItemClickListener.onLiveItemClick(trainItem);
						}
					}
				});
			} else {
				TrainOutlineVH trainOutlineVH = (TrainOutlineVH) holder;
				trainOutlineVH.bind(trainItem);
				// The outline callback forwards the trainItem captured for this row rather than
				// the item the view holder reports.
				trainOutlineVH.setOnItemClickListener(new TrainOutlineVH.OnOutlineItemClickListener() {
					@Override
					public void onItemClick(ITrainItem item) {
						if (onItemClickListener != null)
							onItemClickListener.onOutlineItemClick(trainItem);
					}
				});
			}

		}else if (viewHolderType == STORY_VIEW_TYPE){
			// The story row binds storyData and forwards both its "more" and story clicks.
			TrainStoryVH storyVH = (TrainStoryVH) holder;
			storyVH.bind(storyData);
			storyVH.setOnStoryClickListener(new TrainStoryVH.OnStoryClickListener() {
				@Override
				public void onMoreClick() {
					if (onItemClickListener != null)
						onItemClickListener.onMoreClick();
				}

				@Override
				public void onStoryClick(TrainStoryData data) {
					if (onItemClickListener != null)
						onItemClickListener.onStoryClick(data);
				}
			});

		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// View holders are chosen by the view type alone; the mode decides between the live and
		// outline layouts only for the loading row and data rows.
		if(viewType == TYPE_TEXT_LABEL) {
			return new TrainLabelVH(LayoutInflater.from(context).inflate(
					R.layout.train_item_label, parent, false));
		}
		if (viewType == STORY_VIEW_TYPE){
			return new TrainStoryVH(LayoutInflater.from(context).inflate(R.layout.header_course_story, parent, false));
		}
		if(viewType == TYPE_DATA) { 
			return new TrainCurrentVH(LayoutInflater.from(context).inflate(R.layout.train_item_current, parent, false));
		}if (viewType == TYPE_HEADER) {
        	// Live mode uses its own loading layout; outline mode uses the default one from the
        	// base class.
        	if (isLive) return createFooterViewHolder(parent, R.layout.footer_loading_train_live);
        	return createDefaultFooterViewHolder(parent);
        }
		// Any type not matched above, including data rows, gets a live or outline row.
		return createDataViewHolder(parent);
	}
	
	@Override
	protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
		if (isLive){
			return new TrainLiveVH(LayoutInflater.from(context).inflate(R.layout.train_item_live, parent, false));
		}
		return new TrainOutlineVH(LayoutInflater.from(context).inflate(R.layout.train_item_outline, parent, false));
	}
	
	@Override
	public int getHeaderCount() { //直播与大纲的非子item数量
		// Counts the fixed rows before data: story 1, plus current item and its following label 2,
		// plus one list label only when data is non-empty. E.g. story, no current, 5 entries gives
		// 1 + 0 + 1 = 2.
		if (hasStory)
			return (hasCurrent ? 3 : 1) + (dataSize <= 0 ? 0 : 1);
		else
			return (hasCurrent ? 2 : 0) + (dataSize <= 0 ? 0 : 1);
	}
	
	public ITrainItem getItem(int position) {
		// Indexes data directly, not by adapter position; empty data, a null list or an index
		// outside 0..size-1 returns null.
		if(data == null || data.size() == 0 || data.size() - 1 < position || position < 0)
			return null;
		return data.get(position);
	}

	public ITrainItem getCurrentItem()  {
		return currentItem;
	}
	
	boolean hasCurrentItem() {
		return hasCurrent;
	}

	private SparseIntArray getStateStyle(ITrainItem trainItem) {
		// Returns two entries: key 0 holds the status string resource and key 1 the dot color
		// resource.
		SparseIntArray circle = new SparseIntArray();
		int s = R.string.train_live_record;
		int circleColor = R.color.price_red_color;
		// Color stays price_red_color unless the state is 1 or unmatched (secondary_text) or 10
		// (primary); e.g. state 10 gives {0: train_live_leave_able, 1: primary}, and state 99
		// gives {0: train_live_not_start, 1: secondary_text}.
		switch (trainItem.getState()) {
			case 1:
				circleColor = R.color.secondary_text;s = R.string.train_live_not_start; break;
			case 2:  //上课
				s = R.string.train_live_enter; break;
			case 3:
				s = R.string.train_live_leaved; break;
			case 5:
				s = R.string.train_live_record; break;
			case 4:  //回放
				s = R.string.train_live_record; break;
			case 6:
				s = R.string.train_live_uploading; break;
			case 30:
				s = R.string.train_live_leaved; break;
			case 10:
				s = R.string.train_live_leave_able; circleColor = R.color.primary; break;
			case 40:
				s = R.string.train_live_leaved; break;
			case 61://直播上传中
			case 60:s = R.string.train_live_uploading; break;
			case 62:
				s = R.string.train_live_over; break;
			default:
				s = R.string.train_live_not_start;
				circleColor = R.color.secondary_text;
				break;
		}
		circle.put(0, s);
		circle.put(1, circleColor);
		return circle;
	}

	/**
	 * Passing null removes the current-item row and its label, shifting later positions by two;
	 * this method does not notify the adapter.
	 */
	public void setCurrentItem(ITrainItem currentItem) {
		this.currentItem = currentItem;
		this.hasCurrent = this.currentItem != null;
	}
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Passing null removes the story row, shifting later positions by one; no notify is sent here.
	 */
	public void setStoryData(TrainStoryData storyData) {
		this.storyData = storyData;
		this.hasStory = storyData != null;
	}
}
