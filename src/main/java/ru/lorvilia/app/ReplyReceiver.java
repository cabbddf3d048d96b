/*
 * Handles two notification actions for a chat: marking the chat as seen, and sending an inline
 * reply. onReceive reads the chat id from the intent and the token and secret from the
 * "lorvilia_push" preferences, then updates or cancels the chat's notification. It hands any
 * network work to a background task through goAsync. showMessageNotification rebuilds the whole
 * conversation notification from a message history list on each call. sendSeenReceipt and
 * sendReply post JSON over HttpURLConnection and rethrow any failure unchecked.
 */
package ru.lorvilia.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.Person;
import androidx.core.graphics.drawable.IconCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AvatarCache;
import unnamed.Charsets;
import unnamed.BackgroundThread;
import unnamed.SeenReceiptTask;
import unnamed.KeyFormatter;
import unnamed.ChatDialogTask;
import unnamed.Closeables;
import unnamed.IoUtils;
import unnamed.ActivityUtils;
import unnamed.NotificationHelper;
import unnamed.StringUtils;
import unnamed.MessageEntry;

public final class ReplyReceiver extends BroadcastReceiver {
	/**
	 * Actions are matched by string equality; any other action falls through and does nothing.
	 */
	@Override public final void onReceive(Context context, Intent intent) {
		if (ActivityUtils.areEqual(intent.getAction(), "ru.lorvilia.app.SEEN")) {
			int to = intent.getIntExtra("to", 0);
			// A missing or non-positive "to" extra (default 0) means there is no chat, so the
			// broadcast is ignored.
			if (to > 0) {
				// The notification is cancelled before the credentials are checked, so it
				// disappears even when no token or secret is stored.
				NotificationHelper.cancelNotifications(context, "im" + to);
				String token = context.getSharedPreferences("lorvilia_push", Context.MODE_PRIVATE).getString("token", null);
				String secret = context.getSharedPreferences("lorvilia_push", Context.MODE_PRIVATE).getString("secret", null);
				// The receipt goes out only when both token and secret are present and not blank;
				// otherwise the tap only clears the notification locally.
				if (token != null && !StringUtils.isBlank(token)) {
					if (secret != null && !StringUtils.isBlank(secret)) {
						// goAsync lets the broadcast outlive onReceive, and the PendingResult
						// handed to the task has to be finished once the work is done.
						PendingResult pending = goAsync();
						new BackgroundThread(new SeenReceiptTask(this, token, secret, to, pending)).start();
					}
				}
			}
		} else if (ActivityUtils.areEqual(intent.getAction(), "ru.lorvilia.app.REPLY")) {
			// Reads the text typed into the inline reply field under "reply_text"; a missing
			// bundle or value leaves text empty.
			Bundle input = RemoteInput.getResultsFromIntent(intent);
			String text = "";
			if (input != null) {
				CharSequence cs = input.getCharSequence("reply_text");
				if (cs != null)
					text = StringUtils.trim(cs.toString()).toString();
			}
			int to = intent.getIntExtra("to", 0);
			String name = intent.getStringExtra("name");
			if (name == null) name = "";
			// A reply that trims to nothing, such as "   ", or one without a chat id is dropped
			// without touching the notification.
			if (text.length() != 0 && to > 0) {
				String token = context.getSharedPreferences("lorvilia_push", Context.MODE_PRIVATE).getString("token", null);
				String secret = context.getSharedPreferences("lorvilia_push", Context.MODE_PRIVATE).getString("secret", null);
				long nowMillis = System.currentTimeMillis();
				// The reply is stored as the user's own message before any send is tried, and the
				// returned list is what the notification is redrawn from.
				ArrayList history = AvatarCache.appendMessage(context, to, text, true, nowMillis);
				// Shows the reply at once with the sent label, before the network result is known.
				showMessageNotification(context, to, name, history, true, false);
				if (token != null && !StringUtils.isBlank(token) && secret != null && !StringUtils.isBlank(secret)) {
					PendingResult pending = goAsync();
					// On this path the method returns here, so the outcome is left to the task,
					// which gets the context and name needed to redraw this notification.
					new BackgroundThread(new ChatDialogTask(this, token, secret, to, text, context, name, pending)).start();
					return;
				}
				// Without credentials the reply cannot be sent, so the same notification is
				// redrawn with the failure label.
				showMessageNotification(context, to, name, history, false, true);
			}
		}
	}

