/*
 * Firebase component that joins every registered VersionEntry into a "name/version" string,
 * computed once at construction. describe returns that string and appends, at each call, any extra
 * versions held by the ExtraVersions singleton. Component without qualification is the interface
 * in this package that declares describe.
 */
package app.version;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class LibraryVersionComponent implements Component {

    private final String versions;
    private final ExtraVersions provider;

    LibraryVersionComponent(Set<VersionEntry> setOfVersions, ExtraVersions provider) {
        versions = formatVersions(setOfVersions);
        this.provider = provider;
    }

    /**
     * The Firebase Component is fully qualified because the simple name Component refers to this
     * package's interface.
     */
    public static com.google.firebase.components.Component<Component> component() {
        // setOf accepts an empty set, in which case the formatted string is empty.
        return com.google.firebase.components.Component.builder(Component.class)
                .add(Dependency.setOf(VersionEntry.class))
                .factory(container -> create(container))
                .build();
    }

    private static Component create(ComponentContainer container) {
        Set<VersionEntry> libs = container.setOf(VersionEntry.class);
        return new LibraryVersionComponent(libs, ExtraVersions.getInstance());
    }

    /**
     * Entries appear in set iteration order and are separated by single spaces. Example: entries a
     * 1 and b 2 give "a/1 b/2"; an empty set gives "".
     */
    private static String formatVersions(Set<VersionEntry> libs) {
        StringBuilder sb = new StringBuilder();
        Iterator<VersionEntry> iterator = libs.iterator();

        while(iterator.hasNext()) {
            VersionEntry item = iterator.next();
            sb.append(item.getName());
            sb.append('/');
            sb.append(item.getVersion());
            if (iterator.hasNext()) {
                sb.append(' ');
            }
        }

        return sb.toString();
    }

    @Override
    public String describe() {
        // With no extras, the cached string is returned without a trailing space.
        if (provider.getVersions().isEmpty()) {
            return versions;
        }
        return versions + " " + formatVersions(provider.getVersions());
    }
}
