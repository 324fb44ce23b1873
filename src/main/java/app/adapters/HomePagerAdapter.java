/*
 * Builds a two-page pager: position 0 gets a new FirstPageFragment, any other position gets an
 * OtherPageFragment, and getCount caps the positions at two.
 */
package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import fragments.FirstPageFragment;
import fragments.OtherPageFragment;

public class HomePagerAdapter extends FragmentPagerAdapter {
    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new FirstPageFragment();
        } else {
            return new OtherPageFragment();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
