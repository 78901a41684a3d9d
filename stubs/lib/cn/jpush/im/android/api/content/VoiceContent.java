// Replacement for the JMessage IM SDK (its service can't be had here): messages relay through the
// backend replacement server (stubs/server, paths im/*). A voice clip: its length in seconds, the uploaded path and
// a local copy, which a received clip has only after downloadVoiceFile.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.model.Message;

public class VoiceContent extends MessageContent {
    private String localPath;
    private String remotePath;
    private final int duration;

    public VoiceContent(String localPath, String remotePath, int duration) {
        this.localPath = localPath;
        this.remotePath = remotePath;
        this.duration = duration;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String path) {
        remotePath = path;
    }

    public int getDuration() {
        return duration;
    }

    public void downloadVoiceFile(Message message, DownloadCompletionCallback callback) {
        JMessageClient.download(remotePath, file -> {
            localPath = file.getPath();
            callback.onComplete(0, "", file);
        });
    }
}
