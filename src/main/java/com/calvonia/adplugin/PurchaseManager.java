/*
 * Runs Google Play in-app purchases and subscriptions for a game-engine bridge. It sets up a
 * BillingHelper, fetches product prices, launches purchase flows, consumes items, and reports each
 * outcome to a Cocos2d-x native callback or a Unity callback, chosen by AdPlugIn.call_type.
 * Billing results return through three listeners (inventory query, consume, purchase finished),
 * and requestInFlight lets only one query or purchase run between its launch and its listener.
 * When server verification is switched on, purchases become JSON records in a static map mirrored
 * to SharedPreferences, are posted to a verification server with OkHttp, and are delivered only
 * after the server answers; a background thread resends and delivers leftover records. skuLock
 * guards skuDetails and storeLock guards the pending records, and wherever both are held at once
 * skuLock is taken first.
 */
package com.calvonia.adplugin;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.calvonia.adplugincore.ServerSettings;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.gameanalytics.sdk.GameAnalytics;
import com.tenjin.android.TenjinSDK;
import com.utils.BillingHelper;
import com.utils.BillingResult;
import com.utils.IabBroadcastReceiver;
import com.utils.Inventory;
import com.utils.Purchase;
import com.utils.SkuDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the billing broadcast listener so that a purchases-updated broadcast from the store
 * leads to a fresh inventory query through onBroadcastReceived.
 */
public class PurchaseManager implements IabBroadcastReceiver.BroadcastListener {
    /**
     * Shared instance created lazily by getInstance; the receiver registered in initialize is
     * bound to this instance, not to whichever object initialize was called on.
     */
    private static PurchaseManager instance;
    /**
     * Public key handed to the BillingHelper constructor in initialize, so setPublicKey has to be
     * called before initialize for the helper to receive it.
     */
    private String licenseKey;

    public PurchaseManager() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static PurchaseManager getInstance() {
        if (instance == null)
            instance = new PurchaseManager();
        return instance;
    }

    public void setPublicKey(String publicKey) {
        licenseKey = publicKey;
    }

    /**
     * Snapshots of purchases keyed by SKU, written by savePurchase; a later purchase of the same
     * SKU replaces the earlier entry.
     */
    public Map<String, Purchase> purchaseRecords = new HashMap<>();
    /**
     * Inventory from the most recent successful query, assigned at the end of the inventory
     * listener's success branch.
     */
    protected Inventory lastInventory;
    /**
     * Price details keyed by product id, guarded by skuLock; queryProducts fills it with blank
     * entries and the inventory listener copies price, currency code and amount into them.
     */
    public Map<String, ProductDetails> skuDetails = new HashMap<>();
    /**
     * Set of SKUs (key equals value) that the purchase and inventory listeners deliver to the
     * game; an owned in-app item whose SKU is missing here is consumed instead.
     */
    private Map<String, String> pendingSkus = new HashMap<>();
    /**
     * Becomes true only when helper setup reports success; until then queries and purchase
     * launches return early.
     */
    private boolean billingReady = false;
    private Activity activity = null;
    private BillingHelper billingHelper = null;
    /**
     * Set when a query or purchase starts and cleared by each of the three billing listeners, so a
     * second request made in between is refused.
     */
    private boolean requestInFlight = false;
    /**
     * Request code passed to both purchase-flow launches.
     */
    private int requestCode = 0x2711;
    /**
     * Payload sent with every purchase flow and compared again in hasDeveloperPayload when the
     * flow finishes.
     */
    private String developerPayload = "ExampleStudioPayload123";
    /**
     * SKU of the latest launch, used for failure callbacks when the billing result carries no
     * Purchase object.
     */
    private String lastSku = "";
    private IabBroadcastReceiver broadcastReceiver = null;

