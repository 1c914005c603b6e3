// Stand-in for GeoTools (not served by Maven Central), written for this project.
package org.geotools.feature.simple;

import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Builds features of one type from values added in attribute order; missing values are null.
 */
public class SimpleFeatureBuilder {
    private final SimpleFeatureType type;
    private Object[] values;
    private int count;

    public SimpleFeatureBuilder(SimpleFeatureType type) {
        this.type = type;
        this.values = new Object[type.getAttributeCount()];
    }

    public void add(Object value) {
        values[count++] = value;
    }

    /**
     * Starts the next feature afresh.
     *
     * @param id the feature id; shapefile records are numbered by position, so it is not kept.
     */
    public SimpleFeature buildFeature(String id) {
        final SimpleFeature feature = new SimpleFeature(values);
        values = new Object[type.getAttributeCount()];
        count = 0;
        return feature;
    }
}
