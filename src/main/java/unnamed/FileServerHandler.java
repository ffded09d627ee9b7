/*
 * Runs a small HTTP file manager over one root directory. serve matches the whole request path,
 * ignoring case, and routes it to one of six handlers: an index page from app assets, a JSON
 * directory listing, a file download stream, an upload that copies an on-disk body file into
 * place, bulk delete, or directory creation. The body-based handlers read a JSON string from the
 * parsed body's postData entry. Every client-supplied path is checked with isInsideRoot before it
 * is used. JSON replies share a status/msg envelope where 0 and ok mean success.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileServerHandler extends HttpServer {
    public File rootDir;
    public Context context;

    /**
     * @param port 服务器端口
     */
    public FileServerHandler(Context context, int port, File rootDir) {
        super(port);
        this.context = context;
        this.rootDir = rootDir;
    }

    /**
     * Resolves both paths canonically, so ".." segments are removed before the comparison. Any
     * IOException during resolution counts as outside.
     */
    private boolean isInsideRoot(File file) {
        try {
            String root = rootDir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // The separator is appended so that a sibling sharing the prefix is rejected. With
            // root /data/share, /data/share/a passes but /data/shared fails; the root itself
            // matches through equals.
            String prefix = root.endsWith(File.separator) ? root : root + File.separator;
            return target.equals(root) || target.startsWith(prefix);
        } catch (IOException ex) {
            return false;
        }
    }

    @Override
    public Response serve(Session session) {

        // The content-type header is normalized and written back before routing, so the handlers
        // that parse the body see the normalized form. A missing header reaches ContentType as
        // null.
        String contentType = session.getHeaders().get("content-type");
        ContentType contentType1 = new ContentType(contentType).normalize();
        session.getHeaders().put("content-type", contentType1.toHeaderValue());

        String path = session.getUri();
        if ("/".equalsIgnoreCase(path)) {
            return indexPage(session);
        }
        if ("/file".equalsIgnoreCase(path)) {
            return listFiles(session);
        }
        if ("/download".equalsIgnoreCase(path)) {
            return download(session);
        }
        if ("/upload".equalsIgnoreCase(path)) {
            return upload(session);
        }
        if ("/delete".equalsIgnoreCase(path)) {
            return deleteFiles(session);
        }
        if ("/mkdirs".equalsIgnoreCase(path)) {
            return createDirectory(session);
        }
        // Any other path gets an HTML response built from null content.
        return newHtmlResponse(null);
    }


    /**
     * 文件删除
     */
    public final Response deleteFiles(Session session) {
        // Expects postData to hold JSON with a uris array. A body that fails to parse gets 400
        // with no content.
        Map<String, String> map = new HashMap<>();
        try {
            session.parseBody(map);
        } catch (Exception ex) {
            ex.printStackTrace();
            return newTextResponse(
                    Response.Status2.BAD_REQUEST, "application/json;charset=UTF-8", null);
        }

        Map<String, Object> data = new HashMap<>();
        data.put("status", 0);
        data.put("msg", "ok");
        String jsonStr = map.get("postData");
        JSONObject jsonObject = JSON.parseObject(jsonStr);
        JSONArray jsonArray = jsonObject.getJSONArray("uris");
        List<String> javaList = jsonArray.toJavaList(String.class);
        // Paths that are null, lie outside the root or no longer exist are skipped without notice.
        // The reply after the loop is status 0 ok whatever was skipped.
        if (javaList != null && javaList.size() > 0) {
            for (String url : javaList) {
                if (url == null || !isInsideRoot(new File(url))) {
                    continue;
                }
                File file = new File(url);
                if (!file.exists()){
                    continue;
                }
                FileUtils.deleteFile(file);
            }
        }
        return newTextResponse(
                Response.Status2.OK, "application/json;charset=UTF-8", JSON.toJSONString(data));

    }

    /**
     * 下载文件
     */
    public final Response download(Session session) {
        // Takes the target from the uri query parameter. An empty value gets 404, a path outside
        // the root gets 400, and a missing file gets 404.
        Map<String, String> params = session.getParameters();
        String path = params.get("uri");
        if (StringUtils.isEmpty(path)) {
            return newTextResponse(
                    Response.Status2.NOT_FOUND, "application/json;charset=UTF-8", null);
        }
        if (!isInsideRoot(new File(path))) {
            return newTextResponse(
                    Response.Status2.BAD_REQUEST, "application/json;charset=UTF-8", null);
        }
        File file = new File(path);
        if (!file.exists()) {
            return newTextResponse(
                    Response.Status2.NOT_FOUND, "application/json;charset=UTF-8", null);
        }

        // If opening the stream throws, the exception is only printed and null is returned instead
        // of a response.
        Response response = null;
        try {
            InputStream inputStream = new FileInputStream(file);
            response = newStreamResponse(Response.Status2.OK, "application/octet-stream;charset=UTF-8", inputStream);
            // The header carries the bare file name, so the download is offered as an attachment
            // under that name.
            response.addHeader("Content-Disposition", "attachment; filename=" + file.getName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;

    }

    /**
     * 检索文件对象
     */
    public final Response listFiles(Session session) {
        // Unlike the other body handlers, a parse failure here is only printed and processing
        // continues with whatever the map holds.
        Map<String, String> map = new HashMap<>();

        try {
            session.parseBody(map);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String jsonStr = map.get("postData");
        String path = JSON.parseObject(jsonStr).getString("uri");
        // A uri of "/" stands for the root. It is replaced by the root's absolute path before the
        // containment check, which would otherwise reject the filesystem root.
        if (path.equalsIgnoreCase("/")) {
            path = rootDir.getAbsolutePath();
        }
        if (!isInsideRoot(new File(path))) {
            return newTextResponse(
                    Response.Status2.BAD_REQUEST, "application/json;charset=UTF-8", null);
        }

        File file;
        if (StringUtils.isEmpty(path) || path.trim().equals("/")) {
            file = rootDir;
        } else {
            file = new File(path);
        }


        Map<String, Object> data = new HashMap<>();
        data.put("status", 0);
        data.put("msg", "ok");
        Map<String, Object> result = new HashMap<>();
        File parent = null;
        // parent stays null at the root, so the listing never offers a way above it. The
        // comparison uses absolute paths and ignores case.
        if (!file.getAbsolutePath().equalsIgnoreCase(rootDir.getAbsolutePath())) {
            parent = file.getParentFile();
        }
        // A missing path still gets 200 with status 0; its absence shows only as a null type.
        if (!file.exists()) {
            result.put("type", null);
        } else if (file.isDirectory()) {
            result.put("type", "folder");
            result.put("path", file.getAbsolutePath());
            File[] files = file.listFiles();
            // If listFiles returns null, the reply has type and path but no files key.
            if (files != null) {
                // Folders first, then by name
                Arrays.sort(files, (o1, o2) -> {
                    // Directories sort before files through -1/1, and entries of the same kind
                    // compare by String.compareTo, so B.txt precedes a.txt. Example: b.txt, docs,
                    // a.txt, src sort to docs, src, a.txt, b.txt.
                    if (o1.isDirectory() == o2.isDirectory()) {
                        return o1.getName().compareTo(o2.getName());
                    } else {
                        return o1.isDirectory() ? -1 : 1;
                    }
                });
                List<Map<String, Object>> listFiles = new ArrayList<>();
                Log.e("parent", "file: parent = " + parent);
                // The ".." entry holds the parent's absolute path and is added before the sorted
                // children, so it always comes first.
                if (!file.getAbsolutePath().equalsIgnoreCase(rootDir.getAbsolutePath())) {
                    if (parent != null) {
                        Map<String, Object> f = new HashMap<>();
                        f.put("uri", parent.getAbsolutePath());
                        f.put("name", "..");
                        f.put("length", parent.length());
                        f.put("lastModify", StringUtils.formatDate(new Date(parent.lastModified())));
                        f.put("folder", parent.isDirectory());
                        listFiles.add(f);
                    }
                }
                // Each entry's uri is its absolute path, the same form the download, delete and
                // listing handlers accept.
                for (File child : files) {
                    Map<String, Object> f = new HashMap<>();
                    f.put("uri", child.getAbsolutePath());
                    f.put("name", child.getName());
                    f.put("length", child.length());
                    f.put("lastModify", StringUtils.formatDate(new Date(child.lastModified())));
                    f.put("folder", child.isDirectory());
                    listFiles.add(f);
                }
                result.put("files", listFiles);
            }
        } else {
            result.put("type", "file");
            result.put("uri", file.getAbsolutePath());
        }


        data.put("data", result);

        return newTextResponse(
                Response.Status2.OK, "application/json;charset=UTF-8", JSON.toJSONString(data));

    }

    /**
     * 默认首页
     */
    public final Response indexPage(Session session) {
        // If the asset cannot be read, the error is printed and html keeps its initial value. The
        // stream is closed in every case.
        InputStream inputStream = null;
        String html = "";
        try {
            inputStream = context.getAssets().open("html/web_file_server.html");
            html = FileUtils.readToString(inputStream, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
        return newHtmlResponse(html);
    }

    /**
     * 创建或者生成目录
     */
    public final Response createDirectory(Session session) {

        // Creates the directory named by postData's uri together with any missing parents.
        Map<String, String> map = new HashMap<>();
        try {
            session.parseBody(map);
        } catch (Exception ex) {
            ex.printStackTrace();
            return newTextResponse(
                    Response.Status2.BAD_REQUEST, "application/json;charset=UTF-8", null);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("status", 0);
        data.put("msg", "ok");
        String jsonStr = map.get("postData");
        String path = JSON.parseObject(jsonStr).getString("uri");
        // An empty uri is not treated as an error: it returns status 0 ok without creating
        // anything.
        if (StringUtils.isEmpty(path)) {
            return newTextResponse(
                    Response.Status2.OK, "application/json;charset=UTF-8", JSON.toJSONString(data));
        }
        if (!isInsideRoot(new File(path))) {
            return newTextResponse(
                    Response.Status2.BAD_REQUEST, "application/json;charset=UTF-8", null);
        }
        File file = new File(path);

        // mkdirs runs only when the path is absent or names a file. The reply afterwards is status
        // 0 ok.
        if (!file.exists() || file.isFile()) {
            try {
                file.mkdirs();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return newTextResponse(
                Response.Status2.OK, "application/json;charset=UTF-8", JSON.toJSONString(data));
    }

    /**
     * 上传文件
     */
    public final Response upload(Session session) {
        // Only POST is accepted. Any other method gets 400 before the body is parsed.
        if (!Method2.POST.equals(session.getMethod())) {
            return newTextResponse(Response.Status2.BAD_REQUEST, "application/json;charset=UTF-8", null);
        }
        Map<String, String> map = new HashMap<>();
        try {
            session.parseBody(map);
        } catch (Exception ex) {
            ex.printStackTrace();
            return newTextResponse(Response.Status2.BAD_REQUEST, "application/json;charset=UTF-8", null);
        }

        // The file name and target directory come from request parameters, while the body map's
        // file entry gives the path of an existing source file. All three must be non-empty.
        Map<String, String> params = session.getParameters();
        String file = params.get("file");
        String dir = params.get("dir");
        String tempOutputfile = map.get("file");

        if (StringUtils.isAnyEmpty(new String[]{dir, file, tempOutputfile})) {
            return newTextResponse(Response.Status2.BAD_REQUEST, "application/json;charset=UTF-8", null);
        }
        File source = new File(tempOutputfile);
        if (!source.exists()) {
            return newTextResponse(Response.Status2.BAD_REQUEST, "application/json;charset=UTF-8", null);
        }
        File save = null;
        // baseName is the name with the extension's length cut off its end, so the loop inserts
        // _new before the extension. If the extension of a.txt is .txt, the candidates are a.txt,
        // a_new.txt, a_new_new.txt, up to the first free name.
        String extension = FileUtils.getExtension(file);
        String baseName = file.substring(0, file.length() - extension.length());
        // Append "_new" until the target name is free
        while (true) {
            save = new File(dir + "/" + baseName + extension);
            if (!save.exists()) {
                break;
            }
            baseName = baseName.concat("_new");
        }

        // Containment is checked on the final chosen path, after the name search. On rejection the
        // source file is deleted.
        if (!isInsideRoot(save)) {
            if (source.exists()) {
                source.delete();
            }
            return newTextResponse(
                    Response.Status2.BAD_REQUEST, "application/json;charset=UTF-8", null);
        }
        // The source is deleted whether or not the copy succeeded. A failed copy is reported as
        // status 100001 with msg error inside a 200 response.
        boolean isOk = FileUtils.copyFile(source, save);
        if (source.exists()) {
            source.delete();
        }

        Map<String, Object> data = new HashMap<>();
        data.put("status", !isOk ? 100001 : 0);
        data.put("msg", isOk ? "ok" : "error");

        return newTextResponse(Response.Status2.OK, "application/json;charset=UTF-8", JSON.toJSONString(data));
    }
}
