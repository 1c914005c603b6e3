// Stand-in for GeoTools' org.opengis feature types (GeoAPI on Maven Central lacks them), written for this project.
package org.opengis.feature.simple;

/**
 * The values of one feature, in the order of its type's attributes.
 */
public class SimpleFeature {
    private final Object[] values;

    public SimpleFeature(Object[] values) {
        this.values = values;
    }

    public Object getAttribute(int index) {
        return values[index];
    }
}
