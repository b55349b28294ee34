package com.velroza.kkmy;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import android.widget.TabHost;

/**
 * The host's tab host as a device runs it: the platform's own code, which adds each tab's indicator
 * to the tab widget (Robolectric's stand-in adds none). Named in robolectric.properties.
 */
@Implements(TabHost.class)
public class DeviceTabHost extends ShadowViewGroup {
}
