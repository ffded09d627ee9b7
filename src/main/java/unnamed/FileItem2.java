/*
 * Mutable model for one file entry in a list. It holds the path, URIs, size, timing and media
 * details, with -1 or null meaning unset. Besides plain accessors, it derives two values: a
 * clock-style duration string, and a file type guessed from the path extension and cached in type.
 */
package unnamed;

import android.net.Uri;

public class FileItem2 implements ListItem2 {

    public long totalSize = -1;
    public String path   = null;
    public String title  = null;
    public Uri uri  = null, previewUri = null;
    public long sizeBytes = 0;
    public long modifiedTime = 0;
    /**
     * Starts at -1; resolveFileType returns any value above zero at once as already resolved.
     */
    public int type = -1;
    public int width = -1;
    public int pageCount = -1;
    public long durationMs = -1;
    public boolean selected = false;
    public FileSource source;

    public FileItem2() {
    }

    @Override
    public int getViewType() {
        // Returns 1, the same view type PromoItem reports.
        return 1;
    }

    
    public long getSizeBytes() {
        return sizeBytes;
    }

    
    public FileSource getSource() {
        return source;
    }

    
    public String formatDuration() {
        StringBuffer result = new StringBuffer();
        // Whole seconds; the default of -1 ms becomes 0, which gives "00:00".
        long dur = durationMs/1000;
        // Example: 3725000 ms is 3725 s, which is above 3600, so "01:" is written and 125 s
        // remain, giving "01:02:05". Hours appear only above one hour.
        if (dur > 3600) {
            result.append(StringUtils.format("%02d:", dur/3600));
            dur %= 3600;
        }
        result.append(StringUtils.format("%02d:%02d", dur/60, dur%60));
        return result.toString();
    }


    
    public int getPageCount() {
        return pageCount;
    }


    
    public int resolveFileType() {
        if (type > 0) return type;
        if (StringUtils.isEmpty(path)) return FileType.UNKNOWN;
        // The last dot anywhere in the path is used, so "/a.b/file" yields ".b/file", which
        // matches nothing and ends as UNKNOWN.
        int pos = path.lastIndexOf(".");
        if (pos < 0) return FileType.UNKNOWN;
        // The extension keeps its dot and is lowercased, so "Report.PDF" gives ".pdf". The checks
        // run in order, so a later match replaces an earlier one.
        String ext = path.toLowerCase().substring(pos);
        if (ext.equalsIgnoreCase(".txt")) type = FileType.TXT;
        if (ext.equalsIgnoreCase(".pdf")) type = FileType.PDF;
        if (ext.equalsIgnoreCase(".ppt") || ext.equalsIgnoreCase(".pptx")) type = FileType.PPT;
        if (ext.equalsIgnoreCase(".xls") || ext.equalsIgnoreCase(".xlsx")) type = FileType.XLS;
        if (ext.equalsIgnoreCase(".doc") || ext.equalsIgnoreCase(".docx")) type = FileType.DOC;
        if (FileUtils.IMAGE_EXTENSIONS.contains(ext)) type = FileType.IMAGE;
        if (FileUtils.VIDEO_EXTENSIONS.contains(ext)) type = FileType.VIDEO;

        // Falls back to UNKNOWN when no extension check changed type from a negative value.
        if (type < 0) type = FileType.UNKNOWN;
        return type;
    }

    
    public Uri getPreviewUri() {
        return previewUri;
    }


    
    public String getPath() {
        return path;
    }

    
    public Uri getUri() {
        return uri;
    }

    
    public int getWidth() {
        return width;
    }

    
    public boolean isSelected() {
        return selected;
    }

    
    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }


    
    public void setSizeBytes(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    
    public void setSource(FileSource source) {
        this.source = source;
    }


    
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    
    public void setPreviewUri(Uri previewUri) {
        this.previewUri = previewUri;
    }


    
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }


    
    public void setModifiedTime(long millis) {
        this.modifiedTime = millis;
    }

    
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    
    public void setTitle(String title) {
        this.title = title;
    }


    
    public void setPath(String path) {
        this.path = path;
    }

    
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    
    public void setWidth(int width) {
        this.width = width;
    }
}
