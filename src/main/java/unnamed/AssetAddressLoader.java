/*
 * Loads address data for a wheel picker from an assets file and delivers the parsed list on the
 * main thread. On a background thread, loadJson reads the asset as text with readAssetContent,
 * Base64-decodes it, and parses it with the caller's parser. The result is then posted to the
 * receiver on the main thread. Both methods use only the context and asset path fixed at
 * construction.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.github.gzuliyujiang.wheelpicker.contract.AddressLoader;
import com.github.gzuliyujiang.wheelpicker.contract.AddressParser;
import com.github.gzuliyujiang.wheelpicker.contract.AddressReceiver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AssetAddressLoader implements AddressLoader {
    public final Context context;
    public final String assetPath;

    public AssetAddressLoader(Context context, String assetPath) {
        this.context = context;
        this.assetPath = assetPath;
    }

    /**
     * 读取assets配置资源
     */
    public final String readAssetContent() {
        StringBuilder data = new StringBuilder();
        AssetManager manager = context.getAssets();
        // Lines are appended back to back, so the asset's line breaks do not appear in the
        // returned text.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(manager.open(assetPath)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                data.append(line);
            }
        } catch (IOException e) {
            // Any read failure, including an asset that cannot be opened, returns an empty string
            // instead of throwing.
            return "";
        }
        return data.toString();
    }

    @Override
    public void loadJson(final AddressReceiver receiver, final AddressParser parser) {
        // Each call creates its own single-thread executor, so reading and parsing happen off the
        // calling thread.
        Executor bgExecutor = Executors.newSingleThreadExecutor();
        bgExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String jsonStr = readAssetContent();
                jsonStr = StringUtils.toText(Base64Helper.decode(jsonStr, Base64.DEFAULT));
                final List data;
                // When the decoded text is empty, the parser is skipped and the receiver gets an
                // empty list.
                if (TextUtils.isEmpty(jsonStr)) {
                    data = new ArrayList<>();
                } else {
                    data = parser.parseData(jsonStr);
                }
                // Posting through the main looper makes onAddressReceived run on the UI thread,
                // whichever thread did the parsing.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        receiver.onAddressReceived(data);
                    }
                });
            }
        });
    }

}
