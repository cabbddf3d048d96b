/*
 * Static HTTP helpers built on one lazily created OkHttpClient. Every request goes through
 * buildRequest, which resolves relative paths against the portal host and adds the stored
 * User-Agent and the WebView cookies. All calls block the calling thread. Downloads land in the
 * cache's "attach" folder and are returned as FileProvider URIs under the package name plus
 * ".files". fetchJson also requires the reply to carry a true "ok" flag.
 */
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

public final class HttpHelper {
    /**
     * While empty, buildHeaders sends no User-Agent header; volatile makes a value set on one
     * thread visible to request threads.
     */
    public static volatile String userAgent = "";
    /**
     * The client is built on the first get and then reused by every call.
     */
    public static final SynchronizedLazy clientSupplier = new SynchronizedLazy(new HttpClientFactory((byte) 8));
    /**
     * Maps a url to the URI of its cached file; every read and write synchronises on the map
     * itself.
     */
    public static final HashMap fileUriCache = new HashMap();

    public static String absoluteUrl(String str) {
        str.getClass();
        // Strings that start with "http" pass through unchanged; one like "/a/b.php" gets the
        // portal host prefixed.
        return StringUtils.startsWith(str, "http", false) ? str : "https://portal.example".concat(str);
    }

    /**
     * An empty url or an unsuccessful or bodiless response gives null. Network exceptions
     * propagate.
     */
    public static Bitmap fetchBitmap(int minWidth, String url, int minHeight) throws IOException {
        url.getClass();
        if (url.length() == 0) {
            return null;
        }
        OkHttpClient client = getClient();
        Request request = buildRequest(url);
        client.getClass();
        // execute performs the request synchronously on the calling thread.
        Response response = client.newCall(request).execute();
        Bitmap bitmap = null;
        try {
            ResponseBody body;
            if (response.isSuccessful() && (body = response.body()) != null) {
                bitmap = decodeSampled(body.bytes(), minWidth, minHeight);
            }
        } catch (Throwable th) {
            Closeables.closeFinally(response, th);
            throw th;
        }
        response.close();
        return bitmap;
    }

