/*
 * An immutable value holding the ten strings used to place an order. Each one is set once in the
 * constructor and read through a getter, with no setters.
 */
package cn.dalrabex.h5.model;

/**
 * 下单参数，serviceUrl 以 "/" 结尾
 */
public class SignParam {
    private final String serviceUrl;
    private final String appId;
    private final String appKey;
    private final String cpOrderId;
    private final String uid;
    /**
     * The price is kept as text, and nothing here parses or checks it.
     */
    private final String price;
    private final String goodsName;
    private final String type;
    private final String ext;
    private final String version;

    /**
     * Nothing is validated or trimmed. A serviceUrl without the trailing "/" is stored as it is,
     * and since all the arguments are Strings, their order is not checked by the compiler.
     */
    public SignParam(String serviceUrl, String appId, String appKey, String cpOrderId, String uid,
                     String price, String goodsName, String type, String ext, String version) {
        this.serviceUrl = serviceUrl;
        this.appId = appId;
        this.appKey = appKey;
        this.cpOrderId = cpOrderId;
        this.uid = uid;
        this.price = price;
        this.goodsName = goodsName;
        this.type = type;
        this.ext = ext;
        this.version = version;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getUid() {
        return uid;
    }

    public String getPrice() {
        return price;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getType() {
        return type;
    }

    public String getExt() {
        return ext;
    }

    public String getVersion() {
        return version;
    }
}
