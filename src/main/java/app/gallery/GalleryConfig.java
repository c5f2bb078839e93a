/*
 * Holds gallery settings: a fragment manager, a column count and an auto-play flag. The static
 * create method starts a ConfigBuilderImpl with the fragment manager already set.
 */
package app.gallery;

import androidx.fragment.app.FragmentManager;

public class GalleryConfig {

    private FragmentManager fragmentManager;
    /**
     * Defaults to 0 until setColumns is called; GalleryBuilderImpl passes it to setThumbnailSize.
     */
    private int columns;
    /**
     * Defaults to false; GalleryBuilderImpl passes it to setZoom.
     */
    private boolean autoPlay;

    public static ConfigBuilder create(FragmentManager fragmentManager) {
        ConfigBuilder configBuilder = new ConfigBuilderImpl();
        configBuilder.setFragmentManager(fragmentManager);
        return configBuilder;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public int getColumns() {
        return columns;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
}
