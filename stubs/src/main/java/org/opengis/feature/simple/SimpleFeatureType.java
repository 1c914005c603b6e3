// Stand-in for GeoTools' org.opengis feature types (GeoAPI on Maven Central lacks them), written for this project.
package org.opengis.feature.simple;

import java.util.List;

import org.geotools.referencing.crs.DefaultGeographicCRS;

/**
 * A named list of attributes, each with a name and a value class, in a reference system.
 */
public class SimpleFeatureType {
    private final String typeName;
    private final DefaultGeographicCRS crs;
    private final List<String> names;
    private final List<Class> bindings;

    public SimpleFeatureType(String typeName, DefaultGeographicCRS crs, List<String> names, List<Class> bindings) {
        this.typeName = typeName;
        this.crs = crs;
        this.names = names;
        this.bindings = bindings;
    }

    public String getTypeName() {
        return typeName;
    }

    public DefaultGeographicCRS getCoordinateReferenceSystem() {
        return crs;
    }

    public int getAttributeCount() {
        return names.size();
    }

    public String getName(int index) {
        return names.get(index);
    }

    public Class getBinding(int index) {
        return bindings.get(index);
    }

    public String toString() {
        final StringBuilder text = new StringBuilder(typeName);
        for (int i = 0; i < names.size(); i++) {
            text.append(i == 0 ? " " : ", ").append(names.get(i)).append(':').append(bindings.get(i).getSimpleName());
        }
        return text.toString();
    }
}
