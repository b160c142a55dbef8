package com.obletix.definitions.openapi30.deserializer;

/**
 * Holds only the names of vendor extensions that this package writes into OpenAPI 3.0 objects.
 */
public class OpenApi30TalendExtensions {

    /**
     * extension to keep the original relative external reference of an OpenApi3.0 element
     */
    public static final String ORIGINAL_REF_ATTR = "x-original-ref";

    private OpenApi30TalendExtensions() {
        // prevents instantiation
    }

}