	/**
	 * Entries in history must be MessageEntry objects; sent and failed only choose the subtext,
	 * and failed wins when both are true.
	 */
	public static void showMessageNotification(Context context, int to, String name, List history, boolean sent, boolean failed) {
		// Channels are created first so the "messages_v6" channel exists before the notification
		// is posted to it.
		NotificationHelper.createChannels(context);
		String meName = context.getString(R.string.notif_me_fallback);
		Bitmap meBitmap = AvatarCache.loadAvatar(context, "me");
		Person meP = new Person.Builder().setName(meName).setIcon(meBitmap != null ? IconCompat.createWithBitmap(meBitmap) : null).setKey("me").build();
		// The person key comes from KeyFormatter, while the avatar key is plain "u" plus the id,
		// for example "u42" for chat 42.
		String userKey = KeyFormatter.prefix(to, "u");
		Bitmap userBitmap = AvatarCache.loadAvatar(context, "u" + to);
		Person userP = new Person.Builder().setName(name).setIcon(userBitmap != null ? IconCompat.createWithBitmap(userBitmap) : null).setKey(userKey).build();
		// The style's own person is this device's user, so entries marked fromMe are shown as
		// outgoing.
		NotificationCompat.MessagingStyle style = new NotificationCompat.MessagingStyle(meP);
		int i = 0;
		// Messages are added in list order, which is the order the conversation shows them.
		while (i < history.size()) {
			MessageEntry entry = (MessageEntry) history.get(i);
			boolean fromMe = entry.fromMe;
			style.addMessage(entry.text, entry.timestamp, fromMe ? meP : userP);
			i++;
		}
		NotificationCompat.Builder nb = new NotificationCompat.Builder(context, "messages_v6");
		nb.setSmallIcon(R.drawable.ic_stat_msg);
		nb.setColor(context.getColor(R.color.accent));
		nb.setStyle(style);
		nb.setGroup("msg");
		// Redrawing an existing chat notification, as the reply path does, updates it without a
		// second alert.
		nb.setOnlyAlertOnce(true);
		nb.setAutoCancel(true);
		nb.setWhen(System.currentTimeMillis());
		nb.setShowWhen(true);
		nb.setSortKey(NotificationHelper.createReverseTimestamp());
		Intent launchIntent = new Intent(context, MainActivity.class);
		launchIntent.setAction("android.intent.action.VIEW");
		launchIntent.setData(Uri.parse("https://messenger.example/im/" + to));
		// SINGLE_TOP with CLEAR_TOP reuses a running MainActivity and drops the activities above
		// it, instead of stacking a new copy.
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The chat id as request code gives each chat its own PendingIntent.
		nb.setContentIntent(PendingIntent.getActivity(context, to, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		NotificationCompat.Action replyAction = NotificationHelper.buildReplyAction(to, context, name);
		nb.addAction(replyAction);
		nb.addAction(NotificationHelper.buildMarkReadAction(context, to));
		if (failed) {
			nb.setSubText(context.getString(R.string.chat_send_failed));
		} else if (sent) {
			nb.setSubText(context.getString(R.string.chat_sent));
		}
		Notification n = nb.build();
		n.getClass();
		try {
			// The chat id is the notification id, so each call replaces that chat's one
			// notification; a SecurityException from posting is caught and nothing is shown.
			NotificationManagerCompat.from(context).notify(to, n);
		} catch (SecurityException e) {
		}
	}

	/**
	 * Posts token, secret and to as UTF-8 JSON and waits for the status code, ignoring its value
	 * and the body; a timeout (10 s to connect, 15 s to read) or any other failure reaches the
	 * caller.
	 */
	public static void sendSeenReceipt(int to, String token, String secret) throws IOException, JSONException {
		try {
			JSONObject j = new JSONObject();
			j.put("token", token);
			j.put("secret", secret);
			j.put("to", to);
			String jsonString = j.toString();
			jsonString.getClass();
			byte[] body = jsonString.getBytes(Charsets.UTF8);
			body.getClass();
			URL url = new URL("https://messenger.example/im/ajax/push_seen.php");
			URLConnection conn = url.openConnection();
			conn.getClass();
			HttpURLConnection http = (HttpURLConnection) conn;
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			http.setConnectTimeout(10000);
			http.setReadTimeout(15000);
			http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			http.setRequestProperty("User-Agent", "MessengerApp/1.0");
			// Each stage disconnects before rethrowing, so the connection is released on every
			// failure path as well as on success.
			OutputStream os;
			try {
				os = http.getOutputStream();
			} catch (Throwable e) {
				http.disconnect();
				throw e;
			}
			try {
				os.write(body);
			} catch (Throwable e) {
				try {
					Closeables.closeFinally(os, e);
					throw e;
				} catch (Throwable e2) {
					http.disconnect();
					throw e2;
				}
			}
			try {
				os.close();
				// HttpURLConnection sends the request and waits for the reply here, so this call
				// is what completes the exchange.
				http.getResponseCode();
			} catch (Throwable e) {
				http.disconnect();
				throw e;
			}
			http.disconnect();
		} catch (Throwable e) {
			// Rethrows the throwable unchanged, so a checked IOException or JSONException still
			// reaches callers.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Returns whether the server accepted the reply; although no exceptions are declared,
	 * IOException and JSONException can still escape through sneakyThrow.
	 */
	public static boolean sendReply(int to, String token, String secret, String text) {
		try {
			JSONObject j = new JSONObject();
			j.put("token", token);
			j.put("secret", secret);
			j.put("to", to);
			j.put("text", text);
			String jsonString = j.toString();
			jsonString.getClass();
			byte[] body = jsonString.getBytes(Charsets.UTF8);
			body.getClass();
			URL url = new URL("https://messenger.example/im/ajax/push_reply.php");
			URLConnection conn = url.openConnection();
			conn.getClass();
			HttpURLConnection http = (HttpURLConnection) conn;
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			http.setConnectTimeout(10000);
			http.setReadTimeout(15000);
			http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			http.setRequestProperty("User-Agent", "MessengerApp/1.0");
			OutputStream os;
			try {
				os = http.getOutputStream();
			} catch (Throwable e) {
				http.disconnect();
				throw e;
			}
			try {
				os.write(body);
			} catch (Throwable e) {
				try {
					Closeables.closeFinally(os, e);
					throw e;
				} catch (Throwable e2) {
					http.disconnect();
					throw e2;
				}
			}
			boolean ok;
			try {
				os.close();
				int code = http.getResponseCode();
				// For error statuses getInputStream throws, so their body is read from
				// getErrorStream; either stream may be null, which is read as an empty response.
				InputStream in = code >= 200 && code < 300 ? http.getInputStream() : http.getErrorStream();
				String response;
				if (in == null) {
					response = "";
				} else {
					InputStreamReader isr = new InputStreamReader(in, Charsets.UTF8);
					BufferedReader br = new BufferedReader(isr, 8192);
					try {
						response = IoUtils.readText(br);
					} catch (Throwable e) {
						Closeables.closeFinally(br, e);
						throw e;
					}
					br.close();
				}
				// Worked cases: 200 with {"ok":true} gives true; 200 with {"ok":false} or no ok
				// key gives false; 500 gives false without parsing; 2xx with an empty or non-JSON
				// body throws JSONException.
				ok = code >= 200 && code < 300 && new JSONObject(response).optBoolean("ok", false);
			} catch (Throwable e) {
				http.disconnect();
				throw e;
			}
			http.disconnect();
			return ok;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows any throwable, checked or not, without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at runtime, so the original throwable is thrown as is; the
		// RuntimeException return type lets callers write throw sneakyThrow(e) to end a branch.
		throw (T) thrown;
	}
}
