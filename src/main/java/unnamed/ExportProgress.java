package unnamed;

/**
 * Argument of Callback.onProgress; nothing reports it yet, so it carries no data.
 */
public class ExportProgress {
}
