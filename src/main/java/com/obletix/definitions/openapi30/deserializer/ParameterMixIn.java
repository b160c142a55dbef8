/*
 * Jackson mix-in for swagger Parameter, registered by OpenApi30ObjectMapperProvider, that fixes
 * the order of the listed properties and routes the example value through ExampleSerializer.
 */
package com.obletix.definitions.openapi30.deserializer;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import io.swagger.v3.core.jackson.mixin.ExtensionsMixin;

@JsonPropertyOrder({ "name", "in", "required", "type", "format", "description", "default", "enum", "minimum", "exclusiveMinimum", "maximum", "exclusiveMaximum", "minLength",
        "maxLength", "pattern", "items", "uniqueItems", "minItems", "maxItems", "collectionFormat", "multipleOf", "properties", "additionalProperties", "schema", "example", "examples" })
abstract class ParameterMixIn extends ExtensionsMixin {

    // Mirrors the model's example getter so that only its serialization changes; the JSON property
    // name stays 'example'.
    @JsonProperty("example")
    @JsonSerialize(using = ExampleSerializer.class)
    public abstract Object getExample();

}
