/*
 * Application subclass that, after the base class setup, starts MMKV storage, the RxRetrofitApp
 * helper and JLog logging, in that order.
 */
package com.mitario.lib_network.application;

import com.jiongbull.jlog.JLog;
import com.jiongbull.jlog.constant.LogLevel;
import com.jiongbull.jlog.constant.LogSegment;
import com.jiongbull.jlog.constant.ZoneOffset;
import com.tencent.mmkv.MMKV;
import com.mitario.commonlib.R;
import com.mitario.commonlib.application.BaseApplication;
import com.mitario.lib_network.retrofit.RxRetrofitApp;

import java.util.ArrayList;
import java.util.List;

public class NetWorkApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // MMKV has to be initialized before any MMKV instance is opened, which is why this runs
        // first.
        MMKV.initialize(this);
        RxRetrofitApp.init(this);
        initJLog();
    }



    private void initJLog() {
        // Only these three levels are written to the log files configured below.
        List<LogLevel> logLevelList = new ArrayList<>();
        logLevelList.add(LogLevel.WARN);
        logLevelList.add(LogLevel.ERROR);
        logLevelList.add(LogLevel.WTF);
        // Log files go in a directory named from the app_name string, with one file per hour and
        // timestamps at UTC+8.
        JLog.init()
                .setDebug(true)
                .writeToFile(true)
                .setZoneOffset(ZoneOffset.P0800)
                .setTimeFormat("yyyy年MM月dd日 HH时mm分ss秒")
                .setLogDir(".a"+getString(R.string.app_name)+"V4")
                .setLogSegment(LogSegment.ONE_HOUR)
                .setLogLevelsForFile(logLevelList)
                .setPackagedLevel(1);

    }



}
