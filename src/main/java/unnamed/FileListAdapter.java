/*
 * Binds rows of a list of DownloadTask items and turns row buttons and a menu into file actions:
 * playing or reading, opening in or sharing with another app, renaming, showing info, deleting,
 * and starting one of many media-editing screens. bindItem draws one of three row kinds chosen by
 * itemTp: a file row, a group title, or an ad container. Every action first passes validateItem,
 * which toasts and stops when neither the local File nor the FileEntry exists. The editing actions
 * share one path: a video-or-audio name check, a progress dialog, resolveFile inside a
 * ThreadUtils.runInBackground lambda, then an Intent carrying the resolved absolute path.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.garrolix.libs.android.plugins.activity.AdTxtReaderActivity;
import com.garrolix.media.activity.XgmPlayerActivity;
import com.garrolix.videokit.activity.BaseAppCompatActivity;
import com.garrolix.videokit.activity.VKAspectRatioActivity;
import com.garrolix.videokit.activity.VKAudioMixActivity;
import com.garrolix.videokit.activity.VKAudioTracksActivity;
import com.garrolix.videokit.activity.VKClipDurationActivity;
import com.garrolix.videokit.activity.VKCropViewActivity;
import com.garrolix.videokit.activity.VKFadeActivity;
import com.garrolix.videokit.activity.VKFlipActivity;
import com.garrolix.videokit.activity.VKMakeM3U8Activity;
import com.garrolix.videokit.activity.VKMosaicActivity;
import com.garrolix.videokit.activity.VKReverseActivity;
import com.garrolix.videokit.activity.VKRotationActivity;
import com.garrolix.videokit.activity.VKSplitActivity;
import com.garrolix.videokit.activity.VKSubtitleActivity;
import com.garrolix.videokit.activity.VKSyncActivity;
import com.garrolix.videokit.activity.VKTempoActivity;
import com.garrolix.videokit.activity.VKTranscodeActivity;
import com.garrolix.videokit.activity.VKVideoCoverActivity;
import com.garrolix.videokit.activity.VKVideoMergeActivity;
import com.garrolix.videokit.activity.VKVideoToImageActivity;
import com.garrolix.videokit.activity.VKWatermarkAddActivity;
import com.garrolix.videokit.activity.VKWatermarkRemoveActivity;
import com.garrolix.videokit.entity.Format;

import java.io.File;
import java.util.Date;
import java.util.Map;

/**
 * Adapter over BaseListAdapter2 whose rows are DownloadTask objects. Each action method receives
 * the task captured by a row's click closure, so the same method behaves identically whether it is
 * reached from a row button or from the action dialog.
 */
public class FileListAdapter extends BaseListAdapter2
{
    /**
     * Host activity, used for strings, toasts, dialogs, ads, checkPoint calls and starting other
     * activities; the inherited context field is used next to it for the deleted label,
     * FileProvider and the cached-file lookup.
     */
    public BaseAppCompatActivity activity;

    /**
     * Hands the activity to the base adapter and also keeps it typed as BaseAppCompatActivity, so
     * helpers such as toast, showProgressDialog and showFlowAd can be called on it.
     */
    public FileListAdapter(BaseAppCompatActivity activity)
    {
        super(activity);
        this.activity = activity;
    }

