/*
 * Adapts an OrderInfo to a list row: every getter forwards to the wrapped order, and itemType
 * tells the adapter whether the row is an order or an ad slot.
 */
package unnamed;

import android.content.Context;

import java.util.Date;

/**
 * A row of the recent orders list: an order (type 0) or an ad slot (new OrderItem(1)).
 */
public class OrderItem implements BaseListAdapter2.ListItem {
    public OrderInfo order;
    public int itemType;

    public OrderItem(OrderInfo order) {
        this.order = order;
        // Rows built from a real order always use type 0.
        this.itemType = 0;
    }

    /**
     * Ad rows get an empty OrderInfo, so the forwarding getters call on an object rather than on
     * null.
     */
    public OrderItem(int itemType) {
        this.order = new OrderInfo();
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getIcon() {
        return order.getIcon();
    }

    public String getTitle() {
        return order.getTitle();
    }

    public Integer getFee() {
        return order.getFee();
    }

    public String getPriceSummary(Context context) {
        return order.getPriceSummary(context);
    }

    public String getComments() {
        return order.getComments();
    }

    public String getDeliveryInfo() {
        return order.getDeliveryInfo();
    }

    public String getPostageDisplay() {
        return order.getPostageDisplay();
    }

    public String getPostageCode() {
        return order.getPostageCode();
    }

    public Date getPayTime() {
        return order.getPayTime();
    }

    public String getPayMethod() {
        return order.getPayMethod();
    }

    public String getPayStatus() {
        return order.getPayStatus();
    }
}
