package com.aldania.conversationsdk.config;

import androidx.databinding.BindingBuildInfo;

/**
 * Marker class carrying the data binding build annotation for this module.
 */
@BindingBuildInfo
public class DataBindingInfo {
}
