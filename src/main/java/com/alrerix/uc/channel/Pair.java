/*
 * Immutable generic two-value tuple, created only through of, with null-safe value equality and
 * hashing.
 */
package com.alrerix.uc.channel;

/**
 * 类二元组
 */

final class Pair<A, B> {

    private final A first;
    private final B second;

    private Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> of(A A, B b) {
        return new Pair<A, B>(A, b);
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    // --------------------------------------------------------------------------------

    @Override
    public int hashCode() {
        // Combines component hashes as 31 * (31 + h1) + h2, with null counting as 0; two null
        // components give 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((first == null) ? 0 : first.hashCode());
        result = prime * result + ((second == null) ? 0 : second.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class; because generics are erased, pairs with equal components
        // are equal whatever their declared type arguments.
        if (getClass() != obj.getClass())
            return false;
        @SuppressWarnings("rawtypes")
        Pair other = (Pair) obj;
        // Two null components match each other; a null never matches a non-null.
        if (first == null) {
            if (other.first != null)
                return false;
        } else if (!first.equals(other.first))
            return false;
        if (second == null) {
            if (other.second != null)
                return false;
        } else if (!second.equals(other.second))
            return false;
        return true;
    }

}
