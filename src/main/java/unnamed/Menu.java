/*
 * A scrollable vertical list of widgets with soft-key commands and a stack of earlier menu states.
 * readMenuTable loads the "/mt" resource once into static per-menu byte arrays. setState resets
 * the menu, takes its mode and commands from the array at index stateId, lets TileMap add to it,
 * then calls layout, which sizes the view and measures items. Each tick, updateScroll eases
 * scrollPos toward scrollTarget, paint draws the visible items, and handleKey moves the selection
 * or sends commands through HG. Scroll values are the content y shown at the view's centre, kept
 * between viewHeight/2 and contentHeight - viewHeight/2.
 */
package unnamed;

import game.HG;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Stack;

import javax.microedition.lcdui.Graphics;

public final class Menu 
{
	/**
	 * -1 means no state: setState skips the table lookup for it and a push does not save it to
	 * history.
	 */
	public int stateId = -1;
	/**
	 * Values 3, 4 and 5 get their own margins in layout and any other value uses the default list
	 * layout; reset sets 1 and setState replaces it with the first stored byte of the table entry.
	 */
	public int mode = -1;
	private int stateArg = -1;
	/**
	 * Saved with each pushed history entry and put back by popState.
	 */
	private Object attachment = null;
    
    private String title = null;
    /**
     * Wrapped title, built on the first paintTitle and dropped by setTitle.
     */
    private int[] titleLayout = null;
    public boolean fitToScreen = true;
    
    /**
     * Sum of all item heights, recomputed by computeOffsets.
     */
    private int contentHeight;
    
    /**
     * topOffset and bottomMargin are the bands above and below the list; layout derives viewTop =
     * topOffset + 4 and viewBottom = height - bottomMargin from them.
     */
    public int topOffset;
    public int leftMargin;
    public int rightMargin;
    public int bottomMargin;
    public int viewTop;
    public int viewLeft;
    public int viewRight;
    private int viewBottom;
    public int viewWidth;
    public int viewHeight;
    /**
     * True while the eased scroll has not reached its target; paintText then draws plain text
     * instead of the cached wrapped layout.
     */
    private boolean scrolling;

	public boolean canScrollDown;
    public boolean canScrollUp;
	/**
	 * A command id of -1 means none, and the key then falls back to activating the item (left) or
	 * popping history (right).
	 */
	public int leftKeyAction;
    public int leftCommandId;
	public int leftCommandArg;
    public int rightKeyAction;
    public int rightCommandId;
	public int rightCommandArg;
	/**
	 * When selectCommandId is not -1 the fire key sends it instead of activating the item.
	 * scrollVelocity shrinks to 8/10 of itself each tick; itemCount is the number of used slots in
	 * items.
	 */
	private int selectCommandId, selectedIndex, scrollTarget, scrollPos, scrollVelocity, itemCount;
	/**
	 * hasSelection is cleared by a fling in updateScroll; laidOut stops layout from running twice.
	 */
	private boolean hasSelection, laidOut;
	/**
	 * Starts with 8 slots and grows by 4 when full.
	 */
	private Widget[] items;
	/**
	 * itemCount + 1 entries: entry i is the content y of item i's top, and the last entry is
	 * contentHeight, so item i's bottom is itemOffsets[i + 1].
	 */
	private int[] itemOffsets;
	/**
	 * Each entry is Object[]{stateId, stateArg, selectedIndex, attachment}.
	 */
	private Stack history = null;
    /**
     * Rectangle of the item being painted, set by paint before item.paint so that paintText and
     * paintLines can place text in it; centerY is its vertical middle.
     */
    public static int clipX, clipY, centerY, clipWidth, clipHeight;
	
	/**
	 * setState uses the position in this array as the state id. Each array holds the menu id byte,
	 * the item count byte, then for each item a type byte, a length byte and the copied data.
	 */
	private static byte[][] menuTable = null;
	private static int[] textLayout = null;
    private static boolean textLayoutValid = false;

