/*
 * Service contract whose single method returns an IBillingReport that is declared non-null.
 */
package mt.service.billing;

import android.support.annotation.Keep;

import org.jetbrains.annotations.NotNull;

@Keep
public interface IBillingReportService {
    @NotNull
    IBillingReport getBillingReport();
}
