/*
 * Creates the services that talk to the device over its hotspot, reusing ApiClient's setup with
 * Endpoints.deviceUrl as the base.
 */
package app.connectivity;

import connectivity.Endpoints;

/**
 * Retrofit services on the device itself, reached on its hotspot at Endpoints.deviceUrl.
 */
public class ServiceGenerator {
    public static <S> S createService(Class<S> serviceClass) {
        return ApiClient.create(serviceClass, Endpoints.deviceUrl);
    }
}
