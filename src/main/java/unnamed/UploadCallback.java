/*
 * Ends one pack upload. Either outcome frees the pack's in-flight slot so later runs stop skipping
 * it, passes the pack and the result to handlePackEvent, and tracks an analytics event. Success
 * also records the pack's row id in sent.
 */
package unnamed;

public final class UploadCallback implements OpenEventUploader.UploadListener {

    public final UploadTask task;

    public UploadCallback(UploadTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        task.owner.inFlight.remove(task.record.rowId);
        task.owner.sent.put(task.record.rowId, 0);
        Logger2.info(TAG, "sendPackEvent=" + task.record.rowId + "  success. packEvent=" + task.record);
        task.dbStore.handlePackEvent(task.record, true);
        Analytics.instance.track("send_success", task.record);

    }
    @Override
    public void onFail(int code, String msg) {
        task.owner.inFlight.remove(task.record.rowId);
        Logger2.info(TAG, "sendPackEvent=" + task.record.rowId + " fail. packEvent=" + task.record);
        task.dbStore.handlePackEvent(task.record, false);
        Analytics.instance.track("send_fail", task.record);
    }

    private static final String TAG = "SendWorker";
}