    /**
     * Fills one recycled row. itemTp picks the layout: 0 is a file row with buttons and media
     * details, 1 is a group header, 2 is an ad slot; any other value leaves the holder untouched.
     * Listeners are set again on every bind so each closure captures the task now shown, and a
     * reused row never acts on the task it showed before.
     */
    public void bindItem(ViewHolder holder, DownloadTask item, int position, int itemTp)
    {
        if(itemTp == 0) {
            final TextView tv_duration = (TextView) holder.findView(ViewIds.tv_duration);
            final TextView tv_time = (TextView) holder.findView(ViewIds.tv_time);

            final TextView tv_video_info = (TextView) holder.findView(ViewIds.tv_video_info);
            final TextView tv_audio_info = (TextView) holder.findView(ViewIds.tv_audio_info);

            final View btn_clip = holder.findView(ViewIds.btn_clip);
            final View btn_crop = holder.findView(ViewIds.btn_crop);
            final View btn_watermark_add = holder.findView(ViewIds.btn_watermark_add);
            final View btn_convert = holder.findView(ViewIds.btn_convert);
            final View btn_other = holder.findView(ViewIds.btn_other);
            final View btn_play = holder.findView(ViewIds.btn_play);
            final View btn_more = holder.findView(ViewIds.btn_more);

            final View v_vip = holder.findView(ViewIds.v_vip);
            final View v_vip_line = holder.findView(ViewIds.v_vip_line);

            final TextView tv_ext = (TextView) holder.findView(ViewIds.tv_ext);
            final TextView tv_name = (TextView) holder.findView(ViewIds.tv_name);
            final TextView tv_size = (TextView) holder.findView(ViewIds.tv_size);
            final TextView tv_status = (TextView) holder.findView(ViewIds.tv_status);

            // Each button only forwards to an action method; those methods do their own
            // validation, so a tap on a row whose file has vanished ends with a toast rather than
            // an error.
            btn_clip.setOnClickListener(v -> {
                openClipDuration(item);
            });

            btn_crop.setOnClickListener(v -> {
                openCropView(item);
            });

            btn_watermark_add.setOnClickListener(v -> {
                openWatermarkAdd(item);
            });

            btn_convert.setOnClickListener(v -> {
                openTranscode(item);
            });

            btn_more.setOnClickListener(v -> {
                showActionDialog(item);
            });

            btn_other.setOnClickListener(v -> {
                openWithExternalApp(item);
            });

            btn_play.setOnClickListener(v -> {
                openPlayerOrReader(item);
            });

            // Both VIP markers follow the same flag, so the badge and its separator line always
            // appear or disappear together.
            v_vip.setVisibility(item.isVip() ? View.VISIBLE : View.GONE);
            v_vip_line.setVisibility(item.isVip() ? View.VISIBLE : View.GONE);

            File file = item.getFile();
            FileEntry fileEntry = item.getFileEntry();

            // Default label when the file is gone: the localized deleted text in square brackets,
            // with size 0. The local File is checked before the FileEntry, so when both exist the
            // name and size come from disk.
            String name = "[" + context.getString(StringRes.deleted) + "]";
            long size = 0;
            if (FileUtils.exists(file)) {
                name = file.getName();
                size = file.length();
            } else if (fileEntry != null && fileEntry.exists(activity)) {
                name = fileEntry.getName();
                size = fileEntry.length();
            }

            String ext = FileUtils.getExtension(name);
            Map<String, Integer> formats = StorageHelper.mediaFormats;

            // Normalizes the extension into a map key, e.g. ".mp4" loses the dot and becomes
            // "MP4". If no entry matches, the empty-string key supplies a default color, and if
            // that key is absent too the color becomes 0, so the Integer is never null when
            // setBackgroundColor unboxes it.
            Integer color = formats.get(ext.replace(".", "").toUpperCase().trim());
            if (color == null) {
                color = formats.get("");
            }

            if (color == null) {
                color = 0;
            }

            tv_ext.setText(ext);
            tv_ext.setBackgroundColor(color);
            tv_name.setText(name);
            tv_size.setText(FileUtils.formatSize(size));
            // The status text is a string resource id chosen by the same VIP flag as the badges
            // above.
            tv_status.setText(item.isVip() ? StringRes.status_vip : StringRes.status_normal);

            // Placeholder for any missing media field: the localized unknown word inside angle
            // brackets. Each field is tested on its own, so one missing value leaves the others
            // readable, e.g. "h264, <unknown>x<unknown>, 25.00fps, ..." when only the size is
            // missing.
            String UNKNOWN = "<" + activity.getString(StringRes.unknown) + ">";
            String t1 = StringUtils.isNotBlank(item.getVideoCodec()) ? item.getVideoCodec() : UNKNOWN;
            String w = item.getWidth() > 0 ? "" + item.getWidth() : UNKNOWN;
            String h = item.getHeight() > 0 ? "" + item.getHeight() : UNKNOWN;
            // Frame rate is printed with two decimals, so 29.97 stays "29.97" and 25 becomes
            // "25.00"; zero or negative values show the placeholder, like every other non-positive
            // number in this block.
            String fps = item.getFrameRate() > 0 ? StringUtils.format("%.2f", item.getFrameRate()) : UNKNOWN;
            String kbps = item.getVideoBitrate() > 0 ? "" + (item.getVideoBitrate() / 1000) : UNKNOWN;
            // The line reads codec, width x height, frame rate, then the video bitrate divided by
            // 1000 and labelled kbps.
            tv_video_info.setText(t1 + ", " + w + "x" + h + ", " + fps + "fps, " + kbps + " kbps");

            // t1 and t2 are reused for the audio fields. t2 is an int, so the bitrate division
            // truncates: 128000 becomes 128, and 999 becomes 0 yet is still printed as "0kbps"
            // because 999 is positive; only 0 or less shows the placeholder.
            t1 = StringUtils.isNotBlank(item.getAudioCodec()) ? item.getAudioCodec() : UNKNOWN;
            int t2 = item.getSampleRate();
            String sampleRate = t2 > 0 ? "" + t2 : UNKNOWN;
            t2 = item.getAudioBitrate();
            String audioKbps = t2 > 0 ? "" + (t2 / 1000) : UNKNOWN;

            // The channel layout text comes from Format.getChannelLayoutString and is appended
            // without the unknown check, so whatever that helper returns for an unset layout is
            // shown as is.
            tv_audio_info.setText(t1 + ", " + sampleRate + " HZ, " + audioKbps + "kbps, " + Format.getChannelLayoutString(activity, item.getChannelLayout()));

            String d = DurationFormatter.format(item.getDuration());
            tv_duration.setText(d);

            // Only hours, minutes and seconds are shown; new Date treats item.getTime() as
            // milliseconds since the epoch.
            String lastModifiedTime = StringUtils.formatDate(new Date(item.getTime()), "HH:mm:ss");
            tv_time.setText(lastModifiedTime);

            // Convert and play are set visible on each file-row bind, so a recycled view always
            // ends up with both buttons showing.
            btn_convert.setVisibility(View.VISIBLE);
            btn_play.setVisibility(View.VISIBLE);
        } else if(itemTp == 1) {
            // Header rows carry only the task's group title, placed in tv_title.
            holder.setText4(ViewIds.tv_title, item.getGroupTitle());
        } else if(itemTp == 2) { // 先移除所有view
            // The holder's root view itself is the ad container and must be a ViewGroup; emptying
            // it before showFlowAd keeps ad views from an earlier bind of the same holder from
            // piling up.
            ViewGroup vg_container = (ViewGroup) holder.getRootView();
            vg_container.removeAllViews();
            activity.showFlowAd(vg_container);
        }
    }

