/*
 * Shared payment settings: a Referer base URL, a static in-progress flag, and helpers appending
 * sign and query paths to a service URL.
 */
package cn.dalrabex.h5.common;

public class PayConfig {
    public static String baseUrl = "http://h5pay.example";// h5 referer

    public static Boolean payInProgress = false;

    public static String signUrl(String serviceUrl){
        return serviceUrl + "pay/sign/wechat";
    }

    public static String queryUrl(String serviceUrl){

        return serviceUrl + "pay/query/wechat";
    }
}
