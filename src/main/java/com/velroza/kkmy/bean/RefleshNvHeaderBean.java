/*
 * Plain holder for a header: a title, a back-event string, a close-button flag and a list of
 * BtnInfo buttons. Each button has an image url, a name, an action string and an ext string.
 * Unlike the response beans, it extends nothing and has no Body wrapper.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

public class RefleshNvHeaderBean {

	private String title;

	private String btnBackEvt;

	/**
	 * Null until setButtons is called. getButtons returns this same list, not a copy.
	 */
	private ArrayList<BtnInfo> buttons;

	/**
	 * Primitive boolean, so it reads false until setShowCloseBtn(true) is called.
	 */
	private boolean showCloseBtn;

	public boolean isShowCloseBtn() {
		return showCloseBtn;
	}

	public void setShowCloseBtn(boolean showCloseBtn) {
		this.showCloseBtn = showCloseBtn;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBtnBackEvt() {
		return btnBackEvt;
	}

	public void setBtnBackEvt(String btnBackEvt) {
		this.btnBackEvt = btnBackEvt;
	}

	public ArrayList<BtnInfo> getButtons() {
		return buttons;
	}

	public void setButtons(ArrayList<BtnInfo> buttons) {
		this.buttons = buttons;
	}

	public static class BtnInfo {

		private String btnImgUrl;

		private String btnName;

		private String btnAction;

		private String ext;

		public String getBtnName() {
			return btnName;
		}

		public void setBtnName(String btnName) {
			this.btnName = btnName;
		}

		public String getBtnAction() {
			return btnAction;
		}

		public void setBtnAction(String btnAction) {
			this.btnAction = btnAction;
		}

		public String getBtnImgUrl() {
			return btnImgUrl;
		}

		public void setBtnImgUrl(String btnImgUrl) {
			this.btnImgUrl = btnImgUrl;
		}

		public String getExt() {
			return ext;
		}

		public void setExt(String ext) {
			this.ext = ext;
		}

	}

}
