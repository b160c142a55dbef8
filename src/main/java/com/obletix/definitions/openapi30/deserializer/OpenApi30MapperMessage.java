/*
 * Enumerates the messages the OpenAPI 3.0 mapper can report; each constant pairs a code with an
 * i18n key, both returned unchanged through the ConversionMessage getters.
 */
package com.obletix.definitions.openapi30.deserializer;

import com.obletix.definitions.utils.conversion.ConversionMessage;

public enum OpenApi30MapperMessage implements ConversionMessage {
    /**
     * The single constant uses the same string as both its code and its i18n key.
     */
    EXTERNAL_REFERENCE_PARSING_FAILURE("OPENAPI30_EXTERNAL_REFERENCE_PARSING_FAILURE", "OPENAPI30_EXTERNAL_REFERENCE_PARSING_FAILURE"),
    ;

    private final String code;
    private final String i18nKey;

    OpenApi30MapperMessage(final String code, final String i18nKey) {
        this.code = code;
        this.i18nKey = i18nKey;
    }

    @Override
    public String getI18nKey() {
        return i18nKey;
    }

    @Override
    public String getCode() {
        return code;
    }
}
