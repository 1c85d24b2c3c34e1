/*
 * Serializable bean holding one lecturer's profile, where every value, including scores and
 * counts, is a string. @Keep stops the shrinker from renaming or removing it, so the field names
 * stay as written for anything that fills it by name.
 */
package com.evvifen.student.course.detail;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep  @SuppressWarnings({"unused"})
public class LecturerInfo implements Serializable {
	// Fixed so that serialized instances keep matching this class while its fields stay
	// compatible.
	private static final long serialVersionUID = 1L;
	// Exposed as getName/setName, not under the field's own name.
	private String lecName;
	private String lecUrl;
	private String lecId;
	private String score;
	// The counts are held as strings like score; a JSON number is read as its text.
	private String studentNum;
	private String courseNum;
	private String goodRate;
	private String desc;
	private String honor;
	private String curriculumDes;
	private String targetAudience;
	private String teachingAims;

	// Kept as a string rather than a boolean, so callers compare its text.
	private String isLecturer;

	private String vote_adv_title;


	public String getCourseNum() {
		return courseNum;
	}

	public String getCurriculumDes() {
		return curriculumDes;
	}

	public String getDesc() {
		return desc;
	}

	// goodRate, targetAudience and teachingAims have getters but no setters, so only field-based
	// filling such as deserialization gives them values.
	public String getGoodRate() {
		return goodRate;
	}

	public String getHonor() {
		return honor;
	}

	public String getIsLecturer() {
		return isLecturer;
	}

	public String getLecId() {
		return lecId;
	}

	public String getLecUrl() {
		return lecUrl;
	}
	public String getName() {
		return lecName;
	}
	public String getScore() {
		return score;
	}

	public String getStudentNum() {
		return studentNum;
	}
	public String getTargetAudience() {
		return targetAudience;
	}

	public String getTeachingAims() {
		return teachingAims;
	}

	// The getter and setter keep the underscore spelling of the field.
	public String getVote_adv_title() {
		return vote_adv_title;
	}
	public void setCourseNum(String courseNum) {
		this.courseNum = courseNum;
	}
	public void setCurriculumDes(String curriculumDes) {
		this.curriculumDes = curriculumDes;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setHonor(String honor) {
		this.honor = honor;
	}
	public void setIsLecturer(String isLecturer) {
		this.isLecturer = isLecturer;
	}
	public void setLecId(String lecId) {
		this.lecId = lecId;
	}
	public void setLecUrl(String lecUrl) {
		this.lecUrl = lecUrl;
	}
	public void setName(String lecName) {
		this.lecName = lecName;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public void setStudentNum(String studentNum) {
		this.studentNum = studentNum;
	}
	public void setVote_adv_title(String vote_adv_title) {
		this.vote_adv_title = vote_adv_title;
	}
}
