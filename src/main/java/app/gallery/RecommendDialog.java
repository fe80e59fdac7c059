/*
 * Full-screen dialog that shows the recommended-app entity cached by AdRequests under
 * "result_entity". The constructor binds the views, starts loading and wires the clicks, but the
 * dialog only shows itself once Glide delivers the ad image. With no usable entity or a failed
 * image, it dismisses, notifies the handler and logs the case. Cancel, OK and the ad image all
 * clear the cached entity, so a later dialog does not reuse it unless a new request stores one.
 */
package app.gallery;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.gallery_lock1.R;
import com.brivanix.photo.vault.photovault.recommend.RecommendEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

public class RecommendDialog extends Dialog {
    private RecommendEntity entity;
    /**
     * May be null, in which case notifyHandler sends nothing.
     */
    private Handler handler;

    private ImageView refImage;
    private TextView refText;
    private ImageView adImage;

    private TextView cancelButton;
    private TextView okButton;

    public RecommendDialog(Context context, Handler handler) {
        super(context, R.style.Dialog_FS);
        setContentView(R.layout.recommend_layout);
        this.handler = handler;
        bindViews();
        // bindViews must run before loadAd, which writes into refImage, refText and adImage.
        // setClickListeners attaches listeners to the buttons and adImage, so it also depends on
        // bindViews.
        loadAd();
        setClickListeners();
        // Back presses and outside taps do not close the dialog, so it ends only through the
        // buttons, the ad image or the failure paths.
        setCancelable(false);
    }

    private void loadAd() {
        entity = (RecommendEntity) PrefsStore.getInstance(getContext()).getObject("result_entity");
        // An ad needs both an image URL and a target package. Otherwise the else branch treats the
        // cache as empty and clears it.
        if(entity != null && !TextUtils.isEmpty(entity.getImage_url()) && !TextUtils.isEmpty(entity.getPackage_name())){
            // The icon belongs to the referring package. If that package is not installed, the
            // reference row is hidden, but the ad image still loads.
            Drawable icon = AdRequests.getAppIcon(getContext(), entity.getRef_package_name());
            if(icon == null){
                findViewById(R.id.ref_layout).setVisibility(View.GONE);
            }
            else{
                findViewById(R.id.ref_layout).setVisibility(View.VISIBLE);
                refImage.setImageDrawable(icon);
                refText.setText(entity.getText());
            }
            Glide.with(getContext())
                    .load(entity.getImage_url())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            e.printStackTrace();
                            dismiss();
                            // Tells the handler's owner that this ad will not appear.
                            notifyHandler();
                            GaTracker.getInstance(getContext()).sendEventWithLabel("推广广告", "广告界面", "图片加载失败--显示SDK广告");
                            // Returning false leaves the failure to Glide's normal handling on the
                            // target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets the SimpleTarget below receive the drawable.
                            return false;
                        }
                    }).into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            adImage.setImageDrawable(resource);
                            GaTracker.getInstance(getContext()).sendEventWithLabel("推广广告", "广告界面", "关联--" + entity.getRef_package_name() + "  " + "推--" + entity.getPackage_name());
                            // show is delayed until the image is ready, so the dialog never
                            // appears without its ad.
                            show();
                        }
                    });
        }
        else{
            dismiss();
            // The invalid or missing entry is removed so it is not read again.
            PrefsStore.getInstance(getContext()).remove("result_entity");
            notifyHandler();
            GaTracker.getInstance(getContext()).sendEventWithLabel("推广广告", "广告界面", "无数据--显示SDK广告");
        }
    }

    private void bindViews() {
        refImage = findViewById(R.id.imgv_ref);
        refText = findViewById(R.id.tv_text);
        adImage = findViewById(R.id.imgv_ad);
        cancelButton = findViewById(R.id.tv_cancel);
        okButton = findViewById(R.id.tv_ok);
    }

    private void setClickListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsStore.getInstance(getContext()).remove("result_entity");
                GaTracker.getInstance(getContext()).sendEventWithLabel("推广广告", "广告界面", "取消");
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button and the ad image run the same steps: open the promoted package,
                // clear the cache, log a click and close.
                AppUtils.openPackage(v.getContext(), entity.getPackage_name());
                PrefsStore.getInstance(getContext()).remove("result_entity");
                GaTracker.getInstance(getContext()).sendEventWithLabel("推广广告", "广告界面", "点击");
                dismiss();
            }
        });
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openPackage(v.getContext(), entity.getPackage_name());
                PrefsStore.getInstance(getContext()).remove("result_entity");
                GaTracker.getInstance(getContext()).sendEventWithLabel("推广广告", "广告界面", "点击");
                dismiss();
            }
        });
    }

    /**
     * Both failure paths in loadAd send this message, with what set to 1232 and obj set to "ad",
     * to the handler.
     */
    private void notifyHandler(){
        if(handler != null){
            Message message = handler.obtainMessage();
            message.what = 1232;
            message.obj = "ad";
            handler.sendMessage(message);
        }
    }

}
