/*
 * Sends form-encoded POSTs through one shared OkHttpClient and parses each JSON answer with Gson
 * into the callback's bean type. Every public post method starts from form(), which adds the
 * device id and version name, and hands the result to post. post calls onRequestBefore on the
 * caller's thread, enqueues the call, and posts the outcome to the main looper. init must run
 * before any request, which VApp does in onCreate. The instance is a lazy singleton, while the
 * context lives in a separate static field.
 */
package com.gtdev5.geetolsdk.mylibrary.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.beans.ApliyBean;
import com.gtdev5.geetolsdk.mylibrary.beans.GetNewBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.contants.Contants;
import com.gtdev5.geetolsdk.mylibrary.util.AppConfig;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Form POSTs to the SDK server; every callback runs on the main thread. */
public class HttpUtils {
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;
    private static HttpUtils sInstance;
    private final OkHttpClient mClient = new OkHttpClient();
    private final Gson mGson = new Gson();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized HttpUtils getInstance() {
        if (sInstance == null) {
            sInstance = new HttpUtils();
        }
        return sInstance;
    }

    public void postRegister(BaseCallback<ResultBean> callback) {
        post("app/register", form(), callback);
    }

    public void postUpdate(BaseCallback<UpdateBean> callback) {
        post("app/update", form(), callback);
    }

    /**
     * Sends every order field as decimal text. amount uses Float's text form, so 9.9f is sent as
     * "9.9" and 10f as "10.0".
     */
    public void postOrder(int type, int pid, float amount, int pway, BaseCallback<ApliyBean> callback) {
        post("order/create", form().add("type", String.valueOf(type)).add("pid", String.valueOf(pid))
                .add("amount", String.valueOf(amount)).add("pway", String.valueOf(pway)), callback);
    }

    public void postNews(BaseCallback<GetNewBean> callback) {
        post("app/news", form(), callback);
    }

    /**
     * Every request starts from this builder. The null check turns a missing init into an
     * IllegalStateException on the caller's thread before deviceId ever touches the context.
     */
    private FormBody.Builder form() {
        if (sContext == null) {
            throw new IllegalStateException("HttpUtils.init(context) was not called");
        }
        return new FormBody.Builder().add("device", deviceId()).add("version", versionName());
    }

    /**
     * Prefers the system ANDROID_ID. Only when that is null is a random UUID generated and saved
     * in AppConfig under DEVICE_UUID, so later calls and restarts reuse the same id.
     */
    private static String deviceId() {
        String id = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null) {
            return id;
        }
        AppConfig config = AppConfig.getInstance(sContext);
        id = config.getConfig(AppConfig.DEVICE_UUID);
        // Per AppConfigTest, isEmpty is true for null, empty, whitespace-only text and the text
        // "null". Any of these stored values causes a fresh UUID.
        if (AppConfig.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            config.setConfig(AppConfig.DEVICE_UUID, id);
        }
        return id;
    }

    /**
     * Returns an empty string when the package lookup fails or versionName is null, so the version
     * field always has text.
     */
    private static String versionName() {
        try {
            String name = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private <T> void post(String path, FormBody.Builder form, BaseCallback<T> callback) {
        // BASE_URL is read on every call, so changing Contants.BASE_URL, as the tests do,
        // redirects all later requests.
        Request request = new Request.Builder().url(Contants.BASE_URL + path).post(form.build()).build();
        // Runs synchronously on the caller's thread before enqueueing, unlike the other three
        // callbacks, which are posted to the main thread.
        callback.onRequestBefore();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures, such as a refused connection or a timeout, have no response,
                // so the callback receives the original request and the IOException.
                mHandler.post(() -> callback.onFailure(request, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                T bean = null;
                Exception error = null;
                try {
                    // Reads the whole body on OkHttp's worker thread. A missing body is treated as
                    // empty text, which Gson parses to null, so it ends in onError.
                    String body = response.body() == null ? "" : response.body().string();
                    // Only 2xx statuses are parsed. Any other status becomes an error carrying the
                    // code and body, e.g. "HTTP 500: ...".
                    if (response.isSuccessful()) {
                        bean = mGson.fromJson(body, callback.mType);
                    } else {
                        error = new Exception("HTTP " + response.code() + ": " + body);
                    }
                } catch (Exception e) {
                    error = e;
                }
                if (bean != null) {
                    // Copied into an effectively final local so the lambda can capture it.
                    T result = bean;
                    mHandler.post(() -> callback.onSuccess(response, result));
                } else {
                    // A 2xx answer whose body parsed to null, such as an empty body or the literal
                    // null, is still reported as an error that names the path.
                    Exception e = error != null ? error : new Exception("empty answer from " + path);
                    // The status code is passed as it was received, so an empty successful answer
                    // reaches onError with a 2xx code.
                    mHandler.post(() -> callback.onError(response, response.code(), e));
                }
            }
        });
    }
}