    /** Decodes data with the largest power-of-two sample size that keeps it at least minWidth wide and minHeight high. */
    public static Bitmap decodeSampled(byte[] data, int minWidth, int minHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        // For 2400 by 1800 with both minimums 600: 1200 by 900 passes, so the sample becomes 2;
        // then 600 by 450 fails on height, so it stays 2.
        while (options.outWidth / (sampleSize * 2) >= minWidth && options.outHeight / (sampleSize * 2) >= minHeight) {
            sampleSize *= 2;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
    }

    public static Uri downloadAttachment(int id, Context context, String prefix) throws Exception {
        Uri uri;
        new File(context.getCacheDir(), "attach").mkdirs();
        File[] oldFiles = new File(context.getCacheDir(), "attach").listFiles();
        if (oldFiles != null) {
            for (File file : oldFiles) {
                // Files not modified for 86400000 ms, which is 24 hours, are removed before each
                // download.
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
                // Any non-2xx status throws, with the status code in the message.
                throw new Exception("сервер " + response.code());
            }
            String header = response.header("X-File-Name");
            String headerOrEmpty = header == null ? "" : header;
            String decodedName = "";
            try {
                // A name that cannot be decoded stays empty and falls back to prefix_id below.
                decodedName = URLDecoder.decode(headerOrEmpty, "UTF-8");
            } catch (Exception unused) {
            }
            // Replaces backslash, slash, colon, asterisk, question mark, double quote, angle
            // brackets and pipe, so "a/b:c.txt" becomes "a_b_c.txt".
            Pattern pattern = Pattern.compile("[\\\\/:*?\"<>|]");
            pattern.getClass();
            String name = StringUtils.trim(pattern.matcher(decodedName).replaceAll("_")).toString();
            if (name.length() == 0) {
                name = prefix + "_" + id;
            }
            // The millisecond timestamp prefix keeps two downloads of the same name from
            // overwriting each other.
            File target = new File(new File(context.getCacheDir(), "attach"), System.currentTimeMillis() + "_" + name);
            ResponseBody body = response.body();
            if (body != null) {
                InputStream inputStream = body.source().inputStream();
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(target);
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
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", target);
            uri.getClass();
        } catch (Throwable th) {
            Closeables.closeFinally(response, th);
            throw th;
        }
        response.close();
        return uri;
    }

    /**
     * The URI is memoised per url while its file is there. On disk the name is the hex of
     * url.hashCode() plus the sanitized name, so a non-empty file already present is reused
     * without a request.
     */
    public static Uri getCachedFileUri(Context context, String url, String fileName) throws Exception {
        Uri uri;
        HashMap map = fileUriCache;
        synchronized (map) {
            uri = (Uri) map.get(url);
        }
        // The memoised URI is used only if its file is still in the attach folder, since the
        // cleanup in downloadAttachment can delete it.
        if (uri != null && new File(new File(context.getCacheDir(), "attach"), uri.getLastPathSegment()).exists()) {
            return uri;
        }
        File attachDir = new File(context.getCacheDir(), "attach");
        attachDir.mkdirs();
        Pattern pattern = Pattern.compile("[\\\\/:*?\"<>|]");
        pattern.getClass();
        String safeName = StringUtils.trim(pattern.matcher(fileName).replaceAll("_")).toString();
        // A name made only of spaces or of nothing falls back to "file".
        if (safeName.length() == 0) {
            safeName = "file";
        }
        File target = new File(attachDir, Integer.toHexString(url.hashCode()) + "_" + safeName);
        // A zero-length file counts as missing and is fetched again.
        if (!target.exists() || target.length() == 0) {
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
                File partFile = File.createTempFile(target.getName(), ".part", attachDir);
                InputStream inputStream = responseBody.source().inputStream();
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(partFile);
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
                // An empty download throws, so the target is neither created nor replaced.
                if (partFile.length() == 0) {
                    throw new Exception("пустой файл");
                }
                partFile.renameTo(target);
            } catch (Throwable th) {
                Closeables.closeFinally(response, th);
                throw th;
            }
            response.close();
        }
        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", target);
        // The URI is memoised only after the file is in place.
        synchronized (map) {
            map.put(url, fileUri);
        }
        fileUri.getClass();
        return fileUri;
    }

    public static OkHttpClient getClient() {
        return (OkHttpClient) clientSupplier.get();
    }

    /**
     * The Cookie header comes from the WebView CookieManager for the portal, so these requests
     * carry the same cookies as the in-app web pages.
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
     * The body is parsed whatever the status, so a non-2xx reply with valid JSON and a true "ok"
     * is still returned. Text that is not JSON throws with the status code and its first 60
     * characters. A false or missing "ok" throws with the reply's "err" or a default message.
     */
    public static JSONObject fetchJson(String url) throws Exception {
        OkHttpClient client = getClient();
        Request request = buildRequest(url);
        client.getClass();
        Response response = client.newCall(request).execute();
        JSONObject jSONObject;
        try {
            ResponseBody body = response.body();
            String text = body != null ? body.string() : null;
            if (text == null) {
                text = "";
            }
            try {
                jSONObject = new JSONObject(text);
            } catch (Exception unused) {
                throw new Exception("ответ " + response.code() + ": " + StringUtils.take(60, text));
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

    public static String appendExtension(String url, String fileName) {
        // For "/a/song.MP3?x=1" the query is cut, leaving "/a/song.MP3", and the text after the
        // last dot is "MP3".
        String extension = StringUtils.substringAfterLast(StringUtils.substringBefore(url, '?'), '.', "");
        Locale locale = Locale.ROOT;
        String lowerCase = extension.toLowerCase(locale);
        lowerCase.getClass();
        // Keeps at most five characters, so "abcdefg" becomes "abcde".
        String shortExtension = StringUtils.take(5, lowerCase);
        // A slash after the last dot means the dot is in the host or a folder, not the name.
        if (shortExtension.length() == 0 || extension.indexOf('/') >= 0) {
            return fileName;
        }
        return KeyFormatter.concat(fileName, ".", shortExtension);
    }

    public static Request buildRequest(String url) {
        url.getClass();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(absoluteUrl(url));
        // header replaces any earlier value with the same name, so each name is sent once.
        for (Map.Entry entry : (Set<Map.Entry>) buildHeaders().entrySet()) {
            requestBuilder.header((String) entry.getKey(), (String) entry.getValue());
        }
        return requestBuilder.build();
    }
}
