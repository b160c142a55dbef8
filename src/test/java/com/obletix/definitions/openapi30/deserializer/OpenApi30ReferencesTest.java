/*
 * Checks the order in which OpenApi30References picks a reference: the raw $ref if there is one,
 * then the original ref saved under ORIGINAL_REF_ATTR in the extensions, and otherwise empty. Null
 * extensions give empty as well.
 */
package com.obletix.definitions.openapi30.deserializer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class OpenApi30ReferencesTest {

    /**
     * Extensions holding a saved original file ref, as the mapper test finds on an imported Pet.
     */
    private static final Map<String, Object> SAVED = Map.of(OpenApi30TalendExtensions.ORIGINAL_REF_ATTR, "./common.yaml#/components/schemas/Pet");

    @Test
    void getReferenceReturnsTheRawRefElseTheSavedOne() {
        assertEquals(Optional.of("#/components/schemas/Pet"), OpenApi30References.getReference("#/components/schemas/Pet", SAVED));
        assertEquals(Optional.of("./common.yaml#/components/schemas/Pet"), OpenApi30References.getReference(null, SAVED));
        // Neither a raw ref nor a saved one.
        assertEquals(Optional.empty(), OpenApi30References.getReference(null, Map.of()));
    }

    @Test
    void getSavedReferenceIsEmptyForNullExtensions() {
        assertEquals(Optional.empty(), OpenApi30References.getSavedReference(null));
    }
}
