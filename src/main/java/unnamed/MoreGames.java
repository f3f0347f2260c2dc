package unnamed;

import game.HG;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Reads the "/mi" resource into props, adds one highlight item to the menu and paints a fixed info
 * screen. The state field decides whether attach does anything.
 */
public final class MoreGames implements MenuItem {
	
	private String title;
	/**
	 * link der sich in der jad befindet
	 */
	private String url;

	/**
	 * -1 means no usable config, so attach adds nothing; 0 means a direct url is set; 2 means the
	 * game list and colors were read.
	 */
	private int state = -1;
	
	private int gameCount = 0;

	private Hashtable props = null;
	
	/**
	 * The softkey/button icons image.
	 */
	private Image softKeys = null;
	
	private Image gameImage = null;
	/**
	 * Width of icon images.
	 */
	private int iconWidth = 0;
	/**
	 * Gap between menu-item border/icons and the text lines.
	 */
	private int gap = 0;
	
	/**
	 * Width of the text layout area.
	 */
	private int textWidth = 0;
	/**
	 * The button icons vertical position. The text is rendered above.
	 */
	private int textY = 0;
	/**
	 * The page offset.
	 */
	private int pageOffset = 0;
	/**
	 * A delay to wait before starting to scroll the text.
	 */
	private int scrollDelay = 0;
	/**
	 * The text lines.
	 */
	private String textLines[] = null;
	/**
	 * Width of softkey icon.
	 */
	private int softKeyWidth = 0;
	/**
	 * Height of softkey icon.
	 */
	private int softKeyHeight = 0;
	
	/**
	 * Game entries are numbered from 1; index gameCount is the operator entry when an operator
	 * name exists.
	 */
	private int selectedIndex = 1;
	
	private boolean started = false;
	
	private boolean canPlatformRequest = true;
	
	/**
	 * Indicates if the hooking of all images is enabled and therefore if
	 * links inside the images have to be clickable
	 */
	private boolean hookLinks = false;
	
	/**
	 * 0 game background, 
	 * 1 game foreground , 
	 * 2 operator background, 
	 * 3 operator foreground, 
	 * 4 not available background,
	 * 5 not available foreground
	 */
	private int[] colors = new int[6];
	
	
	public MoreGames() {
	}
	
