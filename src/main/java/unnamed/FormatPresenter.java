/*
 * Actions of the format template screen: list extensions, list one extension's formats and codecs,
 * and save or delete a format.
 */
package unnamed;

import com.garrolix.videokit.entity.Format;

public interface FormatPresenter {
    void loadExtensions();

    void loadFormats(String extension);

    void saveFormat(Format format);

    void deleteFormat(Format format);

    void loadVideoCodecs(String extension);

    void loadAudioCodecs(String extension);

    void loadResolutions(String extension);
}
