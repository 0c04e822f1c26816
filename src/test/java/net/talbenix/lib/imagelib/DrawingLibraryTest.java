/*
 * Exercises the image library by rendering drawable data onto transparent ARGB canvases and
 * probing single pixels. Most cases build elements with box, pass them to ImageCreator.createImage
 * through render, and read alpha with painted, because a pixel nothing drew on keeps alpha 0.
 * Other cases check the size arithmetic of ImageData and RatioImageData, the letterbox offsets of
 * PanelInfo, text line breaking, nested parts, and how the mouse adapter translates and classifies
 * AWT events for an ImageView.
 */
package net.talbenix.lib.imagelib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class DrawingLibraryTest {

	/**
	 * Fills every pixel with one color, so any scaled copy keeps that exact color and pixels can
	 * be compared with getRGB of the color.
	 */
	static BufferedImage image(int width, int height, Color color) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for(int x = 0; x < width; x++) for(int y = 0; y < height; y++) image.setRGB(x, y, color.getRGB());
		return image;
	}

	static ImageData box(Color color, int x, int y, int width, int height) {
		// The 2 by 2 source is stretched to the box when drawn, so the box bounds alone decide
		// which pixels get painted.
		ImageData data = new ImageData(image(2, 2, color));
		data.setPlaceAbsolute(x, y);
		data.setSizeAbsolute(width, height);
		return data;
	}

	static BufferedImage render(int width, int height, DrawableData... data) {
		return ImageCreator.createImage(List.of(data), width, height);
	}

	static boolean painted(BufferedImage image, int x, int y) {
		// A TYPE_INT_ARGB canvas starts fully transparent, so a nonzero alpha byte means some
		// element drew there.
		return (image.getRGB(x, y) >>> 24) != 0;
	}

	/**
	 * The list is at (10, 20) with margin 5 and children 30 high, so children start at y 20, 55,
	 * 90 and 125. That puts y 52 in the gap after the first child, (15, 60) on index 1, and (19,
	 * 119) on the last pixel of index 2. Children are 10 wide from x 10, so x 5 and x 20 miss, and
	 * every miss gives -1.
	 */
	@Test
	void listStacksChildrenAndFindsTheClickedOne() {
		ListDrawableData list = new ListDrawableData();
		list.setPlaceAbsolute(10, 20);
		list.setSizeAbsolute(50, 100);
		list.setMargin(5);
		for(int i = 0; i < 4; i++) list.add(box(Color.RED, 0, 0, 10, 30));
		BufferedImage image = render(100, 200, list);

		assertTrue(painted(image, 10, 55));
		assertFalse(painted(image, 10, 52));
		assertEquals(1, list.getClicked(15, 60));
		assertEquals(2, list.getClicked(19, 119));
		assertEquals(-1, list.getClicked(15, 52));
		assertEquals(-1, list.getClicked(5, 60));
		assertEquals(-1, list.getClicked(20, 60));
		// the fourth child would reach 155 > 120, so it is neither drawn nor hit there
		assertFalse(painted(image, 10, 130));
		assertEquals(-1, list.getClicked(15, 130));
	}

	@Test
	void createImageRendersAnImageAtItsPlaceAndSize() {
		// The box covers x 5 to 14 and y 6 to 9, so each miss is the pixel just outside one edge.
		BufferedImage image = render(30, 20, box(Color.RED, 5, 6, 10, 4));

		assertEquals(Color.RED.getRGB(), image.getRGB(5, 6));
		assertEquals(Color.RED.getRGB(), image.getRGB(14, 9));
		assertFalse(painted(image, 4, 6));
		assertFalse(painted(image, 15, 9));
		assertFalse(painted(image, 5, 10));

		ImageData smooth = box(Color.BLUE, 20, 2, 8, 8);
		// With smoothing on, the centre of a scaled single-color image should still hold that
		// color exactly.
		smooth.setSmoothScale(true);
		image = render(30, 20, smooth);
		assertEquals(Color.BLUE.getRGB(), image.getRGB(24, 6));
	}

	@Test
	void imageDataSizesFollowTheImageProportions() {
		// The image is 200 by 50, a 4:1 ratio. Width 100 gives height 25, height 100 gives width
		// 400, and maximizing in a 100 by 100 box is limited by width, giving 100 by 25.
		ImageData wide = new ImageData(image(200, 50, Color.RED));
		wide.setSizeAbsolute(100, 1);
		wide.setSizeByWidth();
		assertEquals(25, wide.height);
		wide.setSizeAbsolute(1, 100);
		wide.setSizeByHeight();
		assertEquals(400, wide.width);
		wide.setSizeAbsolute(100, 100);
		wide.setSizeMaximize();
		assertEquals(100, wide.width);
		assertEquals(25, wide.height);

		// A 1:4 image in the same box is limited by height instead, giving 25 by 100.
		ImageData tall = new ImageData(image(50, 200, Color.RED));
		tall.setSizeAbsolute(100, 100);
		tall.setSizeMaximize();
		assertEquals(25, tall.width);
		assertEquals(100, tall.height);
	}

	@Test
	void panelInfoLetterboxesAndDrawingUsesItsOffsets() {
		// At 4:3 an 800 by 1000 panel fits 800 by 600, and the 400 spare rows are split evenly, so
		// the top offset is 200. A 1000 by 600 panel fits 800 by 600, and its 200 spare columns
		// give a left offset of 100.
		PanelInfo info = new PanelInfo();
		info.aspectRatio = 4f / 3;
		info.set(800, 1000);
		assertEquals(800, info.getWidth());
		assertEquals(600, info.getHeight());
		assertEquals(0, info.getCorrectX());
		assertEquals(200, info.getCorrectY());

		info.set(1000, 600);
		assertEquals(800, info.getWidth());
		assertEquals(600, info.getHeight());
		assertEquals(100, info.getCorrectX());
		assertEquals(0, info.getCorrectY());

		BufferedImage canvas = new BufferedImage(200, 20, BufferedImage.TYPE_INT_ARGB);
		// The box at (3, 4) is expected at (103, 4), because drawing adds the left offset of 100
		// from the last set call.
		box(Color.RED, 3, 4, 2, 2).callDraw(canvas.getGraphics(), info, null);
		assertTrue(painted(canvas, 103, 4));
		assertFalse(painted(canvas, 3, 4));
	}

	@Test
	void ratioImageSizeModeFollowsTheSignsGiven() {
		// The image is 200 by 100 on a 400 by 400 area. A positive value is a fraction of the
		// area, and -1 takes that side from the image proportions: (0.5, 0.1) gives 200 by 40,
		// (0.5, -1) gives 200 by 100, and (-1, 0.5) gives 400 by 200.
		RatioImageData data = new RatioImageData(image(200, 100, Color.RED));
		data.setSize(0.5f, 0.1f);
		render(400, 400, data);
		assertEquals(200, data.get().width);
		assertEquals(40, data.get().height);

		data = new RatioImageData(image(200, 100, Color.RED));
		data.setSize(0.5f, -1);
		render(400, 400, data);
		assertEquals(200, data.get().width);
		assertEquals(100, data.get().height);

		data = new RatioImageData(image(200, 100, Color.RED));
		data.setSize(-1, 0.5f);
		render(400, 400, data);
		assertEquals(400, data.get().width);
		assertEquals(200, data.get().height);

		data = new RatioImageData(image(200, 100, Color.RED));
		data.setSize(0.5f, 0.5f);
		// Maximize fits the 2:1 image into a 200 by 200 box, giving 200 by 100.
		data.setSizeType(RatioImageData.SIZE_MAXIMIZE);
		render(400, 400, data);
		assertEquals(200, data.get().width);
		assertEquals(100, data.get().height);

		// a new size after a draw on an area of the same size
		data.setSize(0.25f, -1);
		// Width 0.25 gives 100 and the proportion gives 50, so the size is recomputed even though
		// the area did not change.
		render(400, 400, data);
		assertEquals(100, data.get().width);
		assertEquals(50, data.get().height);
	}

	@Test
	void ratioImageCentresOnTheSizeItDrawsAt() {
		// Height 0.25 of 400 is 100 and the 2:1 proportion makes the width 200. Centred at (200,
		// 200) the image covers x 100 to 299 and y 150 to 249; centred at x 100 it moves to x 0 to
		// 199.
		RatioImageData data = new RatioImageData(image(200, 100, Color.RED));
		data.setSize(-1, 0.25f);
		data.setPlaceCenter(0.5f, 0.5f);
		BufferedImage image = render(400, 400, data);
		assertTrue(painted(image, 100, 150));
		assertTrue(painted(image, 299, 249));
		assertFalse(painted(image, 99, 150));
		assertFalse(painted(image, 300, 249));

		data.setPlaceCenter(0.25f, 0.5f);
		image = render(400, 400, data);
		assertTrue(painted(image, 0, 150));
		assertFalse(painted(image, 200, 150));
	}

	/**
	 * Scans rows from the bottom up and returns the lowest row that holds any painted pixel, or -1
	 * for a blank image.
	 */
	static int lowestInk(BufferedImage image) {
		for(int y = image.getHeight() - 1; y >= 0; y--) for(int x = 0; x < image.getWidth(); x++) {
			if(painted(image, x, y)) return y;
		}
		return -1;
	}

	@Test
	void ratioTextTakesANewSizeAtTheNextDraw() {
		// The lowest inked row stands in for glyph size: raising the size from 0.05 to 0.2 of the
		// area should push it more than three times lower.
		RatioTextData text = new RatioTextData();
		text.setSize(1, 1);
		text.get().setText("A");
		text.setTextSize(0.05f);
		int small = lowestInk(render(200, 200, text));
		text.setTextSize(0.2f);
		assertTrue(lowestInk(render(200, 200, text)) > small * 3);
	}

	/** ink[n]: whether text line n of height lineHeight has any pixel drawn */
	static boolean[] textLines(int lines, int boxWidth, int boxHeight, String... text) {
		TextData data = new TextData();
		data.setTextSize(20);
		data.setColor(Color.BLACK);
		data.setSizeAbsolute(boxWidth, boxHeight);
		data.setText(text);
		// Line height comes from a Serif 20 font, so the line indices hold only while TextData
		// draws with that same line height.
		int lineHeight = metrics().getHeight();
		BufferedImage image = render(400, lineHeight * lines, data);
		boolean[] ink = new boolean[lines];
		for(int y = 0; y < image.getHeight(); y++) for(int x = 0; x < 400; x++) {
			if(painted(image, x, y)) ink[y / lineHeight] = true;
		}
		return ink;
	}

	static FontMetrics metrics() {
		return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics().getFontMetrics(new Font("Serif", Font.PLAIN, 20));
	}

	@Test
	void textSplitsLinesWrapsAndStopsAtTheBoxHeight() {
		int h = metrics().getHeight();
		boolean[] ink = textLines(4, 400, h * 4, "A\n\nA\n");
		assertTrue(ink[0]);
		assertFalse(ink[1]);
		assertTrue(ink[2]);
		assertFalse(ink[3]);

		// The box fits five A glyphs plus one pixel, so ten A glyphs wrap into exactly two lines.
		ink = textLines(3, metrics().stringWidth("AAAAA") + 1, h * 3, "AAAAAAAAAA");
		assertTrue(ink[0]);
		assertTrue(ink[1]);
		assertFalse(ink[2]);

		// The box is two and a half lines high, so the third line is left out instead of being
		// drawn in part.
		ink = textLines(3, 400, h * 2 + h / 2, "A\nA\nA");
		assertTrue(ink[1]);
		assertFalse(ink[2]);
	}

	@Test
	void partDrawsItsChildrenInsideItsBox() {
		// The part covers x 20 to 59 and y 30 to 49. The fill set to (1, 1) takes the whole part,
		// and the red box at (0, 0) lands on the part's corner. It is drawn over the fill because
		// it was added after it.
		PartDrawableData part = new PartDrawableData();
		part.setPlaceAbsolute(20, 30);
		part.setSizeAbsolute(40, 20);
		RatioImageData fill = new RatioImageData(image(2, 2, Color.BLUE));
		fill.setSize(1, 1);
		part.getList().add(fill);
		part.getList().add(box(Color.RED, 0, 0, 5, 5));
		BufferedImage image = render(100, 100, part);

		assertEquals(Color.RED.getRGB(), image.getRGB(20, 30));
		assertEquals(Color.BLUE.getRGB(), image.getRGB(59, 49));
		assertFalse(painted(image, 60, 49));
		assertFalse(painted(image, 59, 50));
		assertFalse(painted(image, 0, 0));
	}

	@Test
	void mouseAdapterReportsClicksAndMovesInDrawingCoordinates() {
		// A 1:1 ratio in a 300 by 200 panel leaves a 200 by 200 area with a left offset of 50, so
		// every reported x is the event x minus 50.
		ImageView view = new ImageView("mouse");
		view.setAspectRatio(1, 1);
		view.getPanelInfo().set(300, 200);
		List<String> events = new ArrayList<>();
		MouseListener.ListenerAdapter adapter = new MouseListener.ListenerAdapter(new MouseListener() {
			@Override
			public void onMouseEvent(int eventType, int x, int y, int button) {
				events.add(eventType + ":" + x + "," + y + "," + button);
			}

			@Override
			public void onMouseWheelEvent(int wheelRotation) {
			}
		}, view);
		JPanel source = new JPanel();
		int held = InputEvent.BUTTON1_DOWN_MASK;

		// A press is reported as type 2. A drag of a few pixels is not reported. The release then
		// reports a click of type 1 and a release of type 3, both at the release point (63 - 50 =
		// 13, 11).
		adapter.mousePressed(new MouseEvent(source, MouseEvent.MOUSE_PRESSED, 0, held, 60, 10, 1, false, MouseEvent.BUTTON1));
		adapter.mouseDragged(new MouseEvent(source, MouseEvent.MOUSE_DRAGGED, 0, held, 62, 11, 0, false, MouseEvent.NOBUTTON));
		adapter.mouseReleased(new MouseEvent(source, MouseEvent.MOUSE_RELEASED, 0, 0, 63, 11, 1, false, MouseEvent.BUTTON1));
		assertEquals(List.of("2:10,10,1", "1:13,11,1", "3:13,11,1"), events);

		events.clear();
		// A 30 pixel drag is reported as type 4 carrying button 1, and the release at the press
		// point gives type 3 with no click. A plain move is also type 4, with button 0.
		adapter.mousePressed(new MouseEvent(source, MouseEvent.MOUSE_PRESSED, 0, held, 60, 10, 1, false, MouseEvent.BUTTON1));
		adapter.mouseDragged(new MouseEvent(source, MouseEvent.MOUSE_DRAGGED, 0, held, 90, 10, 0, false, MouseEvent.NOBUTTON));
		adapter.mouseReleased(new MouseEvent(source, MouseEvent.MOUSE_RELEASED, 0, 0, 60, 10, 1, false, MouseEvent.BUTTON1));
		adapter.mouseMoved(new MouseEvent(source, MouseEvent.MOUSE_MOVED, 0, 0, 70, 20, 0, false, MouseEvent.NOBUTTON));
		assertEquals(List.of("2:10,10,1", "4:40,10,1", "3:10,10,1", "4:20,20,0"), events);
		view.close();
	}

	@Test
	void viewUpdateFreesTheListWhenTheCallerFails() {
		// The first update throws from its callback. If dataUpdate kept the list held afterwards,
		// the second call would block and the two second preemptive timeout would fail.
		ImageView view = new ImageView("update");
		assertThrows(IllegalStateException.class, () -> view.dataUpdate(list -> {
			throw new IllegalStateException();
		}));
		assertTimeoutPreemptively(Duration.ofSeconds(2), () -> view.dataUpdate(list -> list.clear()));
		view.close();
	}
}
