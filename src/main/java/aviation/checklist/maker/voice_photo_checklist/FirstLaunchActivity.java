/*
 * Picks the first screen from a stored agreement flag, requests storage and then audio permission,
 * and checks Play Billing for one in-app product. The agreement and paid flags live in two places:
 * the Constants singleton, read by other code, and this activity's private preferences, which keep
 * them across launches. Each write goes to both. Billing is asynchronous. billingChecking
 * connects, then queries product details and owned purchases. A matching purchase is acknowledged
 * if needed and recorded as paid. launchBilling depends on the details query having filled
 * mSkuDetailsMap.
 */
package aviation.checklist.maker.voice_photo_checklist;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirstLaunchActivity extends SingleFragmentActivity implements FirstLaunchFragment.Callbacks, LaunchFragment.Callbacks, FirstPageFragment.Callbacks, OnlyAgreementFragment.Callbacks {

    /**
     * Keys in the preferences file returned by getPreferences, which is private to this activity.
     * FIRST_LAUNCH_STATUS is only ever written, in onAllQuestionsSolved.
     */
    final String FIRST_LAUNCH_STATUS = "FIRST_LAUNCH_STATUS";
    final String AGREEMENT_STATUS = "AGREEMENT_STATUS";
    final String PLAT_STATUS = "PLAT_STATUS";

    /**
     * Re-reads AGREEMENT_STATUS on every call, defaulting to false, so onSigned can call this
     * again after committing true and get FirstPageFragment.
     */
    @Override
    protected Fragment createFragment() {

        SharedPreferences pref=getPreferences(MODE_PRIVATE);

        boolean agreementsSigned = pref.getBoolean(AGREEMENT_STATUS, false);
        Constants.getInstance().setAgreementsSigned(agreementsSigned);

        if(Constants.getInstance().isAgreementsSigned()) {

            // Only one permission request is made here. Storage comes first. Audio is asked
            // directly only when storage is already granted and the user has paid. Otherwise
            // onRequestPermissionsResult asks for audio after the storage dialog returns.
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                askStoragePermission();
            } else if (Constants.getInstance().isPlatno() && (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED)) askAudioPermission();

            return new FirstPageFragment();

        } else return new OnlyAgreementFragment();


    }

    /**
     * Re-checks the permission, so calling this when audio is already granted does nothing.
     * Request code 38 gets no special handling in onRequestPermissionsResult.
     */
    private void askAudioPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(FirstLaunchActivity.this,
                    new String[]{ Manifest.permission.RECORD_AUDIO},
                    38);
        }
    }

    /**
     * Request code 37 is what onRequestPermissionsResult matches to follow up with the audio
     * request.
     */
    private void askStoragePermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(FirstLaunchActivity.this,
                        new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        37);
        }
    }

    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;
    private BillingClient mBillingClient;
    private List<Purchase> purchasesList;

    /**
     * Filled by querySkuDetails, keyed by product id. launchBilling reads it.
     */
    private Map<String, SkuDetails> mSkuDetailsMap = new HashMap<>();

    /**
     * The only product id that is queried, matched against purchases, and bought.
     */
    private String mSkuId = "pro0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings);


        SharedPreferences pref=getPreferences(MODE_PRIVATE);

        // Restores the paid flag before billing is checked. It stays true until billing proves
        // otherwise only in the sense that nothing here ever writes false.
        boolean platStatusOfEstimatedPayment = pref.getBoolean(PLAT_STATUS, false);
        Constants.getInstance().setPlatno(platStatusOfEstimatedPayment);

        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && purchases != null) {
                            billingChecking();
                        }
                    }
                })
                .build();

        new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

            }
        };

        // Checks for an existing purchase on every creation, so a restored or reinstalled app
        // regains paid status.
        billingChecking();
    }


    /**
     * startConnection is asynchronous, and all work happens in onBillingSetupFinished. If setup
     * fails or the service disconnects, nothing changes and the stored paid flag stands.
     */
    private void billingChecking() {

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // Starts the asynchronous details query. The purchase check below does not
                    // wait for it.
                    querySkuDetails();

                    // Synchronous query of owned in-app purchases.
                    purchasesList = queryPurchases();

                    for(int i=0;i<purchasesList.size();i++) {
                        Purchase purchase = purchasesList.get(i);
                        String sku = purchase.getSku();

                        if (TextUtils.equals(mSkuId, sku)) {

                            // Purchases in any state other than PURCHASED, such as pending, are
                            // not marked paid.
                            if(purchase.getPurchaseState()== Purchase.PurchaseState.PURCHASED) {
                                // An unacknowledged purchase gets an acknowledge request built
                                // from its token. The response is not waited for.
                                if(!purchase.isAcknowledged()) {
                                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                                            AcknowledgePurchaseParams.newBuilder()
                                                    .setPurchaseToken(purchase.getPurchaseToken())
                                                    .build();
                                    mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                        @Override
                                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                                        }
                                    });
                                }
                                // Runs for every PURCHASED match, whether or not it was already
                                // acknowledged.
                                payComplete();

                            }
                            purchase.getPurchaseState();
                            purchase.getPurchaseState();

                        }
                    }
                }

            }


            @Override
            public void onBillingServiceDisconnected() {
                //here we didn't make billing functionalities

            }
        });

    }

    /**
     * Sets the singleton and persists the flag. commit writes synchronously on the calling thread.
     */
    private void payComplete() {

        Constants.getInstance().setPlatno(true);

        SharedPreferences pref=getPreferences(MODE_PRIVATE);

        SharedPreferences.Editor editor=pref.edit();
        editor.putBoolean(PLAT_STATUS, true);
        editor.commit();
    }


    /**
     * Stores the signature, then builds a fresh fragment. Because the flag is now true,
     * createFragment returns FirstPageFragment and may request permissions. That fragment replaces
     * the one in the container.
     */
    @Override
    public void onSigned() {
        onSignChanged(true);
        FragmentManager fm = getSupportFragmentManager();
        Fragment currentFragment = fm.findFragmentById(R.id.fragment_container);

        Fragment fragment = createFragment();
        fm.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    /**
     * Persists the given value, so passing false withdraws the agreement for the next
     * createFragment.
     */
    @Override
    public void onSignChanged(boolean signed) {
        SharedPreferences pref=getPreferences(MODE_PRIVATE);

        SharedPreferences.Editor editor=pref.edit();
        editor.putBoolean(AGREEMENT_STATUS, signed);
        editor.commit();
    }

    /**
     * Back never closes the activity directly. Only the dialog's positive button calls finish.
     */
    @Override
    public void onBackPressed() {
        openQuitDialog();
    }

    private void openQuitDialog() {
        AlertDialog.Builder quitDialog=new AlertDialog.Builder(FirstLaunchActivity.this);
        quitDialog.setTitle(R.string.want_exit);
        quitDialog.setPositiveButton(R.string.exit_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        // The negative button only dismisses the dialog.
        quitDialog.setNegativeButton(R.string.exit_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        quitDialog.show();
    }


    /**
     * Records first launch as done and the agreement as signed in one commit, then opens the
     * chapter list. This activity is not finished here.
     */
    @Override
    public void onAllQuestionsSolved() {

        SharedPreferences pref=getPreferences(MODE_PRIVATE);

        SharedPreferences.Editor editor=pref.edit();
        editor.putBoolean(FIRST_LAUNCH_STATUS, false);
        editor.putBoolean(AGREEMENT_STATUS, true);
        editor.commit();

        startActivity(ChapterListActivity.newIntent(this));

    }

    /**
     * Asks for details of mSkuId only. If the response is not OK, the map is left as it was.
     */
    private void querySkuDetails() {
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        List<String> skuList = new ArrayList<> ();
        skuList.add(mSkuId);
        skuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(),
                new SkuDetailsResponseListener() {

                    @Override
                    public void onSkuDetailsResponse(BillingResult responseCod, List<SkuDetails> list) {
                        if (responseCod.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (SkuDetails xSkuDetails : list) {
                                mSkuDetailsMap.put(xSkuDetails.getSku(), xSkuDetails);

                            }

                        }
                    }
                });
    }

    /**
     * Returns the purchase list from a fresh call to getPurchasesList.
     */
    private List<Purchase> queryPurchases() {
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchaseList = purchasesResult.getPurchasesList();
        for (Purchase purchase : purchaseList) {

        }

        return purchasesResult.getPurchasesList();
    }






    /**
     * Needs querySkuDetails to have finished with OK first. Until then the map has no entry for
     * mSkuId, and get returns null.
     */
    @Override
    public void launchBilling() {

        BillingFlowParams billingFlowParams = BillingFlowParams
                .newBuilder()
                .setSkuDetails(mSkuDetailsMap.get(mSkuId))
                .build();
        mBillingClient.launchBillingFlow(this, billingFlowParams);
    }


    /**
     * Code 37 is the storage request. Asking for audio only after it returns keeps the two dialogs
     * from overlapping. Unlike createFragment, this path does not check the paid flag.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //для того, чтобы 2 раза просить разрешения android.permission.RECORD_AUDIO
        if(requestCode == 37) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) askAudioPermission();
        }

        // Passing the result to super lets the framework forward it to fragments.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private void acknowlegeProcedure() {
    }


}
