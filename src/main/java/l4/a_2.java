package l4;

import com.google.firebase.crashlytics.internal.model.StaticSessionData;

/**
 * The native crash component that d_2 forwards to once it arrives.
 */
public interface a_2 {
    g_2 a(String sessionId);

    boolean b();

    boolean c(String sessionId);

    void d(String sessionId, String generator, long startedAtSeconds,
            StaticSessionData staticSessionData);
}
