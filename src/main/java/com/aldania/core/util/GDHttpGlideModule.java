package com.aldania.core.util;

import glide.BaseGlideModule;

/**
 * Has no members; all Glide setup comes from BaseGlideModule.
 */
public class GDHttpGlideModule extends BaseGlideModule {
}
