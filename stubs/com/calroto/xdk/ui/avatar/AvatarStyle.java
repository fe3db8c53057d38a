// Stand-in for the chat UI kit's AvatarStyle (com.calroto.xdk.ui), written from its callers.
package com.calroto.xdk.ui.avatar;

/**
 * Sizes in pixels.
 */
public class AvatarStyle {
    private final float width;
    private final float height;
    private final float presenceRadius;

    public AvatarStyle(float width, float height, float presenceRadius) {
        this.width = width;
        this.height = height;
        this.presenceRadius = presenceRadius;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getPresenceRadius() {
        return presenceRadius;
    }
}
