/*
 * Base for positioned game objects that each own one ImageData. Before drawing, an object turns
 * its world position into pixel placement using a camera offset shared by every instance. It then
 * adds its image to the caller's draw list or removes it, but only when its visibility changes.
 * The comparator orders objects by height, then by y.
 */
package net.talbenix.remainLand.system;

import java.awt.image.BufferedImage;
import java.util.Comparator;
import java.util.List;

import net.talbenix.lib.imagelib.DrawableData;
import net.talbenix.lib.imagelib.ImageData;

public abstract class ImageObject {

    private static class ImageComparator implements Comparator<ImageObject> {
        /**
         * Ascending by height, with ties broken by y; for example, equal heights with y values 2
         * and 5 give -1.
         */
        @Override public int compare(ImageObject obj1, ImageObject obj2) {
            float diff = obj1.height - obj2.height;
            if (diff == 0) {
                diff = obj1.y - obj2.y;
            }
            if(diff > 0){
                return 1;
            }else if(diff < 0){
                return -1;
            }else{
                return 0;
            }
        }
    }
    public static final Comparator<ImageObject> comparator = new ImageComparator();

    /**
     * Shared by every instance, so one setOffset call moves all objects drawn after it.
     */
    private static float offsetX, offsetY;
    public static void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }
    /**
     * @return 他のオブジェクトとのマンハッタン距離。
     */
    public float getMD(ImageObject obj) {
        return getMD(x, y, obj.x, obj.y);
    }
    protected static float getMD(float x1, float y1, float x2, float y2) {
        return abs(x1 - x2) + abs(y1 - y2);

    }

    private static float abs(float a) {
        return (a > 0) ? a : -a;
    }


    protected float x, y, height;
    private ImageData data;
	private boolean lastDrawed = false;

    protected ImageObject(float x, float y, float height, BufferedImage img) {
        this.x = x;
        this.y = y;
        this.height = height;
        data = new ImageData(img);
    }

    protected void setImage(BufferedImage img) {
        data.setImage(img);
    }



    public int getX() {
        // Rounds to the nearest integer, including for negatives: x = -0.7 gives (int)0.8 - 1 =
        // -1, while (int)(x + 0.5) would truncate -0.2 to 0.
        return (int)(x+1.5f) - 1;
    }
    public int getY() {
        return (int)(y+1.5f) - 1;
    }

	public void draw(int size, List<DrawableData> list) {
		draw(size, list, true);
	}

    final protected void draw(int size, List<DrawableData> list, boolean visible) {
        if (visible) {
            // Integer arithmetic makes the image 1.5 times the tile size; size 16 gives 24 pixels.
            data.setSizeAbsolute(size * 12/8, size * 12/8);
            // Subtracting height lifts the image up the screen by that many tiles.
            data.setPlaceAbsolute((int)(size * (offsetX + x)) , (int)(size * (offsetY + (y - height))));
        }
		// lastDrawed records whether the data is already in the list, so it is added once and
		// removed once, and the same list must be passed on every call.
		if (visible != lastDrawed) {
			if (visible) {
				list.add(data);
			} else {
				list.remove(data);
			}
			lastDrawed = visible;
		}
    }

}
