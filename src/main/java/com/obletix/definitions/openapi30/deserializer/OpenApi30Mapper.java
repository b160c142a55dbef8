package com.obletix.definitions.openapi30.deserializer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obletix.definitions.openapi30.deserializer.overrides.TalendOpenAPIResolver;

import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.parser.util.OpenAPIDeserializer;

import java.io.IOException;

/**
 * Imports OpenAPI 3.0 documents, their references resolved under the caller's security settings.
 */
public class OpenApi30Mapper {

    /**
     * @param definition the JSON or YAML text of the document
     * @param location the file path or URL the text came from, against which relative references resolve; may be null
     * @param settings the resolver's settings, telling which external references may be read
     * @return the resolved model
     * @throws IOException when the text is neither JSON nor YAML
     * @throws com.obletix.definitions.utils.conversion.ConversionException when an external reference is refused or can't
     *         be read
     */
    public OpenAPI map(final String definition, final String location, final TalendOpenAPIResolver.Settings settings) throws IOException {
        final ObjectMapper mapper = definition.trim().startsWith("{")
                ? OpenApi30ObjectMapperProvider.OPEN_API30_OBJECT_MAPPER_PROVIDER.getJsonMapper()
                : OpenApi30ObjectMapperProvider.OPEN_API30_OBJECT_MAPPER_PROVIDER.getYamlMapper();
        return parseJsonNode(mapper.readTree(definition), location, settings);
    }

    /**
     * The settings must stay the third argument: SecureExternalReferenceResolutionAspect grabs them from this call.
     */
    private OpenAPI parseJsonNode(final JsonNode node, final String location, final TalendOpenAPIResolver.Settings settings) {
        final OpenAPI openApi = new OpenAPIDeserializer().deserialize(node, location).getOpenAPI();
        return new TalendOpenAPIResolver(openApi, null, location, settings).resolve();
    }
}
