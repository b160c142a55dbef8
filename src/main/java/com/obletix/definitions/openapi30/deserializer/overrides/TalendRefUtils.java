/*
 * Reads the text of an external reference, from a file or a URL, only after checking the matching
 * switch in the settings. URL-format references always take the URL path, even from a file
 * location. Other references are read as a file under parentPath, or built into a URL against
 * parentUrl. Each refusal and each read failure raised here is a ConversionException with the
 * external-reference failure message, and its cause tells which.
 */
package com.obletix.definitions.openapi30.deserializer.overrides;

import com.obletix.definitions.openapi30.deserializer.OpenApi30MapperMessage;
import com.obletix.definitions.utils.conversion.ConversionException;

import io.swagger.v3.parser.core.models.AuthorizationValue;
import io.swagger.v3.parser.models.RefFormat;
import io.swagger.v3.parser.util.RefUtils;
import io.swagger.v3.parser.util.RemoteUrl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Reads external references as RefUtils does, only where the security settings allow it. A refused or unreadable
 * reference raises {@link OpenApi30MapperMessage#EXTERNAL_REFERENCE_PARSING_FAILURE}.
 */
public class TalendRefUtils {

    private TalendRefUtils() {
        // prevents instantiation
    }

    public static String readExternalRef(final String ref, final RefFormat refFormat, final List<AuthorizationValue> auths, final Path parentPath,
            final TalendOpenAPIResolver.Settings settings) {
        // A URL reference needs only allowUrlReferences, whatever its parent is.
        if (refFormat == RefFormat.URL) {
            return readUrl(ref, auths, settings);
        }
        // Checked before any read, so a refused file is never opened.
        checkAllowed(settings.allowFileReferences(), "File", ref);
        try {
            // The ref is taken relative to the parent folder and normalized: "./common.yaml" under
            // /tmp/x becomes /tmp/x/common.yaml, which is read as UTF-8.
            return new String(Files.readAllBytes(parentPath.resolve(ref).normalize()), StandardCharsets.UTF_8);
        } catch (final IOException e) {
            throw new ConversionException(OpenApi30MapperMessage.EXTERNAL_REFERENCE_PARSING_FAILURE, e);
        }
    }

    public static String readExternalUrlRef(final String ref, final RefFormat refFormat, final List<AuthorizationValue> auths, final String parentUrl,
            final TalendOpenAPIResolver.Settings settings) {
        // Relative refs are first joined to the parent URL by RefUtils.buildUrl, so both kinds
        // pass the same URL check.
        return readUrl(refFormat == RefFormat.URL ? ref : RefUtils.buildUrl(parentUrl, ref), auths, settings);
    }

    private static String readUrl(final String url, final List<AuthorizationValue> auths, final TalendOpenAPIResolver.Settings settings) {
        // Runs before the fetch, so a refused URL causes no network access.
        checkAllowed(settings.allowUrlReferences(), "URL", url);
        try {
            return RemoteUrl.urlToString(url, auths);
        } catch (final Exception e) {
            throw new ConversionException(OpenApi30MapperMessage.EXTERNAL_REFERENCE_PARSING_FAILURE, e);
        }
    }

    private static void checkAllowed(final boolean allowed, final String kind, final String ref) {
        if (!allowed) {
            throw new ConversionException(OpenApi30MapperMessage.EXTERNAL_REFERENCE_PARSING_FAILURE,
                    new SecurityException(kind + " references are not allowed: " + ref));
        }
    }
}
