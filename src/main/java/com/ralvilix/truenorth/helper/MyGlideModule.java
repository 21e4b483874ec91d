/*
 * Empty @GlideModule subclass that Glide's annotation processor needs to generate its API.
 */
package com.ralvilix.truenorth.helper;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyGlideModule extends AppGlideModule {
}
