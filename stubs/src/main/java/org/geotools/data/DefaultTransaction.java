// Stand-in for GeoTools (not served by Maven Central), written for this project.
package org.geotools.data;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Keeps the work added to it until commit runs it or rollback drops it.
 */
public class DefaultTransaction implements Transaction {
    private final List<Callable<Void>> pending = new ArrayList<>();

    /**
     * @param handle names the transaction in GeoTools' logs; this stand-in keeps no log.
     */
    public DefaultTransaction(String handle) {
    }

    public void add(Callable<Void> work) {
        pending.add(work);
    }

    public void commit() throws IOException {
        try {
            for (Callable<Void> work : pending) {
                work.call();
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            pending.clear();
        }
    }

    public void rollback() {
        pending.clear();
    }

    public void close() {
        pending.clear();
    }
}
