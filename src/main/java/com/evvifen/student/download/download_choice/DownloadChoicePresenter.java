/*
 * Drives a download-choice screen: it asks the network layer for course details and chapter lists,
 * asks a local database presenter for a chapter tree, and requests a train download list, handing
 * each result to whichever view interface the chosen constructor stored. The database load runs on
 * a shared thread pool, and its result comes back as a Handler message with what set to 1, which
 * the handler unpacks onto the module view. Each constructor fills a different set of fields, so
 * each method relies on the fields its own constructor path filled in. destroy clears any queued
 * handler messages.
 */
package com.evvifen.student.download.download_choice;

import android.os.Handler;
import android.util.Pair;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.course.chapter.ChapterBox;
import com.evvifen.student.course.chapter.ChapterBusiness;
import com.evvifen.student.course.detail.CourseDesc;
import com.evvifen.student.course.detail.CourseDetailBusiness;
import com.evvifen.student.download.db.DbContract;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

class DownloadChoicePresenter implements DownloadChoiceContract.Presenter
{
    /**
     * View for the course-detail and chapter-list calls; it is set only by the package-private
     * constructor.
     */
    private DownloadChoiceContract.View<ArrayList<Chapter>>                view;
    private ChapterBusiness                                                chapterBusiness;
    private DbContract.Presenter                                           dbPresenter;

