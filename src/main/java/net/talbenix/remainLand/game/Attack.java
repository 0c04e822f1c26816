/*
 * Arms a brief attack marker: setAttack places it and sets the counter to 0, isEnable holds only
 * until the next draw, and draw then shows it for counter values 0 to 3.
 */
package net.talbenix.remainLand.game;

import java.util.List;

import net.talbenix.lib.imagelib.DrawableData;
import net.talbenix.remainLand.system.ImageManager;
import net.talbenix.remainLand.system.ImageObject;

public class Attack extends ImageObject {
    /*
    注意: Attackの座標はプレイヤーの移動先の座標．
     */

    private int enable=-1;

    protected Attack() {
        super(0, 0, 0, ImageManager.attack);
    }

    void setAttack(float x, float y){
        this.x=x;
        this.y=y;
        this.enable=0;
    }

    boolean isEnable(){
        if(enable==0) return true;
        return false;
    }

    @Override
    public void draw(int layer, List<DrawableData> list) {
        boolean draw=enable>=0;
        super.draw(layer,list, draw);
        if(draw){
            enable++;
            // After the fourth draw the counter reaches 4 and drops back to -1, disarming it.
            if(enable>3) enable=-1;
        }
    }
}
