/*
 * Holds the list of Tag items taken from a medication guide; the list is null until setTagList is
 * called.
 */
package com.velroza.kkmy.bean;

import java.util.List;

/**
 * 用药指导: the tags parsed from the guide XML.
 */
public class MedicationGuide {
	private List<Tag> tagList;

	public List<Tag> getTagList() {
		return tagList;
	}

	public void setTagList(List<Tag> tagList) {
		this.tagList = tagList;
	}
}
