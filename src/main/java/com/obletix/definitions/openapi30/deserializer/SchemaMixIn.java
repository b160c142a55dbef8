/*
 * Jackson mix-in for swagger Schema, registered by OpenApi30ObjectMapperProvider, that fixes the
 * output order of schema properties and writes the example through ExampleSerializer.
 */
package com.obletix.definitions.openapi30.deserializer;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import io.swagger.v3.core.jackson.mixin.ExtensionsMixin;

/**
 * Type and $ref are written first; properties not listed here follow after the listed ones.
 */
@JsonPropertyOrder({ "type", "$ref", "format", "required", "description", "readOnly", "writeOnly", "default", "enum", "minimum", "exclusiveMinimum", "maximum", "exclusiveMaximum",
        "multipleOf", "allOf", "anyOf", "oneOf", "properties", "additionalProperties", "minProperties", "maxProperties", "not", "items", "uniqueItems", "minItems", "maxItems",
        "minLength", "maxLength", "pattern", "collectionFormat", "example" })
abstract class SchemaMixIn extends ExtensionsMixin {

    // Only serialization of example is overridden here; its name stays 'example'.
    @JsonProperty("example")
    @JsonSerialize(using = ExampleSerializer.class)
    public abstract Object getExample();
}
