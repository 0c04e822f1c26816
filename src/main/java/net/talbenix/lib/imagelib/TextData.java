/*
 * Draws multi-line text inside its box, optionally over a background image stretched to the box.
 * setText splits the input into lines. draw renders each line through drawString, which wraps
 * lines wider than the box and stops once the next line would pass the box height.
 */
package net.talbenix.lib.imagelib;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * 文字列のデータを扱うクラス
 */
public class TextData extends AbsoluteDrawableData {
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;
	
	private int size;
	private String[] text;
	private int align = ALIGN_LEFT;
	private ImageData background;
	private Color color;
	
	/**
	 * テキストを設定します
	 * @param text 出力するテキスト
	 */
	public void setText(String... text) {
		List<String> list = new ArrayList<String>();
		for(String s : text) {
			int start = 0, end;
			while(true) {
				// Each newline ends a segment. A trailing newline adds no line, but an inner blank
				// line is kept: a, newline, newline, b, newline gives the lines a, an empty line
				// and b.
				end = s.indexOf("\n", start);
				if(end >= 0) {
					list.add(s.substring(start, end));
					start = end + 1;
				} else {
					break;
				}
			}
			if(start != s.length()) {
				list.add(s.substring(start));
			}
		}
		this.text = list.toArray(new String[list.size()]);
	}

	/**
	 * テキストのフォントサイズを設定します
	 * @param size フォントサイズ
	 */
	public void setTextSize(int size) {
		this.size = size;
	}
	
	/**
	 * テキストの割り合わせを設定します 設定しなければALIGN_LEFTです
	 * @param align テキストの割り合わせ
	 */
	public void setAlign(int align) {
		this.align = align;
	}
	
	@Override
	protected void draw(Graphics g, PanelInfo info, JPanel panel) {
		if(background != null) {
			background.setPlaceAbsolute(x, y);
			background.setSizeAbsolute(width, height);
			background.callDraw(g, info, panel);
		}
		
		int startX = x + info.getCorrectX(), startY = y + info.getCorrectY();
		g.setFont(new Font("Serif", Font.PLAIN, size));
		
		int line = 0;
		for(String s : text) {
			// drawString returns how many lines it used, so wrapped text pushes the following
			// lines down.
			line += drawString(g, s, startX, startY, width, line);
		}
	}
	
	/**
	 * テキストの背景を設定します(テキスト背景の色は見えません)
	 * @param back 背景画像
	 */
	public void setBackground(BufferedImage back) {
		if(back != null) {
			background = new ImageData(back);
		} else {
			background = null;
		}
	}
	
	/**
	 * テキストの色を設定します
	 * @param color テキストの色
	 */
	public void setColor(Color color) {
		this.color = color;
	}
	
	private int drawString(Graphics g, String text, int startX, int startY, int width, int line) {
		FontMetrics fontmetrics = g.getFontMetrics();
		// A line whose bottom would pass height is not drawn and counts as 0 lines.
		if(fontmetrics.getHeight() * (line + 1) > height) {
			return 0;
		}
		int textWidth = fontmetrics.stringWidth(text);
		if(textWidth > width) {
			// 改行が必要
			int useLine = 0;
			int last = text.length() - 1;
			
			// Trims characters from the end until the prefix fits the width. It then draws that
			// prefix and recurses on the rest at the following line. If not even one character
			// fits, the text is dropped.
			while(fontmetrics.stringWidth(text.substring(0, last)) > width) {
				last--;
			}
			if(last <= 0) {
				return 0;
			}
			useLine += drawString(g, text.substring(0, last), startX, startY, width, line);
			useLine += drawString(g, text.substring(last), startX, startY, width, line + useLine);
			return useLine;
		}

		if(color != null) {
			g.setColor(color);
		}
		switch(align) {
			case ALIGN_LEFT:
				g.drawString(text, startX, startY + fontmetrics.getAscent() + fontmetrics.getHeight() * line);
				break;
			case ALIGN_CENTER:
				// Example: a box 200 wide with text 120 wide starts the text 40 pixels in.
				g.drawString(text, startX + (width - textWidth) / 2, startY + fontmetrics.getAscent() + fontmetrics.getHeight() * line);
				break;
			case ALIGN_RIGHT:
				g.drawString(text, startX + (width - textWidth), startY + fontmetrics.getAscent() + fontmetrics.getHeight() * line);
				break;
		}
		if(color != null) {
			// Resets to black, the default color that ImageCreator and forcePaint set.
			g.setColor(Color.BLACK);
		}
		
		return 1;
	}
}
