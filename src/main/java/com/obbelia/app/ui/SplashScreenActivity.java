/*
 * Shows the splash layout for 1.5 seconds while starting background data loads, then routes the
 * user onward. When the installed version name differs from the one stored in default preferences,
 * city data is refreshed and the new version is recorded after routing. Without a stored user id
 * it goes straight to the home screen. Otherwise it starts an automatic login and waits for a
 * /login event to decide when to leave.
 */
package com.obbelia.app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.serverapis.ServerApis;

public class SplashScreenActivity extends BaseActivity {

  private SharedPreferences _loginPrefrences;
  private SharedPreferences defaultPreferences;
  private PackageInfo packageInfo;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_splash_screen);

    try {
      packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    this._loginPrefrences = getSharedPreferences("pShare@sheying", MODE_PRIVATE);
    defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);

    // The city list is fetched only when the stored version differs from this one; categories are
    // fetched on every start.
    if(!defaultPreferences.getString("current_version", "").equals(packageInfo.versionName)) {
      ServerApis.getGlobalCitys();
    }
    ServerApis.getCategory();

    // The version is compared again after the delay because goNextScreen records the new version
    // only at its end.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        if(defaultPreferences.getString("current_version", "").equals(packageInfo.versionName)) {
          goNextScreen(false);
        } else {
          goNextScreen(true);
        }
      }
    }, 1500);
  }

  private void goNextScreen(boolean firstTime) {

    if(!_loginPrefrences.contains("myid")) {
      Intent mainIntent = new Intent(this, HomeActivity.class);
      startActivity(mainIntent);
      finish();
      overridePendingTransition(R.anim.push_left, R.anim.push_out);
    } else {
      ServerApis.autoLogin(this);
    }

    // Recording the version after routing means the next launch with the same version skips the
    // city fetch.
    if(firstTime) {
      defaultPreferences.edit().putString("current_version", packageInfo.versionName).apply();
    }
  }

  @Override
  public void onEvent(APICommonEvent apiCommonEvent) {
    super.onEvent(apiCommonEvent);

    // Only /login events matter here. A completed login clears the task so back cannot return to
    // the splash, an error still opens home without clearing it, and startLoading is ignored.
    if(apiCommonEvent.api.equals("/login")) {
      switch (apiCommonEvent.type) {
        case "startLoading":
          break;
        case "loadingComplete":
          Intent intent = new Intent(this, HomeActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          startActivity(intent);
          finish();
          overridePendingTransition(R.anim.push_left, R.anim.push_out);
          break;
        case "loadingError":
            Intent mainIntent = new Intent(this, HomeActivity.class);
            startActivity(mainIntent);
            finish();
            overridePendingTransition(R.anim.push_left, R.anim.push_out);
          break;
      }
    }
  }
}
