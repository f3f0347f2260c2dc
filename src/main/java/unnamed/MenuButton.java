package unnamed;

import game.HG;

import javax.microedition.lcdui.Graphics;

public class MenuButton extends Element
{
	// Instance.
	private String label;
	private int commandId;				// um welchen Befehl handelt es sich bei diesem Button?
	private int commandParam;			// zusätzlicher Parameter um verschiedene Level auszuwählen
	
	// Colors
	protected int textMode = 0;				// text mode: 0 plain, 1 shadow, 2 outline
	protected int textColor = Canvas2D.color(14);	// text colour
	protected int shadeColor = Canvas2D.color(15);	// shadow or outline colour
	protected int selTextMode = 2;			// text mode when focused
	protected int selTextColor = Canvas2D.color(19);// text colour when focused
	protected int selShadeColor = Canvas2D.color(20);// shadow or outline colour when focused
	
	/**
	 * Constructor with resource String ID
	 * @param labelId
	 * @param commandId
	 * @param commandParam
	 */
	public MenuButton(int labelId, int commandId, int commandParam) {
		this(Language.getString(labelId), commandId, commandParam);
	}
	
	/**
	 * Constructor with given String
	 * @param label
	 * @param commandId
	 * @param commandParam
	 */
	public MenuButton(String label, int commandId, int commandParam) {
		this();
		// Even a label given as text goes through Language.getString.
		MenuButton.this.label = Language.getString(label);
		MenuButton.this.commandId = commandId;
		MenuButton.this.commandParam = commandParam;
	}
	   
	public MenuButton() {
		enabled = true;
	}
	
    public final void layout()
    {
    	font = Canvas2D.getFont(1);
    	super.layout();
    }
	
    public final boolean activate() {
       // Dispatches the command only when selectable, and reports whether it did.
       if (isSelectable()) {
          HG.handleCommand(commandId, commandParam);
          return true;
       }
       return false;
    }
	
	/**
	 * paint
	 */
    final public void paint(Graphics g)
    {
       // Eine trennende Linie über jedem Button.
       Canvas2D.fillBox(g, Menu.clipX - 8, Menu.clipY, Menu.clipWidth + 16, 1);
       
       // Positionierung für den Button-Inhalt.
       Menu.clipX += 4;
       Menu.clipWidth -= 8;
       // Recomputed from the adjusted clip so the text is centred vertically.
       Menu.centerY = Menu.clipY + Menu.clipHeight / 2;
       int textMode = 0;
       int shadeColor = 0;
       int textColor = 0;
       // Four styles: selectable buttons use the fields, focused or not. Unselectable ones use
       // color 16 when focused, color 17 otherwise, in plain text with shade 0.
       if (isFocused())
       {
          if (!isSelectable())
          {
             textMode = 0;
             textColor = Canvas2D.color(16);
             shadeColor = 0;
          }
          else
          {
             textMode = selTextMode;
             textColor = selTextColor;
             shadeColor = selShadeColor;
          }
       }
       else
       {
          if (!isSelectable())
          {
             textMode = 0;
             textColor = Canvas2D.color(17);
             shadeColor = 0;
          }
          else
          {
             textMode = MenuButton.this.textMode;
             textColor = MenuButton.this.textColor;
             shadeColor = MenuButton.this.shadeColor;
          }
       }
       
       // Draws with the locals chosen above, which shadow the fields of the same names.
       menu.paintText(g, MenuButton.this.label, 2, 3, textMode, textColor, shadeColor, isFocused());
    }
}
