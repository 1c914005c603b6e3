package com.daltevex.data.table;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * A table read from JSON: an array of row objects {@code [{"name": value, ...}, ...]}, or the
 * {@code {"features": [{"attributes": {...}}, ...]}} form of a feature service. Columns are the
 * names in the order they first appear; the class of a column is the common class of its values,
 * Double where whole and decimal numbers mix, and Object where other classes mix.
 */
public class JSONTableModel extends SimpleTableModel {

    public JSONTableModel(final InputStream is) throws IOException {
        final Object json;
        try (Reader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
            json = new JSONParser().parse(reader, new ContainerFactory() {
                public Map createObjectContainer() {
                    return new LinkedHashMap();
                }

                public List creatArrayContainer() {
                    return new ArrayList();
                }
            });
        } catch (ParseException e) {
            throw new IOException(e);
        }

        final List<Map<String, Object>> rows = new ArrayList<>();
        if (json instanceof Map) {
            for (Object feature : (List) ((Map) json).get("features")) {
                rows.add((Map<String, Object>) ((Map) feature).get("attributes"));
            }
        } else {
            rows.addAll((List<Map<String, Object>>) json);
        }

        final Set<String> columns = new LinkedHashSet<>();
        for (Map<String, Object> row : rows) {
            columns.addAll(row.keySet());
        }
        names = columns.toArray(new String[0]);
        classes = new Class[names.length];
        data = new Object[rows.size()][names.length];
        for (int c = 0; c < names.length; c++) {
            Class cl = null;
            for (int r = 0; r < data.length; r++) {
                final Object value = rows.get(r).get(names[c]);
                data[r][c] = value;
                if (value == null || value.getClass() == cl) {
                    continue;
                }
                if (cl == null) {
                    cl = value.getClass();
                } else if (value instanceof Number && Number.class.isAssignableFrom(cl)) {
                    cl = Double.class;
                } else {
                    cl = Object.class;
                }
            }
            classes[c] = cl != null ? cl : Object.class;
            if (cl == Double.class) {
                for (Object[] row : data) {
                    if (row[c] != null) {
                        row[c] = ((Number) row[c]).doubleValue();
                    }
                }
            }
        }
    }
}
