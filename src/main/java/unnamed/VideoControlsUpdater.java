/*
 * Runnable that updates MediaViewerController controls, with tag choosing the job. Tag 0, while
 * titleVisible is set, fades and shrinks toolIcon over 160 ms, runs a HideControlsTask at the end
 * and re-posts itself after 1.5 s. Other tags, while a VideoView exists and titleVisible is set,
 * refresh seekBar, timeView and the play-state image, then re-post every 250 ms. Each loop
 * re-posts this same object on controller.handler and stops once its condition fails.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

public final class VideoControlsUpdater implements Runnable {
    public final byte tag;
    public final MediaViewerController owner;

    public VideoControlsUpdater(MediaViewerController owner, byte tag) {
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.tag) {
            case 0:
                MediaViewerController iconController = this.owner;
                if (iconController.titleVisible) {
                    View v = iconController.toolIcon;
                    // Views must be bound first; a null one goes to
                    // ActivityUtils.throwUninitialized with a name for it.
                    if (v == null) {
                        ActivityUtils.throwUninitialized("editIcon");
                        throw null;
                    }
                    v.animate().alpha(0.0f).scaleX(0.5f).scaleY(0.5f).setDuration(160).withEndAction(new HideControlsTask(iconController, (byte) 1)).start();
                    iconController.handler.postDelayed(this, 1_500L);
                }
                return;
            default:
                MediaViewerController controller = this.owner;
                VideoView vv = controller.videoView;
                if (vv != null && controller.titleVisible) {
                    int duration = vv.getDuration();
                    // VideoView reports no positive duration until the duration is known, so the
                    // bar and time wait; the button image still updates.
                    if (duration > 0) {
                        ProgressBar progressBar = controller.seekBar;
                        if (progressBar == null) {
                            ActivityUtils.throwUninitialized("vSeek");
                            throw null;
                        }
                        progressBar.setMax(duration);
                        ProgressBar progressBar2 = controller.seekBar;
                        if (progressBar2 == null) {
                            ActivityUtils.throwUninitialized("vSeek");
                            throw null;
                        }
                        progressBar2.setProgress(vv.getCurrentPosition());
                        TextView textView = controller.timeView;
                        if (textView == null) {
                            ActivityUtils.throwUninitialized("vTime");
                            throw null;
                        }
                        // Displayed as position, ' / ', total, each formatted through
                        // MediaViewerController.formatTime. The position is read again here, so it
                        // can differ slightly from the bar's.
                        String position = MediaViewerController.formatTime(vv.getCurrentPosition());
                        String total = MediaViewerController.formatTime(duration);
                        StringBuilder sb = new StringBuilder();
                        sb.append(position);
                        sb.append(" / ");
                        sb.append(total);
                        textView.setText(sb.toString());
                    }
                    ImageView imageView = controller.thumbnailView;
                    if (imageView == null) {
                        ActivityUtils.throwUninitialized("vBtn");
                        throw null;
                    }
                    // One of two drawable ids, picked by whether the video is playing.
                    imageView.setImageResource(vv.isPlaying() ? 2_131_230_998 : 2_131_230_999);
                    controller.handler.postDelayed(this, 250);
                }
                return;
        }
    }
}
