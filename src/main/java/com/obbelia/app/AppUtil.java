/*
 * Application subclass that sets up process-wide services and keeps shared state for the rest of
 * the app. onCreate configures the Fresco image cache, then stores the singleton and assigns the
 * two preference stores, which the profile and city helpers below depend on. It then starts the
 * HTTP client, social login and push SDKs, a version check, location and a crash handler. The
 * share and auth listeners turn SDK callbacks into toasts or AppCommonEvent posts. Static helpers
 * format dates, read the build channel and walk view tags. Instance helpers cache the user,
 * category and city data in memory and fall back to preferences, and the city lookups run over
 * that cached list.
 */
package com.obbelia.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewParent;
import android.widget.Toast;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbelia.app.event.AppCommonEvent;
import com.obbelia.app.model.AllCityPojo;
import com.obbelia.app.model.CategoryPojo;
import com.obbelia.app.model.CityPojo;
import com.obbelia.app.model.UserProfilePojo;
import com.obbelia.app.preferences.PrefrencesUtils;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.ui.WebViewActivity;
import com.obbelia.app.utils.ExceptionHandler;
import com.obbelia.app.utils.location.LocationService;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.ResContainer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class AppUtil extends Application {

    private static final String TAG = AppUtil.class.getSimpleName();
    /**
     * Singleton reference assigned in onCreate; getInstance and the static getTimeStatus read it,
     * so before onCreate runs they see null.
     */
    private static AppUtil _instance;
    /**
     * One Gson instance shared by the category and city save and get helpers; getCityProfile and
     * getAllCityProfile build their own instead.
     */
    private Gson gson = new Gson();
    public boolean isPho = false;
    public static String currentCityId;
    /**
     * These static caches are filled lazily from preferences or directly by the save methods;
     * being static they live for the whole process.
     */
    private static CategoryPojo _categoryPojo;
    private static List<CityPojo.City> _citys;
    private static AllCityPojo allCityPojo;
    public static boolean isLogin = false;
    public boolean hasUpdate;
    public LocationService locationService;

    public double latitude;
    public double longitude;

    /**
     * Reports share outcomes as short toasts; each platform's display name is looked up as a
     * string resource from the SDK's show-word key and formatted into the message.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            String platform_showname = ResContainer.getString(AppUtil.this, platform.toSnsPlatform().mShowWord);

            // A successful SMS share shows no toast; errors and cancels still show one for every
            // platform.
            if (!platform.equals(SHARE_MEDIA.SMS))
                Toast.makeText(AppUtil.this, String.format(getString(R.string.platform_share_success), platform_showname), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            String platform_showname = ResContainer.getString(AppUtil.this, platform.toSnsPlatform().mShowWord);
            Toast.makeText(AppUtil.this, String.format(getString(R.string.platform_share_failed), platform_showname), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            String platform_showname = ResContainer.getString(AppUtil.this, platform.toSnsPlatform().mShowWord);
            Toast.makeText(AppUtil.this, String.format(getString(R.string.platform_share_canceled), platform_showname), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Turns third-party login results into app events rather than handling them here, so screens
     * subscribed to AppCommonEvent receive them.
     */
    public UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The SDK's key-value result is flattened to one JSON string so it can travel as a
            // single event extra.
            Gson g = new Gson();
            String userdata = g.toJson(data);
            // Only QQ and WEIXIN post on success; a completed auth from any other platform
            // produces no event.
            if (platform.equals(SHARE_MEDIA.QQ)) {

                new AppCommonEvent("qqLogin")
                        .putExtra("action", action)
                        .putExtra("userdata", userdata)
                        .postEvent();
            } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {

                new AppCommonEvent("wechatLogin")
                        .putExtra("action", action)
                        .putExtra("userdata", userdata)
                        .postEvent();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            // Failure and cancel events carry no extras, so receivers cannot tell which platform
            // was involved.
            new AppCommonEvent("authFail")
                    .postEvent();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

            new AppCommonEvent("authCancel")
                    .postEvent();
        }
    };

    public static synchronized AppUtil getInstance() {
        return _instance;
    }

    /**
     * Formats epoch milliseconds with the default locale's medium date style, with no time part.
     */
    public static String getDateString(long dateInLongFormat) {
        Date date = new Date(dateInLongFormat);
        DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
        return dateFormat.format(date);
    }

    /**
     * The trailing Z in the pattern is matched as a literal, so the zone is not read from the
     * input but fixed to UTC by setTimeZone. On any parse failure the stack trace is printed and
     * null is returned, so callers must handle null.
     */
    public static Date getDateFromString(String isoDateString) {
        Date date = null;

        SimpleDateFormat iso8061Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        try {
            iso8061Format.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = iso8061Format.parse(isoDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Uses the same pattern and UTC zone as getDateFromString, so a Date formatted here parses
     * back to the same millisecond.
     */
    public static String getDateISO8061String(Date date) {
        SimpleDateFormat iso8061Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso8061Format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return iso8061Format.format(date);
    }

    /**
     * Climbs from the view toward the root until some view carries a tag under key, and the first
     * non-null tag wins. Null comes back when the walk reaches a parent that is not a View without
     * a match. This lets a click on a child find the tag set on an ancestor.
     */
    public static Object getTagOrParentTag(View view, @IdRes int key) {
        View theView = view;
        Object acquiredTag = theView.getTag(key);

        boolean stop = acquiredTag != null;

        while (!stop) {
            ViewParent parent = theView.getParent();
            if (parent == null || !(parent instanceof View)) {
                stop = true;
            } else {
                theView = (View) parent;
                acquiredTag = theView.getTag(key);

                stop = acquiredTag != null;
            }
        }

        return acquiredTag;
    }

    /**
     * Reformats an ISO UTC string as year-month-day hour:minute in the device's default time zone,
     * since this SimpleDateFormat is given no zone. It relies on getDateFromString returning a
     * Date.
     */
    public static String getTimeDetail(String isoDateString) {
        Date posted = getDateFromString(isoDateString);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        return format.format(posted);
    }

    public static String getTimeStatus(String isoDateString, boolean fullDate) throws ParseException {
        Date posted = getDateFromString(isoDateString);

        return getTimeStatus(posted, fullDate);
    }

    /**
     * Builds a relative age string from the difference between now and posted. For example, posted
     * 90 minutes ago gives diff = 5,400,000 ms, diffHours = 1 and diffInDays = 0, so the hour
     * branch yields "1" followed by the hr_ago plural text.
     */
    public static String getTimeStatus(Date posted, boolean fullDate) throws ParseException {
        Date current = new Date();

        long diff = current.getTime() - posted.getTime();

        // Minutes are taken modulo 60, but they are only used when diffHours is 0, and then they
        // equal the whole minute count.
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000);

        String timeStatusString = "";

        if (!fullDate) {

            // Counts whole 24-hour periods, truncated, so 23h59m counts as 0 days and is shown in
            // hours.
            int diffInDays = (int) ((current.getTime() - posted.getTime()) / (1000 * 60 * 60 * 24));


            if (diffInDays == 0) {

                if (diffHours == 0) {

                    if (diffMinutes == 0)
                        timeStatusString = _instance.getResources().getString(R.string.just_now);
                    else
                        timeStatusString = String.valueOf(diffMinutes) + _instance.getResources().getQuantityString(R.plurals.min_ago, (int) diffMinutes);

                } else {
                    timeStatusString = String.valueOf(diffHours) + _instance.getResources().getQuantityString(R.plurals.hr_ago, (int) diffHours);
                }

            } else {

                // Coarser buckets use integer division: 10 days gives 10/7 = 1 week, 45 days gives
                // 45/30 = 1 month and 400 days gives 400/365 = 1 year.
                if (diffInDays >= 1 && diffInDays < 7) {
                    timeStatusString = String.valueOf(diffInDays) + _instance.getResources().getQuantityString(R.plurals.day_ago, diffInDays);
                } else if (diffInDays >= 7 && diffInDays < 30) {
                    timeStatusString = String.valueOf(diffInDays / 7) + _instance.getResources().getQuantityString(R.plurals.week_ago, diffInDays / 7);
                } else if (diffInDays >= 30 && diffInDays < 365) {
                    timeStatusString = String.valueOf(diffInDays / 30) + _instance.getResources().getQuantityString(R.plurals.month_ago, diffInDays / 30);
                } else {
                    timeStatusString = String.valueOf(diffInDays / 365) + _instance.getResources().getQuantityString(R.plurals.year_ago, diffInDays / 365);
                }
            }

        } else {
            // Full-date mode ignores the elapsed time and prints the posted date in the default
            // zone.
            Calendar c = Calendar.getInstance();
            c.setTime(posted);
            // Calendar.MONTH is zero-based, hence the +1. Parts are not zero-padded, so month 3
            // day 5 prints as "-3-5".
            timeStatusString = String.valueOf(c.get(Calendar.YEAR)) + "-" + String.valueOf(c.get(Calendar.MONTH) + 1) + "-" + String.valueOf(c.get(Calendar.DATE));
        }

        return timeStatusString;
    }

    @NonNull
    public static String getChannel(Context context) {
        // Reads the channel name from an entry packed into the installed APK, by scanning the
        // archive at sourceDir for the first entry whose name starts with META-INF/channel_.
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/channel_")) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle whether a match was found, none was, or
            // reading failed.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns everything after the first underscore: "META-INF/channel_abc" splits into two
        // parts and yields "abc", while "META-INF/channel_a_b" yields "a_b". With no matching
        // entry, ret stays "", split gives one part and "" is returned.
        String[] split = ret.split("_");
        if (split != null && split.length >= 2) {
            return ret.substring(split[0].length() + 1);
        } else {
            return "";
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The image disk cache lives under the external cache dir, with a 100 MB limit that
        // shrinks to 10 MB on low disk space and 5 MB on very low disk space.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(getApplicationContext().getExternalCacheDir())
                .setBaseDirectoryName("cache")
                .setMaxCacheSize(100 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(10 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(5 * ByteConstants.MB)
                .setVersion(1)
                .build();

        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setProgressiveJpegConfig(new SimpleProgressiveJpegConfig()).build();

        // Fresco has to be initialized before any Drawee view is inflated, which is why this runs
        // first.
        Fresco.initialize(this, config);

        // Set before the setup calls below, so anything they trigger that calls getInstance sees
        // this object.
        _instance = this;

        // Both preference stores are assigned here before anything reads them; the user, category
        // and city getters go through PrefrencesUtils and depend on this having run.
        PrefrencesUtils.SHARED_PREFERENCES = getSharedPreferences("pShare@212", MODE_PRIVATE);
        PrefrencesUtils.LOGIN_PREFERENCES = getSharedPreferences("pShare@sheying", MODE_PRIVATE);


        OkHttpUtils.init(this);

        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");

        // Enables push and installs a click handler that maps notification taps onto an activity
        // launch.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void openActivity(Context context, UMessage uMessage) {
                String activity = uMessage.activity;
                // Only notifications whose target is HomeActivity are routed; for any other
                // activity value this override opens nothing.
                if ("com.obbelia.app.ui.HomeActivity".equals(activity)) {
                    Map<String, String> stringStringMap = uMessage.extra;
                    Intent intent = new Intent();
                    // NEW_TASK is required because the activity is started from a non-activity
                    // context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("notification", "");
                    // Forwards the cate value from the push extras. The notification extra is
                    // empty, so the receiver can only check for its presence.
                    intent.putExtra("cate", stringStringMap.get("cate"));
                    // Launched by action string rather than by component, so the manifest needs a
                    // matching intent filter.
                    intent.setAction("com.obbelia.app.ui.HomeActivity");
                    startActivity(intent);
                }
            }
        };

        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        // Stays 0 if the package lookup fails, and the version check is still sent with that
        // value.
        int versionCode = 0;
        try {
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {

        }
        //检查版本更新
        ServerApis.getInstance().getVersionUpdateInfo(versionCode);
        //location service
        initLocation();

        // Installed last, so crashes during the setup above go to whatever handler was present
        // before.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
    }

    private void initLocation() {
        locationService = new LocationService(getApplicationContext());
    }

    /**
     * Link span for text views: the text is drawn in a fixed color and underlined, and a tap opens
     * the URL in WebViewActivity.
     */
    public static class AppURLSpan extends ClickableSpan {
        private String _url;

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#F6695F"));
            ds.setUnderlineText(true);
        }

        public AppURLSpan(String url) {
            super();
            _url = url;
        }

        @Override
        public void onClick(View widget) {
            Intent startActivityIntent = new Intent(widget.getContext(), WebViewActivity.class);
            // NEW_TASK lets the click start the activity even when the widget's context is not an
            // Activity.
            startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityIntent.putExtra("url", _url);
            widget.getContext().startActivity(startActivityIntent);
        }
    }

    /**
     * Cached profile; null means it has not been loaded yet or no user is stored.
     */
    private UserProfilePojo _currentUser;

    /**
     * Loads lazily: the first access parses the JSON stored in preferences. When nothing is stored
     * it returns null and tries again on the next call.
     */
    public UserProfilePojo getCurrentUserProfile() {
        if (_currentUser != null) {
            return _currentUser;
        } else {
            JSONObject userProfile = PrefrencesUtils.getUserProfile();
            if (userProfile != null) {
                _currentUser = UserProfilePojo.parseResponseToPojo(userProfile);
            }

            return _currentUser;
        }

    }

    /**
     * Updates memory and preferences together so the two stay in step; passing null clears the
     * cache and hands null to saveUserProfile.
     */
    public void setCurrentUserProfile(JSONObject profile) {
        if (profile != null)
            _currentUser = UserProfilePojo.parseResponseToPojo(profile);
        else
            _currentUser = null;

        PrefrencesUtils.saveUserProfile(profile);
    }


    public void resetCurrentUser() {
    }

    /**
     * Returns false when there is no active network or it is not connected. The
     * ConnectivityManager query needs the network-state permission.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnected();
    }


    /**
     * Maps a verification flag to a drawable: only "1" yields a resource, while "0", null or any
     * other value returns -1, which callers must treat as no icon.
     */
    public int getVerificationResid(String v) {
        int _res = -1;
        if ("1".equals(v))
            _res = R.drawable.icon_verification_jigou_middle;
        else if ("0".equals(v)) {
        }

        return _res;
    }


    /**
     * Writes only to preferences. A _categoryPojo that is already loaded stays in memory
     * unchanged, so getCategoryProfile keeps returning the earlier object for the life of the
     * process.
     */
    public void saveCategoryProfile(String data) {
        PrefrencesUtils.saveCategoryProfile(data);
    }

    public CategoryPojo getCategoryProfile() {
        // Gson returns null for a null or empty stored string, which leaves the cache null so the
        // next call reads preferences again.
        if (_categoryPojo == null) {
            String categoryProfile = PrefrencesUtils.getCategoryProfile();
            _categoryPojo = gson.fromJson(categoryProfile, CategoryPojo.class);
        }
        return _categoryPojo;
    }

    /**
     * Flattens the server's letter-grouped city lists into a single list, copying the id, name,
     * code and districts of each entry. Entries keep the order in which the loops below run, group
     * by group.
     */
    public void saveCityProfile(String data) {
        CityPojo cityPojo = gson.fromJson(data, CityPojo.class);

        CityPojo.CitysBean citysBean = cityPojo.getCitys();

        List<CityPojo.City> cityPojos = new ArrayList<>();

        for (CityPojo.CitysBean.ABean _city : citysBean.getA()) {
            CityPojo.City city = new CityPojo.City(_city.getId(), _city.getName(), _city.getCode());
            city.setDistrict(_city.getDistrict());
            cityPojos.add(city);

        }

        for (CityPojo.CitysBean.BBean _city : citysBean.getB()) {
            CityPojo.City city = new CityPojo.City(_city.getId(), _city.getName(), _city.getCode());
            city.setDistrict(_city.getDistrict());
            cityPojos.add(city);

        }

        for (CityPojo.CitysBean.CBean _city : citysBean.getC()) {
            CityPojo.City city = new CityPojo.City(_city.getId(), _city.getName(), _city.getCode());
            city.setDistrict(_city.getDistrict());
            cityPojos.add(city);

        }

        for (CityPojo.CitysBean.DBean _city : citysBean.getD()) {
            CityPojo.City city = new CityPojo.City(_city.getId(), _city.getName(), _city.getCode());
            city.setDistrict(_city.getDistrict());
            cityPojos.add(city);

        }


        for (CityPojo.CitysBean.EBean _city : citysBean.getE()) {
            CityPojo.City city = new CityPojo.City(_city.getId(), _city.getName(), _city.getCode());
            city.setDistrict(_city.getDistrict());
            cityPojos.add(city);

        }

        for (CityPojo.CitysBean.FBean _city : citysBean.getF()) {
            CityPojo.City city = new CityPojo.City(_city.getId(), _city.getName(), _city.getCode());
            city.setDistrict(_city.getDistrict());
            cityPojos.add(city);

        }

        for (CityPojo.CitysBean.GBean _city : citysBean.getG()) {
            CityPojo.City city = new CityPojo.City(_city.getId(), _city.getName(), _city.getCode());
            city.setDistrict(_city.getDistrict());
            cityPojos.add(city);

        }

        for (CityPojo.CitysBean.HBean _city : citysBean.getH()) {
            CityPojo.City city = new CityPojo.City(_city.getId(), _city.getName(), _city.getCode());
            city.setDistrict(_city.getDistrict());
            cityPojos.add(city);

        }

        for (CityPojo.CitysBean.KBean _city : citysBean.getK()) {
            CityPojo.City city = new CityPojo.City(_city.getId(), _city.getName(), _city.getCode());
            city.setDistrict(_city.getDistrict());
            cityPojos.add(city);

        }

        for (CityPojo.CitysBean.LBean _city : citysBean.getL()) {
            CityPojo.City city = new CityPojo.City(_city.getId(), _city.getName(), _city.getCode());
            city.setDistrict(_city.getDistrict());
            cityPojos.add(city);

        }

        for (CityPojo.CitysBean.MBean _city : citysBean.getM()) {
            CityPojo.City city = new CityPojo.City(_city.getId(), _city.getName(), _city.getCode());
            city.setDistrict(_city.getDistrict());
            cityPojos.add(city);
        }
        for (CityPojo.CitysBean.NBean _city : citysBean.getN()) {
            CityPojo.City city = new CityPojo.City(_city.getId(), _city.getName(), _city.getCode());
            city.setDistrict(_city.getDistrict());
            cityPojos.add(city);

        }
        for (CityPojo.CitysBean.PBean _city : citysBean.getP()) {
            CityPojo.City city = new CityPojo.City(_city.getId(), _city.getName(), _city.getCode());
            city.setDistrict(_city.getDistrict());
            cityPojos.add(city);
        }
        for (CityPojo.CitysBean.QBean _city : citysBean.getQ()) {
            CityPojo.City city = new CityPojo.City(_city.getId(), _city.getName(), _city.getCode());
            city.setDistrict(_city.getDistrict());
            cityPojos.add(city);
        }
        for (CityPojo.CitysBean.RBean _city : citysBean.getR()) {
            CityPojo.City city = new CityPojo.City(_city.getId(), _city.getName(), _city.getCode());
            city.setDistrict(_city.getDistrict());
            cityPojos.add(city);

        }
        for (CityPojo.CitysBean.SBean _city : citysBean.getS()) {
            CityPojo.City city = new CityPojo.City(_city.getId(), _city.getName(), _city.getCode());
            city.setDistrict(_city.getDistrict());
            cityPojos.add(city);

        }
        for (CityPojo.CitysBean.TBean _city : citysBean.getT()) {
            CityPojo.City city = new CityPojo.City(_city.getId(), _city.getName(), _city.getCode());
            city.setDistrict(_city.getDistrict());
            cityPojos.add(city);

        }
        for (CityPojo.CitysBean.WBean _city : citysBean.getW()) {
            CityPojo.City city = new CityPojo.City(_city.getId(), _city.getName(), _city.getCode());
            city.setDistrict(_city.getDistrict());
            cityPojos.add(city);
        }
        for (CityPojo.CitysBean.XBean _city : citysBean.getX()) {
            CityPojo.City city = new CityPojo.City(_city.getId(), _city.getName(), _city.getCode());
            city.setDistrict(_city.getDistrict());
            cityPojos.add(city);

        }
        for (CityPojo.CitysBean.YBean _city : citysBean.getY()) {
            CityPojo.City city = new CityPojo.City(_city.getId(), _city.getName(), _city.getCode());
            city.setDistrict(_city.getDistrict());
            cityPojos.add(city);
        }
        for (CityPojo.CitysBean.ZBean _city : citysBean.getZ()) {
            CityPojo.City city = new CityPojo.City(_city.getId(), _city.getName(), _city.getCode());
            city.setDistrict(_city.getDistrict());
            cityPojos.add(city);

        }


        // A catch-all entry with an empty id is put at index 0, so the list has one more element
        // than there are cities, and lookups by id "" resolve to it.
        cityPojos.add(0, new CityPojo.City("", "全部城市", "☆"));
        // The memory cache and preferences get the same flattened list, so getCityProfile returns
        // the same content after a restart.
        _citys = cityPojos;

        String cityJson = gson.toJson(cityPojos);
        PrefrencesUtils.saveCitysProfile(cityJson);
    }

    /**
     * Falls back to the JSON saved by saveCityProfile; the TypeToken carries the generic element
     * type, which a plain Class cannot. The result stays null when nothing was saved.
     */
    public List<CityPojo.City> getCityProfile() {
        if (_citys == null) {
            String citysProfile = PrefrencesUtils.getCitysProfile();
            _citys = new Gson().fromJson(citysProfile, new TypeToken<List<CityPojo.City>>() {
            }.getType());
        }

        return _citys;
    }

    /**
     * Parses then reserializes before saving, so only fields mapped in AllCityPojo reach
     * preferences.
     */
    public void saveAllCityProfile(String data) {
        allCityPojo = gson.fromJson(data, AllCityPojo.class);

        String cityJson = gson.toJson(allCityPojo);
        PrefrencesUtils.saveAllCitysProfile(cityJson);
    }

    public AllCityPojo getAllCityProfile() {
        if (allCityPojo == null) {
            String citysProfile = PrefrencesUtils.getAllCitysProfile();
            allCityPojo = new Gson().fromJson(citysProfile, AllCityPojo.class);
        }

        return allCityPojo;
    }

    /**
     * Matches the name exactly and case-sensitively. The first match wins, and "" means no match
     * or no city list.
     */
    public String findCityIdByName(String name) {
        if (_citys == null)
            getCityProfile();

        if (_citys != null) {
            for (CityPojo.City city : _citys) {
                if (city.getCityName().equals(name)) {
                    return city.getId();
                }
            }
        } else {
            return "";
        }
        return "";
    }

    /**
     * Prefix match: returns the first city whose name begins the given text, so "XYZ District"
     * matches a city named "XYZ". Because the list is scanned in order, a shorter name listed
     * earlier wins, e.g. "XY" before "XYZ".
     */
    public String findCityIdByNameFromBaidu(String name) {
        if (_citys == null)
            getCityProfile();

        if (_citys != null) {
            for (CityPojo.City city : _citys) {
                if (name.startsWith(city.getCityName())) {
                    return city.getId();
                }
            }
        } else {
            return "";
        }

        return "";
    }

    /**
     * Returns "" when no id matches; asking for "" hits the catch-all entry at index 0 and returns
     * its name.
     */
    public String findCityNameById(String cityId) {
        if (_citys == null)
            getCityProfile();

        String cityName = "";
        if (_citys != null) {
            for (CityPojo.City city : _citys) {
                if (city.getId().equals(cityId)) {
                    cityName = city.getCityName();
                    break;
                }
            }
        }

        return cityName;
    }

    /**
     * Returns a new list filled from the first city with that id, so callers can change it without
     * touching the cache. The list is empty when the city is missing or has no districts.
     */
    public List<CityPojo.DistrictBean> findRegionByCityId(String cityId) {
        if (_citys == null)
            getCityProfile();

        List<CityPojo.DistrictBean> districtBeen = new ArrayList<>();
        if (_citys != null) {
            for (CityPojo.City city : _citys) {
                if (city.getId().equals(cityId)) {
                    if (city.getDistrict() != null)
                        districtBeen.addAll(city.getDistrict());
                    break;
                }
            }
        }

        return districtBeen;

    }

    /**
     * Works like findRegionByCityId but matches on the exact city name.
     */
    public List<CityPojo.DistrictBean> findRegionByCityName(String cityName) {
        if (_citys == null)
            getCityProfile();
        List<CityPojo.DistrictBean> districtBeen = new ArrayList<>();

        if (_citys != null) {
            for (CityPojo.City city : _citys) {
                if (city.getCityName().equals(cityName)) {
                    if (city.getDistrict() != null)
                        districtBeen.addAll(city.getDistrict());
                    break;
                }
            }
        }
        return districtBeen;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and the user still places the
     * call, so no call permission is needed. The number is appended to "tel:" as given.
     */
    public static void dial(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + number)));
    }
}
