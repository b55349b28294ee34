/*
 * Covers the two ways drugs in the local shopping-cart database reach the signed-in user's cart on
 * the server: starting SyncShopCartService while signed in, and signing in while a guest cart is
 * already filled. Both tests seed one row through ShoppingCartDbManager and require that shop's
 * local rows to be emptied. They then read the server cart list over HTTP and look for the drug id
 * and the quantity in the raw JSON.
 */
package com.velroza.kkmy.service;

import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.DrugDetails.Body.Result;
import com.velroza.kkmy.db.ShoppingCartDbManager;
import com.velroza.kkmy.preferences.UserInfoPreference;

/** Cart sync: the drugs put in the local cart are sent to the user's server cart, and the local rows are cleared. */
public class SyncShopCartServiceTest extends ServerTest {

	@Test
	public void localCartGoesToServerAndIsCleared() throws Exception {
		Host.signIn("13900000181");
		ShoppingCartDbManager cart = ShoppingCartDbManager.getInstance(RuntimeEnvironment.getApplication());
		// The manager comes from getInstance and may still hold rows from other tests, so they are
		// cleared to keep the emptiness check about this insert only.
		cart.clearAllDrugs();
		cart.singleInsert(1, "康民大药房(东城店)", 1, 5, 20, 49, "y", new Result(1001, "药", "厂家", "10片", 2, 12.0, "pic.png", "1", 0));
		Robolectric.buildService(SyncShopCartService.class).create();
		// Only create() is called, and the upload runs asynchronously, so the local rows are
		// polled until they are gone.
		assertTrue("the local cart was not cleared", Host.runUntil(() -> cart.getShopDrugs(1).isEmpty(), 5));
		String userId = new UserInfoPreference(RuntimeEnvironment.getApplication()).getUserID();
		try (Scanner in = new Scanner(new URL("http://app.pharmacy.example/kkmy2.0/shopCart/getShopCartList2.do?userId=" + userId)
				.openStream(), "UTF-8").useDelimiter("\\A")) {
			String answer = in.next();
			assertTrue(answer, answer.contains("\"nrId\":1001") && answer.contains("\"num\":2"));
		}
	}

	@Test
	public void guestCartReachesTheAccountAtSignIn() throws Exception {
		ShoppingCartDbManager cart = ShoppingCartDbManager.getInstance(RuntimeEnvironment.getApplication());
		cart.clearAllDrugs();
		cart.singleInsert(2, "仁和药店(朝阳店)", 1, 5, 20, 49, "y", new Result(1003, "药", "厂家", "10片", 2, 12.0, "pic.png", "1", 0));
		Host.signIn("13900000182");
		// This check runs right after signIn with no wait, so signing in must finish moving the
		// guest cart before it returns.
		assertTrue("the local cart was not cleared", cart.getShopDrugs(2).isEmpty());
		String userId = new UserInfoPreference(RuntimeEnvironment.getApplication()).getUserID();
		try (Scanner in = new Scanner(new URL("http://app.pharmacy.example/kkmy2.0/shopCart/getShopCartList2.do?userId=" + userId)
				.openStream(), "UTF-8").useDelimiter("\\A")) {
			String answer = in.next();
			assertTrue(answer, answer.contains("\"nrId\":1003") && answer.contains("\"num\":2"));
		}
	}
}
