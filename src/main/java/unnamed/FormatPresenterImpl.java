/*
 * Serves the format template screen from the database. Each call starts a background task that
 * opens a new FormatDao or CodecDao on app's database, reads or writes, and then calls view from
 * inside that same task. Loads answer with showExtensions, showFormats or a codec list. Saves and
 * deletes answer with onRefresh, after which the screen reloads. app and view are set once in the
 * constructor and shared by every task.
 */
package unnamed;

import com.garrolix.videokit.VKApp;
import com.garrolix.videokit.entity.Format;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the format table (FormatDao) and the codec table (CodecDao, type 1 video and
 * type 2 audio codecs) off the UI thread for the format template screen.
 */
public class FormatPresenterImpl implements FormatPresenter {
    public VKApp app;
    public FormatView view;

    public FormatPresenterImpl(VKApp app, FormatView view) {
        this.app = app;
        this.view = view;
    }

    /**
     * Each extension once, in table order.
     */
    @Override
    public void loadExtensions() {
        ThreadUtils.runInBackground(() -> {
            List<String> extensions = new ArrayList<>();
            for (Format f : new FormatDao(app.getDatabase()).getAllFormats()) {
                // Skips null and empty extensions and keeps the first occurrence, so formats of
                // mp4, mkv, mp4 give [mp4, mkv].
                if (StringUtils.isNotEmpty(f.getExtension()) && !extensions.contains(f.getExtension())) {
                    extensions.add(f.getExtension());
                }
            }
            view.showExtensions(extensions);
        });
    }

    /**
     * The user's formats of the extension first, then its presets.
     */
    @Override
    public void loadFormats(String extension) {
        ThreadUtils.runInBackground(() -> {
            List<Format> custom = new ArrayList<>();
            List<Format> presets = new ArrayList<>();
            for (Format f : new FormatDao(app.getDatabase()).getAllFormats()) {
                // Matching ignores case, so MP4 finds the mp4 formats; formats without an
                // extension never match, and a null argument matches nothing.
                if (f.getExtension() != null && f.getExtension().equalsIgnoreCase(extension)) {
                    (f.isPreset() ? presets : custom).add(f);
                }
            }
            // Appending the presets after the user's own formats puts the custom formats at the
            // top of the list.
            custom.addAll(presets);
            view.showFormats(custom);
        });
    }

    /**
     * A format read from the table (id > 0) is updated in place, a new one is inserted.
     */
    @Override
    public void saveFormat(Format format) {
        ThreadUtils.runInBackground(() -> {
            FormatDao dao = new FormatDao(app.getDatabase());
            // An id of 0 or less means the format has no row yet.
            if (format.getId() > 0) {
                dao.updateFormat(format);
            } else {
                dao.insertFormat(format);
            }
            // Called only after the write, so the reload sees the change.
            view.onRefresh();
        });
    }

    @Override
    public void deleteFormat(Format format) {
        ThreadUtils.runInBackground(() -> {
            new FormatDao(app.getDatabase()).deleteFormat(format);
            view.onRefresh();
        });
    }

    @Override
    public void loadVideoCodecs(String extension) {
        ThreadUtils.runInBackground(() -> view.showVideoCodecs(new CodecDao(app.getDatabase()).getCodecs(extension, 1)));
    }

    @Override
    public void loadAudioCodecs(String extension) {
        ThreadUtils.runInBackground(() -> view.showAudioCodecs(new CodecDao(app.getDatabase()).getCodecs(extension, 2)));
    }

    /**
     * The screen has no resolution list: width and height are typed in, so there is nothing to
     * load.
     */
    @Override
    public void loadResolutions(String extension) {
    }
}
