/*
 * Stand-in for the Umeng share SDK: the entity a share or sign-in call reports on.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

	public final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
