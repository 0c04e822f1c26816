/*
 * Checks the bitmap text helpers through image sizes and pixel values.
 */
package net.talbenix.remainLand.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ImageManagerTest {

	@Test
	void buttonsAndTextAreSizedByTheirCharacters() {
		// "abc" gives 24 by 12, which is 8 pixels of width per character; "OK" as a button gives
		// 24 by 16.
		BufferedImage button = ImageManager.getButtonImage("OK");
		assertEquals(24, button.getWidth());
		assertEquals(16, button.getHeight());
		BufferedImage text = ImageManager.getText("abc", false);
		assertEquals(24, text.getWidth());
		assertEquals(12, text.getHeight());
	}

	@Test
	void reversedTextInvertsRgbAndKeepsAlpha() {
		BufferedImage plain = ImageManager.getText("A 0", false);
		BufferedImage reversed = ImageManager.getText("A 0", true);
		for(int x = 0; x < plain.getWidth(); x++) for(int y = 0; y < plain.getHeight(); y++) {
			int color = plain.getRGB(x, y);
			// Reversal keeps the alpha byte and replaces the RGB part with 0xFFFFFF minus it.
			assertEquals((color & 0xff000000) | (0xffffff - (color & 0xffffff)), reversed.getRGB(x, y));
		}
	}

	@Test
	void anUnknownCharacterDrawsTheBlankCell() {
		// This character is expected to draw a fully transparent 8 by 12 cell. The check on "A"
		// shows that a known glyph does set pixel (0, 0).
		BufferedImage unknown = ImageManager.getText("\u2603", false);
		for(int x = 0; x < 8; x++) for(int y = 0; y < 12; y++) assertEquals(0, unknown.getRGB(x, y) >>> 24);
		assertNotEquals(0, ImageManager.getText("A", false).getRGB(0, 0) >>> 24);
	}
}
