// Replacement for the JMessage IM SDK (its service can't be had here): messages relay through the
// backend replacement server (stubs/server, paths im/*). What a message carries.
package cn.jpush.im.android.api.content;

public abstract class MessageContent {
}
