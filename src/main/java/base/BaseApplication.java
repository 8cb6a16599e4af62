package base;

import android.app.Application;

import appcontext.AppContextHolder;

/**
 * The application's base: holds the application context for the parts that run outside a screen.
 */
public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
    }
}
