/*
 * Jackson mix-in for swagger SecurityScheme that only fixes the output order of its properties,
 * starting with type.
 */
package com.obletix.definitions.openapi30.deserializer;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.v3.core.jackson.mixin.ExtensionsMixin;

@JsonPropertyOrder({ "type", "scheme", "description", "$ref", "in", "name", "bearerFormat", "flows", "openIdConnectUrl", "extensions" })
abstract class SecuritySchemeMixIn extends ExtensionsMixin {}
