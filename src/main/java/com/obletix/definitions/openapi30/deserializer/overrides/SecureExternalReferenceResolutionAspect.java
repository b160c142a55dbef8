/*
 * Intercepts the swagger parser's RefUtils external-reference reads and answers them from
 * TalendRefUtils, passing the settings captured from the enclosing OpenApi30Mapper.parseJsonNode
 * call. Because the aspect is instantiated per control flow of that call, each parse gets its own
 * instance, and settings stored by grabSecuritySettings are seen only by reads made during that
 * same parse. Reads made outside such a call are not intercepted, since no aspect instance exists
 * there.
 */
package com.obletix.definitions.openapi30.deserializer.overrides;

import io.swagger.v3.parser.core.models.AuthorizationValue;
import io.swagger.v3.parser.models.RefFormat;

import java.nio.file.Path;
import java.util.List;
import java.util.Objects;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Aspect redirecting the swagger parser's external reference reads to {@link TalendRefUtils}, using the OAS3 security settings grabbed from the
 * control flow of {@code OpenApi30Mapper.parseJsonNode}.
 */
@Aspect("percflow(parseJsonNodeCall())")
public class SecureExternalReferenceResolutionAspect {

    private static final Logger LOGGER = LoggerFactory.getLogger(SecureExternalReferenceResolutionAspect.class);

    /**
     * Set by grabSecuritySettings at the start of each parse; null until then.
     */
    private TalendOpenAPIResolver.Settings settings;

    @Pointcut("call(private * com.obletix.definitions.openapi30.deserializer.OpenApi30Mapper.parseJsonNode(..))")
    public void parseJsonNodeCall() {
    }

    @Around("parseJsonNodeCall()")
    public Object grabSecuritySettings(final ProceedingJoinPoint joinPoint) throws Throwable {
        LOGGER.debug("Grab OAS3 security settings");

        final Object[] arguments = joinPoint.getArgs();
        // Relies on the settings being the third argument of parseJsonNode; changing that
        // signature breaks this index or cast.
        settings = (TalendOpenAPIResolver.Settings) arguments[2];

        return joinPoint.proceed();
    }

    @Pointcut("call(public * io.swagger.v3.parser.util.RefUtils.readExternalRef(..))")
    public void readExternalRefPointcut() {
    }

    @Pointcut("call(public * io.swagger.v3.parser.util.RefUtils.readExternalUrlRef(..))")
    public void readExternalUrlRefPointcut() {
    }

    /**
     * Replaces the file-based read entirely: proceed is never called, so the parser's own
     * readExternalRef does not run. Arguments are taken by position as ref, format, auths and
     * parent path.
     */
    @Around("readExternalRefPointcut()")
    public Object customReadExternalRef(final ProceedingJoinPoint joinPoint) throws Throwable {
        LOGGER.debug("Overwrite call to RefUtils.readExternalRef");

        checkSecuritySettings();

        final Object[] arguments = joinPoint.getArgs();
        final String ref = (String) arguments[0];
        final RefFormat refFormat = (RefFormat) arguments[1];
        final List<AuthorizationValue> auths = (List<AuthorizationValue>) arguments[2];
        final Path resolvedParentPath = (Path) arguments[3];

        return TalendRefUtils.readExternalRef(ref, refFormat, auths, resolvedParentPath, settings);
    }

    /**
     * Same replacement for URL references; the fourth argument is the parent URL as a string
     * rather than a Path.
     */
    @Around("readExternalUrlRefPointcut()")
    public Object customReadExternalUrlRef(final ProceedingJoinPoint joinPoint) throws Throwable {
        LOGGER.debug("Overwrite call to RefUtils.readExternalUrlRef");

        checkSecuritySettings();

        final Object[] arguments = joinPoint.getArgs();
        final String ref = (String) arguments[0];
        final RefFormat refFormat = (RefFormat) arguments[1];
        final List<AuthorizationValue> auths = (List<AuthorizationValue>) arguments[2];
        final String resolvedParentUrl = (String) arguments[3];

        return TalendRefUtils.readExternalUrlRef(ref, refFormat, auths, resolvedParentUrl, settings);
    }

    /**
     * Fails fast with a NullPointerException when a read is intercepted but no settings were
     * captured, for example if parseJsonNode received null settings.
     */
    private void checkSecuritySettings() {
        Objects.requireNonNull(settings, "The security settings should have been grabbed before, make sure you didn't break the parseJsonNodeCall() pointcut");
    }
}
