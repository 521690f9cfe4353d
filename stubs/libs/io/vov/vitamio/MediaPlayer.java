// Stand-in for Vitamio's MediaPlayer (a native video decoder, not served): its listeners and constants.
package io.vov.vitamio;

public class MediaPlayer {
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    private float speed = 1.0f;

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public void setPlaybackSpeed(float speed) {
        this.speed = speed;
    }
}
