/*
 * Hosts the game's GL view inside a Google Play Games sign-in activity and sells one in-app
 * product through the Play Billing library. onCreate stores the running instance in a static
 * field, builds the billing client with this activity as its purchase listener, and once connected
 * caches that product's details. The static CheckPurchased and StartPurchase forward to that
 * instance. A purchase flow ends in onPurchasesUpdated, which unlocks the full version in the
 * renderer, acknowledges the purchase and shows a toast. The Games methods each check sign-in
 * first and post their UI work through runOnUiThread.
 */
package com.dalranix.min;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Tasks;
import com.google.games.basegameutils.BaseGameActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import uk.co.childishthings.cricketcaptain2022.MainActivity;

public class GEActivityGPGS  extends BaseGameActivity implements PurchasesUpdatedListener{

	/**
	 * Not assigned in this class, yet the purchase, restore and sign-out paths call GetRenderer on
	 * it, so it must be set before any of those complete or they throw NullPointerException.
	 */
	protected static GEGLSurfaceView m_GLView;
	
	
    /**
     * Request codes handed to startActivityForResult for the Games UI screens; they only need to
     * differ from the other request codes this activity uses.
     */
    private static final int RC_ACHIEVEMENT_UI = 9003;
    private static final int RC_LEADERBOARD_UI = 9004;
	final int RC_RESOLVE = 5000;
	final int RC_UNUSED = 5001;
	private  boolean m_bGooglePlayIsSignedIn = false;
	    
	/**
	 * Holds the most recently created activity so the static entry points and showToast can reach
	 * it; it stays null until onCreate runs.
	 */
	private static GEActivityGPGS																		msInstance  = null;
	private  int 																						m_nFramesSinceSignIn = -1;
	private Context mContext =null;
    private boolean mPopupInitialised =false; 
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

        super.onCreate(savedInstanceState);

		// Set before billing starts because the billing callbacks call showToast, which uses this
		// field as its Context.
		msInstance = this;
		        
                
        
    	mContext = this.getApplicationContext();

        

        
        
    	BillingClient.Builder builder = BillingClient.newBuilder(mContext);

        // The billing library requires pending purchases to be enabled before build(); such
        // purchases still only count once their state becomes PURCHASED in handlePurchase and
        // CheckIfAlreadyPurchased.
        builder.enablePendingPurchases();
        // Registering this activity means the result of every launchBillingFlow arrives in
        // onPurchasesUpdated.
        builder.setListener(this);
        
        mBillingClient = builder.build();
        
