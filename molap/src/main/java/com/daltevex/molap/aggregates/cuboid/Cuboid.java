package com.daltevex.molap.aggregates.cuboid;

/**
 * A cuboid of an aggregation, that is the cells aggregated over some dimensions. A rolled-up
 * dimension has the single member {@link #ALL}; a data frame built from a cuboid stores null for
 * it.
 */
public final class Cuboid {

    /**
     * The member of a rolled-up dimension, standing for all of its values.
     */
    public static final Object ALL = new Object() {
        @Override
        public String toString() {
            return "ALL";
        }
    };

    private Cuboid() {
    }
}
