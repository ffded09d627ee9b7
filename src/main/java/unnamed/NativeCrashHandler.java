/*
 * Records native crashes and ANRs so they can be reported on the next launch. On a crash or ANR,
 * it joins the last message, the last detail and the stack trace into one text and logs it. It
 * then stores a name/errMsg JSON record in the preference store and calls
 * NativeCrashCatcher._exit. Creating the handler schedules reportLastNativeCrash on ThreadUtils,
 * which reads that record, removes it and sends it to AnalyticsManager. checkIsAnr uses reflection
 * on the main looper's queue to decide whether the head message has waited longer than the app's
 * ANR duration.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrolix.libs.android.plugins.ntcrash.NativeCrashCatcher;

import java.lang.reflect.Field;

public class NativeCrashHandler implements ErrorCallback {

    public BaseApplication appContext;

    public NativeCrashHandler(BaseApplication appContext) {
        this.appContext = appContext;
        ThreadUtils.execute(NativeCrashHandler::reportLastNativeCrash);
    }

    public static void reportLastNativeCrash() {
        String lastNativeCrash = PreferenceStore.getInstance(BaseApplication.getInstance()).getString("PLG_LAST_NATIVE_CRASH_INFO", null);
        if (StringUtils.isEmpty(lastNativeCrash)) {
            return;
        }
        // The stored record is cleared before parsing, so a record that fails to parse is dropped
        // rather than retried on every launch.
        PreferenceStore.getInstance(BaseApplication.getInstance()).putString("PLG_LAST_NATIVE_CRASH_INFO", null, false);
        PreferenceStore.getInstance(BaseApplication.getInstance()).remove("PLG_LAST_NATIVE_CRASH_INFO", false);

        try {
            JSONObject jo = JSON.parseObject(lastNativeCrash);
            String name = jo.getString("name");
            String errMsg = jo.getString("errMsg");
            Log.e("applog", " ==================== report last native error  ====================");
            Log.e("applog", name);
            Log.e("applog", errMsg);
            AnalyticsManager.getInstance().logEventDetailed(BaseApplication.getInstance(), name, errMsg, false, (success, result) -> {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * lastMessage and lastDetail are put in front of the crash and ANR text when they are
     * non-empty; the setters below assign them.
     */
    public String lastMessage = null;

    public String lastDetail = null;

    public static void saveNativeCrash(String name, String errMsg) {
        JSONObject jo = new JSONObject();
        jo.put("name", name);
        jo.put("errMsg", errMsg);
        PreferenceStore.getInstance(BaseApplication.getInstance()).putString("PLG_LAST_NATIVE_CRASH_INFO", jo.toJSONString(), false);
    }

    /**
     * Saving comes first so that the record is already stored when the exit call is made.
     */
    public static void saveAndExit(String name, String errMsg) {
        saveNativeCrash(name, errMsg);
        NativeCrashCatcher._exit(0);
    }

    @Override
    public void onNativeCrash(Context context, int signalNumber, String stackTrace) {
        String signalName;
        // Maps signals 1 to 7 and 11 to their POSIX names; any other number, such as 9, becomes
        // "other signal = 9".
        switch (signalNumber) {
            case 1:
                signalName = "SIGHUP";
                break;
            case 2:
                signalName = "SIGINT";
                break;
            case 3:
                signalName = "SIGQUIT";
                break;
            case 4:
                signalName = "SIGILL";
                break;
            case 5:
                signalName = "SIGTRAP";
                break;
            case 6:
                signalName = "SIGABRT";
                break;
            case 7:
                signalName = "SIGBUS";
                break;
            default:
                signalName = "other signal = " + signalNumber;
                break;
            case 11:
                signalName = "SIGSEGV";
                break;
        }
        // Each non-empty part except the stack trace is followed by CRLF; for example, message m
        // and trace t give m, CRLF, t.
        String errMsg = "";
        if (StringUtils.isNotEmpty(lastMessage)) {
            errMsg += lastMessage + "\r\n";
        }
        if (StringUtils.isNotEmpty(lastDetail)) {
            errMsg += lastDetail + "\r\n";
        }
        if (StringUtils.isNotEmpty(stackTrace)) {
            errMsg += stackTrace;
        }
        Log.e("applog", " ==================== native crash occur ====================");
        Log.e("applog", signalName);
        Log.e("applog", errMsg);
        NativeCrashHandler.saveAndExit(signalName, errMsg);
    }

    @Override
    public boolean checkIsAnr() {
        Log.e("applog", " ==================== checkIsAnr ====================");
        boolean checkResult = false;
        // ANR threshold in milliseconds, taken from the application.
        long timeTmp = appContext.getAnrDurationMs();
        try {
            MessageQueue queue = Looper.getMainLooper().getQueue();
            // Reads the private mMessages field, which is the head of the main queue; if the field
            // is missing or the queue is empty, the exception that follows is caught and false is
            // returned.
            Field field = queue.getClass().getDeclaredField("mMessages");
            field.setAccessible(true);
            Message msg = (Message) field.get(queue);
            long thatTime = msg.getWhen();
            long nowTime = SystemClock.uptimeMillis();
            // True when the head message was due before now minus the threshold; for example,
            // threshold 5000, now 100000 and when 94000 give 94000 < 95000, which is true.
            checkResult = thatTime < (nowTime - timeTmp) ? true : false;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return checkResult;
    }

    @Override
    public void onAnr(Context context, String stackTrace) {
        String errMsg = "";
        if (StringUtils.isNotEmpty(lastMessage)) {
            errMsg += lastMessage + "\r\n";
        }
        if (StringUtils.isNotEmpty(lastDetail)) {
            errMsg += lastDetail + "\r\n";
        }
        if (StringUtils.isNotEmpty(stackTrace)) {
            errMsg += stackTrace;
        }
        Log.e("applog", " ==================== anr occur ====================");
        Log.e("applog", "ANR");
        Log.e("applog", errMsg);
        // Stored under the name ANR, so the next launch reports it through the same path as a
        // native crash.
        saveAndExit("ANR", errMsg);
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastDetail(String lastDetail) {
        this.lastDetail = lastDetail;
    }
}
