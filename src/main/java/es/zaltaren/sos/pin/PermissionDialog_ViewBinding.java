/*
 * Binds PermissionDialog's pin field and wires the OK and cancel buttons to okPin and cancelPin
 * through debouncing click listeners. unbind clears the field and both listeners, and may run only
 * once.
 */
package es.zaltaren.sos.pin;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.zaltaren.mrm.tracker.R;

public class PermissionDialog_ViewBinding implements Unbinder {
  private PermissionDialog target;

  /**
   * Both button views are kept only so that unbind can remove their listeners.
   */
  private View okPinView;

  private View cancelPinView;

  public PermissionDialog_ViewBinding(final PermissionDialog target, View source) {
    this.target = target;

    target.etxtPin = Utils.findRequiredViewAsType(source, R.id.etxt_pin, "field 'etxtPin'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.btn_ok_pin, "method 'okPin'");
    okPinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okPin();
      }
    });
    // The same local variable is reused for the cancel button once the OK button's view is stored.
    view = Utils.findRequiredView(source, R.id.btn_cancel_pin, "method 'cancelPin'");
    cancelPinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelPin();
      }
    });
  }

  @Override
  public void unbind() {
    PermissionDialog target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etxtPin = null;

    okPinView.setOnClickListener(null);
    okPinView = null;
    cancelPinView.setOnClickListener(null);
    cancelPinView = null;
  }
}
