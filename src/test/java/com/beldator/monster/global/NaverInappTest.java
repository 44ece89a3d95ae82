/*
 * Starts Naver store purchases with startNaverInapp(42) and feeds prices, owned purchases and
 * payments through NIAPHelper's catalogue and owned list. An owned purchase is treated as this
 * user's only when its payload matches user 42. The init flag reads 0 after a purchase is
 * consumed, and 1 when nothing was owned or verification failed.
 */
package com.beldator.monster.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.Product;
import com.naver.android.appstore.iap.Purchase;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class NaverInappTest extends MonsterTestBase {
	/**
	 * This payload passes verification for user 42; the 7 prefix used in another test fails it.
	 */
	static final String USER_PAYLOAD = "42PayLoad!@#$%";

	/**
	 * Reads Monster's private naverInapp field by reflection, because the tests need its helper,
	 * user id and payment listener.
	 */
	static MonsterNaverInapp naverInapp(Monster monster) throws Exception {
		Field field = Monster.class.getDeclaredField("naverInapp");
		field.setAccessible(true);
		return (MonsterNaverInapp) field.get(monster);
	}

	@Test
	public void pricesComeFromTheStoreOnceDetailsArrive() throws Exception {
		NIAPHelper.catalogue.put("1000017605", new Product("1000017605", "gem_48", 3300));
		NIAPHelper.catalogue.put("1000017609", new Product("1000017609", "starter_package", 15000));
		Monster monster = launch();
		monster.startNaverInapp(42);
		idle();

		MonsterNaverInapp inapp = naverInapp(monster);
		// Prices are grouped by thousands and followed by the won sign. Index 0 is product
		// 1000017605 and index 10 is 1000017609, while index 1 has no catalogue entry.
		assertEquals("3,300 원", inapp.getInappPrice(0));
		assertEquals("15,000 원", inapp.getInappPrice(10));
		assertEquals("", inapp.getInappPrice(1));
		assertEquals(1, monster.getNaverInappInitFlag()); // nothing owned
	}

	@Test
	public void ownedPurchaseOfTheUserIsConsumedAndReachesGame() {
		Purchase owned = new Purchase("1000017603", USER_PAYLOAD);
		NIAPHelper.owned.add(owned);
		Monster monster = launch();
		monster.startNaverInapp(42);
		idle();

		String hex = new BigInteger(1, owned.getOriginalPurchaseAsJsonText().getBytes(StandardCharsets.UTF_8)).toString(16);
		assertTrue(game().contains("nativeSuccessBuyInappNaver com.beldator.monster.global.gem_2 " + hex + "\n"));
		// Consuming the purchase removed it from the owned list.
		assertTrue(NIAPHelper.owned.isEmpty());
		assertEquals(0, monster.getNaverInappInitFlag());
	}

	@Test
	public void ownedPurchaseOfAnotherUserShowsErrorAndSetsFlag() {
		NIAPHelper.owned.add(new Purchase("1000017603", "7PayLoad!@#$%"));
		Monster monster = launch();
		monster.startNaverInapp(42);
		idle();

		assertTrue(dialogMessages().contains(
				"Error: Error has occurred while getting purchased list. Payload verification failed. error has occurred"));
		assertEquals(1, monster.getNaverInappInitFlag());
		assertEquals(1, NIAPHelper.owned.size());
	}

	@Test
	public void canceledPaymentReachesFailCallback() throws Exception {
		Monster monster = launch();
		monster.startNaverInapp(42);
		idle();
		MonsterNaverInapp inapp = naverInapp(monster);

		inapp.niapHelper.requestPayment(monster, "1000017605", inapp.getPayLoad(inapp.userId), 100,
				inapp.requestPaymentListener);
		idle();

		assertTrue(game().contains("nativeFailBuyInappNaver Purchase has been canceled.\n"));
	}
}
