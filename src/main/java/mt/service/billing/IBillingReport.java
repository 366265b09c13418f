/*
 * Contract for reporting billing and subscription events. Setters store context values such as
 * IDs, strategies, sources and a first-entry flag, which the getters return. Each remaining method
 * reports one step of a purchase flow: closing or clicking the view, showing the subscription
 * page, requesting products, creating an order, confirming billing and uploading purchase info.
 * Results are passed as success flags, int codes and optional messages.
 */
package mt.service.billing;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IBillingReport {

         /**
          * Setters take non-null values, but the matching getters are declared nullable, so
          * callers of the getters must handle null.
          */
         void setBiID(@NotNull String biID);
         void setDispatchID(@NotNull String dispatchID);
         void setBlStrategy(@NotNull String blStrategy);
         void setFrom(@NotNull String from);
         void setAdFrom(@NotNull String adFrom);
         void setFirstEnter(boolean firstEnter);
         void setStrategy(@NotNull String strategy);
        @Nullable String getBiID();
        @Nullable String getDispatchID();
        @Nullable String getBlStrategy();
        @Nullable String getStrategy();
        @Nullable String getFrom();
        @Nullable String getAdFrom();
        boolean isFirstEnter();


        /**
         * 点击关闭按钮
         */
         void clickCloseView();

        /**
         * item 点击
         * @param pos
         * @param text
         */
         void itemClick(int pos, @Nullable String text);

        /**
         * @param skuIdList  sku的ID
         * @param resultCode  结果Code
         * @param message   结果说明
         */
        void onPurchasesUpdated(@Nullable String skuIdList, int resultCode, @Nullable String message);


    /**
     * 待定页面展示
     */
     void pendingDialogShow(@Nullable String sku);
     void purchaseExpired(@Nullable String sku);
     /**
      * Takes from and dispatchID as its own arguments, separate from the values stored through
      * setFrom and setDispatchID.
      */
     void subcriptionShow(int count, @Nullable String from, @Nullable String dispatchID);
     void subcriptionClick(@Nullable String productID, @Nullable String subPeriod);
     void gotoSubActivity(boolean success, @Nullable String errorMsg);
     void spportService(boolean support, @Nullable String message);

     void subStay(int second);
     void requestProduct();
     void requestProductComplate(boolean success, @Nullable String message);
 
    /** 创建订单 */
     void createOrder(@Nullable String sku, @Nullable String orderId, boolean success, @Nullable String message);

      void confirmBillingStart(@Nullable String sku, @Nullable String subPeriod, @Nullable String orderId);

     /**
      * Price and period arrive as strings and the outcome as an int resultCode, in the same way as
      * onPurchasesUpdated.
      */
     void confirmBillingResult(@Nullable String sku, int resultCode, @Nullable String message, @Nullable String price,
                               @Nullable String period, @Nullable String orderId);

     void uplpadPurchaseInfo(@Nullable String orderId, int state, @Nullable String sku);
}
