/*
 * Checks board, player and enemy rules on small set-ups with no screen. Boards are built from
 * images whose pixels mark each tile's state, and players and enemies are stepped by calling move,
 * onKeyEvent and falling directly.
 */
package net.talbenix.remainLand.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import net.talbenix.remainLand.system.ImageManager;

class GameRulesTest {
	/**
	 * Pixel values the board images use for a cracked tile and a broken tile. board fills every
	 * other pixel with 0xFFFFFFFF, which these cases treat as a new tile.
	 */
	static final int CRACK = 0xFF000000, BROKEN = 0xFF0000FF;

	static BufferedImage board(int width) {
		BufferedImage image = new BufferedImage(width, Ground.HEIGHT, BufferedImage.TYPE_INT_RGB);
		for(int x = 0; x < width; x++) for(int y = 0; y < Ground.HEIGHT; y++) image.setRGB(x, y, 0xFFFFFFFF);
		return image;
	}

	/** broken tiles down column 10, but for a gap at the bottom row */
	static Ground wall() {
		BufferedImage image = board(Ground.WIDTH);
		for(int y = 0; y < Ground.HEIGHT - 1; y++) image.setRGB(10, y, BROKEN);
		return new Ground(image);
	}

	static Player player(float x, float y) {
		return new Player(x, y, ImageManager.player);
	}

	@Nested
	class GroundRules {
		@Test
		void aBoardImageOfAnotherSizeGivesAnUndamagedBoard() {
			// The image is one column short and every pixel is BROKEN, yet every tile should read
			// new, so an image of the wrong size is ignored.
			BufferedImage image = board(Ground.WIDTH - 1);
			for(int x = 0; x < image.getWidth(); x++) for(int y = 0; y < Ground.HEIGHT; y++) image.setRGB(x, y, BROKEN);
			Ground ground = new Ground(image);
			for(int x = 0; x < Ground.WIDTH; x++) for(int y = 0; y < Ground.HEIGHT; y++) assertTrue(ground.isNew(x, y));
		}

		@Test
		void aCrackedTileBesideAHoleCrumblesWhileOneAmongLivingTilesHolds() {
			// (6, 5) is cracked next to the broken (5, 5) and should fall within 30 frames. (15,
			// 7), cracked among intact tiles, holds, and (4, 5) on the other side of the hole
			// stays new.
			BufferedImage image = board(Ground.WIDTH);
			image.setRGB(5, 5, BROKEN);
			image.setRGB(6, 5, CRACK);
			image.setRGB(15, 7, CRACK);
			Ground ground = new Ground(image);
			assertFalse(ground.isAlive(5, 5));
			assertTrue(ground.isAlive(6, 5));
			for(int frame = 0; frame < 30; frame++) ground.onFrame();
			assertFalse(ground.isAlive(6, 5));
			assertTrue(ground.isAlive(15, 7));
			assertTrue(ground.isNew(4, 5));
		}

		@Test
		void anIntactRegionCutOffFromALargerOneCracks() {
			// The broken tiles at (2, 0), (2, 1), (0, 2) and (1, 2) fence off the 2 by 2 corner,
			// which then reads not new, while (3, 0) on the open side stays new.
			BufferedImage image = board(Ground.WIDTH);
			image.setRGB(2, 0, BROKEN);
			image.setRGB(2, 1, BROKEN);
			image.setRGB(0, 2, BROKEN);
			image.setRGB(1, 2, BROKEN);
			Ground ground = new Ground(image);
			assertFalse(ground.isNew(0, 0));
			assertFalse(ground.isNew(1, 1));
			assertTrue(ground.isNew(3, 0));
		}

		@Test
		void distancesRunOverLivingTilesAndFollowABreakAFewFramesLater() throws InterruptedException {
			Ground ground = wall();
			// Entry [9][11] starts at 30 and [9][10] at WH. After tile (10, 14) is damaged, the
			// entry still holds 30 after the first frame and must turn to WH within 300 frames,
			// with a 10 ms pause after each one.
			assertEquals(30, ground.getDist()[9][11]);
			assertEquals(Ground.WH, ground.getDist()[9][10]);
			ground.damage(10, 14, 30);
			ground.onFrame();
			assertEquals(30, ground.getDist()[9][11]);
			for(int frame = 0; frame < 300 && ground.getDist()[9][11] == 30; frame++) {
				ground.onFrame();
				Thread.sleep(10);
			}
			assertEquals(Ground.WH, ground.getDist()[9][11]);
		}
	}

