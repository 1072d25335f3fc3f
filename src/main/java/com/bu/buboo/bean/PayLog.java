package com.bu.buboo.bean;

import java.util.List;

/**
 * The steps of one payment, as reported to the server.
 */
public class PayLog {
    private List<DataBean> data;

    public PayLog(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One step: its name, the goods and order, two times, the result and the response code.
     */
    public static class DataBean {
        private String step;
        private String goodsCode;
        private String orderNo;
        private long startTime;
        private long endTime;
        private String result;
        private int code;

        public DataBean(String step, String goodsCode, String orderNo, long startTime, long endTime, String result, int code) {
            this.step = step;
            this.goodsCode = goodsCode;
            this.orderNo = orderNo;
            this.startTime = startTime;
            this.endTime = endTime;
            this.result = result;
            this.code = code;
        }
    }
}
