// Stand-in for AndroidVideoCache's proxy: no local cache here, it hands each URL on unchanged.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
