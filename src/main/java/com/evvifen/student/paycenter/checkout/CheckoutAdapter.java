/*
 * Binds checkout items to a RecyclerView and also acts as the per-row value cache that each
 * CheckoutViewHolder reads and writes. Rows are tracked by adapter position in two maps: an
 * integer state per row, and a string map per row for credit inputs, limits and the enabled flag.
 * setData clears the cached values, gives every row state 2 and replaces the data. Each holder
 * receives the editable flag and discountRate when it is created. These values must therefore be
 * set before holders are built to reach them.
 */
package com.evvifen.student.paycenter.checkout;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckoutAdapter extends AbsRecyclerAdapter<ArrayList<ICheckoutBean>> implements CheckoutViewHolder.ViewDataCacheInterface {

    private boolean editable;
    /**
     * Maps position to state. setData only overwrites positions within the new size, so entries
     * beyond it keep their old values.
     */
    private final HashMap<Integer, Integer> itemStates = new HashMap<>();
	/**
	 * One map per position. Every value is stored as a string and parsed again on each read.
	 */
	private final SparseArray<HashMap<String, String>> itemValues = new SparseArray<>();
	private final CheckoutViewHolder.CheckoutHolderInterface holderCallback;
	/**
	 * Default rate of 7, replaced through setDiscountRate and passed to each new holder.
	 */
	private float discountRate = 7;

	public CheckoutAdapter(Context context, CheckoutViewHolder.CheckoutHolderInterface callback) {
		super(context);
        this.holderCallback = callback;
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @NonNull
	private HashMap<String, String> getItemMap(int pos) {
		HashMap<String, String> itemValue = itemValues.get(pos);
		if (itemValue == null) {
			itemValue = new HashMap<>();
		}
		return itemValue;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		ICheckoutBean item = data.get(position);
		// May be null when setData or setItemState never set this position. It is passed to
		// bindItem as an Integer.
		Integer state =itemStates.get(position);
		CheckoutViewHolder myHolder = (CheckoutViewHolder) holder;
		myHolder.bindItem(item, position, state);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is ignored, so every row uses the same holder and layout.
		return createDataViewHolder(parent);
	}

	@Override
	protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.checkout_item_layout, parent, false);
		// editable and discountRate are read only here. A later change reaches only holders
		// created after it.
		CheckoutViewHolder viewHolder = new CheckoutViewHolder(view, editable, holderCallback, this, discountRate);
		return viewHolder;
	}

	public void setItemState(int position,int state) {
        itemStates.put(position,state);
    }

	@Override
	public boolean isCreditsEnabled(int position) {
		return getBooleanValue(position, "confirm_credit_enable");
	}

	/**
	 * Unboxing throws NullPointerException when no state was recorded for the position.
	 */
	public int getItemState(int position) {
		return itemStates.get(position);
	}

	/**
	 * Clears the cached values but not itemStates. With 5 old rows and 3 new ones, positions 0 to
	 * 2 become 2 while positions 3 and 4 keep their old states.
	 */
	public void setData(ArrayList<ICheckoutBean> items) {
		itemValues.clear();
		int size = items.size();
		for (int i = 0; i < size; i++) {
			itemStates.put(i,2);
		}
		replaceData(items);
	}

	@Override
	public int getUsedCredits(int position) {
		// Shares the key "history_credit_gold_value" with setUsedCredits.
		return getIntValue(position, "history_credit_gold_value");
	}

	private void putBooleanValue(int position, String key, boolean value) {
		HashMap<String, String> itemValue = getItemMap(position);
		itemValue.put(key,String.valueOf(value));
		itemValues.put(position,itemValue);
	}

	@Override
	public String getCreditsInput(int position) {
		return getStringValue(position, "user_input_credit");
	}

	@Override
	public void setCreditsToUse(int position, int value) {
		// Writes the key that getCreditsLimit reads, so a value set here comes back as the credits
		// limit.
		putIntValue(position, "credit_gold_value", value);
	}

	/**
	 * A missing or empty value gives 0. Non-numeric text such as "12a" is logged and also gives 0.
	 */
	private int getIntValue(int position, String key) {
		String s = getItemMap(position).get(key);
		if (!TextUtils.isEmpty(s)) {
			try {
				return Integer.parseInt(s);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	@Override
	public int getCreditsLimit(int position) {
		return getIntValue(position, "credit_gold_value");
	}

	@Override
	public void setUsedCredits(int position, int value) {
		putIntValue(position, "history_credit_gold_value", value);
	}

	@Override
	public void setCreditsInput(int position, String value) {
		putStringValue(position, "user_input_credit", value);
	}

	private String getStringValue(int position, String key) {
		String s = getItemMap(position).get(key);
		if (!TextUtils.isEmpty(s)) {
			return s;
		}
		return "";
	}

	/**
	 * Boolean.parseBoolean is true only for "true" in any letter case. Any other text, or a
	 * missing value, gives false.
	 */
	private boolean getBooleanValue(int position, String key) {
		String s = getItemMap(position).get(key);
		if (!TextUtils.isEmpty(s)) {
			try {
				return Boolean.parseBoolean(s);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void setCreditsEnabled(int position, boolean checked) {
		putBooleanValue(position, "confirm_credit_enable", checked);
	}

	private void putIntValue(int position, String key, int value) {
		HashMap<String, String> itemValue = getItemMap(position);
		itemValue.put(key, String.valueOf(value));
		itemValues.put(position, itemValue);
	}

	void setEditable(boolean editable) {
		this.editable= editable;
	}

	private void putStringValue(int position, String key, String value) {
		HashMap<String, String> itemValue = getItemMap(position);
		// String.valueOf turns a null value into the text "null", which getStringValue then
		// returns as-is.
		itemValue.put(key, String.valueOf(value));
		itemValues.put(position, itemValue);
	}

	/**
	 * A null or empty rate keeps the current value. Text that does not parse resets the rate to 7,
	 * while "8.5" sets it to 8.5f.
	 */
	public void setDiscountRate(String rate) {
		try {
			if (!TextUtils.isEmpty(rate)) {
				discountRate = Float.parseFloat(rate);
			}
		} catch (Exception e) {
			e.printStackTrace();
			discountRate = 7;
		}
	}
}
