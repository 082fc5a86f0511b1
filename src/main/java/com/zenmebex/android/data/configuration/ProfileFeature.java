package com.zenmebex.android.data.configuration;

/**
 * The visitor's profile feature; its icon stands for a person without a portrait.
 */
public class ProfileFeature extends Feature {
}
