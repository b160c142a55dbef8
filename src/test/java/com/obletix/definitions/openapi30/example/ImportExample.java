/*
 * Reads an OpenAPI 3.0 file from the command line and imports it, allowing external references
 * only through the flags given. It prints the resolved model as YAML on standard output. A
 * ConversionException is reported on standard error with its code and its cause's message, and
 * ends the process with status 1.
 */
package com.obletix.definitions.openapi30.example;

import com.obletix.definitions.openapi30.deserializer.OpenApi30Mapper;
import com.obletix.definitions.openapi30.deserializer.OpenApi30ObjectMapperProvider;
import com.obletix.definitions.openapi30.deserializer.overrides.TalendOpenAPIResolver;
import com.obletix.definitions.utils.conversion.ConversionException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

/**
 * Example caller, not a test: imports an OpenAPI 3.0 file and prints it as YAML.
 * Arguments: FILE [--allow-files] [--allow-urls]
 */
public class ImportExample {

    public static void main(final String[] args) throws IOException {
        // The flags may appear in any order after the file; the file argument is also in this list
        // but matches neither flag.
        final List<String> flags = Arrays.asList(args);
        final TalendOpenAPIResolver.Settings settings = new TalendOpenAPIResolver.Settings()
                .allowFileReferences(flags.contains("--allow-files"))
                .allowUrlReferences(flags.contains("--allow-urls"));
        // At least one argument is required. The path is made absolute so relative references
        // resolve against the file's own folder.
        final Path file = Path.of(args[0]).toAbsolutePath();
        try {
            // An IOException, such as from text that is neither JSON nor YAML, is not caught and
            // ends main.
            final Object openApi = new OpenApi30Mapper().map(Files.readString(file), file.toString(), settings);
            System.out.print(OpenApi30ObjectMapperProvider.OPEN_API30_OBJECT_MAPPER_PROVIDER.getYamlMapper().writeValueAsString(openApi));
        } catch (final ConversionException e) {
            System.err.println(e.getConversionMessage().getCode() + ": " + e.getCause().getMessage());
            System.exit(1);
        }
    }
}
