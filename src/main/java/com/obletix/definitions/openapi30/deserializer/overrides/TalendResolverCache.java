/*
 * Extends the swagger parser's ResolverCache so that each object loaded for a $ref remembers that
 * reference. After the parent loadRef resolves it, the original ref string is written under
 * OpenApi30TalendExtensions.ORIGINAL_REF_ATTR in the object's extensions map, reached by
 * reflection. OpenApi30References.getSavedReference reads it back when the object no longer
 * carries its own $ref.
 */
package com.obletix.definitions.openapi30.deserializer.overrides;

import com.obletix.definitions.openapi30.deserializer.OpenApi30TalendExtensions;
import com.obletix.definitions.utils.utilitary.ReflectionUtils;

import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.parser.ResolverCache;
import io.swagger.v3.parser.core.models.AuthorizationValue;
import io.swagger.v3.parser.models.RefFormat;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Override of ResolverCache saving the original ref of each loaded object in the {@link OpenApi30TalendExtensions#ORIGINAL_REF_ATTR} extension.
 */
public class TalendResolverCache extends ResolverCache {

    private static final Logger LOGGER = LoggerFactory.getLogger(TalendResolverCache.class);

    /**
     * Objects whose class has no field of this name among getAllDeclaredFields are returned
     * unchanged, without a saved reference.
     */
    private static final String EXTENSIONS_FIELD_NAME = "extensions";

    /**
     * Package-private, so only classes in the overrides package create this cache.
     */
    TalendResolverCache(final OpenAPI openApi, final List<AuthorizationValue> auths, final String parentFileLocation) {
        super(openApi, auths, parentFileLocation);
    }

    /**
     * Override container of loaded parsed ref to save indirect one inside extensions
     */
    @Override
    public <T> T loadRef(final String ref, final RefFormat refFormat, final Class<T> expectedType) {
        final T resolvedRef = super.loadRef(ref, refFormat, expectedType);
        // A null result is returned as is, with nothing to annotate.
        if (Objects.nonNull(resolvedRef)) {
            keepOriginalReferenceInExtensions(resolvedRef, ref);
        }
        return resolvedRef;

    }

    /**
     * Stores the original $ref in the {@link OpenApi30TalendExtensions#ORIGINAL_REF_ATTR} extension
     *
     * @param resolvedReference the object in which the extension will be saved
     * @param originalReference the original reference saved
     */
    private void keepOriginalReferenceInExtensions(final Object resolvedReference, final String originalReference) {
        // Uses the first field named extensions; if none exists or it cannot be accessed, the
        // object is left as is. Loading './pet.yaml' stores './pet.yaml' under the key, replacing
        // any value already there.
        ReflectionUtils.getAllDeclaredFields(resolvedReference.getClass())
                .stream()
                .filter(field -> field.getName().equals(EXTENSIONS_FIELD_NAME))
                .findFirst()
                .flatMap(field -> getExtensions(field, resolvedReference))
                .ifPresent(extensions -> extensions.put(OpenApi30TalendExtensions.ORIGINAL_REF_ATTR, originalReference));
    }

    private Optional<Map<String, Object>> getExtensions(final Field extensionsField, final Object resolvedReference) {
        try {
            // Makes the possibly private field readable and writable; the cast assumes it holds a
            // Map with string keys.
            extensionsField.setAccessible(true);
            Map<String, Object> extensions = (Map<String, Object>) extensionsField.get(resolvedReference);
            // A missing map is replaced by a new insertion-ordered one set on the object, so the
            // saved reference has somewhere to go and later extensions keep their order.
            if (extensions == null) {
                extensions = new LinkedHashMap<>();
                extensionsField.set(resolvedReference, extensions);
            }
            return Optional.of(extensions);
        } catch (final IllegalAccessException e) {
            LOGGER.warn("Unable to read or write '{}' attribute from object '{}' to keep OAS3 reference", EXTENSIONS_FIELD_NAME, resolvedReference.getClass().getSimpleName());
            return Optional.empty();
        }
    }

}
