/*
 * Plain serializable holder for one promo answer: the promoted package, its image URL, an optional
 * related package and its text. The underscored field names match the keys of the server's JSON
 * answer, as the promo tests' responses show. Accessors store and return values unchanged, and
 * null is allowed everywhere.
 */
package com.brivanix.photo.vault.photovault.recommend;

import java.io.Serializable;

/**
 * The promo server's answer: the promoted package, its image, and the optional related package
 * with its text. Cached in PrefsStore under "result_entity".
 */
public class RecommendEntity implements Serializable {
    private String package_name;
    private String image_url;
    private String ref_package_name;
    private String text;

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getRef_package_name() {
        return ref_package_name;
    }

    public void setRef_package_name(String ref_package_name) {
        this.ref_package_name = ref_package_name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
