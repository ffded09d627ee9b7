/*
 * Fetches one material type's categories and materials from the app API and hands them to a
 * MaterialCallback, and separately reports which material ids were downloaded. Both requests build
 * fresh RequestParams, whose device info goes into the JSON body and whose headers go with the
 * request. load turns the reply into Category and MediaItem lists; onDownloaded sends its report
 * without waiting for an answer.
 */
package unnamed;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Material library on the app's API: POST /api/app/material/list with {"type"} answers
 * data.categories [{id, title}] and data.materials [{id, type, subType, name, author, iconUrl,
 * iconBackupUrl, streamUrl, streamBackupUrl, fromUrl}]; POST /api/app/material/downloaded with
 * {"ids"} records downloads. A category with id 0 shows every material.
 */
public class MaterialLoaderImpl implements MaterialLoader {
    public BaseApplication app;
    public MaterialCallback callback;

    public MaterialLoaderImpl(BaseApplication app, MaterialCallback callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public void load(int type) {
        RequestParams params = new RequestParams(app, null);
        Map<String, Object> body = new HashMap<>();
        body.put("deviceInfo", params.getDeviceInfo());
        body.put("type", type);
        HttpClient.send(app.getApiUrl() + "/api/app/material/list", params.getHeaders(), body, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // A reply can arrive without a transport failure yet still carry a failed status;
                // that case reports the reply's own status and msg instead of any lists.
                if (!params.isSuccess(json)) {
                    callback.onError(json.getIntValue("status"), json.getString("msg"));
                    return;
                }
                JSONObject data = json.getJSONObject("data");
                List<Category> categories = new ArrayList<>();
                List<MediaItem> materials = new ArrayList<>();
                // A missing data object or missing arrays yield empty lists, so showCategories is
                // still called when the server sent nothing to show.
                if (data != null) {
                    JSONArray cs = data.getJSONArray("categories");
                    for (int i = 0; cs != null && i < cs.size(); i++) {
                        categories.add(new Category(cs.getJSONObject(i)));
                    }
                    JSONArray ms = data.getJSONArray("materials");
                    for (int i = 0; ms != null && i < ms.size(); i++) {
                        materials.add(new MediaItem(ms.getJSONObject(i)));
                    }
                }
                callback.showCategories(materials, categories);
            }

            @Override
            public void onFailure(int code, String msg, JSONObject data) {
                // Transport failures pass their own code and message; the data that came with the
                // failure is dropped.
                callback.onError(code, msg);
            }
        });
    }

    @Override
    public void onDownloaded(Set<String> ids) {
        RequestParams params = new RequestParams(app, null);
        Map<String, Object> body = new HashMap<>();
        body.put("deviceInfo", params.getDeviceInfo());
        // The set is copied into a list so it serialises as a JSON array; the list order follows
        // the set's iteration order.
        body.put("ids", new ArrayList<>(ids));
        // No callback is given, so neither success nor failure of this report is ever seen here.
        HttpClient.send(app.getApiUrl() + "/api/app/material/downloaded", params.getHeaders(), body, null);
    }
}
