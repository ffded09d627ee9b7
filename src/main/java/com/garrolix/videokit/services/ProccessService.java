/*
 * Runs queued media tasks one after another as a foreground service and reports the end of the
 * batch in a notification. onHandleIntent shows the ongoing notification, then keeps taking the
 * first waiting task from a fresh snapshot and passing it to processTask until none is waiting.
 * processTask runs the task's ffmpeg script, moves the temporary output to the target, and reports
 * the outcome through the task status, which other code reads and may set to stopped. Both
 * notifications share one id.
 */
package com.garrolix.videokit.services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.garrolix.media.listeners.OnProcessingListener;
import com.garrolix.videokit.VKApp;
import com.garrolix.videokit.activity.VKTasksActivity;

import java.io.File;
import java.util.List;

import unnamed.AccountManager;
import unnamed.AdConfig;
import unnamed.DeviceUtils;
import unnamed.DownloadTask;
import unnamed.DrawableIds2;
import unnamed.FfmpegExecutor;
import unnamed.FileUtils;
import unnamed.HistoryRecorder;
import unnamed.Logger;
import unnamed.PreferenceStore;
import unnamed.StringRes;

public class ProccessService extends IntentService {

    public static final Logger logger = Logger.getLogger(ProccessService.class);

    public VKApp getVkApp() {
        return (VKApp) getApplication();
    }

    public ProccessService() {
        super("ProccessService");
    }

