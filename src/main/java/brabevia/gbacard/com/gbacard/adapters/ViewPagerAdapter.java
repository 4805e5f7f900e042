/*
 * Supplies HomeActivity's pager with one new fragment for each tab position.
 */
package brabevia.gbacard.com.gbacard.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import brabevia.gbacard.com.gbacard.fragments.HomeFragment;
import brabevia.gbacard.com.gbacard.fragments.ReceivedCardsFragment;

/**
 * The pages of HomeActivity's tabs: 0 is Home, 1 is Received Cards.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Set by the caller; getItem only has fragments for positions 0 and 1, so counts above 2 lead
     * to null pages.
     */
    private int numOfTabs;

    public ViewPagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.numOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // A new instance on each call; the state adapter calls getItem whenever it has to
                // build a page again.
                return new HomeFragment();
            case 1:
                return new ReceivedCardsFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }
}
