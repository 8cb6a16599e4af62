/*
 * The contract for update prompts, covering a forced form and an optional one.
 */
package app.update;

public interface UpdatePrompt {
    void showForceUpdate();
    boolean isForced();
    void showOptionalUpdate();
}
