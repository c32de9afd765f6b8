package app.connectivity;

import connectivity.Endpoints;
import retrofit2.Retrofit;

/**
 * Retrofit services on Endpoints.baseUrl.
 */
public class ApiClient {
    public static <S> S create(Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Endpoints.baseUrl + "/").build();
        return retrofit.create(serviceClass);
    }
}
