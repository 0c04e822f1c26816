/*
 * Loads and prepares the game's images as static fields when the class is first used: plain
 * sprites, character frames drawn over a shared shadow, button pieces, and a font sheet cut into
 * 8×12 glyphs. getButtonImage and getText build new ARGB images from those glyphs, finding each
 * character through a row table that follows the sheet's layout. Static fields start in textual
 * order, so the shadow must load before any sprite array that calls addShadow. The font array is
 * filled by the static block before any text can be drawn.
 */
package net.talbenix.remainLand.system;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

import net.talbenix.lib.imagelib.ImageLoader;

public class ImageManager {

    public static BufferedImage
	sea = ImageLoader.loadResource("net/talbenix/remainLand/res/image/sea.png"),
	ground = ImageLoader.loadResource("net/talbenix/remainLand/res/image/ground.png"),
	groundCrack = ImageLoader.loadResource("net/talbenix/remainLand/res/image/ground_crack.png"),
    attack = ImageLoader.loadResource("net/talbenix/remainLand/res/image/attack.png")
    ;
	/**
	 * Must stay above the sprite arrays; if it came after them, addShadow would read it while
	 * still null.
	 */
	private static BufferedImage shadow = ImageLoader.loadResource("net/talbenix/remainLand/res/image/shadow.png");


    /**
     * Each enemy array keeps the frames in the listed file order: two normal frames, then two
     * falling frames.
     */
    public static BufferedImage[]
        enemy_pink = {
            addShadow("net/talbenix/remainLand/res/image/enemy_pink1.png"),
            addShadow("net/talbenix/remainLand/res/image/enemy_pink2.png"),
            addShadow("net/talbenix/remainLand/res/image/enemy_pink_fall1.png"),
            addShadow("net/talbenix/remainLand/res/image/enemy_pink_fall2.png")
	    },
        enemy_yellow = {
            addShadow("net/talbenix/remainLand/res/image/enemy_yellow1.png"),
            addShadow("net/talbenix/remainLand/res/image/enemy_yellow2.png"),
            addShadow("net/talbenix/remainLand/res/image/enemy_yellow_fall1.png"),
            addShadow("net/talbenix/remainLand/res/image/enemy_yellow_fall2.png")
	    };

    /**
     * Rows follow the file order up, down, right, left, with two frames in each row.
     */
    public static BufferedImage[][] player = {
        {addShadow("net/talbenix/remainLand/res/image/girl-up1.png"),  addShadow("net/talbenix/remainLand/res/image/girl-up2.png")},
        {addShadow("net/talbenix/remainLand/res/image/girl-down1.png"),  addShadow("net/talbenix/remainLand/res/image/girl-down2.png")},
        {addShadow("net/talbenix/remainLand/res/image/girl-right1.png"),  addShadow("net/talbenix/remainLand/res/image/girl-right2.png")},
        {addShadow("net/talbenix/remainLand/res/image/girl-left1.png"),  addShadow("net/talbenix/remainLand/res/image/girl-left2.png")}
    };


    public static BufferedImage title = ImageLoader.loadResource("net/talbenix/remainLand/res/image/title.png");
    //ボタン
    private static BufferedImage button_left = ImageLoader.loadResource("net/talbenix/remainLand/res/image/button_left.png");
    private static BufferedImage button_middle = ImageLoader.loadResource("net/talbenix/remainLand/res/image/button_middle.png");
    private static BufferedImage button_right = ImageLoader.loadResource("net/talbenix/remainLand/res/image/button_right.png");


	//テキスト
	private static BufferedImage[][] font;
    private static void loadFonts() {
        // Seven rows of 26 cells match the seven strings in CHARS, where a character's row and
        // position give its cell.
        font = new BufferedImage[7][26];
        BufferedImage fonts = ImageLoader.loadResource("net/talbenix/remainLand/res/image/font.png");
        for (int i=0; i<7; i++) {
            for (int j=0; j<26; j++) {
                // Cell (i, j) starts at pixel (8j, 12i); for example 'b' is row 1, column 1, so it
                // is cut from (8, 12).
                font[i][j] = fonts.getSubimage(j*8, i*12, 8, 12);
            }
        }
    }
    static  {
            loadFonts();
    }

