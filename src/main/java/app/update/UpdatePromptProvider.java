/*
 * Supplies the UpdatePrompt that callers should show for updates.
 */
package app.update;

public interface UpdatePromptProvider {
    UpdatePrompt getUpdatePrompt();
}
