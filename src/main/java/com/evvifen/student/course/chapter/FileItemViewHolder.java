/*
 * Shows one course file in a RecyclerView row and keeps that row's download state in step with the
 * Aria download manager. bind stores the item, picks an icon from its extension, asks Aria for a
 * download entity keyed by the file URL, and sets the first label and circular progress from it.
 * The annotated callbacks then redraw the same views as that task stops, runs, completes or is
 * cancelled, and each one ignores tasks for other URLs. Tapping the row asks for storage
 * permissions and, once write access is granted, opens a preview or a download screen. Tapping the
 * state area resumes or stops an existing download.
 */
package com.evvifen.student.course.chapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.evvifen.student.R;
import com.evvifen.student.course.file.PDFDownloadActivity;
import com.evvifen.student.course.file.PDFPreViewActivity;
import com.evvifen.student.course.file.PDFUtil;
import com.evvifen.student.views.progress.CircleFileProgress;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.List;

class FileItemViewHolder extends RecyclerView.ViewHolder {

    private View rootView;

    private CircleFileProgress downloadStateProgress;
    private ImageView downloadInnerStateIv;
    private TextView downloadStateTv;
    private LinearLayout downloadStateLayout;
    private ImageView fileIconIv;
    private TextView fileNameTv;

    /**
     * Item from the last bind; openFile reads its extension, name and size, so a tap before any
     * bind throws inside openFile's try and is only printed.
     */
    private FileBean.Data.Lists item;

    /**
     * Aria task key for this row. The callbacks compare against it and the state-area click looks
     * it up. It is null until the first bind, so until then every callback returns early.
     */
    private String fileUrl;
    private String fileName;
    private boolean locked;
    private boolean selected;
    private boolean downloading;
    private boolean pendingRefresh;
    private FileFragment.OnPlayChapterChangeListener playChangeListener;
    private FileAdapter adapter;
    /**
     * Local file name derived from the URL by PDFUtil; it is sent as the "fileName" extra, while
     * the display name goes out as "file_title".
     */
    private String fileLocalName;
    private String fileExt;
    private Context context;