	/**
	 * Does nothing once the table is loaded. Per item the resource gives a length byte, then a
	 * type byte, then 4 * (length - 3) data bytes, e.g. length 5 copies 8 bytes; the stored copy
	 * puts type before length. Errors go to HG.handleError and can leave later entries null.
	 */
	public static void readMenuTable() 
	{
		if (menuTable == null) 
		{
			DataInputStream menuStream = null;
			try 
			{
				menuStream = new DataInputStream(Decoder.openResource("/mt"));
				int numMenus = menuStream.readByte();
				menuTable = new byte[numMenus][];
				for (int i = 0; i < numMenus; i++) 
				{
					int menuId = menuStream.readByte();
					int numItems = menuStream.readByte();
					ByteArrayOutputStream menuArrayStream = new ByteArrayOutputStream();
					menuArrayStream.write(menuId);
					menuArrayStream.write(numItems);
					for (int j = 1; j <= numItems; j++) 
					{
						int numBytes = menuStream.readByte();
						int itemType = menuStream.read();
						menuArrayStream.write(itemType);
						menuArrayStream.write(numBytes);
						// Runs numBytes - 3 times, so a length of 3 or less copies no data.
						for (int k = 3; k < numBytes; k++) 
						{
							menuArrayStream.write(menuStream.read());
							menuArrayStream.write(menuStream.read());
							menuArrayStream.write(menuStream.read());
							menuArrayStream.write(menuStream.read());
						}
					}
					menuTable[i] = menuArrayStream.toByteArray();
				}
			} 
			catch (Throwable error) 
			{
				error.printStackTrace();
				HG.handleError(error, "Menu.readMenuTable()");
			} 
			finally 
			{
				// Closing happens in finally so the stream is released after an error as well.
				try 
				{
					menuStream.close();
				} 
				catch (Throwable err2) 
				{
					HG.handleError(err2, null);
				}
			}
		}
	}

    /**
     * An empty menu with no state; added items are measured only when layout runs.
     */
    public Menu() 
    {
		reset();
    }

	/**
	 * Builds the menu from table entry stateId without touching history.
	 */
	public Menu(int stateId) 
	{
		setState(stateId, -1, false);
	}

    /**
     * Keeps stateId, stateArg, attachment, history, hasSelection and scrollVelocity, and replaces
     * items with a fresh 8-slot array. Clearing the static textLayoutValid forces every menu to
     * rewrap its focused text.
     */
    private void reset()
	{
        setTitle(null);
		topOffset = 0;
		leftMargin = 0;
		rightMargin = 0;
		bottomMargin = 0;
		viewWidth = viewHeight = 0;
		canScrollDown = canScrollUp = false;
		leftKeyAction = 0;
		leftCommandId = -1;
		rightKeyAction = 0;
		rightCommandId = -1;
		selectCommandId = -1;
		leftCommandArg = rightCommandArg = selectedIndex = -1;
		scrollTarget = scrollPos = 0;
		mode = 1;
        fitToScreen = true;
		laidOut = false;
		itemCount = 0;
		itemOffsets = null;
		items = new Widget[8];
        textLayoutValid = false;
    }
    
