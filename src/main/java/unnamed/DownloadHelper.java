/*
 * Downloads a URL into shared Downloads storage and shows progress notifications. startDownload
 * takes a notification id, settles on a file name, creates the low-importance "downloads" channel
 * on Android O and later, posts an indeterminate notification and hands the work to a DownloadTask
 * on a BackgroundThread. downloadWithRetries sends GET requests through the shared OkHttpClient
 * with WebView cookies and the user agent. It resumes with Range requests over up to four attempts
 * and writes into the target from openTarget. On success it clears the MediaStore pending flag and
 * returns the uri with the final name. The name helpers read Content-Disposition, the URL and the
 * MIME type, and replace characters that are invalid in file names.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class DownloadHelper {
    // Notification ids handed out to downloads
    public static final AtomicInteger notificationIds = new AtomicInteger(1000000);
    /**
     * Shared source of the HTTP client; every download casts what get() returns to OkHttpClient.
     */
    public static final SynchronizedLazy clientPool = new SynchronizedLazy(new CallbackHolder((byte) 4));

    /**
     * Shared base for every download notification on the "downloads" channel; low priority and
     * alert-only-once keep repeated progress updates quiet.
     */
    public static NotificationCompat.Builder createNotificationBuilder(Context context, String fileName) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "downloads");
        builder.setSmallIcon(2131230989);
        builder.setColor(context.getColor(2131099682));
        builder.setSubText(context.getString(2131820572));
        builder.setContentTitle(fileName);
        builder.setOnlyAlertOnce(true);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        return builder;
    }

    /**
     * Returns (uri, file name) on success or null on failure, making at most four requests.
     * deleteDownloadEntry is called on any entry already created before null is returned.
     */
    public static Pair downloadWithRetries(Context context, String url, String fileName, String mimeType,
            String userAgent, DownloadCallback callback) {
        OkHttpClient client = (OkHttpClient) clientPool.get();
        // -1 means unknown size; this happens when the first response gives no length, and it
        // turns off both percentages and the short-body retry.
        long contentLength = -1L;
        String currentName = fileName;
        Uri uri = null;
        int attempt = 0;
        long downloaded = 0L;
        long lastUpdate = 0L;
        // With an unknown length every percent is -1, equal to this start value, so the loop never
        // reports and only the initial -1 is sent.
        int lastPercent = -1;
        // attempt is bumped before each request, so attempts run 1 to 4. A retry comes only
        // through continue, after a short body or after an exception once bytes were written.
        while (attempt < 4) {
            attempt++;
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.method("GET", null);
            String cookie = CookieManager.getInstance().getCookie(url);
            if (cookie != null) {
                builder.header("Cookie", cookie);
            }
            if (userAgent != null) {
                builder.header("User-Agent", userAgent);
            }
            // Resume where the previous attempt stopped
            if (downloaded > 0L) {
                // After 1000 bytes this asks for "bytes=1000-", the rest of the file counted from
                // offset zero.
                builder.header("Range", "bytes=" + downloaded + "-");
            }
            Request request = builder.build();
            try {
                try (Response response = client.newCall(request).execute()) {
                    // A resumed request must be answered with 206; a plain 200 would resend the
                    // whole body, and appending it would duplicate the bytes already written.
                    if (!response.isSuccessful() || response.body() == null
                            || (downloaded > 0L && response.code() != 206)) {
                        if (uri != null) {
                            deleteDownloadEntry(context, uri);
                        }
                        return null;
                    }
                    ResponseBody body = response.body();
                    OutputStream output;
                    // Only the first usable response names and opens the target; later attempts
                    // reuse uri and append to it.
                    if (uri == null) {
                        String contentType = response.header("Content-Type");
                        if (contentType == null) {
                            contentType = mimeType == null ? "application/octet-stream" : mimeType;
                        }
                        // Drops parameters, e.g. "text/html; charset=utf-8" becomes "text/html".
                        String mime = StringUtils.trim(StringUtils.substringBefore(contentType, ';')).toString();
                        String name = parseFileNameFromDisposition(response.header("Content-Disposition"));
                        if (name == null) {
                            name = resolveFileName(response.request().url().toString(), mime, null);
                            // The URL-derived name is kept only when the caller's name ends in
                            // .php, ignoring case; otherwise the caller's name wins.
                            if (!StringUtils.endsWith(fileName, ".php", true)) {
                                name = fileName;
                            }
                        }
                        currentName = name;
                        contentLength = body.contentLength();
                        // Sends 0 when the size is known and -1 when it is not, before any byte is
                        // written.
                        callback.onProgress(name, contentLength > 0L ? 0 : -1);
                        lastUpdate = SystemClock.elapsedRealtime();
                        Pair target = openTarget(context, name, mime);
                        if (target == null) {
                            return null;
                        }
                        uri = (Uri) target.first;
                        output = (OutputStream) target.second;
                    } else {
                        output = null;
                        try {
                            // Append to the partially written file
                            output = context.getContentResolver().openOutputStream(uri, "wa");
                        } catch (Exception e) {
                        }
                        if (output == null) {
                            deleteDownloadEntry(context, uri);
                            return null;
                        }
                    }
                    try (OutputStream out = output; InputStream input = body.source().inputStream()) {
                        byte[] buffer = new byte[65536];
                        while (true) {
                            int read = input.read(buffer);
                            // read returns -1 at end of stream; a 0 is treated as the end too.
                            if (read <= 0) {
                                break;
                            }
                            out.write(buffer, 0, read);
                            downloaded += (long) read;
                            int percent;
                            if (contentLength > 0L) {
                                // contentLength is the full size from the first response, and
                                // downloaded counts across attempts, so 300 of 1200 bytes gives 25
                                // overall. Capping at 99 keeps 100 from being shown mid-transfer.
                                long value = 100L * downloaded / contentLength;
                                if (value < 0L) {
                                    value = 0L;
                                } else if (value > 99L) {
                                    value = 99L;
                                }
                                percent = (int) value;
                            } else {
                                percent = -1;
                            }
                            long now = SystemClock.elapsedRealtime();
                            // Report at most once per second and only on change
                            if (percent != lastPercent && now - lastUpdate >= 1000L) {
                                lastPercent = percent;
                                lastUpdate = now;
                                callback.onProgress(currentName, percent);
                            }
                        }
                    }
                }
                if (uri == null) {
                    return null;
                }
                // A body shorter than the announced length is retried after 1.5 s unless this was
                // the fourth attempt. When the length is unknown, any body counts as complete.
                if (contentLength > 0L && downloaded < contentLength) {
                    if (attempt >= 4) {
                        deleteDownloadEntry(context, uri);
                        return null;
                    }
                    Thread.sleep(1500L);
                    continue;
                }
            } catch (Exception e) {
                // Network, stream and openTarget errors are retried only once bytes exist to
                // resume. A failure before the first byte, or on the fourth attempt, ends the
                // download.
                if (downloaded > 0L && attempt < 4) {
                    try {
                        Thread.sleep(1500L);
                    } catch (InterruptedException ignored) {
                    }
                    continue;
                }
                if (uri != null) {
                    deleteDownloadEntry(context, uri);
                }
                return null;
            }
            try {
                // On Android Q and later the row was inserted pending; clearing is_pending makes
                // it visible to other apps. An update touching no row counts as failure and
                // removes the entry.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("is_pending", Integer.valueOf(0));
                    if (context.getContentResolver().update(uri, contentValues, null, null) <= 0) {
                        throw new IllegalStateException("Cannot publish download");
                    }
                }
            } catch (Exception e) {
                deleteDownloadEntry(context, uri);
                return null;
            }
            return new Pair(uri, currentName);
        }
        if (uri != null) {
            deleteDownloadEntry(context, uri);
        }
        return null;
    }

    /**
     * Swallows every error, so failure paths can call it without further handling.
     */
    public static void deleteDownloadEntry(Context context, Uri uri) {
        try {
            context.getContentResolver().delete(uri, (String) null, (String[]) null);
        } catch (Exception unused) {
        }
    }

    /**
     * Returns a file name from a Content-Disposition value, or null. The
     * filename*=charset'lang'value form takes precedence over filename= when its decoding
     * succeeds; if decoding throws, the plain name is used.
     */
    public static String parseFileNameFromDisposition(String headerValue) {
        if (headerValue != null && !StringUtils.isBlank(headerValue)) {
            // Extended form: filename*=charset'lang'value
            Matcher encodedMatcher = Pattern.compile("filename\\*\\s*=\\s*[^']*'[^']*'([^;]+)",
                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(headerValue);
            MatchResult encodedMatch = encodedMatcher.find(0) ? encodedMatcher.toMatchResult() : null;
            String encodedGroup;
            String encodedName;
            if (encodedMatch != null
                    && (encodedGroup = encodedMatch.group(1)) != null) {
                encodedName = StringUtils.trim(encodedGroup).toString();
            } else {
                encodedName = null;
            }
            // Takes the value after an optional opening quote up to a quote or semicolon, e.g.
            // attachment; filename="a b.txt" yields a b.txt.
            Matcher plainMatcher = Pattern.compile("filename\\s*=\\s*\"?([^\";]+)",
                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(headerValue);
            MatchResult plainMatch = plainMatcher.find(0) ? plainMatcher.toMatchResult() : null;
            String plainGroup;
            String fileName;
            if (plainMatch != null
                    && (plainGroup = plainMatch.group(1)) != null) {
                fileName = StringUtils.trim(plainGroup).toString();
            } else {
                fileName = null;
            }
            if (encodedName != null) {
                try {
                    // Decodes as UTF-8 whatever charset the header names, and URLDecoder turns '+'
                    // into a space, e.g. my%20file.txt becomes my file.txt.
                    fileName = URLDecoder.decode(encodedName, "UTF-8");
                } catch (Exception unused) {
                }
            }
            if (fileName != null) {
                // Strip any directory part
                String afterSlash = StringUtils.substringAfterLast(fileName, '/', fileName);
                String name = StringUtils.trim(StringUtils.substringAfterLast(afterSlash, '\\', afterSlash)).toString();
                if (name.length() != 0 && !name.equals(".") && !name.equals("..")) {
                    // Replaces each character from the set \ / : * ? " < > | with an underscore,
                    // e.g. a:b?.txt becomes a_b_.txt.
                    return Pattern.compile("[\\\\/:*?\"<>|]").matcher(name).replaceAll("_");
                }
            }
        }
        return null;
    }

    /**
     * Opens the installer when this app may install packages, as it always may below Android O.
     * Otherwise it stores the uri under pending_apk and opens this package's unknown-sources
     * settings screen. Failures to start an activity are ignored.
     */
    public static void promptApkInstall(Context context, Uri uri) {
        SharedPreferences prefs = context.getSharedPreferences("lorvilia_dl", Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls()) {
            prefs.edit().remove("pending_apk").apply();
            try {
                // NEW_TASK is needed when context is not an Activity, and the read grant lets the
                // installer open a content uri such as the ones openTarget produces.
                context.startActivity(new Intent("android.intent.action.VIEW").setDataAndType(uri, "application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
                return;
            } catch (Exception unused) {
                return;
            }
        } else {
            // Remember the APK so the install can continue after the permission is granted
            SharedPreferences.Editor edit = prefs.edit();
            // A null uri clears any remembered APK instead of storing one.
            if (uri == null) {
                edit.remove("pending_apk");
            } else {
                edit.putString("pending_apk", uri.toString());
            }
            edit.apply();
            try {
                context.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception unused2) {
            }
        }
    }

    /**
     * Negative progress, such as the -1 for unknown size, is drawn as 0 of 100. A
     * SecurityException from a denied notification permission is swallowed, so only the
     * notification is lost.
     */
    public static void showProgressNotification(Context context, int id, String fileName, int progress, boolean indeterminate) {
        NotificationCompat.Builder createNotificationBuilder = createNotificationBuilder(context, fileName);
        createNotificationBuilder.setContentText(context.getString(2131820711));
        int clamped = 0;
        if (progress >= 0) {
            clamped = progress;
        }
        createNotificationBuilder.setProgress(100, clamped, indeterminate);
        createNotificationBuilder.setOngoing(true);
        createNotificationBuilder.setSilent(true);
        Notification build = createNotificationBuilder.build();
        try {
            NotificationManagerCompat.from(context).notify(id, build);
        } catch (SecurityException unused) {
        }
    }

    /**
     * Returns (uri, open output stream), or null when nothing could be created. On Q and later it
     * inserts a pending MediaStore Downloads row and deletes it again if no stream opens,
     * rethrowing the error. Earlier versions try the public Downloads directory, then the app's
     * external Download folder, and use the first that works.
     */
    public static Pair openTarget(Context context, String fileName, String mimeType) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_display_name", fileName);
            contentValues.put("mime_type", mimeType);
            contentValues.put("is_pending", Integer.valueOf(1));
            ContentResolver contentResolver = context.getContentResolver();
            Uri insert = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            if (insert == null) {
                return null;
            }
            OutputStream openOutputStream;
            try {
                openOutputStream = contentResolver.openOutputStream(insert);
                if (openOutputStream == null) {
                    throw new IOException("Cannot open download");
                }
            } catch (Exception e) {
                deleteDownloadEntry(context, insert);
                throw e;
            }
            return new Pair(insert, openOutputStream);
        }
        Pair result = null;
        for (File dir : (List<File>) ListFactory.listOf(new File[]{
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                new File(context.getExternalFilesDir((String) null), "Download")})) {
            try {
                if (!dir.exists() && !dir.mkdirs()) {
                    continue;
                }
                File file = new File(dir, fileName);
                int i = 1;
                // Add _1, _2, ... before the extension until the name is free
                while (file.exists()) {
                    int dot = StringUtils.lastIndexOf(fileName, '.', 0, 6);
                    String base = dot == -1 ? fileName : fileName.substring(0, dot);
                    String extension = StringUtils.substringAfterLast(fileName, '.', "");
                    // Appends a counter before the extension until the name is free, e.g.
                    // report.pdf becomes report_1.pdf, then report_2.pdf.
                    file = new File(dir, base + "_" + i + (extension.length() == 0 ? "" : "." + extension));
                    i++;
                }
                FileOutputStream stream = new FileOutputStream(file);
                Uri fileUri;
                try {
                    // Prefers a FileProvider uri under authority package name plus ".files", and
                    // falls back to a file uri when getUriForFile throws.
                    fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
                } catch (Exception unused) {
                    fileUri = Uri.fromFile(file);
                }
                result = new Pair(fileUri, stream);
            } catch (Exception unused2) {
                // A failed mkdirs or an unopenable file moves on to the next directory; if both
                // fail the result stays null.
                continue;
            }
            break;
        }
        return result;
    }

    /**
     * Tries the disposition name first, then a fixed name for one download page, then URLUtil's
     * guess, then the last URL path segment in place of a generic guess. It then adds an extension
     * from the MIME type and replaces characters invalid in file names.
     */
    public static String resolveFileName(String url, String mimeType, String contentDisposition) {
        String parseFileNameFromDisposition = parseFileNameFromDisposition(contentDisposition);
        if (parseFileNameFromDisposition != null) {
            return parseFileNameFromDisposition;
        }
        Uri uri = Uri.parse(url);
        // A last path segment of app-download.php on a host that ChatBridge.isAppHost accepts is
        // named example-app.apk.
        if (ActivityUtils.areEqual(uri.getLastPathSegment(), "app-download.php")) {
            if (ChatBridge.isAppHost(uri.getHost())) {
                return "example-app.apk";
            }
        }
        String guessFileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        // Generic fallback name: prefer the last path segment of the URL if it looks like a file
        if (StringUtils.startsWith(guessFileName, "downloadfile", false)) {
            String substringBefore = StringUtils.substringBefore(url, '?');
            String substringAfterLast = StringUtils.substringAfterLast(substringBefore, '/', substringBefore);
            if (StringUtils.contains(substringAfterLast, '.')) {
                int length = substringAfterLast.length();
                if (3 <= length && length < 121) {
                    guessFileName = substringAfterLast;
                }
            }
        }
        // A name still lacking a dot gets the MIME extension, e.g. photo with image/png becomes
        // photo.png.
        if (!StringUtils.contains(guessFileName, '.') && mimeType != null) {
            String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (extensionFromMimeType != null) {
                guessFileName = guessFileName + "." + extensionFromMimeType;
            }
        }
        return Pattern.compile("[\\\\/:*?\"<>|]").matcher(guessFileName).replaceAll("_");
    }

    public static void startDownload(Context context, String url, String mimeType, String userAgent,
            String contentDisposition, String fileName) {
        // incrementAndGet runs before use, so the first id is 1000001 and each download gets a
        // distinct id.
        int id = notificationIds.incrementAndGet();
        ListHolder name = new ListHolder();
        name.value = fileName == null ? resolveFileName(url, mimeType, contentDisposition) : fileName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager systemService = context.getSystemService(NotificationManager.class);
            String channelName = context.getString(2131820650);
            NotificationChannel channel = new NotificationChannel("downloads", channelName, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(context.getString(2131820651));
            channel.setShowBadge(false);
            // Creating an existing channel again leaves it in place, so calling this on every
            // download is allowed.
            systemService.createNotificationChannel(channel);
        }
        showProgressNotification(context, id, (String) name.value, 0, true);
        // The task gets the ListHolder rather than the name string.
        DownloadTask task = new DownloadTask(context, url, name, mimeType, userAgent, id);
        new BackgroundThread(task).start();
    }
}
