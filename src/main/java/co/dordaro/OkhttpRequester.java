package co.dordaro;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts the map's entries, all but "url", as a form to "url", together with the stored session
 * (id_user, token) unless the map names them. The body comes back to onTaskCompleted with the
 * given id, and a failed request to onTimeOut, both on the main thread.
 */
public class OkhttpRequester {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler utama = new Handler(Looper.getMainLooper());

    public OkhttpRequester(Context context, HashMap<String, String> map, final int id, final AsyncTaskCompleteListener listener) {
        HashMap<String, String> form = new HashMap<>(map);
        String url = form.remove("url");
        if (!form.containsKey("id_user")) {
            form.put("id_user", GueUtils.id_user(context));
        }
        if (!form.containsKey("token")) {
            form.put("token", GueUtils.token(context));
        }

        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }

        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                utama.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTimeOut();
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                final String hasil = response.body().string();
                utama.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTaskCompleted(hasil, id);
                    }
                });
            }
        });
    }
}
