/*
 * Pager adapter that builds one TutorialFragment for each image URL and passes it its position and
 * the total page count.
 */
package app.walkthrough;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class TutorialPagerAdapter extends FragmentStatePagerAdapter {

    public static String [] imageIds = new String[]{};
    private int count = 0;

    public TutorialPagerAdapter(FragmentManager fm,String [] imageid) {
        super(fm);
        // The array is a static field shared by every instance, while count belongs to this
        // instance.
        this.imageIds = imageid;
        this.count = imageid.length ;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        return TutorialFragment.newInstance(imageIds[position], position,getCount());
    }

}
