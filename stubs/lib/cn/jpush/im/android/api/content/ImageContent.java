// Replacement for the JMessage IM SDK (its service can't be had here): messages relay through the
// backend replacement server (stubs/server, paths im/*). An image message's content: the uploaded path and, once
// fetched, a local copy.
package cn.jpush.im.android.api.content;

public class ImageContent extends MessageContent {
    private String localThumbnailPath;
    private String remotePath;

    public ImageContent(String localPath, String remotePath) {
        this.localThumbnailPath = localPath;
        this.remotePath = remotePath;
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    public void setLocalThumbnailPath(String path) {
        localThumbnailPath = path;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String path) {
        remotePath = path;
    }
}
