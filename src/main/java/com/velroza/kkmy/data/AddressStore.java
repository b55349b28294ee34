/*
 * Reads a saved address for a key prefix from AddressPreference. getAddress and loadAddress return
 * the same result, the first simply calling the second.
 */
package com.velroza.kkmy.data;

import android.content.Context;

import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.preferences.AddressPreference;

/**
 * 读取保存的地址("location_"/"shopping_"/"default_"), 数据在 {@link AddressPreference}
 */
public class AddressStore {

	private AddressPreference preference;

	public AddressStore(Context context) {
		preference = new AddressPreference(context);
	}

	public AddressBean loadAddress(String prefix) {
		return preference.getAddress(prefix);
	}

	public AddressBean getAddress(String prefix) {
		return loadAddress(prefix);
	}
}
