/*
 * Runs one HTTP request and delivers its result on the main thread. The constructor keeps the
 * context, path and body and builds a Handler on the main looper. The caller sets a listener, then
 * calls post, get or read, which configures an HttpTask with method, address and body or user
 * agent, and starts it. The task's onResponse sends the return code and body to the handler, which
 * calls the listener. The listener must be set before the response is handled, or the result is
 * dropped.
 */
package com.obbetro.login.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obbetro.login.util.LogUtils;

public class NetUtil {
	private static final String TAG = "NetUtil";

	private String path, requestBody;
	private Context context;
	private String user_agent;
	private OnResultListener onResultListener;

	private Handler handler;

	public OnResultListener getOnResultListener() {
		return onResultListener;
	}

	public void setOnResultListener(OnResultListener onResultListener) {
		this.onResultListener = onResultListener;
	}

	public NetUtil(Context context, String path, String msg) {
		super();
		this.context = context;
		this.path = path;
		this.requestBody = msg;
		initHandler();
	}

	private void initHandler() {
		// Bound to the main looper, so onResult runs on the main thread whatever thread produces
		// the response.
		handler = new Handler(context.getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (onResultListener != null) {
					onResultListener.onResult(msg.arg1, (String) msg.obj);
				}
			}
		};
	}

	public void post() {
		request("POST");
	}

	public void get() {
		request("GET");
	}

	public void read() {
		request("READ");
    }

	private void request(String method) {
		// A POST with a null or empty body is dropped before any task starts, and the listener is
		// never called for it.
		if (TextUtils.isEmpty(requestBody) && method.equals("POST")) {
			return;
		}
        HttpTask<String, Void> httptask = new HttpTask<String, Void>(context) {
            @Override
            protected String onRequest(String content) {
                return content;
            }

            // 对返回直接作反应，结果经handler交给主线程的监听器
            @Override
            protected Void onResponse(String obj) {
                LogUtils.d("HttpTask", "onResponse:" + this.getRetnString() + ":" + obj);
				if (onResultListener != null) {
                    Message message = new Message();
                    // arg1 carries HttpTask's return code and obj carries the raw response text,
                    // matching onResult(resultCode, result).
                    message.arg1 = getRetnCode();
                    message.obj = obj;
                    handler.sendMessage(message);
                }
                return null;
            }

        };

		// Only POST sends the body; GET and READ send the user agent instead.
		if (method.equals("POST")) {
			httptask.setRequestBody(requestBody);
		} else {
			httptask.setUser_agent(user_agent);
		}
		httptask.setRequestMethod(method);
		httptask.setAddress(path);
		httptask.start();
	}
}
