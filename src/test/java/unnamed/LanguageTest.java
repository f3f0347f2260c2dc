package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/** The string table (both groups, "#ID" texts, line breaks) and the word wrap. */
public class LanguageTest extends GameHarness {

	@BeforeClass
	public static void start() {
		startGame(false);
	}

	@Test
	public void lookupsReadBothGroups() {
		assertEquals("Play", Language.getString(232));
		assertEquals("Play", Language.getString("#232"));
		assertEquals("#23x", Language.getString("#23x"));
		// the first wave text of level 1 and the last of level 10 (GameScene.loadState)
		assertTrue(Language.getString(65536).startsWith("Welcome"));
		assertTrue(Language.getString(65604).length() > 0);
		// the help text is one line per key, broken by "\n" in the table
		assertEquals(6, Language.wrapText(Language.getString(169), Canvas2D.getFont(1), 10000).length);
	}

	@Test
	public void wrapKeepsLinesInsideTheWidth() {
		Font font = Canvas2D.getFont(1);
		String text = Language.getString(245);
		String[] lines = Language.wrapText(text, font, 100);
		assertTrue(lines.length > 2);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			assertTrue(lines[i], font.stringWidth(lines[i]) <= 100);
			assertTrue(lines[i], !lines[i].startsWith(" ") && !lines[i].endsWith(" "));
			joined.append(i > 0 ? " " : "").append(lines[i]);
		}
		assertEquals(text, joined.toString());
		// beside an image (ListItem): the first line keeps clear of the indent
		lines = Language.wrapText(text, font, 100, 1, 40);
		assertTrue(font.stringWidth(lines[0]) <= 60);
		assertTrue(font.stringWidth(lines[1]) > 60);
	}

	@Test
	public void wrapCutsLongWordsAndKeepsLineBreaks() {
		Font font = Canvas2D.getFont(1);
		String word = "Supercalifragilisticexpialidocious";
		int width = font.stringWidth(word) / 2;
		String[] lines = Language.wrapText("a " + word, font, width);
		assertEquals("a", lines[0]);
		String rest = "";
		for (int i = 1; i < lines.length; i++) {
			assertTrue(lines[i], font.stringWidth(lines[i]) <= width);
			rest += lines[i];
		}
		assertEquals(word, rest);
		lines = Language.wrapText("one\n\ntwo three", font, 1000);
		assertEquals(3, lines.length);
		assertEquals("", lines[1]);
		assertEquals("two three", lines[2]);
		// narrower than a letter: one letter a line, and the wrap still ends
		assertEquals(3, Language.wrapText("abc", font, 0).length);
	}
}
