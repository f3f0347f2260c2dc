package unnamed;

import java.util.Vector;

/**
 * The arrows shown at both ends of a vehicle while the player steers it. A vehicle's first segment
 * (type 10 or 20) carries one; update rebuilds the marks each frame from the segments sharing its
 * groupId, and clears them while the vehicle is not the selected one in unit mode.
 */
public final class Formation {
	/**
	 * FormationMark entries to draw
	 */
	public Vector marks;

	public Formation() {
		marks = new Vector();
	}

	/**
	 * Places the marks one tile beyond the first and last segment of lead's vehicle, along the
	 * axis it moves on (types 10 to 19 horizontal, 20 to 29 vertical).
	 */
	public final void update(Unit lead) {
		marks.removeAllElements();
		Unit sel = GameScene.selectedUnit;
		if (!GameScene.isUnitMode || sel == null || sel.groupId != lead.groupId) {
			return;
		}
		int minX = lead.x, maxX = lead.x, minY = lead.y, maxY = lead.y;
		Vector units = GameScene.scene.units;
		for (int i = 0; i < units.size(); i++) {
			Unit u = (Unit) units.elementAt(i);
			if (u.groupId == lead.groupId) {
				if (u.x < minX) minX = u.x;
				if (u.x > maxX) maxX = u.x;
				if (u.y < minY) minY = u.y;
				if (u.y > maxY) maxY = u.y;
			}
		}
		// The arrows blink every quarter second.
		int blink = (GameScene.animTimer / 250) % 2 * 4;
		if (lead.type < 20) {
			marks.addElement(new FormationMark(minX - 7680, lead.y, 0 + blink));
			marks.addElement(new FormationMark(maxX + 7680, lead.y, 1 + blink));
		} else {
			marks.addElement(new FormationMark(lead.x, minY - 7680, 2 + blink));
			marks.addElement(new FormationMark(lead.x, maxY + 7680, 3 + blink));
		}
	}
}
