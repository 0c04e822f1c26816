/*
 * Keeps a WIDTH by HEIGHT board of pieces that lose HP, crack and die, plus an all-pairs
 * shortest-path matrix over the alive pieces for enemies to read. A worker thread builds the
 * matrix into distBuf while callers read dist. onFrame swaps the two once the worker flags
 * completion, and starts a new build five frames after a piece dies. Each onFrame also cracks
 * every group of undamaged pieces except the largest and wears down cracked pieces that lack four
 * alive neighbours, so detached floor crumbles over the frames.
 */
package net.talbenix.remainLand.game;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.talbenix.lib.imagelib.DrawableData;
import net.talbenix.remainLand.system.ImageManager;
import net.talbenix.remainLand.system.ImageObject;

public class Ground {
    public static final int WIDTH=25;
    public static final int HEIGHT=15;
    public static final int WH=WIDTH*HEIGHT;

    /**
     * Step vectors for up, down, right and left, in the same index order as Player's direction
     * constants.
     */
    static final int[][] MOVE={{0,-1},{0,1},{1,0},{-1,0}};

    private static final int GROUND_CRACK=0xFF000000;
    private static final int GROUND_BREAKED=0xFF0000FF;

    private GroundPiece[][] ground=new GroundPiece[WIDTH][HEIGHT];
    private List<Short> numList=new ArrayList<>();
    /**
     * Indexed by x + y * WIDTH; dead or unreachable pairs hold WH, which is larger than any real
     * path.
     */
    private int[][] dist=new int[WH][WH];

    //WarshallFloyd関数のリセットカウント
    private volatile int WF_cont=2;
    //2:WF関数SH待ち
    //1:WF関数PB実行中
    //0:待ち可の状態

    //何フレーム前にallpieceで更新があったか
    private int update=1;

    //床が生きてるかどうかの保存
    private boolean[] stageState=new boolean[WH];
    //WF関数用バッファ
    private int[][] distBuf=new int[WH][WH];

    //make eStage
    public Ground(){
        init((x,y)->{
            // About 17.5% of pieces start cracked.
            if(Math.random()<0.175) damage(x,y,1);
        });
    }

    //make cStage
    public Ground(BufferedImage image){
        // An image of any other size leaves every piece intact.
        if(image.getWidth()!=Ground.WIDTH || image.getHeight()!=Ground.HEIGHT){
            init((x,y)->{});
            return;
        }

        init((x,y)->{
            switch (image.getRGB(x,y)){
                case GROUND_CRACK:
                    damage(x,y,1);
                    break;
                case GROUND_BREAKED:
                    // maxHp lies between 12 and 29, so a power of 30 always kills the piece.
                    damage(x,y,30);
                    break;
            }
        });
    }

    private interface GroundInitializer{
        void init(int x, int y);
    }

    private void init(GroundInitializer initializer){
        //位置を指定してimageObjectを作る
        //グラウンドに一列に並ぶ
        for(int x=0;x<Ground.WIDTH;x++){
            for(int y=0;y<Ground.HEIGHT;y++) {
                ground[x][y]=new GroundPiece(x,y);
                initializer.init(x,y);
            }
        }

        // The first onFrame swaps in a buffer and settles islands and cracks; the blocking build
        // then runs on this thread, and the second onFrame swaps its result into dist, so getDist
        // is valid right after construction.
        this.onFrame();
        this.updateDistWF(true);
        this.onFrame();
    }

    //ground[X][Y]のHPを減らす
    public void damage(int x, int y, int power){
        if(isAlive(x,y)){
            ground[x][y].damage(power);
            // Only a death schedules a rebuild, because cracking leaves the paths unchanged.
            if(!isAlive(x,y)) update=1;
        }
    }

    //range外のx,yを渡すとfalseを返す
    private static boolean isRange(int x, int y){
        if(x<0 || y<0 || x>=WIDTH || y>=HEIGHT) return false;
        return true;
    }

    //ground[x][y]が生存してるか
    public boolean isAlive(int x, int y){
        if(isRange(x,y)) return ground[x][y].isAlive();
        return false;
    }

    //ground[x][y]がダメージを受けていない新鮮な状態か
    public boolean isNew(int x, int y) {
        if (isRange(x, y)) return ground[x][y].isNew();
        return false;
    }

