/*
 * A compound input row with a label, a main edit text and a zone-code edit text, inflated from its
 * own layout. It reads the same styleable attribute set as the other custom edit row. initView
 * applies the attributes through the public setters, so XML and code configuration share the same
 * paths. Input type, filters, digits, text, hint and error act on the main field, while
 * getInputSmall and the zone-code setters act on the smaller field. setEditEnabled switches both
 * enabled states. It also changes the main field's background, padding and text size between an
 * editable look and a read-only look.
 */
package com.evvifen.student.views.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvifen.student.R;

public class CustomNewEditView extends RelativeLayout {

	private TextView leftLabelView;
	private EditText rightEditText;
	private EditText zoneCodeEditText;


	public CustomNewEditView(Context context) {
		super(context);
		// Without attributes, every read in initView takes its default, giving DEFAULT input
		// settings, empty text and no zone-code background.
		initView(null , 0);
	}

	public CustomNewEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs , 0);
	}

	public CustomNewEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs , defStyle);
	}

	private void initView(AttributeSet attrs, int defStyle) {
		final RelativeLayout myTitleBarLayout = (RelativeLayout) LayoutInflater
				.from(getContext()).inflate(R.layout.custom_new_edit_view_layout,
						this, true);

		leftLabelView = (TextView) myTitleBarLayout.findViewById(R.id.custom_et_left_label_tv);
		rightEditText = (EditText) myTitleBarLayout.findViewById(R.id.custom_et_right_et);
		zoneCodeEditText = (EditText) myTitleBarLayout.findViewById(R.id.custom_et_zone_code_et);

		// Load attributes
		TypedArray a = null;

		try {
			// Uses the CustomEditView styleable indices. Exceptions are printed and swallowed, so
			// a failing setter leaves the later attributes unapplied. The finally block always
			// recycles the array.
			a = getContext().obtainStyledAttributes(
					attrs, R.styleable.CustomEditView, defStyle, 0);

			setLeftLabelText(a.getString(6));

			// Content is set before the input type's filters are installed, so initial text
			// bypasses the space filter and the 11-character limit.
			setEditContent(a.getString(1));

			setEditHintText(a.getString(3));

			setEditInputType(a.getInt(4, 0));

			String digitsString = a.getString(2);
			if (digitsString != null) {
				// Must come after setEditInputType. Changing the input type resets the key
				// listener, which would discard the allowed-digits restriction.
				setDigits(digitsString);
			}

			setZoneCodeVisible(a.getBoolean(7, false));

			// Resource 0, the default, removes the zone-code field's background.
			setSmallEtBackground(a.getResourceId(8,0));

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(a != null){
				a.recycle();
			}
		}

	}

	public CharSequence getError() {
		return rightEditText.getError();
	}

	public String getInputSmall() {
		String result = zoneCodeEditText.getText().toString();
		if(TextUtils.isEmpty(result)){
			// Falls back to "86" when the zone-code field is empty, so the result is never empty.
			result = "86";
		}
		return result;
	}

	public String getInputString() {
		return rightEditText.getText().toString();
	}

	final InputFilter spaceFilter = new InputFilter() {
		public CharSequence filter(CharSequence src, int start, int end,
				Spanned dst, int dstart, int dend) {
			try {
				// Removes spaces from every inserted chunk, typed or pasted. The returned String
				// carries no spans from the source.
				return src.toString().replace(" ", "");
			} catch (Exception e) {
			}
			return "";
		}

	};

	public static final class EditInfo{
		public static final int DEFAULT = 0;
		public static final int PLAIN = 1;
		public static final int PHONE = 3;
		public static final int PASSWORD = 4;
	}

	public void setDigits(@NonNull String digits) {
		rightEditText.setKeyListener(DigitsKeyListener.getInstance(digits));
	}

	public void setEditContent(String editTextContent) {

		if(editTextContent != null){
			rightEditText.setText(editTextContent);
		}else{
			rightEditText.setText("");

		}
	}

	public void setEditHintText(String editHintText) {
		if(editHintText != null){
			rightEditText.setHint(editHintText);
		}
	}

	public void setEditInputType(int inputType) {
		// DEFAULT, the value of a field built without an input type (the phone field of the
		// pay-password dialogs), gets the PHONE settings: phone input type and an 11-character
		// limit. Each setFilters call replaces the previous filters.
		switch (inputType) {
		case EditInfo.PLAIN:
			rightEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			rightEditText.setFilters(new InputFilter[]{ spaceFilter });
			break;
		case EditInfo.DEFAULT:
		case EditInfo.PHONE:
			rightEditText.setFilters(new InputFilter[]{ spaceFilter , new InputFilter.LengthFilter(11)});
			rightEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case EditInfo.PASSWORD:
			rightEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			rightEditText.setFilters(new InputFilter[]{ spaceFilter });
			break;
		default:
			rightEditText.setInputType(InputType.TYPE_NULL);
			rightEditText.setFilters(new InputFilter[]{ spaceFilter });
			break;
		}
	}

	public void setError(String errorMsg) {
		rightEditText.setError(errorMsg);
	}

	public void setLeftLabelText(String leftText) {
		if(leftText != null){
		leftLabelView.setText(leftText);
		}
	}

	public void setSmallEtBackground(int background){
		zoneCodeEditText.setBackgroundResource(background);
	}

	/**
	 * Installs a fresh filter array, dropping the space filter and any input-type filters, and
	 * then sets the text so it passes through the new filters.
	 */
	public void setEditContentWithMask(String editTextContent, boolean useMask) {

		if(useMask){
			InputFilter filter = new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					// Only a whole 11-character insertion is masked, as from setText. Here
					// "12345678901" becomes "123****8901". Single typed characters return null and
					// are kept as typed. The LengthFilter runs after the mask.
					if(source.length() == 11){
						StringBuilder builder = new StringBuilder(source+"");
						builder.replace(3, 7, "****");
						return builder.toString();
					}
					return null;
				}
			};

			rightEditText.setFilters(new InputFilter[]{filter , new InputFilter.LengthFilter(11)});
		}else{
			// Without the mask, only the 11-character limit remains.
			rightEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		}

		if(editTextContent != null){
			rightEditText.setText(editTextContent);
		}else{
			rightEditText.setText("");
		}
	}

	public void setZoneCodeVisible(boolean visible) {

		zoneCodeEditText.setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * Each state sets the background, text size and padding together, so toggling back and forth
	 * fully restores either look.
	 */
	public void setEditEnabled(boolean smallEtEnabled, boolean rightEditTextEnabled) {
		rightEditText.setEnabled(rightEditTextEnabled);
		if(rightEditTextEnabled){
			// Editable look: the corner background, 12sp text and dip_8 padding on all sides. The
			// padding is set after the background, which may supply padding of its own.
			rightEditText.setBackgroundResource(R.drawable.et_corner_bg_new);
			final int left = getContext().getResources().getDimensionPixelSize(R.dimen.dip_8);
			final int top = getContext().getResources().getDimensionPixelSize(R.dimen.dip_8);
			final int right = getContext().getResources().getDimensionPixelSize(R.dimen.dip_8);
			final int bottom = getContext().getResources().getDimensionPixelSize(R.dimen.dip_8);
			rightEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			rightEditText.setPadding(left, top, right, bottom);
		}else{
			// Read-only look: no background, larger 16sp text and tighter dip_4 padding.
			rightEditText.setBackgroundResource(0);
			final int left = getContext().getResources().getDimensionPixelSize(R.dimen.dip_4);
			final int top = getContext().getResources().getDimensionPixelSize(R.dimen.dip_4);
			final int right = getContext().getResources().getDimensionPixelSize(R.dimen.dip_4);
			final int bottom = getContext().getResources().getDimensionPixelSize(R.dimen.dip_4);
			rightEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			rightEditText.setPadding(left, top, right, bottom);
		}
		// The zone-code field's enabled state is set separately and keeps its background
		// unchanged.
		zoneCodeEditText.setEnabled(smallEtEnabled);
	}
}
