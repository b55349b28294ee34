/*
 * Checks ShoppingCartDbManager's local cart without the server. Rows are keyed by shop and drug:
 * inserting the same drug again replaces its count, a count of 0 removes the row, and deleting by
 * shop id leaves other shops alone. The singleton is cleared first, so every count below comes
 * only from this test's inserts.
 */
package com.velroza.kkmy.db;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.bean.DrugDetails.Body.Result;

/** The local cart: one row per shop and drug, a count of zero removes it, and shops clear apart. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartDbManagerTest {

	private static Result drug(int id, int num) {
		// Only the id and count vary; the name is built from the id, and the other fields are
		// fixed for every drug.
		return new Result(id, "药" + id, "厂家", "10片", num, 12.5, "pic.png", "1", 0);
	}

	@Test
	public void sameDrugUpdatesItsRowAndZeroRemovesIt() {
		ShoppingCartDbManager cart = ShoppingCartDbManager.getInstance(RuntimeEnvironment.getApplication());
		cart.clearAllDrugs();
		// An insert for shop id 0 returns -1, which is why the real rows use shops 7 and 8.
		assertEquals(-1, cart.singleInsert(0, "店", 1, 5, 20, 50, "y", drug(1, 1)));
		cart.singleInsert(7, "店A", 1, 5, 20, 50, "y", drug(1, 1));
		// Drug 1 is inserted again for shop 7 with count 3. The count 3 replaces the earlier 1
		// rather than adding to it, so the row reads 3, not 4.
		cart.singleInsert(7, "店A", 1, 5, 20, 50, "y", drug(1, 3));
		cart.singleInsert(7, "店A", 1, 5, 20, 50, "y", drug(2, 1));
		cart.singleInsert(8, "店B", 1, 5, 20, 50, "y", drug(1, 2));
		ArrayList<Result> shopA = cart.getShopDrugs(7);
		assertEquals(2, shopA.size());
		// The order of the returned rows is not assumed; the count is taken from whichever row has
		// drug id 1.
		int countOfDrug1 = shopA.get(0).getNrId() == 1 ? shopA.get(0).getNum() : shopA.get(1).getNum();
		assertEquals(3, countOfDrug1);

		// A count of 0 removes drug 1's row from shop 7, leaving only drug 2.
		cart.singleInsert(7, "店A", 1, 5, 20, 50, "y", drug(1, 0));
		assertEquals(1, cart.getShopDrugs(7).size());
		// The return value is the number of rows deleted: shop 8 held one, drug 1.
		assertEquals(1, cart.deleteDrugsByShopId(8));
		assertEquals(0, cart.getShopDrugs(8).size());
	}
}
