/*
 * Supplies a ViewPager with a given set of fragments and their tab titles, paired by index.
 * getCount comes from the fragment list, so the title list needs at least as many entries in the
 * same order. FragmentPagerAdapter keeps pages it has created inside the FragmentManager, and
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the shown page in the resumed state.
 */
package vn.elrotor.atradingsystem.adapters.common;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class HomeViewPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private ArrayList<Fragment> fragments;
    private ArrayList<String> fragmentTitles;

    /**
     * Sets neither list, so this constructor alone leaves fragments and fragmentTitles null;
     * callers use the four-argument form.
     */
    public HomeViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    public HomeViewPagerAdapter(Context context, FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> fragmentTitles) {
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
        // FragmentPagerAdapter calls this only when no fragment is already attached for the
        // position, and it returns the caller's own instance each time.
        return this.fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return this.fragmentTitles.get(position);
    }
}
