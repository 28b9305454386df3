/*
 * Reports network changes to the app. On each connectivity broadcast it decides whether the change
 * is worth reporting, then posts a NetWorkMsg on the default EventBus and calls the optional
 * listener with the same flag. The flag comes from isNetworkAvailable, which counts the device as
 * online only when some Wi-Fi network is connected.
 */
package com.mitario.pbook.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.mitario.commonlib.event.NetWorkMsg;

import org.greenrobot.eventbus.EventBus;

public class NetWorkReceiver extends BroadcastReceiver {

    private static final String TAG = NetWorkReceiver.class.getSimpleName();
    private final NetWorkListener mListener;

    /**
     * 网络状态，WIFI
     */
    public static final int NETWORK_WIFI = 1;

    /**
     * No-argument form for registrations that pass no listener; reports then go through EventBus
     * alone.
     */
    public NetWorkReceiver() {
        this(null);
    }

    public NetWorkReceiver(NetWorkListener netWorkListener) {
        this.mListener = netWorkListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //获取联网状态的NetworkInfo对象
        NetworkInfo info = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
        //网络状态
        NetworkInfo.State state = info.getState();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        Log.d("Connection", "网络状态改变");

        // A report is skipped only when the network in the broadcast has just connected while a
        // different type is active, for example mobile data connecting while Wi-Fi stays active;
        // disconnects and matching types are reported.
        boolean shouldReport = true;
        if (state == NetworkInfo.State.CONNECTED && activeNetInfo != null) {
            if(activeNetInfo.getType() != info.getType()){
                shouldReport = false;
            }
        }
        if (shouldReport) {
            boolean is_available = isNetworkAvailable(connectivityManager);
            Log.d("Connection", "网络状态:" + is_available);
            EventBus.getDefault().post(new NetWorkMsg(is_available));
            if (mListener != null) {
                mListener.onNetWorkChange(is_available);
            }
        }
    }

    /**
     * Returns true only for a connected Wi-Fi entry; a connected mobile or Ethernet network alone
     * yields false, as does a null manager.
     */
    public static boolean isNetworkAvailable(ConnectivityManager manager) {
        if (manager != null) {
            //获取所有网络的连接状态信息
            NetworkInfo[] networkInfo = manager.getAllNetworkInfo();
            for (NetworkInfo info : networkInfo) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    //网络状态信息的类型是否为WI-FI ---> NetworkInfo.getType
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Called right after the EventBus post, with the same availability value.
     */
    public interface NetWorkListener {
        void onNetWorkChange(boolean netWorkAvailable);
    }

}
