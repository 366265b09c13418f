// Stand-in for the billing service (Play billing or a third-party pay server), which is not
// rebuilt here. It sells nothing and answers "not purchased"; only a test's own call to
// setPurchasedForTest changes that. Every VIP gate of the app therefore stays in force.
package mt.service.billing

import android.app.Activity
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.os.Looper
import android.support.v4.app.FragmentActivity
import mt.database.entity.AugmentedSkuDetails

class UnpaidBillingService : IBillingProxyService {

    private var purchased = false
    private val purchasedLiveData = MutableLiveData<Boolean>()
    private val readyLiveData = MutableLiveData<Boolean>()
    private val skuDetailsLiveData = MutableLiveData<List<AugmentedSkuDetails>>()
    private val pendingOrder = MutableLiveData<String>()

    init {
        publish(purchasedLiveData, false)
        publish(readyLiveData, false)
        publish(skuDetailsLiveData, emptyList())
    }

    /** For tests only: the purchase state a store would report. */
    fun setPurchasedForTest(purchased: Boolean) {
        this.purchased = purchased
        publish(purchasedLiveData, purchased)
    }

    private fun <T> publish(data: MutableLiveData<T>, value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) data.value = value else data.postValue(value)
    }

    override fun getAugmentedSkuDetailsLiveData(): LiveData<List<AugmentedSkuDetails>> = skuDetailsLiveData

    override fun getSubscriptionPolicy(context: Context): String = ""

    override fun getIsPurchasedLiveData(): LiveData<Boolean> = purchasedLiveData

    override fun getIsReadyLiveData(): LiveData<Boolean> = readyLiveData

    override fun pendingOrderLiveData(): LiveData<String> = pendingOrder

    // No store: nothing can be bought and no subscription page opens.
    override fun makePurchase(activity: FragmentActivity, billingIntent: BillingIntent): Boolean = false

    override fun gotoSubActivity(context: Context, billingIntent: BillingIntent): Boolean = false

    override fun justGotoSubActivity(activity: Activity, billingIntent: BillingIntent): Boolean = false

    override fun showPendingDialog(activity: FragmentActivity, sku: String) {}

    override fun canPay(): Boolean = false

    override fun isBillingSupport(): Boolean = false

    override fun isPurchased(): Boolean = purchased

    override fun isReady(): Boolean = false

    override fun init(application: Context) {}

    override fun queryPurchasesAsync() {
        publish(purchasedLiveData, purchased)
    }

    override fun getActiveDays(): Int = 0
}
