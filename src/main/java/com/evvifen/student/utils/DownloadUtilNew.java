/*
 * Works out where a chapter's video files are stored, fetches the chapter's stream link and
 * reports the result to a caller's Handler, and drives a segmented m3u8/ts download through
 * DownloadMangerNew. A single shared instance holds the database handle and the service callback.
 * Every later segment request therefore reports to the callback passed to the most recent download
 * call. The usual order is doRequestTask first, whose success arrives as a GET_DOWNLOAD_RES
 * message carrying the updated chapter. Then download reads the playlist on a background thread,
 * stores its URLs in the database and ChapterCache, and queues the next segment through
 * downloadNextTs. Storage locations come from a numeric string: 2 selects the external path, 1 the
 * SD card path, and anything else selects the external storage root.
 */
package com.evvifen.student.utils;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evvifen.student.R;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.beans.Chapter;
import com.evvifen.student.beans.DownInfo;
import com.evvifen.student.dao.BusinessCallback;
import com.evvifen.student.dao.request.ChapterLinkRequest;
import com.evvifen.student.download_new.BindlerCallback;
import com.evvifen.student.download_new.DownloadCallBackNew;
import com.evvifen.student.download_new.DownloadMangerNew;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.utils.RequestHelper;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.utils.net.HttpResponseHandler;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DownloadUtilNew {
	/**
	 * Shared database handle, set up in the constructor to allow transactions. Every DownInfo and
	 * Chapter read or write in this class goes through it.
	 */
	private DbUtils dbUtils;
	/**
	 * Created lazily by getInstance. The one instance shares dbUtils and serviceCallBack among all
	 * callers.
	 */
	private static DownloadUtilNew downloadUtilNew;
	
	/**
	 * Callback message codes. Their values here are 24, 32 and 34, and together with the codes
	 * below all are distinct, so a handler can switch on them.
	 */
	public static final int CALL_BACK_DOWNLOAD_START = 3*8;
	public static final int CALL_BACK_DOWNLOAD_PROGRESS_UPDATE = 4*8;
	public static final int CALL_BACK_DOWNLOAD_SMOOTH_UPDATE = 4*8+2;

	public static final int CALL_BACK_DOWNLOAD_EXCEPTION = 2*8+2;
	public static final int CALL_BACK_DOWNLOAD_ERROR = 2*8+4;
	public static final int CALL_BACK_DOWNLOAD_FAILURE = 2*8+6;
	public static final int CALL_BACK_DOWNLOAD_UPDATE_MESSAGE = 4*8+4;
	public static final int CALL_BACK_FINISH_ONE = 1*8;
	public static final int CALL_BACK_SUCCESS = 6;
	public final static int CALL_BACK_DOWNLOAD_CANCEL = 2*8;
	
	/**
	 * Of all these codes, only these two are sent from this class: GET_DOWNLOAD_RES with the
	 * chapter under key "chapter", and GET_DOWNLOAD_RES_ERROR with it under
	 * "chapter_request_failure".
	 */
	public final static int GET_DOWNLOAD_RES = 2;
			public static final int GET_DOWNLOAD_RES_ERROR = 4;
			public static final int MSG_RESUME_FAILED = 38;//恢复下载失败
	/**
	 * Cached StorageInfo lookups shared by all the path methods. Each check uses
	 * TextUtils.isEmpty, so a null or empty result is looked up again on the next call.
	 */
	private static String mExternalPath = null;
	private static String mSDcardPath = null;

	
	private DownloadUtilNew() {
		dbUtils = DbManagerHolder.getInstance().getDbUtils(CtoApplication.getInstance());
		dbUtils.configAllowTransaction(true);

	}
	
	/**
	 * get
	 * @return DownloadUtilNew
	 */
	public static DownloadUtilNew getInstance(){
		// Double-checked creation. The first test skips locking once the instance exists, and the
		// second test inside the lock stops two threads that both saw null from each building one.
		if(downloadUtilNew==null){
			synchronized (DownloadUtilNew.class) {
				if(downloadUtilNew==null){
					downloadUtilNew = new DownloadUtilNew();
				}
			}
		}
		return downloadUtilNew;
	}
	
	/**
	 * Builds a chapter directory under the chosen location. An empty fileInPath gives the storage
	 * root joined with course id and chapter id. "2" gives the cached external path, or the root
	 * when none is found. "1" gives the SD card path, prefixed with /error/ when no SD path is
	 * found. Any other number, or text such as "sd", falls to the root.
	 */
	private static String getSavePath(Chapter chapter,String fileInPath) throws Exception{
		
		String fullPath="";
		// basePath is used only by the 2 branch, as the fallback when StorageInfo finds no
		// external path.
		String basePath = Environment.getExternalStorageDirectory()+StorageInfo.getSeparator();
		if(TextUtils.isEmpty(fileInPath)){
			fullPath = FileUtils.joinPath(Environment.getExternalStorageDirectory()+"/", chapter.getCourse_id(),chapter.getId());
		}else{
			try{// 判断文件存放路径
				// Integer.valueOf throws NumberFormatException for non-numeric text, and the catch
				// below turns that into the root path. The == tests unbox the Integer.
				Integer fileIn = Integer.valueOf(fileInPath);
				if(fileIn==2){
					if(TextUtils.isEmpty(mExternalPath)){
						mExternalPath = StorageInfo.getExternalPath();
					}
					String newPath = basePath;
					if(mExternalPath != null){
						newPath = mExternalPath+StorageInfo.getSeparator();
					}
					fullPath = FileUtils.joinPath(newPath, chapter.getCourse_id(),chapter.getId());
				}else if(fileIn==1){// SD卡
					if(TextUtils.isEmpty(mSDcardPath)){
						mSDcardPath = StorageInfo.getSdcardPath();
					}
					if(mSDcardPath != null){
						fullPath = FileUtils.joinPath(mSDcardPath+StorageInfo.getSeparator(), chapter.getCourse_id(),chapter.getId());
					}else{
						fullPath = "/error/"+FileUtils.joinPath(mSDcardPath+StorageInfo.getSeparator(), chapter.getCourse_id(),chapter.getId());//SD卡错误
					}
				}else{
					fullPath = FileUtils.joinPath(Environment.getExternalStorageDirectory()+"/", chapter.getCourse_id(),chapter.getId());
				
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				fullPath = FileUtils.joinPath(Environment.getExternalStorageDirectory()+"/", chapter.getCourse_id(),chapter.getId());
		
			}
		}
		return fullPath;
	}
	
	/**
	 * Same location rules as the chapter form, but builds a course-level directory with
	 * FileUtils.joinCoursePath from the course id alone.
	 */
	public static String getSavePath(String courseId,String fileInPath) throws Exception{
		
		String fullPath="";
		String basePath = Environment.getExternalStorageDirectory()+StorageInfo.getSeparator();
		if(TextUtils.isEmpty(fileInPath)){
			fullPath = FileUtils.joinCoursePath(Environment.getExternalStorageDirectory()+"/", courseId);
		}else{
			try{// 判断文件存放路径
				Integer fileIn = Integer.valueOf(fileInPath);
				if(fileIn==2){
					if(TextUtils.isEmpty(mExternalPath)){
						mExternalPath = StorageInfo.getExternalPath();
					}
					String newPath = basePath;
					if(mExternalPath != null){
						newPath = mExternalPath+StorageInfo.getSeparator();
					}
					fullPath = FileUtils.joinCoursePath(newPath, courseId);
				}else if(fileIn==1){// SD卡
					if(TextUtils.isEmpty(mSDcardPath)){
						mSDcardPath = StorageInfo.getSdcardPath();
					}
					if(mSDcardPath != null){
						fullPath = FileUtils.joinCoursePath(mSDcardPath+StorageInfo.getSeparator(), courseId);
					}else{
						fullPath = "/error/"+FileUtils.joinCoursePath(mSDcardPath+StorageInfo.getSeparator(), courseId);//SD卡错误
					}
				}else{
					fullPath = FileUtils.joinCoursePath(Environment.getExternalStorageDirectory()+"/", courseId);
				
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				fullPath = FileUtils.joinCoursePath(Environment.getExternalStorageDirectory()+"/", courseId);
		
			}
		}
		return fullPath;
	}
	
	/**
	 * Same location rules with the ids passed as strings. Unlike the other two forms, a missing SD
	 * card path here falls back to basePath rather than an /error/ prefix.
	 */
	public static String getSavePath(String courseId,String chapterId,String fileInPath) throws Exception{
		
		String fullPath="";
		String basePath = Environment.getExternalStorageDirectory()+StorageInfo.getSeparator();
		if(TextUtils.isEmpty(fileInPath)){
			fullPath = FileUtils.joinPath(Environment.getExternalStorageDirectory()+"/", courseId,chapterId);
		}else{
			try{// 判断文件存放路径
				Integer fileIn = Integer.valueOf(fileInPath);
				if(fileIn==2){
					if(TextUtils.isEmpty(mExternalPath)){
						mExternalPath = StorageInfo.getExternalPath();
					}
					String newPath = basePath;
					if(mExternalPath != null){
						newPath = mExternalPath+StorageInfo.getSeparator();
					}
					fullPath = FileUtils.joinPath(newPath, courseId,chapterId);
				}else if(fileIn==1){// SD卡
					if(TextUtils.isEmpty(mSDcardPath)){
						mSDcardPath = StorageInfo.getSdcardPath();
					}
					if(mSDcardPath != null){
						fullPath = FileUtils.joinPath(mSDcardPath+StorageInfo.getSeparator(), courseId,chapterId);
					}else{
						fullPath = FileUtils.joinPath(basePath, courseId,chapterId);
					}
				}else{
					fullPath = FileUtils.joinPath(Environment.getExternalStorageDirectory()+"/", courseId,chapterId);
				
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				fullPath = FileUtils.joinPath(Environment.getExternalStorageDirectory()+"/", courseId,chapterId);
		
			}
		}
		return fullPath;
	}

	/**
	 * Same location rules as getSavePath, but based on FileUtils.basePath and joined with a plain
	 * "/" instead of StorageInfo.getSeparator.
	 */
	public static String getSavePathOldVersion(String courseId,String fileInPath) throws Exception{
		
		String fullPath="";
		// FileUtils.basePath is the default here, the fallback for a missing external path, and
		// the result for non-numeric input.
		String basePath = FileUtils.basePath;
		if(TextUtils.isEmpty(fileInPath)){
			fullPath = FileUtils.joinCoursePath(basePath, courseId);
		}else{
			try {// 判断文件存放路径
				Integer fileIn = Integer.valueOf(fileInPath);
				if(fileIn==2){
					if(TextUtils.isEmpty(mExternalPath)){
						mExternalPath = StorageInfo.getExternalPath();
					}
					String newPath = basePath;
					if(mExternalPath != null){
						newPath = mExternalPath+"/";
					}
					fullPath = FileUtils.joinCoursePath(newPath, courseId);
				}else if(fileIn==1){// SD卡
					if(TextUtils.isEmpty(mSDcardPath)){
						mSDcardPath = StorageInfo.getSdcardPath();
					}
					if(mSDcardPath != null){
						fullPath = FileUtils.joinCoursePath(mSDcardPath+"/", courseId);
					}else{
						fullPath = "/error/"+FileUtils.joinCoursePath(mSDcardPath+"/", courseId);//SD卡错误
					}
				}else{
					fullPath = FileUtils.joinCoursePath(basePath, courseId);
				
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				fullPath = FileUtils.joinCoursePath(basePath, courseId);
		
			}
		}
		return fullPath;
	}


	
	/**
	 * Chapter-level form of the older layout; getFullpath calls it with the location where a
	 * playlist was found. A missing SD path falls back to basePath.
	 */
	public static String getSavePathOldVersion(String courseId,String chapterId,String fileInPath) throws Exception{
		
		String fullPath="";
		String basePath = FileUtils.basePath;
		if(TextUtils.isEmpty(fileInPath)){
			fullPath = FileUtils.joinPath(basePath, courseId,chapterId);
		}else{
			try{// 判断文件存放路径
				Integer fileIn = Integer.valueOf(fileInPath);
				if(fileIn==2){
					if(TextUtils.isEmpty(mExternalPath)){
						mExternalPath = StorageInfo.getExternalPath();
					}
					String newPath = basePath;
					if(mExternalPath != null){
						newPath = mExternalPath+"/";
					}
					fullPath = FileUtils.joinPath(newPath, courseId,chapterId);
				}else if(fileIn==1){// SD卡
					if(TextUtils.isEmpty(mSDcardPath)){
						mSDcardPath = StorageInfo.getSdcardPath();
					}
					if(mSDcardPath != null){
						fullPath = FileUtils.joinPath(mSDcardPath+"/", courseId,chapterId);
					}else{
						fullPath = FileUtils.joinPath(basePath, courseId,chapterId);
					}
				}else{
					fullPath = FileUtils.joinPath(basePath, courseId,chapterId);
				
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				fullPath = FileUtils.joinPath(basePath, courseId,chapterId);
		
			}
		}
		return fullPath;
	}
	
	
	/**
	 * 下载记录
	 * @param chapter
	 */
	public void doDownloadRecordTask(Chapter chapter){

		// Keys and values alternate in the argument list: action and module first, then user,
		// course, lesson, device and client version.
		ArrayList<cz.msebera.android.httpclient.message.BasicNameValuePair> params = RequestHelper.buildParams("do", "user", "m", "downlog"
				, "user_id",Constant.getUserId()
				, "course_id", chapter.getCourse_id()
				, "lession_id", chapter.getId()		
				, "device", CtoApplication.getInstance().getDeviceIdText()
				, "version", "2.5.0");
		
		// The reply only reaches RecordQueryCallback, which logs it; the caller gets nothing back.
		RequestHelper.sendRequest(params, new RecordUploadCallback(this,String.class, new RecordQueryCallback(this)));	

	}
	
	/**
	 * 获取视频地址
	 */
	public void doRequestTask(final Chapter chapter, @NonNull final Handler handler){
		// A logged-out user is sent with login id "0".
		String loginId = Constant.isLogin()?CtoApplication.getInstance().getLoginId():"0";
		new ChapterLinkRequest().request(CtoApplication.getInstance().getAppKey(), chapter.getId(),
				loginId, chapter.getOrig_type(), new ChapterLinkCallback(this, chapter, handler));
	}
	
	

	/*访问服务器，课程视频播放地址 请求失败*/
	final void onGetLinkieRequestFailed(int statusCode,@NonNull Handler handler,Chapter chapter){
		try{
			ViewUtils.showToast(CtoApplication.getInstance(), String.format(CtoApplication.getInstance().getString(R.string.request_resouse_faile)
					, statusCode));
		}catch(Exception e){
			e.printStackTrace();
		}
		Message message = handler.obtainMessage(DownloadUtilNew.GET_DOWNLOAD_RES_ERROR);
		try{
			Bundle data = new Bundle();
			chapter.setState(5);
			data.putParcelable("chapter_request_failure", chapter);
			message.setData(data);
		}catch(Exception e){
			e.printStackTrace();
		}
		handler.sendMessage(message);
	}
	
	/*访问服务器，课程视频播放地址 无效*/
	final void onGetLinkFailed(String msg,@NonNull Handler handler,Chapter chapter){
		LogUtil.log(msg);
		try{
			if(!TextUtils.isEmpty(msg)){
				ViewUtils.showToast(CtoApplication.getInstance(), msg);
			}else{
				ViewUtils.showToast(CtoApplication.getInstance(), String.format(CtoApplication.getInstance().getString(R.string.request_resouse_faile)
						, 200));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		Message message = handler.obtainMessage(DownloadUtilNew.GET_DOWNLOAD_RES_ERROR);
		try{
			Bundle data = new Bundle();
			chapter.setState(5);
			data.putParcelable("chapter_request_failure", chapter);
			message.setData(data);
		}catch(Exception e){
			e.printStackTrace();
		}
		handler.sendMessage(message);
	}
	
	/*访问服务器，课程视频播放地址 获取成功*/
	final void onGetLink(JSONObject jObj, Chapter chapter, @NonNull Handler handler){
		//获取课程视频地址
		try {
			// optString gives an empty string instead of throwing when "key" is absent. getString
			// on lowUrl, by contrast, throws and sends control to the error branch below.
			String key = jObj.optString("key");
			String lowUrl = jObj.getString("lowUrl");
			String highUrl = jObj.has("highUrl")?jObj.getString("highUrl"):null;
			String imgUrl = jObj.has("imgUrl")?jObj.getString("imgUrl"):null;
			String chapterIndex = jObj.has("chapterIndex")?jObj.getString("chapterIndex"):null;
			String totalCount = jObj.has("totalCount")?jObj.getString("totalCount"):null;
			String courseAuthor = jObj.has("courseAuthor")?jObj.getString("courseAuthor"):null;
			if(!TextUtils.isEmpty(imgUrl)){
				chapter.setImg_url(imgUrl);
				// ChapterCache is keyed by the chapter id as an Integer. A non-numeric id, or a
				// chapter missing from the map, throws here and ends in GET_DOWNLOAD_RES_ERROR.
				ChapterCache.getInstance().getChapterMap().get(Integer.valueOf(chapter.getId())).setImg_url(imgUrl);
			}
			if(!TextUtils.isEmpty(chapterIndex)){
				// Integer.valueOf also throws for a non-numeric index, which likewise sends the
				// error message.
				chapter.setIndexInCoursedetail(Integer.valueOf(chapterIndex));
				ChapterCache.getInstance().getChapterMap().get(Integer.valueOf(chapter.getId())).setIndexInCoursedetail(Integer.valueOf(chapterIndex));

			}
			if(!TextUtils.isEmpty(totalCount)){
				chapter.setChapterTotalCount(totalCount);
				ChapterCache.getInstance().getChapterMap().get(Integer.valueOf(chapter.getId())).setChapterTotalCount(totalCount);

			}
			if(!TextUtils.isEmpty(courseAuthor)){
				chapter.setCourse_author(courseAuthor);
				ChapterCache.getInstance().getChapterMap().get(Integer.valueOf(chapter.getId())).setCourse_author(courseAuthor);
			}
			
			// The key is saved before the download URL is chosen, so it stays stored even if a
			// later cache update throws.
			saveChapterConfig(chapter.getId(), key);
			
			// For example, an absent highUrl gives null here, so a lowUrl of "a.m3u8" becomes the
			// download URL.
			if(TextUtils.isEmpty(highUrl)){
				highUrl = lowUrl;
			}
			chapter.setDownload_url(highUrl);
			chapter.setUser_id(Constant.getUserId());
			
			// Both the passed chapter and its cached copy get the same URL and user id, so later
			// readers of either see the same values.
			ChapterCache.getInstance().getChapterMap().get(Integer.valueOf(chapter.getId())).setDownload_url(highUrl);
			ChapterCache.getInstance().getChapterMap().get(Integer.valueOf(chapter.getId())).setUser_id(Constant.getUserId());
			Message message = handler.obtainMessage(DownloadUtilNew.GET_DOWNLOAD_RES);
			Bundle data = new Bundle();
			data.putParcelable("chapter", chapter);
			message.setData(data);
			handler.sendMessage(message);
		}catch (Exception e){
			Message message = handler.obtainMessage(DownloadUtilNew.GET_DOWNLOAD_RES_ERROR);
			try{
				Bundle data = new Bundle();
				chapter.setState(5);
				data.putParcelable("chapter_request_failure", chapter);
				message.setData(data);
			}catch(Exception e1){
				e1.printStackTrace();
			}
			handler.sendMessage(message);
		}		
	}
	
	//存储下载的m3u8地址
	public void saveDownInfo(List<String> m3u8UrlList, Chapter chapter) throws Exception{
		// Writes one DownInfo per URL, in list order, for this chapter and the current user, then
		// mirrors them into ChapterCache. If any row already exists for that chapter and user,
		// nothing is written, so repeat calls add no duplicates. An empty list also writes
		// nothing.
		int size = m3u8UrlList.size();
		String userId = CtoApplication.getInstance().getUserInfo().getUserId();
		ArrayList<DownInfo> downInfos = new ArrayList<DownInfo>();
		String couserId = chapter.getCourse_id();
		String chapterId = chapter.getId();
		downInfos.clear();
		// Matches on chapter id plus user id, the same pair that resumeDownload and stopHttp look
		// up.
		List<DownInfo> infos = dbUtils.findAll(Selector.from(DownInfo.class)
				.where("course_small_id", "=", chapter.getId())
				.and("user_id", "=", userId));
		if(null == infos||infos.size()==0){
			for(int i=0;i<size;i++){
				DownInfo downInfo = new DownInfo();
				downInfo.setDownloadUrl(m3u8UrlList.get(i));
				downInfo.setCourseId(couserId);
				downInfo.setCourse_small_id(chapterId);
				downInfo.setUser_id(userId);
				downInfos.add(downInfo);	
			}		
			if(downInfos.size()>0){
				dbUtils.saveOrUpdateAll(downInfos);
				ChapterCache.getInstance().updateDownInfos(downInfos);
			}	
		}
	}
	
	
	/**
	 * 开始下载
	 * @throws Exception 
	 */
	public void download(String m3u8HttpUrl, Chapter chapter, BindlerCallback serviceCallBack) throws Exception{
		// Replaces the shared callback before queueing. If a second download starts before the
		// first ends, both report to the newer callback. The method returns at once, because the
		// playlist is read on CtoExecutors.executor.
		setBinderCallback(serviceCallBack);
		CtoExecutors.executor.execute(new DownloadTask(this,chapter,m3u8HttpUrl));
	}
	
	
	/**
	 * 查询下一个Ts下载
	 * @param chapter
	 * @param tsHttpUrl
	 */
	public void downloadNextTs(Chapter chapter,String tsHttpUrl){
		try{
			String fullpath = getFullpath(chapter, chapter.getFileSavePath());
			if(fullpath!=null){
				//请求TS文件
				DownloadCallBackNew downloadCallBackNew = new DownloadCallBackNew<>(
						chapter,tsHttpUrl,serviceCallBack);
				
				// Only URLs that do not end in .ts, such as the playlist, are passed with isSaveDb
				// true.
				boolean isSaveDb = tsHttpUrl.endsWith(".ts")?false:true;
					DownloadMangerNew.getInstance().addNewDownload(tsHttpUrl, 
							tsHttpUrl.substring(tsHttpUrl.lastIndexOf("/"), tsHttpUrl.length()),
							fullpath+tsHttpUrl.substring(tsHttpUrl.lastIndexOf("/")), true, 
							isSaveDb, chapter, downloadCallBackNew);
			}

			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取保存文件地址
	 * */
	public String getFullpath(final Chapter chapter,String fileInPath) throws Exception{
		// A positive location (2 external, 1 SD card) reuses the older-layout path at that place.
		// -2 falls through to getSavePath with the caller's fileInPath. Example: only the SD card
		// holds the playlist, so 1 leads to getSavePathOldVersion(course, chapter, "1").
		int location = judgeChapterFilesExistsInRoot(fileInPath,chapter.getCourse_id(),chapter.getId());
		String fullpath = null;
		if(location>0){// 存在在根目录下
			fullpath = getSavePathOldVersion(chapter.getCourse_id(), chapter.getId(), String.valueOf(location)); 
		}else{
			fullpath = getSavePath(chapter,fileInPath);
		}
		return fullpath;
	}


	/**
	 * 判断下载路径是否有得完整下载路径
	 * true：完整，false：不完整
	 * @param enableToPath
	 * @return
	 */
	public boolean isEnableToPath(Chapter chapter,String currentPathName, boolean enableToPath){
		// The result depends only on the chapter and the path. It is true when the size is 0 or
		// less or the directory is absent. Otherwise it is true when the listed entries plus one
		// reach the size: size 10 with 9 entries gives 10 ≥ 10, true; with 8 entries it is false.
		enableToPath = true;
		if(chapter.getSize()>0){
			File localFile = new File(currentPathName);
			if(localFile.exists()){
				File[] files = localFile.listFiles();
				if(files!=null&&(files.length+1)>=chapter.getSize()){
					enableToPath = true;
				}else{
					enableToPath = false;
				}
			}
		}
		return enableToPath;
	}
	
	/**
	 * 判断本地已下载的课件（有ts课件非下载）情况
	 * @param fileInPath 存储位置
	 * @param course_id 课程ID
	 * @param chapter_id 章节ID
	 * @return 存储位置 int 位置(-2表示根目录，大于或等于1表示新目录)
	 */
	private int judgeChapterFilesExistsInRoot(String fileInPath,String course_id,String chapter_id){
		// Returns 2 when the expected directory holds an .m3u8 file (the external path, or the
		// root when fileInPath is empty), 1 when only the SD card path does, and -2 when none
		// does. -2 is the only non-positive result, which getFullpath relies on.
		int location = 2;
		if(TextUtils.isEmpty(fileInPath)){
			String rootPath = FileUtils.joinPath(Environment.getExternalStorageDirectory()+"/", course_id, chapter_id);
			boolean exist = filesInPath(rootPath);				
			if(!exist){
				location = -2;
			}
		}else{
			try {// 判断文件存放路径
				if(TextUtils.isEmpty(mExternalPath)){
					mExternalPath = StorageInfo.getExternalPath();
				}
				// The external path is checked first, so a chapter present in both places reports
				// 2.
				String newPath = FileUtils.joinPath(mExternalPath+"/", course_id, chapter_id);
				boolean exist = filesInPath(newPath);
				if(!exist){
					if(TextUtils.isEmpty(mSDcardPath)){
						mSDcardPath = StorageInfo.getSdcardPath();
					}
					newPath = FileUtils.joinPath(mSDcardPath+"/", course_id, chapter_id);
					exist = filesInPath(newPath);
					if(exist){//SD卡有
						location = 1;
					}else{
						location = -2;
					}
				}else{
					location = 2;//内存卡有
				}
			} catch (Exception e) {
				// Any failure during the lookups falls back to the root check, which leaves 2 when
				// the root holds a playlist and -2 otherwise.
				e.printStackTrace();
				String rootPath = FileUtils.joinPath(Environment.getExternalStorageDirectory()+"/", course_id, chapter_id);
				boolean exist = filesInPath(rootPath);				
				if(!exist){
					location = -2;
				}
			}
		}
		return location;
	}
	
	private boolean filesInPath(String currentRootPath) {
		// True when the directory directly holds a file ending in .m3u8. For a missing path,
		// listFiles returns null and the loop throws, which the empty catch turns into false.
		boolean isAvailParent = false;
		try {
			File rootF = new File(currentRootPath);
			File[] rootfiles = rootF.listFiles();
			String m3u8Name = null;
			for(File f:rootfiles){
				if(f.getName().endsWith(".m3u8")){
					m3u8Name = f.getAbsolutePath();
					break;
				}
			}
			if(!TextUtils.isEmpty(m3u8Name)){
				isAvailParent = true;
			}
		} catch (Exception e2) {}
		return isAvailParent;
	}

	
	@Deprecated/**
	 * 恢复下载
	 */
	public void resumeDownload(Chapter chapter,BindlerCallback callback) throws Exception
	{
		// The state is reset to 0 and saved before the restart from the first stored URL. With no
		// stored rows, the state is still reset but no download starts.
		chapter.setState(0);
		dbUtils.saveOrUpdate(chapter);
		List<DownInfo> info = dbUtils.findAll(Selector.from(DownInfo.class)
				.where("course_small_id", "=", chapter.getId())
				.and("user_id", "=", Constant.getUserId()));
		if(null != info&&info.size()>0){
			download(info.get(0).getDownloadUrl(), chapter,callback);
		}
	}
	/**
	 * 取消下载
	 */
	public void stopHttp(Chapter chapter) throws Exception{
		// Both branches set state 2 and save it. The download is removed from the manager only
		// when the manager has a download list and a stored DownInfo exists, and then only the
		// first row found is passed.
		List<DownInfo> infos = dbUtils.findAll(Selector.from(DownInfo.class)
				.where("course_small_id", "=", chapter.getId())
				.and("user_id", "=", Constant.getUserId()));
		if(DownloadMangerNew.getInstance().getDownloadInfos()!=null&&infos!=null&&infos.size()>0){
			DownloadMangerNew.getInstance().removeDownload(infos.get(0));
			chapter.setState(2);
			dbUtils.saveOrUpdate(chapter);
		}else{
			chapter.setState(2);
			dbUtils.saveOrUpdate(chapter);
		}
	}

	


	/**
	 * 强制取消下载，不需要传输大量参数
	 */
	public void forceStopHttp(Chapter chapter) throws Exception{
		// Same conditions as stopHttp, but removes by chapter id with forceRemove instead of
		// passing a DownInfo row.
		List<DownInfo> infos = dbUtils.findAll(Selector.from(DownInfo.class)
				.where("course_small_id", "=", chapter.getId())
				.and("user_id", "=", Constant.getUserId()));
		if(DownloadMangerNew.getInstance().getDownloadInfos()!=null&&infos!=null&&infos.size()>0){
			DownloadMangerNew.getInstance().forceRemove(chapter.getId());
			chapter.setState(2);
			dbUtils.saveOrUpdate(chapter);
		}else{
			chapter.setState(2);
			dbUtils.saveOrUpdate(chapter);
		}
	}
	
	/**
	 * 取消下载
	 */
	public void stopHttp(String chapterId) throws Exception{
		// Loads the stored Chapter row by id and delegates, so the saved state is written onto the
		// database copy rather than a caller's instance.
		stopHttp(dbUtils.findById(Chapter.class, chapterId));
	}
	
	/**
	 * 强制取消下载，不需要传输大量参数
	 */
	public void forceStopHttp(String chapterId) throws Exception{
		forceStopHttp(dbUtils.findById(Chapter.class, chapterId));
	}

	/**
	 * 创建.nomedia空文件
	 * @param saveDir
	 */
	@Deprecated
	public void createNoMediaFile(String saveDir){
		try{
			// The name is appended directly, so saveDir must end with a separator: "/a/b/" gives
			// /a/b/.nomedia, while "/a/b" gives /a/b.nomedia.
			File f = new File(saveDir+".nomedia");
			if(!f.exists()){
				f.createNewFile();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	/**
	 * Set by download and read by DownloadTask and by every downloadNextTs call. There is one
	 * field for the whole singleton.
	 */
	private BindlerCallback serviceCallBack;
	public void setBinderCallback(BindlerCallback serviceCallBack){
		this.serviceCallBack = serviceCallBack;
	}
	
	@Deprecated
	private int getLocation(String fileInPath){
		int fileIn = 0;
		try{
			fileIn = Integer.valueOf(fileInPath);
		}catch(Exception e){
			e.printStackTrace();
		}
		return fileIn;
	}
	
	private void saveChapterConfig(String chapterId, String key) {
		// Keyed by chapter id. onGetLink passes the "key" value from the link response, which may
		// be empty.
		CtoApplication.getInstance().getChapterConfig().saveKey(chapterId, key);
	}

	/** Answer of the chapter link request, handed to onGetLink and its failure forms. */
	private static class ChapterLinkCallback implements BusinessCallback {
		private final DownloadUtilNew util;
		private final Chapter chapter;
		private final Handler handler;

		ChapterLinkCallback(DownloadUtilNew util, Chapter chapter, Handler handler) {
			this.util = util;
			this.chapter = chapter;
			this.handler = handler;
		}

		@Override
		public void onBusinessSuccess(Object object) {
			// A success payload that is not a JSONObject is treated as a failure with no reason,
			// which shows the generic toast.
			if (object instanceof JSONObject) {
				util.onGetLink((JSONObject) object, chapter, handler);
			} else {
				util.onGetLinkFailed(null, handler, chapter);
			}
		}

		@Override
		public void onBusinessFailed(String reason) {
			util.onGetLinkFailed(reason, handler, chapter);
		}

		@Override
		public void onFailured(int statusCode) {
			util.onGetLinkieRequestFailed(statusCode, handler, chapter);
		}
	}

	/**
	 * Reads the chapter's playlist, stores its segment URLs (the playlist first) and starts the
	 * first one still to fetch.
	 */
	private static class DownloadTask implements Runnable {
		private final DownloadUtilNew util;
		private final Chapter chapter;
		private final String m3u8HttpUrl;

		DownloadTask(DownloadUtilNew util, Chapter chapter, String m3u8HttpUrl) {
			this.util = util;
			this.chapter = chapter;
			this.m3u8HttpUrl = m3u8HttpUrl;
		}

		@Override
		public void run() {
			// onStart fires only after the URLs are stored, so a failure while reading the
			// playlist or writing rows reaches onError without any onStart. When ChapterCache has
			// no DownInfo for the chapter, the playlist URL itself is requested.
			try {
				List<String> urls = FileUtils.getSegmentUrls(m3u8HttpUrl);
				util.saveDownInfo(urls, chapter);
				if (util.serviceCallBack != null) {
					util.serviceCallBack.onStart(chapter);
				}
				DownInfo next = ChapterCache.getInstance().getDownInfo(chapter.getId());
				util.downloadNextTs(chapter, next != null ? next.getDownloadUrl() : m3u8HttpUrl);
			} catch (Exception e) {
				e.printStackTrace();
				if (util.serviceCallBack != null) {
					util.serviceCallBack.onError(chapter);
				}
			}
		}
	}

	/** The download log's answer, which nothing waits for. */
	private static class RecordUploadCallback extends HttpResponseHandler {
		private final RecordQueryCallback query;

		RecordUploadCallback(DownloadUtilNew util, Class<?> type, RecordQueryCallback query) {
			this.query = query;
		}

		@Override
		public void onSuccess(String content) {
			// Success forwards the raw reply text; failure forwards only the status code.
			query.onBusinessSuccess(content);
		}

		@Override
		public void onFailure(int statusCode, String content) {
			query.onFailured(statusCode);
		}
	}

	/** Logs how the download log went. */
	private static class RecordQueryCallback implements BusinessCallback {
		RecordQueryCallback(DownloadUtilNew util) {
		}

		@Override
		public void onBusinessSuccess(Object object) {
			LogUtil.log("download log sent: " + object);
		}

		@Override
		public void onBusinessFailed(String reason) {
			LogUtil.log("download log refused: " + reason);
		}

		@Override
		public void onFailured(int statusCode) {
			LogUtil.log("download log failed: " + statusCode);
		}
	}
}
