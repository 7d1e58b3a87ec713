/*
 * Builds the launcher screen: after asking the two ad singletons to load with this activity, it
 * fills the ViewPager with six pages. The adapter makes each page's fragment from its position and
 * takes the tab titles from TITLES. The visible-hint behaviour lets a page learn when it comes on
 * screen. Home jumps back to the first page.
 */
package com.video.player.videoplayer.sxyvideoplayer.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.video.player.videoplayer.sxyvideoplayer.R;
import com.video.player.videoplayer.sxyvideoplayer.admodel.fullads;
import com.video.player.videoplayer.sxyvideoplayer.admodel.loadads;
import com.video.player.videoplayer.sxyvideoplayer.fragment.AllvideoFragment;
import com.video.player.videoplayer.sxyvideoplayer.fragment.CreationFragment;
import com.video.player.videoplayer.sxyvideoplayer.fragment.FavFragment;
import com.video.player.videoplayer.sxyvideoplayer.fragment.MyVideoFragment;
import com.video.player.videoplayer.sxyvideoplayer.fragment.PopularFragment;
import com.video.player.videoplayer.sxyvideoplayer.fragment.RecentFragment;

/**
 * The launcher: the app's pages side by side, their titles in a tab strip.
 */
public class ChooesActivity extends AppCompatActivity {
    /**
     * Position i of this array titles the page that getItem makes for case i, and index 5 falls to
     * the default branch, so this order and the switch must change together.
     */
    private static final String[] TITLES = {"Popular", "Recent", "Upload", "Favourites", "My videos", "All videos"};
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooes);
        fullads.getInstance().loadintertialads(this);
        loadads.getInstance().loadintertialads(this);
        viewPager = findViewById(R.id.viewPager);
        // AllvideoFragment loads when told it is visible, so the pages get the visible hint.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new PopularFragment();
                    case 1:
                        return new RecentFragment();
                    case 2:
                        return new CreationFragment();
                    case 3:
                        return new FavFragment();
                    case 4:
                        return new MyVideoFragment();
                    // Position 5, and any position past it, lands here.
                    default:
                        return new AllvideoFragment();
                }
            }

            @Override
            public int getCount() {
                // The page count comes from TITLES, so a title added without a new case would get
                // another AllvideoFragment.
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
    }

    /** Shows the first page. */
    public void Home() {
        viewPager.setCurrentItem(0);
    }
}
