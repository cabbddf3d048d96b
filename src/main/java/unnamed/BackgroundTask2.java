/*
 * Bundles four untyped values with a mode byte, and run picks one of five jobs by that mode. Mode
 * 0 posts a form and sends the parsed JSON reply to the UI thread, 1 and 2 dismiss a dialog and
 * pass on a selection, 3 downloads and decodes an image for the UI, and any other mode cycles a
 * text alignment. Each branch casts value through value3 to its own types, so the constructor
 * arguments must match the mode or run throws ClassCastException. Every branch returns
 * Unit.INSTANCE.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import ru.lorvilia.app.MainActivity;

public final class BackgroundTask2 implements Task {
    /**
     * Selects the branch of run; any value other than 0 to 3, negatives included, falls into the
     * alignment branch.
     */
    public final byte mode;
    public final Object value1;
    public final Object value;
    public final Object value2;
    public final Object value3;

    /**
     * Generic constructor; the four values must have the types that the chosen mode casts them to
     * in run.
     */
    public BackgroundTask2(Object value, Object value1, Object value2, Object value3, byte mode) {
        this.mode = mode;
        this.value = value;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }

    /**
     * Mode 3 constructor; the URL goes into value1 and the activity into value, matching how
     * case 3 reads them back.
     */
    public BackgroundTask2(String url, MainActivity mainActivity, Dialog dialog, ImageView imageView) {
        mode = 3;
        this.value1 = url;
        this.value = mainActivity;
        this.value2 = dialog;
        this.value3 = imageView;
    }

    @Override // unnamed.Task
    public final Object run() {
        switch (mode) {
            case 0:
                // Mode 0 expects an array of Pair with String halves, the target URL, an Activity
                // used to reach the UI thread, and the Processor for the reply.
                Pair[] pairs = (Pair[]) this.value;
                String url = (String) value1;
                Activity activity = (Activity) value2;
                Processor processor = (Processor) value3;
                JSONObject result = null;
                try {
                    // The names and values are first copied into two parallel lists, so that index
                    // k in one list matches index k in the other when the form is built.
                    ArrayList names = new ArrayList();
                    ArrayList values = new ArrayList();
                    int length = pairs.length;
                    int i = 0;
                    while (i < length) {
                        Pair viewPair = pairs[i];
                        String name = (String) viewPair.first;
                        String fieldValue = (String) viewPair.second;
                        // Names and values are form-encoded by FormBody.Builder.add with the same
                        // reserved character set.
                        names.add(name);
                        values.add(fieldValue);
                        i++;
                    }
                    // The request starts from HttpHelper.buildRequest, gets the X-Requested-With
                    // header and is then switched to a POST of the form body.
                    Request.Builder requestBuilder = HttpHelper.buildRequest(url).newBuilder();
                    requestBuilder.header("X-Requested-With", "XMLHttpRequest");
                    FormBody.Builder form = new FormBody.Builder();
                    for (int k = 0; k < names.size(); k++) {
                        form.add((String) names.get(k), (String) values.get(k));
                    }
                    requestBuilder.method("POST", form.build());
                    Request request = requestBuilder.build();
                    OkHttpClient client = HttpHelper.getClient();
                    // execute() blocks the calling thread until the reply arrives and throws
                    // IOException on a network failure, which the outer catch turns into a null
                    // result.
                    Response response = client.newCall(request).execute();
                    final JSONObject parsed;
                    try {
                        ResponseBody body = response.body();
                        String text = "";
                        if (body != null) {
                            String bodyText = body.string();
                            if (bodyText != null) {
                                text = bodyText;
                            }
                        }
                        parsed = new JSONObject(text);
                    } catch (Throwable error) {
                        Closeables.closeFinally(response, error);
                        throw error;
                    }
                    response.close();
                    result = parsed;
                } catch (Exception unused) {
                    // A failed request or parse hands null to the processor
                }
                // This runs whether or not the request succeeded, so a ResultRunnable with the
                // Processor is posted on every call, carrying null after any failure.
                activity.runOnUiThread(new ResultRunnable(processor, result, (byte) 1));
                return Unit.INSTANCE;
            case 1:
                ArrayList items = (ArrayList) this.value;
                ViewPager2 pager = (ViewPager2) value1;
                Dialog dialog = (Dialog) value2;
                FavoriteAction favoriteAction = (FavoriteAction) value3;
                // The pager's current page is used as an index into items, so the list must hold
                // the pages in pager order; the id is read before the dialog is dismissed.
                int selectedId = ((ViewerPhoto) items.get(pager.getCurrentItem())).id;
                dialog.dismiss();
                favoriteAction.onSelected(selectedId);
                return Unit.INSTANCE;
            case 2:
                Dialog pickerDialog = (BottomSheetDialog) this.value;
                NowPlayingPanel panel = (NowPlayingPanel) value1;
                JSONObject playlist = (JSONObject) value2;
                List list = (List) value3;
                pickerDialog.dismiss();
                // optInt returns 0 when the playlist has no usable id, so such an entry reaches
                // addTracksToPlaylist with id 0.
                panel.addTracksToPlaylist(playlist.optInt("id"), list);
                return Unit.INSTANCE;
            case 3:
                String imageUrl = (String) value1;
                MainActivity mainActivity = (MainActivity) this.value;
                Dialog imageDialog = (Dialog) value2;
                ImageView imageView = (ImageView) value3;
                Bitmap loadedBitmap = null;
                try {
                    // Connect and read each time out after 8 seconds; a timeout throws, is caught
                    // below and leaves loadedBitmap null.
                    HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    final Bitmap decoded;
                    try {
                        final InputStream inputStream = connection.getInputStream();
                        try {
                            // decodeStream returns null for data it cannot decode, and that case
                            // also ends with nothing posted.
                            decoded = BitmapFactory.decodeStream(inputStream);
                        } catch (Throwable error) {
                            Closeables.closeFinally(inputStream, error);
                            throw error;
                        }
                        Closeables.closeFinally(inputStream, null);
                    } finally {
                        connection.disconnect();
                    }
                    loadedBitmap = decoded;
                } catch (Exception unused2) {
                    // The image is simply not shown when loading fails
                }
                if (loadedBitmap != null) {
                    // The dialog, view and bitmap go to the UI thread only when decoding produced
                    // a bitmap.
                    mainActivity.runOnUiThread(new UiTaskRunnable(imageDialog, imageView, loadedBitmap, (byte) 10));
                }
                return Unit.INSTANCE;
            default:
                PhotoEditor editor = (PhotoEditor) this.value;
                ListHolder alignButtonHolder = (ListHolder) value1;
                TextElement element = (TextElement) value2;
                EditText editText = (EditText) value3;
                // Cycle through the three alignment modes and update the button icon
                int alignMode = (editor.textAlign + 1) % 3;
                // textAlign goes from 0 to 1, from 1 to 2 and from 2 back to 0. It is stored on
                // the editor before applyTextStyle receives that editor below.
                editor.textAlign = alignMode;
                ((ImageView) alignButtonHolder.value).setImageResource(alignMode != 1 ? alignMode != 2 ? 2131230917 : 2131230919 : 2131230918);
                PhotoEditor.applyTextStyle(element, editor, editText);
                return Unit.INSTANCE;
        }
    }
}
