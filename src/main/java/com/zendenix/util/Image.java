/*
 * Serializable holder for one image's type, size label, address and pixel dimensions; the
 * constants are string values for the type and size fields, but nothing here requires them.
 */
package com.zendenix.util;

import java.io.Serializable;

public class Image implements Serializable {

    private static final long serialVersionUID = -2428562977284114465L;

    public static final String TYPE_PROFILE = "profile";
    public static final String TYPE_POSTER = "poster";
    public static final String SIZE_MID = "mid";
    public static final String SIZE_THUMB = "thumb";
    public static final String SIZE_COVER = "cover";
    public static final String SIZE_ORIGINAL = "original";

    public String type;
    public String size;
    public String url;
    public int width;
    public int height;


}