    /**
     * Runs only while laidOut is false, so reset or relayout has to clear it first. It sets
     * margins from mode and screen size, derives the view rectangle, measures items, picks a first
     * selection and jumps the scroll to it without easing.
     */
    public final void layout() 
	{
		if (!laidOut) 
		{
			itemOffsets = new int[itemCount + 1];
			contentHeight = 0;
            switch (mode) 
			{
                // With height 320, topOffset and bottomMargin both become 80; the view is shrunk
                // to fit the content further down.
                case 3:
                    rightMargin = 20;
                    leftMargin = 20;
                    topOffset = bottomMargin = Canvas2D.height / 4;
                    fitToScreen = false;
                    break;
                case 4:
                    rightMargin = 20;
                    leftMargin = 20;
                    topOffset = bottomMargin = Canvas2D.height / 4;
                    topOffset += Canvas2D.spriteHeight(0);
                    break;
                // The top band fits one font-2 line plus sprite 0 and 24 px; the bottom band fits
                // sprite 11 plus 24 px.
                case 5:
                    rightMargin = 24;
                    leftMargin = 24;
                    topOffset = Canvas2D.lineHeight(2) + 24;
                    bottomMargin = Canvas2D.spriteHeight(11) + 24;
                    topOffset += Canvas2D.spriteHeight(0);
                    break;
                default:
					int tries = 0;
                    int listHeight = 0;
                    rightMargin = 24;
                    leftMargin = 24;
                    if (title != null) 
                    {
                        topOffset = Canvas2D.lineHeight(2) + 4;
                    } 
                    else 
                    {
                        topOffset = 4;
                    }
                    topOffset += Canvas2D.spriteHeight(0);
					// Runs at least 3 times, then grows listHeight until the view reaches
					// height - 80 - spriteHeight(1). With height 320, topOffset 20 and spriteHeight(1)
					// 10, it ends at listHeight 210.
					while (topOffset + listHeight < Canvas2D.height - 80 - 1 * Canvas2D.spriteHeight(1) || tries < 3) 
					{
						listHeight += Canvas2D.spriteHeight(1);
						tries++;
					}
                    // bottomMargin is set so that viewBottom = height - bottomMargin. In
                    // the example that gives 320 - 230 - 4 = 86, so viewBottom is 234.
                    bottomMargin = Canvas2D.height - (topOffset + listHeight) - 4;
            }
            // In the default branch the view ends up exactly listHeight tall, 24 to 234 in the
            // example above.
            viewTop = topOffset + 4;
            // leftMargin and rightMargin keep the view off the sides, e.g. 24 gives
            // viewLeft 26 and viewRight width - 26.
            viewLeft = leftMargin + 2;
            viewRight = Canvas2D.width - rightMargin - 2;
            viewBottom = Canvas2D.height - bottomMargin;
            viewWidth = viewRight - viewLeft;
            viewHeight = viewBottom - viewTop;
			for (int i = 0; i < itemCount; i++) 
			{
				// Items are attached and reset before offsets are computed, so their heights
				// match the new view.
				items[i].attach(this);
				items[i].reset();
			}
			computeOffsets();
			// Only the overflowing case sets flags here; updateScroll recomputes both on every
			// tick.
			if (contentHeight > viewHeight) 
			{
				canScrollDown = true;
				canScrollUp = false;
			}
            switch (mode) 
			{
                case 3:
					// Mode 3 shrinks the view to content height + 2 and centres it. With
					// viewHeight 160 and contentHeight 100, half is 58, viewHeight becomes 102,
					// and both viewTop and viewBottom move in by 29.
					if ((contentHeight + 2 < viewHeight)) 
					{
						int half = viewHeight - contentHeight - 2;
						viewHeight -= half;
						half /= 2;
						viewTop += half;
						topOffset += half;
						viewBottom -= half;
						bottomMargin -= half;
					}
            }
			// Set before selectItem so it takes the full path that computes a scroll target
			// instead of only storing the index.
			laidOut = true;
			if (selectedIndex == -1) 
			{
				selectItem(findTopItem(), -1);
			}
			clampScroll(scrollTarget);
			scrollPos = scrollTarget;
		}
	}

	/**
	 * Lays out again while keeping the selection and the visible scroll position. Reselecting the
	 * old index recomputes offsets and scrollTarget; scrollPos is restored afterwards, so
	 * updateScroll eases from the old view to the new target.
	 */
	public final void relayout() 
	{
        boolean hadSelection = hasSelection;
        int oldIndex = selectedIndex, oldScrollPos = scrollPos;
        laidOut = false;
        layout();
        if (hadSelection) 
		{
			selectItem(oldIndex, -1);
        } 
		else 
		{
            hasSelection = hadSelection;
            selectedIndex = oldIndex;
        }
        scrollPos = oldScrollPos;
    }

	/**
	 * Sets the state with no argument and no history entry.
	 */
	public final void setState(int stateId, boolean invalidPop) 
	{
		setState(stateId, -1, false);
	}

	public final void pushState(int stateId, int arg) 
	{
		setState(stateId, arg, true);
	}

	/**
	 * The history push comes before reset so the saved selectedIndex and attachment are the
	 * current ones. layout runs last so that items added by CommandReader and TileMap are attached
	 * and measured. A stateId other than -1 indexes menuTable, so readMenuTable must have run
	 * first. Errors go to HG.handleError along with the call's arguments.
	 */
	public final void setState(int stateId, int arg, boolean push) 
	{
		try 
		{
			int oldId = this.stateId;
			if (push && (oldId != -1)) 
			{
				if (history == null) 
				{
					history = new Stack();
				}
				Object[] hist = { new Integer(this.stateId), new Integer(stateArg), new Integer(selectedIndex), attachment };
				history.push(hist);
			}
			reset();
			this.stateId = stateId;
			stateArg = arg;
			if ((stateId != -1) && (menuTable[stateId] != null)) 
			{
				DataInputStream stream = new DataInputStream(new ByteArrayInputStream(menuTable[stateId]));
				mode = stream.readByte();
				CommandReader.readCommands(this, stream);
			}
			TileMap.applyMenuState(this, stateId);
			layout();
		} 
		catch (Exception error) 
		{
			HG.handleError(error, "Menu.setState(" + stateId + ", " + arg + ", " + push + ")");
		}
	}

