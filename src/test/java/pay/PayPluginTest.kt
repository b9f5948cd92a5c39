package pay

import android.app.Activity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.call
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PayPluginTest {
    private lateinit var engine: FlutterEngine

    @Before
    fun attach() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        engine = FlutterEngine(activity)
        engine.addPlugin(PayPlugin())
        engine.attachToActivity(activity)
    }

    @Test
    fun alipayPaymentAnswersUnpaid() {
        val order = mapOf("order_info" to "out_trade_no=1", "sign" to "s", "sign_type" to "RSA2")
        // This handler answers from a worker thread, so the call needs await().
        val reply = engine.call("pg_pay", "pay", mapOf("way" to "101", "sdk" to order)).await()
        assertEquals(4000, reply.value)
    }

    @Test
    fun payErrorsAnswerWithTheirCodes() {
        // These answer synchronously: no "sdk" for way 101, no "sdk" for way 201, and an "sdk" map
        // holding only appid each give their own code.
        assertEquals(-1, engine.call("pg_pay", "pay", mapOf("way" to "101")).value)
        assertEquals(-1000, engine.call("pg_pay", "pay", mapOf("way" to "201")).value)
        assertEquals(-1001, engine.call("pg_pay", "pay", mapOf("way" to "201", "sdk" to mapOf("appid" to "a"))).value)
    }

    @Test
    fun orderIdIsHexUuidFollowedByMillis() {
        val before = System.currentTimeMillis()
        val id = engine.call("pg_pay", "createOrderId").value as String
        // The id is 32 lower-case hex characters, then the creation time in milliseconds, which
        // cannot be earlier than before.
        assertTrue(id.substring(0, 32).matches(Regex("[0-9a-f]{32}")))
        assertTrue(id.substring(32).toLong() >= before)
    }
}
