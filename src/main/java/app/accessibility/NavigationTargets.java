/*
 * Gives other code the login and rounds-manager activity classes without importing them directly.
 */
package app.accessibility;

import es.zaltaren.sos.login.LoginActivity;
import es.zaltaren.sos.ui.RoundsManagerActivity;

public class NavigationTargets {

    public static Class getLoginActivity(){
        return LoginActivity.class;
    }

    public static Class getRoundsManagerActivity(){
        return RoundsManagerActivity.class;
    }
}
