/*
 * Records which main-screen tab to show; a new instance starts at -1, not 0.
 */
package com.jalrarix.xiaomifeng.model;

public class ChangeMainScreenModel {
	int screen = -1; // -1代表什么都没有，0代表在全部任务上，1代表在等待接受上

	public int getScreen() {
		return screen;
	}

	public void setScreen(int screen) {
		this.screen = screen;
	}
}
