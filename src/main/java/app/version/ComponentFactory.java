/*
 * Builds Firebase components that each add one VersionEntry to a set, which
 * LibraryVersionComponent collects. ofVersion contributes a fixed name and version. ofContext
 * requires a Context and computes the version through a resolver when the container creates the
 * component.
 */
package app.version;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class ComponentFactory {

    public static Component<?> ofVersion(String name, String version) {
        return Component.intoSet(VersionEntry.of(name, version), VersionEntry.class);
    }

    public static Component<?> ofContext(String name, ContextResolver<Context> fetcher) {
        return Component.intoSetBuilder(VersionEntry.class)
                .add(Dependency.required(Context.class))
                .factory(container -> create(name, fetcher, container))
                .build();
    }

    private static VersionEntry create(String name, ContextResolver fetcher, ComponentContainer container) {
        // The resolver is used as a raw type, so resolve receives the Context fetched from the
        // container.
        String version = fetcher.resolve(container.get(Context.class));
        return VersionEntry.of(name, version);
    }

    public interface ContextResolver<T> {
        String resolve(T obj);
    }
}
