/*
 * Holds one pack as Gson parses it from the packList JSON array, with a getter and a setter for
 * each field.
 */
package com.evvifen.student.personal.myClass;

import androidx.annotation.Keep;

@Keep
public class PackModel {

	/**
	 * The adapter reads img_url for the image, name for the title, study_name for the status text
	 * and train_id as the click payload.
	 */
	private String img_url;
	private String name;
	private String regend_time;
	private String study_key;
	private String study_name;
	private String train_desc;
	private String train_duration;
	private String train_id;
	private String url;

	public String getImg_url() {
		return img_url;
	}

	public String getName() {
		return name;
	}

	public String getRegend_time() {
		return regend_time;
	}

	public String getStudy_key() {
		return study_key;
	}

	public String getStudy_name() {
		return study_name;
	}

	public String getTrain_desc() {
		return train_desc;
	}

	public String getTrain_duration() {
		return train_duration;
	}

	public String getTrain_id() {
		return train_id;
	}

	public String getUrl() {
		return url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRegend_time(String regend_time) {
		this.regend_time = regend_time;
	}

	public void setStudy_key(String study_key) {
		this.study_key = study_key;
	}

	public void setStudy_name(String study_name) {
		this.study_name = study_name;
	}

	public void setTrain_desc(String train_desc) {
		this.train_desc = train_desc;
	}

	public void setTrain_duration(String train_duration) {
		this.train_duration = train_duration;
	}

	public void setTrain_id(String train_id) {
		this.train_id = train_id;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
