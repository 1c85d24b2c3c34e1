/*
 * Binds one lecturer to a list row and reports taps. bind fills the item view with avatar, name,
 * description and honor level, and stores the id, position and lecturer for the click handler.
 * onClick passes the id to the listener from setItemClickListener and, after setTrackClick(true),
 * sends a search-result click event built from the keyword, position and lecturer fields.
 */
package com.evvifen.student.lecturer;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.views.customitem.LecturerItemView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONException;
import org.json.JSONObject;

public class LecturerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	private int lecturerId;
	private OnLecturerItemClickListener itemClickListener;
	private final LecturerItemView lecturerItemView;
	private final View topSpace;
	private final View bottomSpace;
	/**
	 * Stays -1 until the three-argument bind sets it; -1 leaves position_number out of the click
	 * event.
	 */
	private int position = -1;
	private String keyWord;
	private boolean trackClick;
	private Lecturer lecturer;

	public LecturerViewHolder(View view) {
		super(view);
		view.setOnClickListener(this);
		lecturerItemView = view.findViewById(R.id.lecturer_custom_item);
		topSpace = view.findViewById(R.id.lecturer_custom_item_top_space);
		bottomSpace = view.findViewById(R.id.lecturer_custom_item_bottom_space);
	}

	/**
	 * Maps the honor text to levels 1 to 5 by comparing it with the localized level names, so only
	 * text in the app's current language matches; any other value, null included, falls back to
	 * level 1.
	 */
	private void setHonorLevel(@NonNull String level) {
		Resources resources = lecturerItemView.getContext().getResources();
		String certificated = resources.getString(R.string.lecturer_level_certificated);
		String intermediate = resources.getString(R.string.lecturer_level_intermediate);
		String advanced = resources.getString(R.string.lecturer_level_advanced);
		String superfine = resources.getString(R.string.lecturer_level_superfine);
		String gold = resources.getString(R.string.lecturer_level_gold);
		if (certificated.equals(level)) {
			lecturerItemView.setLecturerLevel(1);
		} else if (intermediate.equals(level)) {
			lecturerItemView.setLecturerLevel(2);
		} else if (advanced.equals(level)) {
			lecturerItemView.setLecturerLevel(3);
		} else if (superfine.equals(level)) {
			lecturerItemView.setLecturerLevel(4);
		} else if (gold.equals(level)) {
			lecturerItemView.setLecturerLevel(5);
		} else {
			lecturerItemView.setLecturerLevel(1);
		}
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		// Without a listener no item click or tracking event happens; the analytics helper below
		// still runs.
		if (itemClickListener != null) {
			itemClickListener.onItemClick(lecturerId);
			if (trackClick) {
				reportClick(position);
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	public void setTrackClick(boolean trackClick) {
		this.trackClick = trackClick;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	/**
	 * Leaves position unchanged, so a holder never given one reports no position.
	 */
	public void bind(@NonNull Context context, Lecturer lecturer) {
		lecturerId = lecturer.getId();
		this.lecturer = lecturer;
		lecturerItemView.loadAvatar(context, lecturer.getImageUrl());
		lecturerItemView.setLecturerName(lecturer.getName());
		lecturerItemView.setLecturerDesc(lecturer.getDesc());
		setHonorLevel(lecturer.getHonor());
	}

	public void bind(@NonNull Context context, Lecturer lecturer, int position) {
		this.lecturerId = lecturer.getId();
		this.position = position;
		this.lecturer = lecturer;
		lecturerItemView.loadAvatar(context, lecturer.getImageUrl());
		lecturerItemView.setLecturerName(lecturer.getName());
		lecturerItemView.setLecturerDesc(lecturer.getDesc());
		setHonorLevel(lecturer.getHonor());
	}

	/**
	 * GONE removes each spacer from the layout rather than just hiding it.
	 */
	public void setSpaceVisible(boolean top, boolean bottom) {
		topSpace.setVisibility(top ? View.VISIBLE : View.GONE);
		bottomSpace.setVisibility(bottom ? View.VISIBLE : View.GONE);
	}

	private void reportClick(int position) {
		try {
			JSONObject object = new JSONObject();
			if (!TextUtils.isEmpty(keyWord)) {
				object.put("key_word", keyWord);
			}
			if (this.position != -1) {
				// Adapter positions are 0-based and sent 1-based as text: position 0 becomes "1".
				object.put("position_number", this.position + 1 + "");
			}
			object.put("key_word_classify", "讲师");
			if (lecturer != null) {
				object.put("teacher_id", lecturer.getId());
				object.put("teacher_name", lecturer.getName());
				object.put("teacher_level", lecturer.getHonor());
			}
			BuriedUtils.track2("SearchResultClick", object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public interface OnLecturerItemClickListener {
		void onItemClick(int lecturerId);
	}

	public void setItemClickListener(OnLecturerItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
