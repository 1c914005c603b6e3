// Stand-in for GeoTools (not served by Maven Central), written for this project.
package org.geotools.feature.simple;

import java.util.ArrayList;
import java.util.List;

import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Builds a feature type from a name, a reference system and attributes in order.
 */
public class SimpleFeatureTypeBuilder {
    private String name;
    private DefaultGeographicCRS crs;
    private final List<String> names = new ArrayList<>();
    private final List<Class> bindings = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public void setCRS(DefaultGeographicCRS crs) {
        this.crs = crs;
    }

    public void add(String name, Class binding) {
        names.add(name);
        bindings.add(binding);
    }

    public SimpleFeatureType buildFeatureType() {
        return new SimpleFeatureType(name, crs, new ArrayList<>(names), new ArrayList<>(bindings));
    }
}
