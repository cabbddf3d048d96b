/*
 * One Processor routes a value according to kind, and each kind reads first and second as its own
 * types. Kinds 1, 2 and the default reach the page through evaluateJavascript with a guarded call,
 * so the script does nothing when the page lacks the function. Kinds 3 and 4 write a slider value
 * into the PhotoEditor and update a label. The default kind chains into the ForwardAction held in
 * second.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

import ru.lorvilia.app.MainActivity;

/**
 * Hands a value on; the kind byte says where. 0: playlist name from the rename dialog → new
 * playlist of the track ids. 1: push token (null when none could be had) → the page in the
 * WebView, which answers with saveSecret. 2: new favourite state of the info dialog → the holder
 * and the page. 3: crop angle slider → rotation. 4: filter strength slider → filter.
 * 5: push token from FirebaseMessaging → prefs "lorvilia_push"/"token", then kind 1.
 */
public final class ForwardAction implements Processor {
    public final Object first;
    public final Object second;
    public final byte kind;

    public ForwardAction(Object first, Object second, byte kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final Object process(Object value) {
        switch (this.kind) {
            case 0: {
                NowPlayingPanel panel = (NowPlayingPanel) this.first;
                panel.createPlaylist((String) value, (List) this.second);
                break;
            }
            case 1: {
                WebView webView = (WebView) this.second;
                // null becomes the JavaScript null literal; otherwise JSONObject.quote yields a
                // quoted literal, so a token containing a double quote gets it backslash-escaped
                // inside the surrounding quotes.
                String arg = value == null ? "null" : JSONObject.quote((String) value);
                webView.evaluateJavascript("window.imPushToken && window.imPushToken(" + arg + ")", null);
                break;
            }
            case 2: {
                BooleanHolder holder = (BooleanHolder) this.first;
                MainActivity activity = (MainActivity) this.second;
                boolean favorite = ((Boolean) value).booleanValue();
                // The shared holder is updated even when no WebView exists.
                holder.value = favorite;
                WebView web = activity.web;
                // The boolean is inserted as the text true or false, giving for example
                // window.imFav(true).
                if (web != null) web.evaluateJavascript("window.imFav && window.imFav(" + favorite + ")", null);
                break;
            }
            case 3: {
                PhotoEditor editor = (PhotoEditor) this.first;
                ListHolder label = (ListHolder) this.second;
                int angle = ((Integer) value).intValue();
                // The angle is saved on the editor whether or not the label or the crop view
                // exists yet.
                editor.rotation = angle;
                if (label.value != null) ((TextView) label.value).setText(String.valueOf(angle));
                CropView canvasView = editor.canvasView;
                if (canvasView != null) {
                    canvasView.setCropRotation(angle);
                }
                break;
            }
            case 4: {
                PhotoEditor editor = (PhotoEditor) this.first;
                int strength = ((Integer) value).intValue();
                // Written to the editor before applyColorFilter is called; the label shows, for
                // example, 70 ✦ for a value of 70.
                editor.filterStrength = strength;
                ((TextView) this.second).setText(strength + " ✦");
                editor.applyColorFilter();
                break;
            }
            default: {
                MainActivity activity = (MainActivity) this.first;
                String token = (String) value;
                // A null token is not saved, but it is still forwarded so the page receives null.
                if (token != null) {
                    // apply writes the preference asynchronously, so the calling thread does not
                    // wait for the disk.
                    activity.getSharedPreferences("lorvilia_push", Context.MODE_PRIVATE).edit().putString("token", token).apply();
                }
                ((ForwardAction) this.second).process(token);
                break;
            }
        }
        // Every kind returns Unit.
        return Unit.INSTANCE;
    }
}
