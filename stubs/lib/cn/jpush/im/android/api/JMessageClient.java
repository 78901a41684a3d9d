// Replacement for the JMessage IM SDK (its service can't be had here): messages relay through the
// backend replacement server (stubs/server, paths im/*) at the app's base-URL setting (string base_url).
// The current user's conversations are kept here; new messages are fetched when the app asks for the
// conversation list and by a poll every second while an event receiver is registered, whose
// onEvent(MessageEvent) then gets each received message.
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JMessageClient {
    private static final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "im-relay");
        t.setDaemon(true);
        return t;
    });
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final OkHttpClient http = new OkHttpClient();
    private static final Map<String, Map<String, Conversation>> store = new HashMap<>();
    private static final Map<String, Long> lastIds = new HashMap<>();
    private static final List<Object> receivers = new CopyOnWriteArrayList<>();
    private static volatile UserInfo me;
    private static Thread poller;

    private JMessageClient() {
    }

    /**
     * The password is ignored here: login succeeds for any name the relay's im/profile answers,
     * whereas the JMessage SDK checks the password.
     */
    public static void login(String userName, String password, BasicCallback callback) {
        relayed(callback, () -> me = profile(userName));
    }

    public static void logout() {
        me = null;
    }

    public static UserInfo getMyInfo() {
        return me;
    }

    /**
     * appKey is ignored in this stub, and the user is looked up by name alone, whereas the
     * JMessage SDK uses appKey to pick the app the user belongs to.
     */
    public static void getUserInfo(String userName, String appKey, GetUserInfoCallback callback) {
        io.execute(() -> {
            UserInfo info = null;
            try {
                info = profile(userName);
            } catch (Exception ignored) {
            }
            UserInfo result = info;
            main.post(() -> callback.gotResult(result == null ? 898002 : 0, result == null ? "user not found" : "ok", result));
        });
    }

    /**
     * The field argument is ignored here: only the nickname is sent and set, whatever field is
     * named, whereas the JMessage SDK updates the field given.
     */
    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        UserInfo self = me;
        if (self == null || info == null) {
            answer(callback, 871300, "no user");
            return;
        }
        relayed(callback, () -> {
            post("im/profile", "user", self.getUserName(), "nickname", info.getNickname());
            self.setNickname(info.getNickname());
        });
    }

    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        UserInfo self = me;
        if (self == null) {
            answer(callback, 871300, "no user");
            return;
        }
        relayed(callback, () -> {
            post("im/profile", "user", self.getUserName(), "avatar", upload(avatar));
            self.setAvatarFile(avatar);
        });
    }

    public static void registerEventReceiver(Object receiver) {
        if (!receivers.contains(receiver)) receivers.add(receiver);
        synchronized (JMessageClient.class) {
            if (poller != null) return;
            poller = new Thread(() -> {
                while (true) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (me != null && !receivers.isEmpty()) io.execute(JMessageClient::fetch);
                }
            }, "im-poll");
            poller.setDaemon(true);
            poller.start();
        }
    }

    public static void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    /** The current user's conversations, newest first, after fetching what has arrived. */
    public static List<Conversation> getConversationList() {
        if (me == null) return null;
        try {
            io.submit(JMessageClient::fetch).get(5, TimeUnit.SECONDS);
        } catch (Exception ignored) {
        }
        List<Conversation> list = new ArrayList<>(conversations().values());
        list.sort((a, b) -> Long.compare(time(b), time(a)));
        return list;
    }

    public static void sendMessage(Message message) {
        UserInfo self = me;
        if (self == null) return;
        String target = null;
        for (Map.Entry<String, Conversation> e : conversations().entrySet()) {
            if (e.getValue().getAllMessage().contains(message)) target = e.getKey();
        }
        if (target == null) return;
        String to = target;
        io.execute(() -> {
            try {
                MessageContent content = message.getContent();
                String kind = "text", body = "";
                int duration = 0;
                if (content instanceof TextContent) {
                    body = ((TextContent) content).getText();
                } else if (content instanceof ImageContent) {
                    kind = "image";
                    body = upload(new File(((ImageContent) content).getLocalThumbnailPath()));
                    ((ImageContent) content).setRemotePath(body);
                } else if (content instanceof VoiceContent) {
                    kind = "voice";
                    body = upload(new File(((VoiceContent) content).getLocalPath()));
                    ((VoiceContent) content).setRemotePath(body);
                    duration = ((VoiceContent) content).getDuration();
                }
                JSONObject sent = post("im/send", "from", self.getUserName(), "to", to, "kind", kind,
                        "body", body, "duration", String.valueOf(duration)).getJSONObject("result");
                message.setId(sent.getLong("id"));
            } catch (Exception ignored) {
            }
        });
    }

    public static Conversation conversation(String userName) {
        Map<String, Conversation> mine = conversations();
        synchronized (mine) {
            Conversation c = mine.get(userName);
            if (c == null) {
                c = new Conversation(new UserInfo(userName));
                mine.put(userName, c);
            }
            return c;
        }
    }

    /** Fetches a relayed file (an upload's path) into the cache and hands it over on the main thread. */
    public static void download(String path, Consumer<File> done) {
        io.execute(() -> {
            try {
                File file = fetchFile(path);
                main.post(() -> done.accept(file));
            } catch (IOException ignored) {
            }
        });
    }

    private static Map<String, Conversation> conversations() {
        UserInfo self = me;
        String key = self == null ? "" : self.getUserName();
        synchronized (store) {
            Map<String, Conversation> mine = store.get(key);
            if (mine == null) {
                mine = new HashMap<>();
                store.put(key, mine);
            }
            return mine;
        }
    }

    private static long time(Conversation c) {
        Message m = c.getLatestMessage();
        return m == null ? 0 : m.getCreateTime();
    }

    private static void fetch() {
        UserInfo self = me;
        if (self == null) return;
        String user = self.getUserName();
        try {
            long after = lastIds.containsKey(user) ? lastIds.get(user) : 0;
            JSONArray list = post("im/fetch", "user", user, "after", String.valueOf(after)).getJSONArray("result");
            for (int i = 0; i < list.length(); i++) {
                JSONObject m = list.getJSONObject(i);
                boolean received = !user.equals(m.getString("from"));
                String other = received ? m.getString("from") : m.getString("to");
                Conversation c = conversation(other);
                UserInfo target = (UserInfo) c.getTargetInfo();
                String nick = m.optString(received ? "from_nick" : "to_nick", "");
                if (!nick.isEmpty()) target.setNickname(nick);
                String avatar = m.optString(received ? "from_avatar" : "to_avatar", "");
                if (!avatar.isEmpty() && target.getAvatarFile() == null) target.setAvatarFile(fetchFile(avatar));
                String body = m.getString("body");
                MessageContent content;
                if ("image".equals(m.getString("kind"))) {
                    content = new ImageContent(fetchFile(body).getPath(), body);
                } else if ("voice".equals(m.getString("kind"))) {
                    content = new VoiceContent(null, body, m.getInt("duration"));
                } else {
                    content = new TextContent(body);
                }
                Message message = new Message(m.getLong("id"), m.getLong("time"), received ? target : self, content);
                lastIds.put(user, m.getLong("id"));
                if (c.add(message, received) && received) {
                    MessageEvent event = new MessageEvent(message);
                    for (Object r : receivers) {
                        try {
                            r.getClass().getMethod("onEvent", MessageEvent.class).invoke(r, event);
                        } catch (ReflectiveOperationException ignored) {
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    private static String baseUrl() {
        Context app = Utils.getApp();
        return app.getString(app.getResources().getIdentifier("base_url", "string", app.getPackageName()));
    }

    private static JSONObject post(String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            if (fields[i + 1] != null) form.add(fields[i], fields[i + 1]);
        }
        try (Response r = http.newCall(new Request.Builder().url(baseUrl() + path).post(form.build()).build()).execute()) {
            JSONObject json = new JSONObject(r.body().string());
            if (json.getInt("code") != 200) throw new IOException(json.optString("msg"));
            return json;
        }
    }

    private static String upload(File file) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")))
                .build();
        try (Response r = http.newCall(new Request.Builder().url(baseUrl() + "index/upload").post(body).build()).execute()) {
            return new JSONObject(r.body().string()).getJSONObject("result").getString("url");
        }
    }

    private static File fetchFile(String path) throws IOException {
        File file = new File(Utils.getApp().getCacheDir(), "im-" + path.replaceAll("[^A-Za-z0-9._-]", "_"));
        if (file.exists()) return file;
        try (Response r = http.newCall(new Request.Builder().url(baseUrl() + path).build()).execute();
             InputStream in = r.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return file;
    }

    private interface RelayCall {
        void run() throws Exception;
    }

    /** Runs a relay call off the main thread, then answers the callback: 0 when it went through. */
    private static void relayed(BasicCallback callback, RelayCall call) {
        io.execute(() -> {
            try {
                call.run();
                answer(callback, 0, "ok");
            } catch (Exception e) {
                answer(callback, 871104, String.valueOf(e.getMessage()));
            }
        });
    }

    /** A user as the relay knows them: name and nickname. */
    private static UserInfo profile(String userName) throws Exception {
        JSONObject profile = post("im/profile", "user", userName).getJSONObject("result");
        UserInfo info = new UserInfo(userName);
        info.setNickname(profile.optString("nickname", null));
        return info;
    }

    private static void answer(BasicCallback callback, int code, String message) {
        if (callback != null) main.post(() -> callback.gotResult(code, message));
    }
}