        // Connection is asynchronous, so mProdDetails is filled in only after both this setup and
        // the following details query succeed.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On any other response nothing is queried and nothing is retried, so mProdDetails
                // stays null.
                if (billingResult.getResponseCode() ==  BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.

                    List<String> skuList = new ArrayList<> ();
                    skuList.add(ITEM_SKU_PROD);
                    
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(SkuType.INAPP);
                    
                    mBillingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,
                            final List<SkuDetails> skuDetailsList) {

                        		// Keeps the first entry whose id matches ITEM_SKU_PROD and ignores
                        		// the rest; an empty or null list leaves mProdDetails unchanged.
                        		if (billingResult.getResponseCode() ==  BillingResponseCode.OK && skuDetailsList != null) {
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        String thisSku = skuDetails.getSku();
                                        if (ITEM_SKU_PROD.equals(thisSku)) {
                                        	mProdDetails = skuDetails;
                                        	break;
                                        }
                                    }
                                   
                                }

                            }
                        });
                }
                
                
            }
            @Override
            public void onBillingServiceDisconnected() {
            	 // A dropped connection is only reported; nothing in this class reconnects, so
            	 // later billing calls use the disconnected client.
            	 showToast("Error Purchasing Cricket Captain");
                Log.e(TAG, "onBillingServiceDisconnected: failed to connect to billing service");
            }
        });
	}

    private BillingClient mBillingClient;
    private boolean mBillingProcessorReady = false;
	
    
    /**
     * Restores ownership from the purchases the billing client lists for INAPP items. It returns
     * true only if some purchase contains ITEM_SKU_PROD and is in PURCHASED state; a pending
     * purchase of the same item yields false.
     */
    public boolean CheckIfAlreadyPurchased() {
        boolean bIsAlreadyPurchased = false;
       

        Purchase.PurchasesResult res = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (res.getPurchasesList() != null) {
            for (Purchase purchase : res.getPurchasesList()) {
                if (purchase.getSkus() != null && purchase.getSkus().contains(ITEM_SKU_PROD)) {
                	
                	 if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                		 
                        bIsAlreadyPurchased = true;
                        // Restores pass the purchase's package name with "_ap" appended, while a
                        // fresh purchase in handlePurchase passes the package name alone.
                        m_GLView.GetRenderer().MMDSetRunAsDemoVersionFalse(purchase.getPackageName() + "_ap");
                        break;
                	 }
                }
            }
        }
        

        // A toast is shown on both outcomes, so callers do not need to report the result
        // themselves.
        if (bIsAlreadyPurchased) showToast("Cricket Captain 2022 purchase restored on this device");
        else showToast("Could not find purchase please check your internet connection and that you are logged into the correct account");
        return bIsAlreadyPurchased;
    }
  
    
    
    /**
     * Queries the product details again instead of reading mProdDetails, so it works even when the
     * startup query failed. The flow's outcome arrives later in onPurchasesUpdated, not here.
     */
    public void MakePurhase() {
        // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
        List<String> skuList = new ArrayList<> ();
        skuList.add(ITEM_SKU_PROD);
        
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(SkuType.INAPP);
        
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                    final List<SkuDetails> skuDetailsList) {

                		if (billingResult.getResponseCode() ==  BillingResponseCode.OK && skuDetailsList != null) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                String thisSku = skuDetails.getSku();

                                if (ITEM_SKU_PROD.equals(thisSku)) {
                                    BillingFlowParams billingFlowParams = BillingFlowParams
                                            .newBuilder()
                                            .setSkuDetails(skuDetails)
                                            .build();

                                    // Runs once for each returned entry matching ITEM_SKU_PROD; an
                                    // error response or a null list launches nothing and gives no
                                    // feedback.
                                    mBillingClient.launchBillingFlow(GEActivityGPGS.this, billingFlowParams);
                                }
                            }
                        }

                    }
                });
    }
    
    /**
     * Both static entry points go through msInstance and throw NullPointerException if called
     * before any onCreate.
     */
    public static boolean CheckPurchased() {
    	return msInstance.CheckIfAlreadyPurchased();
    }
    public static void StartPurchase() {
    	msInstance.MakePurhase();
    }
    
    /**
     * Only completed purchases that are not yet acknowledged are sent. Google Play refunds
     * purchases left unacknowledged for three days, so this must run for every new purchase.
     */
    private void SendAcknowledgementToGooglePlay(  Purchase purchase ) {
        if (purchase.getPurchaseState() ==  Purchase.PurchaseState.PURCHASED)
        {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                mBillingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // Logs the same message whatever response code comes back, so a failed
                        // acknowledgement is not detected here.
                        Log.d(TAG, "Purchase Acknowledged");
                    }});
            }
        }
    }

    /**
     * Token of the last purchase granted by handlePurchase; static, so it is shared across
     * activity instances.
     */
    static String mPurchaseToken;
    
    /**
     * Product id used both to query details and to match purchases; changing it affects purchase,
     * restore and the startup lookup together.
     */
    private final static String																			ITEM_SKU_PROD = "uk.co.childishthings.cricketcaptain2022.game";

    SkuDetails                                                                                mProdDetails;

    private final static String																			LICENSE_KEY = "YOUR_LICENSE_KEY";
	private final static String																			SUBSCRIPTION_ID = null;							// PUT YOUR SUBSCRIPTION ID HERE, IF APP IS USING SUBSCRIPTIONS
	private final static String																			MERCHANT_ID = null;					// PUT YOUR MERCHANT KEY HERE;
																													// put your Google merchant id here (as stated in public profile of your Payments Merchant Center) 
																													// if there is no merchant id detailed there  set it to null
	private SharedPreferences																			mSharedPreferences;
    private static final String TAG = "Product Purchasing";

	/**
	 * Returns true only when already signed in; otherwise it starts the sign-in flow and returns
	 * false without waiting for it.
	 */
	public boolean GooglePlaySignin()
	{
		if(!isSignedIn())
		{
			beginUserInitiatedSignIn();
			return false;
		}
		return true;
	}
	
	/**
	 * On the UI thread, 0 opens the leaderboards screen and 1 the achievements screen; other
	 * values do nothing. If the player is not signed in, only sign-in starts, and the caller must
	 * ask again after it succeeds.
	 */
	public void GooglePlayAction(final int nAction)
	{
		this.runOnUiThread(
				new Runnable()
				{	public void run()
					{
						if (GooglePlaySignin() == true)
						{
							// user signed in so display Leaderboard or Achievements
							switch(nAction)
							{
								case 0:
									Games.getLeaderboardsClient(mContext, GoogleSignIn.getLastSignedInAccount(mContext))
										.getAllLeaderboardsIntent()
										.addOnSuccessListener(new OnSuccessListener<Intent>() {
											@Override
											public void onSuccess(Intent intent) {
												startActivityForResult(intent, RC_LEADERBOARD_UI);
											}
										});
									break;
								case 1:
									Games.getAchievementsClient(mContext, GoogleSignIn.getLastSignedInAccount(mContext))
										.getAchievementsIntent()
										.addOnSuccessListener(new OnSuccessListener<Intent>() {
											@Override
											public void onSuccess(Intent intent) {
												startActivityForResult(intent, RC_ACHIEVEMENT_UI);
											}
										});
									break;
							}
						}
					}
				}
			);
		
	}
	/**
	 * Shows a local toast only while signed out, because when signed in the Games popup reports
	 * the unlock.
	 */
	void achievementToast(String achievement) {
		if (!isSignedIn()) {

			Log.d("log","***********************achievementToast"+achievement);
	        // Only show toast is not signed into Google Play services.
	        Toast.makeText(this, "Achievement Unlocked: " +
	            achievement, Toast.LENGTH_LONG).show();
	        
	    }
	}
	
	public final void GooglePlaySignOut()
	{
		if(!isSignedIn())
		{
			m_GLView.GetRenderer().nativeGooglePlaySignOut();	
		}
	}	
	/**
	 * Silently does nothing while signed out. The popup view and gravity are set once per activity
	 * instance, before the first unlock, on the calling thread; the unlock itself is posted to the
	 * UI thread.
	 */
	public final void GooglePlayUnlockAchievement(final String strID)
	{
		if (isSignedIn()==true)
		{
			if(mPopupInitialised==false) {
		        GamesClient	gamesClient = Games.getGamesClient(GEActivityGPGS.this, GoogleSignIn.getLastSignedInAccount(mContext));
			    gamesClient.setViewForPopups(findViewById(android.R.id.content));
			    gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			    mPopupInitialised=true;
			}
			this.runOnUiThread(
					new Runnable()
					{	public void run()
						{
							Games.getAchievementsClient(mContext, GoogleSignIn.getLastSignedInAccount(mContext)).unlock(strID);							
						}
					}
				);
			
		}
	}


	/**
	 * Submits only while signed in; the returned task is not observed, so a failed submission goes
	 * unreported.
	 */
	public final void GooglePlaySetLeaderboardScore(final String strID,int nScore)
	{
		if (isSignedIn()==true)
		{
			Games.getLeaderboardsClient(GEActivityGPGS.this, GoogleSignIn.getLastSignedInAccount(mContext)).submitScoreImmediate(strID, nScore);
		}
	}

	/**
	 * Records the signed-in flag and opens the achievements screen straight after every successful
	 * sign-in.
	 */
	@Override
    public void onSignInSucceeded() {
		m_bGooglePlayIsSignedIn = true;

    	Games.getAchievementsClient(GEActivityGPGS.this, GoogleSignIn.getLastSignedInAccount(mContext))
			.getAchievementsIntent()
			.addOnSuccessListener(new OnSuccessListener<Intent>() {
				@Override
				public void onSuccess(Intent intent) {
					startActivityForResult(intent, RC_ACHIEVEMENT_UI);
				}
			});
    }

	/**
	 * Blocks the calling thread until the account-name task finishes; on failure or interruption
	 * it returns an empty string instead of throwing.
	 */
	public String getGooglePlayPlayerID()
	{
		try {
			return String.valueOf(Tasks.await(Games.getGamesClient(this, GoogleSignIn.getLastSignedInAccount(mContext)).getCurrentAccountName()));
		} catch (ExecutionException | InterruptedException e) {
			return "";
		}
	}

	public String getGooglePlayPlayerDisplayName()
	{
		try {
			return String.valueOf(Tasks.await(Games.getPlayersClient(this, GoogleSignIn.getLastSignedInAccount(mContext)).getCurrentPlayer()).getDisplayName());
		} catch (ExecutionException | InterruptedException e) {
			return "";
		}
	}

	@Override
	public void onSignInFailed() {
	    // ignore
	}
	/**
	 * Posts to the UI thread so billing callbacks on any thread can call it; it needs msInstance
	 * to be set.
	 */
	public void showToast(final String strText)
	{
		runOnUiThread(new Runnable() {
			  @Override
			  public void run() {
				  Toast.makeText(GEActivityGPGS.msInstance, strText, Toast.LENGTH_LONG).show();
			  }
		});	
	}

	
    /**
     * Dispatches on the response code. OK grants each returned purchase, ITEM_ALREADY_OWNED
     * unlocks the full version as a restore does, and the listed service failures show a message.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
            	handlePurchase(purchase);
            }
        } else if (responseCode == BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            showToast("Purchase cancelled by user");
        } else if (responseCode == BillingResponseCode.ITEM_ALREADY_OWNED) {
            showToast("You have already purchased Cricket Captain 2022");
            // Uses MainActivity.App's package name with the same "_ap" suffix as
            // CheckIfAlreadyPurchased, since no Purchase object comes with this response.
            m_GLView.GetRenderer().MMDSetRunAsDemoVersionFalse(MainActivity.App.getPackageName() + "_ap");
        } else if (responseCode == BillingResponseCode.SERVICE_UNAVAILABLE) {
            showToast("Purchase failed : Network unavailable : check network settings");
        } else if (responseCode == BillingResponseCode.SERVICE_DISCONNECTED) {
            showToast("Purchase failed : Playstore unavailable : try again later");
        } else if (responseCode == BillingResponseCode.SERVICE_TIMEOUT) {
            // Response codes not matched here, and OK with a null purchase list, fall through with
            // no message.
            showToast("Purchase failed unknown error");
        }
    }

    
    /**
     * Only PURCHASED purchases are granted; pending ones are skipped here and get no toast. The
     * token is stored and the renderer unlocked before the acknowledgement is sent, so entitlement
     * does not wait on Google Play.
     */
    void handlePurchase(final Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Grant entitlement to the user.
            mPurchaseToken = purchase.getPurchaseToken();
    		m_GLView.GetRenderer().MMDSetRunAsDemoVersionFalse(purchase.getPackageName());
            SendAcknowledgementToGooglePlay(purchase);
            showToast("Successfully Purchased");
        }
    }
	
}
