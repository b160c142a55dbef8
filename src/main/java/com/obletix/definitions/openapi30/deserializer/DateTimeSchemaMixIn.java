package com.obletix.definitions.openapi30.deserializer;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.OffsetDateTime;
import java.util.List;

/**
 * Mix-in that makes date-time defaults and enum entries read and write as date-time strings, not
 * timestamps.
 */
abstract class DateTimeSchemaMixIn
{
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    public abstract OffsetDateTime getDefault();

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    public abstract List<OffsetDateTime> getEnum();
}
