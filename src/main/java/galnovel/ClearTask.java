/*
 * Timer task whose run calls clear() on its menu, skipping a null one.
 */
package galnovel;

import java.util.TimerTask;

public class ClearTask extends TimerTask {

	private BDMenu bdMenu = null;

	public ClearTask(BDMenu bdMenu) {
		this.bdMenu = bdMenu;
	}

	public void run() {
		if (bdMenu != null)
			bdMenu.clear();
	}
}
