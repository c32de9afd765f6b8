/*
 * Creates Retrofit services whose Callback methods run on the main thread, so they can touch views
 * directly.
 */
package app.connectivity;

import android.os.Handler;
import android.os.Looper;

import connectivity.Endpoints;
import retrofit2.Retrofit;

/**
 * Retrofit services on the cloud API's Endpoints.baseUrl, whose callbacks run on the main thread.
 */
public class ApiClient {
    public static <S> S create(Class<S> serviceClass) {
        return create(serviceClass, Endpoints.baseUrl);
    }

    static <S> S create(Class<S> serviceClass, String baseUrl) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl + "/")
                .callbackExecutor(mainThread::post).build();
        return retrofit.create(serviceClass);
    }
}
