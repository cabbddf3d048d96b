package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.CookieManager;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Every request built here carries the current user agent and the portal cookies.
 */
public final class HttpHelper {
    /**
     * While this is empty, no User-Agent header is sent.
     */
    public static volatile String userAgent = "";
    public static final SynchronizedLazy clientSupplier = new SynchronizedLazy(new HostnameCopyStrategy((byte) 8));
    public static final HashMap fileUriCache = new HashMap();

    public static String absoluteUrl(String str) {
        str.getClass();
        return StringUtils.startsWith(str, "http", false) ? str : "https://portal.example".concat(str);
    }

    /**
     * i is the minimum width and i2 the minimum height. An empty url or an unsuccessful or
     * bodiless response gives null. Network exceptions propagate.
     */
    public static Bitmap fetchBitmap(int i, String str, int i2) throws IOException {
        str.getClass();
        if (str.length() == 0) {
            return null;
        }
        OkHttpClient client = getClient();
        Request buildGetRequest = buildRequest(str);
        client.getClass();
        Response response = client.newCall(buildGetRequest).execute();
        Bitmap bitmap = null;
        try {
            ResponseBody body;
            if (response.isSuccessful() && (body = response.body()) != null) {
                bitmap = decodeSampled(body.bytes(), i, i2);
            }
        } catch (Throwable th) {
            // Closes the response with the failure attached, then rethrows. The normal path closes
            // it after the try.
            Closeables.closeFinally(response, th);
            throw th;
        }
        response.close();
        return bitmap;
    }