	public final void layout() {
		log("init");
		
		log("init");
				try {
					// Loaded before the config read, because paint draws the logo even when layout
					// returns early.
					logo = Image.createImage("/logo/last.png");
				} catch (IOException e) {
					e.printStackTrace();
				}

		// A new table on each call, so every layout starts from an empty config.
		props = new Hashtable();
		// read the mi resource
		if (!readConfig()) {
			// no plausible data inside the config
			state = -1;
			return;
		}
		
		// get some config
		title = getProperty(PROP_MGKEY_NAME);

		if (title == null) {
			title = Language.getString(138);
		}
		
		// If the application property named by url.jad.key is not set, the plain moregames.url entry is used instead.
		url = Decoder.getAppProperty(getProperty(PROP_MGKEY_URL_JAD_KEY));
		
		if (url == null) {
			url = getProperty(PROP_MGKEY_URL);
		}
		
		// obtain game information
		if (getProperty(PROP_MGKEY_HOOK_ALL) != null && getProperty(PROP_MGKEY_HOOK_ALL).equals("true")) {
			log("hook image and link is active");
			// hook all the images and all the links will be shown
			hookLinks = true;
		}
		
		// A url sets state 0 and skips the game list, unless links are hooked and it is no http
		// link; gameCount stays 0.
		if (url != null) {
			if (isHttpLink(url) || !hookLinks) {
				// set state
				state = 0;
				return;
			}
			return;
		}
		
		int numGames = 0;
		int playViaWap = 0;
		String name = null;
		// Counts consecutive games from 1 and stops at the first missing name; with games 1, 2 and
		// 4 defined, gameCount ends at 2.
		do {
			name = lookup(PROP_MGKEY_GAME + ++numGames + PROP_MGKEY_NAME_EXT);
			if (name != null) {
				if (hookLinks) {
					// the game's link is not an http link
					if (!isHttpLink(lookup(PROP_MGKEY_GAME + numGames + PROP_MGKEY_LINK_EXT))) {
						playViaWap ++;
					}
				}
				++gameCount;
			}
		} while (name != null);
		// no game has an http link
		if (playViaWap == gameCount && hookLinks) {
			// Reached when every hooked game lacks an http link, e.g. 3 games and playViaWap 3;
			// state keeps its earlier value.
			gameCount = 0;
			return;
		}
		
		log("we have " + gameCount + " games available");
		
		// obtain operator information
		if (getProperty(PROP_MGKEY_OPERATORNAME) != null) {
			// an operator name is found, the operator part is valid if any operator information is found
			++gameCount; // add the operator info as super-game
			log("we have an operator state available");
		}
		// operator.link.jad.key names another property, and that property's value becomes
		// operator.link.
		String operatorLink = null;
		if (getProperty(PROP_MGKEY_OPERATORLINK_JAD_KEY) != null) {
			if ((operatorLink = getProperty(getProperty(PROP_MGKEY_OPERATORLINK_JAD_KEY))) != null) {
				props.put(PROP_MGKEY_OPERATORLINK, operatorLink);
			}
		}
		// obtain command labels
		if (getProperty(PROP_MGKEY_VISITLABEL) != null) {
			// The value is discarded; the call still stores any application property of that name into props through
			// cacheProperty.
			getProperty(PROP_MGKEY_VISITLABEL);
		}
		if (getProperty(PROP_MGKEY_BACKLABEL) != null) {
			getProperty(PROP_MGKEY_BACKLABEL);
		}
		// might be openurl not possible
		if (getProperty(PROP_MGKEY_DEVICEPLATFROM) != null) {
			// Stays true when the key is absent; only the exact string "true" keeps it true.
			canPlatformRequest = getProperty(PROP_MGKEY_DEVICEPLATFROM).equals("true");
			log("device can do the platform request: " + canPlatformRequest);
		}
		// obtain system labels
		getProperty(PROP_MGKEY_EXIT);
		
		// see if we have any game
		if (hookLinks) {
			// Terminates because the check above leaves at least one game with an http link.
			while (getGameLink(selectedIndex) == null) {
				++selectedIndex;
			}
		}
		
		//Colors
		String colorHex = null;
		// Values are hex without a prefix, e.g. "ff8000" gives 0xFF8000; a malformed value throws
		// NumberFormatException out of layout. Backgrounds default to black and foregrounds to
		// white.
		if ((colorHex = getProperty(PROP_MGKEY_UP_GAME_COLOR_BACK)) != null) {
			colors[0] = Integer.parseInt(colorHex, 16);
		} else {
			colors[0] = 0x000000;
		}
		if ((colorHex = getProperty(PROP_MGKEY_UP_GAME_COLOR_FORE)) != null) {
			colors[1] = Integer.parseInt(colorHex, 16);
		} else {
			colors[1] = 0xffffff;
		}
		if ((colorHex = getProperty(PROP_MGKEY_DOWN_OP_COLOR_BACK)) != null) {
			colors[2] = Integer.parseInt(colorHex, 16);
		} else {
			colors[2] = 0x000000;
		}
		if ((colorHex = getProperty(PROP_MGKEY_DOWN_OP_COLOR_FORE)) != null) {
			colors[3] = Integer.parseInt(colorHex, 16);
		} else {
			colors[3] = 0xffffff;
		}
		if ((colorHex = getProperty(PROP_MGKEY_JARSIZE1_COLOR_BACK)) != null) {
			colors[4] = Integer.parseInt(colorHex, 16);
		} else {
			colors[4] = 0x000000;
		}
		if ((colorHex = getProperty(PROP_MGKEY_JARSIZE1_COLOR)) != null) {
			colors[5] = Integer.parseInt(colorHex, 16);
		} else {
			colors[5] = 0xffffff;
		}
		state = 2;
	}

	/**
	 * Does nothing until layout has read a config.
	 */
	public final void attach(Menu menu) {
		if (menu == null || state == -1)
			return;

		if ((url != null) || (gameCount > 0)) {
			switch (menu.stateId) { 
				case 7:
					int idx = menu.getItemCount();
					// An empty menu gets the item at index 0; any other menu gets it at index 2.
					if (idx > 0) {
						// not the first item
						idx = 2;
					}
					
					if (state == 0) {
						// we have a link already
						menu.insertItem(new HighlightItem(title, 24577, 0), idx);
					} else {
						menu.insertItem(new HighlightItem(title, 24578, 0), idx);
					}
					log("insert menu item");
					break;
			}
		}
	}
	
