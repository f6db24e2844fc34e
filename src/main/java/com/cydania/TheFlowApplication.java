/*
 * Runs one-time, process-wide setup when the application is created. It initializes the
 * ActiveAndroid database layer, global settings, analytics logging and the replacement typefaces.
 * It then creates the location and device-ID singletons and fills the display constants in
 * AppConstant.
 */
package com.cydania;


import com.activeandroid.ActiveAndroid;
import com.activeandroid.app.Application;
import com.flurry.android.FlurryAgent;
import com.nornemex.database.GlobalSettings;
import com.nornemex.utils.DeviceUID;
import com.nornemex.utils.LocationService;

public class TheFlowApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Comes first so that any later setup touching ActiveAndroid models finds the database
        // layer ready.
        ActiveAndroid.initialize(this);
        // Any one time initialization goes here...
        GlobalSettings.initGlobalSettings();
        FlurryAgent.setLogEvents(true);
        // Replaces three system typeface families: DEFAULT and MONOSPACE both get the book weight,
        // and SANS_SERIF gets the bold one.
        FontUtils.setDefaultFont(this, "DEFAULT", "fonts/GothamRnd-Book.otf");
        FontUtils.setDefaultFont(this, "MONOSPACE", "fonts/GothamRnd-Book.otf");
        FontUtils.setDefaultFont(this, "SANS_SERIF", "fonts/GothamRnd-Bold.otf");
        LocationService.getInstance(this);
        DeviceUID.getInstance(this);
        
        
        // The context is stored before the two argument-free setters that follow, which work from
        // what AppConstant already holds.
        AppConstant.setContext(getApplicationContext());
        AppConstant.setDisplayWidth();
        AppConstant.setStartAgePixel();
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
        ActiveAndroid.dispose();
    }

    
}
