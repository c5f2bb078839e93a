package app.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.p_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps fragments and titles as parallel lists, so g(position) and u(position) describe the same
 * tab only while both grow together.
 */
public class TabPagerAdapter extends p_2 {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence g(int position) {
        return titles.get(position);
    }
    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment u(int position) {
        return fragments.get(position);
    }

    /**
     * Adds to both lists in one call so their indexes stay aligned.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
