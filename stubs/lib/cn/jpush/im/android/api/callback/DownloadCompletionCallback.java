// Replacement for the JMessage IM SDK (its service can't be had here): messages relay through the
// backend replacement server (stubs/server, paths im/*). Answers a file download with the local file.
package cn.jpush.im.android.api.callback;

import java.io.File;

public abstract class DownloadCompletionCallback {
    public abstract void onComplete(int responseCode, String responseMessage, File file);
}
