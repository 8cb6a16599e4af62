/*
 * Dialog that asks for a pin and checks it with a PinValidator holding one expected pin, either
 * the master pin from the settings or a building pin given by the caller. The validator reports
 * back through the PinView methods, which forward to an optional PinListener. The field hint tells
 * the user which of the two pins is expected.
 */
package es.zaltaren.sos.pin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import pin.PinListener;
import pin.PinPresenter;
import pin.PinValidator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.zaltaren.mrm.tracker.R;

import app.accessibility.PinView;
import app.sos.AppSettings;

/**
 * Dialog to ask for the master or building pin.
 */

public class PermissionDialog extends Dialog implements PinView {
    /**
     * Optional; every forwarding method checks it for null, so results are dropped until
     * setCallback is called.
     */
    private PinListener callback;
    private final boolean usingDefaultPin;
    private PinPresenter presenter;

    @BindView(R.id.etxt_pin)
    EditText etxtPin;

    /**
     * A null customPin falls back to the master pin of the settings and marks the dialog as asking
     * for it. Any other value, empty included, is treated as a building pin.
     */
    public PermissionDialog(Context context, String customPin) {
        super(context);
        String pin;
        if(customPin == null) {
            // The master pin is read from the settings, with a fixed fallback passed to getPin.
            pin = new AppSettings(context).getPin("1234");
            usingDefaultPin = true;
        }else {
            pin = customPin;
            usingDefaultPin = false;
        }
        // The expected pin is fixed here, so building a new dialog is the only way to change it.
        presenter = new PinValidator(pin, this);
    }

    @Override
    public void onPinAccepted(){
        if (callback!=null){
            callback.onPinAccepted();
        }
    }

    @Override
    public void onPinRejected(){
        if (callback != null){
            // The rejection carries the current time in milliseconds since the epoch.
            callback.onPinRejected(System.currentTimeMillis());
        }
    }

    public void setCallback(PinListener callback){
        this.callback = callback;
    }

    @OnClick(R.id.btn_cancel_pin)
    public void cancelPin(){
        if (callback != null){
            callback.onCancel();
        }
    }

    @OnClick(R.id.btn_ok_pin)
    public void okPin(){
        // The raw text is passed as typed. The presenter decides the result and calls
        // onPinAccepted or onPinRejected.
        presenter.validate(etxtPin.getText().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_required);
        // The dialog serves as both the binding target and the view source, since its content view
        // was set just above.
        ButterKnife.bind(this, this);
        etxtPin.setHint(usingDefaultPin ? R.string.enter_master_pin : R.string.enter_building_pin);
    }
}
