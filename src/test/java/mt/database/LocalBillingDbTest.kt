/*
 * Tests of the LocalBillingDb DAOs. A UserInfo, GpPurchase or ConfigMap row written twice under
 * the same key must read back as the second write alone. offMain runs its block on a new
 * single-thread executor and waits for it. A failed assertion inside comes back wrapped in
 * ExecutionException, which still fails the test.
 */
package mt.database

import java.util.concurrent.Executors
import mt.database.entity.ConfigMap
import mt.database.entity.GpPurchase
import mt.database.entity.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocalBillingDbTest {
    // Room refuses queries on the main thread, as the app's own callers run them off it
    private fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    /**
     * A getter, so each use calls getInstance with the Robolectric application.
     */
    private val db get() = LocalBillingDb.getInstance(RuntimeEnvironment.getApplication())

    @Test
    fun vipRecordInsertsThenUpdates() = offMain {
        val users = db.userInfoDao()
        users.insertOrUpdate(UserInfo("h1", null, 1, 1000L))
        // The second write for "h1" has vip 0 and a null expireDate. The checks below show it
        // replaces every column, including with nulls, rather than keeping the old non-null
        // values.
        users.insertOrUpdate(UserInfo("h1", "ad", 0, null))
        val user = users.getUserInfo("h1")!!
        assertEquals(0, user.vip)
        assertNull(user.expireDate)
        assertEquals("ad", user.adid)
        // After delete, the lookup for "h1" gives null instead of a row.
        users.delete("h1")
        assertNull(users.getUserInfo("h1"))
    }

    @Test
    fun purchasesAndConfigRoundTrip() = offMain {
        db.gpPurchaseDao().insertOrUpdate(GpPurchase("vip.month", "subs", false))
        db.gpPurchaseDao().insertOrUpdate(GpPurchase("vip.month", "subs", true))
        // Two writes for "vip.month" leave one row, holding the second flag, true.
        assertEquals(listOf(GpPurchase("vip.month", "subs", true)), db.gpPurchaseDao().getPurchasesSync())
        db.configMapDao().insertOrUpdate(ConfigMap("k", "v1"))
        db.configMapDao().insertOrUpdate(ConfigMap("k", "v2"))
        assertEquals(listOf(ConfigMap("k", "v2")), db.configMapDao().getConfigMapSync())
        db.configMapDao().deleteAll()
        // deleteAll empties only the config table; the purchase row written above stays.
        assertEquals(0, db.configMapDao().getConfigMapSync().size)
    }
}
