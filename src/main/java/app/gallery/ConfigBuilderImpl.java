/*
 * Writes each setter value straight into one GalleryConfig created in the constructor and returns
 * itself, so setters can be chained.
 */
package app.gallery;

import androidx.fragment.app.FragmentManager;

public class ConfigBuilderImpl implements ConfigBuilder {

   private GalleryConfig config;

    public ConfigBuilderImpl() {
        this.config = new GalleryConfig();
    }

    @Override
    public ConfigBuilder setAutoPlay(boolean autoPlay) {
        config.setAutoPlay(autoPlay);
        return this;
    }

    @Override
    public ConfigBuilder setFragmentManager(FragmentManager fragmentManager) {
        config.setFragmentManager(fragmentManager);

        return this;
    }

    @Override
    public GalleryConfig build() {
        // Returns that same instance, not a copy. Setters called after build still change the
        // returned config, and repeated builds return the same object.
        return config;
    }

    @Override
    public ConfigBuilder setColumns(int columns) {
        config.setColumns(columns);
        return this;
    }
}
