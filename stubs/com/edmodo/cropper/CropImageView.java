/*
 * Stand-in for the maker's modified cropper: the served com.edmodo:cropper has no static crop
 * edges, and those four edges are all that CutVideo reads of it.
 */
package com.edmodo.cropper;

public class CropImageView {

    public static float left, top, right, bottom;
}
