/*
 * Repeats the callback's order-status query with the flag true, so another non-final reply drops
 * the order.
 */
package com.alrerix.uc.util2;

class RetryQueryRunnable implements Runnable {
    final OrderStatusCallback callback;

    RetryQueryRunnable(OrderStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.session.queryOrderStatus(callback.orderId, true);
    }
}
