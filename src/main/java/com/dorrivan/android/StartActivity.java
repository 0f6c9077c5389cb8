/*
 * Launch screen that sets the web user agent and registers the network listener, then either shows
 * a three-page welcome pager or waits one second. Entry to MainActivity depends on a stored
 * privacy-consent flag. If the flag is not yes, a dialog offers accept, which stores yes and
 * continues, or decline, which finishes and exits the process. startMainActivityEx2 runs the
 * post-consent setup, resetting the device id and refreshing data, before launching MainActivity.
 * That setup therefore happens only after consent.
 */
package com.dorrivan.android;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dorrivan.android.SFxLib.SFStorageKeyValue;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.view.SFxDialog;
import com.dorrivan.android.SFxLib.view.SFxPopupDailogClickListerner;
import com.dorrivan.android.SFxLib.view.SFxScreenSlidePageFragment;
import com.dorrivan.android.SFxLib.web.SFxWebUtil;
import com.dorrivan.android.configuration.UDianData;

import java.util.Date;

public class StartActivity extends FragmentActivity {

    /**
     * While false, the pager branch in onCreate never runs and the one-second delayed start is
     * used instead.
     */
    private boolean isShowWelcome=false;
    /**
     * Created on the main thread in onCreate and handed to the data refreshes, which run only from
     * initUserPrivacy after consent.
     */
    Handler handlerForFanLiData;
    /**
     * The pager widget, which handles animation and allows swiping horizontally to access previous
     * and next wizard steps.
     */
    private ViewPager mPager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;

    /**************
     * startActivity & startSlidePage method
     *******************/
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        handlerForFanLiData=new Handler();

        SFxWebUtil.initWebUserAgent();
        UDianData.get().registerNetListener();

        try {
            // && short-circuits, so with isShowWelcome false isNeedShowWelcome is not called and
            // its timestamp is not written.
            if (isShowWelcome && isNeedShowWelcome()) {
                mPager = (ViewPager) findViewById(R.id.startSlide);
                mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
                mPager.setAdapter(mPagerAdapter);

                mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // Pages run from 0 to NUM_PAGES-1, so position >= 2 is the last page. Each
                        // time it is selected the listeners are set again and replace the earlier
                        // ones.
                        if (position >= 2) {
                            View view = findViewById(R.id.startSlideLast);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startMainActivity();
                                }
                            });

                            view.setOnTouchListener(new View.OnTouchListener() {
                                float x1 = -1;
                                float x2 = -1;

                                @SuppressLint("ClickableViewAccessibility")
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // Pairs up events: the first records x and the second
                                    // compares. Example: x1=300, x2=250 gives 50 > 20, a leftward
                                    // swipe, so the main activity starts. x1 resets after every
                                    // pair. Returning false lets the view still handle the touch,
                                    // so the click listener keeps working.
                                    if (x1 == -1) {
                                        x1 = event.getX();
                                    } else {
                                        x2 = event.getX();
                                        if (x1 - x2 > 20) {
                                            startMainActivity();
                                        }
                                        x1 = -1;
                                    }
                                    return false;
                                }
                            });
                        }
                    }
                });
                startSlidePage();
                Log.d("StartActivity", "Finished to startSlidePage()!");
            } else {
                delayStartMainActivity();
            }

        } catch (Throwable e) {
            delayStartMainActivity();
        }
    }

    /**
     * Runs only after consent, from startMainActivityEx2.
     */
    private void initUserPrivacy(){
        SFUtility.reinitDeviceId();
        UDianData.refreshUDianData(handlerForFanLiData);
        UDianData.refreshOtherData(handlerForFanLiData);
    }

    private void delayStartMainActivity(){
        // Holds the launch screen for 1000 ms before the consent check, unless back closed it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                startMainActivity();
            }
        }, 1000);
    }

    /**
     * Returns true at most once per 7 days, because returning true also stores the current time.
     * 86400000 * 7 = 604800000 fits in an int, so the product does not overflow. On first run the
     * stored time is 0 and the check passes.
     */
    private static boolean isNeedShowWelcome(){
        long latestTime = getLatestNotificationTime();
        long now = (new Date()).getTime();
        /* 24h x 3600s x 1000= 86400000 */
        if (latestTime > 0 && (now - latestTime) < 86400000 * 7) {
            return false;
        }

        //Write the latest notification time.
        setLatestNotificationTime("" + now);
        return true;
    }

    /**
     * Get last notification time (ticks).
     * @return  For effective time, return its value; Else, return 0.
     */
    private static long getLatestNotificationTime(){
        // A missing key gives 0, which isNeedShowWelcome treats as never shown.
        String src = SFStorageKeyValue.get("SFWelcomeLatestTime", null);
        if (src == null) {
            return 0L;
        } else {
            return Long.parseLong(src);
        }
    }

    /**
     * Set latest notification time (ticks).
     * @param valueStr the string of ticks.
     */
    private static void setLatestNotificationTime(String valueStr){
        SFStorageKeyValue.put("SFWelcomeLatestTime", valueStr);
    }


    /**
     * Builds each page on demand from its index via SFxScreenSlidePageFragment. The page count is
     * fixed at NUM_PAGES.
     */
    public static class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return SFxScreenSlidePageFragment.create(pos);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }

    @Override
    public void onBackPressed() {
        // mPager stays null when the welcome pager is skipped, so back falls through to the
        // default behaviour.
        if (mPager == null || mPager.getCurrentItem() == 0) {
            // If the user is currently looking at the first page, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    private static final int NUM_PAGES = 3;

    /**
     * Keeps the loading view for 1500 ms, then hides it and shows the pager.
     */
    private void startSlidePage() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                View startLoad = findViewById(R.id.startLoad);
                startLoad.setVisibility(View.GONE);
                mPager.setVisibility(View.VISIBLE);
                Log.d("StartActivity", "make mPager VISIBLE!");
            }
        }, 1500);
    }

    private void startMainActivity() {
        // Defaults to no when absent. Any value other than no, ignoring case, counts as agreed.
        String isAgreeUserPrivacy= SFStorageKeyValue.get("sfxIsAgreeUserPrivacy","no");
        if(isAgreeUserPrivacy==null||isAgreeUserPrivacy.equalsIgnoreCase("no")) {
            showUserPrivacy();
        }else{
            startMainActivityEx2();
        }
    }

    private void showUserPrivacy(){
        final StartActivity self=this;
        SFxDialog.showAlertUserPrivacy(this, new SFxPopupDailogClickListerner() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                SFStorageKeyValue.put("sfxIsAgreeUserPrivacy","yes");
                self.startMainActivityEx2();
            }
        }, new SFxPopupDailogClickListerner() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                self.finish();
                // finish() alone would leave the process alive, so exit(0) ends it after a
                // decline.
                System.exit(0);
            }
        });
    }

    private void startMainActivityEx2() {
        initUserPrivacy();
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity on the task and removes the
        // activities above it, instead of creating a second instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing keeps this launch screen off the back stack, so back from MainActivity does
        // not return here.
        finish();
    }

    @Override
    protected void onResume() {
        // These overrides only defer to the superclass.
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
