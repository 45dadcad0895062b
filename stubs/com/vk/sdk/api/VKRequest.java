// Stand-in for the VK SDK's VKRequest: GET <vk.api.url>/method/<name> off the main thread, answered on the main thread.
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.api.model.VKApiCommunityArray;
import com.vk.sdk.api.model.VKApiCommunityFull;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class VKRequest {
    private final String method;
    private final VKParameters params;

    VKRequest(String method, VKParameters params) {
        this.method = method;
        this.params = params;
    }

    public void executeWithListener(VKRequestListener listener) {
        Thread thread = new Thread(() -> {
            Object result = call();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (result instanceof VKError) listener.onError((VKError) result);
                else listener.onComplete((VKResponse) result);
            });
        });
        thread.setDaemon(true);
        thread.start();
    }

    private Object call() {
        try {
            StringBuilder path = new StringBuilder("/method/").append(method).append('?');
            for (Map.Entry<String, Object> e : params.entrySet())
                path.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8")).append('&');
            VKAccessToken token = VKAccessToken.currentToken();
            path.append("access_token=").append(token == null ? "" : URLEncoder.encode(token.accessToken, "UTF-8"));
            JSONObject json = new JSONObject(get(path.toString()));
            if (json.optJSONObject("error") != null) return new VKError();
            Object answer = json.get("response");
            JSONArray items = answer instanceof JSONArray ? (JSONArray) answer : ((JSONObject) answer).getJSONArray("items");
            VKList<VKApiUserFull> users = new VKList<>();
            VKApiCommunityArray groups = new VKApiCommunityArray();
            for (int i = 0; i < items.length(); i++) {
                if (method.startsWith("groups.")) groups.add(new VKApiCommunityFull(items.getJSONObject(i)));
                else users.add(new VKApiUserFull(items.getJSONObject(i)));
            }
            VKResponse response = new VKResponse();
            response.parsedModel = method.startsWith("groups.") ? groups : users;
            return response;
        } catch (Exception e) {
            return new VKError();
        }
    }

    // Reads <vk.api.url><path> as text (the stand-in's HTTP helper, also used by VKSdk.login).
    public static String get(String path) throws IOException {
        String base = System.getProperty("vk.api.url");
        if (base == null) throw new IOException("vk.api.url is not set");
        try (InputStream in = new URL(base + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }
}