    /**
     * Bridge from the base adapter: every ListItem is cast to DownloadTask, so the list must hold
     * only DownloadTask instances or binding throws ClassCastException.
     */
    @Override
    public void onBindItem(ViewHolder holder, BaseListAdapter2.ListItem listItem, int position, int itemTp)
    {
        bindItem(holder, (DownloadTask) listItem, position, itemTp);
    }

    /**
     * Returns true when the task cannot be acted on, and every caller stops on true. A null task
     * returns true with no toast. Otherwise the result is true only when the File is missing and
     * the FileEntry is null or reports that it does not exist, and then the file-not-exist toast
     * is shown. A task with either source present returns false.
     */
    public boolean validateItem(DownloadTask dt)
    {
        if(dt == null)
        {
            return true;
        }

        File file = dt.getFile();
        FileEntry fe = dt.getFileEntry();
        boolean cv = FileUtils.notExists(file) &&
                (fe == null || !fe.exists(activity));
        if(cv)
        {
            activity.toast(StringRes.file_not_exist);
        }
        return cv;
    }

    /**
     * Opens the file in an app the system offers. The URI comes from the local File when it
     * exists, else from the FileEntry; validateItem has already ensured that in the second case
     * the entry is non-null and exists.
     */
    public final void openWithExternalApp(DownloadTask item)
    {
        // checkPoint is called before validation, so it runs even for taps that end in the
        // not-found toast.
        BaseAppCompatActivity.checkPoint(activity, "point_0009");

        if(validateItem(item))
        {
            return;
        }

        File file = item.getFile();
        Uri uri = null;
        if(FileUtils.exists(file))
        {
            uri = Uri.fromFile(item.getFile());
        }
        else
        {
            uri = item.getFileEntry().getUri();
        }

        if(FileUtilsAndroid.isFileUri(uri))
        {
            uri = FileProvider.getUriForFile(context, activity.getString(StringRes.file_provider_authority), new File(uri.getPath()));
        }

        String extName = FileUtils.getExtensionWithDot(item.getFile().getName());
        if (FileUtils.VIDEO_EXTENSIONS.contains(extName)) // 视频
        {
            InterstitialHelper.openWith(activity, uri, "video/*");
        }
        else if (FileUtils.AUDIO_EXTENSIONS.contains(extName)) // 音频
        {
            InterstitialHelper.openWith(activity, uri, "video/*");
        }
        else if (FileUtils.IMAGE_EXTENSIONS.contains(extName)) // 图片
        {
            InterstitialHelper.openWith(activity, uri, "image/*");
        }
        else if(StringUtils.isNotEmpty(extName) && extName.trim().toLowerCase().endsWith(".zip"))
        {
            InterstitialHelper.openWith(activity, uri, "application/zip");
        }
        activity.showInterstitialNextResume();
    }

    /**
     * Shows a text description of the file in an alert with an OK button. TextLoader.load receives
     * the absolute path when the local file exists, otherwise the FileEntry URI string; either is
     * first decoded as UTF-8 by StringUtils.decode.
     */
    public final void showFileInfo(DownloadTask item)
    {
        BaseAppCompatActivity.checkPoint(activity, "point_0013");

        if(validateItem(item))
        {
            return;
        }

        File file = item.getFile();
        FileEntry fileEntry = item.getFileEntry();
        String filename = StringUtils.decode(FileUtils.exists(file) ? file.getAbsolutePath() : fileEntry.getUri().toString(), "UTF-8");
        String fileInfo = TextLoader.load(activity, filename);
        activity.alert(activity.getString(StringRes.file_info), fileInfo, activity.getString(StringRes.ok));
    }

    /**
     * Renames the file while keeping its extension: the dialog is prefilled with the name up to
     * the last dot, and whatever is typed gets the old extension appended.
     */
    public final void renameFile(DownloadTask item)
    {
        BaseAppCompatActivity.checkPoint(activity, "point_0012");

        if(validateItem(item))
        {
            return;
        }

        File oldFile = item.getFile();
        FileEntry oldFileEntry = item.getFileEntry();
        String oldFilename = null;
        if(FileUtils.exists(oldFile))
        {
            oldFilename = oldFile.getName();
        }
        else
        {
            oldFilename = oldFileEntry.getName();
        }
        String ext = FileUtils.getExtensionWithDot(oldFilename);
        // Example: "a.b.mp4" gives ext ".mp4" and the prefill "a.b"; a name without a dot is
        // prefilled whole. Typing "final" then yields "final.mp4".
        String f2 = oldFilename.lastIndexOf(".") >= 0 ? oldFilename.substring(0, oldFilename.lastIndexOf(".")) : oldFilename;

        InputDialog.show(activity, StringRes.rename, f2, new InputDialog.InputCallback()
        {
            @Override
            public void onInput(String filename)
            {
                // A non-null FileEntry takes precedence even when the local File also exists, so
                // in that case only the entry is renamed; the File path is used only when there is
                // no entry.
                if(oldFileEntry != null)
                {
                    // On failure the callback toasts, refreshes the list and returns before the
                    // history update, so the stored record keeps the old name.
                    if(!oldFileEntry.rename(activity, filename + ext))
                    {
                        activity.toast(StringRes.rename_failed);
                        notifyDataSetChanged();
                        return;
                    }
                    else
                    {
                        // The renamed entry object is set back on the task, which then goes to the
                        // history update below.
                        item.setFileEntry(oldFileEntry);
                    }
                }
                else
                {
                    if(FileUtils.exists(oldFile))
                    {
                        // The new file stays in the old parent directory; File.renameTo reports
                        // failure through its boolean result, which is why that result decides the
                        // branch.
                        File newFile = new File(oldFile.getParentFile(), filename + ext);
                        boolean b = oldFile.renameTo(newFile);
                        if(!b)
                        {
                            activity.toast(StringRes.rename_failed);
                            notifyDataSetChanged();
                            return;
                        }
                        else
                        {
                            // The task is pointed at the new File so later actions and the history
                            // record use the renamed path.
                            item.setFile(newFile);
                        }
                    }
                    else
                    {
                        // Reached when there is no entry and the local file has disappeared
                        // between validation and the user confirming the dialog.
                        activity.toast(StringRes.rename_failed);
                        notifyDataSetChanged();
                        return;
                    }
                }
                // Only reached after a successful rename: the changed task is written through a
                // HistoryRecorder on the app database, then the list refreshes to show the new
                // name.
                HistoryRecorder history = new HistoryRecorder(activity.getApp(), activity.getApp().getDatabase());
                history.update(item);
                activity.toast(StringRes.rename_success);
                notifyDataSetChanged();
            }

            // Cancelling leaves the file, the task and the list unchanged.
            @Override
            public void onCancel()
            {

            }
        });
    }

