package com.daltevex.molap.dataframe;

import java.io.IOException;
import java.net.URL;

/**
 * Creates data frames on any platform; each platform gives the loading of its sources.
 */
public abstract class CPDataFrameFactory {

    /**
     * Loads a data frame from a JSON document.
     */
    public abstract MutableDataFrame<Integer, String, Object> fromJSON(URL url) throws IOException;
}
