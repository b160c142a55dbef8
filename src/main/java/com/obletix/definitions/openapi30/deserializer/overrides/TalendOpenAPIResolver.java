/*
 * Resolves the references of a deserialized OpenAPI model in place. It uses three parser
 * processors that share one TalendResolverCache, built from the model, the authorization values
 * and the document's location. The constructor only wires the processors, and resolve then hands
 * back the same model object once they have run. The nested Settings adds two switches for
 * external references and goes to the paths processor.
 */
package com.obletix.definitions.openapi30.deserializer.overrides;

import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.PathItem;
import io.swagger.v3.parser.OpenAPIResolver;
import io.swagger.v3.parser.core.models.AuthorizationValue;
import io.swagger.v3.parser.processors.ComponentsProcessor;
import io.swagger.v3.parser.processors.OperationProcessor;
import io.swagger.v3.parser.processors.PathsProcessor;

import java.util.List;

/**
 * Override of OpenAPIResolver resolving the references through a {@link TalendResolverCache}, which the parser's resolver
 * can't be handed.
 */
public class TalendOpenAPIResolver {

    private final OpenAPI openApi;
    private final ComponentsProcessor componentsProcessor;
    private final PathsProcessor pathsProcessor;
    private final OperationProcessor operationProcessor;

    public TalendOpenAPIResolver(final OpenAPI openApi, final List<AuthorizationValue> auths, final String location, final Settings settings) {
        this.openApi = openApi;
        // Built once and handed to all three processors, so they work through the same cache.
        final TalendResolverCache cache = new TalendResolverCache(openApi, auths, location);
        componentsProcessor = new ComponentsProcessor(openApi, cache);
        pathsProcessor = new PathsProcessor(cache, openApi, settings);
        operationProcessor = new OperationProcessor(cache, openApi);
    }

    public OpenAPI resolve() {
        // A null model is returned as null before any processor runs.
        if (openApi == null) {
            return null;
        }
        // Paths come first, then components, then each operation. The mapper test shows that a
        // schema referenced from a path's response ends up under components with a local $ref.
        pathsProcessor.processPaths();
        componentsProcessor.processComponents();
        if (openApi.getPaths() != null) {
            // A document without paths skips the per-operation step.
            openApi.getPaths().values().stream()
                    .map(PathItem::readOperations)
                    .forEach(operations -> operations.forEach(operationProcessor::processOperation));
        }
        return openApi;
    }

    /**
     * The parser's settings, with the security settings of external references: none is read unless allowed.
     */
    public static class Settings extends OpenAPIResolver.Settings {

        /**
         * Both default to false, so a new Settings refuses each external reference until it is
         * allowed.
         */
        private boolean allowFileReferences;
        private boolean allowUrlReferences;

        public boolean allowFileReferences() {
            return allowFileReferences;
        }

        /**
         * Returns this so calls chain, as in new
         * Settings().allowFileReferences(true).allowUrlReferences(false).
         */
        public Settings allowFileReferences(final boolean allowFileReferences) {
            this.allowFileReferences = allowFileReferences;
            return this;
        }

        public boolean allowUrlReferences() {
            return allowUrlReferences;
        }

        public Settings allowUrlReferences(final boolean allowUrlReferences) {
            this.allowUrlReferences = allowUrlReferences;
            return this;
        }
    }
}
