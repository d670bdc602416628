package galnovel;

import java.awt.Point;

/**
 * Layout and navigation rules for one menu type. In the models shown, getCoords and
 * getSelectionCoords return null for an index that has no slot.
 */
public interface IModel {

	public void setVideoCount(int videoCount);
	
	// Konstante konkretne implementacije
	
	// Pozicije videa na ekranu
	public Point getCoords(int index);
	
	// Pozicije frejma oko selektovanog videa
	public Point getSelectionCoords(int index);
	
	// Broj videa na jednoj strani menija
	public int getOneSideVideoCount();
	
	// Varijable
	
	// Smer pomeranja, start. pozicija u selekciji, redni broj strane menija
	public int calcPosition(int dir, int currPosition, int slideNum);
	
	// Broj trenutno prikazanih videa na ekranu
	public int calcCurrElementCount(int slideNum);
	
	// Da li je u meniju za video selekciju?
	public boolean isMenuSelectionMode();
	
	// Setuj mod
	public void setMenuSelectionMode(boolean sMode);
	
	
	// Getter-i
	public int getSelectionWidth();
	public int getSelectionHeight();
}
