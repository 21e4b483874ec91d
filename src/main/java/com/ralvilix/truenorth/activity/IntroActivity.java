/*
 * Onboarding screen that pages through five IntroFragment pages in a ViewPager with a circle
 * indicator and advances on its own every three seconds. A Timer thread posts to a main-thread
 * Handler, whose runnable moves the pager and wraps currentPage back to 0 after the last page. The
 * skip button records isIntroShown in shared preferences and opens LoginActivity, and onDestroy
 * cancels the timer.
 */
package com.ralvilix.truenorth.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralvilix.truenorth.R;
import com.ralvilix.truenorth.fragments.IntroFragment;
import com.ralvilix.truenorth.utility.page_indicator.CirclePageIndicator;

import java.util.Timer;
import java.util.TimerTask;

public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_activity_layout);
        // The returned preferences are discarded; updateDemoShown fetches them again when it
        // writes.
        this.getSharedPreferences(getString(R.string.preferenceCommnon), Context.MODE_PRIVATE);
        ViewPager vpPager = findViewById(R.id.pager);
        TextView nextButton = findViewById(R.id.nextButton);
        TextView skipButton = findViewById(R.id.skipButton);
        CirclePageIndicator indicator = findViewById(R.id.indicator);
        final Button button = findViewById(R.id.buttonSkip);

        vpPager.setAdapter(new IntroPagerAdapter(getSupportFragmentManager()));
        vpPager.setOffscreenPageLimit(0);
        indicator.setViewPager(vpPager);



        // Created on the main thread, so the Update runnable moves the ViewPager there rather than
        // on the Timer's own thread.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // The current index is shown and then incremented. After page 4 is shown the
                // counter reaches 5, which equals NUM_ITEMS, so the next tick shows page 0 again,
                // giving 0, 1, 2, 3, 4, 0 and so on.
                if (currentPage == IntroPagerAdapter.NUM_ITEMS) {
                    currentPage = 0;
                }
                vpPager.setCurrentItem(currentPage++, true);
            }
        };
        timer = new Timer(); // This will create a new Thread
        // The first tick comes 500 ms after creation and the next ones every 3000 ms.
        timer .schedule(new TimerTask() { // task to be scheduled

            @Override
            public void run() {
                handler.post(Update);
            }
        }, DELAY_MS, PERIOD_MS);

        // Moves one page forward without touching currentPage, so the timer keeps its own count
        // and may jump back on its next tick.
        nextButton.setOnClickListener( view -> vpPager.setCurrentItem(vpPager.getCurrentItem()+1, true));

         // The flag is written before LoginActivity starts and this screen finishes.
         button.setOnClickListener(view -> {
             updateDemoShown();
             startActivity(new Intent(IntroActivity.this, LoginActivity.class));
             this.finish();
         });



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer thread, so no further ticks are scheduled after the activity is gone.
        timer.cancel();
    }

    private void updateDemoShown(){
        SharedPreferences sp = this.getSharedPreferences(getString(R.string.preferenceCommnon), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isIntroShown", true);
        editor.apply();
    }

    public static class IntroPagerAdapter extends FragmentPagerAdapter {
        /**
         * Also read by the Update runnable to decide when to wrap back to the first page.
         */
        private static int NUM_ITEMS = 5;

        public IntroPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 4 map to pages 1 to 5; any other position falls back to the third
            // page.
            switch (position) {
                case 0:
                    return IntroFragment.newInstance(0, "Page # 1");
                case 1:
                    return IntroFragment.newInstance(1, "Page # 2");
                case 2:
                    return IntroFragment.newInstance(2, "Page # 3");
                case 3:
                    return IntroFragment.newInstance(3, "Page # 4");
                case 4:
                    return IntroFragment.newInstance(4, "Page # 5");
                default:
                    return IntroFragment.newInstance(2, "Page # 3");
            }
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are zero-based, so position 0 gives "Page 0".
            return "Page " + position;
        }

    }

    Timer timer;
    /**
     * Index of the page the next timer tick will show.
     */
    int currentPage = 0;
    final long DELAY_MS = 500;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 3000; // time in milliseconds between successive task executions.

}
