package com.daltevex.treemap;

/**
 * The visible range on one axis, from start over extent, inside minimum and maximum.
 */
public interface RangeModel {

    double getStart();

    double getExtent();

    double getMinimum();

    double getMaximum();
}
