/*
 * Runs one chat WebSocket per trip inside a lifecycle service and hands its traffic to the UI
 * through the LiveData fields in the companion object. A start intent carrying trip, driver and
 * passenger ids reaches connectOrResume, which calls openSocket on a background thread. openSocket
 * picks the v1 or v2 client from a session setting, stores it in BaseActivity.chatSocket, blocks
 * until the socket connects, and then checks the TLS host. The client callbacks parse incoming
 * JSON with Gson, post message lists and connection state, and the v2 client also keeps a message
 * cache and broadcasts an unseen count for the widget. Send and stop intents write to that shared
 * socket or close it.
 */
package com.melrara.driver.config.chat

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import androidx.lifecycle.LifecycleService
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.melrara.driver.activity.BaseActivity
import com.melrara.driver.repository.api.response.chat.ChatUserMessage
import com.melrara.driver.repository.api.response.chat.ChatUserMessageV2

import com.google.gson.Gson

import org.java_websocket.handshake.ServerHandshake

import java.net.URI
import java.util.concurrent.TimeUnit

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLParameters
import javax.net.ssl.SSLSocket

import app.typeref.TypeReference

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

import app.prefs.SessionCache

import org.java_websocket.client.WebSocketClient

// ─────────────────────────────────────────────────────────────────────────────
//  WEBSOCKET SERVICE
// ─────────────────────────────────────────────────────────────────────────────


 class WebSocketService : LifecycleService() {

    /**
     * Only the private Mutable sources are written, always with postValue, so socket threads can
     * publish. LiveData delivers on the main thread and keeps only the latest of several quick
     * posts.
     */
    companion object {
        // Chat messages (v1 and v2) and connection state
        private val messagesSource = MutableLiveData<List<ChatUserMessage>>()
        @JvmField
        var messages: LiveData<List<ChatUserMessage>> = messagesSource

        private val v2MessagesSource = MutableLiveData<List<ChatUserMessageV2>>()
        @JvmField
        var v2Messages: LiveData<List<ChatUserMessageV2>> = v2MessagesSource

        private val connectionSource = MutableLiveData<Boolean>()
        @JvmField
        var connectionState: LiveData<Boolean> = connectionSource

        // The chat socket's address: the system property "melrara.chat", else the environment variable
        // MELRARA_CHAT, else the stand-in chat server on this machine (stubs/server/ChatRelayServer).
        @JvmField
        val chatSocketUrl: String = (System.getProperty("melrara.chat") ?: System.getenv("MELRARA_CHAT"))
            .let { if (it.isNullOrEmpty()) "ws://localhost:8090/" else it }

        // Marks a message seen once its receipt has been sent (BaseActivity.sendSeenReceipt).
        @JvmField
        val seenMessages = SeenMessages()

        /**
         * Marks every cached v2 message whose id equals id_1.toInt() as "SEEN", changing the
         * objects in place without posting a new list. It reads the current value with !!, so a v2
         * list must already have been delivered. Posted lists are shallow copies of the service
         * cache, so the change also reaches the cache and drops that message from the next badge
         * count.
         */
        fun markMessageSeen( id_1 : Long) {

            for(i in 0 until v2MessagesSource.value!!.size) {
                if(v2MessagesSource.value!![i].id == id_1.toInt()) {
                    v2MessagesSource.value!![i].status = "SEEN"
                }
            }

        }
    }

    /**
     * Lets callers reach markMessageSeen through the seenMessages instance.
     */
    class SeenMessages {
        fun markSeen(id: Long) = markMessageSeen(id)
    }

    /**
     * Set true in onOpen and false on close, error or a failed openSocket.
     */
    private var connected: Boolean = false
    // True while openSocket runs off the main thread, so a start meanwhile opens no second socket.
    @Volatile
    private var connecting = false
    private var tripId = ""
    private var driverId = ""
    private var passengerId = ""

    /**
     * Cache of v2 messages for the current connection. It is reset on a new connect and on stop,
     * grows by one for each single-object message, and is replaced whole by each non-empty array.
     * It is always posted as a copy.
     */
    private var chatMessages:
            ArrayList<ChatUserMessageV2> =
        ArrayList()

    /**
     * Reports false when no socket has been stored yet or when reading its state throws.
     */
    private fun isSocketOpen(context: Context): Boolean {
        return try {
           return BaseActivity.chatSocket?.let {

               it.isOpen
           } ?: false
        } catch (e: Exception) {
            false
        }
    }


    /**
     * Closes the socket and posts an empty list so observers clear their chat. It then removes the
     * foreground notification and stops the service.
     */
    private fun clearAndStop() {
        BaseActivity.chatSocket?.close()
        chatMessages = ArrayList()
        v2MessagesSource.postValue(chatMessages)
        stopForeground(true)
        stopSelf()
    }

    /**
     * When a socket is already open, nothing reconnects; the cached list is posted again so a new
     * observer receives the full conversation.
     */
    private fun connectOrResume(tId: String, dId: String, pId: String) {

        Log.i("CHATNEW","chat already connected ${connected}")

        Log.i("CHATNEW","new connected ${isSocketOpen(this)}")

        if (!isSocketOpen(this)) {
            // connecting stays true until openSocket returns. connectBlocking can wait up to 60
            // minutes, so a second start during that time does nothing.
            if (connecting) return
            chatMessages = ArrayList()
            connecting = true
            Thread { openSocket(tId, dId, pId); connecting = false }.start()
        } else {

            v2MessagesSource.postValue(ArrayList(chatMessages))
        }
    }

    private fun openSocket(tId: String, dId: String, pId: String) {
        try {

            // An empty stored value selects the v1 endpoint, and any other value selects v2.
            if(SessionCache.getString("driver_chat_v2", this@WebSocketService) == "") {

                val uri = URI("${chatSocketUrl}v1/ws/trip/$tId/driver/$dId/passenger/$pId/client/driver")

                val  chatSocket_1: ChatSocketV1 = ChatSocketV1(uri, this)

                // The socket is stored before connecting, so sendMessage and isSocketOpen see it
                // even while it is still connecting.
                BaseActivity.chatSocket = chatSocket_1

                // A timeout of 0 turns off the library's lost-connection ping check for v1; the v2
                // client keeps the default.
                chatSocket_1.setConnectionLostTimeout(0)

                try {

                    chatSocket_1.connectBlocking(60, TimeUnit.MINUTES)
                    // Check that the server certificate belongs to the expected host
                    val hostnameVerifier: HostnameVerifier =
                        HttpsURLConnection.getDefaultHostnameVerifier()
                    val session = (chatSocket_1.socket as? SSLSocket)?.session
                    val s = session == null ||
                        hostnameVerifier.verify(
                            uri.host,
                            session
                        )
                    if (!s) {
                        Log.e(
                            "CHATNEW",
                            "Expected ws-gateway-main.example, found " + session?.peerPrincipal
                        )
                        throw SSLHandshakeException("Expected ws-gateway-main.example, found " + session?.peerPrincipal)

                    } else {
                        Log.i("CHATNEW", "Success")
                    }
                } catch (e: SSLHandshakeException) {
                    // Closing fires onClose, which posts false to connectionState.
                    chatSocket_1.close()
                }

            } else {

                Log.i("CHATNEW","uri ${chatSocketUrl}v2/ws/trip/$tId/driver/$dId/passenger/$pId/client/driver")
                val uri = URI("${chatSocketUrl}v2/ws/trip/$tId/driver/$dId/passenger/$pId/client/driver")

                val  chatSocket_1: ChatSocketV2 = ChatSocketV2(uri, this)

                BaseActivity.chatSocket = chatSocket_1

                try {

                    Log.i("CHATNEW","connectBlocking ${chatSocket_1.connectBlocking(60, TimeUnit.MINUTES)}")
                    // Check that the server certificate belongs to the expected host
                    val hostnameVerifier: HostnameVerifier =
                        HttpsURLConnection.getDefaultHostnameVerifier()
                    val session = (chatSocket_1.socket as? SSLSocket)?.session
                    val s = session == null ||
                        hostnameVerifier.verify(
                            uri.host,
                            session
                        )
                    if (!s) {
                        Log.e(
                            "CHATNEW",
                            "Expected ws-gateway-main.example, found " + session?.peerPrincipal
                        )
                        throw SSLHandshakeException("Expected ws-gateway-main.example, found " + session?.peerPrincipal)

                    } else {
                        Log.i("CHATNEW", "Success")
                    }
                } catch (e: SSLHandshakeException) {
                    chatSocket_1.close()
                }

            }

        } catch (e: Exception) {
            // Any other failure, such as a malformed URI or an interrupted connect, is reported
            // only as a lost connection.
            connected = false
            connectionSource.postValue(false)
        }
    }

    /**
     * Builds a JSON object with user_type, message, user_image and username. When the socket is
     * closed it calls reconnect instead, and this message is not sent or queued. Failures,
     * including having no socket stored, are only logged.
     */
    fun sendMessage(message: String) {
        try {
            val messageObj = org.json.JSONObject()
            messageObj.put("user_type", "driver")
            messageObj.put("message", message)
            messageObj.put("user_image", "")
            messageObj.put(
                "username",
                SessionCache.getString("driver_profile_name", this))

            if(BaseActivity.chatSocket.isOpen) {
                BaseActivity.chatSocket.send(messageObj.toString())
            } else {
                BaseActivity.chatSocket.reconnect()
            }


        } catch (e: Exception) {

            Log.i("CHATNEW","ex ${e}")
        }
    }

    private class ChatSocketV1(uri: URI, private val service: WebSocketService) : WebSocketClient(uri) {

        override fun onClose(code: Int, reason: String, remote: Boolean) {

            Log.i("CHATNEW","onClose1 $reason")
            service.connected = false
            connectionSource.postValue(false)
        }

        override fun onError(e: Exception) {
            service.connected = false
            connectionSource.postValue(false)
        }

        /**
         * A single JSON object replaces the whole messages list with a one-element list; v1 keeps
         * no cache.
         */
        override fun onMessage(s: String) {

            Log.i("CHATNEW","${s}")

            try {

                val jsonObject = JSONTokener(s).nextValue()

                val jsonParser = Gson()

                if(jsonObject is JSONObject) {
                    val chatUserMessage =
                            jsonParser.fromJson(s, ChatUserMessageTypeToken().type) as ChatUserMessage

                    val x = listOf<ChatUserMessage>(chatUserMessage)

                    messagesSource.postValue(x)
                } else if(jsonObject is JSONArray) {
                    val chatUserMessages =
                        jsonParser.fromJson(s, ChatUserMessageListTypeToken().type) as List<ChatUserMessage>


                    // Copies "room" from each raw array element onto the parsed message at the
                    // same index. If an element lacks "room", getString throws, the catch logs it,
                    // and nothing is posted.
                    for(i in 0 until jsonObject.length()) {

                        val json1 = jsonObject.getJSONObject(i)

                        chatUserMessages[i].room = json1.getString("room")
                    }

                    // An empty array posts nothing, so observers keep the previous list.
                    if(chatUserMessages.size > 0) {
                        messagesSource.postValue(chatUserMessages)
                    }
                }

            } catch (e: Exception) {

                Log.i("CHATNEW","NEW CHAT EX $e")
            }
        }

        override fun onOpen(serverHandshake: ServerHandshake) {

            connectionSource.postValue(true)
            service.connected = true

            Log.i("CHATNEW","chat already connected now ${service.connected}")
        }
        @SuppressLint("NewApi")
        protected override fun onSetSSLParameters(sslParameters: SSLParameters) {
            // super.onSetSSLParameters runs only on API 25 and above. On API 24 and below, this override skips it
            // entirely.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                super.onSetSSLParameters(sslParameters)
            }
        }

        // Type tokens used to deserialize single messages and message lists
        class ChatUserMessageTypeToken : TypeReference<ChatUserMessage>()
        class ChatUserMessageListTypeToken : TypeReference<List<ChatUserMessage>>()

    }

    private class ChatSocketV2(uri: URI, private val service: WebSocketService) : WebSocketClient(uri) {

        override fun onClose(code: Int, reason: String, remote: Boolean) {

            Log.i("CHATNEW","onClose2 $reason")
            Log.i("CHATNEW","onClose boolean $remote")
            service.connected = false
            connectionSource.postValue(false)
        }

        override fun onError(e: Exception) {

            Log.i("CHATNEW","onError ${e}")
            service.connected = false
            connectionSource.postValue(false)
        }

        /**
         * Runs on the client's own read thread for every frame.
         */
        override fun onMessage(s: String) {

            Log.i("CHATNEW","data ${s}")

            try {

                val jsonObject = JSONTokener(s).nextValue()

                val jsonParser = Gson()

                if(jsonObject is JSONObject) {
                    val chatUserMessage =
                        jsonParser.fromJson(s, ChatUserMessageV2TypeToken().type) as ChatUserMessageV2


                    Log.i("CHATNEW","${s}")

                        // A single object is one new message, so it is appended to the cache, and
                        // a copy is posted so later appends don't change the list observers hold.
                        service.chatMessages.add(chatUserMessage)

                    v2MessagesSource.postValue(ArrayList(service.chatMessages))

                } else if(jsonObject is JSONArray) {


                    val chatUserMessages =
                        jsonParser.fromJson(s, ChatUserMessageV2ListTypeToken().type) as List<ChatUserMessageV2>


                    // An array is treated as the full history and replaces the cache; an empty
                    // array leaves the cache as it is.
                    if (chatUserMessages.size > 0) {
                        service.chatMessages = ArrayList(chatUserMessages)
                        v2MessagesSource.postValue(chatUserMessages)
                    }
                }

                // Unseen passenger messages are counted for the widget badge
                val chatMessagesCount: ArrayList<ChatUserMessageV2> = ArrayList()

                // Counts passenger messages whose status is not "SEEN". For example, three
                // passenger messages, one of them SEEN, send chat_count 2.
                for(chatMessage in service.chatMessages) {
                    Log.i("CHATNEWNEW","message.getStatus() ${chatMessage.status}")
                    if(chatMessage.userType == "passenger" && chatMessage.status != "SEEN") {
                        chatMessagesCount.add(chatMessage);
                    }
                }

                // No broadcast is sent when the count is zero, so the widget keeps its last value.
                if(chatMessagesCount.size > 0) {

                    val intent = Intent("com.melrara.driver.UPDATE_WIDGET")
                    intent.putExtra("chat_count", chatMessagesCount.size)
                    service.sendBroadcast(intent)
                }

            } catch (e: Exception) {

                Log.i("CHATNEW","NEW CHAT EX $e")
            }
        }

        override fun onOpen(serverHandshake: ServerHandshake) {

            service.connected = true

            Log.i("CHATNEW","chat already connected now ${service.connected}")
            connectionSource.postValue(true)
        }
        @SuppressLint("NewApi")
        protected override fun onSetSSLParameters(sslParameters: SSLParameters) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                super.onSetSSLParameters(sslParameters)
            }
        }

        // Type tokens used to deserialize single messages and message lists
        class ChatUserMessageV2TypeToken : TypeReference<ChatUserMessageV2>()
        class ChatUserMessageV2ListTypeToken : TypeReference<List<ChatUserMessageV2>>()

    }


    override fun onCreate() {
        super.onCreate()
    }

    /**
     * A null intent or an unknown action matches no branch and only falls through to the
     * superclass. Missing extras become empty strings.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i("CHATNEW","onStartCommand")
        when(intent?.action) {
            "ACTION_START_OR_RESUME_SERVICE" -> {
                val tId = intent?.getStringExtra("tripId") ?: ""
                val dId = intent?.getStringExtra("driverId") ?: ""
                val pId = intent?.getStringExtra("passengerId") ?: ""
                Log.i("CHATNEW","startForegroundService")
                connectOrResume(tId, dId, pId)
            }
            "ACTION_STOP_SERVICE" -> clearAndStop()
            "ACTION_SEND_MESSAGE" -> {
                sendMessage(intent?.getStringExtra("message") ?: "")
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }
}
