// Stand-in for GeoTools (not served by Maven Central), written for this project.
package org.geotools.data.collection;

import java.util.ArrayList;
import java.util.List;

import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * A list of features of one type.
 */
public class ListFeatureCollection extends ArrayList<SimpleFeature> {

    /**
     * @param type the type of the features; the store they go to writes them by its own schema.
     */
    public ListFeatureCollection(SimpleFeatureType type, List<SimpleFeature> features) {
        super(features);
    }
}
