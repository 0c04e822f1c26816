/*
 * Drives the player from two key sets, WASD with space and the arrow keys with Enter, tracking
 * which keys are held and which way the player faces. onKeyEvent updates pressed and the facing,
 * and move then walks SPEED per call in that direction and picks the animation frame. Releasing
 * the attack key arms the Attack one tile ahead, and draw adds it to the list before the player.
 */
package net.talbenix.remainLand.game;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import net.talbenix.lib.imagelib.DrawableData;
import net.talbenix.remainLand.system.ImageObject;

public class Player extends ImageObject{
    private static final int UP=0;
    private static final int DOWN=1;
    private static final int RIGHT=2;
    private static final int LEFT=3;
    private static final float SPEED=0.12f;

    //現在の向き
    private int way=DOWN;
    //生死判定
    private boolean alive=true;
    //攻撃判定
    private Attack attack=new Attack();
    //コントロールキーリスト
    private int[][] keyList={{KeyEvent.VK_W,KeyEvent.VK_S,KeyEvent.VK_D,KeyEvent.VK_A,KeyEvent.VK_SPACE},
            {KeyEvent.VK_UP,KeyEvent.VK_DOWN,KeyEvent.VK_RIGHT,KeyEvent.VK_LEFT,KeyEvent.VK_ENTER}};
    //上下右左+攻撃キー(space/enter)
    //押下状態保存
    private boolean[] pressed=new boolean[5];
    //画像: [向き(上下右左)][アニメーション]
    private BufferedImage[][] image;
    //歩行アニメーションのカウンタ(0~15)
    private int anime=0;

    public Player(float x, float y, BufferedImage[][] image){
        super(x, y, 0.375f, image[1][0]);
        this.image=image;
    }

    //転落
    public void fall(){
        this.alive=false;
    }

    //攻撃判定を返す
    public Attack getAttack(){
        // Non-null only between setAttack and the attack's next draw, which Player.draw triggers.
        if(attack.isEnable()) return attack;
        return null;
    }

    //keyListを確認して移動させる
    public void move(){
        // Walks only while the facing key is held and the attack key is not, so holding attack
        // keeps the player still.
        if(pressed[way] && !pressed[4]){
            anime=(anime+1)%16;
            switch (way){
                case UP:
                    this.y-=SPEED;
                    break;
                case DOWN:
                    this.y+=SPEED;
                    break;
                case RIGHT:
                    this.x+=SPEED;
                    break;
                case LEFT:
                    this.x-=SPEED;
                    break;
            }
        }
        // Frame anime/8 is 0 or 1, switching every eight walking calls.
        this.setImage(image[way][anime/8]);
    }

    //キーを入力時処理
    public void onKeyEvent(boolean aPres, int key){
        int heldCount=0;
        int heldWay=0;
        for(int i=0;i<4;i++){
            if(keyList[0][i]==key || keyList[1][i]==key){
                if(aPres) way=i;
                this.pressed[i]=aPres;
            }
            if(pressed[i]) {
                heldCount++;
                heldWay=i;
            }
        }

        // When exactly one direction stays held, it sets the facing: hold right, press up to face
        // up, then release up and the player faces right again.
        if(heldCount==1) way=heldWay;

        if(key==keyList[0][4] || key==keyList[1][4]){
            // Fires on release, and only if the press was recorded, so a release without a press
            // does nothing.
            if(!aPres && pressed[4]) {
                switch (way) {
                    case UP:
                        attack.setAttack(this.x, this.y-1);
                        break;
                    case DOWN:
                        attack.setAttack(this.x, this.y+1);
                        break;
                    case RIGHT:
                        attack.setAttack(this.x+1, this.y);
                        break;
                    case LEFT:
                        attack.setAttack(this.x-1, this.y);
                        break;
                }
            }
            pressed[4]=aPres;
        }
    }

    @Override
    public void draw(int layer, List<DrawableData> list) {
        attack.draw(layer, list);
        super.draw(layer, list, alive);
    }
}
