// Stand-in for ijkplayer's player interface (a renderer): the calls the app makes, over the platform MediaPlayer.
package ttt.ijk.media.player;

public interface IMediaPlayer {
    void setLooping(boolean looping);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}
