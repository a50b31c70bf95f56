/*
 * Callbacks a PanoView raises when GL setup finishes, frames arrive, and images load or save.
 */
package com.raltara.pano;

public interface PanoListener {

    void onPanoReady();

    void onFrameReady();

    void onImageSaved(int result, String imgPath);

    void onImageLoaded(int result, String imgPath);

}
