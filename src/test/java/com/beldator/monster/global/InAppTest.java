/*
 * Checks Monster's Play billing against the service bound in MonsterTestBase: prices from its
 * catalogue, a refused buy, a verified purchase and consuming an owned item. The last two tests
 * call Monster's listeners directly, so they cover Monster's answer to a result, not the service
 * calls behind it.
 */
package com.beldator.monster.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldator.util.IabResult;
import com.beldator.util.Inventory;
import com.beldator.util.Purchase;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;

public class InAppTest extends MonsterTestBase {
	static final String GEM_1 = "com.beldator.monster.global.gem_1";
	static final String GEM_2 = "com.beldator.monster.global.gem_2";

	@Test
	public void pricesComeFromTheStore() throws Exception {
		billing.catalogue.put(GEM_1, "$2.99");
		billing.catalogue.put(GEM_2, "$4.99");
		Monster monster = launch();

		assertEquals("$2.99", monster.getInappPrice(GEM_1));
		assertEquals("$4.99", monster.getInappPrice(GEM_2));
		// gem_3 has no catalogue entry, so its price is the empty string.
		assertEquals("", monster.getInappPrice("com.beldator.monster.global.gem_3"));
	}

	@Test
	public void buyInAppCanceledInTheStoreReachesFailCallback() {
		Monster monster = launch();
		monster.buyInApp(GEM_1, "7");
		idle();

		// This text comes from launchPurchaseFlow's branch for a nonzero buy-intent response, here
		// 1.
		assertTrue(game().contains("nativeFailBuyInapp Unable to buy item (response: 1:User canceled)\n"));
	}

	@Test
	public void verifiedPurchaseReachesGameWithHexReceipt() throws Exception {
		Monster monster = launch();
		String data = "{\"productId\":\"" + GEM_1 + "\",\"purchaseToken\":\"t1\"}";
		// Set here the way handleActivityResult sets it after a verified purchase. This path never
		// checks the signature value.
		Monster.inappResponseJson = new JSONObject().put("INAPP_PURCHASE_DATA", data).put("INAPP_DATA_SIGNATURE", "c2ln");
		monster.buyProductId = GEM_1;

		monster.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(data));
		idle();

		// The expected receipt is the JSON's UTF-8 bytes written as an unsigned hex number. The
		// text starts with '{' (0x7b), so no leading zero is lost and the hex begins with 7b.
		String hex = new BigInteger(1, Monster.inappResponseJson.toString().getBytes(StandardCharsets.UTF_8)).toString(16);
		assertTrue(game().contains("nativeSuccessBuyInapp " + GEM_1 + " " + hex + "\n"));
	}

	@Test
	public void ownedPurchaseInInventoryIsConsumed() throws Exception {
		Monster monster = launch();
		Inventory inventory = new Inventory();
		inventory.addPurchase(new Purchase("{\"productId\":\"" + GEM_2 + "\",\"purchaseToken\":\"t2\"}"));

		monster.mGotInventoryListener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
		idle();

		// the store stand-in owns nothing, so the consume it was asked for answers "not owned"
		assertTrue(dialogMessages().contains(
				"Error: Error while consuming: IabResult: Error consuming sku " + GEM_2 + " (response: 8:Item not owned)"));
	}
}
