// Stand-in for GeoTools (not served by Maven Central), written for this project: only the members
// the data frame exporter calls, plus the one its shapefile store needs.
package org.geotools.data;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Work on a data store that takes effect on commit and is dropped on rollback.
 */
public interface Transaction {

    /**
     * Adds work that runs on commit.
     */
    void add(Callable<Void> work);

    void commit() throws IOException;

    void rollback() throws IOException;

    void close();
}
