package com.mitario.commonlib.urlconfig;

//服务器配置文件
public class UrlConfig {

    public static final String BASE_URL = "http://app.example/";
    public static final String BASE_URL_VIDEO = "http://app.example/";
    public static final String DEV_URL_10035 = "http://203.0.113.1:10035/";
    public static final String BASE_URL_GuangZhouBenDi = "http://203.0.113.1:10037/";

    public static String getImgUrl(String imgPath){
        if(imgPath.contains("http")){
            return imgPath;
        }

        String url = "http://app.example/HD/" + imgPath;
        return url;
    }
}
