/*
 * Shows a swipeable guide before opening the main screen. On the first launch it shows three
 * bundled images and waits for the button. On later launches it shows cached server images and
 * leaves on its own after a delay. An AutoScrollPagerFragment reports page changes back through
 * changePage, which shows the button on the last page. A shared Handler schedules the delayed
 * exits, and gotoMainActivity clears them so the main screen opens once.
 */
package com.lorrevel.xiaomei.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.protocol.APIIMG;
import com.lorrevel.xiaomei.ui.fragment.AutoScrollPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements AutoScrollPagerFragment.ChangePagerListener {

    private Button btn_gotoMain;

    /**
     * Chooses which list the pager uses: imageRes when true, the server image list when false.
     */
    private boolean isFirstLauncher = false;

    private ArrayList<String> images = new ArrayList<String>();

    private ArrayList<Integer> imageRes = new ArrayList<Integer>();

    private List<APIIMG> apiimgs = new ArrayList<APIIMG>();

    /**
     * Runs every delayed exit, so one removeCallbacksAndMessages(null) call cancels all of them.
     */
    private Handler mHander = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        btn_gotoMain = (Button) findViewById(R.id.btn_gotoMain);

        LogicService.getHomeModel().requestHomeBanner(null);

        SharedPreferences preferences = getSharedPreferences("mzy" , MODE_PRIVATE);
        // A missing key reads as true; the flag is written false right away, so only the first run
        // shows the bundled pages.
        isFirstLauncher = preferences.getBoolean("firstLaunch" , true);

        if (isFirstLauncher){
            imageRes.add(R.drawable.splash1bg);
            imageRes.add(R.drawable.splash2bg);
            imageRes.add(R.drawable.splash3bg);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("firstLaunch" , false);
            editor.commit();
        } else {

            // The list just loaded is shown now. refreshApiImg updates it in the background for a
            // later launch.
            apiimgs = LogicService.getApiImgModel().loadApiImgList();
            LogicService.getApiImgModel().refreshApiImg(null);

            // With nothing to show, the activity leaves at once. The return skips building the
            // fragment for an activity that is finishing.
            if (apiimgs == null || apiimgs.isEmpty()){
                gotoMainActivity();
                return;
            } else {
                for(int i = 0; i < apiimgs.size(); i++) {
                    APIIMG apiimg = apiimgs.get(i);
                    images.add(apiimg.img);
                }

                // A single image may never trigger a page change to a later page, so the delayed
                // exit is scheduled here instead.
                if(apiimgs.size()==1){
                    gotoDelayMainActivity();
                }
            }
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("image", images);
        bundle.putIntegerArrayList("imageRes", imageRes);

        // Auto-scroll is stopped only on the first launch, so the user swipes through the bundled
        // pages by hand.
        bundle.putBoolean("stopAutoScroll", isFirstLauncher);

        AutoScrollPagerFragment autoScrollPagerFragment = new AutoScrollPagerFragment();
        autoScrollPagerFragment.setArguments(bundle);
        autoScrollPagerFragment.setChangePagerListener(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl_content , autoScrollPagerFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * finish() keeps the guide out of the back stack. Delayed leaves still pending are dropped, so
     * the main screen starts once.
     */
    private void gotoMainActivity(){
        mHander.removeCallbacksAndMessages(null);
        Intent intent = new Intent(GuideActivity.this , MainActivity.class);
        intent.putExtra("toupdate" , true);
        startActivity(intent);
        finish();
    }

    @Override
    public void changePage(int position) {
        // The button shows only on the last index. With three bundled images, position 2 shows it
        // and positions 0 and 1 hide it.
        if (isFirstLauncher)
            showGotoMainBtn(position == imageRes.size() -1);
        else
            showGotoMainBtn(position == apiimgs.size() -1);
    }

    /**
     * 显示隐藏“进入主界面”按钮
     * @param show
     */
    private void showGotoMainBtn(boolean show){
        if (show){
            btn_gotoMain.setVisibility(View.VISIBLE);
            // The button stays disabled until the fade-in ends, so it cannot be tapped while half
            // visible.
            btn_gotoMain.setEnabled(false);
            Animation fadeAni = AnimationUtils.loadAnimation(GuideActivity.this, R.anim.umeng_socialize_fade_in);
            fadeAni.setDuration(500);
            fadeAni.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    btn_gotoMain.setEnabled(true);
                    }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            btn_gotoMain.startAnimation(fadeAni);
            // On later launches, reaching the last page also starts the 2500 ms exit. Repeat
            // visits can post more than one, and gotoMainActivity clears the extras.
            if(!isFirstLauncher)
                gotoDelayMainActivity();
        } else {
            btn_gotoMain.setVisibility(View.INVISIBLE);
        }
    }

    private void gotoDelayMainActivity(){
        mHander.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    gotoMainActivity();
                                }
                            }, 2500
        );
    }

    /**
     * Opens the main screen at once; any delayed exit still pending is removed there.
     */
    public void onClick(View view) {
        gotoMainActivity();
    }
}
