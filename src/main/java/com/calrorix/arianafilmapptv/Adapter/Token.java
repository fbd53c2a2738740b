package com.calrorix.arianafilmapptv.Adapter;

import com.calrorix.arianafilmapptv.Api.APIClient;
import com.calrorix.arianafilmapptv.Model.TokenResponse;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.App;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit service of the app. The base URL is the string resource base_url, read
 * through the App instance. Every request carries "Authorization: tokentype accesstoken" while an
 * access token is saved, and a 401 answer is retried once after getting new tokens with the saved
 * refresh token.
 */
public class Token {

    private static APIClient apiClient;
    /**
     * Same base URL, without the header and the 401 handling: used only for the refresh call.
     */
    private static APIClient refreshClient;

    public static APIClient getApiClientSecer() {
        if (apiClient == null) {
            String baseUrl = App.getInstance().getString(R.string.base_url);

            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            // Logout stores "" rather than removing the key, so an empty token
                            // counts as none.
                            TokenResponse saved = new TokenResponse(App.getInstance());
                            String accessToken = saved.getAccessToken();
                            if (accessToken != null && !accessToken.isEmpty()) {
                                request = request.newBuilder()
                                        .header("Authorization", saved.getTokenType() + " " + accessToken)
                                        .build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    .authenticator(new Authenticator() {
                        @Override
                        public Request authenticate(Route route, Response response) throws IOException {
                            return refreshAndRetry(response);
                        }
                    })
                    .build();

            refreshClient = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(APIClient.class);

            apiClient = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(APIClient.class);
        }
        return apiClient;
    }

    /**
     * Runs on OkHttp's thread after a 401. Returns the request again with the new token, or null
     * (the caller then sees the 401) when there is nothing to refresh with, the refresh is refused,
     * or this request was already a retry.
     */
    private static Request refreshAndRetry(Response response) throws IOException {
        if (response.priorResponse() != null) {
            return null;
        }
        TokenResponse saved = new TokenResponse(App.getInstance());
        String refreshToken = saved.getRefresh_token();
        if (refreshToken == null || refreshToken.isEmpty()) {
            return null;
        }
        retrofit2.Response<TokenResponse> refreshed = refreshClient
                .getRefreshAccessToken(refreshToken, saved.getUserName(), "refresh_token")
                .execute();
        if (!refreshed.isSuccessful() || refreshed.body() == null) {
            return null;
        }

        // The parsed body has no preferences, so the tokens are saved through a TokenResponse
        // built on the App context, as LoginActivity does.
        TokenResponse body = refreshed.body();
        saved.setAccessToken(body.getAccessToken());
        saved.setTokenType(body.getTokenType());
        saved.setRefresh_token(body.getRefresh_token());

        return response.request().newBuilder()
                .header("Authorization", body.getTokenType() + " " + body.getAccessToken())
                .build();
    }
}
