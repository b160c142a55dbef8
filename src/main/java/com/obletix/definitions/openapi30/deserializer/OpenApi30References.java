package com.obletix.definitions.openapi30.deserializer;

import java.util.Map;
import java.util.Optional;

public class OpenApi30References {

    private OpenApi30References() {
        // prevents instantiation
    }

    /**
     * Extract the reference of a given OAS 3.0 object among the raw json or yaml $ref or reference stored by {@link TalendResolverCache} during import
     * 
     * @param oas3ObjectReference the raw json or yaml $ref
     * @param oas3ObjectExtensions the generic extensions holding the reference in the case of $ref save
     * @return the reference, can be empty
     */
    public static Optional<String> getReference(final String oas3ObjectReference, final Map<String, Object> oas3ObjectExtensions) {
        // An explicit $ref takes precedence. The saved extension is consulted only when the raw
        // reference is null. An empty string is returned as a present reference.
        if (oas3ObjectReference == null) {
            return getSavedReference(oas3ObjectExtensions);
        }
        return Optional.of(oas3ObjectReference);
    }

    /**
     * Extracts the reference in the extensions of a given OAS 3.0 object where the original reference was stored by the {@link TalendResolverCache}
     * during the import.
     * 
     * @param oas3ObjectExtensions the OAS 3.0 object extensions
     * @return the OAS 3.0 object reference saved by the import in {@link OpenApi30TalendExtensions#ORIGINAL_REF_ATTR} attribute
     */
    public static Optional<String> getSavedReference(final Map<String, Object> oas3ObjectExtensions) {
        // A null extensions map means no reference was saved.
        if (oas3ObjectExtensions == null){
            return Optional.empty();
        }
        // The cast expects a String value. Any other type stored under this key throws
        // ClassCastException.
        final String indirectRef = (String) oas3ObjectExtensions.get(OpenApi30TalendExtensions.ORIGINAL_REF_ATTR);
        return Optional.ofNullable(indirectRef);
    }

}
