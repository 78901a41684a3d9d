// Replacement for the JMessage IM SDK (its service can't be had here): messages relay through the
// backend replacement server (stubs/server, paths im/*). Answers getUserInfo.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.UserInfo;

public abstract class GetUserInfoCallback {
    public abstract void gotResult(int responseCode, String responseMessage, UserInfo info);
}
