/*
 * Pages full-screen through a list of images passed in the intent, starting at a given index, with
 * a text indicator of current page over total. The list arrives as a serializable extra, and each
 * entry's img_phone is handed to an ImageDetailFragment. After recreation, the saved pager
 * position takes precedence over the intent's index.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralevo.R;
import com.bralevo.activity.view.HackyViewPager;
import com.bralevo.data.bean.FriendDynicBean;

import java.util.List;

public class ImageBrowserActivity extends FragmentActivity {

    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    private static final String STATE_POSITION = "STATE_POSITION";

    private HackyViewPager mPager = null;
    private int pagerPosition;
    private TextView indicator;

    List<FriendDynicBean.files>  list_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagebrawser);

        list_data = (List<FriendDynicBean.files>) getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        mPager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        indicator = (TextView) findViewById(R.id.indicator);

        // The indicator starts as page 1 of the total. onPageSelected rewrites it whenever a page
        // is selected.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {}

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageSelected(int arg0) {
                // Pages are zero-based, so selecting position 2 of 5 shows "3" and "5".
                CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager
                        .getAdapter().getCount());
                indicator.setText(text);
            }

        });

        // After recreation, the position saved in onSaveInstanceState replaces the start index
        // from the intent.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * Creates one detail fragment per image on demand. FragmentStatePagerAdapter may discard
     * off-screen fragments and rebuild them through getItem.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Returns the list size, or 0 for an empty list.
            if(list_data.size()>0){
                return list_data.size();
            }
            return 0;
        }

        @Override
        public Fragment getItem(int position) {
            return ImageDetailFragment.newInstance(list_data.get(position).img_phone);
        }

    }

}
