/*
 * Helpers shared by the socket tests. logInOnSocket stores a login and lets the socket connect,
 * account reads the stored account, operatorPush sends an order to the stub's admin endpoint, and
 * stopSocket ends the connection. Call stopSocket after each test so the client does not reconnect
 * to the next test's server.
 */
package com.common.message

import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.message.connect.FYWebSocketClient
import com.obdavex.stub.Accounts
import com.obdavex.stub.StubServer
import com.obdavex.zhibo.AppRobolectricTest
import com.obdavex.zhibo.AppRobolectricTest.Companion.waitUntil
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals

/**
 * Logs [uid] in as the login reply does (its session URL is the stub's websocket), asks for the
 * socket as MainActivity does, and waits for the socket's login (2001).
 */
fun logInOnSocket(server: StubServer, uid: Long): Accounts.User {
    val user = AppRobolectricTest.storeLogin(server, uid)
    FYWebSocketClient.setNeedConnect(true)
    // storeLogin writes latestLoginTime as 1, so a larger value shows the socket login has updated
    // the account.
    waitUntil(20_000) { account().latestLoginTime > 1L }
    return user
}

fun account(): AccountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)

/** The operator's control: POST /admin/push on the socket's port. */
fun operatorPush(server: StubServer, order: JSONObject) {
    val connection = URL("http://127.0.0.1:${server.socket.port}/admin/push").openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.doOutput = true
    connection.outputStream.use { it.write(order.toString().toByteArray()) }
    // Any status other than 200 fails the calling test.
    assertEquals(200, connection.responseCode)
    connection.disconnect()
}

/** No more connecting once the test is over. */
fun stopSocket() {
    FYWebSocketClient.setNeedConnect(false)
    FYWebSocketClient.close()
}
