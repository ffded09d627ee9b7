/*
 * Embeds an HTTP server on NanoHTTPD behind local types. NanoHTTPD calls serve(IHTTPSession) for
 * each request. That method wraps the session in Session and passes it to the subclass's
 * serve(Session). The subclass answers with a Response built by newTextResponse, newHtmlResponse
 * or newStreamResponse and carrying a Status2 code. ContentType makes request content types
 * default to UTF-8.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * A small HTTP server on NanoHTTPD. Subclasses answer each request in serve(Session) with one of
 * the newXxxResponse helpers.
 */
public abstract class HttpServer extends NanoHTTPD {

    public HttpServer(int port) {
        super(port);
    }

    public abstract Response serve(Session session);

    @Override
    public NanoHTTPD.Response serve(IHTTPSession session) {
        return serve(new Session(session));
    }

    public static Response newTextResponse(Response.Status2 status, String mimeType, String text) {
        // A null text sends an empty body; the length counts UTF-8 bytes, not characters, so é
        // counts as 2.
        byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        return new Response(status, mimeType, new ByteArrayInputStream(bytes), bytes.length);
    }

    /**
     * Sends the stream chunked, as its length is not known beforehand.
     */
    public static Response newStreamResponse(Response.Status2 status, String mimeType, InputStream data) {
        return new Response(status, mimeType, data, -1);
    }

    public static Response newHtmlResponse(String html) {
        return newTextResponse(Response.Status2.OK, "text/html;charset=UTF-8", html);
    }

    /**
     * getMethod maps NanoHTTPD's method by name through valueOf, so a method name missing from
     * this list throws IllegalArgumentException.
     */
    public enum Method2 {
        GET, PUT, POST, DELETE, HEAD, OPTIONS, TRACE, CONNECT, PATCH, PROPFIND, PROPPATCH, MKCOL, MOVE, COPY, LOCK, UNLOCK
    }

    /**
     * One request. parseBody fills the given map with the uploaded files' temporary paths (or the
     * raw body under "postData"), and the form fields then show in getParameters.
     */
    public static class Session {
        public final IHTTPSession session;

        public Session(IHTTPSession session) {
            this.session = session;
        }

        public Map<String, String> getHeaders() {
            return session.getHeaders();
        }

        public String getUri() {
            return session.getUri();
        }

        public Method2 getMethod() {
            return Method2.valueOf(session.getMethod().name());
        }

        @SuppressWarnings("deprecation")
        public Map<String, String> getParameters() {
            // Uses NanoHTTPD's single-value view, one value per parameter name; for a POST form it
            // has the fields only after parseBody.
            return session.getParms();
        }

        /**
         * files is filled in place by NanoHTTPD; the caller owns the map it passes.
         */
        public void parseBody(Map<String, String> files) throws IOException, ResponseException {
            session.parseBody(files);
        }
    }

    public static class Response extends NanoHTTPD.Response {

        public Response(IStatus status, String mimeType, InputStream data, long totalBytes) {
            super(status, mimeType, data, totalBytes);
        }

        /**
         * Only these three statuses can be sent through the helpers; getDescription returns text
         * such as 200 OK, which NanoHTTPD writes into the status line.
         */
        public enum Status2 implements IStatus {
            OK(200, "OK"),
            BAD_REQUEST(400, "Bad Request"),
            NOT_FOUND(404, "Not Found");

            public final int code;
            public final String description;

            Status2(int code, String description) {
                this.code = code;
                this.description = description;
            }

            @Override
            public String getDescription() {
                return code + " " + description;
            }

            @Override
            public int getRequestStatus() {
                return code;
            }
        }
    }

    /**
     * A Content-Type header. normalize adds charset=UTF-8 when the header names no charset, so
     * form fields and uploaded file names are read as UTF-8.
     */
    public static class ContentType extends NanoHTTPD.ContentType {

        public ContentType(String header) {
            super(header);
        }

        /**
         * Wraps the result in a new ContentType, so the value stays of this subclass and keeps
         * toHeaderValue.
         */
        public ContentType normalize() {
            return new ContentType(tryUTF8().getContentTypeHeader());
        }

        public String toHeaderValue() {
            return getContentTypeHeader();
        }
    }
}
