/*
 * Moves an enemy one step per call toward the player along the ground's shortest-path matrix, and
 * plays its fall animation. move scores each alive neighbouring cell by its graph distance to the
 * player's cell and by getMD. The subclass's compare picks the best cell; failing that, the enemy
 * is nudged within its own cell. Pink has no range limit, while Yellow chases only within 15
 * steps. falling runs a separate animation, and draw stops showing the enemy once it ends.
 */
package net.talbenix.remainLand.game;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.talbenix.lib.imagelib.DrawableData;
import net.talbenix.lib.imagelib.ImageData;
import net.talbenix.remainLand.system.ImageObject;

public abstract class Enemy extends ImageObject{
    private float speed;
    /**
     * Shuffled per enemy in the constructor; since a candidate replaces the best only on a strict
     * improvement, the earliest direction in this order wins ties.
     */
    private int[] ways = {0, 1, 2, 3};
    private BufferedImage[] images;
    private ImageData scoreImage;

    private MoveData aMove;
    private MoveData bMove;

    private int anime;

    protected abstract boolean compare(MoveData a, MoveData b);

    protected Enemy(float x, float y, BufferedImage[] images, float speed) {
        super(x, y, 0.375f, images[0]);
        this.aMove=new MoveData();
        this.bMove=new MoveData();
        this.anime=(int)(Math.random()*16);
        this.images=images;
        this.speed=speed;
        List<Integer> list=new ArrayList<>();
        for(int a:ways) list.add(a);
        Collections.shuffle(list);
        for(int i=0;i<4;i++) this.ways[i]=list.get(i);
    }

    public void move(Ground ground, Player player){
        int[][] dist=ground.getDist();
        int place=getPlace(player.getX(), player.getY());
        if(place<0 || place>=Ground.WH) return;
        int x=getX();
        int y=getY();
        int d=dist[getPlace(x,y)][place];
        // The baseline is staying put (way -1) with the current cell's distance and mDist 0, so a
        // neighbour must beat it through compare.
        aMove.set(-1, d, 0f);

        for(int wa:ways){
            int xx=x+Ground.MOVE[wa][0];
            int yy=y+Ground.MOVE[wa][1];

            if(ground.isAlive(xx,yy)){
                int dd=dist[getPlace(xx,yy)][place];
                float mdd=getMD(xx, yy, this.x, this.y);
                bMove.set(wa, dd, mdd);
                if(compare(aMove, bMove)){
                    aMove.set(wa, dd ,mdd);
                }
            }
        }

        int way=aMove.way;
        // No neighbour was better: take the first direction whose step of speed lowers getMD
        // between the cell (x, y) and the position; if none does, the enemy does not move.
        if(way==-1){
            float mds=getMD(x, y, this.x, this.y);
            for(int wa:ways){
                if(getMD(x, y, this.x+Ground.MOVE[wa][0]*speed, this.y+Ground.MOVE[wa][1]*speed)<mds){
                    way=wa;
                    break;
                }
            }
        }
        if(way>=0) {
            // Walking cycles images[0] and images[1], eight calls each.
            anime = (anime+1)%16;
            setImage(images[anime/8]);
            this.x += Ground.MOVE[way][0] * speed;
            this.y += Ground.MOVE[way][1] * speed;
        }
    }

    public static class Pink extends Enemy {
        public Pink(float x, float y, BufferedImage[] images) {
            super(x, y, images, 0.05f);
        }

        @Override
        protected boolean compare(MoveData a, MoveData b) {
            if(b.dist<a.dist) return true;
            if(a.dist==b.dist && b.mDist<a.mDist) return true;
            return false;
        }
    }

    public static class Yellow extends Enemy{
        public Yellow(float x, float y, BufferedImage[] images) {
            super(x, y, images, 0.06f);
        }

        @Override
        protected boolean compare(MoveData a, MoveData b) {
            // a is the best so far, starting from the enemy's own cell, so at more than 15 steps
            // (or when unreachable, where the matrix holds Ground.WH) no neighbour is ever taken
            // and only the in-cell nudge runs.
            if(a.dist>15) return false;
            if(b.dist<a.dist) return true;
            if(a.dist==b.dist && b.mDist<a.mDist) return true;
            return false;
        }

    }

    private static int getPlace(int x, int y){
        return x+y*Ground.WIDTH;
    }

    protected static class MoveData{
        int way;
        int dist;
        float mDist;

        void set(int a, int d, float md){
            this.way=a;
            this.dist=d;
            this.mDist=md;
        }
    }

    public void setScoreImage(ImageData data) {
        this.scoreImage=data;
    }

    public ImageData getScoreImage(int tile) {
        // Half a tile tall and placed at (x - 0.5, y - 0.5) in tiles: with tile 32 and x 3, the
        // left edge is at 80.
        this.scoreImage.setSizeAbsolute(1, tile/2);
        this.scoreImage.setSizeByHeight();
        this.scoreImage.setPlaceAbsolute((int)((x - 0.5f)*tile), (int)((y - 0.5f)*tile));
        return this.scoreImage;
    }

    boolean isFalled() {
        if(anime>24) return true;
        return false;
    }

    public boolean falling() {
        if(isFalled()) return true;
        else {
            anime++;
            // Alternates images[2] and images[3] every three calls; anime keeps its walking value,
            // so starting from 15 it takes ten calls to pass 24.
            setImage(images[2 + (anime % 6) / 3]);
            return false;
        }
    }

    @Override
    public void draw(int layer, List<DrawableData> list) {
        draw(layer, list, false);
        draw(layer, list, ! isFalled());
    }
}
