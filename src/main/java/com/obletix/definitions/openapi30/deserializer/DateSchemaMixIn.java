/*
 * Jackson mix-in that makes a date schema's default and enum values read and written as
 * "yyyy-MM-dd" strings, not numeric timestamps.
 */
package com.obletix.definitions.openapi30.deserializer;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;
import java.util.List;

abstract class DateSchemaMixIn
{
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    public abstract Date getDefault();

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    public abstract List<Date> getEnum();
}