	@Nested
	class PlayerRules {
		void walk(Player player, int frames) {
			for(int i = 0; i < frames; i++) player.move();
		}

		@Test
		void wasdAndTheArrowsWalk() {
			int[][] keys = {{KeyEvent.VK_W, 0, -1}, {KeyEvent.VK_UP, 0, -1}, {KeyEvent.VK_S, 0, 1}, {KeyEvent.VK_DOWN, 0, 1},
					{KeyEvent.VK_D, 1, 0}, {KeyEvent.VK_RIGHT, 1, 0}, {KeyEvent.VK_A, -1, 0}, {KeyEvent.VK_LEFT, -1, 0}};
			for(int[] key : keys) {
				Player player = player(5, 5);
				player.onKeyEvent(true, key[0]);
				// Five calls to move carry the player one tile in the key's direction.
				walk(player, 5);
				assertEquals(5 + key[1], player.getX());
				assertEquals(5 + key[2], player.getY());
			}
		}

		@Test
		void theLastPressedDirectionWinsAndReleasingItTurnsBack() {
			Player player = player(5, 5);
			player.onKeyEvent(true, KeyEvent.VK_D);
			// S pressed after D wins, so the first five moves go down; releasing S turns the
			// player back to D.
			player.onKeyEvent(true, KeyEvent.VK_S);
			walk(player, 5);
			assertEquals(5, player.getX());
			assertEquals(6, player.getY());
			player.onKeyEvent(false, KeyEvent.VK_S);
			walk(player, 5);
			assertEquals(6, player.getX());
			assertEquals(6, player.getY());
		}

		@Test
		void attackFiresOnReleaseOneTileAheadForOneFrame() {
			Player player = player(5, 5);
			// A release with no press makes no attack. D pressed and released sets the facing. The
			// attack appears only when Enter is released, one tile to the right at (6, 5), and it
			// is gone after one draw.
			player.onKeyEvent(false, KeyEvent.VK_SPACE);
			assertNull(player.getAttack());
			player.onKeyEvent(true, KeyEvent.VK_D);
			player.onKeyEvent(false, KeyEvent.VK_D);
			player.onKeyEvent(true, KeyEvent.VK_ENTER);
			assertNull(player.getAttack());
			player.onKeyEvent(false, KeyEvent.VK_ENTER);
			assertEquals(6, player.getAttack().getX());
			assertEquals(5, player.getAttack().getY());
			player.draw(16, new ArrayList<>());
			assertNull(player.getAttack());
		}

		@Test
		void holdingAttackStopsWalking() {
			Player player = player(5, 5);
			player.onKeyEvent(true, KeyEvent.VK_RIGHT);
			player.onKeyEvent(true, KeyEvent.VK_SPACE);
			walk(player, 5);
			// With attack held, the player stays at its start, distance 0 from a player at (5, 5).
			assertEquals(0f, player.getMD(player(5, 5)), 1e-6f);
		}
	}

	@Nested
	class EnemyRules {
		@Test
		void aPinkEnemyStepsAlongTheShortestPath() {
			// The player at (11, 7) is behind the wall in column 10. One move should take the
			// enemy 0.05 down toward the gap, leaving 0.95 from (9, 8), instead of moving it
			// toward the player.
			Enemy enemy = new Enemy.Pink(9, 7, ImageManager.enemy_pink);
			enemy.move(wall(), player(11, 7));
			assertEquals(0.95f, enemy.getMD(player(9, 8)), 1e-4f);
		}

		@Test
		void aYellowEnemyMoreThan15StepsAwayOnlyRecentres() {
			// The player is 17.8 tiles away, more than 15, so the enemy only moves 0.06 back
			// toward tile 2, leaving 0.14.
			Enemy enemy = new Enemy.Yellow(2.2f, 7, ImageManager.enemy_yellow);
			enemy.move(new Ground(board(Ground.WIDTH)), player(20, 7));
			assertEquals(0.14f, enemy.getMD(player(2, 7)), 1e-4f);
		}

		@Test
		void aFallingEnemyIsGoneAfterItsFrames() {
			// A new Pink enemy is not falling at first, and falling() is expected to turn true by
			// itself within 30 calls.
			Enemy enemy = new Enemy.Pink(3, 3, ImageManager.enemy_pink);
			assertFalse(enemy.falling());
			int frames = 1;
			while(frames < 30 && !enemy.falling()) frames++;
			assertTrue(frames < 30);
		}
	}
}
