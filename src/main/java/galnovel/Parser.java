/*
 * Turns a flat token list into menu settings: type, video count, disc name, title names and
 * durations, return and loop flags, and an optional menu duration. Set the list, call parseData,
 * then read the getters.
 */
package galnovel;

import java.util.ArrayList;

public class Parser {
	
	// Ulazni podaci
	private ArrayList data = null;
	
	// Izlazne varijable:
	// 1.	Broj videa
	private int videoCount = 0;
	
	// 2.	Naziv diska
	private String diskName = null;
	
	// 3.	Nazivi videa koji se pojavljuju
	private ArrayList titleNames = null;
	
	// 3b.	Trajanja videa koji se pojavljuju
	private ArrayList titleDurations = null;
	
	// 4.	Ponavljanje i povratak u meni
	private boolean isLoop = false;
	private boolean isReturnToMenu = false;
	
	// 5.	Trajanje menija
	private double menuDuration = 0.0;
	
	// 5b.	Tip menija
	private int menuType = 0;
	
	// Prazan konstruktor
	public Parser() {}
	
	// Parametarizovani konstruktor
	public Parser(ArrayList data) {
		this.data = data;
	}
	
	public void setData(ArrayList data) {
		this.data = data;
	}

	public boolean parseData() {
		
		if (data == null || data.size() <= 0) return false;
		
		try {
		
			int count = 0;
			// Example: 9, x, 4, x, Disc, x, A, B, tag, 1:00, 2:00, tag, true, false gives type 9,
			// count 4, name Disc, titles A and B, return on and loop off.
			menuType = Integer.parseInt(data.get(count).toString());
			count++;
			// The token after each of the first three fields is skipped unread, hence the double
			// step.
			count++;
			videoCount = Integer.parseInt(data.get(count).toString());
			count++;
			count++;
			diskName = data.get(count).toString();
			count++;
			count++;
			
			titleNames = new ArrayList();
			
			// Each list ends at a literal "tag"; if none follows, the index runs past the end and
			// the parse returns false.
			while (!data.get(count).toString().equals("tag")) {
				titleNames.add(data.get(count).toString());
				count++;
			}
			count++;
			
			titleDurations = new ArrayList();
			
			while (!data.get(count).toString().equals("tag")) {
				titleDurations.add(data.get(count).toString());
				count++;
			}
			count++;
			
			// Only the exact text "true" sets a flag.
			if (data.get(count).toString().equals("true")) isReturnToMenu = true;
			else isReturnToMenu = false;
			count++;
			
			if (data.get(count).toString().equals("true")) isLoop = true;
			else isLoop = false;
			count++;
			
			// The duration is read only when a "tag" follows the loop flag; otherwise it keeps its
			// earlier value, 0.0 on a new parser.
			if (count < data.size() && data.get(count).toString().equals("tag")) {
				count++;
				menuDuration = Double.parseDouble(data.get(count).toString());
			}
			
			return true;
			
		} catch (Exception e) {
			return false;
		}
	}
	
	public int getVideoCount() {
		return videoCount;
	}
	
	public String getDiskName() {
		return diskName;
	}
	
	public ArrayList getVideoNames() {
		return titleNames;
	}
	
	public ArrayList getVideoDurations() {
		return titleDurations;
	}
	
	public boolean isReturnToMenu() {
		return isReturnToMenu;
	}
	
	public boolean isLoop() {
		return isLoop;
	}
	
	public int getMenuType() {
		return menuType;
	}
	
	public double getMenuDuration() {
		return menuDuration;
	}
}
