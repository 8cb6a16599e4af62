/*
 * Fragment that serves as the view side of an event presenter: it shows event HTML in a WebView
 * with an optional title, hides the panel again, and raises a vibration plus a system
 * notification. ButterKnife binds the view fields in onCreateView, so onViewCreated can then
 * configure the WebView held in the bound field. The presenter arrives through attach and is
 * called back only when the close button is tapped. showDialog makes the panel visible and
 * showEvent blanks and hides it. Both showToast and showEvent use notification id 7878, so hiding
 * cancels the notification that showToast posted.
 */
package es.zaltaren.sos.events;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.zaltaren.mrm.tracker.R;

import app.proximity.EventPresenter;
import app.proximity.EventView;
import app.proximity.NotificationHelper;
import app.proximity.VibrationHelper;

/**
 * Fragment used to show event information in a webView
 */
public class InfoWebViewFragment extends Fragment implements EventView {
    private static final String TAG = InfoWebViewFragment.class.getSimpleName();
    private EventPresenter presenter;
    @BindView(R.id.info_webview) protected View view;
    @BindView(R.id.info_title) protected TextView tvTitle;
    @BindView(R.id.webview) protected WebView webView;
    @BindView(R.id.close_button) protected Button closeButton;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // JavaScript is enabled so that embedded players, such as the YouTube embeds handled in
        // showDialog, can run; pinch zoom is supported while the on-screen zoom buttons stay
        // hidden.
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);

        this.webView.setWebChromeClient(new WebChromeClient());

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // attach must be called before the close button is tapped, or this throws
                // NullPointerException.
                presenter.onEventClicked();
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attach(EventPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showEvent() {
        // Loading about:blank replaces the shown event page before the panel is hidden.
        this.webView.loadUrl("about:blank");
        this.view.setVisibility(View.GONE);
        //Hide notification
        NotificationHelper.cancelNotification(this.getContext(), 7878);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.info_webview, container, false);
        ButterKnife.bind(this, view);

        return view;
    }


    /********************************** Event **********************************/

    /**
     * {@inheritDoc}
     */
    @Override
    public void showDialog(String title, String message) {
        // title and message must not be null; an empty title clears and hides the title view.
        if (!title.isEmpty()) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText("");
            tvTitle.setVisibility(View.GONE);
        }
        message = message.replace("<p><span class=\"f-video-editor fr-fvn fr-tnv\" contenteditable=\"false\">", "");
        message = message.replace("</span></p>", "");
        message = message.replace("src=\"//", "src=\"https://");

        //Unescape quotes in youtube embeds
        if (message.contains("youtube")) {
            // Backslash-escaped quotes become plain quotes only when the text mentions youtube, so
            // an escaped width value such as 560 ends up as width="560" and the embed markup
            // parses.
            message = message.replace("\\\"", "\"");
        }
        if (!message.isEmpty()) {
            // The HTML is loaded with a null base URL, so relative sources have no site to resolve
            // against; the https rewrite above gives embeds full addresses.
            this.webView.loadDataWithBaseURL(null, message, "text/html; charset=utf-8", "utf-8", null);
            this.webView.setVisibility(View.VISIBLE);
        } else {
            this.webView.setVisibility(View.GONE);
        }
        // The panel is shown even when both the title and the body are empty.
        this.view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Shows an user notification and vibrates if the context exists.
     */
    @Override
    public void showToast(String message) {
        // getContext returns null when the fragment is not attached, so the method then returns
        // early without vibrating or notifying.
        final Context context = this.getContext();
        if(context == null) {
            Log.w(TAG, "notifyUser: context is null");
            return;
        }

        //Vibration
        VibrationHelper.getInstance().vibratePattern(context, new long[]{0, 2000, 0, 0});

        //Notification
        Notification notification = NotificationHelper.buildNotification(context, message,
                this.getString(R.string.event_recibe),
                R.drawable.ic_notification);

        // Id 7878 is the same id that showEvent cancels, which ties this notification to the event
        // panel.
        NotificationHelper.showNotification(context, 7878, notification);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
