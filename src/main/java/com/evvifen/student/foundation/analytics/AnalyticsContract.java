package com.evvifen.student.foundation.analytics;

/**
 * 数据统计 协议接口
 */
public interface AnalyticsContract {

	/**
	 * Implemented by AnalyticsPresenter. Durations travel as strings and are sent unchanged.
	 * isOnline matters only when a network is available, where it picks a queued request over a
	 * blocking one on the caller's thread.
	 */
	interface Presenter {

		/**
		 * 保存数据统计。
		 *
		 * @param definition       清晰度
		 * @param moduleId         章节ID
		 * @param lessonId         课件ID
		 * @param courseType       课程类型
		 * @param totalDuration    视频总长度
		 * @param progressDuration 续播进度
		 * @param learningDuration 学习时长
		 * @param uuid             标识
		 */
		void saveStudyLog(String definition,
		                  String moduleId,
		                  String lessonId,
		                  String courseType,
		                  String totalDuration,
		                  String progressDuration,
		                  String learningDuration,
		                  String uuid,
		                  final boolean isOnline);


		/**
		 * 上传离线的播放数据
		 */
		void uploadStudyRecords();

		/**
		 * 写入数据
		 *
		 * @param courseId 课程ID
		 * @param lessonId 课件ID
		 * @param type     类型
		 */
		void saveDownloadLog(String courseId, String lessonId, String type);

		/**
		 * 上传错误日志
		 */
		void uploadErrorLogs();
	}
}
