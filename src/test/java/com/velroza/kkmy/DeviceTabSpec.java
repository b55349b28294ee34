package com.velroza.kkmy;

import org.robolectric.annotation.Implements;

import android.widget.TabHost;

/** The tab spec of {@link DeviceTabHost}, as a device runs it. Named in robolectric.properties. */
@Implements(TabHost.TabSpec.class)
public class DeviceTabSpec {
}
