/*
 * Runs as a Task that fetches a JSON version descriptor and accepts it only if its url is https on
 * a host ChatBridge allows. It then records last_check in the preferences and compares the offered
 * versionCode with the installed one. It posts a message when showResults is set, or an update
 * prompt through UiTaskRunnable. On automatic checks, a version the user skipped is not offered
 * again until 21600000 ms (six hours) have passed since skip_at.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

import org.json.JSONObject;

import ru.lorvilia.app.MainActivity;

/**
 * Asks the update server for the latest version, records the check time and
 * reports the result on the UI thread.
 */
public final class UpdateChecker implements Task {

    public final SharedPreferences prefs;
    public final boolean showResults;
    public final Activity activity;

    public UpdateChecker(SharedPreferences prefs, boolean showResults, Activity activity) {
        this.prefs = prefs;
        this.showResults = showResults;
        this.activity = activity;
    }

    @Override
    public final Object run() {
        SharedPreferences sharedPreferences = prefs;
        UpdateInfo updateInfo = null;
        try {
            // The minute counter in the query changes the URL every 60 seconds, which together
            // with the no-cache headers avoids getting a stale cached response.
            String url = "https://updates.example/app/version.php?t=" + (System.currentTimeMillis() / 60000);
            URLConnection openConnection = new URL(url).openConnection();
            HttpURLConnection httpURLConnection = (HttpURLConnection) openConnection;
            // Connecting and reading each time out after 8 seconds. A timeout throws and is
            // reported as a failed check.
            httpURLConnection.setConnectTimeout(8000);
            httpURLConnection.setReadTimeout(8000);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("Cache-Control", "no-cache");
            httpURLConnection.setRequestProperty("Pragma", "no-cache");
            String pendingUrl = MainActivity.pendingUrl;
            httpURLConnection.setRequestProperty("User-Agent", "SampleApp/2.5");
            String text;
            try {
                InputStream inputStream = httpURLConnection.getInputStream();
                Charset charset = Charsets.UTF8;
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, charset), 8192);
                // If reading fails, the reader is closed with the original error and the error is
                // rethrown. The outer handler then disconnects, and the last catch turns the error
                // into a null result.
                try {
                    text = IoUtils.readText(bufferedReader);
                } catch (Throwable readError) {
                    try {
                        throw readError;
                    } catch (Throwable rethrown) {
                        Closeables.closeFinally(bufferedReader, readError);
                        throw rethrown;
                    }
                }
                bufferedReader.close();
            } catch (Throwable streamError) {
                httpURLConnection.disconnect();
                throw streamError;
            }
            httpURLConnection.disconnect();
            JSONObject json = new JSONObject(text);
            String downloadUrl = json.optString("url");
            // A missing url gives an empty string, which fails the https test, so the whole
            // response is discarded.
            if (StringUtils.startsWith(downloadUrl, "https://", false) && ChatBridge.isAllowedHost(Uri.parse(downloadUrl).getHost())) {
                updateInfo = new UpdateInfo(json.optInt("versionCode", 0), json.optString("versionName", "?"), downloadUrl, json.optLong("size", 0L), json.optString("notes", ""));
            }
        } catch (Exception e) {
            // Network, parse and validation failures are all reported the same way as a response
            // without usable data.
            updateInfo = null;
        }
        // The check time is recorded whether or not the check succeeded.
        sharedPreferences.edit().putLong("last_check", System.currentTimeMillis()).apply();
        if (updateInfo == null) {
            if (this.showResults) {
                Activity activity = this.activity;
                activity.runOnUiThread(new ActivityColorAction(activity, 2131820929, (byte) 2));
            }
        } else {
            // If the package lookup fails, the installed version stays 0, so any offered version
            // above 0 counts as newer.
            int installedVersion = 0;
            try {
                installedVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            } catch (Exception ignored) {
            }
            int skippedVersion = sharedPreferences.getInt("skip_version", 0);
            long sinceSkip = System.currentTimeMillis() - sharedPreferences.getLong("skip_at", 0L);
            int latestVersion = updateInfo.versionCode;
            // Example: installed 12 and offered 12 posts only the up-to-date message, and only
            // when showResults is set. Offered 13 with skip_version 13, skipped two hours ago,
            // prompts only if the user asked for the check.
            if (latestVersion <= installedVersion) {
                if (this.showResults) {
                    Activity activity = this.activity;
                    activity.runOnUiThread(new ActivityColorAction(activity, 2131820932, (byte) 2));
                }
            } else if (this.showResults || latestVersion != skippedVersion || sinceSkip >= 21600000) {
                activity.runOnUiThread(new UiTaskRunnable(this.activity, sharedPreferences, updateInfo, (byte) 16));
            }
        }
        // The Unit result carries no data. The outcome reaches the user only through the UI posts
        // above.
        return Unit.INSTANCE;
    }
}