    /**
     * Creates the network helpers used by loadModules and downloadSelected. It leaves dbPresenter
     * null, so getSelectedCount returns 0, and it leaves messageHandler null, so loadCourseDesc
     * does nothing.
     */
    DownloadChoicePresenter(DownloadChoiceContract.View<ArrayList<Chapter>> view)
    {
        this.view = view;
        chapterBusiness = new ChapterBusiness();
        this.courseDetailBusiness = new CourseDetailBusiness();
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the presenter
     * reachable. Handler's no-argument constructor binds it to the looper of the thread that
     * builds the presenter, and handleMessage runs there.
     */
    private static class MyHandler extends Handler
    {
        private final WeakReference<DownloadChoicePresenter> presenterRef;

        public MyHandler(DownloadChoicePresenter presenter)
        {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            // If the presenter has already been collected, get() returns null, and the resulting
            // exception is caught below and only printed.
            try
            {
                // Only message 1 is handled. A Pair payload goes to showChapterTree, and any other
                // payload, including the empty one sent after a load error, is shown as null.
                if(msg.what == 1)//加载树
                {
                    if(msg.obj != null && msg.obj instanceof Pair)
                    {
                        presenterRef.get().moduleView.showChapterTree(((Pair)msg.obj));
                    }
                    else
                    {
                        presenterRef.get().moduleView.showChapterTree(null);
                    }
                }
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Set only by the DownloadTrainModule constructor; when it is null, loadCourseDesc does
     * nothing.
     */
    private MyHandler                                                    messageHandler;
    private DownloadChoiceContract.DownloadTrainModule                   moduleView;
    private CourseDetailBusiness                                         courseDetailBusiness;

    @Override
    public void destroy()
    {
        // A null token matches every pending message and callback, so a chapter tree queued before
        // destroy is never delivered afterwards.
        if(messageHandler != null)
        {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void loadCourseDesc()
    {
        // Reads the chapter tree off the calling thread. The result, a list of string/boolean
        // pairs plus a map from string to lists of string pairs, reaches the view only through the
        // handler.
        CtoExecutors.threadPool.execute(new Runnable()
        {
            @Override
            public void run()
            {
                if(messageHandler != null)
                {
                    try
                    {
                        Pair<List<Pair<String, Boolean>>, HashMap<String, ArrayList<Pair<String, String>>>> moduleLessonPair = dbPresenter.loadChapterTree();
                        android.os.Message msg = messageHandler.obtainMessage(1);
                        msg.obj = moduleLessonPair;
                        messageHandler.sendMessage(msg);
                    }catch (Exception ex)
                    {
                        ex.printStackTrace();
                        // Still sends message 1, with no payload, so the view receives
                        // showChapterTree(null) when the load fails.
                        messageHandler.sendMessage(messageHandler.obtainMessage(1));
                    }

                }
            }
        });


    }

    @Override
    public void loadModules()
    {
        // Fetches course details for the view's course id and type under the current user. On
        // success only the CourseDesc is passed on, and both JSON objects are ignored.
        courseDetailBusiness.getCourseDetail(view.getCourseId(),
                view.getOrigType(),
                Constant.getUserId(),
                new CourseDetailBusiness.DetailBusinessCallBack<CourseDesc>()
                {
                    @Override
                    public void onBusinessFailed(String msg, String code)
                    {
                        view.onBusinessFailed(msg,code);
                    }

                    @Override
                    public void onBusinessSuccess(CourseDesc courseDesc, JSONObject jsonObject, JSONObject jsonObject1)
                    {
                        view.showCourseDesc(courseDesc);
                    }
                });
    }

    @Override
    public void downloadSelected()
    {
        // Requests the chapter list with false as the first flag, null as the one optional
        // argument, and the page type converted to a string.
        chapterBusiness.getChapterList(false,
                Constant.getUserId(),
                view.getCourseId(),
                view.getOrigType(),
                CtoApplication.getInstance().getDeviceToken(),
                String.valueOf(view.getPageType()),
                null,
                view.getSortOrder(), new RequestCallBack.BusinessListBaseCallBack<ChapterBox>()
                {
                    @Override
                    public void onBusinessFailed(String msg, String code)
                    {
                        view.onBusinessFailed(msg,code);
                    }

                    @Override
                    public void onListLoaded(int pageSize, int pageIndex, int totalCount)
                    {
                        // The total count reported for the list becomes the scroll target.
                        view.scrollTo(totalCount);
                    }

                    @Override
                    public void onBusinessSuccess(ChapterBox chatButton)
                    {
                        // A null box is forwarded as a null list, so the view still gets a success
                        // call.
                        if(chatButton != null)
                        {
                            ArrayList<Chapter> chapterArrayList =  chatButton.getBaseChapter();
                            view.onBusinessSuccess(chapterArrayList);
                        }
                        else
                        {
                            view.onBusinessSuccess(null);
                        }
                    }
                });
    }

    @Override
    public int getSelectedCount()
    {
        if(dbPresenter != null)
        {
            // Counts every record in the download database; only the DownloadTrainModule
            // constructor creates dbPresenter.
            return dbPresenter.countAllRecords();
        }
        return 0;
    }

    @Override
    public void refreshData()
    {
        // TreeMap keeps the query parameters sorted by key, and addChannelParams receives the same
        // map before the GET is queued.
        TreeMap<String,String> args = new TreeMap<String, String>();
        args.put("do", "train");
        args.put("m", "download-list");
        args.put("userId", Constant.getUserId());
        // The course and module ids come from trainView, which only the two view-specific
        // constructors set.
        args.put("trainId", trainView.getCourseId());
        args.put("trainCourseId", trainView.getModuleId());
        HttpUtils.addChannelParams(args);

        HttpUtils.enqueueGet(Constant.Address.baseUrl, args, new BaseResponseHandler(new ResponseParser.ICallback()
        {
            @Override
            public void onSuccess(JSONObject jo)
            {
                String arrayString = null;
                try {
                    Gson gson = new Gson();

                    //处理LessonList
                    if(jo.has("lessonList"))
                    {
                        arrayString = jo.optString("lessonList");
                        ArrayList<TrainLesson> lessonList = gson.fromJson(arrayString, new TypeToken<ArrayList<TrainLesson>>(){}.getType());
                        if(lessonView != null)
                        {
                            lessonView.showLessons(lessonList);
                        }
                    }

                    //处理modules
                    if(jo.has("modules"))
                    {
                        String moduleString = jo.optString("modules");
                        ArrayList<TrainModule> modules = gson.fromJson(moduleString, new TypeToken <ArrayList<TrainModule>>(){}.getType());
                        if(moduleView != null)
                        {
                            moduleView.showModules(modules);
                        }
                    }

                    // Title and image are reported together, and only when both keys exist.
                    if(jo.has("courseTitle") && jo.has("imgUrl") && moduleView != null)
                    {
                        moduleView.onModuleLoaded(jo.optString("courseTitle"), jo.optString("imgUrl"));
                    }

                }  catch (Exception e) {
                    // Any parse or view exception is reported to trainView with a null message and
                    // a null code.
                    e.printStackTrace();
                    //错误处理
                    trainView.showLessonDetail(null, null);
                }
            }

            @Override
            public void onError(String msg, String code)
            {
                // Server or network errors are logged, then passed to the view along with their
                // code.
                Logger.log(msg);
                trainView.showLessonDetail(msg, code);
            }
        }));
    }

    private DownloadChoiceContract.DownloadTrainLesson lessonView;
    private DownloadChoiceContract.TrainView trainView;
    /**
     * The one object serves as module, lesson and train view, so it receives every refreshData
     * callback. This is the only constructor that creates the database presenter and the handler.
     */
    public DownloadChoicePresenter(DownloadChoiceContract.DownloadTrainModule v)
    {
        moduleView = v;
        lessonView = v;
        trainView = v;
        dbPresenter = new DbPresenter();
        messageHandler = new MyHandler(this);
    }

    /**
     * Lesson-only setup: moduleView, dbPresenter and messageHandler stay null. As a result
     * refreshData skips modules and title, loadCourseDesc does nothing, and getSelectedCount
     * returns 0.
     */
    public DownloadChoicePresenter(DownloadChoiceContract.DownloadTrainLesson lessonView)
    {
        this.lessonView = lessonView;
        trainView = lessonView;
    }


}
