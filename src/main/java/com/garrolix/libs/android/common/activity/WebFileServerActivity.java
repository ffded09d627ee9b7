/*
 * Runs a file server rooted at a directory given by the caller and shows whether it is reachable
 * over Wi-Fi, and at which address. start passes the root path and port as extras; onCreate reads
 * them, creates a FileServer with this activity as its ServerListener, and at once hands it the
 * directory and port through startServer. The server reports back through onServerStarted and
 * onServerStopped, which switch the status text, icon colour and start/stop button visibility. The
 * address shown is built from the Wi-Fi connection's IPv4 value by getLocalIp and intToIp. The
 * stop button only finishes the activity, and onDestroy then calls onComplete on the server.
 */
package com.garrolix.libs.android.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import unnamed.ColorRes;
import unnamed.FileCallback;
import unnamed.FileServer;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.ServerListener;
import unnamed.StringRes2;
import unnamed.StringUtils;

public class WebFileServerActivity
        extends BaseAppCompatActivity
        implements ServerListener
{
    public ViewGroup container = null;
    public ViewGroup panel = null;
    public ImageView statusIcon = null;
    public TextView statusText = null;
    public TextView urlText = null;
    public Button startButton = null;
    public Button stopButton = null;

    /**
     * Created in onCreate before the root-path check, so it is non-null by the time onDestroy runs
     * even when the activity exits early.
     */
    public FileCallback server = null;
    public WifiManager wifiManager = null;

    public String rootPath = null;
    /**
     * Default used when the PORT extra is missing, since onCreate passes this field as the
     * getIntExtra fallback.
     */
    public int port = 8888;

    public static void start(Activity context, String rootPath, int port ,int requestCode)
    {
        Intent intent = new Intent(context, WebFileServerActivity.class);
        intent.putExtra("ROOT_PATH", rootPath);
        intent.putExtra("PORT", port);

        // A positive requestCode starts for a result; zero or negative starts without one.
        // onCreate sets RESULT_CANCELED when the root path is missing.
        if(requestCode>0) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    public static String intToIp(int i)
    {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activity_web_file_server);
        initToolbar();
        setTitle(StringRes2.web_file_server);

        container = getView(IdRes.container);
        statusIcon = getView(IdRes.status_icon);
        statusText = getView(IdRes.status_text);
        urlText= getView(IdRes.url_text);
        startButton = getView(IdRes.start_button);
        stopButton = getView(IdRes.stop_button);
        panel = getView(IdRes.panel);
        
        // Stopping works by finishing the screen; the server is told through onComplete in
        // onDestroy.
        stopButton.setOnClickListener(v -> {
            finish();
        });

        startButton.setOnClickListener(v-> {
            startServer(v);
        });

        server = new FileServer(getApp(), this);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        rootPath = getIntent().getStringExtra("ROOT_PATH");
        port = getIntent().getIntExtra("PORT", port);

        // Null or empty root: report a cancelled result and leave before startServer, which would
        // otherwise build a File from null.
        if(StringUtils.isEmpty(rootPath)) {
            toastError(StringRes2.missing_parameter);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Starts at once, along the same path a tap on the start button takes.
        startServer(startButton);
    }

    public final boolean isWifiDisabled()
    {
        // A missing WifiManager counts as disabled, so getLocalIp returns null.
        return (wifiManager==null) || (!wifiManager.isWifiEnabled());
    }

    public final void startServer(View v)
    {
        // Needs rootPath set; onCreate only reaches here after the empty check.
        server.onFileReady(new File(rootPath), port);
    }

    @Override
    public void onServerStarted(int port)
    {
        // The port shown is the one the server reports, which is not necessarily the port field.
        runOnSafeUiThread(()->{
            // Without a usable Wi-Fi address the server is reported as unreachable even though it
            // started, and the start button is shown again for a retry.
            if(StringUtils.isEmpty(getLocalIp())) {
                toastError(StringRes2.wifi_unavailable);
                statusText.setTextColor(getResources().getColor(ColorRes.error_text));
                statusText.setText(StringRes2.wifi_unavailable);
                urlText.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                statusIcon.setColorFilter(getResources().getColor(ColorRes.error_icon));
                return;
            }
            statusText.setTextColor(getResources().getColor(ColorRes.active));
            statusText.setText("http://" + getLocalIp() + ":" + port);
            urlText.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);
            statusIcon.setColorFilter(getResources().getColor(ColorRes.active));
        });
    }

    @Override
    public void onServerStopped()
    {
        runOnSafeUiThread(()->{
            // The message depends on Wi-Fi state, so a stop caused by Wi-Fi going off is labelled
            // as such.
            if(isWifiDisabled()) {
                statusText.setText(StringRes2.wifi_unavailable);
                toastError(StringRes2.wifi_unavailable);
            } else {
                statusText.setText(StringRes2.server_stopped);
                toastError(StringRes2.server_stopped);
            }

            statusText.setTextColor(getResources().getColor(ColorRes.error_text));

            urlText.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);
            statusIcon.setColorFilter(getResources().getColor(ColorRes.error_icon));
        });
    }

    public String getLocalIp()
    {
        if(isWifiDisabled())
        {
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo==null) {
            return null;
        }
        int ip = wifiInfo.getIpAddress();
        if (ip == 0) {
            return null;
        }
        String ipstr = intToIp(ip);
        if (ipstr.startsWith("0")) {
            return null;
        }
        return ipstr;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        server.onComplete();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
}
