/*
 * Layout model with no screen positions: coordinate lookups give null, sizes and moves give zero,
 * and selection mode stays off whatever is set.
 */
package galnovel;

import java.awt.Point;

public class EmptyModel implements IModel {

	private int videoCount = 0;
	
	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}
	
	public Point getCoords(int index) {
		return null;
	}

	public Point getSelectionCoords(int index) {
		return null;
	}

	public int getOneSideVideoCount() {
		return 0;
	}

	public int calcPosition(int dir, int currPosition, int slideNum) {
		return 0;
	}

	/**
	 * Ignores the page and returns the full count given to setVideoCount.
	 */
	public int calcCurrElementCount(int slideNum) {
		return videoCount;
	}

	public boolean isMenuSelectionMode() {
		return false;
	}

	public void setMenuSelectionMode(boolean sMode) {}

	public int getSelectionWidth() {
		return 0;
	}

	public int getSelectionHeight() {
		return 0;
	}
}
