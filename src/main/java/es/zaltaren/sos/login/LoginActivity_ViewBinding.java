/*
 * Sets each annotated view field of LoginActivity to the matching view found under a source view,
 * failing if one is missing or of the wrong type. The login button also gets a debouncing click
 * listener that calls login(). unbind nulls every field and removes that listener, and it may run
 * only once.
 */
package es.zaltaren.sos.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.zaltaren.mrm.tracker.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept so that unbind can remove the click listener after the field on the activity has been
   * cleared.
   */
  private View loginButtonView;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    target.etxtEmail = Utils.findRequiredViewAsType(source, R.id.etxt_email, "field 'etxtEmail'", EditText.class);
    target.etxtPasswd = Utils.findRequiredViewAsType(source, R.id.etxt_password, "field 'etxtPasswd'", EditText.class);
    // The button is looked up once and then cast, because the same view serves both the btnLogin
    // field and the login click. The message names both so a missing view is reported against each
    // use.
    View view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'login'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    loginButtonView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a double
    // tap does not start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
    target.txtConnection = Utils.findRequiredViewAsType(source, R.id.txt_connection, "field 'txtConnection'", TextView.class);
    target.txtPowered = Utils.findRequiredViewAsType(source, R.id.txt_powered, "field 'txtPowered'", TextView.class);
    target.mTvPhoneId = Utils.findRequiredViewAsType(source, R.id.tv_phone_id, "field 'mTvPhoneId'", TextView.class);
    target.layoutDashboardUrl = Utils.findRequiredViewAsType(source, R.id.layout_dashboard_url, "field 'layoutDashboardUrl'", ViewGroup.class);
    target.tvCurrentDashboardUrl = Utils.findRequiredViewAsType(source, R.id.tv_current_dashboard_url, "field 'tvCurrentDashboardUrl'", TextView.class);
    target.btnChangeDashboardUrl = Utils.findRequiredViewAsType(source, R.id.btn_change_dashboard_url, "field 'btnChangeDashboardUrl'", Button.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etxtEmail = null;
    target.etxtPasswd = null;
    target.btnLogin = null;
    target.pbLoading = null;
    target.txtConnection = null;
    target.txtPowered = null;
    target.mTvPhoneId = null;
    target.layoutDashboardUrl = null;
    target.tvCurrentDashboardUrl = null;
    target.btnChangeDashboardUrl = null;

    // Removing the listener stops the view from keeping the activity reachable through the target
    // captured in the listener.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
  }
}
