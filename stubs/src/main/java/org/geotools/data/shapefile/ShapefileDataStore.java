// Stand-in for GeoTools (not served by Maven Central), written for this project. Writes the
// shapefile (.shp, .shx), its dBASE III table (.dbf) and its reference system (.prj).
package org.geotools.data.shapefile;

import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Lineal;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.Polygonal;
import com.vividsolutions.jts.geom.Puntal;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.geotools.data.Transaction;
import org.geotools.data.collection.ListFeatureCollection;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * A store of one feature type in one shapefile. The first geometry attribute gives the shapes:
 * points, multipoints, lines (polylines) or polygons; the other attributes go to the .dbf as C
 * (text, also for further geometries, as WKT), N (numbers), L (booleans) or D (dates, the day
 * they name in the JVM's zone) fields, their names cut to 10 characters.
 */
public class ShapefileDataStore {
    private static final int NULL = 0, POINT = 1, POLYLINE = 3, POLYGON = 5, MULTIPOINT = 8;

    private final String base;
    private SimpleFeatureType schema;
    private final List<SimpleFeature> features = new ArrayList<>();

    public ShapefileDataStore(URL url) throws IOException {
        try {
            base = new File(url.toURI()).getPath().replaceFirst("(?i)\\.shp$", "");
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /**
     * Writes the files with no features yet.
     */
    public void createSchema(SimpleFeatureType type) throws IOException {
        schema = type;
        features.clear();
        write();
    }

    public String[] getTypeNames() {
        return new String[] {new File(base).getName()};
    }

    public SimpleFeatureSource getFeatureSource(String typeName) {
        return new SimpleFeatureStore() {
            private Transaction transaction;

            public SimpleFeatureType getSchema() {
                final SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
                builder.setName(typeName);
                builder.setCRS(schema.getCoordinateReferenceSystem());
                final int geometry = geometryIndex();
                if (geometry >= 0) {
                    builder.add("the_geom", schema.getBinding(geometry));
                }
                for (int i = 0; i < schema.getAttributeCount(); i++) {
                    if (i != geometry) {
                        builder.add(fieldName(i), schema.getBinding(i));
                    }
                }
                return builder.buildFeatureType();
            }

            public void setTransaction(Transaction transaction) {
                this.transaction = transaction;
            }

            // This stub's addFeatures returns nothing, while GeoTools' addFeatures returns the
            // identifiers of the added features.
            public void addFeatures(ListFeatureCollection collection) throws IOException {
                // With no transaction set, this stub writes the features at once. GeoTools' stores
                // start from Transaction.AUTO_COMMIT rather than null, and this stub's Transaction
                // does not define that constant.
                if (transaction == null) {
                    features.addAll(collection);
                    write();
                } else {
                    transaction.add(() -> {
                        features.addAll(collection);
                        write();
                        return null;
                    });
                }
            }
        };
    }

    private int geometryIndex() {
        for (int i = 0; i < schema.getAttributeCount(); i++) {
            if (Geometry.class.isAssignableFrom(schema.getBinding(i))) {
                return i;
            }
        }
        return -1;
    }

    private String fieldName(int index) {
        final String name = schema.getName(index);
        return name.length() > 10 ? name.substring(0, 10) : name;
    }

    private static int shapeType(Class type) {
        if (type == Point.class) {
            return POINT;
        } else if (Puntal.class.isAssignableFrom(type)) {
            return MULTIPOINT;
        } else if (Lineal.class.isAssignableFrom(type)) {
            return POLYLINE;
        } else if (Polygonal.class.isAssignableFrom(type)) {
            return POLYGON;
        }
        return NULL;
    }

    private void write() throws IOException {
        final int geometry = geometryIndex();
        int type = geometry < 0 ? NULL : shapeType(schema.getBinding(geometry));
        // A column of mixed geometry classes takes its shape type from its first geometry.
        for (int i = 0; type == NULL && geometry >= 0 && i < features.size(); i++) {
            final Object value = features.get(i).getAttribute(geometry);
            if (value != null) {
                type = shapeType(value.getClass()) == POINT ? MULTIPOINT : shapeType(value.getClass());
            }
        }

        final List<ByteBuffer> shapes = new ArrayList<>();
        final Envelope bounds = new Envelope();
        int words = 50;
        for (SimpleFeature feature : features) {
            final Geometry g = geometry < 0 ? null : (Geometry) feature.getAttribute(geometry);
            final ByteBuffer shape = shape(g, type);
            if (shape.capacity() > 4) {
                bounds.expandToInclude(g.getEnvelopeInternal());
            }
            shapes.add(shape);
            words += 4 + shape.capacity() / 2;
        }

        final ByteBuffer shp = header(words, type, bounds);
        final ByteBuffer shx = header(50 + 4 * shapes.size(), type, bounds);
        int record = 0;
        for (ByteBuffer shape : shapes) {
            shx.putInt(shp.position() / 2).putInt(shape.capacity() / 2);
            shp.putInt(++record).putInt(shape.capacity() / 2).put(shape);
        }
        Files.write(Paths.get(base + ".shp"), shp.array());
        Files.write(Paths.get(base + ".shx"), shx.array());
        Files.write(Paths.get(base + ".dbf"), dbf(geometry));
        if (schema.getCoordinateReferenceSystem() != null) {
            Files.write(Paths.get(base + ".prj"), schema.getCoordinateReferenceSystem().toWKT().getBytes(StandardCharsets.US_ASCII));
        }
    }

    /**
     * The 100 byte header of .shp and .shx, left in big endian order for the record headers.
     */
    private static ByteBuffer header(int words, int type, Envelope bounds) {
        final ByteBuffer buffer = ByteBuffer.allocate(words * 2);
        buffer.putInt(9994).putInt(24, words).order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, type);
        if (!bounds.isNull()) {
            buffer.putDouble(36, bounds.getMinX()).putDouble(44, bounds.getMinY()).putDouble(52, bounds.getMaxX()).putDouble(60, bounds.getMaxY());
        }
        return buffer.order(ByteOrder.BIG_ENDIAN).position(100);
    }

    /**
     * The record content of one geometry, little endian, ready to be read.
     */
    private static ByteBuffer shape(Geometry g, int type) throws IOException {
        if (g == null || g.isEmpty()) {
            return ByteBuffer.allocate(4);
        }
        if (shapeType(g.getClass()) != type && !(type == MULTIPOINT && g instanceof Point)) {
            throw new IOException(g.getGeometryType() + " does not fit shape type " + type);
        }
        final List<Coordinate[]> parts = new ArrayList<>();
        if (type == POINT || type == MULTIPOINT) {
            parts.add(g.getCoordinates());
        } else {
            for (int i = 0; i < g.getNumGeometries(); i++) {
                if (type == POLYLINE) {
                    parts.add(g.getGeometryN(i).getCoordinates());
                } else {
                    // Outer rings run clockwise, holes counter-clockwise.
                    final Polygon polygon = (Polygon) g.getGeometryN(i);
                    for (int r = 0; r <= polygon.getNumInteriorRing(); r++) {
                        final LineString ring = r == 0 ? polygon.getExteriorRing() : polygon.getInteriorRingN(r - 1);
                        final Coordinate[] c = ring.getCoordinates();
                        parts.add(CGAlgorithms.isCCW(c) == (r > 0) ? c : ring.reverse().getCoordinates());
                    }
                }
            }
        }
        int points = 0;
        for (Coordinate[] part : parts) {
            points += part.length;
        }
        // Point: type, x, y. Multipoint: type, box, count, points. Polyline and polygon: type,
        // box, part count, point count, the index of each part's first point, points.
        final boolean hasParts = type == POLYLINE || type == POLYGON;
        final ByteBuffer buffer = ByteBuffer.allocate(4 + (type == POINT ? 0 : 36) + (hasParts ? 4 + 4 * parts.size() : 0) + 16 * points);
        buffer.order(ByteOrder.LITTLE_ENDIAN).putInt(type);
        if (type != POINT) {
            final Envelope e = g.getEnvelopeInternal();
            buffer.putDouble(e.getMinX()).putDouble(e.getMinY()).putDouble(e.getMaxX()).putDouble(e.getMaxY());
            if (hasParts) {
                buffer.putInt(parts.size());
            }
            buffer.putInt(points);
            for (int i = 0, start = 0; hasParts && i < parts.size(); start += parts.get(i++).length) {
                buffer.putInt(start);
            }
        }
        for (Coordinate[] part : parts) {
            for (Coordinate c : part) {
                buffer.putDouble(c.x).putDouble(c.y);
            }
        }
        return buffer.flip();
    }

    /**
     * The dBASE III table of all attributes but the shapes. Field widths fit the longest value.
     */
    private byte[] dbf(int geometry) {
        final List<Integer> attributes = new ArrayList<>();
        for (int i = 0; i < schema.getAttributeCount(); i++) {
            if (i != geometry) {
                attributes.add(i);
            }
        }
        final int n = attributes.size();
        final char[] types = new char[n];
        final int[] decimals = new int[n];
        final int[] widths = new int[n];
        final String[][] texts = new String[features.size()][n];
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        int recordLength = 1;
        for (int f = 0; f < n; f++) {
            final Class binding = schema.getBinding(attributes.get(f));
            types[f] = Number.class.isAssignableFrom(binding) ? 'N' : binding == Boolean.class ? 'L' : Date.class.isAssignableFrom(binding) ? 'D' : 'C';
            decimals[f] = types[f] == 'N' && !Arrays.asList(Integer.class, Long.class, Short.class, Byte.class).contains(binding) ? 15 : 0;
            widths[f] = types[f] == 'D' ? 8 : 1;
            for (int r = 0; r < features.size(); r++) {
                final Object value = features.get(r).getAttribute(attributes.get(f));
                final String text;
                if (value == null) {
                    text = types[f] == 'L' ? "?" : "";
                } else if (types[f] == 'N') {
                    text = Double.isFinite(((Number) value).doubleValue()) ? new BigDecimal(value.toString()).setScale(decimals[f], RoundingMode.HALF_UP).toPlainString() : "";
                } else if (types[f] == 'L') {
                    text = (Boolean) value ? "T" : "F";
                } else if (types[f] == 'D') {
                    text = dateFormat.format((Date) value);
                } else {
                    text = value.toString();
                }
                texts[r][f] = text.length() > 254 ? text.substring(0, 254) : text;
                widths[f] = Math.max(widths[f], texts[r][f].length());
            }
            recordLength += widths[f];
        }

        final int headerLength = 32 + 32 * n + 1;
        final ByteBuffer buffer = ByteBuffer.allocate(headerLength + recordLength * features.size() + 1).order(ByteOrder.LITTLE_ENDIAN);
        final Calendar today = Calendar.getInstance();
        buffer.put((byte) 3).put((byte) (today.get(Calendar.YEAR) - 1900)).put((byte) (today.get(Calendar.MONTH) + 1)).put((byte) today.get(Calendar.DAY_OF_MONTH));
        buffer.putInt(features.size()).putShort((short) headerLength).putShort((short) recordLength);
        buffer.put(29, (byte) 0x57).position(32); // language driver: the text is ISO-8859-1
        for (int f = 0; f < n; f++) {
            final int start = buffer.position();
            buffer.put(fieldName(attributes.get(f)).getBytes(StandardCharsets.ISO_8859_1)).position(start + 11);
            buffer.put((byte) types[f]).position(start + 16);
            buffer.put((byte) widths[f]).put((byte) decimals[f]).position(start + 32);
        }
        buffer.put((byte) 0x0D);
        for (String[] record : texts) {
            buffer.put((byte) ' ');
            for (int f = 0; f < n; f++) {
                final String padding = " ".repeat(widths[f] - record[f].length());
                // Text is always encoded as ISO-8859-1 here, so characters outside that set become
                // '?'. GeoTools' store takes its charset through setCharset, with ISO-8859-1 as
                // the default.
                buffer.put((types[f] == 'N' ? padding + record[f] : record[f] + padding).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return buffer.put((byte) 0x1A).array();
    }
}
