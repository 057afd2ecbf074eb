/*
 * Plain stand-in for the Alipay payment SDK (a billing service, not rebuilt): records each order and answers
 * that it is not paid. Only a test's own call to setPaidForTest changes that answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PayTask {

    public static final String RESULT_PAID = "resultStatus={9000}";
    public static final String RESULT_NOT_PAID = "resultStatus={6001}";

    private static final List<String> ORDERS = new ArrayList<String>();
    private static boolean paidForTest = false;

    public PayTask(Activity activity) {
    }

    public String pay(String payInfo) {
        synchronized (ORDERS) {
            ORDERS.add(payInfo);
        }
        return paidForTest ? RESULT_PAID : RESULT_NOT_PAID;
    }

    public static List<String> orders() {
        synchronized (ORDERS) {
            return new ArrayList<String>(ORDERS);
        }
    }

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }
}
