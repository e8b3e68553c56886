/*
 * Bridges the Tapjoy SDK to the game's native layer through bigeJNI. Native code can request, show
 * and check placements, set user attributes, track events, and query or spend currency, and SDK
 * callbacks are passed back as native calls. Placements are cached in a map keyed by placement id,
 * so requestPlacement must run for an id before showPlacement or isPlacementAvailable can find it.
 * Dismiss, purchase and reward callbacks are posted to the activity's UI thread, while currency
 * results go to the GL view's event queue. onStart and onStop relay the activity lifecycle to
 * Tapjoy.
 */
package com.bz.bige;

import android.widget.Toast;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one BigeMain activity, which serves as the UI-thread runner, the toast context and the
 * lifecycle argument passed to Tapjoy.
 */
public class bzTapjoyManager {
    final private String TAG = "bzTapjoyManager";
    private BigeMain mAppMain = null;
    public bzTapjoyManager(BigeMain appMain) {
        mAppMain = appMain;
    }

    // ------------------------------------------------------------------------
    // Analytics
    // ------------------------------------------------------------------------
    void trackEvent(String type, String category, String parameter, String id,
                    String name, long value) {
        // Forwards all six values unchanged, with no checks or defaults applied here.
        Tapjoy.trackEvent(type, category, parameter, id, name, value);
    }

    // ------------------------------------------------------------------------
    // Placements
    private Map<String, TJPlacement> placementMap = new HashMap<String, TJPlacement>();
    /**
     * One listener is shared by every placement created in requestPlacement. Callbacks therefore
     * tell placements apart only through placement.getName(), the name given to
     * Tapjoy.getPlacement, which is sent to native code as the placement id.
     */
    private TJPlacementListener placementListener = new TJPlacementListener() {
        @Override
        public void onRequestSuccess(TJPlacement placement) {
            showDebugMessage("onRequestSuccess for placement " + placement.getName());
        }

        @Override
        public void onRequestFailure(TJPlacement placement, final TJError error) {
            showDebugMessage("onRequestFailure for placement " + placement.getName());
        }

        @Override
        public void onContentReady(TJPlacement placement) {
            showDebugMessage("onContentReady for placement " + placement.getName());
        }


        @Override
        public void onContentShow(TJPlacement placement) {
            showDebugMessage("onContentShow for placement " + placement.getName());
        }

        @Override
        public void onContentDismiss(TJPlacement placement) {
            showDebugMessage("onContentDismiss for placement " + placement.getName());
            // Starts an asynchronous balance query after content closes; its result reaches native
            // code later through nativeOnTapjoyUpdateCurrency.
            requestCurrencyBalance();
            // The local class copies the placement name into a field so the runnable carries it
            // onto the UI thread.
            class ContentDismissTask implements Runnable {
                String placementId;
                public ContentDismissTask(String placementId) {
                    this.placementId = placementId;
                }
                public void run() {
                    bigeJNI.nativeOnTapjoyContentDidDisppear(placementId);
                }
            }
            // This runs later on the UI thread, so it has no fixed order relative to the balance
            // update queued on the GL view.
            mAppMain.runOnUiThread(new ContentDismissTask(placement.getName()));
        }

        @Override
        public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, final String productId) {
            String debugMsg = "onPurchaseRequest -- " + "product id: " + productId + ", " + "token: " + request.getToken() + ", " + "request id: " + request.getRequestId();
            showDebugMessage(debugMsg);

            class PurchaseRequestTask implements Runnable {
                String placementId;
                String productId;
                public PurchaseRequestTask(String placementId,
                        final String productId) {
                    this.placementId = placementId;
                    this.productId = productId;
                }
                public void run() {
                    bigeJNI.nativeOnTapjoyDidRequestPurchase(placementId, productId);
                }
            }
            // The native purchase handler is only queued here, so completed() below runs right
            // away and does not wait for native code to finish.
            mAppMain.runOnUiThread(new PurchaseRequestTask(placement.getName(), productId));

            // After the purchase is handed off, the
            // "completed()" callback method must be called on the request object.
            request.completed();
        }

