// Stand-in for the whynotimagecarousel library's CarouselItem (not on Maven Central).
package org.imaginativeworld.whynotimagecarousel.model;

public class CarouselItem {
    /**
     * Only a URL; no caption kept.
     */
    private final String imageUrl;

    public CarouselItem(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
