/*
 * Keeps one shared board of 30 positions with three stacked layers, plus the game mode and a sound
 * setting saved in preferences. init must run first: it allocates the board and opens the
 * preferences that saveIsSound writes to. shufflePair fills every cell with pairs of tile values.
 * getBoardPair and removeBoardPair then read and clear the top tile of a stack, and
 * isClearedBoardPair reports when all stacks are empty.
 */
package net.elleria.CamiPair;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Random;

public class PairInfo {
	private final static String PREF_NAME = "Config";

	private SharedPreferences spConfig;

	/**
	 * arBoard and spConfig stay null until init is called on this shared instance.
	 */
	public static PairInfo 	I = new PairInfo();
	public int[][]			arBoard;

	public int				GameMode;
	public Boolean			IsSound;

	public void init(Context context) {
		arBoard  = new int[30][3];

		GameMode = 0;
		spConfig = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		IsSound = spConfig.getBoolean("IsSound", true);
	}

	/**
	 * 사운드 온/오프 정보를 저장한다.
	 * @param isOn
	 */
	public void saveIsSound(boolean isOn) {
		this.IsSound = isOn;

		try {
			SharedPreferences.Editor edit = spConfig.edit();
			edit.putBoolean("IsSound", IsSound);
			edit.commit();
		}
		catch(Exception e) {}
	}

	/**
	 * Returns true only when all 90 cells hold 0.
	 */
	public boolean isClearedBoardPair() {
		for(int row=0; row<30; row++) {
			for(int layer=0; layer<3; layer++) {
				if (arBoard[row][layer] != 0) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Checks layer 2 first, so the result is the topmost nonzero tile at idx, or -1 when its stack
	 * is empty.
	 */
	public int getBoardPair(int idx) {
		if (arBoard[idx][2] > 0)
			return arBoard[idx][2];
		if (arBoard[idx][1] > 0)
			return arBoard[idx][1];
		if (arBoard[idx][0] > 0)
			return arBoard[idx][0];
		return -1;
	}

	/**
	 * Clears the same cell that getBoardPair reads, so the two always agree.
	 */
	public void removeBoardPair(int idx) {
		if (arBoard[idx][2] > 0)
			arBoard[idx][2] = 0;
		else if (arBoard[idx][1] > 0)
			arBoard[idx][1] = 0;
		else if (arBoard[idx][0] > 0)
			arBoard[idx][0] = 0;
	}

	/**
	 * 30 x 3 보드 위치에 45쌍의 타일을 무작위로 배치
	 */
	public void shufflePair() {
		Random rnd = new Random();

		// 배열 초기화
		for(int row=0; row<30; row++) {
			arBoard[row][0] = 0;
			arBoard[row][1] = 0;
			arBoard[row][2] = 0;
		}

		// 빈 위치를 담아놓을 리스트
		ArrayList<Integer> alEmps;
		ArrayList<Integer> alTmp[] = new ArrayList[3];
		alTmp[0] = new ArrayList<Integer>();
		alTmp[1] = new ArrayList<Integer>();
		alTmp[2] = new ArrayList<Integer>();
		for(int idx=0; idx<30; idx++) {
			alTmp[0].add(idx);
			alTmp[1].add(idx);
			alTmp[2].add(idx);
		}

		// 타일을 담아놓을 리스트
		ArrayList<Integer> alTiles = new ArrayList<Integer>();
		// Values 1 to 49, minus 5 random removals, plus 50, give 45 distinct tiles: one per pair
		// across the 90 cells.
		for(int idx=1; idx<=49; idx++)
			alTiles.add(idx);
		for(int idx=0; idx<5; idx++)
			alTiles.remove(rnd.nextInt(alTiles.size()));

		// 무작위 뽑기(순서는 2, 1, 0 층 순서로)
		alTiles.add(50);

		// Layers 2 and 1 each place 4 tiles with one copy on the layer and one on the layer below;
		// the retry loop picks a lower cell whose upper cell is still empty. This leaves 26, 22
		// and 26 free cells.
		for(int layer=2; layer>0; layer--) {
			alEmps = alTmp[layer];
			ArrayList<Integer> alEmps2 = alTmp[layer-1];

			for(int idx=0; idx<4; idx++) {
				int rndIdx = rnd.nextInt(alTiles.size());
				int tile = alTiles.get(rndIdx); alTiles.remove(rndIdx); // 타일 값

				rndIdx = rnd.nextInt(alEmps.size());
				int upBoard = alEmps.get(rndIdx); alEmps.remove(rndIdx);
				arBoard[upBoard][layer] = tile;

				int downBoard = 0;
				do {
					rndIdx = rnd.nextInt(alEmps2.size());
					downBoard = alEmps2.get(rndIdx);
				} while(arBoard[downBoard][layer] != 0);
				alEmps2.remove(rndIdx);
				arBoard[downBoard][layer-1] = tile;
			}
		}

		for(int layer=2; layer>=0; layer--) {
			alEmps = alTmp[layer];

			// 같은 층의 남은 빈 위치 두 곳에 같은 타일을 배치
			while(alEmps.size() > 0) {
				int rndIdx = rnd.nextInt(alTiles.size());
				int tile = alTiles.get(rndIdx);
				alTiles.remove(rndIdx);

				for(int j=0; j<2; j++) {
					rndIdx = rnd.nextInt(alEmps.size());
					int target = alEmps.get(rndIdx);
					alEmps.remove(rndIdx);

					arBoard[target][layer] = tile;
				}
			}
		}
	}
}