        @Override
        public void onRewardRequest(TJPlacement placement, TJActionRequest request, final String itemId, int quantity) {
            String debugMsg = "onRewardRequest -- " + "item id: " + itemId + ", " + "quantity: " + quantity + ", " + "token: " + request.getToken() + ", " + "request id: " + request.getRequestId();
            showDebugMessage(debugMsg);
            class RewardRequestTask implements Runnable {
                String placementId;
                String itemId;
                int quantity;
                public RewardRequestTask(String placementId,
                                final String itemId, int quantity) {
                    this.placementId = placementId;
                    this.itemId = itemId;
                    this.quantity = quantity;
                }
                public void run() {
                    bigeJNI.nativeOnTapjoyDidRequestReward(placementId, itemId, quantity);
                }
            }
            // The quantity reported by Tapjoy reaches native code unchanged, together with the
            // item id and placement name.
            mAppMain.runOnUiThread(new RewardRequestTask(placement.getName(), itemId, quantity));

            // After the reward is handed off, the
            // "completed()" callback method must be called on the request object.
            request.completed();
        }
    };

    /**
     * Returns null for any id that requestPlacement has never stored.
     */
    private TJPlacement getPlacementById(String placementId) {
        if (placementMap.containsKey(placementId)) {
            return placementMap.get(placementId);
        }
        return null;
    }

    void requestPlacement(String placementId) {
        // Each call gets a placement bound to the shared listener and overwrites the map entry, so
        // only the newest TJPlacement per id is kept.
        TJPlacement placement = Tapjoy.getPlacement(placementId, placementListener);

        if (placementMap.containsKey(placementId)) {
            placementMap.put(placementId, placement);
        } else {
            placementMap.put(placementId, placement);
        }
        // Loading is asynchronous; readiness is reported later through onContentReady and checked
        // with isContentReady.
        placement.requestContent();
    }

    boolean showPlacement(String placementId) {
        boolean ret = false;
        TJPlacement placement = getPlacementById(placementId);
        if (null != placement) {
            // Content is shown, and true returned, only if it had already loaded; a placement that
            // is not ready is not shown.
            if (placement.isContentReady()) {
                placement.showContent();
                ret = true;
            }

            // The placement is requested again whether or not it was shown. For example, a first
            // call on an unloaded placement returns false but starts a load that a later call can
            // show.
            requestPlacement(placementId);
        } else {
            showDebugMessage("showPlacement invalid placementId = " + placementId);
        }

        return ret;
    }

    /**
     * Unlike showPlacement, this starts no new request, so an id that was never requested keeps
     * returning false.
     */
    boolean isPlacementAvailable(String placementId) {
        TJPlacement placement = getPlacementById(placementId);
        if (null != placement) {
            if (placement.isContentReady()) {
                return true;
            } else {
                return false;
            }

        } else {
            showDebugMessage("isPlacementAvailable invalid placementId = " + placementId);
        }

        return false;
    }


    // ------------------------------------------------------------------------
    // User Attribute
    void setUserLevel(int level) {
        Tapjoy.setUserLevel(level);
    }

    void setUserID(String userId) {
        Tapjoy.setUserID(userId);
    }
    void setUserCohortVariable(int index, String value) {
        // The index and value go to Tapjoy as given, with no range check here.
        Tapjoy.setUserCohortVariable(index, value);
    }

    // ------------------------------------------------------------------------
    // Currency
    void requestCurrencyBalance() {
        // Asynchronous: exactly one of the two listener methods reports the currency name and
        // balance, or an error string.
        Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
            @Override
            public void onGetCurrencyBalanceResponse(final String currencyName, final int balance) {
                showDebugMessage("getCurrencyBalance returned " + currencyName + ":" + balance);
                class CurrencyUpdateTask implements Runnable {
                    String currency;
                    int amount;
                    public CurrencyUpdateTask(String currency, int amount) {
                        this.currency = currency;
                        this.amount = amount;
                    }
                    public void run() {
                        bigeJNI.nativeOnTapjoyUpdateCurrency(currency, amount);
                    }
                }
                // Queued on BigeMain.glView's event queue rather than the UI thread used by the
                // placement callbacks.
                BigeMain.glView.queueEvent(new CurrencyUpdateTask(currencyName, balance));
            }

            @Override
            public void onGetCurrencyBalanceResponseFailure(String error) {
                showDebugMessage("getCurrencyBalance error: " + error);
            }
        });
    }

    void spendCurrency(int amount) {
        // Tapjoy replies with the balance left after spending. It goes through the same native
        // currency update as requestCurrencyBalance, so native code handles a single kind of
        // balance message.
        Tapjoy.spendCurrency(amount, new TJSpendCurrencyListener() {
            @Override
            public void onSpendCurrencyResponse(final String currencyName, final int balance) {
                showDebugMessage(currencyName + ": " + balance);
                class CurrencyUpdateTask implements Runnable {
                    String currency;
                    int amount;
                    public CurrencyUpdateTask(String currency, int amount) {
                        this.currency = currency;
                        this.amount = amount;
                    }
                    public void run() {
                        bigeJNI.nativeOnTapjoyUpdateCurrency(currency, amount);
                    }
                }
                BigeMain.glView.queueEvent(new CurrencyUpdateTask(currencyName, balance));
            }

            @Override
            public void onSpendCurrencyResponseFailure(String error) {
                // On failure, only the debug message is produced; native code receives no currency
                // update.
                showDebugMessage("spendCurrency error: " + error);
            }
        });
    }


    public void onStart() {
        // Must be paired with onStop below so Tapjoy sees the same BigeMain instance start and
        // stop.
        Tapjoy.onActivityStart(mAppMain);
    }

    public void onStop() {
        Tapjoy.onActivityStop(mAppMain);
    }

    // Debug toasts are currently disabled; the task is defined but never posted.
    private void showDebugMessage(final String msg) {
        class ShowToastTask implements Runnable {
            String msg;
            public ShowToastTask(String msg) {
                this.msg = msg;
            }
            public void run() {
                Toast.makeText(mAppMain, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