    /**
     * context must be a FragmentActivity, because checkPermissionAndOpen casts it to build
     * RxPermissions.
     */
    FileItemViewHolder(@NonNull View itemView, FileFragment.OnPlayChapterChangeListener playChapterChangeListener,
                       FileAdapter adapter, Context context) {
        super(itemView);
        this.rootView = itemView;
        downloadStateProgress = (CircleFileProgress) itemView.findViewById(R.id.iv_download_state);
        this.downloadInnerStateIv = itemView.findViewById(R.id.iv_download_inner_state);
        this.downloadStateTv = itemView.findViewById(R.id.tv_download_state);
        this.downloadStateLayout = (LinearLayout) itemView.findViewById(R.id.ll_download_state);
        this.fileIconIv = (ImageView) itemView.findViewById(R.id.chapter_dir_item_state_iv);
        this.fileNameTv = itemView.findViewById(R.id.chapter_dir_item_name_tv);

        playChangeListener = playChapterChangeListener;
        this.adapter = adapter;
        fileNameTv.setTextColor(itemView.getResources().getColor(R.color.third_text));
        this.context = context;
        // Registers this holder for the annotated Aria callbacks below while its view is attached
        // to a window. Any registered holder can
        // receive events for any task, so each callback first compares the task key with fileUrl.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                Aria.download(FileItemViewHolder.this).register();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                Aria.download(FileItemViewHolder.this).unRegister();
            }
        });
    }

    @Download.onTaskStop
    void taskStop(DownloadTask task) {
        // Every registered holder gets every task's events, and recycled holders change URL on
        // bind, so an exact key match is what ties an event to this row.
        if (!task.getKey().equals(fileUrl)) {
            return;
        }
        int p = task.getPercent();

        // Paused look: the resume label, a grey 0xff999999 ring in triangle mode filled to the
        // reached percent, and the inner icon shown. A stop at 37 leaves the ring at 37.
        downloadStateTv.setText("继续下载");
        downloadStateTv.setVisibility(View.VISIBLE);
        downloadStateProgress.setGreenColor(0xff999999);
        downloadStateProgress.setMode(CircleFileProgress.MODE_TRIANGLE);
        downloadStateProgress.setProgress(p);
        downloadStateProgress.setVisibility(View.VISIBLE);
        downloadInnerStateIv.setVisibility(View.VISIBLE);

        System.out.println("lwby------bbb-taskStop--");
    }

    /**
     * Holders are recycled, so bind resets every per-row field and view from the new item. Each
     * branch below sets the visibility of all three state views, so nothing from the previous item
     * shows through. A null first entity is the exception: it leaves those views as they were.
     */
    void bind(FileBean.Data.Lists item, String lessonId, int playingChapterOrder, boolean showGuideView1, boolean showGuideView2) {
        this.item = item;

        rootView.setClickable(true);
        fileName = item.getFile_name();
        fileNameTv.setText(fileName);
        fileUrl = item.getWork_file_url();
        fileLocalName = PDFUtil.getFileName(fileUrl);
        fileExt = item.getFile_ext();
        setFileIcon(fileExt);

        // Only the first entity for the URL is used. A null or empty list means no download
        // exists, so all three state views are hidden.
        List<DownloadEntity> downloadEntities = Aria.download(this).getDownloadEntity(fileUrl);
        if (downloadEntities != null && downloadEntities.size() != 0) {
            DownloadEntity downloadEntity = downloadEntities.get(0);
            if (downloadEntity != null) {
                int p = downloadEntity.getPercent();
                // Percent 100 shows the downloaded label and hides the ring and icon. Any other
                // value, for example 60, gives the same grey triangle ring at 60 with the resume
                // label that taskStop draws.
                if (p == 100) {
                    downloadStateTv.setText("已下载");
                    downloadStateTv.setVisibility(View.VISIBLE);
                    downloadStateProgress.setVisibility(View.GONE);
                    downloadInnerStateIv.setVisibility(View.GONE);
                } else {
                    downloadStateTv.setVisibility(View.VISIBLE);
                    downloadStateTv.setText("继续下载");
                    downloadStateProgress.setVisibility(View.VISIBLE);
                    downloadStateProgress.setGreenColor(0xff999999);
                    downloadStateProgress.setMode(CircleFileProgress.MODE_TRIANGLE);
                    downloadStateProgress.setProgress(p);
                    downloadInnerStateIv.setVisibility(View.VISIBLE);
                }
            }
        } else {
            downloadStateTv.setVisibility(View.GONE);
            downloadStateProgress.setVisibility(View.GONE);
            downloadInnerStateIv.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind. They read fileUrl when clicked, so they always act
        // on the item bound at that moment.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionAndOpen();
            }
        });
        downloadStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity is fetched again at click time because its state may have changed
                // since bind. Only states 2 and 4 do anything. This handler never touches the
                // views; they change only when the matching callback arrives.
                List<DownloadEntity> downloadEntities = Aria.download(this).getDownloadEntity(fileUrl);
                if (downloadEntities != null && downloadEntities.size() != 0) {
                    DownloadEntity downloadEntity = downloadEntities.get(0);
                    if (downloadEntity != null) {
                        int state = downloadEntity.getState();
                        long downloadId = downloadEntity.getId();
                        // 2: stopped, 4: running
                        if (state == 2) {
                            Aria.download(this).load(downloadId).resume();
                        } else if (state == 4) {
                            Aria.download(this).load(downloadId).stop();
                        }
                    }
                }
            }
        });
    }

    @Download.onTaskCancel
    void cancelTask(DownloadTask task) {
        if (!task.getKey().equals(fileUrl)) {
            return;
        }
        // Only the label is hidden; the ring and inner icon keep whatever visibility they had.
        downloadStateTv.setVisibility(View.GONE);
        System.out.println("lwby------bbb-taskCancel--");
    }

    @Download.onTaskComplete
    void taskComplete(DownloadTask task) {
        if (!task.getKey().equals(fileUrl)) {
            return;
        }
        System.out.println("lwby------bbb-task--");
        // Same look as bind's 100 percent branch, so a finished row looks the same before and
        // after it is rebound.
        downloadStateTv.setText("已下载");
        downloadStateTv.setVisibility(View.VISIBLE);
        downloadStateProgress.setVisibility(View.GONE);
        downloadInnerStateIv.setVisibility(View.GONE);
    }

    private void checkPermissionAndOpen() {
        // A new RxPermissions is built on each tap. Below API 21 (Lollipop) the tap does nothing.
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // requestEach emits one Permission per requested name, so accept runs twice. openFile
            // runs only on the write grant, so at most once per tap, and a denial leaves the row
            // unchanged.
            rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) {
                            if (permission.granted) {
                                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission.name)) {
                                    openFile();
                                }
                            } else if (permission.shouldShowRequestPermissionRationale) {
                            } else {
                            }
                        }
                    });
        }
    }

    /**
     * Matching is exact and case-sensitive. null, "PDF", or any unlisted value such as "zip" or
     * "epub" gets the file_zip icon.
     */
    private void setFileIcon(String exeName) {
        if ("7z".equals(exeName)) {
            fileIconIv.setImageResource(R.drawable.file_7z);
        } else if ("doc".equals(exeName)) {
            fileIconIv.setImageResource(R.drawable.file_doc);
        } else if ("docx".equals(exeName)) {
            fileIconIv.setImageResource(R.drawable.file_docx);
        } else if ("pdf".equals(exeName)) {
            fileIconIv.setImageResource(R.drawable.file_pdf);
        } else if ("ppt".equals(exeName)) {
            fileIconIv.setImageResource(R.drawable.file_ppt);
        } else if ("pptx".equals(exeName)) {
            fileIconIv.setImageResource(R.drawable.file_pptx);
        } else if ("rar".equals(exeName)) {
            fileIconIv.setImageResource(R.drawable.file_rar);
        } else if ("txt".equals(exeName)) {
            fileIconIv.setImageResource(R.drawable.file_txt);
        } else if ("xls".equals(exeName)) {
            fileIconIv.setImageResource(R.drawable.file_xls);
        } else if ("xlsx".equals(exeName)) {
            fileIconIv.setImageResource(R.drawable.file_xlsx);
        } else {
            fileIconIv.setImageResource(R.drawable.file_zip);
        }
    }


    @Download.onTaskRunning
    protected void taskRunning(DownloadTask task) {
        if (!task.getKey().equals(fileUrl)) {
            return;
        }
        int p = task.getPercent();

        // Running look: the label shows the percent, so 42 becomes "42%". The ring turns green
        // 0xff04C160 in bars mode at 42, and the inner icon is hidden.
        downloadStateTv.setText(p + "%");
        downloadStateTv.setVisibility(View.VISIBLE);
        downloadStateProgress.setGreenColor(0xff04C160);
        downloadStateProgress.setMode(CircleFileProgress.MODE_BARS);
        downloadStateProgress.setProgress(p);
        downloadStateProgress.setVisibility(View.VISIBLE);
        downloadInnerStateIv.setVisibility(View.GONE);
    }

    private void openFile() {
        try {
            System.out.println("lwby------mWork_file_url---" + fileUrl);
            // The extension is read from item here, while the extras use fileExt. Both come from
            // the same getter in bind.
            String ext = item.getFile_ext();
            String exts = "doc,docx,ppt,pptx,xls,xlsx,pdf,txt,epub";
            List<String> extLs = Arrays.asList(exts.split(","));
            // contains is case-sensitive. "pptx" opens the preview; "rar", "PDF", null or empty
            // open the download screen, which also gets the fileSize extra.
            if (!TextUtils.isEmpty(ext) && extLs.contains(ext)) {
                Intent view = new Intent(context, PDFPreViewActivity.class);
                view.putExtra("fileUrl", fileUrl);
                view.putExtra("fileName", fileLocalName);
                view.putExtra("file_title", item.getFile_name());
                view.putExtra("file_ext", fileExt);
                context.startActivity(view);
            } else {
                Intent view = new Intent(context, PDFDownloadActivity.class);
                view.putExtra("fileUrl", fileUrl);
                view.putExtra("fileName", fileLocalName);
                view.putExtra("fileSize", item.getFile_size());
                view.putExtra("file_title", item.getFile_name());
                view.putExtra("file_ext", fileExt);
                context.startActivity(view);
            }
        } catch (Exception e) {
            // Any failure, including startActivity, is printed and swallowed, so the tap simply
            // does nothing.
            e.printStackTrace();
        }
    }
}
