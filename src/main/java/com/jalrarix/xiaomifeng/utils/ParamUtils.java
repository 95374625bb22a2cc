/*
 * Static request and result codes, the update notification id, the temporary path and flags shared
 * between screens and UpdateService.
 */
package com.jalrarix.xiaomifeng.utils;

import com.jalrarix.xiaomifeng.app.CorePreferences;
import com.jalrarix.xiaomifeng.model.VersionBean;

public class ParamUtils {
    public static final int RESULT_TAKECAMERA = 1004;
    public static final int RESULT_CHOICEPIC = 1005;
    public static final int RESULT_CROP = 1006;
    /**
     * UpdateService uses this id for its progress, finished and cancelled states of the download
     * notification.
     */
    public static int notification_notifyupdate = 1002;
    public static int RESULT_SVMESSAGE = 1007;
    public static int REQUEST_CODE_FINISH = 1008;
    public static int RESULT_ACCOUNT = 1009;
    public static int RESULT_PREVIEW = 1010;
    public static VersionBean versionBean;

    /**
     * Read once, when the class is first loaded; later changes in CorePreferences are not picked
     * up.
     */
    public static String FILECACHE = CorePreferences.getAppTmpSDPath();

    /**
     * UpdateService sets it to false at start and to true in onDestroy, and reads it on failure to
     * choose the cancelled or failed toast.
     */
    public static boolean isUserCancelUpdate = false;

    public static boolean isUpdate = false;
    public static boolean isUpdateDialogOpen = false;
    public static boolean isSingleSign=false;
    public static boolean isOpenSingleSign=false;
}
