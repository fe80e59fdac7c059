/*
 * Sends a form-encoded POST asking for a recommended app and stores the parsed RecommendEntity in
 * PrefsStore under "result_entity", where RecommendDialog later reads it. requestAd checks, in
 * order, connectivity, an in-flight marker in the static pendingRequests map, and a minimum of
 * three params before posting. The success and error callbacks both clear the marker and the
 * stored new-package list, and only the success path records the request time. The other static
 * helpers return values such as installed non-system packages, the accumulated new-package list,
 * the device ID and this app's package name, and look up app icons for the dialog.
 */
package app.gallery;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.brivanix.photo.vault.photovault.recommend.RecommendEntity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class AdRequests {
    /**
     * Keys are request URLs and only a key's presence matters, since values stay null. While a key
     * is present, a second requestAd returns early, which limits each URL to one request at a
     * time. The map is static, so the guard holds per process.
     */
    private static HashMap<String, Double> pendingRequests = new HashMap<>();

    /**
     * Each early return logs its own analytics label. Because the checks run in order, a null
     * params while offline reports only the offline label.
     */
    public static void requestAd(final Context context, HashMap<String, String> params){
        System.out.println("请求------------>");
        logParams(params);
        if (!isNetworkConnected(context)){
            // 网络未连接，不请求数据
            System.out.println("退出-------->");
            GaTracker.getInstance(context).sendEventWithLabel("推广广告", "广播", "请求准备失败--网络未连接");
            return;
        }
        if(pendingRequests.containsKey("https://audience.promo.example/v1/index.php")){
            // 已经有一个相同的请求正在进行
            GaTracker.getInstance(context).sendEventWithLabel("推广广告", "广播", "请求准备失败--请求正在进行");
            return;
        }
        if(params == null || params.size() < 3){
            // 请求参数错误
            GaTracker.getInstance(context).sendEventWithLabel("推广广告", "广播", "请求准备失败--参数不对");
            return;
        }

        GaTracker.getInstance(context).sendEventWithLabel("推广广告", "广播", "请求准备成功");
        // The request is marked in flight before it is sent, and both callbacks below remove the
        // key. Until one of them runs, every later call is rejected.
        pendingRequests.put("https://audience.promo.example/v1/index.php", null);
        PostFormBuilder builder = OkHttpUtils.post().url("https://audience.promo.example/v1/index.php");
        builder.params(params).build().execute(new AdResponseCallback(){
            @Override
            public void onResponse(Object response, int id) {
                // The callback's result arrives as an Object and is cast to RecommendEntity here.
                handleResponse((RecommendEntity) response, id);
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                // On failure the cached entity is dropped as well, so RecommendDialog takes its
                // no-data path instead of showing an older ad.
                clearNewPackages(context);
                pendingRequests.remove("https://audience.promo.example/v1/index.php");
                PrefsStore.getInstance(context).remove("result_entity");
                GaTracker.getInstance(context).sendEventWithLabel("推广广告", "广播", "请求失败");
            }

            public void handleResponse(RecommendEntity result,int id) {
                System.out.println("回应------->" + result);
                GaTracker.getInstance(context).sendEventWithLabel("推广广告", "广播", "请求成功");
                // The time is saved on every successful response, even one without a package name.
                // getRequestTime therefore reflects the last completed request, not the last ad
                // stored.
                saveRequestTime(context, System.currentTimeMillis());
                clearNewPackages(context);
                pendingRequests.remove("https://audience.promo.example/v1/index.php");

                // An entity counts as showable only if it has a package name. Otherwise any entity
                // cached earlier is removed so it is not displayed again.
                if(result != null && result.getPackage_name() != null){
                    PrefsStore.getInstance(context).putObject("result_entity", result);
                    GaTracker.getInstance(context).sendEventWithLabel("推广广告", "广播", "要显示广告");
                    System.out.println("------------->" + result);
                }
                else{
                    PrefsStore.getInstance(context).remove("result_entity");
                    GaTracker.getInstance(context).sendEventWithLabel("推广广告", "广播", "不要显示广告");
                }

            }
        });
    }

    /**
     * Appends each package whose application lacks FLAG_SYSTEM, followed by ';'. For example, two
     * user apps give "a.b;c.d;". Returns null rather than an empty string when none qualify.
     */
    public static String getUserPackages(Context context){
        StringBuilder sb = new StringBuilder();
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                sb.append(packages.get(i).packageName).append(";");
            }
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    /**
     * Keeps a ';'-terminated list: with nothing stored, "x" becomes "x;", and a later "y" gives
     * "x;y;". Duplicates are appended again.
     */
    public static void appendNewPackage(Context context, String packageName){
        String packageSaved = PrefsStore.getInstance(context).getString("new_package_name");
        if(packageSaved == null || packageSaved.length() == 0){
            PrefsStore.getInstance(context).putString("new_package_name", packageName + ";");
        }
        else{
            PrefsStore.getInstance(context).putString("new_package_name", packageSaved + packageName + ";");
        }
    }

    public static String getNewPackages(Context context){
        return PrefsStore.getInstance(context).getString("new_package_name");
    }

    /**
     * Both request callbacks call this, so the list only gathers packages until the next request
     * finishes or fails.
     */
    public static void clearNewPackages(Context context){
        PrefsStore.getInstance(context).remove("new_package_name");
    }

    public static void saveRequestTime(Context context, Long time){
        PrefsStore.getInstance(context).putLong("request_time", time);
    }

    public static Long getRequestTime(Context context){
        // Returns 0 when no request has succeeded yet.
        return PrefsStore.getInstance(context).getLong("request_time", 0l);
    }

    public static String getDeviceId(Context context) {
        // The platform requires the phone-state permission for getDeviceId.
        TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return mTm.getDeviceId();
    }

    public static String getAppPackageName(Context context){
        return context.getPackageName();
    }

    /**
     * Returns true only when an active network reports both isConnected and state CONNECTED. A
     * missing ConnectivityManager or no active network yields false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prints each entry to standard output, and prints nothing for null params.
     */
    public static void logParams(HashMap<String, String> params){
        if(params == null){
            return;
        }
        for(Map.Entry<String, String> entry : params.entrySet()){
            System.out.println("key------->" + entry.getKey() + "          value------>" + entry.getValue());
        }
    }

    /**
     * Returns null when the package is not installed. RecommendDialog relies on this to hide its
     * reference row.
     */
    public static Drawable getAppIcon(Context context, String packageName){

        PackageManager pm = context.getPackageManager();
        Drawable appIcon = null;
        try {
            appIcon = pm.getApplicationInfo(packageName, 0).loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appIcon;
    }


}
