/*
 * Base class for every drawable element. Callers use the final callDraw, which skips hidden
 * elements and runs the subclass draw under a temporary alpha composite. This applies visibility
 * and transparency the same way to images, text and containers.
 */
package net.talbenix.lib.imagelib;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * 描画データを扱う基底クラス
 */
public abstract class DrawableData {
	private static final AlphaComposite NO_ALPHA = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f);
	
	private float transparent = 1f;
	private boolean visible = true;

	/**
	 * 透明度を設定します
	 * @param value 透明度 デフォルトは1
	 */
	public void setTransparent(float value) {
		transparent = value;
	}
	
	float getTransparent() {
		return transparent;
	}

	/**
	 * 可視状態を設定します デフォルトはtrueです
	 * @param visible 可視状態
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * このデータの可視状態を取得します
	 * @return 可視状態
	 */
	public boolean getVisible() {
		return visible;
	}
	
	/**
	 * 描画を行う駆動を呼び出します
	 * @param g 描画用のGraphics
	 * @param info 描画の参照情報
	 * @param panel 参照するコンポーネント
	 */
	public final void callDraw(Graphics g, PanelInfo info, JPanel panel) {
		if(!visible) {
			return;
		}
		
		Graphics2D g2 = (Graphics2D)g;
		
		// Only a value other than exactly 1 changes the composite, so opaque elements leave the
		// Graphics untouched; for example, 0.5 draws at half opacity.
		boolean transparent = getTransparent() != 1;
		if(transparent) {
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getTransparent()));
		}
		draw(g, info, panel);
		if(transparent) {
			// Resets to the fixed opaque SRC_OVER composite rather than to the composite held
			// before, so later elements draw opaque.
			g2.setComposite(NO_ALPHA);
		}
	}

	/**
	 * 描画を行う
	 * @param g 描画用のGraphics
	 * @param info 描画の参照情報
	 * @param panel 参照するコンポーネント
	 */
	protected abstract void draw(Graphics g, PanelInfo info, JPanel panel);
}
