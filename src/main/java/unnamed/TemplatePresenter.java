/*
 * Every change runs as one background task that reads the whole file, edits the list in memory,
 * writes the whole list back and then reports it to the listener on that same pool thread.
 * readTemplates and writeTemplates are static and synchronized on the class, so one read or one
 * write never overlaps another. WatermarkPresenterImpl reads the same file through them. Templates
 * are matched by the id createTemplate assigns.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garrolix.videokit.VKApp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the saved watermark templates in files/watermark_templates.json (a JSON array of
 * OverlayItem) and reports the list to the templates screen after every change.
 */
public class TemplatePresenter {
    public VKApp app;
    public TemplateListener listener;

    public TemplatePresenter(VKApp app, TemplateListener listener) {
        this.app = app;
        this.listener = listener;
    }

    /**
     * The file lives in the app's private files directory; every read and write in this class, and
     * WatermarkPresenterImpl's read, go through this path.
     */
    public static File getTemplateFile(Context context) {
        return new File(context.getFilesDir(), "watermark_templates.json");
    }

    /**
     * Empty when nothing was saved yet or the file cannot be read.
     */
    public static synchronized List<OverlayItem> readTemplates(Context context) {
        File file = getTemplateFile(context);
        // A missing file gives a new, modifiable empty list, so createTemplate can add the first
        // template and write the file for the first time.
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            List<OverlayItem> items = JSON.parseArray(json, OverlayItem.class);
            // A null parse result is treated as an empty list, so callers never get null.
            return items != null ? items : new ArrayList<>();
        } catch (Exception e) {
            // Any read or parse failure gives an empty list, so a createTemplate that follows
            // would write a file holding only its new template.
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public static synchronized void writeTemplates(Context context, List<OverlayItem> items) {
        try {
            // Files.write replaces the whole file with the JSON array of all items; an IOException
            // is only logged, and the caller still reports its in-memory list.
            Files.write(getTemplateFile(context).toPath(), JSON.toJSONString(items).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void loadTemplates() {
        // The listener is called on the pool thread, not the caller's.
        ThreadUtils.runInBackground(() -> listener.onTemplatesLoaded(readTemplates(app)));
    }

    /**
     * type 1 is a text template showing its name, type 2 an image template.
     */
    public void createTemplate(String name, int type) {
        ThreadUtils.runInBackground(() -> {
            OverlayItem item = OverlayItem.create(name);
            item.setType(type);
            // The id is the current time in milliseconds; saveTemplate and deleteTemplate find the
            // template by this id.
            item.setId(System.currentTimeMillis());
            List<OverlayItem> items = readTemplates(app);
            items.add(item);
            writeTemplates(app, items);
            listener.onTemplatesLoaded(items);
        });
    }

    /**
     * Replaces the stored template with the same id.
     */
    public void saveTemplate(TemplateItem templateItem) {
        // A new OverlayItem is built on the calling thread, so the stored object is not the
        // adapter's row instance and carries no itemType.
        OverlayItem saved = new OverlayItem(templateItem);
        ThreadUtils.runInBackground(() -> {
            List<OverlayItem> items = readTemplates(app);
            for (int i = 0; i < items.size(); i++) {
                // Every entry with a matching id is replaced; when none matches, the list is
                // written back unchanged and nothing is added.
                if (items.get(i).getId() == saved.getId()) {
                    items.set(i, saved);
                }
            }
            writeTemplates(app, items);
            listener.onTemplatesLoaded(items);
        });
    }

    public void deleteTemplate(TemplateItem templateItem) {
        // The id is read before the task starts, so later changes to the row do not change which
        // template is removed.
        long id = templateItem.getId();
        ThreadUtils.runInBackground(() -> {
            List<OverlayItem> items = readTemplates(app);
            List<OverlayItem> kept = new ArrayList<>();
            for (OverlayItem item : items) {
                // Filtering into a new list removes every entry with that id without changing the
                // list while iterating over it.
                if (item.getId() != id) {
                    kept.add(item);
                }
            }
            writeTemplates(app, kept);
            listener.onTemplatesLoaded(kept);
        });
    }
}
