// Stand-in for GeoTools (not served by Maven Central), written for this project.
package org.geotools.data.shapefile;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.Map;

/**
 * Creates shapefile stores.
 */
public class ShapefileDataStoreFactory {

    /**
     * Opens a store on the "url" param, the .shp file. "create spatial index" is ignored: readers
     * do without the optional .qix index, so none is written.
     */
    public ShapefileDataStore createNewDataStore(Map<String, Serializable> params) throws IOException {
        return new ShapefileDataStore((URL) params.get("url"));
    }
}