    /**
     * First removes the foreground notification, then posts a dismissable one under the same id
     * whose tap opens the tasks screen. On API 26 and later it uses the channel that
     * showForegroundNotification creates, so it has to run after that method.
     */
    public final void showCompletionNotification(String title, String content) {
        stopForeground(true);
        Intent mainIntent = new Intent(getVkApp(), VKTasksActivity.class);
        int requestMutabilityFlags = 0;
        // API 31 and later require an explicit mutability flag on a PendingIntent, and older
        // versions get 0.
        if (Build.VERSION.SDK_INT >= 31) {
            requestMutabilityFlags = PendingIntent.FLAG_MUTABLE;
        }
        PendingIntent mainPendingIntent = PendingIntent.getActivity(getVkApp(), 0, mainIntent, requestMutabilityFlags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getVkApp(), ProccessService.class.getName());
        builder.setSmallIcon(DrawableIds2.completedNotificationIcon);
        builder.setTicker(title);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setAutoCancel(true);
        builder.setContentIntent(mainPendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(65535, builder.build());
    }

    /**
     * Returns whether ffmpeg and the copy succeeded. A stopped run or a missing output file is
     * reported through the task status, not through this value. An exception from the executor
     * counts as failure.
     */
    public final boolean processTask(final DownloadTask task) {
        boolean result = false;
        try
        {
            // 2: 处理中
            task.setStatus(2);
            result = FfmpegExecutor.execute(task.getScript(), new OnProcessingListener() {

                @Override
                public void onProcessBegin(String jobID) {

                }

                @Override
                public void onProcessUpdated(String jobID, double progress) {
                    // Stores progress as a fraction of the task total: 30 with a total of 120
                    // stores 0.25.
                    task.setProgress(progress / task.getTotal());
                }

                @Override
                public void onProcessEnd(String jobID, boolean success, String message) {
                }

                @Override
                public boolean wantToStop(String jobID) {
                    // 5: 已停止
                    return task.getStatus() == 5;
                }

            });
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }

        File tmpFile = new File(task.getTempPath());

        // 铃声特殊处理, 先输出一个m4a, 然后再改名
        if (task.isRingtone()) {
            // The script writes ringtone output with .m4a in place of .m4r, so that file is
            // renamed to the .m4r temp path for the steps below.
            File tmp2m4aFile = new File(tmpFile.getAbsolutePath().replace(".m4r", ".m4a"));
            if (tmp2m4aFile.exists()) {
                tmp2m4aFile.renameTo(tmpFile);
            }
        }

        File outFile = task.getTargetFile();

        // Copies only when the temp file is separate from the target. When the script wrote
        // straight to the target, only the existence check below decides.
        if (result && tmpFile.exists() && !tmpFile.equals(outFile)) {
            // 复制临时文件到目标文件
            result = FileUtils.copyFile(tmpFile, outFile);
            if (!result) {
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                if (outFile.exists()) {
                    outFile.delete();
                }
            }
        }

        if (!result || task.getStatus() == 5 || !outFile.exists()) {
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            if (outFile.exists()) {
                outFile.delete();
            }
            if (task.getStatus() != 5) {
                // 4: 失败
                task.setStatus(4);
            }
        }
        else {
            // 3: 成功
            task.setStatus(3);
            task.setFinishTime(System.currentTimeMillis());
            task.setErrorMessage(null);
            // Success side effects happen only here: a history entry, a score deduction for each
            // successful task whenever transcode_score is positive, and a copy to the album unless
            // the auto-save preference is off (it defaults to on).
            HistoryRecorder recorder = new HistoryRecorder(getVkApp(), getVkApp().getDatabase());
            recorder.record(task);

            Integer score = getVkApp().getExtra().getInteger("transcode_score");
            if (score != null && score > 0) {
                AccountManager.getInstance().deductScore(getVkApp(), score, getString(StringRes.transcodeScoreReason), null);
            }

            PreferenceStore preferenceStore = PreferenceStore.getInstance(getVkApp());
            if (preferenceStore.getBoolean("PREF_KEY_AUTO_SAVE_TO_ALBUM", Boolean.TRUE)) {
                DeviceUtils.saveToAlbum(getVkApp(), outFile);
            }
        }

        return result;
    }

    /**
     * On API 26 and later a notification needs an existing channel, so the channel is created
     * first. Its id is the full class name and its visible name is the simple class name.
     */
    public final void showForegroundNotification() {
        String channel = ProccessService.class.getName();

        PackageManager pm = getPackageManager();
        NotificationManager mNotificationManager = (NotificationManager) getVkApp().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && mNotificationManager != null) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // 创建通道
            NotificationChannel notificationChannel = new NotificationChannel(channel, ProccessService.class.getSimpleName(), importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        Intent mainIntent = new Intent(getVkApp(), VKTasksActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        int requestMutabilityFlags = 0;
        if (Build.VERSION.SDK_INT >= 31) {
            requestMutabilityFlags = PendingIntent.FLAG_MUTABLE;
        }
        PendingIntent mainPendingIntent = PendingIntent.getActivity(getVkApp(), 0, mainIntent, requestMutabilityFlags);

        NotificationCompat.Builder builder;
        builder = new NotificationCompat.Builder(getVkApp(), channel);
        builder.setSmallIcon(DrawableIds2.processingNotificationIcon);
        builder.setTicker(getString(StringRes.processingNotificationText));
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(getString(StringRes.processingNotificationTitle));
        builder.setContentText(getString(StringRes.processingNotificationText));
        builder.setContentIntent(mainPendingIntent);
        builder.setAutoCancel(false);

        if (Build.VERSION.SDK_INT >= 29) {
            // 8192: 媒体处理类型的前台服务
            startForeground(65535, builder.build(), 8192);
        }
        else {
            startForeground(65535, builder.build());
        }
    }

    /**
     * IntentService calls this on its worker thread and handles one intent at a time.
     */
    @Override
    public void onHandleIntent(Intent intent) {

        // Stays 1 for the whole batch and goes back to 0 only after the completion notification.
        getVkApp().setRunningCount(1);

        showForegroundNotification();

        // Charges transcode_score once up front, only when some task exists and an ad config is
        // present but disabled. A missing or non-positive score skips the charge.
        if (getVkApp().getTasksSnapshot().size() > 0) {
            AdConfig config = getVkApp().getAdConfig();
            Integer score = getVkApp().getExtra().getInteger("transcode_score");
            if (score != null && score > 0) {
                if (config != null && !config.isEnabled()) {
                    AccountManager.getInstance().deductScore(getVkApp(), score, getString(StringRes.transcodeScoreReason), null);
                }
            }
        }

        // 依次处理等待中的任务
        while (true) {
            // Each pass takes a new snapshot, so tasks added during earlier runs are picked up.
            // processTask first sets the status away from waiting, so every pass handles a
            // different task and the loop ends once none is waiting.
            DownloadTask nextTask = null;
            List<DownloadTask> tasks = getVkApp().getTasksSnapshot();
            for (int i = 0; i < tasks.size(); i++) {
                DownloadTask task = tasks.get(i);
                // 1: 等待中
                if (task.getStatus() == 1) {
                    nextTask = task;
                    break;
                }
            }
            if (nextTask == null) {
                break;
            }
            else {
                if (nextTask.getStatus() == 1) {
                    processTask(nextTask);
                }
            }
        }

        showCompletionNotification(getString(StringRes.tasksFinishedTitle), getString(StringRes.tasksFinishedText));

        getVkApp().setRunningCount(0);
    }

}
