/*
 * Backs a ViewPager with a list of ProfessionalFragment pages: position n shows the n-th fragment,
 * and the page count is the list's size.
 */
package com.brinevan.project806c.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brinevan.project806c.professional.ProfessionalFragment;

import java.util.List;

/**
 * <p>Description： 专业按摩程序页 adapter, one page per ProfessionalFragment in the given order  </p>
 */

public class ProgramPagerAdapter extends FragmentPagerAdapter {

    /**
     * Kept by reference, so getItem and getCount read the caller's list as it stands at that
     * moment; a position past its end makes List.get throw IndexOutOfBoundsException.
     */
    private List<ProfessionalFragment> fragmentList;

    public ProgramPagerAdapter(FragmentManager fm, List<ProfessionalFragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