    public boolean onFrame(){
        //WFのリセットをチェック
        if(WF_cont==2){
            WF_cont=0;
            int[][] cch=dist;
            dist=distBuf;
            distBuf=cch;
        }

        if(update>0) update++;
        //床に大きな変化があったら最短距離行列を更新
        if(WF_cont==0 && update >= 5){
            update=0;
            this.updateDistWF(false);
        }

        //切り離された床を破壊する
        short sepNum=this.checkCollapse();
        this.destroyIsland(sepNum);

        //床の隙間を破壊する
        this.destroyClack();

        // update can only be 1 here if a piece died during this call's island or crack pass, since
        // any earlier value was already counted up.
        if(update==1) return true;
        return false;
    }

    public void draw(int layer, List<DrawableData> list){
        for(int x=0;x<Ground.WIDTH;x++) for(int y=0;y<Ground.HEIGHT;y++) ground[x][y].draw(layer, list);
    }

    //読み取り用 dist変数をreturn
    public int[][] getDist(){
        // The returned array becomes the next build's buffer after a swap, so it must be fetched
        // anew rather than kept.
        return dist;
    }

    //最短距離行列更新
    @SuppressWarnings("Java8ReplaceLambda")
    private void updateDistWF(boolean blocking){

        //distBufをリセット
        this.WF_cont=1;

        for(int x=0;x<Ground.WIDTH;x++){
            for(int y=0;y<Ground.HEIGHT;y++){
                // Snapshot of alive pieces, so the worker never reads the live board.
                this.stageState[x+y*WIDTH]= ground[x][y].isAlive();
            }
        }

        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                //distBufをGroundを使って更新
                for(int i=0;i<Ground.WH;i++){
                    for(int j=i;j<Ground.WH;j++){
                        // Only the upper triangle j >= i is filled here; readDist mirrors lookups
                        // into it.
                        distBuf[i][j]=Ground.WH;
                        if(stageState[i] && stageState[j]){
                            switch(j-i){
                                case 0:
                                    distBuf[i][j]=0;
                                    break;
                                case -1:
                                case 1:
                                    // The same-row check stops wrapping across rows: 24 and 25
                                    // differ by 1 but sit on rows 0 and 1, so they stay at WH.
                                    if(i/Ground.WIDTH==j/Ground.WIDTH) distBuf[i][j]=1;
                                    break;
                                case -Ground.WIDTH:
                                case Ground.WIDTH:
                                    distBuf[i][j]=1;
                                    break;
                            }
                        }
                    }
                }

                //distBufを更新
                for(int k=0;k<Ground.WH;k++){
                    // Skips pieces whose diagonal in the previous matrix is WH, meaning they were
                    // already dead at the last build.
                    if(dist[k][k]>=Ground.WH) continue;
                    for(int i=0;i<Ground.WH;i++){
                        if(i==k || dist[i][i]>=Ground.WH) continue;
                        for(int j=i+1;j<Ground.WH;j++){
                            distBuf[i][j]=min(distBuf[i][j],readDist(i,k)+readDist(k,j));
                        }
                    }
                }

                //distBufを対称化
                for(int i=1;i<Ground.WH;i++)
                    for(int j=0;j<i;j++)
                        distBuf[i][j]=distBuf[j][i];

                WF_cont=2;
            }
        });

        // run executes the build on the calling thread; start runs it in the background.
        if(blocking) thread.run();
        else thread.start();
    }

    //distBufのアクセスを対称化
    private int readDist(int x, int y){
        if(x<=y) return distBuf[x][y];
        else return distBuf[y][x];
    }

    private static int min(int a, int b){
        return a<b?a:b;
    }

    //穴に囲まれた床が無いか調べる，床の割合の比較
    private short checkCollapse(){
        short n=0;

        // Labels each undamaged piece with the index of its 4-connected group, which relies on
        // every checked value being -1 beforehand.
        for(byte x=0;x<Ground.WIDTH;x++){
            for(byte y=0;y<Ground.HEIGHT;y++){
                if(ground[x][y].isNew()){
                    if(ground[x][y].checked==-1){
                        ground[x][y].checked=n;
                        neighbor(x,y,n);
                        n++;
                    }
                }
            }
        }

        return n;
    }

    //破片の大きさを比較して小さい方を破壊する
    private void destroyIsland(short n){
        if(n>0){
            numList.clear();
            for(short i=0;i<n;i++){
                numList.add((short)0);
            }
            for(byte x=0;x<Ground.WIDTH;x++) {
                for (byte y = 0; y < Ground.HEIGHT; y++) {
                    if (ground[x][y].checked != -1)
                        numList.set(ground[x][y].checked, (short) (numList.get(ground[x][y].checked) + 1));
                }
            }
            //一番大きい破片をnに代入
            short maxSize=-1;
            for(short j=0;j<numList.size();j++){
                if(numList.get(j)>maxSize){
                    n=j;
                    maxSize=numList.get(j);
                }
            }
            for(byte x=0;x<Ground.WIDTH;x++) {
                for (byte y = 0; y < Ground.HEIGHT; y++) {
                    if (ground[x][y].checked != -1) {
                        // One point of damage turns each new piece of a smaller group into a
                        // cracked one, which destroyClack then wears down.
                        if (ground[x][y].checked != n) damage(x,y,1);
                    }
                }
            }
        }
    }

    //床の隙間破壊
    private void destroyClack(){
        boolean breaked;
        for(byte x=0;x<Ground.WIDTH;x++){
            for(byte y=0;y<Ground.HEIGHT;y++){
                // Resets the labels for the next checkCollapse; this must stay after
                // destroyIsland, which reads them.
                ground[x][y].checked=-1;
                if(ground[x][y].isAlive() && !ground[x][y].isNew()){
                    // A cracked piece is spared this frame only if all four neighbours exist and
                    // are alive, so cracked pieces on the board's edge always wear down: one at hp
                    // 11 dies after 12 frames.
                    breaked=!((x + 1 < Ground.WIDTH && ground[x + 1][y].isAlive())
                            && (x - 1 >= 0 && ground[x - 1][y].isAlive())
                            && (y + 1 < Ground.HEIGHT && ground[x][y + 1].isAlive())
                            && (y - 1 >= 0 && ground[x][y - 1].isAlive()));
                    if(breaked) damage(x,y,1);
                }
            }
        }
    }

    //連結成分分解
    private void neighbor(byte x, byte y, short n){
        //範囲内かつ，まだそのマスを探索してないか
        if((x+1<Ground.WIDTH && ground[x+1][y].isNew()) && ground[x+1][y].checked==-1){
            // Depth-first recursion, which can go up to WH calls deep on a board of all-new
            // pieces.
            ground[x+1][y].checked=n;
            neighbor((byte)(x+1),y,n);
        }
        if((x-1>=0 && ground[x-1][y].isNew()) && ground[x-1][y].checked==-1){
            ground[x-1][y].checked=n;
            neighbor((byte)(x-1),y,n);
        }
        if((y+1<Ground.HEIGHT && ground[x][y+1].isNew()) && ground[x][y+1].checked==-1){
            ground[x][y+1].checked=n;
            neighbor(x,(byte)(y+1),n);
        }
        if((y-1>=0 && ground[x][y-1].isNew()) && ground[x][y-1].checked==-1){
            ground[x][y-1].checked=n;
            neighbor(x,(byte)(y-1),n);
        }
    }

    private class GroundPiece extends ImageObject{
        private final int maxHp;
        private int hp;
        int checked=-1;

        public GroundPiece(float x, float y){
            super(x, y, 0, ImageManager.ground);
            this.maxHp= (int)(12+Math.random()*18);
            this.hp=this.maxHp;
        }

        //ダメージ
        void damage(int power){
            // The first hit of any power switches the piece to the crack image.
            if(isNew())
                setImage(ImageManager.groundCrack);
            hp-=power;
        }

        //HPが0以上か
        boolean isAlive(){
            // hp 0 still counts as alive; a piece dies only below 0.
            if(hp>=0) return true;
            return false;
        }

        //ダメージが無い状態か
        boolean isNew(){
            if(hp==maxHp) return true;
            return false;
        }

        @Override
        public void draw(int layer, List<DrawableData> list) {
            super.draw(layer,list,isAlive());
        }
    }
}
