// Stand-in for GeoTools (not served by Maven Central), written for this project.
package org.geotools.data.simple;

import java.io.IOException;

import org.geotools.data.Transaction;
import org.geotools.data.collection.ListFeatureCollection;

/**
 * A feature source that features can be added to.
 */
public interface SimpleFeatureStore extends SimpleFeatureSource {

    /**
     * Later additions take effect when the transaction commits.
     */
    void setTransaction(Transaction transaction);

    void addFeatures(ListFeatureCollection features) throws IOException;
}
