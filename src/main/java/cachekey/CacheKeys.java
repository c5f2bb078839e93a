/*
 * Builds a cache key as prefix, underscore, height, "x", width; prefix "img" with height 200 and
 * width 100 gives "img_200x100".
 */
package cachekey;

import app.image.ImageSize;

public final class CacheKeys {

  public static String buildKey(String prefix, ImageSize imageSize) {
    return new StringBuilder(prefix).append("_").append(imageSize.getHeight()).append("x")
        .append(imageSize.getWidth()).toString();
  }

}
