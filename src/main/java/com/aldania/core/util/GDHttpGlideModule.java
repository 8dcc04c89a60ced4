package com.aldania.core.util;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Has no members; all Glide setup comes from BaseGlideModule.
 */
public class GDHttpGlideModule extends AppGlideModule {
}
