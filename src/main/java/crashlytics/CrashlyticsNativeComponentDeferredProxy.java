/*
 * Stands in for the native crash component until a deferred one arrives, then forwards calls to
 * it. The constructor registers setNativeComponent with the Deferred, which stores the provided
 * component in an AtomicReference. The query methods read that reference and give defaults while
 * it is still empty: no crash data, and a file provider whose files are all null. Opening a native
 * session instead goes through the Deferred's whenAvailable, so it runs with the component once it
 * is provided.
 */
package crashlytics;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.model.StaticSessionData;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class CrashlyticsNativeComponentDeferredProxy implements CrashlyticsNativeComponent {

    /**
     * One shared instance answers every file request made before the component arrives.
     */
    private static final NativeSessionFileProvider MISSING_NATIVE_SESSION_FILE_PROVIDER =
            new MissingNativeSessionFileProvider();

    private final AtomicReference<CrashlyticsNativeComponent> availableNativeComponent =
            new AtomicReference<CrashlyticsNativeComponent>(null);
    private final Deferred<CrashlyticsNativeComponent> deferredNativeComponent;

    public CrashlyticsNativeComponentDeferredProxy(
            Deferred<CrashlyticsNativeComponent> deferredComponent) {
        this.deferredNativeComponent = deferredComponent;
        // Registering here stores the component as soon as the Deferred provides it, with no later
        // call needed.
        deferredComponent.whenAvailable(componentProvider -> setNativeComponent(componentProvider));
    }

    private void setNativeComponent(Provider<CrashlyticsNativeComponent> componentProvider) {
        Logger.getLogger().d("Crashlytics native component now available.");
        // Held in an AtomicReference so other threads reading availableNativeComponent see the
        // component once it is set.
        availableNativeComponent.set(componentProvider.get());
    }

    /**
     * The component is taken from the provider only when the deferred callback runs, so it is
     * never read from the empty reference.
     */
    private static void prepareNativeSession(
            String sessionId,
            String generator,
            long startedAtSeconds,
            StaticSessionData staticSessionData,
            Provider<CrashlyticsNativeComponent> componentProvider) {
        final CrashlyticsNativeComponent component = componentProvider.get();
        component.prepareNativeSession(sessionId, generator, startedAtSeconds, staticSessionData);
    }

    @Override
    public NativeSessionFileProvider getSessionFileProvider(String sessionId) {
        CrashlyticsNativeComponent component = availableNativeComponent.get();
        // Before the component is set, callers get the missing-files provider instead of null, so
        // they can ask for files without checking the provider itself.
        return component == null
                ? MISSING_NATIVE_SESSION_FILE_PROVIDER
                : component.getSessionFileProvider(sessionId);
    }

    @Override
    public boolean hasCrashDataForCurrentSession() {
        CrashlyticsNativeComponent component = availableNativeComponent.get();
        // Until the component arrives this answers false, as hasCrashDataForSession does.
        return component != null && component.hasCrashDataForCurrentSession();
    }

    @Override
    public boolean hasCrashDataForSession(String sessionId) {
        CrashlyticsNativeComponent component = availableNativeComponent.get();
        return component != null && component.hasCrashDataForSession(sessionId);
    }

    @Override
    public void prepareNativeSession(
            String sessionId,
            String generator,
            long startedAtSeconds,
            StaticSessionData staticSessionData) {
        Logger.getLogger().v("Deferring native open session: " + sessionId);
        // Handed to the deferred component instead of reading availableNativeComponent, so the
        // open does not depend on the component already being set.
        deferredNativeComponent.whenAvailable(componentProvider ->
                prepareNativeSession(
                        sessionId, generator, startedAtSeconds, staticSessionData, componentProvider));
    }

    /**
     * Each method returns null, meaning that session file does not exist.
     */
    private static final class MissingNativeSessionFileProvider implements NativeSessionFileProvider {
        @Override
        public File a() {
            return null;
        }

        @Override
        public File b() {
            return null;
        }

        @Override
        public File c() {
            return null;
        }

        @Override
        public File d() {
            return null;
        }

        @Override
        public File e() {
            return null;
        }

        @Override
        public File f() {
            return null;
        }
    }
}
