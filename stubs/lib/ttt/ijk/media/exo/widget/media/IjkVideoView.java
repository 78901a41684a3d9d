// Stand-in for ijkplayer's IjkVideoView (a renderer): plays through the platform VideoView it holds.
package ttt.ijk.media.exo.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

import ttt.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {
    private final VideoView video;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoPath(String path) {
        video.setVideoPath(path);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        video.setOnPreparedListener(mp -> l.onPrepared(wrap(mp)));
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        video.setOnCompletionListener(mp -> l.onCompletion(wrap(mp)));
    }

    public void start() {
        video.start();
    }

    public void pause() {
        video.pause();
    }

    public boolean isPlaying() {
        return video.isPlaying();
    }

    public void stopPlayback() {
        video.stopPlayback();
    }

    /**
     * Each listener call gets a new wrapper that only offers setLooping, unlike ijkplayer's view,
     * which passes its own full player.
     */
    private static IMediaPlayer wrap(MediaPlayer mp) {
        return mp::setLooping;
    }
}
