/*
 * Checks the import of an OpenAPI 3.0 document whose response schema references Pet in an external
 * common.yaml. That file is available both in a temporary folder and through a local HTTP server.
 * Each case fills the API template with a reference and maps it under a location and a pair of
 * file/URL switches. It then asserts either that Pet was pulled into components with its original
 * ref saved, or that the external-reference failure code was raised. The folder and server are set
 * up once for the class, and the server is stopped after all tests.
 */
package com.obletix.definitions.openapi30.deserializer;

import static com.obletix.definitions.openapi30.deserializer.OpenApi30ObjectMapperProvider.OPEN_API30_OBJECT_MAPPER_PROVIDER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obletix.definitions.openapi30.deserializer.overrides.TalendOpenAPIResolver;
import com.obletix.definitions.utils.conversion.ConversionException;
import com.sun.net.httpserver.HttpServer;

import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.media.Schema;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OpenApi30MapperTest {

    /**
     * Relative to the API document's folder or URL, with a pointer to the schema inside
     * common.yaml.
     */
    private static final String PET_REF = "./common.yaml#/components/schemas/Pet";

    /**
     * The %s takes the reference, so one template serves the file, relative-URL and absolute-URL
     * cases.
     */
    private static final String API = """
            openapi: 3.0.1
            info: {title: Pets, version: "1.0"}
            paths:
              /pets:
                get:
                  responses:
                    "200":
                      description: a pet
                      content:
                        application/json:
                          schema:
                            $ref: "%s"
            """;

    /**
     * Written to disk and served over HTTP, so file and URL cases read identical content.
     */
    private static final String COMMON = """
            openapi: 3.0.1
            info: {title: Common, version: "1.0"}
            paths: {}
            components:
              schemas:
                Pet: {type: object, properties: {name: {type: string}}}
            """;

    @TempDir
    static Path dir;

    private static HttpServer server;
    private static String baseUrl;
    private static String apiFile;

    @BeforeAll
    static void writeAndServeCommon() throws Exception {
        // the parser resolves relative references against an existing location file's folder
        apiFile = Files.writeString(dir.resolve("api.yaml"), API.formatted(PET_REF)).toString();
        // Placed next to api.yaml, where PET_REF points.
        Files.writeString(dir.resolve("common.yaml"), COMMON);
        // Port 0 lets the system pick a free port, and the real port is read back below for
        // baseUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/common.yaml", exchange -> {
            final byte[] body = COMMON.getBytes(StandardCharsets.UTF_8);
            // The exact body length is announced before the body is written, and closing the
            // exchange ends the response.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Ends in "/" so appending "api.yaml" or "common.yaml" gives a URL on this server.
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @AfterAll
    static void stopServer() {
        // Stops at once, with no delay for exchanges still running.
        server.stop(0);
    }

    private static TalendOpenAPIResolver.Settings settings(final boolean files, final boolean urls) {
        return new TalendOpenAPIResolver.Settings().allowFileReferences(files).allowUrlReferences(urls);
    }

    private static OpenAPI map(final String ref, final String location, final TalendOpenAPIResolver.Settings settings) throws Exception {
        return new OpenApi30Mapper().map(API.formatted(ref), location, settings);
    }

    /**
     * After import, Pet lives under components with its original ref saved in its extensions, and
     * the response schema points at it by the local ref.
     */
    private static void assertImported(final OpenAPI openApi, final String ref) {
        final Schema<?> pet = openApi.getComponents().getSchemas().get("Pet");
        assertEquals(Optional.of(ref), OpenApi30References.getSavedReference(pet.getExtensions()));
        assertEquals("#/components/schemas/Pet", openApi.getPaths().get("/pets").getGet().getResponses().get("200").getContent()
                .get("application/json").getSchema().get$ref());
    }

    private static void assertRefused(final String ref, final String location, final TalendOpenAPIResolver.Settings settings) {
        final ConversionException failure = assertThrows(ConversionException.class, () -> map(ref, location, settings));
        // Compares only the code, so refusals and read failures both pass here.
        assertEquals("OPENAPI30_EXTERNAL_REFERENCE_PARSING_FAILURE", failure.getConversionMessage().getCode());
    }

    @Test
    void importsAFileReferenceKeepingItsOriginalRef() throws Exception {
        // A file location with only files allowed.
        assertImported(map(PET_REF, apiFile, settings(true, false)), PET_REF);
    }

    @Test
    void importsAJsonDocumentAsItsYamlTwin() throws Exception {
        final String yaml = API.formatted(PET_REF);
        final ObjectMapper yamlMapper = OPEN_API30_OBJECT_MAPPER_PROVIDER.getYamlMapper();
        // The YAML is read to a tree and written as JSON, which starts with "{" so map picks the
        // JSON mapper. Both imports must then write identical YAML.
        final String json = OPEN_API30_OBJECT_MAPPER_PROVIDER.getJsonMapper().writeValueAsString(yamlMapper.readTree(yaml));
        assertEquals(yamlMapper.writeValueAsString(new OpenApi30Mapper().map(yaml, apiFile, settings(true, false))),
                yamlMapper.writeValueAsString(new OpenApi30Mapper().map(json, apiFile, settings(true, false))));
    }

    @Test
    void importsUrlReferencesOnlyWhenAllowed() throws Exception {
        // a relative reference against a URL location, then an absolute URL reference from a file location
        assertImported(map(PET_REF, baseUrl + "api.yaml", settings(false, true)), PET_REF);
        final String absoluteRef = baseUrl + "common.yaml#/components/schemas/Pet";
        // An absolute ref reaches the server even from a file location, needing only URL
        // permission.
        assertImported(map(absoluteRef, apiFile, settings(false, true)), absoluteRef);

        // The same two imports with the switches swapped must be refused.
        assertRefused(PET_REF, baseUrl + "api.yaml", settings(true, false));
        assertRefused(absoluteRef, apiFile, settings(true, false));
    }

    @Test
    void failsOnARefusedOrUnreadableReference() {
        // A file ref with only URLs allowed.
        assertRefused(PET_REF, apiFile, settings(false, true));
        // Both kinds allowed, but the file is absent, so the read fails and is wrapped.
        assertRefused("./missing.yaml#/components/schemas/Pet", apiFile, settings(true, true));
        // No context is registered for missing.yaml, so the server answers with an error status
        // and the fetch fails.
        assertRefused(baseUrl + "missing.yaml#/components/schemas/Pet", apiFile, settings(true, true));
    }
}
