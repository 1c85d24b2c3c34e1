/*
 * Decides whether a downloaded chapter may start playing and, when it may not, shows an alert.
 * With a network every check is skipped and play is allowed. Offline, checkPlayAllowed first tests
 * the stored end date through checkCodeExpired and isExpired, then, for chapters whose isLook is
 * not "0" or whose origType is "1", reads a stored status value and passes it to isStatusAllowed.
 * The public entry points wrap that check: putStartPlayExtra records the answer on an Intent,
 * startIfAllowed launches only when allowed, and in both any exception leaves the answer true.
 */
package com.evvifen.student.utils.file;

import android.content.Context;
import android.content.Intent;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.foundation.encryption.function.util.Base64Utils;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.views.dialog.CtoDialogManager;

/**
 * 观看权限校验
 */
public class DownloadVerifyUtils {

    /**
     * 判断下载内容是否已经过期了
     */
    public static boolean isExpired(String value, boolean decrypt) {
        try {
            // The stored value is a Unix time in seconds, compared below against the current
            // milliseconds divided by 1000; with decrypt true it is first decoded by
            // Base64Utils.decode.
            long t = 0;
            if (decrypt) {
                t = Long.valueOf(Base64Utils.decode(value));
            } else {
                t = Long.valueOf(value);
            }
            // Zero means no end date, so it never expires. Example: t = 1000 with the clock at
            // 2000 seconds gives true; t = 3000 gives false.
            return t != 0 && t < System.currentTimeMillis() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            // An unparsable value, or any exception while decoding, counts as not expired.
            return false;
        }
    }

    public static Intent putStartPlayExtra(Context context, Chapter chapter, Intent intent) {
        boolean enable = true;
        try {
            // Any exception from the check is swallowed, so enable stays true and playback is
            // allowed.
            enable = checkPlayAllowed(context, chapter);
        } catch (Exception e) {
        }
        // The check, and any alert it shows, runs even when intent is null; the same Intent object
        // is returned with the enableStartPlay extra added.
        if (intent != null) {
            intent.putExtra("enableStartPlay", enable);
        }
        return intent;
    }

    private static boolean checkCodeExpired(final Context context, Chapter chapter) {
        DbPresenter presenter = new DbPresenter();
        // Reads the chapter's stored end date by id, course id and origType; a null result means
        // no date is stored and the code counts as valid.
        String endDate = presenter.queryStringField(chapter.getId(), chapter.getCourseId(), chapter.getOrigType());
        boolean lookable = "0".equals(chapter.getIsLook());
        // Only an expired date on a chapter whose isLook is not "0" fails; for isLook "0" this
        // method always returns true.
        if (endDate != null && isExpired(endDate, true) && !lookable) {
            showDialog(context, CtoApplication.getInstance().getString(R.string.judge_learn_code_invalid));
            return false;
        }
        return true;
    }

    private static int parseCodeStatus(String value) {
        // Base64Utils.decode runs outside the try, so its exceptions reach the caller; only the
        // integer parse falls back, to 0, which isStatusAllowed treats as allowed.
        String temp = Base64Utils.decode(value);
        try {
            return Integer.valueOf(temp);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static void showDialog(Context context, String msg) {
        try {
            // The OK callback does nothing, so the alert only informs; any exception from showing
            // it is printed and dropped.
            CtoDialogManager.showAlert(context, msg, new CtoDialogManager.Callback() {

                @Override
                public void onClickOK() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startIfAllowed(Context context, Chapter chapter, Intent intent) {
        boolean enable = true;
        try {
            enable = checkPlayAllowed(context, chapter);
        } catch (Exception e) {
        }
        // Unlike putStartPlayExtra, the result gates the launch directly: a denied chapter is not
        // started, and a null intent is skipped without error.
        if (intent != null && enable) {
            context.startActivity(intent);
        }
    }

    private static boolean checkPlayAllowed(final Context context, Chapter chapter) {
        // Connectivity is checked against the application instance, not the passed context; with a
        // network, every offline rule is skipped and play is allowed.
        final boolean hasNet = CheckUtils.isNetworkAvailable(CtoApplication.getInstance());
        if (!hasNet) {
            boolean lookable = "0".equals(chapter.getIsLook());
            boolean isAudio = "1".equals(chapter.getOrigType());
            // checkCodeExpired may already show the alert here; it returns false only for an
            // expired end date on a chapter whose isLook is not "0".
            boolean codeValid = checkCodeExpired(context, chapter);
            // Trace: isLook "0" and origType "1" with a valid code reads the status; isLook "0"
            // and origType "2" goes to return codeValid, which is then true; an expired code on
            // isLook "1" returns false at once.
            if (codeValid && (!lookable || isAudio)) {
                DbPresenter presenter = new DbPresenter();
                String value = presenter.queryValueByKeys(chapter.getId(), chapter.getCourseId(), chapter.getOrigType());
                // With no stored status the method falls through to true.
                if (value != null) {
                    return isStatusAllowed(context, value);
                }
            } else {
                return codeValid;
            }
        }
        return true;
    }

    private static boolean isStatusAllowed(final Context context, String value) {
        // Statuses 2 and 3 deny play with the same alert; 1, any other number and an unparsable
        // value (parsed as 0) allow it.
        switch (parseCodeStatus(value)) {
            case 1:
                return true;
            case 2:
                showDialog(context, CtoApplication.getInstance().getString(R.string.judge_learn_code_invalid));
                return false;
            case 3:
                showDialog(context, CtoApplication.getInstance().getString(R.string.judge_learn_code_invalid));
                return false;
            default:
                return true;
        }
    }
}