	/**
	 * Keys 3 and 4 cycle the selection and re-layout the text; 7 opens the url (in the game list
	 * the selected game's link) and exits; 8 only exits. Other keys return false.
	 */
	public final boolean handleKey(int key) {
		
		switch (key) {
			case 3: // previous entry
				if (hookLinks) {
					// Wraps below 0 to gameCount + 1, and the next decrement tries gameCount; e.g.
					// with gameCount 3: 0, -1, then 3. Index 0 is also tried.
					while (getGameLink(--selectedIndex) == null) {
						log("no link found for game #" + selectedIndex);
						if (selectedIndex < 0) {
							selectedIndex = gameCount + 1;
						}
					}
				} else {
					// Without hooking, the selection wraps within 1..gameCount.
					if (selectedIndex > 1) {
						--selectedIndex;
					} else {
						selectedIndex = gameCount;
					}
				}
				reset();
				return true;

			case 4: // next entry
				if (hookLinks) {
					// Wraps past gameCount to 0, so the next increment tries 1.
					while (getGameLink(++selectedIndex) == null) {
						log("no link found for game #" + selectedIndex);
						if (selectedIndex > gameCount) {
							selectedIndex = 0;
						}
					}
				} else {
					if (selectedIndex < gameCount) {
						++selectedIndex;
					} else {
						selectedIndex = 1;
					}
				}
				reset();
				return true;

			case 7:
				// In the game list the selected game's link is opened.
				openUrl(state == 2 ? getGameLink(selectedIndex) : url);
				HG.instance.notifyDestroyed();
				return true;
				
			case 8:
                HG.instance.notifyDestroyed();
                return true;
		}
		return false;
	}
	
