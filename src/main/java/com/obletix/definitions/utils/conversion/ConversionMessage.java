package com.obletix.definitions.utils.conversion;

/**
 * A message raised during a conversion: its code and the key of its translated text.
 */
public interface ConversionMessage {

    String getCode();

    String getI18nKey();
}
