// Stand-in for GeoTools (not served by Maven Central), written for this project.
package org.geotools.data.simple;

import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Features of one type in a data store.
 */
public interface SimpleFeatureSource {

    /**
     * Returns the type as the store holds it.
     */
    SimpleFeatureType getSchema();
}
