/*
 * Hosts a two-page tabbed screen, with a gallery page and a recent-files page, plus an ad panel
 * that opens and closes with a circular animation over it. onCreate binds views, builds the
 * fragments, wires them to the ViewPager, and logs which entry path launched it from the intent's
 * "from" extra; onNewIntent repeats the bookkeeping and refresh for a reused instance. The gallery
 * fragment's ad callback calls revealAd, which grows the panel from the ad icon's center and, once
 * open, registers an AdManager listener that swaps in the ad view. hideAd shrinks the panel back
 * and is triggered by the close button, Back, or a failed load. The static adHidden flag records
 * whether the panel counts as open.
 */
package com.brivanix.photo.vault.photovault.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivanix.photo.vault.photovault.GalleryService;
import com.brivanix.photo.vault.photovault.R;
import com.brivanix.photo.vault.photovault.circularreveal.widget.RevealFrameLayout;
import com.umeng.analytics.game.UMGameAgent;

import app.gallery.AdItem;
import app.gallery.AdLoadListener;
import app.gallery.AdManager;
import app.gallery.AdPreloader;
import app.gallery.GalleryFragment;
import app.gallery.GalleryPagerAdapter;
import app.gallery.GaTracker;
import app.gallery.FirebaseTracker;
import app.gallery.LaunchHelper;
import app.gallery.RecentFilesFragment;
import app.gallery.RecommendDialog;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    // view
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView adDisplayIcon;
    private ProgressBar adProgressBar;
    private RelativeLayout adContainer;
    private RevealFrameLayout adRevealLayout;
    private RelativeLayout adParent;
    private ImageView closeAdButton;

    // data
    private GalleryPagerAdapter pagerAdapter;
    private String[] tabTitles;
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Message 2 asks the recent-files fragment at index 1 to refresh, and it runs only once both
     * fragments are in the list. The handler is used by onNewIntent and is also passed to
     * RecommendDialog.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragments.size() == 2 && msg.what == 2) {
                ((RecentFilesFragment) fragments.get(1)).refreshFiles();
            }
            if (msg.what == 1232) {
                if ("ad".equals(msg.obj)) {
                }
            }
        }
    };
    private int[] revealCenter = new int[2];// center of the ad icon, origin of the reveal animation
    private AdLoadListener adLoadListener;// the latest reveal's listener, removed at the next reveal and at destroy


    /**
     * Static, so every instance shares it. onCreate and hideAd set it true, the start of a reveal
     * sets it false, and onBackPressed reads it to decide whether Back closes the panel or the
     * screen.
     */
    public static boolean adHidden;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        bindViews();
        initFragments();
        setupViewPager();
        // Starts with the panel counted as closed, so Back leaves the activity until a reveal
        // begins.
        adHidden = true;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // An intent carrying "from" moves the pager to item 2, and each known source logs its own
        // analytics label. A launch without the extra is logged as an icon launch.
        if (getIntent().hasExtra("from")) {
            viewPager.setCurrentItem(2);
            if ("from_new_photo".equals(getIntent().getStringExtra("from"))) {
                GaTracker.getInstance(this).sendEventWithLabel("主界面","点击","悬浮");
            }
            if (LaunchHelper.FROM_NOTIFY.equals(getIntent().getStringExtra("from"))) {
                GaTracker.getInstance(this).sendEventWithLabel("主界面","点击","通知");
            }
        } else {
            GaTracker.getInstance(this).sendEventWithLabel("主界面","点击","图标");
        }
        // Launch bookkeeping and ad preloading, repeated in onNewIntent so both entry paths leave
        // the same state.
        LaunchHelper.record(this);
        AdPreloader.preload(this);
        GalleryService.a = 0;
        new RecommendDialog(this, handler);
    }


    /**
     * Opens the ad panel. revealCenter should already hold the icon center, which initFragments
     * fills one second after creation; before that it is still (0, 0) and the circle grows from
     * the corner.
     */
    public void revealAd() {

        // The radius reaches the farthest corner of adParent, so the circle covers the whole
        // panel. For example, center (100, 300) in a 1080x1920 parent gives hypot(980, 1620) ≈
        // 1893.
        float finalRadius = (float) Math.hypot(Math.max(revealCenter[0], adParent.getWidth() - revealCenter[0]), Math.max(revealCenter[1], adParent.getHeight() - revealCenter[1]));
        Animator animator = ViewAnimationUtils.createCircularReveal(adParent, revealCenter[0], revealCenter[1], 0, finalRadius);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                adHidden = false;
                adRevealLayout.setVisibility(View.VISIBLE);
                adProgressBar.setVisibility(View.VISIBLE);

                if(!AdManager.getInstance(getApplicationContext()).isAdReady()) {
                    AdManager.getInstance(getApplicationContext()).loadAd();
                }

                if (adContainer.getChildCount() != 0) {
                    adProgressBar.setVisibility(View.GONE);
                }
                FirebaseTracker.getInstance(getApplicationContext()).logEvent("广告", "show", "广告展示器");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                adRevealLayout.setVisibility(View.VISIBLE);
                // The ad view is swapped in only from a load callback. Every finished reveal
                // replaces the previous reveal's listener.
                AdManager.getInstance(getApplicationContext()).removeListener(adLoadListener);
                AdManager.getInstance(getApplicationContext()).addListener(adLoadListener = new AdLoadListener() {
                    @Override
                    public void onAdLoaded(AdItem ad, int posid) {
                        // Callbacks for any other ad type are ignored, so only type 10 drives this
                        // panel.
                        if (ad.getType() != 10) {
                            return;
                        }

                        // A load event alone is not enough: the view is installed only if
                        // AdManager also reports ready, and otherwise the spinner keeps showing.
                        if (!AdManager.getInstance(getApplicationContext()).isAdReady()) {
                            FirebaseTracker.getInstance(getApplicationContext()).logEvent("广告", "广告没准备好", "广告展示器");

                            return;
                        }
                        FirebaseTracker.getInstance(getApplicationContext()).logEvent("广告", "广告准备好", "广告展示器");

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        // Clears any earlier ad view so the container ends with exactly one child,
                        // which the child-count checks in onAnimationStart and onAdFailed rely on.
                        adContainer.removeAllViews();
                        adContainer.addView(AdManager.getInstance(getApplicationContext()).getAdView(), params);
                        adProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdFailed(AdItem ad, int posid) {
                        super.onAdFailed(ad, posid);
                        if( ad.getType() != 10 ){
                            return;
                        }
                        FirebaseTracker.getInstance(getApplicationContext()).logEvent("广告", "广告没准备好", "广告展示器");

                        // The panel closes itself two seconds after a failure only when the
                        // container is empty, so an ad from an earlier load stays visible. The
                        // toast appears either way.
                        if (adContainer.getChildCount() == 0) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideAd();
                                }
                            }, 2000);
                        }
                        Toast.makeText(GalleryActivity.this, "load ad fail", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAdClicked(AdItem ad, int posid) {
                        super.onAdClicked(ad, posid);
                        if( ad.getType() != 10 ){
                            return;
                        }
                    }
                });

            }
        });
        animator.start();

    }

    /**
     * Runs the reveal in reverse, from the full radius down to zero, then sets adRevealLayout to
     * GONE. Once the panel is GONE, further calls do nothing.
     */
    public void hideAd() {
        if (adRevealLayout.getVisibility() != View.GONE) {
            float finalRadius = (float) Math.hypot(Math.max(revealCenter[0], adParent.getWidth() - revealCenter[0]), Math.max(revealCenter[1], adParent.getHeight() - revealCenter[1]));
            Animator animator = ViewAnimationUtils.createCircularReveal(adParent, revealCenter[0], revealCenter[1], finalRadius, 0);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(500);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // adHidden flips when the close animation starts, so Back pressed
                    // mid-animation falls through to normal Back handling.
                    adHidden = true;
                    adRevealLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    adHidden = true;
                    adRevealLayout.setVisibility(View.GONE);
                }
            });
            animator.start();
            FirebaseTracker.getInstance(this).logEvent("广告展示器", "关闭");

        }
    }


    private void setupViewPager() {
        pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive, so the recent-files fragment stays attached and the
        // handler can refresh it while the gallery page is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Builds the two pages in fixed order, with the gallery at index 0 and recent files at index
     * 1. The handler casts index 1, so this order must not change. Each page gets a "flag"
     * argument of 0 or 1.
     */
    private void initFragments() {
        tabTitles = getResources().getStringArray(R.array.app_lock_activity_tab_titles);
        GalleryFragment galleryFragment = new GalleryFragment();
        Bundle flagBundle = new Bundle();
        flagBundle.putInt("flag", 0);
        galleryFragment.setArguments(flagBundle);
        galleryFragment.setAdListener(new GalleryFragment.AdListener() {
            @Override
            public void onShowAd() {
                revealAd();
            }
        });
        RecentFilesFragment recentFragment = new RecentFilesFragment();
        Bundle dataBundle = new Bundle();
        dataBundle.putInt("flag", 1);
        recentFragment.setArguments(dataBundle);
        fragments.add(0, galleryFragment);
        fragments.add(1, recentFragment);
        // The icon's window location is read after a one-second delay, once layout has given it a
        // position and size. The center is the top-left corner plus half the width and height:
        // (40, 120) with a 64x64 icon gives (72, 152).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adDisplayIcon.getLocationInWindow(revealCenter);
                revealCenter[0] += adDisplayIcon.getWidth() / 2;
                revealCenter[1] += adDisplayIcon.getHeight() / 2;
            }
        }, 1000);
    }

    /**
     * Must run before initFragments and setupViewPager, which use the fields assigned here.
     */
    private void bindViews() {
        appBarLayout = findViewById(R.id.id_appbarlayout);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);
        tabLayout = findViewById(R.id.id_tablayout);
        viewPager = findViewById(R.id.id_viewpager);
        adParent = findViewById(R.id.rl_ad_parent);
        adContainer = findViewById(R.id.fl_ad_display);
        adRevealLayout = findViewById(R.id.rfl_ad);
        adProgressBar = findViewById(R.id.pb_ad);
        closeAdButton = findViewById(R.id.iv_close_ad_display);
        adDisplayIcon = findViewById(R.id.iv_ad_display);
        closeAdButton.setOnClickListener(this);

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent.hasExtra("from")) {
                if ("from_new_photo".equals(intent.getStringExtra("from"))) {
                    if (fragments != null) {
                        handler.sendEmptyMessage(2);
                        GaTracker.getInstance(this).sendEventWithLabel("主界面","点击","悬浮");
                    }
                } else if (LaunchHelper.FROM_NOTIFY.equals(intent.getStringExtra("from"))) {
                    if (fragments != null) {
                        handler.sendEmptyMessage(2);
                        GaTracker.getInstance(this).sendEventWithLabel("主界面","点击","通知");
                    }
                }
            }
            LaunchHelper.record(this);
            AdPreloader.preload(this);
            GalleryService.a = 0;
            viewPager.setCurrentItem(2);
            new RecommendDialog(this, handler);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The service is started again on every onStart.
        startService(new Intent(GalleryActivity.this, GalleryService.class));
        GaTracker.getInstance(this).sendScreenView("PhotoVaultActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the UMGameAgent.onPause call in onPause.
        UMGameAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMGameAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 1) {
            appBarLayout.setExpanded(true, true);
        } else {
            appBarLayout.setExpanded(true, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open ad panel and leaves the screen only when the panel counts as
        // hidden.
        if (!adHidden) {
            hideAd();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the last reveal's listener from AdManager, which is obtained with the
        // application context, so it no longer calls into this activity. adLoadListener is still
        // null if no reveal has finished.
        AdManager.getInstance(getApplicationContext()).removeListener(adLoadListener);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close_ad_display) {
            hideAd();
        }
    }
}
