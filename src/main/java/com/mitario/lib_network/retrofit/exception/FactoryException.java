/*
 * Maps a Throwable to an ApiException by checking its type in a fixed order, where the first match
 * wins.
 */
package com.mitario.lib_network.retrofit.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import retrofit2.HttpException;

/**
 * Turns any failure of a request into an ApiException with a code and a message for the user.
 */
public class FactoryException {
    /**
     * The non-HTTP codes fall in 1000 to 1005, so they cannot clash with HTTP status codes.
     */
    public static final int HTTP_ERROR = 1003;
    public static final int CONNECT_ERROR = 1002;
    public static final int TIMEOUT_ERROR = 1004;
    public static final int UNKNOWN_HOST_ERROR = 1005;
    public static final int JSON_ERROR = 1001;
    public static final int UNKNOWN_ERROR = 1000;

    public static ApiException analysisExcetpion(Throwable e) {
        // An ApiException passes through unchanged, so a failure that is already classified, such
        // as an empty answer, keeps its own code and message.
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            // HTTP errors use the status itself as the code: a 404 becomes code 404, with 404
            // appended to the message.
            return new ApiException(e, ((HttpException) e).code(), "网络错误" + ((HttpException) e).code());
        }
        if (e instanceof SocketTimeoutException) {
            return new ApiException(e, TIMEOUT_ERROR, "连接超时");
        }
        if (e instanceof ConnectException) {
            return new ApiException(e, CONNECT_ERROR, "连接失败");
        }
        if (e instanceof UnknownHostException) {
            return new ApiException(e, UNKNOWN_HOST_ERROR, "无法解析主机");
        }
        if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            return new ApiException(e, JSON_ERROR, "解析错误");
        }
        // Anything else gets UNKNOWN_ERROR and the throwable's own message, which may be null.
        return new ApiException(e, UNKNOWN_ERROR, e.getMessage());
    }
}
