/*
 * Deals 50 boards with shufflePair and checks each one. Every one of 30 rows holds three values
 * from 1 to 50, all different within the row. Each value appears zero or two times, and exactly 45
 * values appear, so the 90 slots are filled entirely with pairs.
 */
package net.elleria.CamiPair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PairInfoTest {
    @Test
    public void shuffleFillsEverySlotWithPairsNeverTwiceInOneRow() {
        PairInfo.I.init(RuntimeEnvironment.getApplication());
        for(int round = 0; round < 50; round++) {
            PairInfo.I.shufflePair();
            // Sized 51 so values 1 to 50 index directly; slot 0 stays unused.
            int[] arCount = new int[51];
            for(int row = 0; row < 30; row++) {
                int[] arSlot = PairInfo.I.arBoard[row];
                for(int layer = 0; layer < 3; layer++) {
                    assertTrue(arSlot[layer] >= 1 && arSlot[layer] <= 50);
                    arCount[arSlot[layer]]++;
                }
                assertTrue(arSlot[0] != arSlot[1] && arSlot[1] != arSlot[2] && arSlot[0] != arSlot[2]);
            }
            int iPairs = 0;
            for(int tile = 1; tile <= 50; tile++) {
                assertTrue(arCount[tile] == 0 || arCount[tile] == 2);
                if(arCount[tile] == 2) iPairs++;
            }
            // 45 pairs of 2 make 90 slots, which is 30 rows of 3.
            assertEquals(45, iPairs);
        }
    }
}