    /** Decodes bArrG with the largest power-of-two sample size that keeps it at least i wide and i2 high. */
    public static Bitmap decodeSampled(byte[] bArrG, int i, int i2) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the bounds, not the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bArrG, 0, bArrG.length, options);
        int i3 = 1;
        // Finds the largest power-of-two sample size that keeps both sides at or above the
        // minimum. For 2400x1800 with 600x600, size 2 gives 1200x900. Size 4 would give
        // 450 high, so 2 is used.
        while (options.outWidth / (i3 * 2) >= i && options.outHeight / (i3 * 2) >= i2) {
            i3 *= 2;
        }
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = i3;
        return BitmapFactory.decodeByteArray(bArrG, 0, bArrG.length, options2);
    }

    /**
     * Saves an attachment under cache/attach and returns a FileProvider URI whose authority is the
     * package name plus ".files".
     */
    public static Uri downloadAttachment(int id, Context context, String prefix) throws Exception {
        Uri uriC;
        new File(context.getCacheDir(), "attach").mkdirs();
        File[] fileArrListFiles = new File(context.getCacheDir(), "attach").listFiles();
        if (fileArrListFiles != null) {
            for (File file : fileArrListFiles) {
                // Before each download, files older than 86400000 ms (24 h) are deleted.
                if (System.currentTimeMillis() - file.lastModified() > 86400000) {
                    file.delete();
                }
            }
        }
        OkHttpClient client = getClient();
        Request request = buildRequest("https://portal.example/im/ajax/attach_pick.php?get=" + prefix + "&id=" + id);
        client.getClass();
        Response response = client.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new Exception("сервер " + response.code());
            }
            String header = response.header("X-File-Name");
            // A missing or undecodable header leaves the name empty, so the name falls back to
            // prefix_id.
            String headerOrEmpty = header == null ? "" : header;
            String decodedName = "";
            try {
                decodedName = URLDecoder.decode(headerOrEmpty, "UTF-8");
            } catch (Exception unused) {
            }
            // Characters not allowed in file names become underscores.
            Pattern pattern = Pattern.compile("[\\\\/:*?\"<>|]");
            pattern.getClass();
            String strN0 = StringUtils.trim(pattern.matcher(decodedName).replaceAll("_")).toString();
            if (strN0.length() == 0) {
                strN0 = prefix + "_" + id;
            }
            // The millisecond prefix keeps repeated downloads of the same name apart.
            File file2 = new File(new File(context.getCacheDir(), "attach"), System.currentTimeMillis() + "_" + strN0);
            ResponseBody body = response.body();
            // With no body, no file is written, yet the URI for the path is still returned.
            if (body != null) {
                InputStream inputStream = body.source().inputStream();
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file2);
                    try {
                        ChatBridge.copy(inputStream, fileOutputStream);
                    } catch (Throwable th) {
                        Closeables.closeFinally(fileOutputStream, th);
                        throw th;
                    }
                    fileOutputStream.close();
                } catch (Throwable th) {
                    Closeables.closeFinally(inputStream, th);
                    throw th;
                }
                inputStream.close();
            }
            uriC = FileProvider.getUriForFile(context, context.getPackageName() + ".files", file2);
            uriC.getClass();
        } catch (Throwable th) {
            Closeables.closeFinally(response, th);
            throw th;
        }
        response.close();
        return uriC;
    }

    /**
     * The URI is memoised per url while its file is there. On disk the name is the hex of
     * url.hashCode() plus the sanitized name, so a non-empty file already present is reused
     * without a request.
     */
    public static Uri getCachedFileUri(Context context, String url, String fileName) throws Exception {
        Uri uri;
        HashMap map = fileUriCache;
        // The map is locked only around lookup and insert, not across the download.
        synchronized (map) {
            uri = (Uri) map.get(url);
        }
        if (uri != null && new File(new File(context.getCacheDir(), "attach"), uri.getLastPathSegment()).exists()) {
            return uri;
        }
        File file = new File(context.getCacheDir(), "attach");
        file.mkdirs();
        Pattern pattern = Pattern.compile("[\\\\/:*?\"<>|]");
        pattern.getClass();
        String strN0 = StringUtils.trim(pattern.matcher(fileName).replaceAll("_")).toString();
        if (strN0.length() == 0) {
            strN0 = "file";
        }
        File file2 = new File(file, Integer.toHexString(url.hashCode()) + "_" + strN0);
        if (!file2.exists() || file2.length() == 0) {
            OkHttpClient client = getClient();
            Request buildGetRequest = buildRequest(url);
            client.getClass();
            Response response = client.newCall(buildGetRequest).execute();
            try {
                if (!response.isSuccessful()) {
                    throw new Exception("сервер " + response.code());
                }
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    throw new Exception("пустой ответ");
                }
                // download into a temporary file of its own first, then move it into place
                File file3 = File.createTempFile(file2.getName(), ".part", file);
                InputStream inputStream = responseBody.source().inputStream();
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file3);
                    try {
                        ChatBridge.copy(inputStream, fileOutputStream);
                    } catch (Throwable th) {
                        Closeables.closeFinally(fileOutputStream, th);
                        throw th;
                    }
                    fileOutputStream.close();
                } catch (Throwable th) {
                    Closeables.closeFinally(inputStream, th);
                    throw th;
                }
                inputStream.close();
                // An empty download is rejected so that it never replaces the target. The
                // zero-length check above also refetches empty files.
                if (file3.length() == 0) {
                    throw new Exception("пустой файл");
                }
                file3.renameTo(file2);
            } catch (Throwable th) {
                Closeables.closeFinally(response, th);
                throw th;
            }
            response.close();
        }
        Uri uriC = FileProvider.getUriForFile(context, context.getPackageName() + ".files", file2);
        synchronized (map) {
            map.put(url, uriC);
        }
        uriC.getClass();
        return uriC;
    }

    public static OkHttpClient getClient() {
        return (OkHttpClient) clientSupplier.get();
    }

    /**
     * Headers are rebuilt for each request, so changes to userAgent or the cookies take effect at
     * once.
     */
    public static HashMap buildHeaders() {
        HashMap map = new HashMap();
        String str = userAgent;
        if (str.length() > 0) {
            map.put("User-Agent", str);
        }
        String cookie = CookieManager.getInstance().getCookie("https://portal.example");
        if (cookie != null) {
            map.put("Cookie", cookie);
        }
        return map;
    }

    /**
     * The body must be JSON with "ok" set to true, otherwise "err" or a default message is thrown.
     * A body that is not JSON throws with the status code and its first 60 characters.
     */
    public static JSONObject fetchJson(String url) throws Exception {
        OkHttpClient client = getClient();
        Request buildGetRequest = buildRequest(url);
        client.getClass();
        Response response = client.newCall(buildGetRequest).execute();
        JSONObject jSONObject;
        try {
            ResponseBody body = response.body();
            // A null body is treated as empty text, which then fails to parse.
            String strT = body != null ? body.string() : null;
            if (strT == null) {
                strT = "";
            }
            try {
                jSONObject = new JSONObject(strT);
            } catch (Exception unused) {
                throw new Exception("ответ " + response.code() + ": " + StringUtils.take(60, strT));
            }
            if (!jSONObject.optBoolean("ok")) {
                throw new Exception(jSONObject.optString("err", "нет доступа"));
            }
        } catch (Throwable th) {
            Closeables.closeFinally(response, th);
            throw th;
        }
        response.close();
        return jSONObject;
    }

    /**
     * Appends the url's extension, ignoring any query, lowercased and cut to 5 characters.
     * "/a/photo.JPEG?v=2" with "pic" gives "pic.jpeg". With no extension, fileName is returned
     * unchanged.
     */
    public static String appendExtension(String url, String fileName) {
        String strI0 = StringUtils.substringAfterLast(StringUtils.substringBefore(url, '?'), '.', "");
        Locale locale = Locale.ROOT;
        String strLower = strI0.toLowerCase(locale);
        strLower.getClass();
        String strK0 = StringUtils.take(5, strLower);
        // A slash after the last dot means the dot is in the host or a folder, not the name.
        if (strK0.length() == 0 || strI0.indexOf('/') >= 0) {
            return fileName;
        }
        return KeyFormatter.concat(fileName, ".", strK0);
    }

    /**
     * url must be non-null. Relative paths are resolved by absoluteUrl.
     */
    public static Request buildRequest(String url) {
        url.getClass();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(absoluteUrl(url));
        for (Map.Entry entry : (Set<Map.Entry>) buildHeaders().entrySet()) {
            requestBuilder.header((String) entry.getKey(), (String) entry.getValue());
        }
        return requestBuilder.build();
    }
}
