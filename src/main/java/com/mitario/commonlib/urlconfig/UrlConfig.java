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

    /**
     * With the system property kxxq.server set (e.g. "http://127.0.0.1:8123"), an http(s) URL goes to that
     * scheme://host:port with its path and query kept; unset, the URL stays as it is.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("kxxq.server");
        if (server == null || server.isEmpty() || url == null || !url.startsWith("http")) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return server.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
    }
}
