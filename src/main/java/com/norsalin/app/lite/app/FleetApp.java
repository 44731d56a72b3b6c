/*
 * Application subclass whose only added behaviour is releasing the shared database manager
 * singleton when the application terminates.
 */
package com.norsalin.app.lite.app;

import android.app.Application;

import com.norsalin.app.lite.db.DBManager;

public class FleetApp extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void onTerminate() {
    // Release the database manager
    DBManager.getInstance().destroy();

    super.onTerminate();
  }
}
