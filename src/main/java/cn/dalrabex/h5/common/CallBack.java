/*
 * Holds the two listener interfaces for payment: one for the query result and one for placing the
 * order.
 */
package cn.dalrabex.h5.common;

public class CallBack {

    /** 查询结果：101 支付成功，100 失败，102 未支付（取消） */
    public interface PayResultListener {
        void doSuccess(int code, String msg);

        void doFail(int code, String msg);

        void doCancel(int code, String msg);
    }

    /** 下单结果：微信订单号，失败时为 "" */
    public interface PayWxURLListenter {
        void doFinished(String outTradeNo);
    }
}