    /**
     * Shares the file through DeviceUtils.share, building the URI the same way as
     * openWithExternalApp: local File first, FileEntry URI otherwise, with file URIs converted by
     * FileProvider.
     */
    public final void shareFile(DownloadTask item)
    {
        BaseAppCompatActivity.checkPoint(activity, "point_0011");

        if(validateItem(item))
        {
            return;
        }

        File file = item.getFile();
        Uri uri = null;
        if(FileUtils.exists(file))
        {
            uri = Uri.fromFile(item.getFile());
        }
        else
        {
            uri = item.getFileEntry().getUri();
        }

        if(FileUtilsAndroid.isFileUri(uri))
        {
            uri = FileProvider.getUriForFile(context, activity.getString(StringRes.file_provider_authority), new File(uri.getPath()));
        }

        // Unlike openWithExternalApp, an unrecognized extension shows the unsupported-format error
        // and schedules no interstitial, while each successful share schedules one. Any exception
        // from the extension lookup or the share call is caught and only printed, so the user sees
        // no message for it.
        try
        {
            String extName = FileUtils.getExtensionWithDot(item.getFile().getName());
            if (FileUtils.VIDEO_EXTENSIONS.contains(extName)) // 视频
            {
                DeviceUtils.share(activity, uri, "video/*");
                activity.showInterstitialNextResume();
            }
            else if (FileUtils.AUDIO_EXTENSIONS.contains(extName)) // 音频
            {
                DeviceUtils.share(activity, uri, "video/*");
                activity.showInterstitialNextResume();
            }
            else if (FileUtils.IMAGE_EXTENSIONS.contains(extName)) // 图片
            {
                DeviceUtils.share(activity, uri, "image/*");
                activity.showInterstitialNextResume();
            }
            else if(StringUtils.isNotEmpty(extName) && extName.trim().toLowerCase().endsWith(".zip"))
            {
                DeviceUtils.share(activity, uri, "application/zip");
                activity.showInterstitialNextResume();
            }
            else
            {
                activity.toastError(StringRes.unsupported_format);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Plays media or opens text. A name is accepted when it is video or audio, or ends in .txt or
     * .lrc after lowercasing and trimming, so "Lyrics.LRC" is accepted; anything else shows the
     * unsupported-format error and returns before the progress dialog appears.
     */
    public final void openPlayerOrReader(DownloadTask item)
    {
        BaseAppCompatActivity.checkPoint(activity, "point_0010");

        if(validateItem(item))
        {
            return;
        }

        File file = item.getFile();
        String filename = file.getName();
        if (FileUtils.isVideo(filename) || FileUtils.isAudio(filename) || filename.toLowerCase().trim().endsWith(".txt") || filename.toLowerCase().trim().endsWith(".lrc"))
        {

        }
        else
        {
            activity.toastError(StringRes.unsupported_format);
            return;
        }

        // 媒体文件
        activity.showProgressDialog();
        // Inside the lambda the source is the local File if it exists, else a cached copy fetched
        // for the FileEntry; a null result hides the progress dialog and ends with no message.
        ThreadUtils.runInBackground(() -> {
            File src = item.getFile();
            if(FileUtils.notExists(src))
            {
                src = StorageHelper.getCachedFileForDownload(context, item.getFileEntry());
            }

            if(src == null)
            {
                activity.hideProgressDialog();
                return;
            }

            // Text and lyric files go to AdTxtReaderActivity through ActivityLauncher.openFile,
            // passing the source path, which may be the cached copy, together with the task's own
            // file name.
            if (filename.toLowerCase().trim().endsWith(".txt") || filename.toLowerCase().trim().endsWith(".lrc"))
            {
                ActivityLauncher.openFile(activity, src.getAbsolutePath(), filename, AdTxtReaderActivity.class);
                activity.hideProgressDialog();
            }
            else
            {
                // Media goes to XgmPlayerActivity.startPlayFileNoUiThread; the display name is the
                // task's file name even when src is a cached copy. The interstitial is scheduled
                // for the next resume before the progress dialog is hidden.
                XgmPlayerActivity.startPlayFileNoUiThread(activity, src.getAbsolutePath(), item.getFile().getName());

                activity.showInterstitialNextResume();
                activity.hideProgressDialog();
            }
        });
    }

    /**
     * Lists the actions from ArrayResIds.file_actions; the tapped index maps by position to the
     * cases below, so the array order and these case numbers must change together. An index
     * outside 0 to 20 does nothing.
     */
    public final void showActionDialog(DownloadTask item)
    {
        new AlertDialog.Builder(activity).setItems(ArrayResIds.file_actions, (dialog, which) -> {
            switch (which)
            {
                // Indices 0 to 3 are file actions; from 4 onward each index opens an editing
                // screen.
                case 0:
                    shareFile(item);
                    break;
                case 1:
                    renameFile(item);
                    break;
                case 2:
                    showFileInfo(item);
                    break;
                case 3:
                    showDeleteDialog(item);
                    break;
                case 4:
                    openWatermarkRemove(item);
                    break;
                case 5:
                    openAudioTracks(item);
                    break;
                case 6:
                    openAspectRatio(item);
                    break;
                case 7:
                    openFlip(item);
                    break;
                case 8:
                    openRotation(item);
                    break;
                case 9:
                    openTempo(item);
                    break;
                case 10:
                    openReverse(item);
                    break;
                case 11:
                    openSplit(item);
                    break;
                case 12:
                    openMakeM3U8(item);
                    break;
                case 13:
                    openVideoToImage(item);
                    break;
                // Index 14 calls openSub, which starts VKMosaicActivity, while index 19 calls
                // openSubtitle, which starts VKSubtitleActivity.
                case 14:
                    openSub(item);
                    break;
                case 15:
                    openAudioMix(item);
                    break;
                case 16:
                    openVideoMerge(item);
                    break;
                case 17:
                    openFade(item);
                    break;
                case 18:
                    openSync(item);
                    break;
                case 19:
                    openSubtitle(item);
                    break;
                case 20:
                    openVideoCover(item);
                    break;
            }
        }).show();
    }

    /**
     * Offers the choices from ArrayResIds.delete_options; each tap builds a HistoryRecorder on the
     * app database before the branch runs.
     */
    public final void showDeleteDialog(DownloadTask item)
    {
        new AlertDialog.Builder(activity).setItems(ArrayResIds.delete_options, (dialog, which) -> {

            HistoryRecorder history = new HistoryRecorder(activity.getApp(), activity.getApp().getDatabase());

            // Index 0 removes the history record, then the local file and the FileEntry where each
            // still exists, then the row from the inherited items list; the row and record are
            // dropped whatever the file deletions return.
            if(which == 0)
            {
                history.delete(item);
                File fileExists = item.getFile();
                if (fileExists != null && fileExists.exists())
                {
                    fileExists.delete();
                }

                FileEntry fileEntry = item.getFileEntry();
                if (fileEntry != null && fileEntry.exists(activity))
                {
                    fileEntry.delete(activity);
                }

                items.remove(item);
                activity.toast(StringRes.deleted);
            }
            else if(which == 1)
            {
                // 仅删除记录
                history.delete(item);
                // The row leaves the list as well, while the file on disk and the FileEntry stay
                // in place.
                items.remove(item);
                activity.toast(StringRes.deleted);
            }

            // The refresh runs after every choice, including an index that matched neither branch.
            notifyDataSetChanged();
        }).show();
    }

    /*-------------------------------------------------视频处理------------------------------------------------*/
    public final void openClipDuration(DownloadTask item)
    {
        // Shape shared by every editing action below: validateItem, a name test that accepts only
        // video or audio, a progress dialog while resolveFile runs in the runInBackground lambda,
        // and finally an Intent to one VK activity with the resolved absolute path under the extra
        // key KVFP. This one, reached from the clip button, starts VKClipDurationActivity.
        if(validateItem(item))
        {
            return;
        }

        // The name check reads item.getFile().getName() even when the data will come from the
        // FileEntry, so the File must be set on every task that reaches an editing action.
        String filename = item.getFile().getName();
        if (FileUtils.isVideo(filename) || FileUtils.isAudio(filename))
        {
        }
        else
        {
            activity.toastError(StringRes.unsupported_format);
            return;
        }

        // 媒体文件
        activity.showProgressDialog();
        ThreadUtils.runInBackground(() -> {
            // The progress dialog closes as soon as resolveFile returns and before the existence
            // check, so a missing source ends with the dialog gone and no message.
            File src = resolveFile(activity, item);
            activity.hideProgressDialog();

            // The activity starts only when the resolved file exists; a null or vanished source is
            // skipped quietly.
            if (src != null && src.exists())
            {
                Intent intent = new Intent(activity, VKClipDurationActivity.class);
                intent.putExtra("KVFP", src.getAbsolutePath());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Reached from the crop button; follows the shared flow and starts VKCropViewActivity with the
     * path under KVFP.
     */
    public final void openCropView(DownloadTask item)
    {
        if(validateItem(item))
        {
            return;
        }

        String filename = item.getFile().getName();
        if (FileUtils.isVideo(filename) || FileUtils.isAudio(filename))
        {
        }
        else
        {
            activity.toastError(StringRes.unsupported_format);
            return;
        }

        // 媒体文件
        activity.showProgressDialog();
        ThreadUtils.runInBackground(() -> {
            File src = resolveFile(activity, item);
            activity.hideProgressDialog();

            // As in every editing action, the existence test runs on the resolved copy, so a task
            // that only has a FileEntry still opens once its cached copy is in place.
            if (src != null && src.exists())
            {
                Intent intent = new Intent(activity, VKCropViewActivity.class);
                intent.putExtra("KVFP", src.getAbsolutePath());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Reached from index 6 of the action dialog; starts VKAspectRatioActivity. Audio names pass
     * the same video-or-audio test here as in every other editing action.
     */
    public final void openAspectRatio(DownloadTask item)
    {
        if(validateItem(item))
        {
            return;
        }

        String filename = item.getFile().getName();
        if (FileUtils.isVideo(filename) || FileUtils.isAudio(filename))
        {
        }
        else
        {
            activity.toastError(StringRes.unsupported_format);
            return;
        }

        // 媒体文件
        activity.showProgressDialog();
        ThreadUtils.runInBackground(() -> {
            File src = resolveFile(activity, item);
            activity.hideProgressDialog();

            if (src != null && src.exists())
            {
                Intent intent = new Intent(activity, VKAspectRatioActivity.class);
                intent.putExtra("KVFP", src.getAbsolutePath());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Reached from index 9; starts VKTempoActivity. When the local file is missing, the path
     * handed over is that of StorageHelper's cached copy, not the FileEntry URI.
     */
    public final void openTempo(DownloadTask item)
    {
        if(validateItem(item))
        {
            return;
        }

        String filename = item.getFile().getName();
        if (FileUtils.isVideo(filename) || FileUtils.isAudio(filename))
        {
        }
        else
        {
            activity.toastError(StringRes.unsupported_format);
            return;
        }

        // 媒体文件
        activity.showProgressDialog();
        ThreadUtils.runInBackground(() -> {
            File src = resolveFile(activity, item);
            activity.hideProgressDialog();

            if (src != null && src.exists())
            {
                Intent intent = new Intent(activity, VKTempoActivity.class);
                intent.putExtra("KVFP", src.getAbsolutePath());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Reached from index 5 of the action dialog; starts VKAudioTracksActivity with the resolved
     * path under KVFP.
     */
    public final void openAudioTracks(DownloadTask item)
    {
        if(validateItem(item))
        {
            return;
        }

        String filename = item.getFile().getName();
        if (FileUtils.isVideo(filename) || FileUtils.isAudio(filename))
        {
        }
        else
        {
            activity.toastError(StringRes.unsupported_format);
            return;
        }

        // 媒体文件
        activity.showProgressDialog();
        ThreadUtils.runInBackground(() -> {
            File src = resolveFile(activity, item);
            activity.hideProgressDialog();

            if (src != null && src.exists())
            {
                Intent intent = new Intent(activity, VKAudioTracksActivity.class);
                intent.putExtra("KVFP", src.getAbsolutePath());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Reached from the convert button. It differs from the other editing actions in its extra:
     * VKTranscodeActivity receives a one-element String array under KSFPS instead of a single
     * string under KVFP.
     */
    public final void openTranscode(DownloadTask item)
    {
        if(validateItem(item))
        {
            return;
        }

        String filename = item.getFile().getName();
        if (FileUtils.isVideo(filename) || FileUtils.isAudio(filename))
        {
        }
        else
        {
            activity.toastError(StringRes.unsupported_format);
            return;
        }

        // 媒体文件
        activity.showProgressDialog();
        ThreadUtils.runInBackground(() -> {
            File src = resolveFile(activity, item);
            activity.hideProgressDialog();

            if (src != null && src.exists())
            {
                Intent intent = new Intent(activity, VKTranscodeActivity.class);
                // The single path is wrapped in an array, e.g. {"/storage/clip.mp4"}, because this
                // extra is array-typed.
                intent.putExtra("KSFPS", new String[]{src.getAbsolutePath()});
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Reached from index 16; starts VKVideoMergeActivity with this row's file as the only path,
     * under KVFP.
     */
    public final void openVideoMerge(DownloadTask item)
    {
        if(validateItem(item))
        {
            return;
        }

        String filename = item.getFile().getName();
        if (FileUtils.isVideo(filename) || FileUtils.isAudio(filename))
        {
        }
        else
        {
            activity.toastError(StringRes.unsupported_format);
            return;
        }

        // 媒体文件
        activity.showProgressDialog();
        ThreadUtils.runInBackground(() -> {
            File src = resolveFile(activity, item);
            activity.hideProgressDialog();

            if (src != null && src.exists())
            {
                Intent intent = new Intent(activity, VKVideoMergeActivity.class);
                intent.putExtra("KVFP", src.getAbsolutePath());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Reached from index 13; starts VKVideoToImageActivity with the resolved path under KVFP.
     */
    public final void openVideoToImage(DownloadTask item)
    {
        if(validateItem(item))
        {
            return;
        }

        String filename = item.getFile().getName();
        if (FileUtils.isVideo(filename) || FileUtils.isAudio(filename))
        {
        }
        else
        {
            activity.toastError(StringRes.unsupported_format);
            return;
        }

        // 媒体文件
        activity.showProgressDialog();
        ThreadUtils.runInBackground(() -> {
            File src = resolveFile(activity, item);
            activity.hideProgressDialog();

            if (src != null && src.exists())
            {
                Intent intent = new Intent(activity, VKVideoToImageActivity.class);
                intent.putExtra("KVFP", src.getAbsolutePath());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Reached from index 19; starts VKSubtitleActivity with the resolved path under KVFP.
     */
    public final void openSubtitle(DownloadTask item)
    {
        if(validateItem(item))
        {
            return;
        }

        String filename = item.getFile().getName();
        if (FileUtils.isVideo(filename) || FileUtils.isAudio(filename))
        {
        }
        else
        {
            activity.toastError(StringRes.unsupported_format);
            return;
        }

        // 媒体文件
        activity.showProgressDialog();
        ThreadUtils.runInBackground(() -> {
            File src = resolveFile(activity, item);
            activity.hideProgressDialog();

            if (src != null && src.exists())
            {
                Intent intent = new Intent(activity, VKSubtitleActivity.class);
                intent.putExtra("KVFP", src.getAbsolutePath());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Reached from index 12; starts VKMakeM3U8Activity with the resolved path under KVFP.
     */
    public final void openMakeM3U8(DownloadTask item)
    {
        if(validateItem(item))
        {
            return;
        }

        String filename = item.getFile().getName();
        if (FileUtils.isVideo(filename) || FileUtils.isAudio(filename))
        {
        }
        else
        {
            activity.toastError(StringRes.unsupported_format);
            return;
        }

        // 媒体文件
        activity.showProgressDialog();
        ThreadUtils.runInBackground(() -> {
            File src = resolveFile(activity, item);
            activity.hideProgressDialog();

            if (src != null && src.exists())
            {
                Intent intent = new Intent(activity, VKMakeM3U8Activity.class);
                intent.putExtra("KVFP", src.getAbsolutePath());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Reached from index 14; starts VKMosaicActivity with the resolved path under KVFP.
     */
    public final void openSub(DownloadTask item)
    {
        if(validateItem(item))
        {
            return;
        }

        String filename = item.getFile().getName();
        if (FileUtils.isVideo(filename) || FileUtils.isAudio(filename))
        {
        }
        else
        {
            activity.toastError(StringRes.unsupported_format);
            return;
        }

        // 媒体文件
        activity.showProgressDialog();
        ThreadUtils.runInBackground(() -> {
            File src = resolveFile(activity, item);
            activity.hideProgressDialog();

            if (src != null && src.exists())
            {
                Intent intent = new Intent(activity, VKMosaicActivity.class);
                intent.putExtra("KVFP", src.getAbsolutePath());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Reached from index 18; starts VKSyncActivity with the resolved path under KVFP.
     */
    public final void openSync(DownloadTask item)
    {
        if(validateItem(item))
        {
            return;
        }

        String filename = item.getFile().getName();
        if (FileUtils.isVideo(filename) || FileUtils.isAudio(filename))
        {
        }
        else
        {
            activity.toastError(StringRes.unsupported_format);
            return;
        }

        // 媒体文件
        activity.showProgressDialog();
        ThreadUtils.runInBackground(() -> {
            File src = resolveFile(activity, item);
            activity.hideProgressDialog();

            if (src != null && src.exists())
            {
                Intent intent = new Intent(activity, VKSyncActivity.class);
                intent.putExtra("KVFP", src.getAbsolutePath());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Reached from index 20, the last case of the action dialog; starts VKVideoCoverActivity with
     * the resolved path under KVFP.
     */
    public final void openVideoCover(DownloadTask item)
    {
        if(validateItem(item))
        {
            return;
        }

        String filename = item.getFile().getName();
        if (FileUtils.isVideo(filename) || FileUtils.isAudio(filename))
        {
        }
        else
        {
            activity.toastError(StringRes.unsupported_format);
            return;
        }

        // 媒体文件
        activity.showProgressDialog();
        ThreadUtils.runInBackground(() -> {
            File src = resolveFile(activity, item);
            activity.hideProgressDialog();

            if (src != null && src.exists())
            {
                Intent intent = new Intent(activity, VKVideoCoverActivity.class);
                intent.putExtra("KVFP", src.getAbsolutePath());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Reached from index 11; starts VKSplitActivity with the resolved path under KVFP.
     */
    public final void openSplit(DownloadTask item)
    {
        if(validateItem(item))
        {
            return;
        }

        String filename = item.getFile().getName();
        if (FileUtils.isVideo(filename) || FileUtils.isAudio(filename))
        {
        }
        else
        {
            activity.toastError(StringRes.unsupported_format);
            return;
        }

        // 媒体文件
        activity.showProgressDialog();
        ThreadUtils.runInBackground(() -> {
            File src = resolveFile(activity, item);
            activity.hideProgressDialog();

            if (src != null && src.exists())
            {
                Intent intent = new Intent(activity, VKSplitActivity.class);
                intent.putExtra("KVFP", src.getAbsolutePath());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Reached from the watermark button on each file row; starts VKWatermarkAddActivity with the
     * resolved path under KVFP.
     */
    public final void openWatermarkAdd(DownloadTask item)
    {
        if(validateItem(item))
        {
            return;
        }

        String filename = item.getFile().getName();
        if (FileUtils.isVideo(filename) || FileUtils.isAudio(filename))
        {
        }
        else
        {
            activity.toastError(StringRes.unsupported_format);
            return;
        }

        // 媒体文件
        activity.showProgressDialog();
        ThreadUtils.runInBackground(() -> {
            File src = resolveFile(activity, item);
            activity.hideProgressDialog();

            if (src != null && src.exists())
            {
                Intent intent = new Intent(activity, VKWatermarkAddActivity.class);
                intent.putExtra("KVFP", src.getAbsolutePath());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Reached from index 4, the first editing entry of the action dialog; starts
     * VKWatermarkRemoveActivity.
     */
    public final void openWatermarkRemove(DownloadTask item)
    {
        if(validateItem(item))
        {
            return;
        }

        String filename = item.getFile().getName();
        if (FileUtils.isVideo(filename) || FileUtils.isAudio(filename))
        {
        }
        else
        {
            activity.toastError(StringRes.unsupported_format);
            return;
        }

        // 媒体文件
        activity.showProgressDialog();
        ThreadUtils.runInBackground(() -> {
            File src = resolveFile(activity, item);
            activity.hideProgressDialog();

            if (src != null && src.exists())
            {
                Intent intent = new Intent(activity, VKWatermarkRemoveActivity.class);
                intent.putExtra("KVFP", src.getAbsolutePath());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Reached from index 17; starts VKFadeActivity with the resolved path under KVFP.
     */
    public final void openFade(DownloadTask item)
    {
        if(validateItem(item))
        {
            return;
        }

        String filename = item.getFile().getName();
        if (FileUtils.isVideo(filename) || FileUtils.isAudio(filename))
        {
        }
        else
        {
            activity.toastError(StringRes.unsupported_format);
            return;
        }

        // 媒体文件
        activity.showProgressDialog();
        ThreadUtils.runInBackground(() -> {
            File src = resolveFile(activity, item);
            activity.hideProgressDialog();

            if (src != null && src.exists())
            {
                Intent intent = new Intent(activity, VKFadeActivity.class);
                intent.putExtra("KVFP", src.getAbsolutePath());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Reached from index 15; starts VKAudioMixActivity with the resolved path under KVFP.
     */
    public final void openAudioMix(DownloadTask item)
    {
        if(validateItem(item))
        {
            return;
        }

        String filename = item.getFile().getName();
        if (FileUtils.isVideo(filename) || FileUtils.isAudio(filename))
        {
        }
        else
        {
            activity.toastError(StringRes.unsupported_format);
            return;
        }

        // 媒体文件
        activity.showProgressDialog();
        ThreadUtils.runInBackground(() -> {
            File src = resolveFile(activity, item);
            activity.hideProgressDialog();

            if (src != null && src.exists())
            {
                Intent intent = new Intent(activity, VKAudioMixActivity.class);
                intent.putExtra("KVFP", src.getAbsolutePath());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Reached from index 7; starts VKFlipActivity with the resolved path under KVFP.
     */
    public final void openFlip(DownloadTask item)
    {
        if(validateItem(item))
        {
            return;
        }

        String filename = item.getFile().getName();
        if (FileUtils.isVideo(filename) || FileUtils.isAudio(filename))
        {
        }
        else
        {
            activity.toastError(StringRes.unsupported_format);
            return;
        }

        // 媒体文件
        activity.showProgressDialog();
        ThreadUtils.runInBackground(() -> {
            File src = resolveFile(activity, item);
            activity.hideProgressDialog();

            if (src != null && src.exists())
            {
                Intent intent = new Intent(activity, VKFlipActivity.class);
                intent.putExtra("KVFP", src.getAbsolutePath());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Reached from index 8; starts VKRotationActivity with the resolved path under KVFP.
     */
    public final void openRotation(DownloadTask item)
    {
        if(validateItem(item))
        {
            return;
        }

        String filename = item.getFile().getName();
        if (FileUtils.isVideo(filename) || FileUtils.isAudio(filename))
        {
        }
        else
        {
            activity.toastError(StringRes.unsupported_format);
            return;
        }

        // 媒体文件
        activity.showProgressDialog();
        ThreadUtils.runInBackground(() -> {
            File src = resolveFile(activity, item);
            activity.hideProgressDialog();

            if (src != null && src.exists())
            {
                Intent intent = new Intent(activity, VKRotationActivity.class);
                intent.putExtra("KVFP", src.getAbsolutePath());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Reached from index 10; starts VKReverseActivity with the resolved path under KVFP.
     */
    public final void openReverse(DownloadTask item)
    {
        if(validateItem(item))
        {
            return;
        }

        String filename = item.getFile().getName();
        if (FileUtils.isVideo(filename) || FileUtils.isAudio(filename))
        {
        }
        else
        {
            activity.toastError(StringRes.unsupported_format);
            return;
        }

        // 媒体文件
        activity.showProgressDialog();
        ThreadUtils.runInBackground(() -> {
            File src = resolveFile(activity, item);
            activity.hideProgressDialog();

            if (src != null && src.exists())
            {
                Intent intent = new Intent(activity, VKReverseActivity.class);
                intent.putExtra("KVFP", src.getAbsolutePath());
                activity.startActivity(intent);
            }
        });
    }

    /*--------------------------------------------------------------------------------------------------------*/

    public static File resolveFile(Context context, DownloadTask task) {
        // Static helper used inside the editing lambdas: returns the task's File when it exists,
        // otherwise whatever StorageHelper.getCachedFileForDownload yields for the FileEntry.
        // Callers treat a null or non-existent result as no usable source and skip the launch.
        if (FileUtils.exists(task.getFile())) {
            return task.getFile();
        }
        return StorageHelper.getCachedFileForDownload(context, task.getFileEntry());
    }
}
