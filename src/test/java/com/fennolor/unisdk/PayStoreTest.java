/*
 * Pays through the ENJOY flow against a stub server on port 18765 and checks the checkout page,
 * the country chosen from the locale and the order's country list, the fallback and failure
 * results, and the standalone rule for the notify URL; then covers the store, purchase and review
 * actions. pay clears the recorded callbacks first, so await and last see only that payment, and
 * @After stops the server and restores the default locale.
 */
package com.fennolor.unisdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.pay.*;
import com.fennolor.server.FennolorStubServer;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;

public class PayStoreTest extends GameTestBase {
    /**
     * The default locale from before the test, restored in down because checkoutUrl changes it.
     */
    private final Locale locale = Locale.getDefault();
    private String product = "p1";

    @After
    public void down() {
        FennolorStubServer.stop();
        Locale.setDefault(locale);
    }

    /**
     * Builds an order with fixed id, number and price of 600 and the current product field, then
     * clears names and results so only this payment's callbacks are recorded.
     */
    private void pay(String ext) {
        OrderParams o = new OrderParams();
        o.setProductId(product);
        o.setOrderId("O1");
        o.setOrderNum("N1");
        o.setPrice(600);
        o.setExt(ext);
        names.clear();
        results.clear();
        sdk.pay(o);
    }

    /**
     * Sets the locale's country, pays with a notify URL and a country list, then polls up to 100
     * rounds of 50 ms for a started activity, which must be ZLEnjoyPayActivity, and returns its
     * url extra.
     */
    private String checkoutUrl(String country, String list) throws Exception {
        Locale.setDefault(new Locale("en", country));
        pay("{\"NotifyUrl\":\"http://gm/cb\",\"CountryCode\":\"" + list + "\"}");
        for (int i = 0; i < 100; i++) {
            settle();
            Intent page = shadowOf(activity).getNextStartedActivity();
            if (page != null) {
                assertEquals(ZLEnjoyPayActivity.class.getName(), page.getComponent().getClassName());
                return page.getStringExtra("url");
            }
            sleep(50);
        }
        throw new AssertionError("no checkout page, got " + names);
    }

    @Test
    public void payOpensEnjoyPayCheckoutWithServersUrl() throws Exception {
        // Port 18765 is the one in the settings' zlUrlSet.
        FennolorStubServer.start(18765);
        String url = checkoutUrl("ID", "ID");
        // The bill id the server returns starts with "EB", and the order number, product and
        // amount follow it in the url.
        assertTrue(url, url.startsWith("http://127.0.0.1:18765/checkout?billid=EB"));
        assertTrue(url, url.contains("&order_id=N1&product_id=p1&amount=600&"));
    }

    @Test
    public void enjoyPayCountryIsLocaleWhenListedElseFirstEntry() throws Exception {
        FennolorStubServer.start(18765);
        // With locale TH, which is in the list "ID, TH", the checkout uses TH; with US, not in the
        // list, it uses the first entry, ID.
        assertTrue(checkoutUrl("TH", "ID, TH").endsWith("country_code=TH"));
        assertTrue(checkoutUrl("US", "ID, TH").endsWith("country_code=ID"));
    }

    @Test
    public void geoNotValidOrServerDownFallBackToGoogleAndRejectedOrderFails() throws Exception {
        FennolorStubServer.start(18765);
        // An empty product makes the server reject the bill request, so onPay arrives with flag
        // "3" and the server's message.
        product = ""; // the server rejects the bill request
        pay("{\"NotifyUrl\":\"u\",\"CountryCode\":\"ID\"}");
        assertEquals("3", await("onPay").get("flag"));
        assertTrue(last("onPay").get("errorMsg").startsWith("missing order_id or product_id"));
        // For country US the payment ends with flag "3", an empty billid and the order number N1.
        pay("{\"NotifyUrl\":\"u\",\"CountryCode\":\"US\"}");
        assertEquals("3", await("onPay").get("flag"));
        assertEquals("{\"billid\":\"\",\"orderid\":\"N1\"}", last("onPay").get("msg"));
        // With the server stopped and the pay type set back to ENJOY, the bill request fails and
        // the payment again ends with flag "3".
        FennolorStubServer.stop();
        ZLPayFactory.setPayType(PayType.ENJOY); // the fallback above switched it to GOOGLE
        pay("{\"NotifyUrl\":\"u\",\"CountryCode\":\"ID\"}");
        assertEquals("3", await("onPay").get("flag"));
    }

    @Test
    public void extWithoutNotifyUrlFailsUnlessStandalone() {
        // Without NotifyUrl the payment fails at once with flag "3", with no wait needed; in
        // standalone mode even "{}" goes on, and the result carries the order id O1 rather than
        // the order number.
        pay("{\"CountryCode\":\"ID\"}");
        assertEquals("3", last("onPay").get("flag"));
        System.setProperty("fennolor.sdk.standalone", "true");
        sdk = new FennolorSDK();
        sdk.init(activity, game);
        pay("{}");
        assertEquals("{\"billid\":\"\",\"orderid\":\"O1\"}", last("onPay").get("msg"));
        System.clearProperty("fennolor.sdk.standalone");
    }

    @Test
    public void storeCallsReachBillingStoreAndReview() {
        // The product id is passed as a param key with an empty value, and the price callback
        // arrives as an empty map.
        action("getProductPrice", "sku1", "");
        assertTrue(last("onGetProductPrice").isEmpty());
        action("getSUBSProductPrice", "sub1", "");
        assertTrue(last("onGetSUBSProductPrice").isEmpty());
        action("consumePurchase", "purchaseOrderId", "P9");
        action("checkOwnPurchases");
        // (?s) lets . cross line ends, so the consume of P9 must be logged before the "no
        // purchases" line.
        assertTrue(logs("ZLGooglePay").matches("(?s).*consume: P9\n.*no purchases.*"));
        assertEquals("0", action("openGooglePlayStore", "packageName", "com.x"));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.x", store.getDataString());
        // No Play Store under Robolectric: the review task fails and is only logged.
        assertEquals("", action("googleReviewInApp"));
        assertTrue(logs("ZLLog").contains("google review error : -1"));
    }

    @Test
    public void storeParamDefaults() {
        // An empty purchaseOrderId logs nothing, and openGooglePlayStore without packageName opens
        // the app's own package.
        action("consumePurchase", "purchaseOrderId", "");
        assertEquals("", logs("ZLGooglePay"));
        action("openGooglePlayStore");
        assertEquals("market://details?id=com.fennolor.unisdk", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
