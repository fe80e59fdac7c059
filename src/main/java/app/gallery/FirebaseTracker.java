/*
 * Maps the logEvent overloads onto Firebase Analytics events, each carrying a one-entry Bundle.
 * Event names and parameter keys go through sanitizeName, and string values go through trimValue,
 * before sending. The FirebaseAnalytics handle is fetched lazily, using the context first given to
 * getInstance.
 */
package app.gallery;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseTracker extends BundleEventLogger {

    private static FirebaseTracker instance;

    private Context context;
    private FirebaseAnalytics firebaseAnalytics;

    public FirebaseTracker(Context context) {
        this.context = context;
    }

    public static FirebaseTracker getInstance(Context context){
        if(instance == null){
            instance = new FirebaseTracker(context);
        }
        return instance;
    }

    /**
     * If getInstance throws, this returns null and the next call tries again.
     */
    private FirebaseAnalytics getAnalytics(){
        if(firebaseAnalytics == null){
            try{
                firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }catch(Exception ignored){
            }
        }
        return firebaseAnalytics;
    }

    @Override
    public void logEvent(String eventName, String action) {
        // Uses the static instance rather than this object; they are the same object when it came
        // from getInstance.
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle bundle = new Bundle();
        // The action text goes under the fixed key "action", while the two-string overload below
        // uses a caller-supplied key.
        bundle.putString("action", trimValue(action));
        analytics.logEvent(sanitizeName(eventName), bundle);
    }

    @Override
    public void logEvent(String eventName, String key, String value) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString(sanitizeName(key), trimValue(value));
        analytics.logEvent(sanitizeName(eventName), bundle);
    }

    @Override
    public void logEvent(String eventName, String action, long value) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putLong(sanitizeName(action), value);
        analytics.logEvent(sanitizeName(eventName), bundle);
    }

    @Override
    public void logEvent(String eventName, long value) {
        FirebaseAnalytics analytics = instance.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putLong("value", value);
        analytics.logEvent(sanitizeName(eventName), bundle);
    }

    /**
     * Strings longer than 100 characters are cut to their first 100. Null, empty and shorter
     * strings pass through unchanged.
     */
    private String trimValue(String value){
        if(!TextUtils.isEmpty(value)){
            if(value.length() > 100){
                return value.substring(0, 100);
            }
        }
        return value;
    }

    /**
     * Adds a leading "K" when the first character is not a letter, truncates to 40 characters,
     * then turns every character other than a letter, digit or '_' into '_'. Example: "1
     * open-view" becomes "K1 open-view" and then "K1_open_view". Because the prefix is added
     * first, a 40-character name starting with a digit loses its last character.
     */
    private String sanitizeName(String name){
        if(TextUtils.isEmpty(name)) return name;
        if(!Character.isLetter(name.charAt(0))){
            name = "K" + name;
        }
        if(name.length() > 40) name = name.substring(0, 40);
        for(int i=0; i<name.length(); i++){
            if(!Character.isLetterOrDigit(name.charAt(i)) && name.charAt(i) != '_'){
                // replace swaps every occurrence of that character at once and keeps the length
                // unchanged, so the loop index stays valid.
                name = name.replace(name.charAt(i), '_');
            }
        }
        return name;
    }

}
