/*
 * Collects a student's enrollment details for one course and hands them, with the course extras,
 * to the payment screen. onCreate reads the course extras, binds the form, loads a three-level
 * province/city/county cascade from AreaDao and asks the presenter to load enrollment info.
 * fillEnrollInfo then prefills the fields and positions the area spinners. The get-code button
 * sends a code through VerifyCodeSender, and onVcodeSent starts a 60-second countdown on that
 * button. onDestroy cancels the countdown and closes the AreaDao opened in initAreaData.
 */
package com.evvifen.student.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.beans.AreaBean;
import com.evvifen.student.beans.CheckoutBean;
import com.evvifen.student.beans.StudentEnroll;
import com.evvifen.student.presenter.EnrollPresenter;
import com.evvifen.student.presenter.EnrollPresenterImpl;
import com.evvifen.student.presenter.PhoneBindingView;
import com.evvifen.student.presenter.VerifyCodeSender;
import com.evvifen.student.dao.AreaDao;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.MarqueeTextView;

import java.util.ArrayList;

public class StudentEnrollmentActivity extends BaseActivity implements
		View.OnClickListener, EnrollView, PhoneBindingView {
	/**
	 * Read from the launching intent and forwarded unchanged to the payment screen; courseId is
	 * also appended to the agreement page address.
	 */
	private String courseId, courseName, courseDesc;
	private EditText realName, idCard, phoneNo, checkCode, addressDetail, qqNo;
	private AppCompatSpinner provinceSpinner;
	private ArrayAdapter<AreaBean> provinceAdapter, cityAdapter, countyAdapter;
	private AppCompatCheckBox agreementCheck;
	private Button getCodeButton;
	private CodeCountDownTimer codeTimer;
	private TextView agreementText;
	AreaDao areaDao;
	EnrollPresenter presenter;
	AppCompatSpinner citySpinner, countySpinner;
	/**
	 * The lists currently shown by the spinners; selectArea replaces cities and counties so that
	 * later indexOf lookups search what is displayed.
	 */
	ArrayList<AreaBean> provinces, cities, counties;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		courseId = getIntent().getStringExtra("course_id_key");
		courseName = getIntent().getStringExtra("course_name_key");
		courseDesc = getIntent().getStringExtra("course_desc_key");
		initViews();
		// A failure while loading areas is only printed, so the screen still opens, possibly with
		// spinners that have no adapter.
		try {
			initAreaData();
		} catch (Exception e) {
			e.printStackTrace();
		}

		presenter = new EnrollPresenterImpl(this);
		String userId = CtoApplication.getInstance().getLoginUserId();
		presenter.loadEnrollInfo(userId, "1");
	}

	/**
	 * Loads every province, but only the cities of the first province and the counties of its
	 * first city, matching the spinners' default position 0. An empty province or city list makes
	 * get(0) throw, which onCreate catches.
	 */
	private void initAreaData() throws Exception {
		areaDao = new AreaDao(this);
		provinces = areaDao.getProvinces();
		cities = areaDao.getCities(provinces.get(0).getId());
		counties = areaDao.getCounties(cities.get(0).getId());
		
		provinceAdapter = new ProvinceAdapter(
				this, this, R.layout.support_simple_spinner_dropdown_item, provinces);
		cityAdapter = new CityAdapter(
				this, this, R.layout.support_simple_spinner_dropdown_item, cities);
		countyAdapter = new CountyAdapter(
				this, this, R.layout.support_simple_spinner_dropdown_item, counties);
		
		provinceSpinner.setAdapter(provinceAdapter);
		// Each listener is given the next level's adapter so a change can refill it. The county
		// spinner, as the last level, gets no listener.
		provinceSpinner.setOnItemSelectedListener(createProvinceListener(cityAdapter));
		
		citySpinner.setAdapter(cityAdapter);
		citySpinner.setOnItemSelectedListener(createCityListener(countyAdapter));
		
		countySpinner.setAdapter(countyAdapter);
	}


	@NonNull
	private AdapterView.OnItemSelectedListener createCityListener(
			ArrayAdapter<AreaBean> countyAdapter) {
		return new CityItemSelectedListener(this, countyAdapter);
	}

	@NonNull
	private AdapterView.OnItemSelectedListener createProvinceListener(
			ArrayAdapter<AreaBean> cityAdapter) {
		return new ProvinceItemSelectedListener(this, cityAdapter);
	}

	/**
	 * Refills the existing adapter in place, so the spinner keeps the same adapter object and only
	 * redraws its rows.
	 */
	private void updateAdapter(ArrayAdapter<AreaBean> adapter, ArrayList<AreaBean> datas){
		adapter.clear();
		adapter.addAll(datas);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initViews() {
		this.setContentView(R.layout.activity_student_enrollment);

		((MarqueeTextView) this.findViewById(R.id.tv_title))
				.setText(R.string.student_enroll_title);
		this.findViewById(R.id.btn_back).setOnClickListener(
				new BackClickListener(this));

		realName = (EditText) this.findViewById(R.id.real_name);
		idCard = (EditText) this.findViewById(R.id.id_card);
		phoneNo = (EditText) this.findViewById(R.id.phone_no);
		checkCode = (EditText) this.findViewById(R.id.check_code);
		getCodeButton = (Button) this.findViewById(R.id.get_code);
		getCodeButton.setOnClickListener(this);

		addressDetail = (EditText) this.findViewById(R.id.address_detail);
		agreementText = (TextView) this.findViewById(R.id.agreement);
		agreementText.setOnClickListener(this);
		qqNo = (EditText) this.findViewById(R.id.qq_no);
		agreementCheck = (AppCompatCheckBox) this.findViewById(R.id.check_agreement);

		AppCompatButton submit = (AppCompatButton) this.findViewById(R.id.submit);
		submit.setOnClickListener(this);
		
		provinceSpinner = (AppCompatSpinner) this.findViewById(R.id.address_spinner_province);
		citySpinner = (AppCompatSpinner) this.findViewById(R.id.address_spinner_city);
		countySpinner = (AppCompatSpinner) this.findViewById(R.id.address_spinner_county);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		requestPv(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.get_code:
			// A code is requested only for a number accepted by CheckUtils.isMobileNumber. The
			// countdown starts later, in onVcodeSent, not here.
			if (CheckUtils.isMobileNumber(phoneNo.getText().toString())) {
				new VerifyCodeSender(this).sendVcode();
			} else {
				ViewUtils.showToast(getApplicationContext(),
						getString(R.string.phone_format_error_notice));
			}
			break;
		case R.id.agreement:
			IntentUtils.openWebPage(this,
					"http://courses.example/px/api/phone/getprotocol?courseId="
							+ courseId, agreementText.getText().toString(), false);
			break;
		case R.id.submit:
			String errorMessage = validateForm();
			// validateForm uses "0" to mean valid; any other string is shown as the toast text.
			if ("0".equals(errorMessage)) {
				IntentUtils.openEnrollPayment(this, courseId, courseName, courseDesc, buildEnrollInfo());
			} else {
				ViewUtils.showToast(getApplicationContext(), errorMessage);
			}
			break;
		default:
			break;
		}
	}

	// Returns "0" when the form is valid, otherwise the error message to show.
	private String validateForm() {
		// Checks run in a fixed order and the first failure wins: name of 2 to 20 chars, id card
		// number, mobile number, code of exactly 6 chars, QQ of 5 to 14 chars, non-empty address,
		// then the agreement box. For example, a one-letter name returns the name message even if
		// every later field is empty.
		String error = "0";

		String name = realName.getText().toString();
		if (!TextUtils.isEmpty(name) && name.length() >= 2
				&& name.length() <= 20) {

		} else {
			return "请输入2~20个字符以内的真实姓名";
		}

		String idCardNo = idCard.getText().toString();
		if (!TextUtils.isEmpty(idCardNo) && CheckUtils.isIdCardNumber(idCardNo)) {

		} else {
			return "请输入正确的身份证号码";
		}

		String phone = phoneNo.getText().toString();
		if (CheckUtils.isMobileNumber(phone)) {

		} else {
			return this.getString(R.string.phone_format_error_notice);
		}

		String code = checkCode.getText().toString();
		// Only the length is checked, so any 6 characters pass here.
		if (!TextUtils.isEmpty(code) && code.length() == 6) {

		} else {
			return "请输入正确的手机验证码";
		}
		
		String qq = qqNo.getText().toString();
		if(!TextUtils.isEmpty(qq) && qq.length() >= 5 && qq.length() <= 14){
			
		}else{
			return "请输入正确的QQ号码";
		}

		String detailAddress = addressDetail.getText().toString();
		if(!TextUtils.isEmpty(detailAddress)){
			
		}else{
			return "请输入详细地址";
		}
		
		if (agreementCheck.isChecked()) {
		} else {
			return "请同意用户协议";
		}

		return error;
	}

	@Override
	public String getNewPhoneInput() {
		// Both phone getters read the same field, so the code sender sees one number as both the
		// new and the original phone.
		return phoneNo.getText().toString();
	}

	@Override
	public String getOriginPhoneInput() {

		return phoneNo.getText().toString();
	}

	@Override
	public String getBindChannel() {

		return "1";
	}

	@Override
	public String getVcodeInput() {
		// No code input is supplied to the sender from this screen; the typed code is read only in
		// buildEnrollInfo.
		return null;
	}

	@Override
	public void onVcodeSent() {
		// An error while starting the countdown is only printed; the code has already been sent by
		// then.
		try {
			startTimer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getBindType() {

		return 0;
	}

	@Override
	public void onBindSuccess(Object data) {
	}

	@Override
	public void onBindError(String msg) {
		ViewUtils.showToast(getApplicationContext(), TextUtils.isEmpty(msg) ? this
				.getString(R.string.faile_try_again_later)
				: msg);
	}

	@Override
	public void onBindFailed(int statusCode) {
		ViewUtils.showToast(getApplicationContext(),
				this.getString(R.string.faile_try_again_later));

	}


	@Override
	public void fillEnrollInfo(StudentEnroll enroll) {
		// Each field falls back to an empty string when NetworkUtils.hasValue rejects the stored
		// value, so old text is always overwritten.
		realName.setText(NetworkUtils.hasValue(enroll.getRealname()) ? enroll.getRealname() : "");
		idCard.setText(NetworkUtils.hasValue(enroll.getIdnumber()) ? enroll.getIdnumber(): "");
		phoneNo.setText(NetworkUtils.hasValue(enroll.getMobile()) ? enroll.getMobile() : "");
		qqNo.setText(NetworkUtils.hasValue(enroll.getQq()) ? enroll.getQq() : "");
		addressDetail.setText(NetworkUtils.hasValue(enroll.getAddress()) ? enroll.getAddress() : "");
		agreementText.setText(String.format(getString(R.string.student_enroll_agreement), NetworkUtils.hasValue(enroll.getTitle()) ? enroll.getTitle(): ""));
		// Area selection runs only when all three ids are present. The province and city listeners
		// are detached while selectArea refills the adapters itself, then reattached as new
		// instances.
		if(!TextUtils.isEmpty(enroll.getProvince()) && !TextUtils.isEmpty(enroll.getArea()) && !TextUtils.isEmpty(enroll.getCity())){
			provinceSpinner.setOnItemSelectedListener(null);
			citySpinner.setOnItemSelectedListener(null);
			selectArea(enroll.getProvince(), enroll.getCity(), enroll.getArea());
			provinceSpinner.setOnItemSelectedListener(createProvinceListener(cityAdapter));
			citySpinner.setOnItemSelectedListener(createCityListener(countyAdapter));
		}
	}

	/**
	 * Walks down the levels, attempting each only if the level above was found. It locates a
	 * position with indexOf on a probe AreaBean that carries only the id. A non-numeric id throws
	 * NumberFormatException, which is caught: with a valid province and city id "abc", the
	 * province is selected and cities reloaded, but the city and county stay as they were.
	 */
	private void selectArea(String province_id, String city_id, String area_id) {
		try {
			int provincePosition = -1;
			if(!TextUtils.isEmpty(province_id)){
				AreaBean provinceBean = new AreaBean();
				int provinceId = Integer.parseInt(province_id);
				provinceBean.setId(provinceId);
				provincePosition = provinces.indexOf(provinceBean);
				if(provincePosition != -1){
					cities = areaDao.getCities(provinceId);
					updateAdapter(cityAdapter, cities);
					provinceSpinner.setSelection(provincePosition, true);
				}
			}
			
			int cityPosition = -1;
			if(provincePosition != -1 && !TextUtils.isEmpty(city_id)){
				AreaBean cityBean = new AreaBean();
				int cityId = Integer.parseInt(city_id);
				cityBean.setId(cityId);
				cityPosition = cities.indexOf(cityBean);
				if(cityPosition != -1){
					counties = areaDao.getCounties(cityId);
					updateAdapter(countyAdapter, counties);
					citySpinner.setSelection(cityPosition, true);
				}
			}
			
			if(cityPosition != -1 && !TextUtils.isEmpty(area_id)){
				AreaBean countyBean = new AreaBean();
				int countyId = Integer.parseInt(area_id);
				countyBean.setId(countyId);
				int countyPosition = counties.indexOf(countyBean);
				if(countyPosition != -1){
					countySpinner.setSelection(countyPosition, true);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public StudentEnroll buildEnrollInfo() {
		StudentEnroll enroll = new StudentEnroll();
		enroll.setUserId(CtoApplication.getInstance().getLoginUserId());
		enroll.setRealname(realName.getText().toString());
		enroll.setIdnumber(idCard.getText().toString());
		enroll.setMcode(checkCode.getText().toString());
		enroll.setMobile(phoneNo.getText().toString());
		enroll.setQq(qqNo.getText().toString());
		// The ids sent are whatever the spinners' adapters report for the selected row, converted
		// to strings.
		enroll.setProvince(String.valueOf(provinceSpinner.getSelectedItemId()));
		enroll.setCity(String.valueOf(citySpinner.getSelectedItemId()));
		enroll.setArea(String.valueOf(countySpinner.getSelectedItemId()));
		enroll.setAddress(addressDetail.getText().toString());
		return enroll;
	}

	@Override
	public Context getAppContext() {
		return this.getApplicationContext();
	}

	@Override
	public void onCheckout(CheckoutBean checkoutBean) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks from touching the button after destruction; errors are printed so
		// the DAO still gets closed.
		try {
			cancelTimer();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(areaDao != null){
			areaDao.close();
		}
	}
	
	/**
	 * Counts down 60000 ms in 1000 ms steps, giving about 60 ticks before onFinish.
	 */
	private void startTimer() throws Exception{
		// 60 seconds, ticking every second
		codeTimer = new CodeCountDownTimer(60000L,
				1000L);
		codeTimer.start();
	}
	
	private void cancelTimer() throws Exception{
		if (codeTimer != null) {
			codeTimer.cancel();
			codeTimer = null;
		}
	}

	class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The button stays disabled for the whole countdown and shows the whole seconds left.
			// For example, 59400 ms becomes 59 by integer division.
			getCodeButton.setEnabled(false);
			getCodeButton.setText(String.format(
					getString(R.string.count_down_format_text), millisUntilFinished > 0 ? millisUntilFinished/1000 : 0));
		}

		@Override
		public void onFinish() {
			// Re-enables the button with retry text so another code can be requested.
			getCodeButton.setEnabled(true);
			getCodeButton.setText(R.string.get_again_text);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // close once the enrollment flow reports a finished result
        if(requestCode == 4){
            // Both listed result codes close this screen; any other result leaves it open.
            switch (resultCode) {
                case 257:
                    finish();
                    break;
                case 260:
                    finish();
                    break;
                default:
                    break;
            }
        }
	}
}
