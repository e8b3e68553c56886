/*
 * Connects the game's native layer to in-app billing through IabHelper. initStoreKit sets up the
 * helper, then queries inventory and consumes owned items whose SKUs were registered with
 * addAvaiableSku. requestProductData caches local prices and passes them to native code on the GL
 * thread, and requestPurchase launches the purchase flow with a payload built from request_order
 * and code_receipt. The host must forward onActivityResult so the helper can finish the flow; the
 * purchase listener then checks the payload and consumes the item, and the consume listener posts
 * the receipt to receiptCheckURL for server checking. The listeners and queued runnables share the
 * _itemId, _msg, errorCode1 and _quantity fields, and results reach native code through bigeJNI.
 */
package com.bz.bige.billing;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.util.Base64;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.bz.bige.BigeMain;
import com.bz.bige.bigeJNI;
import com.bz.bige.billing.util.IabBroadcastReceiver;
import com.bz.bige.billing.util.IabHelper;
import com.bz.bige.billing.util.IabHelper.IabAsyncInProgressException;
import com.bz.bige.billing.util.IabResult;
import com.bz.bige.billing.util.Inventory;
import com.bz.bige.billing.util.Purchase;
import com.bz.bige.billing.util.SkuDetails;
import com.bz.bige.bzStoreKitManager;
import com.tapjoy.Tapjoy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;

public class bzStoreKitManagerAndroid extends bzStoreKitManager{
    // Debug tag, for logging
    static final String TAG = "skAndroid";
    /**
     * Public key given to IabHelper and to AppsFlyer validation; initStoreKit throws while it
     * still contains the placeholder marker, so setPublicyKey must be called first.
     */
    static String base64EncodedPublicKey = "CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE";
    private IabHelper mHelper;

    // (arbitrary) request code for the purchase flow
    private static final int RC_REQUEST = 10001;
    
    // The broadcast receiver is responsible for receiving notifications about in-app billing events.
    IabBroadcastReceiver mBroadcastReceiver;
    
    /**
     * Set to true only after helper setup succeeds; isCanUseStore reports it.
     */
    private boolean mIsCanUseStorekit = false;
    
    /**
     * SKUs checked for owned purchases when the startup inventory query finishes, so they must be
     * added before setup completes to be consumed then.
     */
    private List<String> avaiableSku = new ArrayList<String>();

   
    public bzStoreKitManagerAndroid(BigeMain _activity,GLSurfaceView view) {
    	super(_activity, view);
    	mActivity = _activity;
 
	}
    
    
    /**
     * Static, so it only affects helpers created by a later initStoreKit call.
     */
    public static void setPublicyKey(String _key)
    {
    	base64EncodedPublicKey = _key;
    }
    
    private Activity  mActivity = null;
    
    
    
    
    @Override
    public void initStoreKit() {
    
    	Log.i(TAG,"initStoreKit");

        // Some sanity checks to see if the developer (that's you!) really followed the
        // instructions to run this sample (don't put these checks on your app!)
        if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
        }

