/*
 * An immutable value holding the eight strings of a payment query. All fields are final and set
 * once by the constructor, with getters only.
 */
package cn.dalrabex.h5.model;

/**
 * 查询参数，outTrade 为下单返回的 outTradeNo
 */
public class CheckParam {
    private final String appId;
    private final String appKey;
    private final String outTrade;
    private final String type;
    private final String version;
    private final String mac;
    private final String imei;
    private final String goodsName;

    /**
     * The arguments are stored as given, with no null or format checks. Every parameter is a
     * String, so swapping two of them still compiles and only goes wrong at runtime.
     */
    public CheckParam(String appId, String appKey, String outTrade, String type, String version,
                      String mac, String imei, String goodsName) {
        this.appId = appId;
        this.appKey = appKey;
        this.outTrade = outTrade;
        this.type = type;
        this.version = version;
        this.mac = mac;
        this.imei = imei;
        this.goodsName = goodsName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getOutTrade() {
        return outTrade;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getMac() {
        return mac;
    }

    public String getImei() {
        return imei;
    }

    public String getGoodsName() {
        return goodsName;
    }
}
