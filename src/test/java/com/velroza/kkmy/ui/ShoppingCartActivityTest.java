/*
 * Each test signs in, fills the server cart through OrderSteps, opens the cart screen, and waits
 * on the title's count because the cart loads asynchronously. The first test checks that settling
 * hands the confirmation screen one entry per shop. The second checks the plus button against the
 * server's purchase limit. The third checks that a guest sees the empty state with no toast.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.ShoppingCartBean.Body.CartResult.ShoppingCartData;

/** The cart screen shows the server's cart by shop and settles the selection into the order confirmation. */
public class ShoppingCartActivityTest extends ServerTest {

	@Test
	public void showsTheServerCartAndSettlesIt() throws Exception {
		Host.signIn("13800000051");
		OrderSteps.addToCart(1, 1002, 2);
		OrderSteps.addToCart(1, 1005, 1);
		OrderSteps.addToCart(2, 1001, 1);

		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		TextView title = (TextView) cart.findViewById(R.id.txt_title);
		// 2 + 1 + 1 units give the 4 the title must show.
		assertTrue(Host.runUntil(() -> title.getText().toString().contains("4"), 10));
		Host.picture(cart, "shopping_cart");

		Intent confirm = OrderSteps.settleWholeCart();
		assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		ArrayList<ShoppingCartData> shops = (ArrayList<ShoppingCartData>) confirm.getSerializableExtra("drugsData");
		// Three lines across shops 1 and 2 collapse into two shop entries.
		assertEquals(2, shops.size());
	}

	@Test
	public void plusAddsOneOnTheServerUpToTheLimit() throws Exception {
		Host.signIn("13800000072");
		OrderSteps.addToCart(1, 1001, 4);
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		TextView title = (TextView) cart.findViewById(R.id.txt_title);
		// Starting at 4 units of drug 1001 leaves one step below the limit.
		assertTrue(Host.runUntil(() -> title.getText().toString().contains("4"), 10));
		Host.tap(cart.findViewById(R.id.btn_plus));
		assertTrue(Host.runUntil(() -> title.getText().toString().contains("5"), 10));
		// The server's cart count, not just the screen, must reach 5.
		assertEquals(5, OrderSteps.api("/kkmy/shopCart/getShopCartList2.do", "userId", OrderSteps.userId()).getIntValue("shopCartNum"));

		Host.tap(cart.findViewById(R.id.btn_plus));
		// A sixth unit is refused with the over-limit toast and the server count stays at 5, so
		// the limit for this drug is 5.
		assertTrue(Host.runUntil(() -> "超出限购数量".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10));
		assertEquals(5, OrderSteps.api("/kkmy/shopCart/getShopCartList2.do", "userId", OrderSteps.userId()).getIntValue("shopCartNum"));
	}

	@Test
	public void aGuestSeesTheEmptyCart() throws Exception {
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		assertTrue(Host.runUntil(() -> cart.findViewById(R.id.llayout_empty).getVisibility() == android.view.View.VISIBLE, 10));
		assertEquals(android.view.View.GONE, cart.findViewById(R.id.rlayout_bottom).getVisibility());
		// No toast at all: an empty cart for a guest is not shown as an error.
		assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
