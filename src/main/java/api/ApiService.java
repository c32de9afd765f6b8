/*
 * Declares the form-encoded POST calls the app makes, each returning the raw ResponseBody so that
 * callers parse the JSON themselves. The same interface serves two hosts. ApiClient.create binds
 * it to the cloud API and ServiceGenerator.createService binds it to the device's hotspot, so the
 * base URL of the service object alone decides where a call such as sendWifiCredentials lands.
 * Paths are relative, so "login" resolves to the base URL plus "login".
 */
package api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The cloud API and the device hotspot's credentials endpoint. Every reply is JSON with at least
 * status and message.
 */
public interface ApiService {
    @FormUrlEncoded
    @POST("login")
    Call<ResponseBody> login(@Field("email") String email, @Field("password") String password,
                             @Field("app") String app);

    @FormUrlEncoded
    @POST("google_login")
    Call<ResponseBody> googleLogin(@Field("id_token") String idToken);

    @FormUrlEncoded
    @POST("register")
    Call<ResponseBody> register(@Field("first_name") String firstName, @Field("last_name") String lastName,
                                @Field("phone") String phone, @Field("email") String email,
                                @Field("password") String password, @Field("app") String app);

    @FormUrlEncoded
    @POST("resend_verification")
    Call<ResponseBody> resendVerification(@Field("auth_token") String authToken, @Field("app") String app,
                                          @Field("type") String type);

    @FormUrlEncoded
    @POST("devices")
    Call<ResponseBody> fetchDevices(@Field("auth_token") String authToken, @Field("app") String app);

    @FormUrlEncoded
    @POST("link_device")
    Call<ResponseBody> linkDevice(@Field("auth_token") String authToken, @Field("device_id") String deviceId,
                                  @Field("app") String app, @Field("network_name") String networkName);

    @FormUrlEncoded
    @POST("device_status")
    Call<ResponseBody> getDeviceStatus(@Field("auth_token") String authToken, @Field("device_id") String deviceId);

    /**
     * Unlike the other calls, it carries no auth_token or app field, only the network name, its
     * password and its security type.
     */
    @FormUrlEncoded
    @POST("wifi_credentials")
    Call<ResponseBody> sendWifiCredentials(@Field("ssid") String ssid, @Field("password") String password,
                                           @Field("security") String security);
}
