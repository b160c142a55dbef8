package com.obletix.definitions.utils.mapper;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Provides the JSON and YAML mappers of a definition format.
 */
public interface ObjectMapperProvider {

    ObjectMapper getJsonMapper();

    ObjectMapper getYamlMapper();
}
