package unnamed;

/**
 * The export record as the compress and concatenate screens name it.
 */
public class HistoryRecord extends ExportRecord {
}
