package com.garranor.echomirror.utils;

/**
 * The fields are mutable statics, so any class can change them.
 */
public class AppConstants {

    /** The folder under external storage where saved pictures go. */
    public static String folderName = "MirrorPhotos";

    /** A placeholder: the ad service is a stand-in that never has an ad. */
    public static String interstitialAdUnitId = "interstitial-ad-unit-placeholder";
}
