/*
 * Cache-keyable transformation that produces a resource for a target width and height.
 */
package image;

import engine.ResourceHolder;

public interface Transformation extends Key {
    ResourceHolder transform(com.bumptech.glide.g_2 context, ResourceHolder resource, int width, int height);
}
