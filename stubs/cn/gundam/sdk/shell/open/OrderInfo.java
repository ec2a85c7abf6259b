package cn.gundam.sdk.shell.open;

/**
 * Stand-in for the UC game SDK's pay result: the game's order id and the amount.
 */
public class OrderInfo {
    private final String cpOrderId;
    private final String amount;

    public OrderInfo(String cpOrderId, String amount) {
        this.cpOrderId = cpOrderId;
        this.amount = amount;
    }

}
