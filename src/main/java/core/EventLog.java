/*
 * Creates payment-log steps and serializes a list of them, wrapped in a PayLog, to JSON through
 * GsonUtils.
 */
package core;

import com.blankj.utilcode.util.GsonUtils;
import com.bu.buboo.bean.PayLog;

import java.util.List;

/**
 * Builds the steps of the payment log and its JSON.
 */
public class EventLog {

    /**
     * A thin factory that passes every argument to the step's constructor in the same order.
     */
    public static PayLog.DataBean create(String step, String goodsCode, String orderNo, long startTime, long endTime, String result, int code) {
        return new PayLog.DataBean(step, goodsCode, orderNo, startTime, endTime, result, code);
    }

    public static String toJson(List<PayLog.DataBean> steps) {
        return GsonUtils.toJson(new PayLog(steps));
    }
}
