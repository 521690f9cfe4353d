// Stand-in for Vitamio's VideoView (a native video renderer, not served): it decodes and draws nothing;
// it keeps the URI, the listeners and whether it is playing.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

/**
 * The listeners are stored but never called, so onPrepared never fires, unlike Vitamio's view,
 * which calls it once the video is ready; setVideoLayout also drops aspectRatio.
 */
public class VideoView extends SurfaceView {
    public static final int VIDEO_LAYOUT_STRETCH = 2;

    private Uri uri;
    private boolean playing;
    private int layout;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private MediaPlayer.OnPreparedListener onPreparedListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoLayout(int layout, float aspectRatio) {
        this.layout = layout;
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }
}
