package crashlytics;

import com.google.firebase.crashlytics.internal.model.StaticSessionData;

/**
 * The native crash component that CrashlyticsNativeComponentDeferredProxy forwards to once it
 * arrives.
 */
public interface CrashlyticsNativeComponent {
    NativeSessionFileProvider getSessionFileProvider(String sessionId);

    boolean hasCrashDataForCurrentSession();

    boolean hasCrashDataForSession(String sessionId);

    void prepareNativeSession(String sessionId, String generator, long startedAtSeconds,
            StaticSessionData staticSessionData);
}
