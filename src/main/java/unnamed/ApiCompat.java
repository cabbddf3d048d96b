/*
 * One-line static wrappers around framework calls added in API level 29, so each can sit behind a
 * single version check; on an older device the wrapped method is absent and the call fails.
 */
package unnamed;

import android.app.Notification;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioTrack;
import android.net.Uri;
import android.net.ssl.SSLSockets;
import android.util.AttributeSet;
import android.util.Size;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.io.IOException;

import javax.net.ssl.SSLSocket;

import ru.lorvilia.app.AudioService;

public abstract class ApiCompat {
	public static Bitmap loadThumbnail(ContentResolver cr, Uri uri, Size size) throws IOException {
		// A null CancellationSignal means the thumbnail load cannot be cancelled once started.
		return cr.loadThumbnail(uri, size, null);
	}

	public static void allowAudioCapture(AudioAttributes.Builder builder) {
		builder.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL);
	}

	public static void setOffloadedPlayback(AudioTrack.Builder builder, boolean enable) {
		builder.setOffloadedPlayback(enable);
	}

	public static void saveStyleableAttributesWithStyleRes(CoordinatorLayout layout, Context context, int[] styleable, AttributeSet attrs, TypedArray array) {
		// Passes 0 as the default style attribute and a fixed style resource; the last method in
		// this class does the reverse.
		layout.saveAttributeDataForStyleable(context, styleable, attrs, array, 0, 2131887212);
	}

	public static void enableSessionTickets(SSLSocket socket) {
		// The platform rejects sockets not made by its own TLS provider with an
		// IllegalArgumentException.
		SSLSockets.setUseSessionTickets(socket, true);
	}

	/**
	 * The fixed id means repeated calls update one foreground notification, and the service must
	 * also declare the media playback type in its manifest.
	 */
	public static void startForegroundPlayback(AudioService service, Notification notification) {
		// The notification id passed to startForeground must not be zero.
		service.startForeground(7701, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
	}

	public static void saveStyleableAttributesWithStyleAttr(CoordinatorLayout layout, Context context, int[] styleable, AttributeSet attrs, TypedArray array) {
		layout.saveAttributeDataForStyleable(context, styleable, attrs, array, 2130968884, 0);
	}
}
