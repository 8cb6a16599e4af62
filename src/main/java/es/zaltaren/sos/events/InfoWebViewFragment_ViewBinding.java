/*
 * Binds and unbinds the four view fields of InfoWebViewFragment by resource id. The constructor
 * looks each view up in the inflated source and assigns it to the fragment, and the Utils lookups
 * fail if a required view is missing or has the wrong type. unbind nulls every field and the
 * stored target, so a second call throws IllegalStateException.
 */
package es.zaltaren.sos.events;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.zaltaren.mrm.tracker.R;

public class InfoWebViewFragment_ViewBinding implements Unbinder {
  private InfoWebViewFragment target;

  @UiThread
  public InfoWebViewFragment_ViewBinding(InfoWebViewFragment target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.info_title, "field 'tvTitle'", TextView.class);
    target.view = Utils.findRequiredView(source, R.id.info_webview, "field 'view'");
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'closeButton'", Button.class);
  }

  @Override
  public void unbind() {
    InfoWebViewFragment target = this.target;
    // Reading target into a local and then nulling the field makes this binding single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.view = null;
    target.webView = null;
    target.closeButton = null;
  }
}
