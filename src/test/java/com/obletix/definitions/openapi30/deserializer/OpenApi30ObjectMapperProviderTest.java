/*
 * Pins down exactly how the shared OpenAPI 3.0 mappers write a model. A single model is used
 * throughout, with date and date-time schemas, byte[] examples, a decimal in exponent form and
 * properties set in a scrambled order. The JSON mapper's output is compared with the full expected
 * text. The YAML mapper writes the same model with a long title, to check the document start, the
 * quoting and that lines are not folded.
 */
package com.obletix.definitions.openapi30.deserializer;

import static com.obletix.definitions.openapi30.deserializer.OpenApi30ObjectMapperProvider.OPEN_API30_OBJECT_MAPPER_PROVIDER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.swagger.v3.oas.models.Components;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.info.Info;
import io.swagger.v3.oas.models.media.DateSchema;
import io.swagger.v3.oas.models.media.DateTimeSchema;
import io.swagger.v3.oas.models.media.Schema;
import io.swagger.v3.oas.models.parameters.Parameter;
import io.swagger.v3.oas.models.security.SecurityScheme;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.Date;

import org.junit.jupiter.api.Test;

class OpenApi30ObjectMapperProviderTest {

    private static OpenAPI model() {
        // Midnight UTC, expected as the plain date "2020-01-31" both as the default and as the
        // single enum entry.
        final Date day = Date.from(Instant.parse("2020-01-31T00:00:00Z"));
        final DateSchema date = new DateSchema()._default(day);
        date.addEnumItem(day);
        final DateTimeSchema dateTime = new DateTimeSchema();
        // Expected as the string "2020-01-31T10:15:30Z", which DateTimeSchemaMixIn asks for, not
        // as a timestamp.
        dateTime.setDefault(OffsetDateTime.parse("2020-01-31T10:15:30Z"));
        // Schemas are added as zeta, alpha, at so that the expected text proves insertion order is
        // kept. Setters run in an order unlike the output: zeta's description-type-minimum-example
        // comes out as type-description-minimum-example, and the parameter's
        // example-required-in-name as name-in-required-example. Likewise the key scheme's
        // name-in-type comes out as type-in-name. The UTF-8 bytes of "é" come back as "é", and
        // 1E+3 as 1000.
        return new OpenAPI().openapi("3.0.1").info(new Info().title("Pets").version("1.0"))
                .components(new Components()
                        .addSchemas("zeta", new Schema<>().description("count").type("integer").minimum(new BigDecimal("1E+3")).example("é".getBytes(StandardCharsets.UTF_8)))
                        .addSchemas("alpha", date)
                        .addSchemas("at", dateTime)
                        .addParameters("q", new Parameter().example("x".getBytes(StandardCharsets.UTF_8)).required(true).in("query").name("q"))
                        .addSecuritySchemes("key", new SecurityScheme().name("key").in(SecurityScheme.In.HEADER).type(SecurityScheme.Type.APIKEY)));
    }

    @Test
    void jsonMapperWritesTheModelAsTheMixInsSay() throws Exception {
        // null properties left out, maps in insertion order, 1E+3 plain, the mix-ins' order, byte[] as text, dates as strings
        assertEquals("""
                {
                  "openapi" : "3.0.1",
                  "info" : {
                    "title" : "Pets",
                    "version" : "1.0"
                  },
                  "components" : {
                    "schemas" : {
                      "zeta" : {
                        "type" : "integer",
                        "description" : "count",
                        "minimum" : 1000,
                        "example" : "é"
                      },
                      "alpha" : {
                        "type" : "string",
                        "format" : "date",
                        "default" : "2020-01-31",
                        "enum" : [ "2020-01-31" ]
                      },
                      "at" : {
                        "type" : "string",
                        "format" : "date-time",
                        "default" : "2020-01-31T10:15:30Z"
                      }
                    },
                    "parameters" : {
                      "q" : {
                        "name" : "q",
                        "in" : "query",
                        "required" : true,
                        "example" : "x"
                      }
                    },
                    "securitySchemes" : {
                      "key" : {
                        "type" : "apiKey",
                        "in" : "header",
                        "name" : "key"
                      }
                    }
                  }
                }""", OPEN_API30_OBJECT_MAPPER_PROVIDER.getJsonMapper().writeValueAsString(model()));
    }

    @Test
    void yamlMapperStartsTheDocumentQuotesStringsAndKeepsLongOnesOnOneLine() throws Exception {
        // Its length gives the one-line check below something to catch.
        final String longTitle = "A title long enough that a YAML writer splitting lines would fold it onto a second line of the output";
        final String yaml = OPEN_API30_OBJECT_MAPPER_PROVIDER.getYamlMapper().writeValueAsString(model().info(new Info().title(longTitle).version("1.0")));
        // The output opens with the "---" marker, and even the version string is double-quoted.
        assertTrue(yaml.startsWith("---\nopenapi: \"3.0.1\"\n"), yaml);
        // The whole quoted title must sit on one line, indented two spaces under info.
        assertTrue(yaml.contains("\n  title: \"" + longTitle + "\"\n"), yaml);
    }
}
