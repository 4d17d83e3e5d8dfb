/*
 * Supplies a ViewPager with given fragments and tab titles, paired by index, so the title list
 * needs at least getCount entries. FragmentStatePagerAdapter removes pages that leave the kept
 * range, saving their state, and calls getItem again to bring them back. This adapter returns the
 * same list instance each time. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page
 * resumed.
 */
package vn.elrotor.atradingsystem.adapters.common;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class StandardViewPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private ArrayList<Fragment> fragments;
    private ArrayList<String> fragmentTitles;

    /**
     * Sets neither list, so only the four-argument constructor gives a usable adapter.
     */
    public StandardViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    public StandardViewPagerAdapter(Context context, FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> fragmentTitles) {
        this(context, fm);
        this.fragments = fragments;
        this.fragmentTitles = fragmentTitles;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // May be called again for a position whose page was removed earlier, and it returns the
        // caller's same fragment object.
        return this.fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return this.fragmentTitles.get(position);
    }
}
