package app.json;

import dc.c0_2;
import dc.e0_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import qd.f_2;
import qd.y_2;

import w5.h_2;
import w5.l_2;
import w5.u_2;

/**
 * Builds JSON converters for request and response bodies from adapters looked up on the held
 * instance.
 */
public final class MoshiConverterFactory extends f_2.a_2 {

    private final u_2 moshi;
    private final boolean nullSafe;
    private final boolean lenient;
    private final boolean failOnUnknown;


    private MoshiConverterFactory(u_2 moshi, boolean nullSafe, boolean lenient,
                                  boolean failOnUnknown) {
        this.moshi = moshi;
        this.nullSafe = nullSafe;
        this.lenient = lenient;
        this.failOnUnknown = failOnUnknown;
    }

    public static MoshiConverterFactory create(u_2 moshi) {
        if (moshi == null) throw new NullPointerException("moshi == null");
        // All options start disabled.
        return new MoshiConverterFactory(moshi, false, false, false);
    }


    /**
     * Keeps only annotations whose own type is marked with l_2, in declaration order. The result
     * is unmodifiable and empty when none match, and a set is allocated only on the first match.
     */
    private static Set<? extends Annotation> jsonAnnotations(Annotation[] annotations) {
        Set<Annotation> result = null;
        for (Annotation annotation : annotations) {
            if (annotation.annotationType().isAnnotationPresent(l_2.class)) {
                if (result == null) result = new LinkedHashSet<>();
                result.add(annotation);
            }
        }
        return result != null ? Collections.unmodifiableSet(result) : Collections.<Annotation>emptySet();
    }

    /**
     * Only parameter annotations qualify the adapter; methodAnnotations are not consulted.
     */
    @Override
    public f_2<?, c0_2> c(
            Type type, Annotation[] annotations, Annotation[] methodAnnotations, y_2 retrofit) {
        // Lookup and option order match d, so both directions treat a type alike.
        h_2<Object> adapter = moshi.e(type, jsonAnnotations(annotations));
        if (nullSafe) adapter = adapter.e();
        if (lenient) adapter = adapter.a();
        if (failOnUnknown) adapter = adapter.g();
        return new RequestBodyConverter<>(adapter);
    }

    @Override
    public f_2<e0_2, ?> d(
            Type type, Annotation[] annotations, y_2 retrofit) {

        h_2<Object> adapter = moshi.e(type, jsonAnnotations(annotations));
        if (nullSafe) adapter = adapter.e();
        if (lenient) adapter = adapter.a();
        if (failOnUnknown) adapter = adapter.g();
        return new ResponseBodyConverter<>(adapter);
    }
}
