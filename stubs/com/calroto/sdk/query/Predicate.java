// Stand-in for the chat service SDK's Predicate (com.calroto.sdk), written from its callers.
package com.calroto.sdk.query;

/**
 * Keeps the objects whose property compares to the value as the operator says.
 */
public class Predicate {
    public enum Operator {
        EQUAL_TO,
        NOT_EQUAL_TO
    }

    private final Enum<?> property;
    private final Operator operator;
    private final Object value;

    public Predicate(Enum<?> property, Operator operator, Object value) {
        this.property = property;
        this.operator = operator;
        this.value = value;
    }

    public Enum<?> getProperty() {
        return property;
    }

    public boolean matches(Object propertyValue) {
        boolean equal = (value == null) ? propertyValue == null : value.equals(propertyValue);
        return (operator == Operator.EQUAL_TO) == equal;
    }
}
