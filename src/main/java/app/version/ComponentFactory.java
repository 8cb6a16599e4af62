package app.version;

import android.content.Context;

import j4.d_2;
import j4.e_2;
import j4.q_2;

public class ComponentFactory {

    public static d_2<?> ofVersion(String name, String version) {
        return d_2.i(VersionEntry.of(name, version), VersionEntry.class);
    }

    /**
     * The version is resolved from the container's Context when the entry is built, not when this
     * is registered.
     */
    public static d_2<?> ofContext(String name, ContextResolver<Context> fetcher) {
        return d_2.j(VersionEntry.class)
                .b(q_2.j(Context.class))
                .f(container -> create(name, fetcher, container))
                .d();
    }

    private static VersionEntry create(String name, ContextResolver fetcher, e_2 container) {
        String version = fetcher.resolve(container.a(Context.class));
        return VersionEntry.of(name, version);
    }

    public interface ContextResolver<T> {
        String resolve(T obj);
    }
}
