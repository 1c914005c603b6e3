// Stand-in for GeoTools (not served by Maven Central), written for this project.
package org.geotools.referencing.crs;

/**
 * A geographic coordinate reference system, known by its well-known text.
 */
public class DefaultGeographicCRS {
    /**
     * Longitude and latitude in degrees on the WGS84 ellipsoid, in the form shapefile .prj files use.
     */
    public static final DefaultGeographicCRS WGS84 = new DefaultGeographicCRS("GEOGCS[\"GCS_WGS_1984\","
            + "DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137.0,298.257223563]],"
            + "PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]");

    private final String wkt;

    private DefaultGeographicCRS(String wkt) {
        this.wkt = wkt;
    }

    public String toWKT() {
        return wkt;
    }
}
