/*
 * Body with a fixed content length and an optional MIME type, whose bytes come from a DataSource.
 */
package unnamed;

public final class ContentBody extends DataRecord {
    public final String mimeType;
    public final long length;
    public final DataSource body;

    public ContentBody(String mimeType, long length, DataSource body) {
        // Calling getClass() makes a null body fail at construction with NullPointerException, not
        // later in source().
        body.getClass();
        this.mimeType = mimeType;
        this.length = length;
        this.body = body;
    }

    @Override
    public long contentLength() {
        return this.length;
    }

    @Override
    public ContentType contentType() {
        String type = this.mimeType;
        // A null mimeType gives a null ContentType. The string is parsed again on every call and
        // the result is not cached.
        return type != null ? ContentType.Companion.parse(type) : null;
    }

    @Override
    public DataSource source() {
        return this.body;
    }
}
