/*
 * Runs the Android store kit against a local fake store and a local HTTP receipt server. PaidStore
 * answers as the store would and records payloads and consumed tokens, and purchases are signed
 * with a key pair made here whose public half goes to the store kit. Each test sets up the store,
 * makes a product or purchase request, feeds a purchase screen result through
 * AppActivity.onActivityResult, and checks the last native call.
 */
package com.bz.bige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.PlayStoreBillingService;
import com.bz.bige.billing.bzStoreKitManagerAndroid;
import com.sun.net.httpserver.HttpServer;
import com.tapjoy.Tapjoy;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.ShadowBigeJNI;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Request code the store kit is expected to use for its purchase screen, checked in
     * purchaseLeftUnpaidEndsInError.
     */
    static final int RC_REQUEST = 10001;
    /**
     * Made once and shared by every test in the class.
     */
    static final KeyPair keys = newKeyPair();

    /** The test's own store: what a paying player's store would answer. */
    static class PaidStore extends PlayStoreBillingService {
        final ArrayList<String> ownedData = new ArrayList<String>();
        final ArrayList<String> ownedSignatures = new ArrayList<String>();
        final List<String> consumed = new ArrayList<String>();
        String lastPayload;

        PaidStore(AppActivity activity) {
            super(activity);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle b = super.getPurchases(apiVersion, packageName, type, continuationToken);
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", ownedData);
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", ownedSignatures);
            return b;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            // Kept so a test can echo the payload the store kit sent, which a paid purchase must
            // carry.
            lastPayload = developerPayload;
            return super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            consumed.add(purchaseToken);
            return super.consumePurchase(apiVersion, packageName, purchaseToken);
        }
    }

    AppActivity activity;
    bzStoreKitManagerAndroid store;
    PaidStore playStore;
    HttpServer receiptServer;
    int receiptCodeOffset = 0;

    static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String sign(String data) throws Exception {
        // SHA1withRSA over UTF-8 bytes, Base64 without line breaks, matching what
        // IabHelper.verifyPurchase checks.
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(keys.getPrivate());
        s.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
    }

    static String purchaseJson(String sku, String payload) throws Exception {
        // The token goes under purchaseToken, which Purchase falls back to, so a sku gives a token
        // of "token-" plus the sku.
        return new JSONObject().put("productId", sku).put("purchaseTime", 1500000000000L)
                .put("developerPayload", payload).put("purchaseToken", "token-" + sku).toString();
    }

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        store = (bzStoreKitManagerAndroid) BigeMain.mStoreKitManager;
        playStore = new PaidStore(activity);
        // Robolectric hands PaidStore to the bindService call, so IabHelper's setup reaches the
        // fake store.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "PlayStore"), playStore);
        bzStoreKitManagerAndroid.setPublicyKey(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));

        // The receipt server's rule, from bzStoreKitManagerAndroid: "ok:" and ((c ^ 0x139f) * 29 ^ 0x1f1b) + 228.
        receiptServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        receiptServer.createContext("/receipt", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            // The code is whatever follows the last "&c=" in the form body.
            int c = Integer.parseInt(URLDecoder.decode(body.replaceAll(".*&c=", ""), "UTF-8"));
            // receiptCodeOffset shifts the answer, so any value other than 0 sends a wrong code.
            byte[] reply = ("ok:" + ((((29 * (c ^ 0x139f)) ^ 0x1f1b) + 228) + receiptCodeOffset)).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        receiptServer.start();
        // The server was bound to port 0, so the system picked a free port, read back here.
        store.receiptCheckURL = "http://127.0.0.1:" + receiptServer.getAddress().getPort() + "/receipt";
        ShadowBigeJNI.calls.clear();
    }

    @After
    public void stopServer() {
        receiptServer.stop(0);
    }

    void setUpStore() {
        store.initStoreKit();
        // Idling the main looper delivers the service connection, so setup finishes before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives the result of the purchase screen, as the store would for a paid purchase. */
    void paid(String purchaseData, String signature) {
        Intent result = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchaseData).putExtra("INAPP_DATA_SIGNATURE", signature);
        // Goes through the activity, as a real result would, so the store kit's onActivityResult
        // receives it.
        activity.onActivityResult(RC_REQUEST, Activity.RESULT_OK, result);
    }

    String lastCall() {
        return ShadowBigeJNI.calls.get(ShadowBigeJNI.calls.size() - 1);
    }

    @Test
    public void setupWithAKeyConsumesOwnedAvailableItems() throws Exception {
        // The owned purchase has a valid signature and is listed as available, so setup consumes
        // it under the token purchaseJson gave it.
        String owned = purchaseJson("gem_pack_small", "");
        playStore.ownedData.add(owned);
        playStore.ownedSignatures.add(sign(owned));
        store.addAvaiableSku("gem_pack_small");
        setUpStore();
        assertTrue(store.isCanUseStore());
        assertEquals("[token-gem_pack_small]", playStore.consumed.toString());
    }

    @Test
    public void priceRequestReachesNativeForKnownProductsOnly() {
        setUpStore();
        store.requestProductData("gem_pack_large");
        // A known product reaches native code with title, price text, amount, sku and currency; an
        // unknown one causes no call.
        assertEquals("[bigeJNI.nativeProductsRequest(Large Gem Pack, $4.99, 4.99, gem_pack_large, USD)]", ShadowBigeJNI.calls.toString());
        store.requestProductData("no_such_product");
        assertEquals(1, ShadowBigeJNI.calls.size());
    }

    @Test
    public void purchaseLeftUnpaidEndsInError() {
        setUpStore();
        store.requestPurchase("gem_pack_small");
        assertEquals(RC_REQUEST, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // A cancelled purchase screen ends in nativeOnPurchaseError for the sku.
        activity.onActivityResult(RC_REQUEST, Activity.RESULT_CANCELED, new Intent());
        assertTrue(lastCall(), lastCall().startsWith("bigeJNI.nativeOnPurchaseError(gem_pack_small, 1, "));
    }

    @Test
    public void paidPurchaseIsConsumedCheckedAndReported() throws Exception {
        setUpStore();
        // Product data is asked first, and Tapjoy's purchase record is later expected to show USD
        // 0.99 for the sku.
        store.requestProductData("gem_pack_small");
        store.requestPurchase("gem_pack_small");
        // The payload the store kit passed to getBuyIntent is echoed, as the store would put it in
        // the purchase JSON.
        String data = purchaseJson("gem_pack_small", playStore.lastPayload);
        paid(data, sign(data));
        assertEquals("[token-gem_pack_small]", playStore.consumed.toString());
        assertEquals("bigeJNI.nativeOnPurchaseStateChange(0, gem_pack_small, 1)", lastCall());
        assertTrue(Tapjoy.received.toString(), Tapjoy.received.toString().contains("trackPurchase gem_pack_small USD 0.99"));
    }

    @Test(expected = RuntimeException.class)
    public void placeholderKeyIsRefused() {
        // With this key string set, initStoreKit is expected to throw a RuntimeException.
        bzStoreKitManagerAndroid.setPublicyKey("CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE");
        store.initStoreKit();
    }

    @Test
    public void tamperedSignatureWrongPayloadOrReceiptEndInError() throws Exception {
        setUpStore();
        store.requestPurchase("gem_pack_small");
        String data = purchaseJson("gem_pack_small", playStore.lastPayload);
        // The data changes after signing, so the signature check fails.
        paid(data.replace("1500000000000", "1500000000001"), sign(data));
        assertTrue(lastCall(), lastCall().startsWith("bigeJNI.nativeOnPurchaseError(gem_pack_small, 1, "));

        store.requestPurchase("gem_pack_small");
        // A payload other than the one sent to getBuyIntent is refused although correctly signed.
        data = purchaseJson("gem_pack_small", "gem_pack_small;0;0");
        paid(data, sign(data));
        assertTrue(lastCall(), lastCall().startsWith("bigeJNI.nativeOnPurchaseError(gem_pack_small, 1, "));

        // Offset 1 makes the server's code wrong, giving "fail receipt code".
        receiptCodeOffset = 1;
        store.requestPurchase("gem_pack_small");
        data = purchaseJson("gem_pack_small", playStore.lastPayload);
        paid(data, sign(data));
        assertTrue(lastCall(), lastCall().startsWith("bigeJNI.nativeOnPurchaseError(gem_pack_small, 1, fail receipt code"));

        // With the server stopped the POST fails, and its "fail:" text follows "fail receipt
        // codefail=" in the error.
        receiptServer.stop(0);
        store.requestPurchase("gem_pack_small");
        data = purchaseJson("gem_pack_small", playStore.lastPayload);
        paid(data, sign(data));
        assertTrue(lastCall(), lastCall().startsWith("bigeJNI.nativeOnPurchaseError(gem_pack_small, 1, fail receipt codefail=fail:"));
        assertFalse(ShadowBigeJNI.calls.toString().contains("nativeOnPurchaseStateChange"));
        // Two of the four attempts are consumed, yet none reaches native code as a state change.
        assertEquals(2, playStore.consumed.size());
    }
}
