/*
 * Keeps, for each execution id, a comma-joined list of completed step ids under one settings key
 * made of a fixed prefix followed by the id. persistStep reads that list, adds to it and writes it
 * back, completedStepIds parses it, and clear removes the key.
 */
package tracking;

import android.text.TextUtils;

import app.sos.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The steps completed in each round execution, kept in the settings so that a resumed execution
 * skips them.
 */
public class ExecutionStore {
    private static final String KEY = "tracking.ExecutionStore.completed_steps_";

    private final AppSettings settings;

    public ExecutionStore(AppSettings settings) {
        this.settings = settings;
    }

    /**
     * Adding a step already present writes nothing: with "s1,s2" stored, s2 leaves it as is, while
     * s3 stores "s1,s2,s3".
     */
    public void persistStep(String stepId, String executionId) {
        List<String> completed = completedStepIds(executionId);
        if (!completed.contains(stepId)) {
            completed.add(stepId);
            settings.putStringValue(KEY + executionId, TextUtils.join(",", completed));
        }
    }

    public List<String> completedStepIds(String executionId) {
        String stored = settings.getStringPref(KEY + executionId, "");
        // An empty or missing value gives an empty list rather than splitting empty text; a fresh
        // ArrayList is returned so the caller can add to it.
        return stored.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(stored.split(",")));
    }

    public void clear(String executionId) {
        settings.removeKey(KEY + executionId);
    }
}