        // Create the helper, passing it our context and the public key to verify signatures with
        if(mHelper != null)
        {
        	mHelper.disposeWhenFinished();
        	mHelper = null;
        }
        mHelper = new IabHelper(mActivity, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false,TAG);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }
                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;
                
                mIsCanUseStorekit = true;
               
                Random random = new Random();
                
                // Starts the order counter at a random value from 0 to 99; requestPurchase
                // increments it and it becomes part of each payload.
                request_order = random.nextInt(100);
          
                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                try {
					// An IabAsyncInProgressException is swallowed, so the inventory is simply not
					// queried if another async operation is running.
					mHelper.queryInventoryAsync(mGotInventoryListener);
				} catch (IabAsyncInProgressException e) {
				}
            }
        });
    }

    
    public void addAvaiableSku(String _sku)
    {
    	avaiableSku.add(_sku);
    }
    
    public void clearAvaiableSku()
    {
    	avaiableSku.clear();
    }
    
    
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
    	public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
    	{
    		// Have we been disposed of in the meantime? If so, quit.
    		if (mHelper == null) return;

    		// Is it a failure?
    		if (result.isFailure()) {
    			complain("Failed to query inventory: " + result);
    			return;
    		}

    		// Consume every owned item among the available skus
    		SkuDetails skuDetails = null;
    		for(String sku : avaiableSku)
    		{
    			skuDetails = inventory.getSkuDetails(sku);

    			if(skuDetails!=null)
    				Log.e(TAG,"skuDetails = " + skuDetails.toString());

    			// A non-null purchase means the SKU is owned; consuming it routes through
    			// mConsumeFinishedListener, which only validates it when its SKU equals _sku from
    			// requestPurchase and otherwise reports it to native code as an error.
    			if (inventory.getPurchase(sku) != null){
    				try
    				{
    					mHelper.consumeAsync(inventory.getPurchase(sku),mConsumeFinishedListener);
    				}
    				catch(IabAsyncInProgressException e)
    				{
    					
    				}
    			}
    		}
    	}
    };

    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        if (mBroadcastReceiver != null) {
        	mActivity.unregisterReceiver(mBroadcastReceiver);
        }
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }

    /**
     * Writes only to the log; native code is not told about these failures.
     */
    private void complain(String message) {
        Log.e(TAG, "Error: " + message);
    }


	@Override
	public boolean isCanUseStore() {
		return mIsCanUseStorekit;
	}

	
	@Override
	public void onStart(){
    }
    
	@Override
    public void onStop(){
    }


    /**
     * Order counter embedded in the payload; wraps to 0 after 9999999.
     */
    private int request_order = 0;
   

    /**
     * Random per-purchase code sent as c with the receipt and used to check the server reply; -1
     * until the first purchase.
     */
    int code_receipt = -1;
    
    /**
     * Builds "sku;order;c" with c = code_receipt XOR 6803, e.g. SKU "gem", request_order 5,
     * code_receipt 0 gives "gem;5;6803". verifyDeveloperPayload rebuilds it from the current
     * fields, so a second requestPurchase before the first finishes changes the expected value.
     */
    private String getPayload(String _item_id) {
    	int c = code_receipt ^ 6803;
    	
    	String payload = _item_id  + ";" + request_order + ";"+ String.valueOf(c);
    	
    	return payload;
    }
    
    
    private Purchase _purchase;
    private String _sku;
    
	@Override
	public boolean requestProductData(String productId) {
		try {
			// Price details are fetched synchronously from the helper; a null result means the SKU
			// is unknown and nothing is cached.
			SkuDetails localPrice = mHelper.getLocalPrice(productId);
			
			if(localPrice==null)
				return false;
			
			_skuDetailList.add(localPrice);
			// The map keeps the details for later lookups by SKU during purchase tracking; the
			// list is a queue drained by the runnable below.
			_skuDetailMap.put(productId, localPrice);
			
			
			mGLview.queueEvent(new Runnable()
			{
				public void run()
				{				
					
					// Each queued runnable sends and removes only the oldest entry, so native code
					// receives prices in request order, one per call.
					if(_skuDetailList.size()>=1)
					{
						SkuDetails localPrice = _skuDetailList.get(0);
						
						// Converts micro-units to units, e.g. 1990000 becomes 1.99.
						float p = localPrice.getPriceAmountMicros()/1000000f;
						
						bigeJNI.nativeProductsRequest(localPrice.getTitle(),localPrice.getPrice(),p,localPrice.getSku(),localPrice.getPriceCurrencyCode());
						_skuDetailList.remove(0);
					}
					
				}
					
			});
					
		}
		catch(Exception e)
		{
			return false;
		}
		
		return false;
	}

	
	private ArrayList<SkuDetails> _skuDetailList = new ArrayList<SkuDetails>();
	
