/*
 * Checks that ApiClient failures carry readable messages. A local JDK HTTP server answers one path
 * with HTML and status 200 and the other with 503 and no body. A port with nothing listening then
 * gives a refused connection.
 */
package com.obsavia.appstore

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    /**
     * Fails the test with a NullPointerException if the result succeeded or has no message.
     */
    private fun failure(result: Result<*>) = result.exceptionOrNull()!!.message!!

    @Test
    fun failuresCarryReadableMessages() = runBlocking {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/api/apks") { it.sendResponseHeaders(200, 0); it.responseBody.use { body -> body.write("<html>".toByteArray()) } }
        server.createContext("/api/versions") { it.sendResponseHeaders(503, -1); it.close() }
        server.start()
        try {
            val client = ApiClient.getInstance("http://127.0.0.1:${server.address.port}")
            assertTrue(failure(client.getApkList()), failure(client.getApkList()).contains("<html>"))
            assertEquals("HTTP 503 Service Unavailable", failure(client.getVersionHistory("tv")))
        } finally {
            server.stop(0)
        }
        // The socket only picks a free port and is closed at once, so nothing listens there
        // afterwards.
        val port = ServerSocket(0).use { it.localPort }
        val refused = ApiClient.getInstance("http://127.0.0.1:$port").getApkList()
        assertTrue(failure(refused), failure(refused).contains("refused", ignoreCase = true))
    }
}
