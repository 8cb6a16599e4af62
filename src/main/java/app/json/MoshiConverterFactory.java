/*
 * Retrofit converter factory that builds Moshi adapters for request and response body types and
 * wraps them in RequestBodyConverter or ResponseBodyConverter. Adapters are looked up by type
 * together with any JsonQualifier annotations. The constructor is private and create is its only
 * caller; create leaves nullSafe, lenient and failOnUnknown false, so instances made here never
 * apply those adapter wrappers.
 */
package app.json;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonQualifier;
import com.squareup.moshi.Moshi;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class MoshiConverterFactory extends Converter.Factory {

    private final Moshi moshi;
    private final boolean nullSafe;
    private final boolean lenient;
    private final boolean failOnUnknown;


    private MoshiConverterFactory(Moshi moshi, boolean nullSafe, boolean lenient,
                                  boolean failOnUnknown) {
        this.moshi = moshi;
        this.nullSafe = nullSafe;
        this.lenient = lenient;
        this.failOnUnknown = failOnUnknown;
    }

    public static MoshiConverterFactory create(Moshi moshi) {
        // A null Moshi fails here at construction rather than later, on the first conversion.
        if (moshi == null) throw new NullPointerException("moshi == null");
        return new MoshiConverterFactory(moshi, false, false, false);
    }


    /**
     * Keeps only annotations whose own type is marked with @JsonQualifier, in declaration order. The result
     * is unmodifiable and empty when none match, and a set is allocated only on the first match.
     */
    private static Set<? extends Annotation> jsonAnnotations(Annotation[] annotations) {
        Set<Annotation> result = null;
        for (Annotation annotation : annotations) {
            // Qualifiers are recognised through the JsonQualifier meta-annotation on the
            // annotation's own type, not through the annotation itself.
            if (annotation.annotationType().isAnnotationPresent(JsonQualifier.class)) {
                if (result == null) result = new LinkedHashSet<>();
                result.add(annotation);
            }
        }
        return result != null ? Collections.unmodifiableSet(result) : Collections.<Annotation>emptySet();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(
            Type type, Annotation[] annotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The annotations here are those on the body parameter, so a qualifier there selects the
        // matching qualified adapter.
        JsonAdapter<Object> adapter = moshi.adapter(type, jsonAnnotations(annotations));
        // Each enabled option wraps the adapter produced by the step before it.
        if (nullSafe) adapter = adapter.nullSafe();
        if (lenient) adapter = adapter.lenient();
        if (failOnUnknown) adapter = adapter.failOnUnknown();
        // A converter is returned for every type, so Retrofit never consults factories registered
        // after this one for body types.
        return new RequestBodyConverter<>(adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
            Type type, Annotation[] annotations, Retrofit retrofit) {

        // For responses, Retrofit passes the method's annotations, so qualifiers placed on the
        // service method pick the adapter.
        JsonAdapter<Object> adapter = moshi.adapter(type, jsonAnnotations(annotations));
        if (nullSafe) adapter = adapter.nullSafe();
        if (lenient) adapter = adapter.lenient();
        if (failOnUnknown) adapter = adapter.failOnUnknown();
        return new ResponseBodyConverter<>(adapter);
    }
}
