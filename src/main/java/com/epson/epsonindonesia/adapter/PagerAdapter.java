/*
 * Supplies two fixed pages, an overview fragment at position 0 and a tech-spec fragment otherwise,
 * each with a matching title. Each time a new page becomes primary, the adapter asks the enclosing
 * CustomPager to measure that page's view. This means the container must be a CustomPager.
 */
package com.epson.epsonindonesia.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.epson.epsonindonesia.fragments.OverviewFragment;
import com.epson.epsonindonesia.fragments.TechSpechFragment;
import com.epson.epsonindonesia.pustaka.CustomPager;

public class PagerAdapter extends FragmentPagerAdapter {
    /**
     * Starts at -1 so the first primary page is always measured. It only advances once the
     * fragment has a view, so a page whose view does not exist yet is measured on a later call.
     */
    private int mCurrentPosition = -1;
    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 yields the tech-spec fragment; getCount keeps positions to 0
        // and 1.
        return position == 0 ? new OverviewFragment() : new TechSpechFragment();
    }

    // Re-measures the pager to the newly shown page so its height follows the content
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (position != mCurrentPosition) {

            Fragment fragment = (Fragment) object;
            // Casting the container throws ClassCastException if this adapter is used with a plain
            // ViewPager.
            CustomPager pager = (CustomPager) container;
            if (fragment != null && fragment.getView() != null) {
                mCurrentPosition = position;
                pager.measureCurrentView(fragment.getView());
            }
        }
    }
    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Gambaran" : "Spesifikasi Teknologi";
    }

}
