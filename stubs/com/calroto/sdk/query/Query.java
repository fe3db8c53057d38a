// Stand-in for the chat service SDK's Query (com.calroto.sdk), written from its callers.
package com.calroto.sdk.query;

/**
 * Which objects of one class to fetch: an optional predicate, sort order and limit (0: no limit).
 */
public class Query<T> {
    public enum ResultType {
        OBJECTS
    }

    private final Class<T> queryClass;
    private final Predicate predicate;
    private final SortDescriptor sortDescriptor;
    private final long limit;

    private Query(Builder<T> builder) {
        this.queryClass = builder.queryClass;
        this.predicate = builder.predicate;
        this.sortDescriptor = builder.sortDescriptor;
        this.limit = builder.limit;
    }

    public static <T> Builder<T> builder(Class<T> queryClass) {
        return new Builder<T>(queryClass);
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    public Predicate getPredicate() {
        return predicate;
    }

    public SortDescriptor getSortDescriptor() {
        return sortDescriptor;
    }

    public long getLimit() {
        return limit;
    }

    public static class Builder<T> {
        private final Class<T> queryClass;
        private Predicate predicate;
        private SortDescriptor sortDescriptor;
        private long limit;

        private Builder(Class<T> queryClass) {
            this.queryClass = queryClass;
        }

        public Builder<T> predicate(Predicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder<T> sortDescriptor(SortDescriptor sortDescriptor) {
            this.sortDescriptor = sortDescriptor;
            return this;
        }

        public Builder<T> limit(long limit) {
            this.limit = limit;
            return this;
        }

        public Query<T> build() {
            return new Query<T>(this);
        }
    }
}