    /**
     * Every sprite is drawn over its own copy of the shadow, so the result takes the shadow's size
     * and color model, and copyData keeps the shared shadow unchanged.
     */
    private static BufferedImage addShadow(String path) {
        ColorModel cm = shadow.getColorModel();
        boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
        WritableRaster raster = shadow.copyData(null);
        BufferedImage shadowCopy = new BufferedImage(cm, raster, isAlphaPremultiplied, null);
        Graphics2D g = shadowCopy.createGraphics();
        g.drawImage(ImageLoader.loadResource(path), 0, 0, null);
        g.dispose();
        return shadowCopy;
    }

    public static BufferedImage getButtonImage(String text) {
        // A 4-pixel left cap, one 8-pixel middle per character and a 4-pixel right cap; for "OK"
        // the width is 24, with middles at x = 4 and 12 and the right cap at 20.
        BufferedImage image = new BufferedImage(8*(text.length()+1), 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D)image.getGraphics();
        g.drawImage(button_left, 0, 0, null);
        g.drawImage(button_right, 4+8*text.length(), 0, null);
        for (int i = 0; i < text.length(); i++) {
            g.drawImage(button_middle, 4+8*i, 0, null);
            // Glyphs sit 3 pixels down so the 12-pixel text is centered in the 16-pixel button.
            g.drawImage(getFont(text.charAt(i)), 4+8*i, 3, null);
        }
        return image;
    }

    public static BufferedImage getText(String text, boolean reverse) {
        BufferedImage image = new BufferedImage(8*text.length(),
        12, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D)image.getGraphics();
        for (int i = 0; i < text.length(); i++) {
            g.drawImage(getFont(text.charAt(i)), 8*i, 0, null);
        }
        if (reverse) {
            // Subtracting from 0x00ffffff complements each color channel: opaque black 0xFF000000
            // becomes opaque white 0xFFFFFFFF, while a transparent 0x00000000 becomes 0x00FFFFFF
            // and stays invisible.
            for (int x=0;x<8*text.length(); x++){
                for (int y=0; y<12; y++){
                    int color_data = image.getRGB(x,y);         // 色情報を取得
                    int a = (color_data & 0xff000000);          // A要素は反転しない
                    int r = (0x00ffffff - (color_data & 0x00ffffff)); // RGB要素は反転
                    image.setRGB(x, y, a+r);              // 反転した色情報を設定
                }
            }
        }
        return image;
    }


    /**
     * Each string lines up cell by cell with one row of the font sheet, so blanks, including the
     * full-width space, hold their places. Voiced and semi-voiced kana are written as the base
     * kana followed by a separate mark.
     */
    private static final String[] CHARS = {
        "0123456789 :;_!?+-.,    &@",
        "abcdefghijklmnopqrstuvwxyz",
        "ABCDEFGHIJKLMNOPQRSTUVWXYZ",
        "アイウエオカキクケコサシスセソタチツテトナニヌネノ　",
        "ハヒフヘホマミムメモヤユヨラリルレロワヲン゜゛、。ー",
        "あいうえおかきくけこさしすせそたちつてとなにぬねの",
        "はひふへほまみむめもやゆよらりるれろわをん"
    };

    /**
     * Returns the first row and position where c appears; for example '?' is found in row 0 at
     * index 15. A character in no row falls back to row 0, column 23, one of the blank cells in
     * the first string.
     */
    private static BufferedImage getFont(char c) {
        for (int i=0; i<CHARS.length; i++) {
            if (CHARS[i].indexOf(c)>=0) {
                return font[i][CHARS[i].indexOf(c)];
            }
        }
        return font[0][23];
    }

}