	/**
	 * Restores without pushing again, then reselects the saved index once layout is done and jumps
	 * scrollPos to the new target. With an empty history the menu itself is popped through HG.
	 */
	public final void popState() 
	{
		if ((history != null) && (history.size() > 0)) 
		{
			Object[] hist = (Object[])history.pop();
			setState(((Integer)hist[0]).intValue(), ((Integer)hist[1]).intValue(), false);
			selectItem(((Integer)hist[2]).intValue(), -1);
			attachment = hist[3];
			scrollPos = scrollTarget;
		} 
		else 
		{
			HG.popMenu();
		}
	}

	private boolean hasHistory() 
	{
		if ((history != null) && (history.size() > 0)) 
		{
			return true;
		}
		return false;
	}
    
    /**
     * Searches from the top of the stack down; the current state is not on the stack.
     */
    public final boolean hasHistoryState(int state) 
	{
		if (history != null) 
		{
			int i = history.size();
			while (--i >= 0) 
			{
				Object[] entry = (Object[])history.elementAt(i);
				int entryState = ((Integer)entry[0]).intValue();
				if (entryState == state) 
				{
					return true;
				}
			}
		}
		return false;
	}

    public final void setTitle(String title) 
	{
        this.title = title;
        titleLayout = null;
    }

	public final String getTitle() 
	{
		return title;
	}

	public final int getLeftKeyAction() 
	{
		Widget item = getSelectedItem();
		if (leftCommandId != -1) 
		{
			return leftKeyAction;
		}
		// With no explicit left command, action 1 is offered only while the selected item is
		// selectable.
		if ((item != null) && (item.canSelect())) 
		{
			return 1;
		}
		return -1;
	}

	/**
	 * Without an explicit command, 2 is offered only when there is history for handleKey to pop.
	 */
	public final int getRightKeyAction() 
	{
		if (rightCommandId != -1) 
		{
			return rightKeyAction;
		}
		if (hasHistory()) 
		{
			return 2;
		}
		return -1;
	}

	/**
	 * An item added after layout gets no offset until layout runs again, which relayout forces.
	 */
	public final void addItem(Widget widget) 
	{
		if (itemCount >= items.length) 
		{
			Widget[] new_items = new Widget[items.length + 4];
			System.arraycopy(items, 0, new_items, 0, items.length);
			items = new_items;
		}
		items[itemCount] = widget;
		itemCount++;
	}

	/**
	 * Shifts items from pos upward by one. With itemCount 3 and pos 1, items[3] takes items[2],
	 * items[2] takes items[1], then the new item goes into slot 1.
	 */
	public final void insertItem(Widget item, int pos) 
	{
		if (itemCount >= items.length) 
		{
			Widget[] new_items = new Widget[items.length + 4];
			System.arraycopy(items, 0, new_items, 0, items.length);
			items = new_items;
		}
		int i = itemCount++;
		while (i > pos) 
		{
			items[i] = items[--i];
		}
		items[pos] = item;
	}

	public final void removeItem(int index) 
	{
		itemCount--;
		for (int i = index; i < itemCount; i++) 
		{
			items[i] = items[i + 1];
		}
	}

	public final Widget getItem(int index) 
	{
		return items[index];
	}

	public final int getItemCount() 
	{
		return itemCount;
	}

	/**
	 * Null while nothing is selected, e.g. after a fling.
	 */
	public final Widget getSelectedItem() 
	{
		if (hasSelection && (selectedIndex >= 0) && (selectedIndex < items.length)) 
		{
			return items[selectedIndex];
		}
		return null;
	}

