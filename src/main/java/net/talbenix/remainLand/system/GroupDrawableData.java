/*
 * Draws a list of child DrawableData objects as a single unit, calling each child's callDraw in
 * insertion order with the same Graphics, panel info and panel.
 */
package net.talbenix.remainLand.system;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import net.talbenix.lib.imagelib.DrawableData;
import net.talbenix.lib.imagelib.PanelInfo;

public class GroupDrawableData extends DrawableData {

    private List<DrawableData> children;

    public GroupDrawableData() {
        children = new ArrayList<>();
    }

    public void clear() {
        children.clear();
    }

    public void addChild(DrawableData data) {
        children.add(data);
    }

    /**
     * Removes only the first equal child and returns false when none was found.
     */
    boolean removeChild(DrawableData data) {
        return children.remove(data);
    }

    @Override
    protected void draw(Graphics g, PanelInfo panelInfo, JPanel panel) {
        for (DrawableData data : children) {
            data.callDraw(g, panelInfo, panel);
        }
    }
}
