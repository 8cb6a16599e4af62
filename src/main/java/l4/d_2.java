package l4;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.model.StaticSessionData;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

/**
 * Forwards to the native component once it arrives; until then queries answer with a stub or
 * false.
 */
public final class d_2 implements a_2 {

    /**
     * Stub returned before the component is set; every file getter returns null, so callers must
     * handle null.
     */
    private static final g_2 c = new b_2();

    private final AtomicReference<a_2> b =
            new AtomicReference<a_2>(null);
    private final Deferred<a_2> a;

    public d_2(Deferred<a_2> deferredComponent) {
        this.a = deferredComponent;
        deferredComponent.whenAvailable(componentProvider -> g(componentProvider));
    }

    private void g(Provider<a_2> componentProvider) {
        Logger.getLogger().d("Crashlytics native component now available.");
        // Held in an AtomicReference so other threads reading b see the component once it is set.
        b.set(componentProvider.get());
    }

    private static void h(
            String sessionId,
            String generator,
            long startedAtSeconds,
            StaticSessionData staticSessionData,
            Provider<a_2> componentProvider) {
        final a_2 component = componentProvider.get();
        component.d(sessionId, generator, startedAtSeconds, staticSessionData);
    }

    @Override
    public g_2 a(String sessionId) {
        a_2 component = b.get();
        // Before the component is set, every session id gets the same stub.
        return component == null ? c : component.a(sessionId);
    }

    @Override
    public boolean b() {
        a_2 component = b.get();
        return component != null && component.b();
    }

    @Override
    public boolean c(String sessionId) {
        a_2 component = b.get();
        return component != null && component.c(sessionId);
    }

    @Override
    public void d(
            String sessionId,
            String generator,
            long startedAtSeconds,
            StaticSessionData staticSessionData) {
        Logger.getLogger().v("Deferring native open session: " + sessionId);
        // Handed to the deferred component instead of reading b, so the open does not depend on
        // the component already being set.
        a.whenAvailable(componentProvider ->
                h(
                        sessionId, generator, startedAtSeconds, staticSessionData, componentProvider));
    }

    private static final class b_2 implements g_2 {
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