    /**
     * Stores the activity, creates the helper with the current licenseKey and starts its setup,
     * which completes later through the listener. The pending-purchase loader runs right away and
     * does not wait for setup to finish.
     */
    public void initialize(Activity act) {
        activity = act;

        billingHelper = new BillingHelper(activity, licenseKey);

        billingHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                if (result.isSuccess()) {
                    // Returns without marking billing ready if the helper field is null by the
                    // time setup reports back.
                    if (billingHelper == null) {
                        return;
                    }
                    billingReady = true;
                    // The receiver is handed the shared instance, so purchases-updated broadcasts
                    // reach getInstance() through onBroadcastReceived.
                    broadcastReceiver = new IabBroadcastReceiver(PurchaseManager.getInstance());
                    IntentFilter brFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    activity.registerReceiver(broadcastReceiver, brFilter);
                    System.out.println("-------------------------" + result.getMessage());
                }
            }
        });

        // Needs the activity assigned above, because it reads SharedPreferences from it and starts
        // the retry thread.
        resumePendingPurchases();
    }

    /**
     * Queries the full inventory with the shared listener. requestInFlight is not set here, and if
     * the helper reports an async operation already in progress the exception is swallowed and
     * this broadcast causes no query.
     */
    @Override
    public void onBroadcastReceived() {
        try {
            billingHelper.queryInventoryAsync(queryInventoryListener);
        } catch (BillingHelper.AsyncInProgressException localIabAsyncInProgressException) {
        }
    }

    /**
     * Replaces the whole set with the first count entries of skus, so an empty array with count 0
     * clears it; a count larger than the array length throws ArrayIndexOutOfBoundsException.
     */
    public void setPendingSkus(String[] skus, int count) {
        pendingSkus.clear();
        for (int i = 0; i < count; i++)
            pendingSkus.put(skus[i], skus[i]);
    }

    /**
     * Guards pendingPurchases, its JSON records and the save to SharedPreferences.
     */
    private static Lock storeLock = new ReentrantLock();
    /**
     * Guards skuDetails; the retry thread and the inventory listener take it before storeLock.
     */
    private static Lock skuLock = new ReentrantLock();

    /**
     * Returns with no callback while billing is not ready or another request is running. Otherwise
     * it marks a request in flight, rebuilds skuDetails under skuLock with one blank entry per
     * SKU, and posts the helper query to the UI thread; the result arrives in
     * queryInventoryListener.
     */
    public void queryProducts(String[] skus, int count) {
        if (billingHelper == null || !billingReady || requestInFlight)
            return;
        requestInFlight = true;
        skuLock.lock();
        // Prices from any earlier query are dropped here and stay empty until the inventory
        // listener fills the new entries.
        skuDetails.clear();
        for (int i = 0; i < count; i++) {
            ProductDetails details = new ProductDetails();
            details.productId = skus[i];
            skuDetails.put(details.productId, details);
        }
        skuLock.unlock();
        // If the helper throws AsyncInProgressException inside the runnable, the exception is
        // caught and no listener call follows for this request.
        activity.runOnUiThread(new QueryProductsRunnable(skus, count));
    }

    /**
     * Same flow as queryProducts, but in-app and subscription SKUs share one skuDetails map, so a
     * SKU listed in both arrays ends up with a single entry. The runnable sends the two lists to
     * the helper separately.
     */
    public void queryProductsAndSubscriptions(String[] skus, int count,String[] subsSkus, int subsCount) {
        if (billingHelper == null || !billingReady || requestInFlight)
            return;
        requestInFlight = true;
        skuLock.lock();
        skuDetails.clear();
        for (int i = 0; i < count; i++) {
            ProductDetails details = new ProductDetails();
            details.productId = skus[i];
            skuDetails.put(details.productId, details);
        }
        for (int i = 0; i < subsCount; i++) {
            ProductDetails details = new ProductDetails();
            details.productId = subsSkus[i];
            skuDetails.put(details.productId, details);
        }
        skuLock.unlock();
        activity.runOnUiThread(new QueryProductsAndSubsRunnable(skus, count,subsSkus,subsCount));
    }

    /**
     * Returns true only for an exact match with developerPayload; a purchase with a null payload
     * fails the check.
     */
    private boolean hasDeveloperPayload(Purchase purchase) {
        String payload = purchase.getDeveloperPayload();
        return ((payload != null) && payload.equals(developerPayload));
    }

    /**
     * A type of 2 launches the subscription flow and any other value launches the in-app flow.
     * Types 0 and 2 add the SKU to pendingSkus so the finished listener delivers it; for example a
     * type-1 launch of a SKU not set earlier by setPendingSkus is consumed, and the consume
     * listener then reports it.
     */
    public void launchPurchase(String sku, int type) {
        if (billingHelper == null || !billingReady || requestInFlight) {
            // The refusal is reported at once as a failed, non-restored purchase with INVALID
            // strings, so the game always gets an answer to its launch.
            notifyPurchase(sku, false, "INVALID", "INVALID", "INVALID", false);
            return;
        }
        if (type == 0 || 2 == type)
            pendingSkus.put(sku, sku);
        lastSku = sku;
        requestInFlight = true;
        try {
            if (2 == type)//subscriptions
            {
                billingHelper.launchSubscriptionPurchaseFlow(activity, sku, requestCode, purchaseFinishedListener, developerPayload);
            } else {
                billingHelper.launchPurchaseFlow(activity, sku, requestCode, purchaseFinishedListener, developerPayload);
            }
        } catch (BillingHelper.AsyncInProgressException e2) {
            // The helper refused to start a flow; a failure callback is sent for the requested
            // SKU.
            notifyPurchase(sku, false, "INVALID", "INVALID", "INVALID", false);
        }
    }

    /**
     * Passes an activity result on to the helper; before initialize the helper is null and the
     * result is dropped.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingHelper != null)
            billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies the purchase into a new Purchase built from its item type, original JSON and
     * signature, and stores it under its SKU. If that parsing throws JSONException, only the stack
     * trace is printed and nothing is stored.
     */
    private void savePurchase(Purchase purchase) {
        try {
            Purchase snap = new Purchase(purchase.getItemType(), purchase.getOriginalJson(), purchase.getSignature());
            purchaseRecords.put(purchase.getSku(), snap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a purchase outcome by call type. The Cocos2d-x native call receives only the name,
     * success and restored flags, while the Unity callback also gets price, receipt and signature;
     * with no matching call type or no Unity callback set, the result is only logged.
     */
    private void notifyPurchase(String name, Boolean success, String price, String receipt, String signature, Boolean restored) {
        Log.d("AdPlugInIapLog", "purchasecallback:" + name + "," + success + "," + price + "," + restored);
        if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            AdPlugIn.nativePurchaseID(name, success, restored);
        } else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.onPurchaseResult(name, success, price, receipt, signature, restored);
            } else {
                Log.e("IAPCLASS unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("IAPCLASS", "NO CALL TYPE");
        }
    }

    /**
     * Routes a price result with the same call-type switch as notifyPurchase. The inventory
     * listener passes the SKU in the type position and an empty string as the name.
     */
    private void notifyProductPrice(String type, String name, String price, boolean available) {
        if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            AdPlugIn.nativeGetProductPrice(type, name, price, available);
        } else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.onProductPriceResult(type, name, price, available);
            } else {
                Log.e("IAPCLASS unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("IAPCLASS", "NO CALL TYPE");
        }
    }

    /**
     * Static map of unfinished purchases, keyed by order id or by purchase time. Each JSON record
     * holds purchasestate bit flags, the purchase JSON, signature, isrestore (1 or 0) and
     * purchasetype (1 in-app, 2 subscription). The map is mirrored to the purchase_incomplete
     * preferences file.
     */
    private static Map<String, JSONObject> pendingPurchases = new HashMap<>();
    /**
     * Wait of 120000 ms (two minutes) between retry passes after the first.
     */
    private final long longDelayMs = 120000;
    /**
     * Wait of 10000 ms (ten seconds) before the first retry pass.
     */
    private final long shortDelayMs = 10000;
    /**
     * Lets the retry thread use the short wait exactly once.
     */
    private boolean firstPass = true;

    /**
     * Loads saved records into pendingPurchases, then starts an endless thread that periodically
     * resends unverified records and delivers verified ones. Every pass works on copies collected
     * under both locks and sends callbacks only after releasing the locks and committing the new
     * file.
     */
    private void resumePendingPurchases() {
        // Mode 0 is Context.MODE_PRIVATE; the file holds one JSON string per record key.
        SharedPreferences pendingPreferences = activity.getSharedPreferences("purchase_incomplete", 0);
        Map<String, ?> purchases = pendingPreferences.getAll();
        storeLock.lock();
        // Each stored value is cast to String. Because the try surrounds the whole loop, one value
        // that fails to parse stops the loading, and entries after it in iteration order are not
        // loaded.
        Iterator it = purchases.entrySet().iterator();
        try {
            while (it.hasNext()) {
                HashMap.Entry pair = (HashMap.Entry) it.next();
                pendingPurchases.put((String) pair.getKey(), new JSONObject((String) pair.getValue()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        storeLock.unlock();
        // The thread has no stop condition and keeps running for the life of the process.
        new Thread() {
            @Override
            public void run() {
                super.run();
                while (true) {
                    try {//wait first: the engine's listener and the advertising id come after initialize
                        if (firstPass) {
                            firstPass = false;
                            Thread.sleep(shortDelayMs);
                        } else {
                            // An interrupt only prints a stack trace, and the pass then runs at
                            // once.
                            Thread.sleep(longDelayMs);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Keys to drop and items to deliver are gathered during the pass and acted on
                    // after iteration, so the map is never changed structurally while it is being
                    // iterated.
                    List<String> removelist = new ArrayList<>();
                    List<JSONObject> deliverlist = new ArrayList<>();
                    Boolean needsave = false;
                    skuLock.lock();//verifyWithServer takes skuLock; same order as the inventory listener
                    storeLock.lock();
                    for (Map.Entry<String, JSONObject> entry : pendingPurchases.entrySet()) {
                        JSONObject store = entry.getValue();
                        try {
                            // purchasestate bits: 1 means the server has not confirmed yet, 2
                            // marks a record to drop, and 16 means the purchase has been delivered
                            // to the game.
                            int state = store.getInt("purchasestate");

                            if (1 == (state & 1))//not verified yet
                            {
                                // The verify request is sent again on every pass until a server
                                // reply clears bit 1; the record stays in the map meanwhile, and a
                                // state with bit 1 set never reaches the later branches.
                                verifyWithServer(store.getString("purchaseinfo"), store.getString("signature"), store.getInt("purchasetype"));
                            } else if (2 == (state & 2))//sent to server failed
                            {
                                // A record with bit 2 is dropped without any delivery callback.
                                removelist.add(entry.getKey());
                            } else if (0 == (state & 16)) //verified, and not give prize
                            {
                                // Bit 16 is set before the callback goes out, so neither a later
                                // pass nor a late server reply delivers the same record again.
                                int type = store.getInt("purchasetype");
                                Boolean restored = store.getInt("isrestore") == 0 ? false : true;
                                JSONObject purchase = new JSONObject(store.getString("purchaseinfo"));
                                String productId = purchase.getString("productId");

                                JSONObject item = new JSONObject();
                                item.put("productId", productId);
                                item.put("isrestore", restored);
                                item.put("purchaseinfo", store.getString("purchaseinfo"));
                                item.put("signature", store.getString("signature"));
                                deliverlist.add(item);

                                state |= 16;
                                store.put("purchasestate", state);
                                pendingPurchases.put(entry.getKey(), store);
                                needsave = true;
                            }
                            // Only a state of exactly 16 is removed. For example, a confirmed
                            // record at state 0 becomes 16 above and is removed in this same pass.
                            if (16 == state) {
                                removelist.add(entry.getKey());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Keys are removed only after the for-each loop has finished with the entry
                    // set.
                    if (!removelist.isEmpty()) {
                        int size = removelist.size();
                        for (int i = 0; i < size; i++) {
                            pendingPurchases.remove(removelist.get(i));
                        }
                    }
                    // Both locks are released before the slow SharedPreferences commit and the
                    // game callbacks.
                    storeLock.unlock();
                    skuLock.unlock();

                    if (!removelist.isEmpty() || needsave) {
                        // Delivery callbacks go out only when the updated map commits
                        // successfully.
                        if (savePendingPurchases()) {
                            int size = deliverlist.size();
                            for (int i = 0; i < size; i++) {
                                JSONObject item = deliverlist.get(i);
                                try {
                                    String productId = item.getString("productId");
                                    skuLock.lock();
                                    ProductDetails details = skuDetails.get(productId);
                                    skuLock.unlock();
                                    // The currency code from skuDetails is passed in the price
                                    // argument; INVALID is sent when the product has no details.
                                    String localPrice = "INVALID";
                                    if (details != null)
                                        localPrice = details.currencyCode;
                                    notifyPurchase(productId, true, localPrice, item.getString("purchaseinfo"), item.getString("signature"), item.getBoolean("isrestore"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Sends one purchase to the verification server asynchronously. It builds device and app info
     * plus every known product price into a userinfo JSON and posts it with the raw purchase JSON.
     * The reply, handled on an OkHttp thread, either drops the record with a failure callback or
     * marks it delivered with a success callback.
     */
    private void verifyWithServer(final String purchaseinfo, final String signature, final int purchasetype) {
        final com.google.android.gms.ads.identifier.AdvertisingIdClient.Info info = AdPlugIn.getAdvertisInfo();
        JSONObject userinfo = new JSONObject();
        // Without advertising info or an activity nothing is sent; the record stays at state 1 and
        // the retry thread tries again on its next pass.
        if (info == null || activity == null) {
            Log.d("AdPlugInIapLog", "no adinfo");
        } else {
            try {
                userinfo.put("advertiseid", info.getId());
                userinfo.put("bundleid", activity.getApplicationContext().getPackageName());
                userinfo.put("limitadtrack", info.isLimitAdTrackingEnabled() ? "1" : "0");
                userinfo.put("osversion", String.valueOf(Build.VERSION.SDK_INT));
                // Version string is versionName, a dot, then versionCode; for example name 1.2
                // with code 15 gives 1.2.15.
                userinfo.put("appversion", activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0).versionName + "." + activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0).versionCode);
                userinfo.put("country", activity.getResources().getConfiguration().locale.getCountry());
                userinfo.put("osversionrelease", String.valueOf(Build.VERSION.RELEASE));
                userinfo.put("buildid", String.valueOf(Build.ID));
                userinfo.put("locale", Locale.getDefault().toString());
                userinfo.put("devicemodel", Build.MODEL);
                if (AdPlugIn.getIsUseTGAAnalytics()) {
                    String TGAAppID = AdPlugIn.getTGAAppID();
                    userinfo.put("tgaappid", TGAAppID);
                    String TGADistinctID = com.thinking.analyselibrary.b_2.a().c();
                    // A missing distinct id is sent as the string 0 so the field is always
                    // present.
                    if (null == TGADistinctID) {
                        TGADistinctID = "0";
                    }
                    userinfo.put("tgadistinctid", TGADistinctID);
                }
                JSONArray array = new JSONArray();
                // skuLock is reentrant, so this works even when the retry thread already holds it
                // while calling this method.
                skuLock.lock();
                for (Map.Entry<String, ProductDetails> entry : skuDetails.entrySet()) {
                    String name = entry.getKey();
                    ProductDetails detail = entry.getValue();
                    JSONObject product = new JSONObject();
                    product.put("name", name);
                    // The amount is divided by 1000 and sent as a string; for example a
                    // priceAmount of 1990 is sent as 1.99.
                    product.put("price", String.valueOf(Double.valueOf(detail.priceAmount).doubleValue() / 1000.0));
                    product.put("currency", detail.currencyCode);
                    array.put(product);
                }
                skuLock.unlock();
                userinfo.put("products", array);
                userinfo.put("signature", signature);

                String serverurl = ServerSettings.url("https://www.iap-service.example/iapandroid/");
                if (AdPlugIn.getIsDebugPurchaseWithServer()) {
                    serverurl = ServerSettings.url("https://www.iap-debug.example/iapandroid/");
                }
                // purchasetype 1 posts to the inapppurchase endpoint; any other value posts to
                // subscription.
                if (purchasetype == 1)//2:sub
                {
                    serverurl += "inapppurchase";
                } else {
                    serverurl += "subscription";
                }
                // A new OkHttpClient is created for every verification request.
                OkHttpClient client = new OkHttpClient();
                FormBody formBody = new FormBody.Builder()
                        .add("userinfo", userinfo.toString())
                        .add("purchaseinfo", purchaseinfo)
                        .build();

                Request request = new Request.Builder()
                        .post(formBody)
                        .url(serverurl)
                        .build();

                // enqueue returns at once; both callbacks run on an OkHttp worker thread, not on
                // the caller's thread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure is only logged; the record keeps bit 1 and the retry
                        // thread resends it later.
                        Log.e("AdPlugInIapLog", "Okhttp onFailure" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                            // Any status other than 200 leaves the record untouched, so it is
                            // retried like a network failure.
                            if (200 != response.code()) {
                                Log.w("AdPlugInIapLog", "okhttp success, status code:" + response.code());
                                return;
                            }
                            else
                            {
                                String strContent = response.body().string();
                                try
                                {
                                    JSONObject jsonResultContent = new JSONObject(strContent);
                                    // The reply needs both result and orderid; orderid is looked
                                    // up as the pendingPurchases key, so it matches only when it
                                    // equals the key recordPendingPurchase stored.
                                    if ( null != storeLock && jsonResultContent.has("result") && jsonResultContent.has("orderid"))
                                    {
                                        int iResult = jsonResultContent.optInt("result");
                                        String strOrderID = jsonResultContent.optString("orderid");
                                        // Any result other than 0 or 2 takes the rejection path:
                                        // the record is removed and a failure callback is sent.
                                        // Results 0 and 2 take the acceptance path below.
                                        if( iResult != 0 && 2 != iResult )
                                        {
                                            storeLock.lock();
                                            // A missing key means the record was already removed
                                            // or never stored under this order id, so the reply is
                                            // ignored.
                                            if (!pendingPurchases.containsKey(strOrderID)) {
                                                Log.d("AdPlugInIapLog", "result no pruchase info!");
                                                storeLock.unlock();
                                                return;
                                            }
                                            JSONObject store = pendingPurchases.get(strOrderID);
                                            int type = store.getInt("purchasetype");
                                            Boolean restored = store.getInt("isrestore") == 0 ? false : true;
                                            JSONObject purchase = new JSONObject(store.getString("purchaseinfo"));
                                            String productId = purchase.getString("productId");

                                            // Removal happens before the save, so the rejected
                                            // record is neither retried nor reloaded at the next
                                            // start.
                                            pendingPurchases.remove(strOrderID);
                                            storeLock.unlock();
                                            // The failure callback is sent only after the shrunken
                                            // map commits.
                                            if (savePendingPurchases()) {
                                                if (productId != null && !productId.isEmpty()) {
                                                    skuLock.lock();
                                                    ProductDetails details = skuDetails.get(productId);
                                                    skuLock.unlock();
                                                    String localPrice = "INVALID";
                                                    if (details != null)
                                                        localPrice = details.currencyCode;
                                                    notifyPurchase(productId, false, localPrice, store.getString("purchaseinfo"), store.getString("signature"), restored);
                                                }
                                            }
                                            else
                                            {
                                                Log.d("AdPlugInIapLog", "save purchase info to file failed!");
                                            }
                                        }
                                        else
                                        {
                                            storeLock.lock();
                                            if (!pendingPurchases.containsKey(strOrderID)) {
                                                Log.d("AdPlugInIapLog", "result no pruchase info!");
                                                storeLock.unlock();
                                                return;
                                            }
                                            JSONObject store = pendingPurchases.get(strOrderID);
                                            // A record without purchasestate cannot be advanced,
                                            // so the reply is dropped with a log.
                                            if(!store.has("purchasestate")) {
                                                Log.d("AdPlugInIapLog", "unexpect error! no purchasestate!");
                                                storeLock.unlock();
                                                return;
                                            }
                                            int state = store.getInt("purchasestate");
                                            // Clearing bit 1 marks the record as confirmed. For
                                            // example, state 1 becomes 0 here, then 16 below, and
                                            // the record is removed.
                                            state &= ~1;
                                            store.put("purchasestate",state);
                                            pendingPurchases.put(strOrderID,store);
                                            int type = store.getInt("purchasetype");
                                            Boolean restored = store.getInt("isrestore") == 0 ? false : true;
                                            String productId = "";

                                            // productId is filled only when this reply sets bit
                                            // 16, so a reply for an already delivered record
                                            // produces no second callback.
                                            if (0 == (state & 16)) //verified, and not give prize
                                            {
                                                JSONObject purchase = new JSONObject(store.getString("purchaseinfo"));
                                                productId = purchase.getString("productId");

                                                state |= 16;
                                                store.put("purchasestate",state);
                                                pendingPurchases.put(strOrderID,store);
                                            }
                                            else
                                                Log.d("AdPlugInIapLog","already received prize! not repeat give prize");

                                            if (16 == state)//remove 逻辑
                                            {
                                                pendingPurchases.remove(strOrderID);
                                            }
                                            storeLock.unlock();
                                            // The success callback is sent only after the save
                                            // succeeds, and only for a record delivered by this
                                            // reply.
                                            if (savePendingPurchases()) {
                                                if (productId != null && !productId.isEmpty()) {
                                                    skuLock.lock();
                                                    ProductDetails details = skuDetails.get(productId);
                                                    skuLock.unlock();
                                                    String localPrice = "INVALID";
                                                    if (details != null)
                                                        localPrice = details.currencyCode;
                                                    notifyPurchase(productId, true, localPrice, store.getString("purchaseinfo"), store.getString("signature"), restored);
                                                }
                                            }
                                            else
                                            {
                                                Log.d("AdPlugInIapLog","save purchase to file failed");
                                            }
                                        }
                                    }
                                    else
                                    {
                                        Log.e("AdPlugInIapLog", "result data error!");
                                    }
                                }
                                catch (JSONException e)
                                {
                                    // A JSONException can come from the body or from a record
                                    // field read while storeLock is held; the check below releases
                                    // the lock only in the second case.
                                    e.printStackTrace();
                                    // the lock may already be released or not yet taken here
                                    if (((ReentrantLock) storeLock).isHeldByCurrentThread()) {
                                        storeLock.unlock();
                                    }
                                }
                            }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Adds a new record at state 1, persists the map and starts server verification. A record
     * already stored under the same key is left as it is and is neither saved again nor resent, so
     * repeated inventory results for one purchase queue it only once.
     */
    private void recordPendingPurchase(Purchase purchase, int purchasetype, int restoreorpurchase)//purchasetype : 1.inapp,2.sub  restoreorpurchase:1.restore,0.purchase
    {
        if (purchase == null || null == storeLock) {
            Log.e("AdPlugInIapLog", "helper or purchase is null");
            return;

        }
        JSONObject store = new JSONObject();
        try {
            store.put("purchasestate", 1);
            store.put("purchaseinfo", purchase.getOriginalJson());
            store.put("signature", purchase.getSignature());
            store.put("isrestore", restoreorpurchase);
            store.put("purchasetype", purchasetype);
            String idKey = purchase.getOrderId();
            storeLock.lock();
            // When the order id is empty, the purchase time in milliseconds becomes the key
            // instead.
            if (idKey.isEmpty()) {
                idKey = String.valueOf(purchase.getPurchaseTime());
            }
            if (pendingPurchases.containsKey(idKey)) {
                storeLock.unlock();
                return;
            }
            pendingPurchases.put(idKey, store);
            storeLock.unlock();

            // The record is written to the file before the network call, so it is reloaded by
            // resumePendingPurchases even if the process ends before the server answers.
            savePendingPurchases();
            verifyWithServer(purchase.getOriginalJson(), purchase.getSignature(), purchasetype);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the whole preferences file from the in-memory map: the editor clears every old key
     * and puts one JSON string per record, so after a commit the file holds exactly the current
     * records. commit writes synchronously and returns whether it succeeded.
     */
    private boolean savePendingPurchases() {
        if (null == storeLock){
            return false;
        }
        SharedPreferences pendingPreferences = activity.getSharedPreferences("purchase_incomplete", 0);
        SharedPreferences.Editor editor = pendingPreferences.edit();
        editor.clear();
        storeLock.lock();
        for (Map.Entry<String, JSONObject> entry : pendingPurchases.entrySet()) {
            JSONObject store = entry.getValue();
            editor.putString(entry.getKey(), store.toString());
        }
        storeLock.unlock();
        return editor.commit();

    }

    /**
     * Runs on the UI thread and hands the first count SKUs to the helper as in-app items, with
     * null for the subscription list.
     */
    public class QueryProductsRunnable implements Runnable {
        private String[] skus;
        private int count;

        public QueryProductsRunnable(String[] Skus, int Count) {
            skus = Skus;
            count = Count;
        }

        @Override
        public void run() {
            ArrayList<String> itemIds = new ArrayList();
            for (int i = 0; i < count; i++)
                itemIds.add(skus[i]);
            if (billingHelper != null) {
                try {
                    // An AsyncInProgressException is swallowed, so no listener call follows for
                    // this request.
                    billingHelper.querySkuInventoryAsync(true, itemIds,null, queryInventoryListener);
                } catch (BillingHelper.AsyncInProgressException localIabAsyncInProgressException) {
                }
            }
        }
    }

    /**
     * Same as QueryProductsRunnable, but it also passes the first subCount subscription SKUs as a
     * separate list.
     */
    public class QueryProductsAndSubsRunnable implements Runnable {
        private String[] skus;
        private int count;
        private String[] subSkus;
        private int subCount;

        public QueryProductsAndSubsRunnable(String[] Skus, int Count, String[] subSkus, int subCount) {
            skus = Skus;
            count = Count;
            this.subSkus = subSkus;
            this.subCount = subCount;
        }

        @Override
        public void run() {
            ArrayList<String> ItemsIds = new ArrayList();
            for (int i = 0; i < count; i++) {
                ItemsIds.add(skus[i]);
            }

            ArrayList<String> SubsIds = new ArrayList();
            for (int i = 0; i < subCount; i++) {
                SubsIds.add(subSkus[i]);
            }
            if (billingHelper != null) {
                try {
                    billingHelper.querySkuInventoryAsync(true, ItemsIds,SubsIds, queryInventoryListener);
                } catch (BillingHelper.AsyncInProgressException localIabAsyncInProgressException) {
                }
            }
        }
    }

    /**
     * Handles every inventory result from a product query or a broadcast. On success it first
     * fills skuDetails from the store details, then for each product it reports the price and
     * handles any purchase the inventory shows as owned: subscriptions are restored, in-app items
     * in pendingSkus are delivered as restores, and other owned in-app items are consumed.
     */
    BillingHelper.QueryInventoryFinishedListener queryInventoryListener = new BillingHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            // Cleared before any check, so even a failed or abandoned query unblocks the next
            // request.
            requestInFlight = false;
            if (billingHelper == null) {
                return;
            }
            if (result.isFailure()) {
                System.out.println("----- onQueryInventoryFinished::" + result.getMessage());
                // One INVALID price callback is sent for the whole failed query.
                notifyProductPrice("INVALID", "INVALID", "INVALID", false);
            } else if (result.isSuccess()) {
                skuLock.lock();
                // The first pass only copies store data into existing entries, so SKUs the store
                // did not return keep blank details.
                for (Map.Entry<String, ProductDetails> entry : skuDetails.entrySet()) {
                    String name = entry.getKey();
                    if (inventory.getSkuDetails(name) == null) {
                        continue;
                    }
                    SkuDetails inappDetails = inventory.getSkuDetails(name);
                    String price = inappDetails.getPrice();

                    ProductDetails detail = entry.getValue();
                    detail.price = price;
                    detail.currencyCode = inappDetails.getCurrencyCode();
                    detail.priceAmount = inappDetails.getPriceAmount();
                }
                // skuLock stays held for the whole loop, including the callbacks, consumes and
                // server records started inside it.
                Iterator localIterator = skuDetails.entrySet().iterator();
                while (localIterator.hasNext()) {
                    HashMap.Entry localSku = (HashMap.Entry) localIterator.next();
                    String name = (String) localSku.getKey();
                    if ((inventory.getSkuDetails((String) name) == null)) {
                        System.out.println("<=======> Can't get SkuDetails products");
                        // Each SKU the store did not return yields its own INVALID price callback,
                        // and the loop moves on to the next product.
                        notifyProductPrice("INVALID", "INVALID", "INVALID", false);
                        continue;
                    }

                    SkuDetails inappDetails = inventory.getSkuDetails((String) name);
                    String price = inappDetails.getPrice();
                    ProductDetails detail = (ProductDetails) localSku.getValue();
                    System.out.println("<=======> getProductPriceCallback::::" + name + "::::" + price + "::::" + detail.priceAmount + "::::" + Double.valueOf(detail.priceAmount).doubleValue() / 1000.0);

                    notifyProductPrice((String) name, "", price, true);

                    Purchase localPurchase = inventory.getPurchase((String) name);

                    // The item type from the store decides the branch; a subs type uses the
                    // subscription path whether or not the SKU is in pendingSkus.
                    if (inappDetails.getType().equalsIgnoreCase("subs")) {
                        if (localPurchase != null) {//通知自动续费
                            if (usesServerPurchase())
                            {
                                // Recorded as a type-2 restore. recordPendingPurchase skips order
                                // ids it already holds, so repeated queries do not queue the same
                                // subscription twice.
                                recordPendingPurchase(localPurchase, 2, 1);
                            }
                            else
                            {
                                if(AdPlugIn.getIsUseTenjin() || AdPlugIn.getIsUseGameAnalytics() ) {

                                    // The order-id file decides whether analytics are sent. When
                                    // it is empty, the current order id is stored without
                                    // analytics; later, an order id not yet stored sends analytics
                                    // and is then stored. For example, order A on the first query
                                    // is stored silently, a later order B is reported and stored,
                                    // and order A again does nothing.
                                    SharedPreferences preferences = activity.getSharedPreferences("GOOGLE_IAP_SUBSCRIPTIONS_ORDERID", 0);
                                    if (preferences.getAll().isEmpty()) {
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putInt(localPurchase.getOrderId(), 1);
                                        editor.apply();
                                    } else {
                                        int orderid = preferences.getInt(localPurchase.getOrderId(), 0);
                                        if (orderid == 0) {
                                            if (AdPlugIn.getIsUseTenjin() && AdPlugIn.getIsTenjinInitSuccess()) {
                                                TenjinSDK.getInstance(activity, AdPlugIn.getTenjinApiKey()).transaction(localPurchase.getSku(), detail.currencyCode, 1, Double.valueOf(detail.priceAmount).doubleValue() / 1000.0, localPurchase.getOriginalJson(), localPurchase.getSignature());
                                            }
                                            if (AdPlugIn.getIsUseGameAnalytics()) {
                                                GameAnalytics.addBusinessEventWithCurrency(detail.currencyCode, detail.priceAmount, "", localPurchase.getSku(), "", localPurchase.getOriginalJson(), "google_play", localPurchase.getSignature());
                                            }
                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.putInt(localPurchase.getOrderId(), 1);
                                            editor.apply();
                                            // The event name comes from the SKU text after its
                                            // last dot; for example com.game.monthly gives
                                            // _purchase_monthly, and a SKU without a dot is used
                                            // whole.
                                            int lastindex = localPurchase.getSku().lastIndexOf(".");
                                            String tempID = localPurchase.getSku();
                                            if (-1 != lastindex) {
                                                tempID = localPurchase.getSku().substring(lastindex + 1);
                                            }
                                            tempID = "_purchase_" + tempID;
                                            if (AdPlugIn.isCanSendTenjinEvent()) {
                                                AdPlugIn.tenjinEvent(tempID);
                                            }
                                            // The increased purchase count is sent as a user
                                            // property to Firebase, the TGA analytics and
                                            // Facebook, whichever are enabled.
                                            int purchaseCount = AdPlugIn.addPurchaseCount();
                                            String strPurchaseCount = "_purchase_metajoy";

                                            if (AdPlugIn.getIsUseFireBaseAnalytics()) {
                                                AdPlugIn.firebaseEvent(tempID);
                                                AdPlugIn.firebaseSetUserProperty(strPurchaseCount, String.valueOf(purchaseCount));
                                            }
                                            if (AdPlugIn.getIsUseTGAAnalytics()) {
                                                AdPlugIn.TGAEvent(tempID, "");
                                                JSONObject startobj = new JSONObject();
                                                try {
                                                    startobj.put(strPurchaseCount, purchaseCount);
                                                    AdPlugIn.setTGAUserProperties(startobj.toString());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (AdPlugIn.getIsUseFacebook()) {
                                                AppEventsLogger logger = AppEventsLogger.newLogger(activity);
                                                logger.logEvent(tempID);

                                                Bundle bundle = new Bundle();
                                                bundle.putInt(strPurchaseCount, purchaseCount);
                                                AppEventsLogger.updateUserProperties(bundle, new GraphRequest.Callback() {
                                                    @Override
                                                    public void onCompleted(GraphResponse response) {
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                                // Every query that finds an active subscription reports it as a
                                // restored success, whatever the analytics check decided.
                                notifyPurchase((String) name, true, detail.currencyCode, localPurchase.getOriginalJson(), localPurchase.getSignature(), true);
                            }//不使用验证服务器本地订阅表示

                        } else {
                            // A subscription that is not owned is reported as a failed restore.
                            notifyPurchase((String) name, false, detail.currencyCode, "INVALID", "INVALID", true);
                        }
                    } else {
                        if (!pendingSkus.containsKey(name)) {
                            //检查 不在pendingSkus 中的商品
                            if (localPurchase != null) {
                                try {
                                    // An owned in-app item the game did not mark is consumed; the
                                    // consume listener then reports it as a new, non-restored
                                    // purchase.
                                    billingHelper.consumeAsync(inventory.getPurchase((String) name), consumeListener);
                                } catch (BillingHelper.AsyncInProgressException localIabAsyncInProgressException) {

                                }
                            }
                        } else {
                            // An owned item the game marked in pendingSkus is delivered as a
                            // restore rather than consumed.
                            if (localPurchase != null) {
                                if (usesServerPurchase())
                                {
                                    recordPendingPurchase(localPurchase, 1, 1);
                                }
                                else
                                {
                                    notifyPurchase((String) name, true, detail.currencyCode, localPurchase.getOriginalJson(), localPurchase.getSignature(), true);
                                }
                            }
                        }
                    }//not subs
                }//sku iterator

                skuLock.unlock();
                // Kept only when the query succeeds; a failed query leaves the previous inventory
                // in place.
                lastInventory = inventory;
            }
        }
    };

    /**
     * Handles a consumed in-app item. On success it stores a snapshot and then either queues
     * server verification as a new in-app purchase or reports success at once and sends the
     * enabled analytics events.
     */
    BillingHelper.OnConsumeFinishedListener consumeListener = new BillingHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(final Purchase purchase, BillingResult result) {
            requestInFlight = false;
            if (purchase == null) {
                // Without a Purchase object, the failure is reported under the last launched SKU.
                notifyPurchase(lastSku, false, "INVALID", "INVALID", "INVALID", false);
                return;
            }
            if (billingHelper == null) {
                notifyPurchase(purchase.getSku(), false, "INVALID", "INVALID", "INVALID", false);
                return;
            }

            if (result.isSuccess()) {
                final Inventory inventory = lastInventory;

                savePurchase(purchase);

                skuLock.lock();
                ProductDetails detail = skuDetails.get(purchase.getSku());

                skuLock.unlock();

                if (detail != null) {

                    // In server mode the game receives nothing yet; the callback comes later from
                    // the server reply or the retry thread.
                    if (usesServerPurchase()) {
                        recordPendingPurchase(purchase, 1, 0);
                    } else {
                        notifyPurchase(purchase.getSku(), true, detail.currencyCode, purchase.getOriginalJson(), purchase.getSignature(), false);

                        if(AdPlugIn.getIsUseTenjin() && AdPlugIn.getIsTenjinInitSuccess())
                        {
                            // Tenjin gets the currency code and the amount divided by 1000, for
                            // example 1990 becomes 1.99.
                            TenjinSDK.getInstance(activity, AdPlugIn.getTenjinApiKey()).transaction(purchase.getSku(), detail.currencyCode, 1, Double.valueOf(detail.priceAmount).doubleValue() / 1000.0, purchase.getOriginalJson(), purchase.getSignature());
                        }
                        if (AdPlugIn.getIsUseGameAnalytics()) {
                            GameAnalytics.addBusinessEventWithCurrency(detail.currencyCode, detail.priceAmount, "", purchase.getSku(), "", purchase.getOriginalJson(), "google_play", purchase.getSignature());
                        }
                        int lastindex = purchase.getSku().lastIndexOf(".");
                        String tempID = purchase.getSku();
                        if (-1 != lastindex) {
                            tempID = purchase.getSku().substring(lastindex + 1);
                        }
                        tempID = "_purchase_" + tempID;

                        if (AdPlugIn.isCanSendTenjinEvent()) {
                            AdPlugIn.tenjinEvent(tempID);
                        }

                        int purchaseCount = AdPlugIn.addPurchaseCount();
                        String strPurchaseCount = "_purchase_metajoy";
                        if (AdPlugIn.getIsUseFireBaseAnalytics()) {
                            AdPlugIn.firebaseEvent(tempID);
                            AdPlugIn.firebaseSetUserProperty(strPurchaseCount, String.valueOf(purchaseCount));
                        }
                        if (AdPlugIn.getIsUseTGAAnalytics()) {
                            AdPlugIn.TGAEvent(tempID, "");
                            JSONObject startobj = new JSONObject();
                            try {
                                startobj.put(strPurchaseCount, purchaseCount);
                                AdPlugIn.setTGAUserProperties(startobj.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (AdPlugIn.getIsUseFacebook()) {
                            AppEventsLogger logger = AppEventsLogger.newLogger(activity);
                            logger.logEvent(tempID);

                            Bundle bundle = new Bundle();
                            bundle.putInt(strPurchaseCount, purchaseCount);
                            AppEventsLogger.updateUserProperties(bundle, new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse response) {
                                }
                            });
                        }
                    }
                } else {
                    // Without price details, Tenjin is sent USD with an amount of 0, and the
                    // GameAnalytics event is skipped.
                    if (usesServerPurchase()) {
                        recordPendingPurchase(purchase, 1, 0);
                    } else {
                        notifyPurchase(purchase.getSku(), true, "INVALID", purchase.getOriginalJson(), purchase.getSignature(), false);

                        if(AdPlugIn.getIsUseTenjin() && AdPlugIn.getIsTenjinInitSuccess() )
                        {
                            TenjinSDK.getInstance(activity, AdPlugIn.getTenjinApiKey()).transaction(purchase.getSku(), "USD", 1, 0, purchase.getOriginalJson(), purchase.getSignature());
                        }
                        int lastindex = purchase.getSku().lastIndexOf(".");
                        String tempID = purchase.getSku();
                        if (-1 != lastindex) {
                            tempID = purchase.getSku().substring(lastindex + 1);
                        }
                        tempID = "_purchase_" + tempID;

                        if (AdPlugIn.isCanSendTenjinEvent()) {
                            AdPlugIn.tenjinEvent(tempID);
                        }

                        int purchaseCount = AdPlugIn.addPurchaseCount();
                        String strPurchaseCount = "_purchase_metajoy";
                        if (AdPlugIn.getIsUseFireBaseAnalytics()) {
                            AdPlugIn.firebaseEvent(tempID);
                            AdPlugIn.firebaseSetUserProperty(strPurchaseCount, String.valueOf(purchaseCount));
                        }
                        if (AdPlugIn.getIsUseTGAAnalytics()) {
                            AdPlugIn.TGAEvent(tempID, "");
                            JSONObject startobj = new JSONObject();
                            try {
                                startobj.put(strPurchaseCount, purchaseCount);
                                AdPlugIn.setTGAUserProperties(startobj.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (AdPlugIn.getIsUseFacebook()) {
                            AppEventsLogger logger = AppEventsLogger.newLogger(activity);
                            logger.logEvent(tempID);

                            Bundle bundle = new Bundle();
                            bundle.putInt(strPurchaseCount, purchaseCount);
                            AppEventsLogger.updateUserProperties(bundle, new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse response) {
                                }
                            });
                        }
                    }
                }
            } else {
                // A failed consume is reported as failed, with the receipt and signature attached.
                notifyPurchase(purchase.getSku(), false, "INVALID", purchase.getOriginalJson(), purchase.getSignature(), false);
            }
        }
    };

    /**
     * Handles the end of a purchase flow. Failures are reported, except response 7, which is
     * treated as a restore; a success with a wrong payload is reported as failed; an accepted
     * purchase is delivered when its SKU is in pendingSkus and is consumed otherwise.
     */
    BillingHelper.OnPurchaseFinishedListener purchaseFinishedListener = new BillingHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            requestInFlight = false;
            if (billingHelper == null) {
                notifyPurchase(lastSku, false, "INVALID", "INVALID", "INVALID", false);
                return;
            }
            if (result.isFailure()) {
                Log.e("iapclass", "purchase failed:" + result.getResponse() + "msg:" + result.getMessage());

                // if item not consumed
                if (result.getResponse() == 7) {
                    // In the response-7 branch, an item that comes with a Purchase is queued for
                    // the server as a restore (type from its item type) or reported at once as a
                    // restored success; without a Purchase, a restored success is sent under
                    // lastSku.
                    if (purchase != null) {
                        skuLock.lock();
                        ProductDetails detail = skuDetails.get(purchase.getSku());
                        skuLock.unlock();
                        if (detail != null) {
                            if (usesServerPurchase()) {
                                int type = purchase.getItemType().equalsIgnoreCase("subs") ? 2 : 1;
                                recordPendingPurchase(purchase, type, 1);
                            } else {
                                notifyPurchase(purchase.getSku(), true, detail.currencyCode, purchase.getOriginalJson(), purchase.getSignature(), true);
                            }
                        } else {
                            if (usesServerPurchase()) {
                                int type = purchase.getItemType().equalsIgnoreCase("subs") ? 2 : 1;
                                recordPendingPurchase(purchase, type, 1);
                            } else {
                                notifyPurchase(purchase.getSku(), true, "INVALID", purchase.getOriginalJson(), purchase.getSignature(), true);
                            }
                        }
                    } else {
                        notifyPurchase(lastSku, true, "INVALID", "INVALID", "INVALID", true);
                    }
                } else {
                    // Any other failure code is reported as a non-restored failure, with the
                    // currency code when details exist.
                    if (purchase != null) {
                        skuLock.lock();
                        ProductDetails detail = skuDetails.get(purchase.getSku());
                        skuLock.unlock();
                        if (detail != null) {
                            notifyPurchase(purchase.getSku(), false, detail.currencyCode, purchase.getOriginalJson(), purchase.getSignature(), false);
                        } else {
                            notifyPurchase(purchase.getSku(), false, "INVALID", purchase.getOriginalJson(), purchase.getSignature(), false);
                        }
                    } else {
                        notifyPurchase(lastSku, false, "INVALID", "INVALID", "INVALID", false);
                    }
                }
            } else if (purchase != null) {

                // verify purchase data
                if (hasDeveloperPayload(purchase) == false) {
                    // A purchase whose payload does not equal developerPayload is reported as
                    // failed and is neither consumed nor recorded.
                    skuLock.lock();
                    ProductDetails detail = skuDetails.get(purchase.getSku());
                    skuLock.unlock();
                    if (detail != null) {
                        notifyPurchase(purchase.getSku(), false, detail.currencyCode, purchase.getOriginalJson(), purchase.getSignature(), false);
                    } else {
                        notifyPurchase(purchase.getSku(), false, "INVALID", purchase.getOriginalJson(), purchase.getSignature(), false);
                    }
                    return;
                }
                if (pendingSkus.containsKey(purchase.getSku())) {
                    final Inventory inventory = lastInventory;
                    // The snapshot is stored before delivery, whether or not server mode applies.
                    savePurchase(purchase);

                    skuLock.lock();
                    ProductDetails detail = skuDetails.get(purchase.getSku());

                    skuLock.unlock();

                    if (detail != null) {
                        if (usesServerPurchase()) {
                            // An item type of subs maps to record type 2; any other type maps to
                            // 1.
                            int type = purchase.getItemType().equalsIgnoreCase("subs") ? 2 : 1;
                            recordPendingPurchase(purchase, type, 0);
                        } else {
                            notifyPurchase(purchase.getSku(), true, detail.currencyCode, purchase.getOriginalJson(), purchase.getSignature(), false);


                            // When neither Tenjin nor GameAnalytics is enabled, none of the
                            // analytics events below are sent, including the Firebase, TGA and
                            // Facebook ones.
                            if (AdPlugIn.getIsUseTenjin() || AdPlugIn.getIsUseGameAnalytics()) {
                                if (purchase.getItemType().equalsIgnoreCase("subs")) {
                                    int purchaseCount;

                                    SharedPreferences preferences = activity.getSharedPreferences("GOOGLE_IAP_SUBSCRIPTIONS_ORDERID", 0);
                                    // For SKUs ending in week, analytics are sent only when the
                                    // order-id file already has an entry; on a device with an
                                    // empty file the first such purchase only stores its order id.
                                    // Other subscriptions always send analytics.
                                    if (purchase.getSku().endsWith("week"))
                                    {
                                        if (!preferences.getAll().isEmpty()) {
                                            if (AdPlugIn.getIsUseTenjin() && AdPlugIn.getIsTenjinInitSuccess()) {
                                                TenjinSDK.getInstance(activity, AdPlugIn.getTenjinApiKey()).transaction(purchase.getSku(), detail.currencyCode, 1, Double.valueOf(detail.priceAmount).doubleValue() / 1000.0, purchase.getOriginalJson(), purchase.getSignature());
                                            }
                                            if (AdPlugIn.getIsUseGameAnalytics()) {
                                                GameAnalytics.addBusinessEventWithCurrency(detail.currencyCode, detail.priceAmount, "", purchase.getSku(), "", purchase.getOriginalJson(), "google_play", purchase.getSignature());
                                            }
                                            int lastindex = purchase.getSku().lastIndexOf(".");
                                            String tempID = purchase.getSku();
                                            if (-1 != lastindex) {
                                                tempID = purchase.getSku().substring(lastindex + 1);
                                            }
                                            tempID = "_purchase_" + tempID;
                                            if (AdPlugIn.isCanSendTenjinEvent()) {
                                                AdPlugIn.tenjinEvent(tempID);
                                            }
                                            purchaseCount = AdPlugIn.addPurchaseCount();
                                            String strPurchaseCount = "_purchase_metajoy";

                                            if (AdPlugIn.getIsUseFireBaseAnalytics()) {
                                                AdPlugIn.firebaseEvent(tempID);
                                                AdPlugIn.firebaseSetUserProperty(strPurchaseCount, String.valueOf(purchaseCount));
                                            }
                                            if (AdPlugIn.getIsUseTGAAnalytics()) {
                                                AdPlugIn.TGAEvent(tempID, "");
                                                JSONObject startobj = new JSONObject();
                                                try {
                                                    startobj.put(strPurchaseCount, purchaseCount);
                                                    AdPlugIn.setTGAUserProperties(startobj.toString());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (AdPlugIn.getIsUseFacebook()) {
                                                AppEventsLogger logger = AppEventsLogger.newLogger(activity);
                                                logger.logEvent(tempID);

                                                Bundle bundle = new Bundle();
                                                bundle.putInt(strPurchaseCount, purchaseCount);
                                                AppEventsLogger.updateUserProperties(bundle, new GraphRequest.Callback() {
                                                    @Override
                                                    public void onCompleted(GraphResponse response) {
                                                    }
                                                });
                                            }
                                        }
                                    } else {
                                        if (AdPlugIn.getIsUseTenjin() && AdPlugIn.getIsTenjinInitSuccess()) {
                                            TenjinSDK.getInstance(activity, AdPlugIn.getTenjinApiKey()).transaction(purchase.getSku(), detail.currencyCode, 1, Double.valueOf(detail.priceAmount).doubleValue() / 1000.0, purchase.getOriginalJson(), purchase.getSignature());
                                        }
                                        if (AdPlugIn.getIsUseGameAnalytics()) {
                                            GameAnalytics.addBusinessEventWithCurrency(detail.currencyCode, detail.priceAmount, "", purchase.getSku(), "", purchase.getOriginalJson(), "google_play", purchase.getSignature());
                                        }
                                        int lastindex = purchase.getSku().lastIndexOf(".");
                                        String tempID = purchase.getSku();
                                        if (-1 != lastindex) {
                                            tempID = purchase.getSku().substring(lastindex + 1);
                                        }
                                        tempID = "_purchase_" + tempID;
                                        if (AdPlugIn.isCanSendTenjinEvent()) {
                                            AdPlugIn.tenjinEvent(tempID);
                                        }
                                        purchaseCount = AdPlugIn.addPurchaseCount();
                                        String strPurchaseCount = "_purchase_metajoy";

                                        if (AdPlugIn.getIsUseFireBaseAnalytics()) {
                                            AdPlugIn.firebaseEvent(tempID);
                                            AdPlugIn.firebaseSetUserProperty(strPurchaseCount, String.valueOf(purchaseCount));
                                        }
                                        if (AdPlugIn.getIsUseTGAAnalytics()) {
                                            AdPlugIn.TGAEvent(tempID, "");
                                            JSONObject startobj = new JSONObject();
                                            try {
                                                startobj.put(strPurchaseCount, purchaseCount);
                                                AdPlugIn.setTGAUserProperties(startobj.toString());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (AdPlugIn.getIsUseFacebook()) {
                                            AppEventsLogger logger = AppEventsLogger.newLogger(activity);
                                            logger.logEvent(tempID);

                                            Bundle bundle = new Bundle();
                                            bundle.putInt(strPurchaseCount, purchaseCount);
                                            AppEventsLogger.updateUserProperties(bundle, new GraphRequest.Callback() {
                                                @Override
                                                public void onCompleted(GraphResponse response) {
                                                }
                                            });
                                        }

                                    }
                                    // The order id is stored for every subscription handled here,
                                    // so the inventory listener's renewal check later treats it as
                                    // already reported.
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putInt(purchase.getOrderId(), 1);
                                    editor.apply();
                                } else {
                                    if (AdPlugIn.getIsUseTenjin() && AdPlugIn.getIsTenjinInitSuccess()) {
                                        TenjinSDK.getInstance(activity, AdPlugIn.getTenjinApiKey()).transaction(purchase.getSku(), detail.currencyCode, 1, Double.valueOf(detail.priceAmount).doubleValue() / 1000.0, purchase.getOriginalJson(), purchase.getSignature());
                                    }
                                    if (AdPlugIn.getIsUseGameAnalytics()) {
                                        GameAnalytics.addBusinessEventWithCurrency(detail.currencyCode, detail.priceAmount, "", purchase.getSku(), "", purchase.getOriginalJson(), "google_play", purchase.getSignature());
                                    }
                                    int lastindex = purchase.getSku().lastIndexOf(".");
                                    String tempID = purchase.getSku();
                                    if (-1 != lastindex) {
                                        tempID = purchase.getSku().substring(lastindex + 1);
                                    }
                                    tempID = "_purchase_" + tempID;
                                    if (AdPlugIn.isCanSendTenjinEvent()) {
                                        AdPlugIn.tenjinEvent(tempID);
                                    }
                                    int purchaseCount = AdPlugIn.addPurchaseCount();
                                    String strPurchaseCount = "_purchase_metajoy";

                                    if (AdPlugIn.getIsUseFireBaseAnalytics()) {
                                        AdPlugIn.firebaseEvent(tempID);
                                        AdPlugIn.firebaseSetUserProperty(strPurchaseCount, String.valueOf(purchaseCount));
                                    }
                                    if (AdPlugIn.getIsUseTGAAnalytics()) {
                                        AdPlugIn.TGAEvent(tempID, "");
                                        JSONObject startobj = new JSONObject();
                                        try {
                                            startobj.put(strPurchaseCount, purchaseCount);
                                            AdPlugIn.setTGAUserProperties(startobj.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (AdPlugIn.getIsUseFacebook()) {
                                        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
                                        logger.logEvent(tempID);

                                        Bundle bundle = new Bundle();
                                        bundle.putInt(strPurchaseCount, purchaseCount);
                                        AppEventsLogger.updateUserProperties(bundle, new GraphRequest.Callback() {
                                            @Override
                                            public void onCompleted(GraphResponse response) {
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } else {
                        // Without price details, server mode still records the purchase; local
                        // mode reports success with INVALID and sends Tenjin USD with an amount of
                        // 0.
                        if (usesServerPurchase()) {
                            int type = purchase.getItemType().equalsIgnoreCase("subs") ? 2 : 1;
                            recordPendingPurchase(purchase, type, 0);
                        } else {
                            notifyPurchase(purchase.getSku(), true, "INVALID", purchase.getOriginalJson(), purchase.getSignature(), false);

                            if (AdPlugIn.getIsUseTenjin() && AdPlugIn.getIsTenjinInitSuccess()) {
                                TenjinSDK.getInstance(activity, AdPlugIn.getTenjinApiKey()).transaction(purchase.getSku(), "USD", 1, 0, purchase.getOriginalJson(), purchase.getSignature());
                            }
                            int lastindex = purchase.getSku().lastIndexOf(".");
                            String tempID = purchase.getSku();
                            if (-1 != lastindex) {
                                tempID = purchase.getSku().substring(lastindex + 1);
                            }
                            tempID = "_purchase_" + tempID;
                            if (AdPlugIn.isCanSendTenjinEvent()) {
                                AdPlugIn.tenjinEvent(tempID);
                            }

                            int purchaseCount = AdPlugIn.addPurchaseCount();
                            String strPurchaseCount = "_purchase_metajoy";
                            if (AdPlugIn.getIsUseFireBaseAnalytics()) {
                                AdPlugIn.firebaseEvent(tempID);
                                AdPlugIn.firebaseSetUserProperty(strPurchaseCount, String.valueOf(purchaseCount));
                            }
                            if (AdPlugIn.getIsUseTGAAnalytics()) {
                                AdPlugIn.TGAEvent(tempID, "");
                                JSONObject startobj = new JSONObject();
                                try {
                                    startobj.put(strPurchaseCount, purchaseCount);
                                    AdPlugIn.setTGAUserProperties(startobj.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (AdPlugIn.getIsUseFacebook()) {
                                AppEventsLogger logger = AppEventsLogger.newLogger(activity);
                                logger.logEvent(tempID);

                                Bundle bundle = new Bundle();
                                bundle.putInt(strPurchaseCount, purchaseCount);
                                AppEventsLogger.updateUserProperties(bundle, new GraphRequest.Callback() {
                                    @Override
                                    public void onCompleted(GraphResponse response) {
                                    }
                                });
                            }
                        }
                    }
                } else {
                    try {
                        // The SKU is not in pendingSkus, so the item is consumed, and the consume
                        // listener sends the callback and analytics.
                        billingHelper.consumeAsync(purchase, consumeListener);
                    } catch (BillingHelper.AsyncInProgressException localIabAsyncInProgressException) {

                        // If the helper cannot start the consume, the purchase is reported as
                        // failed and is not stored.
                        skuLock.lock();
                        ProductDetails detail = skuDetails.get(purchase.getSku());

                        skuLock.unlock();

                        if (detail != null)
                            notifyPurchase(purchase.getSku(), false, detail.currencyCode, purchase.getOriginalJson(), purchase.getSignature(), false);
                        else
                            notifyPurchase(purchase.getSku(), false, "INVALID", purchase.getOriginalJson(), purchase.getSignature(), false);
                    }


                }
            } else {
                // A successful result with no Purchase object is still reported as a failure under
                // the last launched SKU.
                notifyPurchase(lastSku, false, "INVALID", "INVALID", "INVALID", false);
            }
        }
    };

    /**
     * Server verification is used when the remote setting openServer_google is above 0 or the
     * debug flag is on; for example a setting of 0 with the debug flag off reports purchases
     * locally.
     */
    private boolean usesServerPurchase() {
        long purchaseType = AdPlugIn.getFrieBaseCfgLong("openServer_google");
        return (purchaseType > 0 || AdPlugIn.getIsDebugPurchaseWithServer());
    }

}
