/*
 * Swing panel that holds the shared element list and paints it in one of two ways: through normal
 * repaint, or through forcePaint, which renders into an off-screen buffer and copies it straight
 * to the screen. The dataLock flag is taken by waitLock and cleared after drawing or by
 * endDataUpdate, so drawing and list edits take turns.
 */
package net.talbenix.lib.imagelib;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JPanel;

class ImagePanel extends JPanel {
	private static final long serialVersionUID = 4635056583188263142L;
	
	private static final Color CLEAR_COLOR = new Color(240, 240, 240);

	private volatile boolean dataLock = false;
	private final Object lockGuard = new Object();
	private List<DrawableData> list = new ArrayList<>();
	PanelInfo info = new PanelInfo();
	private BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		draw(g);
	}

	void forcePaint() {
		// While the list is locked for an update, this frame is skipped rather than waited for.
		if(dataLock) {
			return;
		}

		int width = getWidth();
		int height = getHeight();
		// Before the window is shown the panel has no size and no screen to paint on.
		if(width <= 0 || height <= 0 || !isDisplayable()) {
			return;
		}
		
		// The buffer starts at 1x1 and is reallocated only when the panel size changes.
		if(image.getWidth() != width || image.getHeight() != height) {
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			image.setAccelerationPriority(0.8f);
		}
		
		if(image == null) {
			System.out.println("cannot create image");
			return;
		}
		Graphics2D g2 = (Graphics2D)image.getGraphics();
		g2.setBackground(CLEAR_COLOR);
		g2.setColor(Color.BLACK);
		g2.clearRect(0, 0, width, height);
		draw(g2);
		g2.dispose();
		Graphics g = getGraphics();
		g.drawImage(image, 0, 0, this);
		g.dispose();
	}

	/**
	 * Takes the lock, then refreshes info from the current panel size so offsets match this frame.
	 * It draws the elements in list order, so later ones land on top, and finally clears the lock.
	 */
	private void draw(Graphics g) {
		// データオブジェクトの書き込み回避をする
		waitLock();

		// アンチエイリアスをかける
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		
		info.set(getWidth(), getHeight());
		
		// 描画を呼び出す
		for(DrawableData data : list) {
			data.callDraw(g, info, this);
		}
		dataLock = false;
	}
	
	
	List<DrawableData> getImageDataList() {
		return list;
	}
	
	void startDataUpdate() {
		waitLock();
	}

	void endDataUpdate() {
		dataLock = false;
	}
	
	void setAspectRatio(int width, int height) {
		info.aspectRatio = 1f * width / height;
	}
	
	void resetAspectRatio() {
		info.aspectRatio = -1f;
	}
	
	private void waitLock() {
		// データオブジェクトの書き込み回避をする
		boolean interrupted = false;
		synchronized (lockGuard) {
			while(dataLock) {
				try {
					TimeUnit.MILLISECONDS.sleep(1);
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
			dataLock = true;
		}
		// The lock is still taken, and the interrupt is kept for the caller.
		if(interrupted) Thread.currentThread().interrupt();
	}
}
