package meter;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import app.trip.drop.SummarySource;

/**
 * Raises the card being scrolled to and lowers the one left, around the base elevation the
 * adapter holds (its "total fare", 2 dp in pixels at the callers). Set as the pager's transformer;
 * it registers itself for the scroll events.
 */
public class PagerSyncListener implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {
    private final SummarySource source;
    private final float base;

    public PagerSyncListener(ViewPager pager, SummarySource source) {
        this.source = source;
        this.base = source.getTotalFare();
        pager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        elevate(position, 1 - offset);
        if (position + 1 < source.getCount()) elevate(position + 1, offset);
    }

    private void elevate(int position, float share) {
        CardView card = source.getCard(position);
        if (card != null) card.setCardElevation(base + base * 7 * share);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void transformPage(View page, float position) {
    }
}
