/*
 * Declares the contract for a purchase service. Callers observe product details, ready state,
 * subscription state and pending orders through LiveData, and start a purchase or a subscription
 * screen by passing a BillingIntent. Plain boolean checks such as canPay, isReady and isPurchased
 * give answers at call time. The init method takes a Context parameter named application.
 */
package mt.service.billing;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.v4.app.FragmentActivity;

import java.util.List;

import mt.database.entity.AugmentedSkuDetails;

import org.jetbrains.annotations.NotNull;

@Keep
public interface IBillingService {
    /**
     * 获取商品列表
     */
    @NotNull
    LiveData<List<AugmentedSkuDetails>> getAugmentedSkuDetailsLiveData();

    /**
     * 获取充值页面订阅权益等文案
     */
    @NotNull
    String getSubscriptionPolicy(@NotNull Context context);

    /**
     * 订阅状态，持续监听订阅状态
     */
    @NotNull
    LiveData<Boolean> getIsPurchasedLiveData();

    /**
     * 充值服务是否准备就绪
     */
    @NotNull
    LiveData<Boolean> getIsReadyLiveData();

    /**
     * 查询订单状态
     */
    @NotNull
    LiveData<String> pendingOrderLiveData();

    /**
     * 会员购买接口
     * @param activity 当前的activity
     * @param billingIntent 购买的时候需要带的一些信息
     */
    boolean makePurchase(@NotNull FragmentActivity activity, @NotNull BillingIntent billingIntent);

    /**
     * Returns a boolean like makePurchase, but takes a plain Context instead of a
     * FragmentActivity.
     */
    boolean gotoSubActivity(@NotNull Context context, @NotNull BillingIntent billingIntent);

    boolean justGotoSubActivity(@NotNull Activity activity, @NotNull BillingIntent billingIntent);

    void showPendingDialog(@NotNull FragmentActivity activity, @NotNull String sku);

    /**
     * 支持app相关的进行支付
     */
    boolean canPay();

    /**
     * 支付工具是否支持
     */
    boolean isBillingSupport();

    /**
     * Returns the state at call time, whereas the LiveData getters above are observed over time.
     */
    boolean isPurchased();

    boolean isReady();

    void init(@NotNull Context application);

    /**
     * Returns void, so callers cannot read any result from this call itself.
     */
    void queryPurchasesAsync();
}