	/**
	 * Draws only the logo, a fixed wrapped message and two soft-key labels; the config colors and
	 * selection are not used here.
	 */
	public final void paint(Graphics g) {
		// background
		g.setColor(0x000000);
		g.fillRect(0, 0, Canvas2D.screenWidth, Canvas2D.screenHeight);
		
		g.drawImage(logo, (Canvas2D.screenWidth - logo.getWidth()) >> 1,
				(Canvas2D.screenHeight - logo.getHeight()) >> 1, 0);
		
		// draw texts
		g.setColor(0xffffff);
		// Wrap width leaves a 20 px margin.
		int wrapWidth = Canvas2D.screenWidth - 20;
		// wrap the text into lines
		Font f = g.getFont();
		String text = "更多精彩游戏尽在游戏频道wap.portal.example";
		int pos = 0;
		Vector wrapLinesVec = new Vector();
		int lineWidth = 0;
		// The trailing newline makes the loop flush the last line.
		text = text + '\n';
		for (int i = 0; i < text.length(); ++i) {
			int w = f.charWidth(text.charAt(i));
			lineWidth += w;
			// The character that overflows the width starts the next line.
			if (lineWidth >= wrapWidth || text.charAt(i) == '\n') {
				wrapLinesVec.addElement(new String(text.substring(pos, i)));

				pos = i;
				// A newline is skipped so it is never drawn.
				if (text.charAt(i) == '\n') {
					pos++;
				}
				lineWidth = 0;
			}
		}
		String[] wrapLines = new String[wrapLinesVec.size()];
		for (int i = 0; i < wrapLines.length; i++)
			wrapLines[i] = ((String) wrapLinesVec.elementAt(i));

		for (int i = 0; i < wrapLines.length; i++) {
			g.drawString(wrapLines[i], Canvas2D.screenWidth / 2, (Canvas2D.screenHeight - wrapLines.length * g.getFont().getHeight()) / 3 + i
					* g.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
		}
		
		// Left and right soft-key labels at the bottom corners.
		g.drawString("确定", 0, Canvas2D.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("退出", Canvas2D.screenWidth, Canvas2D.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);

	}

	/**
	 * Counts down the scroll delay, then scrolls the text while it does not fit.
	 */
	public final void update() {
		// After refresh sets the delay to 800, 27 ticks of 30 pass before scrolling; it scrolls
		// only while the text is taller than textY.
		if (textLines != null && scrollDelay <= 0) {
			if (textLines.length * Canvas2D.lineHeight(1) > textY) {
				++pageOffset;
				return;
			}
		} else {
			scrollDelay -= 30;
		}
	}

	/**
	 * Loads the icons and images and lays out the text of the selected entry.
	 */
	public final void reset() {
		if (softKeys == null) {
			try {
				softKeys = Image.createImage("/mg/softkeyicons.png");
				// The icon strip holds 6 icons side by side.
				softKeyWidth = softKeys.getWidth() / 6;
				softKeyHeight = softKeys.getHeight();
			} catch (Exception e) {
				softKeys = null;
				softKeyHeight = 0;
				softKeyWidth = 0;
			}
		}
		// If the strip is missing, icons are taken as squares of one line height.
		if (softKeys == null) {
			softKeyWidth = softKeyHeight = Canvas2D.lineHeight(1);
		}
		iconWidth = softKeyWidth;
		// Text sits between two icon-wide columns.
		textWidth = Canvas2D.screenWidth - 2 * iconWidth;
		gap = 5;
		textY = Canvas2D.screenHeight - (gap + softKeyHeight);
		String text = "";
		String name = lookup(PROP_MGKEY_GAME + selectedIndex + PROP_MGKEY_NAME_EXT);
		// With no games, only the jarsize1 text is shown.
		if (gameCount == 0 && lookup(PROP_MGKEY_JARSIZE1) != null) {
			text = lookup(PROP_MGKEY_JARSIZE1);
		} else if (name != null) {
			text = (String) props.get(PROP_MGKEY_GAME + selectedIndex + PROP_MGKEY_DESC_EXT);
			try {
				// A game image pushes the text down by its height plus 10.
				gameImage = Image.createImage("/mg/game" + selectedIndex + ".png");
				gap = gameImage.getHeight() + 10;
			} catch (Exception e) {
				gameImage = null;
			}
		} else if (lookup(PROP_MGKEY_OPERATORNAME) != null && selectedIndex == gameCount) {
			// The operator entry shows the no-browser text when platform requests are off.
			if (canPlatformRequest) {
				text = (String) props.get(PROP_MGKEY_OPERATORDESC);
			} else {
				text = (String) props.get(PROP_MGKEY_NOBROWSER);
			}
			try {
				gameImage = Image.createImage("/mg/operator.png");
				gap = 5;
			} catch (Exception e) {
				gameImage = null;
			}
		}
		// When the icon strip loaded, its height is reserved below the text.
		textY = Canvas2D.screenHeight - (gap + (softKeys != null ? softKeyHeight : 0));
		// A missing description keeps the previous lines.
		if (text != null) {
			textLines = Language.wrapText(text, Canvas2D.getFont(1), textWidth);
		}
		pageOffset = 0;
		scrollDelay = 800;
	}

	/**
	 * Handles a command; command 1 opens the configured url.
	 */
	public final boolean handleCommand(int command) {
		// Command 1 opens the url and returns false; any other command re-lays out the entry and
		// returns true.
		switch (command) {
			case 1:
				if (url != null && url.length() != 0) {
					log("perform platformRequest(" + url + ")");
					openUrl(url);
				}
				return false;
			default:
				reset();
				return true;
		}
	}
	
	// ---------------------------------------------- CLASS DATA AND FUNCTIONS
	
	private static final String PROP_MGKEY_OPERATORNAME = "moregames.operator.name";
	private static final String PROP_MGKEY_OPERATORDESC = "moregames.operator.desc";
	private static final String PROP_MGKEY_OPERATORLINK = "moregames.operator.link";
	private static final String PROP_MGKEY_OPERATORLINK_JAD_KEY = "moregames.operator.link.jad.key";
	private static final String PROP_MGKEY_GAME = "moregames.game.";
	private static final String PROP_MGKEY_DESC_EXT = ".desc";
	private static final String PROP_MGKEY_NAME_EXT = ".name";
	private static final String PROP_MGKEY_LINK_EXT = ".link";
	private static final String PROP_MGKEY_LINK_JAD_KEY_EXT = ".link.jad.key";
	private static final String PROP_MGKEY_VISITLABEL = "moregames.text.visit";
	private static final String PROP_MGKEY_BACKLABEL = "moregames.text.back";
	private static final String PROP_MGKEY_DEVICEPLATFROM = "moregames.device.platformrequest";
	private static final String PROP_MGKEY_EXIT = "moregames.text.exitapp";
	private static final String PROP_MGKEY_NAME = "moregames.name";
	private static final String PROP_MGKEY_URL_JAD_KEY = "moregames.url.jad.key";
	private static final String PROP_MGKEY_URL = "moregames.url";
	private static final String PROP_MGKEY_HOOK_ALL = "moregames.hook.images.and.link";
	private static final String PROP_MGKEY_UP_GAME_COLOR_BACK = "moregames.color.game.bg";
	private static final String PROP_MGKEY_UP_GAME_COLOR_FORE = "moregames.color.game.desc";
	private static final String PROP_MGKEY_DOWN_OP_COLOR_BACK = "moregames.color.operator.bg";
	private static final String PROP_MGKEY_DOWN_OP_COLOR_FORE = "moregames.color.operator.desc";
	private static final String PROP_MGKEY_JARSIZE1_COLOR_BACK = "moregames.color.na.bg";
	private static final String PROP_MGKEY_JARSIZE1_COLOR = "moregames.color.na.desc";
	
	private static final String PROP_MGKEY_JARSIZE1 = "moregames.text.jarsize1";
	private static final String PROP_MGKEY_NOBROWSER = "moregames.text.nobrowser";
	
	
	/**
	 * Reads the needed mi-Data.
	 * @return if everything was read, or false
	 */
	private boolean readConfig() {
		// Returns false when "/mi" is missing or empty. A parse failure is ignored, so entries
		// read so far remain and true is returned.
		log("reading mi file");
		StringBuffer buf = null;
		InputStream is = null;
		
		try {
			is = new DataInputStream(getClass().getResourceAsStream("/mi"));

			if (is.available() > 0) {
				try {
					log("<readConfig> bytes: " + is.available());
					buf = new StringBuffer();
					int ch = -1;
					while ((ch = readUtf8Char(is)) != -1) {
						// The (char) cast keeps only the low 16 bits, so code points above 0xFFFF
						// do not survive.
						buf = buf.append((char) ch);
					}
					parseProperties(buf.toString());
					
				} catch (Exception ex) {
					// ignored
				}
				
			} else {
				log("stream is empty");
				is.close();
				return false;
			}
			
			is.close();
			StringBuffer strKey = new StringBuffer();
			// cache game information
			int count = 1;
			String intern = null;
			// Runs one index past the last game: with games 1 and 2 it handles 1, 2 and 3, then
			// stops when game.3.name is missing.
			do {
				strKey.delete(0, strKey.length());
				cacheProperty(strKey.append(PROP_MGKEY_GAME).append(count).append(PROP_MGKEY_NAME_EXT).toString());
				strKey.delete(0, strKey.length());
				cacheProperty(strKey.append(PROP_MGKEY_GAME).append(count).append(PROP_MGKEY_DESC_EXT).toString());
				strKey.delete(0, strKey.length());
				cacheProperty(strKey.append(PROP_MGKEY_GAME).append(count).append(PROP_MGKEY_LINK_EXT).toString());
				strKey.delete(0, strKey.length());
				
				// game.N.link.jad.key names another property whose value replaces game.N.link.
				if ((intern = getProperty(strKey.append(PROP_MGKEY_GAME).append(count).append(PROP_MGKEY_LINK_JAD_KEY_EXT).toString())) != null) {
					if ((intern = getProperty(intern)) != null) {
						strKey.delete(0, strKey.length());
						props.put(strKey.append(PROP_MGKEY_GAME).append(count).append(PROP_MGKEY_LINK_EXT).toString(), intern);
					}
				}
				
				strKey.delete(0, strKey.length());
			} while (lookup(strKey.append(PROP_MGKEY_GAME).append(count++).append(PROP_MGKEY_NAME_EXT).toString()) != null);
			
			// cache operator information
			// cache operator Name
			cacheProperty(PROP_MGKEY_OPERATORNAME);
			cacheProperty(PROP_MGKEY_OPERATORDESC);
			// cache operator Link
			cacheProperty(PROP_MGKEY_OPERATORLINK);
			cacheProperty(PROP_MGKEY_OPERATORLINK_JAD_KEY);

			// cache Language Objects
			cacheProperty(PROP_MGKEY_EXIT);
			cacheProperty(PROP_MGKEY_NOBROWSER);
			cacheProperty(PROP_MGKEY_JARSIZE1);
			
			return true;
			
		} catch (Exception ex) {
			log("readConfig() mi-File not available");
			return false;
		}
	}
	
	/*
	 * Parses an entire property-string and writes the properties into the hashtable 'props';
	 */
	private void parseProperties(String text) {
		// Expects lines of key=value, each ended by '\r' plus one more character. A final line
		// without '\r' is not read, and a missing '=' stops parsing.
		if (text == null)
			return;
		
		int eol = 0;
		int pos = 0;
		int sep = 0;
		String key = null;
		String value = null;
		
		while ((eol = text.indexOf('\r', pos)) != -1) {
			sep = text.indexOf('=', pos);
			
			if (sep == -1) {
				// missing key-value seperator
				log("setProperties() failed to find key-value seperator: =");
				return;
			}
			
			// The key ends at the first '='; the value keeps everything after it, spaces included.
			key = text.substring(pos, sep++);
			value = text.substring(sep, eol);
			
			log(key + " ## " + value);
			props.put(key, value);
			// An application property of this name, if set, replaces the parsed one.
			cacheProperty(key);
			
			// skip the line break
			pos = eol + 2;
		}
	}
	
	/**
	 * Decoder.getAppProperty is applied to the key; a non-null result overwrites the stored value, a null
	 * leaves it.
	 */
	private void cacheProperty (String key) {
		String value = Decoder.getAppProperty(key);
		if (value != null) {
			props.put(key, value);
		} 
	}
	/**
	 * Looks up a property in the config hashtable, after taking an application property of that name if one is set.
	 * 
	 * @param name
	 *            the property's name.
	 * @return the property's value.
	 */
	private String getProperty(String name) {
		cacheProperty(name);
		return lookup(name);
	}
	
	private String lookup(String key) {
		// A null or empty key always yields null.
		return ((key == null || key.equals("")) ? null : (String) props.get(key));
	}
	
	private String getGameLink(int index) {
		// The operator entry shares index gameCount; every other index reads game.N.link.
		if ((index == gameCount) && (lookup(PROP_MGKEY_OPERATORNAME) != null)) {
			return lookup(PROP_MGKEY_OPERATORLINK);
		}
		
		return lookup(PROP_MGKEY_GAME + index + PROP_MGKEY_LINK_EXT);
	}
	
	/**
	 * Reads one UTF-8 sequence of 1 to 4 bytes; e.g. C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
	 * Returns -1 at end of stream, also when it ends inside a sequence.
	 */
	private static int readUtf8Char(final InputStream is) {
		int result = -1;

		if (is == null) {
			return -1;
		}

		boolean readDone = false;
		int nFollow = 0;
		int codePoint = 0;
		int nextByte = 0;
		try {
			while (!readDone && (nextByte = is.read()) != -1) {
				if ((nFollow > 0) && ((nextByte & 0xC0) == 0x80)) {
					nFollow--;
					codePoint |= (nextByte & 0x3F) << (6 * nFollow);
					if (nFollow == 0) {
						readDone = true;
						result = codePoint;
					}
				} else {
					// A stray continuation byte or an invalid lead byte drops any partial sequence
					// and reading continues.
					codePoint = 0;
					nFollow = 0;
					if ((nextByte & 0x80) == 0x00) { // if(nextByte -0xxxxxxx)
					 // single byte UTF-8 chars
						result = nextByte;
						nFollow = 0;
						readDone = true;
					} else if ((nextByte & 0xE0) == 0xC0) { // (nextByte -110xxxxx)
					 // lead byte of a two-byte sequence
						nFollow = 1;
						codePoint |= (nextByte & 0x1F) << 6;
					} else if ((nextByte & 0xF0) == 0xE0) { // (nextByte -1110xxxx)
					 // lead byte of a three-byte sequence
						nFollow = 2;
						codePoint |= (nextByte & 0x0F) << 12;
					} else if ((nextByte & 0xF8) == 0xF0) { // (nextByte -11110xxx)
					 // lead byte of a four-byte sequence
						nFollow = 3;
						codePoint |= (nextByte & 0x07) << 18;
					}
				}
			}
		} catch (Exception ex) {
			log("<readUTF8Char>" + ex);
		}
		
		return result;
	}
	
	/**
	 * Returns true if the supplied link starts with http:// needed for "hook all" 
	 * config to find out if we need the link or not
	 * @param link link
	 * @return if the link is ok
	 */
	private static boolean isHttpLink(String link) {
		if (link == null) {
			return false;
		}
		return link.startsWith("http://");
	}
	
	/**
	 * Asks the MIDlet to open the url; a refused request is only logged.
	 */
	private static void openUrl(String url) {
		try {
			HG.instance.platformRequest(url);
		} catch (Exception e) {
			log("platformRequest failed: " + e);
		}
	}
	
	/**
	 * Logs a message with the MoreGames prefix.
	 * 
	 * @param msg the message
	 */
	private static final void log(String msg) {
		HG.logMessage("MoreGamesHG: " + msg);
	}
	
	private Image logo;

};
