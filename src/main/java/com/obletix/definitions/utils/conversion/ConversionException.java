package com.obletix.definitions.utils.conversion;

/**
 * Raised when a conversion fails, carrying the {@link ConversionMessage} that tells why.
 */
public class ConversionException extends RuntimeException {

    private final transient ConversionMessage conversionMessage;

    public ConversionException(final ConversionMessage conversionMessage, final Throwable cause) {
        super(conversionMessage.getCode(), cause);
        this.conversionMessage = conversionMessage;
    }

    public ConversionMessage getConversionMessage() {
        return conversionMessage;
    }
}
