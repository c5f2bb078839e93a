/*
 * Fluent builder for GalleryConfig: each setter returns the builder, so calls chain until build.
 */
package app.gallery;

import androidx.fragment.app.FragmentManager;

public interface ConfigBuilder {

    GalleryConfig build();

    ConfigBuilder setFragmentManager(FragmentManager manager);
    ConfigBuilder setColumns(int columns);
    ConfigBuilder setAutoPlay(boolean autoPlay);
}
