/*
 * The view side of EventPresenter, which shows the event, dialogs and toasts.
 */
package app.proximity;

public interface EventView extends Attachable<EventPresenter> {
    void showEvent();

    void showDialog(String title, String text);

    void showToast(String text);
}
