/*
 * Holds the on-screen text as instance fields, written only with characters present in
 * ImageManager's glyph table.
 */
package net.talbenix.remainLand.system;

public class StringManager {

    /**
     * The four menu labels are padded with spaces to 14 characters each, so buttons built from
     * them come out the same width.
     */
    public String
            modeNormal = " Normal Mode  ",
            modeChallenge = "Challenge Mode",
            round = "ROUND",
            score = "SCORE",
            gameContinue = "Respawn",
            gameOver = "GAME OVER!",
            gameClear = "GAME CLEAR!!",
            backToGame = "Back to Game",
            quitToTitle = "Quit to Title",
            explain = "   Explain    ",
            explains[] = {
                "ヤツらにコウケ゛キはキかない",
                "イきノコるにはシ゛メンこ゛とオとすしかない",
                "& & & & &",
                "シ゛メンをコウケ゛キするとヒヒ゛をツクれる",
                "ヒヒ゛か゛ツナか゛るとシ゛メンか゛ワれる",
                "& & & & &",
                "イト゛ウ : WASD or ヤシ゛ルシ",
                "コウケ゛キ : SPACE or ENTER"
            },
            exit = "     EXIT     "

    ;
}
