/*
 * Supplies Jackson mappers for writing swagger OpenAPI 3.0 models as JSON or YAML. Each getter
 * starts from a swagger-core base mapper (the YAML one with its generator features adjusted
 * first), then passes it through configure, which applies the output rules and mix-ins shared by
 * both formats. Callers reach the provider through the static instance, since the constructor is
 * private.
 */
package com.obletix.definitions.openapi30.deserializer;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.fasterxml.jackson.dataformat.yaml.YAMLGenerator;
import com.obletix.definitions.utils.mapper.ObjectMapperProvider;

import io.swagger.v3.core.util.Json;
import io.swagger.v3.core.util.Yaml;
import io.swagger.v3.oas.models.media.DateSchema;
import io.swagger.v3.oas.models.media.DateTimeSchema;
import io.swagger.v3.oas.models.media.Schema;
import io.swagger.v3.oas.models.parameters.Parameter;
import io.swagger.v3.oas.models.security.SecurityScheme;

public class OpenApi30ObjectMapperProvider implements ObjectMapperProvider {

    /**
     * Shared instance; the private constructor leaves this as the only way to obtain the provider.
     */
    public static OpenApi30ObjectMapperProvider OPEN_API30_OBJECT_MAPPER_PROVIDER = new OpenApi30ObjectMapperProvider();

    private OpenApi30ObjectMapperProvider() {
        // nothing to do
    }

    private ObjectMapper newJsonMapper() {
        return Json.mapper();
    }

    private ObjectMapper newYamlMapper() {
        // The cast relies on the mapper being YAML-backed; the features keep long strings on one
        // line, keep string values quoted, and write the '---' document start marker.
        final ObjectMapper mapper = Yaml.mapper();
        ((YAMLFactory) mapper.getFactory())
                .disable(YAMLGenerator.Feature.SPLIT_LINES)
                .disable(YAMLGenerator.Feature.MINIMIZE_QUOTES)
                .enable(YAMLGenerator.Feature.WRITE_DOC_START_MARKER);
        return mapper;

    }

    @Override
    public ObjectMapper getJsonMapper() {
        return configure(newJsonMapper());
    }

    @Override
    public ObjectMapper getYamlMapper() {
        return configure(newYamlMapper());
    }

    /**
     * Runs on every getter call: skips null properties, keeps map entries in insertion order
     * instead of sorting by key, writes BigDecimal without exponent notation (1E+3 is written as
     * 1000), indents output, and binds the mix-ins that set property order and example handling.
     */
    private ObjectMapper configure(final ObjectMapper mapper) {
        return mapper
                .setDefaultPropertyInclusion(JsonInclude.Include.NON_NULL)
                .disable(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS)
                .enable(JsonGenerator.Feature.WRITE_BIGDECIMAL_AS_PLAIN)
                .enable(SerializationFeature.INDENT_OUTPUT)
                // mixIns Specifics to OpenApi3.0
                .addMixIn(Parameter.class, ParameterMixIn.class)
                .addMixIn(Schema.class, SchemaMixIn.class)
                .addMixIn(SecurityScheme.class, SecuritySchemeMixIn.class)
                .addMixIn(DateSchema.class, DateSchemaMixIn.class)
                .addMixIn(DateTimeSchema.class, DateTimeSchemaMixIn.class);
    }
}
