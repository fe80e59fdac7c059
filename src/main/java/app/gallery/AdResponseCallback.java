/*
 * Parses the HTTP response body as one JSON object and copies four of its string fields onto a new
 * RecommendEntity, which becomes the callback's parsed result. Subclasses supply the success and
 * error handling.
 */
package app.gallery;

import com.brivanix.photo.vault.photovault.recommend.RecommendEntity;
import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONObject;

import okhttp3.Response;

/**
 * Turns the promo server's JSON answer into a RecommendEntity. Missing or null keys stay null.
 */
public abstract class AdResponseCallback extends Callback<Object> {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        // string() reads the whole body into memory and can be called only once per response.
        JSONObject json = new JSONObject(response.body().string());
        RecommendEntity entity = new RecommendEntity();
        entity.setPackage_name(optString(json, "package_name"));
        entity.setImage_url(optString(json, "image_url"));
        entity.setRef_package_name(optString(json, "ref_package_name"));
        entity.setText(optString(json, "text"));
        return entity;
    }

    private static String optString(JSONObject json, String key) throws Exception {
        // isNull is true both for an absent key and for a JSON null, so getString, which throws on
        // an absent key, runs only when a value exists.
        return json.isNull(key) ? null : json.getString(key);
    }
}