private Map<String,SkuDetails> _skuDetailMap = new HashMap<String,SkuDetails>();
	
	/**
	 * Returns null when requestProductData never cached this SKU.
	 */
	private SkuDetails getSkuDetails(String _sku){
		
		if(_skuDetailMap.containsKey(_sku))
			return _skuDetailMap.get(_sku);
		
		return null;
	}
	
	@Override
	public boolean requestPurchase(String _item_id) {
		 
		
		 // Stored immediately because onActivityResult and both listeners read _sku to identify
		 // the pending item.
		 _sku = _item_id;
		 
		 
		 mGLview.queueEvent(new Runnable()
		  {
		      public void run()
		      {
		 
		    	 
		    	  // The counter and code_receipt are refreshed on the GL thread right before the
		    	  // payload is built, so the payload always uses the new values.
		    	  request_order ++;
		    	  if(request_order>9999999)
		    		  request_order = 0;
		    	  
		
		          Random random = new SecureRandom();
		    
		          // nextInt(9999) gives 0 to 9998.
		          code_receipt = random.nextInt(9999);
		    
			    	 String payload = getPayload(_sku);
			    
			    	 
			    	 
			        	 try {
	
			    			 // The result comes back through onActivityResult, whose
			    			 // handleActivityResult call delivers it to mPurchaseFinishedListener.
			    			 mHelper.launchPurchaseFlow(mActivity, _sku, RC_REQUEST,
			    					 mPurchaseFinishedListener, payload);
	
			    		 } catch (IabAsyncInProgressException e) {
			    		 }
	
		        	 
		      }
		  });
			
		 
		
			 
		
		// Returns true once the work is queued, before the purchase flow has started.
		return true;
	}
	

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper is null before initStoreKit and after onDestroy.
        if (mHelper == null)
        	return false;

        // Report a completed purchase flow to AppsFlyer
        if (requestCode == RC_REQUEST) {
            // These extras are read whenever the request code matches, so data must be non-null
            // for RC_REQUEST results.
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            if (resultCode == Activity.RESULT_OK) {

            	// Uses details cached by requestProductData; without them AppsFlyer validation is
            	// skipped but the helper still handles the result below.
            	SkuDetails skuDetails = getSkuDetails(_sku);
            	if(skuDetails!=null){
            	
                    
                String productId = _sku;
                String currency = skuDetails.getPriceCurrencyCode();
                float price = skuDetails.getPriceAmountMicros()/1000000f;   
   

                Map<String, String> extraParams = new HashMap<String, String>();
                extraParams.put("af_price", "9");
                
    			AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(mActivity.getApplicationContext(),
    									 base64EncodedPublicKey, /* developer public key */
    									dataSignature, /* signature form */
    									purchaseData, 
    									String.valueOf(price), /* price */
    									currency, /* currency */
    									extraParams);
            	}
            	else
            	{
            		showDebugLog("onActivity purchase get skudetail fail");
            	}
            }
        }
        
        // Let the helper handle the result; false when it was not a billing result
        if(!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            return false;
        }  else {
            return true;
        }
    }

    
    
    /**
     * Rebuilds the expected payload from the purchase's SKU and the current request_order and
     * code_receipt; an exact match passes, a null purchase fails, and a mismatch is logged with
     * error code -98.
     */
    private boolean verifyDeveloperPayload(Purchase p) {

		if(p==null)
			return false;
    	
		String payload = p.getDeveloperPayload();
		String sku = p.getSku();
		
		String default_payload = getPayload(sku);
		
		if(default_payload.equals(payload)){
			return true;
		}
		
		
		addLog(sku, "payload fail ["+payload+"]", -98, false, p.getPurchaseTime()+"");

		StringTokenizer st1 = new StringTokenizer(default_payload,";");
		
		if(st1.countTokens()!=2){
			return false;
		}
		
		if(st1.hasMoreElements()){
			String nxt = st1.nextToken();
			
			if(nxt == sku)
			{
				return true;
			}
		}
		

		return false;
	}
	
	
	
    /**
     * Shared between listeners and the runnables they queue; the runnables read them later on the
     * GL thread, so a callback that overwrites them first changes what native code receives.
     */
    String _itemId ;
    int _quantity ;
    String _msg ;
    int errorCode1 ;
    
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
        {

        	_quantity = 1;

        	String billingDate = "";
        	
        	// On failure the purchase can be null, so the pending _sku identifies the item.
        	if(purchase == null)
        	{
        		_itemId = _sku;
        	}
        	else
        	{
        		_itemId = purchase.getSku();
        		billingDate = purchase.getPurchaseTime()+"";
        	}

        	
        	// A failed flow reports the helper's response code and message to native code and to
        	// the log, then stops before any consume.
        	if (result.isFailure()) {
        		result.getResponse();
        		// Handle error
        		complain("Error purchasing: " + result);

        		_msg = "r:"+result.getMessage();
        		
        		errorCode1 = result.getResponse();

        		mGLview.queueEvent(new Runnable()
        		{
        			public void run()
        			{
        				bigeJNI.nativeOnPurchaseError(_itemId , _quantity , _msg ,"" ,errorCode1 , 0);
        			}

        		});

        		addLog(_itemId , _msg ,errorCode1 , false , billingDate);

                return;
        	}
        	

        	
        	// is this purchase valid?
        	if (!verifyDeveloperPayload(purchase)) {
        		
        		// A payload mismatch is reported with the message and response code of the
        		// otherwise successful result.
        		_msg = "r:"+result.getMessage();
        		errorCode1 = result.getResponse();
        		
        		mGLview.queueEvent(new Runnable()
        		{
        			public void run()
        			{
        				bigeJNI.nativeOnPurchaseError(_itemId , _quantity , _msg ,"" ,errorCode1 , 0);
        			}

        		});

        		addLog(_itemId , _msg ,errorCode1 , false , billingDate);
                return;
        	}


        		try {
        			// Consumption happens only after both checks; mConsumeFinishedListener
        			// continues the flow.
        			mHelper.consumeAsync(purchase,mConsumeFinishedListener);
        		}
        		catch(IabAsyncInProgressException e)
        		{
        			
        		}
        }
    };
    
    private String _billingDate = "";
    
    
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
    	public void onConsumeFinished(Purchase purchase, IabResult result) 
    	{
    		_quantity = 1;
    		_billingDate = "";
    		// Without a purchase the item id is "error", and the code is -99 when the result is
    		// also null.
    		if(purchase == null)
    		{
                _itemId = "error";
                if(result==null)
                {
                	errorCode1 = -99;
            		_msg = "r:null";
                }
                else
                {
                	errorCode1 = result.getResponse();
                	_msg = "r:"+result.getMessage();
                }

        		mGLview.queueEvent(new Runnable()
        		{
        			public void run()
        			{
        				bigeJNI.nativeOnPurchaseError(_itemId , _quantity , _msg ,"" ,errorCode1 , 0);
        			}
				});
        		
        		addLog(_itemId , _msg ,errorCode1 , false , _billingDate);
        		
        		return;
    		}
    		
    		
    		_billingDate = "" + purchase.getPurchaseTime();
            _itemId = purchase.getSku();
			_msg =  "r:"+result.getMessage();
			errorCode1 = result.getResponse();

            _purchase = purchase;
			
			// Receipt validation runs only when consumption succeeded and the SKU is the one most
			// recently requested; anything else is reported as an error.
			if(result.isSuccess() && _itemId.equals(_sku)){
			    checkValidateReceiptAndPurchase(purchase);
			}
			else{
				
				mGLview.queueEvent(new Runnable()
				{
					public void run()
					{
						bigeJNI.nativeOnPurchaseError(_itemId , _quantity , _msg ,"" ,errorCode1 , 0);
					}

				});
					
				addLog(_itemId , _msg ,errorCode1 , false , _billingDate);
				
			}
    	 
    	}
    };
    
 
    
    StringBuffer sb_receipt = null;

    /**
     * Builds a POST body receipt=...&sig=...&c=code_receipt, with the JSON and signature
     * URL-encoded as UTF-8, then checks the server reply on the GL thread; always returns true
     * because the outcome is delivered to native code.
     */
    private boolean checkValidateReceiptAndPurchase(Purchase _product)
    {
    	 try {
    		 sb_receipt = new StringBuffer();
	        	sb_receipt.append("receipt=");
	        	sb_receipt.append(URLEncoder.encode(_product.getOriginalJson(),"UTF-8"));
	        	sb_receipt.append("&sig="+URLEncoder.encode(_product.getSignature(),"UTF-8"));
	        	sb_receipt.append("&c="+code_receipt);
    	 } catch (UnsupportedEncodingException e1) {
    		 
    	 }
        
    	 currentPurchase = _product;
    	 
    	
    	
				mGLview.queueEvent(new Runnable()
				{
					public void run()
					{
			    		String code = mAppMain.getOesRoot().connectHttpServerAndReceiveStringViaPost(receiptCheckURL, sb_receipt.toString(), true);
			    		
						boolean sucess = false;
						
						// The reply is split on ':'; tokens after the second are ignored.
						StringTokenizer st = new StringTokenizer(code,":");
					
						st.countTokens(); 
		        		
						int k = 0;
		        		while (st.hasMoreTokens()) {
		        			
		        			/*
		        			 * first token must be "ok", second must equal
		        			 * ((c xor 139f) * 29 xor 1f1b) + 228
		        			*/
		        			String nextToken = st.nextToken();
		        			if(k==0)
		        			{
		        				if(nextToken.equals("ok"))
		        				{
		        					sucess = true;
		        				}
		        				else
		        				{
		        					sucess = false;
		        				}
		        			}
		        			else if(k==1)
		        			{
		        				
		        				int l = code_receipt;
		        				// Expected second token derived from code_receipt, e.g.
		        				// code_receipt 0: 0x139f is 5023, times 29 is 145667, XOR 0x1f1b
		        				// is 140824, plus 228 gives 141052, so the reply must be
		        				// "ok:141052".
		        				int cc = ((29 * (l ^ 0x139f)) ^ 0x1f1b) + 228;
		        				try{
		        				// A non-numeric token throws and is treated as a failure.
		        				if(Integer.valueOf(nextToken)!=cc)
		        				{
		        					sucess = false;
		        				}
		        				}catch(Exception e)
		        				{
		        					sucess = false;
		        				}
		        			}
		        			k++;
		        		}
			
			    		
			    		boolean flag = sucess;
			    		if(flag){
							showDebugLog("purchase success");

			    			// State 0 tells native code the purchase succeeded; Tapjoy and
			    			// AppsFlyer tracking follow only if SkuDetails for the item were
			    			// cached.
			    			bigeJNI.nativeOnPurchaseStateChange(0 ,_itemId , _quantity );
			    			
			    			addLog(_itemId, _msg, 0 ,true, _billingDate);

			    			
			    			SkuDetails skuDetails = getSkuDetails(_itemId);
			    			
			    			if(skuDetails!=null)
			    			{
				    			String productId = _itemId;
				    			String currency = skuDetails.getPriceCurrencyCode();
				    			float price = skuDetails.getPriceAmountMicros()/1000000f;   /* price of the item in float */

				    			
				    			showDebugLog("tapjoy track purchase "+productId + "/"+currency+"/" + String.valueOf(price));
				    			Tapjoy.trackPurchase(productId,currency, price/* price of the item in float */ , null);
				    			
				    			Map<String,Object> eventValues = new HashMap<String,Object>();
				    			eventValues.put("af_revenue", price);
				    			eventValues.put("af_content_type", "INAPP");
				    			eventValues.put("af_content_id", productId);
				    			eventValues.put("af_currency",currency);
				    			AppsFlyerLib.getInstance().trackEvent(mActivity,"af_purchase", eventValues); 	
			    			}
			    			else
			    			{
			    				showDebugLog("tapjoy track purchase get skudetail fail");
			    			}
			    		}
			    		else{
			    			// Failure includes the raw server reply; native code receives -1818
			    			// while the log records -1000.
			    			_msg = "fail receipt code"+ "fail="+code;
			    			
			    			bigeJNI.nativeOnPurchaseError(_itemId , _quantity , _msg ,"" ,-1818 , 0);
			    			
			    			addLog(_itemId,_msg,-1000,false , _billingDate);
			    			
			    			showDebugLog("purchase fail msg="+_msg);
			    		}

					}
			    });

        
    	return true;
    }

    
    /**
     * Accumulates one query string per addLog call.
     */
    private List<String> recepit_msg = new ArrayList<String>();

    private Purchase currentPurchase = null;

	/**
	 * Base64-encodes the UTF-8 bytes with Base64.DEFAULT, which inserts line breaks, and returns
	 * "none" if encoding throws.
	 */
	public String base64DecodeForPhp(String str) {
		
		  try {
			byte[] output = Base64.encode(str.getBytes("UTF-8"), Base64.DEFAULT);
			return new String(output,"UTF-8");
		  } catch (Exception e) {
			  return "none";
		  }
	}


	/**
	 * Builds a query string with country code, device UUID, a random c from 0 to 998, product id,
	 * "success" or the message, purchase date and error code, and appends it to recepit_msg.
	 */
	private void addLog(String _pid , String _msg ,int _errorCode , boolean _success ,String _billingDate ) {
		

		String lang = mAppMain.getOesRoot().getCountryCode();
		StringBuffer sb = new StringBuffer();
		sb.append("sb=");
		sb.append("false");
		sb.append("&lang=");
		sb.append(lang);
		sb.append("&receipt=");
		sb.append("");
		sb.append("&uuid="+mAppMain.getOesRoot().getUUID());
		Random random = new Random();
		int c = random.nextInt(999);

		
		sb.append("&c="+c);
		sb.append("&pid="+_pid);

		sb.append("&msg=");
		
		if(_success)
			sb.append("success");
		else
			sb.append(_msg);
		
		sb.append("&date="+_billingDate);
		
		sb.append("&ecode="+_errorCode);
		
		recepit_msg.add(sb.toString());
	}

	/**
	 * Empty body, so every debug message passed here is discarded.
	 */
	private void showDebugLog(String _log)
	{
	}
	
}
