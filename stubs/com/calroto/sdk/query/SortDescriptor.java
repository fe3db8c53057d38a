// Stand-in for the chat service SDK's SortDescriptor (com.calroto.sdk), written from its callers.
package com.calroto.sdk.query;

public class SortDescriptor {
    public enum Order {
        ASCENDING,
        DESCENDING
    }

    private final Enum<?> property;
    private final Order order;

    public SortDescriptor(Enum<?> property, Order order) {
        this.property = property;
        this.order = order;
    }

    public Enum<?> getProperty() {
        return property;
    }

    public Order getOrder() {
        return order;
    }
}