	/**
	 * Selectable items, and items taller than a third of the view, are always stopping points for
	 * selection.
	 */
	private boolean isAnchorItem(int index) 
	{
		Widget item = items[index];
		if (item.canSelect() || (item.getHeight() > (viewHeight / 3))) 
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns the first index that is an anchor or at which the running height passes a third of
	 * the view, or 0 if none does. selectItem never selects anything above it. With viewHeight 210
	 * and three unselectable 30 px items, the total reaches 90 > 70 at index 2.
	 */
	private int findTopItem() 
	{
		int total = 0;
		for (int i = 0; i < itemCount; i++) 
		{
			total += items[i].getHeight();
			if (isAnchorItem(i) || (total > (viewHeight / 3))) 
			{
				return i;
			}
		}
		return 0;
	}

	/**
	 * An item's top in view coordinates is its offset + viewHeight/2 - scrollPos; it counts as on
	 * screen if any part overlaps 0 to viewHeight. Offset 300, viewHeight 200 and scrollPos 350
	 * give y 50.
	 */
	private boolean isItemOnScreen(int index) 
	{
		int y, bottom;
		if ((index >= 0) && (index < itemCount) && ((bottom = (y = (itemOffsets[index] + viewHeight / 2) - scrollPos) + items[index].getHeight()) > 0) && (y < viewHeight)) 
		{
			return true;
		}
		return false;
	}

	/**
	 * Clamps index between findTopItem and the matching bottom item found from the end; -1 is left
	 * as is. Before layout only the index is stored. Otherwise the old and new items are reset and
	 * offsets recomputed, because their heights can change. A selectable item is centred, while an
	 * unselectable item reached from a selectable one has its top placed at the view centre.
	 * Moving up (direction 2) from the next item instead places its bottom there.
	 */
	private void selectItem(int index, int direction) 
	{
		if ((itemCount > 0) && (index < itemCount)) 
		{
			int topScrollItem = findTopItem();
			int bottomScrollItem = itemCount - 1;
			int sum = 0;
			for (int i = itemCount - 1; i >= 0; i--) 
			{
				sum += items[i].getHeight();
				if (isAnchorItem(i) || (sum > (viewHeight / 3))) 
				{
					bottomScrollItem = i;
					break;
				}
			}
			if (index != -1) 
			{
				if (index < topScrollItem) 
				{
					index = topScrollItem;
				}
				if (index >= bottomScrollItem) 
				{
					index = bottomScrollItem;
				}
			}
			if (!laidOut) 
			{
				selectedIndex = index;
				return;
			} 
			else 
			{
				Widget prevItem = (selectedIndex != -1) ? items[selectedIndex] : null;
				Widget item = (index != -1) ? items[index] : null;
				int oldIndex = selectedIndex;
				selectedIndex = index;
				if ((oldIndex != index) || !hasSelection) 
				{
					hasSelection = true;
					if (prevItem != null) 
					{
						prevItem.reset();
					}
					if (item != null) 
					{
						item.reset();
					}
					computeOffsets();
				}
				if (item != null) 
				{
					if (item.canSelect()) 
					{
						// A selectable item is centred in the view.
						clampScroll(itemOffsets[index] + (item.getHeight() / 2));
					} 
					else if ((prevItem != null) && prevItem.canSelect()) 
					{
						clampScroll(itemOffsets[index]);
						if ((oldIndex == (index + 1)) && (direction == 2)) 
						{
							clampScroll(scrollTarget + item.getHeight());
						}
					}
				}
			}
            textLayoutValid = false;
		}
	}

	/**
	 * Keeps the current item if it is visible, else tries the top item, else searches from the
	 * last item for one spanning scrollPos, the view's centre line, and falls back to item 0.
	 */
	private void selectNearestItem() 
	{
		if ((selectedIndex != -1) && isItemOnScreen(selectedIndex)) 
		{
			selectItem(selectedIndex, -1);
			return;
		}
		int topIndex = findTopItem();
		if (isItemOnScreen(topIndex)) 
		{
			selectItem(topIndex, -1);
			return;
		}
		for (int i = itemCount; --i >= 0; ) 
		{
			int start = itemOffsets[i];
			int end = start + items[i].getHeight();
			if ((start <= scrollPos) && (end >= scrollPos)) 
			{
				selectItem(i, -1);
				return;
			}
		}
		selectItem(0, -1);
	}

	/**
	 * An out-of-range index, including -1, activates nothing and returns false.
	 */
	private boolean activateItem(int index) 
	{
		if ((index >= 0) && (index < itemCount)) 
		{
			return items[index].onActivate();
		}
		return false;
	}

	/**
	 * The upper bound is applied first, so the lower bound wins when content is shorter than the
	 * view: contentHeight 100 and viewHeight 300 give -50, which is then raised to 150.
	 */
	private void clampScroll(int target) 
	{
		scrollTarget = target;
		if (scrollTarget > (contentHeight - viewHeight / 2)) 
		{
			scrollTarget = contentHeight - viewHeight / 2;
		}
		if (scrollTarget < (viewHeight / 2)) 
		{
			scrollTarget = viewHeight / 2;
		}
	}

    /**
     * A non-zero velocity flings the view, shrinking by 8/10 per tick (20, 16, 12, 9, 7, 5, 4, 3,
     * 2, 1, 0), stopping at either bound, and dropping the selection. Otherwise scrollPos halves
     * its distance to scrollTarget each tick.
     */
    public final void updateScroll() 
	{
		if (scrollVelocity != 0) 
		{
			scrollPos += scrollVelocity;
			scrollVelocity = (scrollVelocity << 3) / 10;
			if (scrollPos > (contentHeight - viewHeight / 2)) 
			{
				scrollPos = contentHeight - viewHeight / 2;
				scrollVelocity = 0;
			}
			if (scrollPos < (viewHeight / 2)) 
			{
				scrollPos = viewHeight / 2;
				scrollVelocity = 0;
			}
			if (hasSelection && (scrollVelocity != 0)) 
			{
				Widget selected = getSelectedItem();
				if (selected != null) 
				{
					selected.reset();
					computeOffsets();
				}
				hasSelection = false;
			}
			scrollTarget = scrollPos;
            textLayoutValid = false;
		} 
		else 
		{
			int target = scrollTarget;
			// The single-step corrections are needed because (target - scrollPos) / 2 is 0 at
			// distance 1; from 100 toward 120 the position goes 110, 115, 117, 118, 119, 120.
			if ((scrollPos - target) == 1) 
			{
				scrollPos--;
			}
			if ((scrollPos - target) == -1) 
			{
				scrollPos++;
			}
			scrollPos += (target - scrollPos) / 2;
			scrolling = (scrollPos != scrollTarget);
            if (scrolling) 
            {
                textLayoutValid = false;
            }
		}
		canScrollUp = true;
		canScrollDown = true;
		if (scrollPos <= (viewHeight / 2)) 
		{
			canScrollUp = false;
		}
		if ((scrollPos >= (contentHeight - viewHeight / 2)) || (viewHeight > contentHeight)) 
        {
			canScrollDown = false;
		}
        if (mode != 3) 
        {
            HG.NOW_LANDSCAPE += HG.CURRENT_DELAY;
            SceneRenderer.updateScroll(600);
        }
        if ((SceneRenderer.panX > 0) && (mode != 3)) 
        {
            // The pan counts down by an eighth per tick, at least 1, e.g. 100, 88, 77.
            int delta = SceneRenderer.panX / 8;
            if (delta <= 0) 
            {
                delta = 1;
            }
            SceneRenderer.panX -= delta;
        }
	}

	/**
	 * Null slots add no height and leave their offset entry unchanged. itemOffsets must hold
	 * itemCount + 1 entries, as allocated by layout.
	 */
	private void computeOffsets() 
	{
		contentHeight = 0;
		for (int i = 0; i < itemCount; i++) 
		{
			Widget item = items[i];
			if (item != null) 
			{
				itemOffsets[i] = contentHeight;
				contentHeight += item.getHeight();
			}
		}
		itemOffsets[itemCount] = contentHeight;
	}

	/**
	 * The first item starts at viewTop + viewHeight/2 - scrollPos, so content y scrollPos lands at
	 * the view's centre. Items wholly above topOffset are skipped, and the loop stops after the
	 * first item whose bottom passes viewBottom. The clip is narrowed to the view vertically but
	 * spans the full screen width, and the caller's clip is restored after each item.
	 */
	public final void paint(Graphics g) 
	{
		int y = viewTop + viewHeight / 2 - scrollPos;
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();
		for (int i = 0; i < itemCount; i++) 
		{
			Widget item = items[i];
			int h = item.getHeight();
			if ((y + h) > topOffset) 
			{
				clipX = viewLeft;
				clipY = y;
				centerY = y + h / 2;
				clipWidth = viewWidth;
				clipHeight = h;
				int clipY2 = clipY;
				int clipHeight2 = clipHeight;
				// E.g. clipY 10 with viewTop 24 and h 40 gives clipY2 24 and height 26.
				if (clipY2 < viewTop) 
				{
					clipY2 = viewTop;
					clipHeight2 -= viewTop - clipY;
				}
				if ((clipY2 + clipHeight2) > viewBottom) 
				{
					clipHeight2 -= (clipY2 + clipHeight2) - viewBottom;
				}
				g.clipRect(0, clipY2, Canvas2D.width, clipHeight2);
				item.paint(g);
				g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
			}
			y += h;
			if (y > viewBottom) 
			{
				break;
			}
		}
	}

	/**
	 * The selected item sees a non-repeat key first; the menu then still acts on the same key
	 * code. Returns whether the key counts as consumed.
	 */
	public final boolean handleKey(int keyCode, boolean doublePress, boolean repeat) 
	{
		boolean handled = false;
		Widget item = getSelectedItem();
		// A repeat of a held key is not handed to the item, so a slider steps once per press.
		if (item != null && !repeat) 
		{
			handled = item.onKey(keyCode);
		}
		switch (keyCode) 
		{
		case 2: // up
			if (!hasSelection) 
			{
				selectNearestItem();
				break;
			}
			textLayoutValid = false;
			if (itemCount != 0) 
            {
				if (items[selectedIndex].canSelect()) 
                {
					if (!repeat) 
                    {
						int prev = selectedIndex - 1;
						if (prev >= 0) 
                        {
							// E.g. selected 5, items 4 and 3 not anchors, item 2 an anchor: probe
							// visits 4, 3, 2 and 2 is chosen.
							int anchorIndex = prev;
							int probe = prev;
							// probe stops at 1, so if no anchor is found the plain previous index is
							// used.
							while (probe > 0) 
                            {
								if (isAnchorItem(probe)) 
                                {
									anchorIndex = probe;
									break;
								}
								probe--;
							}
							prev = anchorIndex;
						}
						// Going above the top item wraps to the last item. handled marks the key as
						// consumed.
						if ((prev < 0) || (prev < findTopItem())) 
                        {
							prev = itemCount - 1;
							handled = true;
						}
						selectItem(prev, keyCode);
					}
					break;
				} 
                else 
                {
					// Unselectable items scroll 16 px per press and hand over to the previous item
					// when the scroll passes their top.
					scrollTarget -= 16;
					// Hands over once the target passes this item's top or the upper scroll bound.
					if ((scrollTarget < itemOffsets[selectedIndex]) || (scrollTarget < (viewHeight / 2))) 
                    {
						if ((selectedIndex > 0) && (selectedIndex > findTopItem())) 
                        {
							selectItem(selectedIndex - 1, keyCode);
						} 
                        else if (!repeat) 
                        {
							// A repeat does not wrap; the view is only clamped to the top.
							selectItem(itemCount - 1, keyCode);
							handled = true;
						} 
                        else 
                        {
							clampScroll(viewHeight / 2);
						}
					}
					clampScroll(scrollTarget);
				}
			}
			break;
		case 5: // down
			if (!hasSelection) 
            {
				selectNearestItem();
				break;
			}
			textLayoutValid = false;
			if (itemCount != 0) 
            {
				if (items[selectedIndex].canSelect()) 
                {
					if (!repeat) 
                    {
						int next = selectedIndex + 1;
						if (next < itemCount) 
                        {
							int anchorIndex = next;
							int probe = next;
							while (probe < itemCount) 
                            {
								if (isAnchorItem(probe)) 
                                {
									anchorIndex = probe;
									break;
								}
								probe++;
							}
							next = anchorIndex;
						}
						// Only stepping past the last item wraps, to item 0, and marks the key
						// consumed.
						if (next >= itemCount) 
                        {
							next = 0;
							handled = true;
						}
						selectItem(next, keyCode);
					}
					break;
				} 
                else 
                {
					scrollTarget += 16;
					// itemOffsets[selectedIndex + 1] is this item's bottom; the extra final entry
					// makes this valid for the last item too.
					if ((scrollTarget >= itemOffsets[selectedIndex + 1]) || (scrollTarget > (contentHeight - viewHeight / 2))) 
                    {
						if (selectedIndex < (itemCount - 1)) 
                        {
							selectItem(selectedIndex + 1, keyCode);
						} 
                        else if (!repeat) 
                        {
							selectItem(0, keyCode);
							handled = true;
						} 
                        else 
                        {
							clampScroll(contentHeight - viewHeight / 2);
						}
					}
					clampScroll(scrollTarget);
				}
			}
			break;
		case 6: // fire
			// A select command replaces item activation entirely; a repeat does neither.
			if ((selectCommandId != -1) && !repeat) 
            {
				HG.handleCommand(selectCommandId, -1);
				handled = true;
			} 
            else 
            {
				if ((itemCount != 0) && !repeat) 
                {
					handled = activateItem(selectedIndex);
				}
			}
			break;
		case 7: // left softkey
			if (leftCommandId != -1) 
            {
				HG.handleCommand(leftCommandId, leftCommandArg);
				handled = true;
			}
			if (!handled) 
            {
                // With no selection the index is -1, so activateItem returns false.
                handled = activateItem(hasSelection ? selectedIndex : -1);
            }
			break;
		case 8: // right softkey
			if (rightCommandId != -1) 
            {
				HG.handleCommand(rightCommandId, rightCommandArg);
				handled = true;
			}
            // History is popped only when no command or item has already consumed the key.
            if (!handled && hasHistory()) 
            {
				handled = true;
				popState();
			}
			break;
		}
		return handled;
	}

	/**
	 * Wraps the title once with font 2 into the given box and reuses the result, so a new box size
	 * takes effect only after setTitle.
	 */
	public final void paintTitle(Graphics g, int sc, int top, int boxWidth, int boxHeight, int width, int height, int color, int shade) 
	{
		if (title != null) 
		{
			if (titleLayout == null) 
			{
				titleLayout = Canvas2D.wrapText(titleLayout, title, 2, 0, top, boxWidth, boxHeight, 3, 1, color, shade);
			}
			Canvas2D.drawText(g, titleLayout, title, 2);
			Canvas2D.restoreClip(g);
		}
	}

	/**
	 * Focused text of the active menu is wrapped into the current item's rectangle through the
	 * shared cache. Other text is drawn as one line at centerY with the clip widened to the view's
	 * height. x moves to the rectangle's centre only if the text fits; wider text stays at the
	 * left edge with align 6.
	 */
	public final void paintText(Graphics g, String text, int col, int align, int mode, int color, int shade, boolean focused) 
	{
		if (focused && !scrolling && (HG.getActiveMenu() == this)) 
		{
            // The wrapped text is a single static cache shared by every menu, valid while
            // textLayoutValid is true. Any reset, selection or scroll change clears it.
            if (!textLayoutValid) 
            {
                textLayoutValid = true;
                textLayout = Canvas2D.wrapText(textLayout, text, 2, clipX, clipY, clipWidth, clipHeight, 3, mode, color, shade);
            }
            Canvas2D.drawText(g, textLayout, text, 2);
            Canvas2D.restoreClip(g);
		} 
		else 
		{
			g.setClip(clipX, viewTop, clipWidth, viewHeight);
			int x = clipX;
			int y = centerY;
			if (Canvas2D.stringWidth(text, Canvas2D.getFont(2)) < clipWidth) 
			{
				x += clipWidth / 2;
			} 
			else 
			{
				align = 6;
			}
			if ((mode == 1) && focused) 
			{
				x--;
			}
			Canvas2D.drawText(g, x, y, text, 2, align, mode, color, shade);
		}
	}

	/**
	 * Draws the label in font 2 centred between viewLeft and viewRight at the given y, independent
	 * of clipX.
	 */
	public final void paintLabel(Graphics g, String label, int col, int align, int mode, int color, int shade, int y) 
	{
		String[] labelArray = new String[1];
		labelArray[0] = label;
		int font = 2;
		// centred horizontally, anchored at the top
		int anchor = 17;
		Canvas2D.lineHeight(font);
		int x = clipX;
		if ((anchor & Graphics.HCENTER) != 0) 
		{
			x = (viewLeft + viewRight) / 2;
		} 
		else if ((anchor & Graphics.RIGHT) != 0) 
		{
			x = viewRight;
		}
		if (labelArray != null) 
		{
			for (int i = 0; i < labelArray.length; i++) 
			{
				Canvas2D.drawText(g, x, y + (i * Canvas2D.lineHeight(font)), labelArray[i], font, anchor, mode, color, shade);
			}
		}
	}

	public final void paintLinesInRange(Graphics g, String[] lines, int start, int end, int font, int anchor, int mode, int color, int shade) 
	{
		int fontHeight = Canvas2D.lineHeight(font);
		end = start + end;
		int x = clipX;
		int y = clipY;
		if ((anchor & Graphics.HCENTER) != 0) 
		{
			x += clipWidth / 2;
		} 
		else if ((anchor & Graphics.RIGHT) != 0) 
		{
			x += clipWidth;
		}
		if (end > lines.length) 
		{
			end = lines.length;
		}
		for (int i = start; i < end; i++) 
		{
			if ((y + fontHeight) > viewTop) 
			{
				Canvas2D.drawText(g, x, y, lines[i], font, anchor, mode, color, shade);
			}
			y += fontHeight;
			if (y > viewBottom) 
			{
				break;
			}
		}
	}

	public final void paintLines(Graphics g, String[] lines, int font, int anchor, int mode, int color, int shade) 
	{
		paintLinesInRange(g, lines, 0, lines.length, font, anchor, mode, color, shade);
	}

}
