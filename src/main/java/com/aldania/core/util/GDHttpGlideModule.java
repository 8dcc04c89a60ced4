package com.aldania.core.util;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Has no members; all Glide setup comes from AppGlideModule.
 */
public class GDHttpGlideModule extends AppGlideModule {
}
