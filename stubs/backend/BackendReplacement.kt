// Stand-in for the IxteLix backend (REST API and WebSocket), which can't be had here. It is not the real
// server: a small replacement on okhttp's MockWebServer that listens on 127.0.0.1 and keeps its own state
// (users and their sessions, one-time codes, subscriptions, servers, tickets, advertisements, versions).
// The app reaches it through -Dixtelix.backend=<url()>. Billing activates nothing: a subscription is granted
// only by a test's or a run's own call of grantSubscription. One-time codes go to its log, never a fixed one.
package com.ixtelix.stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.net.ServerSocket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/**
 * Every HTTP request goes through one dispatcher that holds this object's lock, prints the path
 * and hands the request to route. route answers the open sign-in, plan, advertisement and version
 * calls itself and passes the rest to authorized, which requires the access token of a live
 * session. An exception thrown on the way becomes a 400 JSON answer. The WebSocket path checks a
 * token from its query and keeps one socket per user. Most calls for a test or a run take the same
 * lock, so they act between requests. start must run first: it binds the port and fills the server
 * list that addServer builds on.
 */
class BackendReplacement {

    /** A plan; its discountPrice is the amount taken off its price. */
    class Plan(val id: Int, val name: String, val durationDays: Int, val dataLimitGb: Double?, val price: Int, val discountPrice: Int?) {
        val finalPrice get() = price - (discountPrice ?: 0)
    }

    class Subscription(val plan: Plan, val start: Date, val end: Date, var usedGb: Double = 0.0) {
        val isActive get() = end.after(Date())
        val hasTraffic get() = plan.dataLimitGb == null || usedGb < plan.dataLimitGb
    }

    class User(val id: Int, var username: String, val email: String?, val phone: String?, var password: String?,
               val loginType: String, val isGuest: Boolean) {
        var subscription: Subscription? = null
        val maxLogins = if (isGuest) 1 else 2
    }

    class Session(val userId: Int, var access: String, var refresh: String, var accessExpired: Boolean = false)

    class VpnServer(val id: Int, val name: String, val location: String, val locationCode: String, val protocol: String,
                    val isPremium: Boolean, val port: Int, var currentConnections: Int = 0, val maxConnections: Int = 100)

    class Ticket(val id: Int, val userId: Int, val subject: String, val description: String, val priority: String,
                 val createdAt: Date, var status: String = "open", var updatedAt: Date = createdAt,
                 val responses: MutableList<Map<String, Any?>> = mutableListOf())

    class Ad(val title: String, val imageUrl: String, val targetUrl: String)

    private val server = MockWebServer()
    private val gson = Gson()
    private val users = mutableListOf<User>()
    private val sessions = mutableListOf<Session>()
    private val otps = mutableMapOf<String, String>()
    private val tickets = mutableListOf<Ticket>()
    private val sockets = mutableMapOf<Int, WebSocket>()

    /** What it has said: sent one-time codes, WebSocket actions and the like, a line each. */
    val log = CopyOnWriteArrayList<String>()

    val plans = listOf(
        Plan(1, "Monthly 50GB", 30, 50.0, 5, null),
        Plan(2, "Quarterly Unlimited", 90, null, 15, 3)
    )
    val servers = CopyOnWriteArrayList<VpnServer>()
    val advertisements = CopyOnWriteArrayList(listOf(
        Ad("IxteLix Premium", "media/premium.png", "https://vpn.example/premium"),
        Ad("Unfinished draft", "", "https://vpn.example/draft")
    ))
    @Volatile var latestVersion = "1.5"
    @Volatile var minimumVersionCode = 15
    @Volatile var country = "Germany"

    fun start(): BackendReplacement {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this@BackendReplacement) {
                if (request.path != "/vpn/keepalive") println("[backend] ${request.method} ${request.path}")
                try { route(request) } catch (e: Exception) { json(400, mapOf("detail" to (e.message ?: "Bad request"))) }
            }
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // the VPN servers' endpoints: this replacement's own port answers, as a running VPN server would
        servers += VpnServer(1, "Germany 1", "Germany", "DE", "openvpn", false, server.port)
        servers += VpnServer(2, "Netherlands 1", "Netherlands", "NL", "v2ray", false, server.port)
        servers += VpnServer(3, "United States 1", "United States", "US", "openvpn", true, server.port)
        servers += VpnServer(4, "United States 2", "United States", "US", "v2ray", true, server.port)
        say("backend replacement listening on ${url()}")
        return this
    }

    fun url(): String = "http://127.0.0.1:${server.port}"

    // --- calls for a test or a run ---

    @Synchronized fun userByEmailOrPhone(id: String): User? = users.find { it.email == id || it.phone == id }

    /** The one-time code that was last sent to [phone] and is not used yet. */
    @Synchronized fun otpFor(phone: String): String = checkNotNull(otps[phone]) { "no code sent to $phone" }

    @Synchronized fun grantSubscription(user: User, planId: Int, usedGb: Double = 0.0, days: Int? = null) {
        val plan = plans.first { it.id == planId }
        val start = Date()
        user.subscription = Subscription(plan, start, Date(start.time + (days ?: plan.durationDays) * 86_400_000L), usedGb)
        say("subscription ${plan.name} granted to user ${user.id}")
    }

    /** Adds a VPN server; a port that nothing listens on makes a server that doesn't answer. */
    fun addServer(name: String, location: String, locationCode: String, protocol: String, isPremium: Boolean = false,
                  port: Int = server.port): VpnServer =
        VpnServer(servers.maxOf { it.id } + 1, name, location, locationCode, protocol, isPremium, port).also { servers += it }

    /** A port on this machine that nothing listens on. */
    fun closedPort(): Int = ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")).use { it.localPort }

    /** Support answers a ticket and marks it resolved. */
    @Synchronized fun answerTicket(ticketId: Int, text: String) {
        val ticket = tickets.first { it.id == ticketId }
        ticket.responses += response(ticket, text, null, 1)
        ticket.status = "resolved"
        ticket.updatedAt = Date()
    }

    /** Lets every access token given so far run out, as time passing would. */
    @Synchronized fun expireAccessTokens() = sessions.forEach { it.accessExpired = true }

    /** Sends one of the server's messages to a user's open WebSocket. */
    @Synchronized fun sendToUser(userId: Int, message: String): Boolean =
        sockets[userId]?.send(gson.toJson(mapOf("message" to message))) ?: false

    // --- the API ---

    private fun route(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath
        if (path == "/ws/vpn/") return webSocket(request)
        // the advertisements' images: stubs/backend/media, a placeholder that shows
        if (path.startsWith("/media/")) javaClass.getResource(path)?.let {
            return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(it.readBytes()))
        }
        if (!path.startsWith("/api/")) return json(404, mapOf("detail" to "Not found."))
        val route = path.removePrefix("/api/")
        val body = request.body.readUtf8().let { if (it.isBlank()) JsonObject() else gson.fromJson(it, JsonObject::class.java) }
        val method = request.method!!
        fun str(name: String) = body.get(name)?.takeIf { !it.isJsonNull }?.asString
        return when {
            method == "POST" && route == "users/register/" -> register(str("email"), str("password"), str("loginType") ?: "email")
            method == "POST" && route == "users/login/" -> login(str("email") ?: str("phone_number"), str("password"))
            method == "POST" && route == "users/guest-login/" -> guestLogin(str("username"))
            method == "POST" && route == "users/send-otp/" -> sendOtp(str("phoneNumber"))
            method == "POST" && route == "users/verify-otp/" -> verifyOtp(str("phoneNumber"), str("otp"))
            method == "POST" && route == "users/token/refresh/" -> refresh(str("refresh"))
            method == "GET" && route == "subscriptions/plans/" -> json(200, plans.map { apiPlan(it) })
            method == "GET" && route == "broadcast/advertisements/" ->
                json(200, advertisements.map { mapOf("title" to it.title, "imageUrl" to it.imageUrl, "targetUrl" to it.targetUrl) })
            method == "GET" && route == "broadcast/latest-version/" -> json(200, mapOf("version" to latestVersion,
                "downloadUrl" to "${url()}/download/ixtelix-$latestVersion.apk", "releaseNotes" to "Version $latestVersion",
                "createdAt" to date(Date())))
            method == "POST" && route == "broadcast/check-version/" -> checkVersion(body.get("version")?.asInt ?: 0)
            method == "GET" && route == "broadcast/country/" -> json(200, mapOf("country" to country))
            else -> authorized(request, method, route, body)
        }
    }

    private fun authorized(request: RecordedRequest, method: String, route: String, body: JsonObject): MockResponse {
        val session = session(request.getHeader("Authorization")?.removePrefix("Bearer ")?.trim())
            ?: return json(401, mapOf("detail" to "Given token not valid for any token type"))
        val user = users.first { it.id == session.userId }
        val ticketRoute = Regex("support/tickets/(\\d+)/(responses/)?").matchEntire(route)
        return when {
            method == "GET" && route == "users/me/" -> json(200, profile(user))
            method == "POST" && route == "users/logout/" -> {
                if (body.get("refresh")?.asString != session.refresh) return json(400, mapOf("detail" to "Token is invalid"))
                sessions.remove(session)
                json(200, mapOf("detail" to "Successfully logged out."))
            }
            method == "GET" && route == "subscriptions/status/" ->
                user.subscription?.let { json(200, subscription(it)) } ?: json(404, mapOf("detail" to "No subscription found."))
            method == "POST" && route == "billing/create-payment/" -> {
                val plan = plans.find { it.id == body.get("planId")?.asInt } ?: return json(404, mapOf("detail" to "Plan not found."))
                json(200, mapOf("paymentUrl" to "${url()}/billing/pay/?plan=${plan.id}&ref=${UUID.randomUUID()}"))
            }
            method == "GET" && route == "servers/" -> json(200, servers.map { serverJson(it) })
            method == "GET" && route == "support/tickets/" -> json(200, tickets.filter { it.userId == user.id }.map { ticketJson(it) })
            method == "POST" && route == "support/tickets/" -> {
                val subject = body.get("subject")?.asString.orEmpty()
                if (subject.isBlank()) return json(400, mapOf("subject" to listOf("This field may not be blank.")))
                val ticket = Ticket(tickets.size + 1, user.id, subject, body.get("description")?.asString.orEmpty(),
                    body.get("priority")?.asString ?: "medium", Date())
                tickets += ticket
                json(201, ticketJson(ticket))
            }
            ticketRoute != null -> {
                val ticket = tickets.find { it.id == ticketRoute.groupValues[1].toInt() && it.userId == user.id }
                    ?: return json(404, mapOf("detail" to "Not found."))
                if (method == "POST" && ticketRoute.groupValues[2].isNotEmpty()) {
                    val text = body.get("response")?.asString.orEmpty()
                    if (text.isBlank()) return json(400, mapOf("response" to listOf("This field may not be blank.")))
                    val response = response(ticket, text, user.id, null)
                    ticket.responses += response
                    ticket.status = "open"
                    ticket.updatedAt = Date()
                    json(201, response)
                } else json(200, ticketJson(ticket))
            }
            else -> json(404, mapOf("detail" to "Not found."))
        }
    }

    private fun register(email: String?, password: String?, loginType: String): MockResponse {
        val errors = mutableMapOf<String, List<String>>()
        if (email == null || !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) errors["email"] = listOf("Enter a valid email address.")
        else if (users.any { it.email.equals(email, ignoreCase = true) }) errors["email"] = listOf("user with this email already exists.")
        if (password == null || password.length < 8) errors["password"] = listOf("This password is too short. It must contain at least 8 characters.")
        if (errors.isNotEmpty()) return json(400, errors)
        val user = User(users.size + 1, email!!.substringBefore("@"), email, null, password, loginType, false)
        users += user
        return json(201, signedIn(user, newSession(user)))
    }

    private fun login(id: String?, password: String?): MockResponse {
        val user = users.find { !it.isGuest && (it.email.equals(id, ignoreCase = true) || it.phone == id) }
        if (user == null || user.password == null || user.password != password)
            return json(400, mapOf("non_field_errors" to listOf("Unable to log in with provided credentials.")))
        if (sessions.count { it.userId == user.id } >= user.maxLogins)
            return json(400, mapOf("non_field_errors" to listOf("Too many active sessions")))
        return json(200, signedIn(user, newSession(user)))
    }

    private fun guestLogin(username: String?): MockResponse {
        if (username.isNullOrBlank()) return json(400, mapOf("username" to listOf("This field is required.")))
        val user = User(users.size + 1, username, null, null, null, "guest", true)
        users += user
        val session = newSession(user)
        return json(201, mapOf("userId" to user.id, "username" to user.username, "accessToken" to session.access,
            "refreshToken" to session.refresh, "loginType" to "guest"))
    }

    private fun sendOtp(phone: String?): MockResponse {
        if (phone == null || !Regex("\\+?\\d{7,15}").matches(phone)) return json(400, mapOf("phoneNumber" to listOf("Enter a valid phone number.")))
        val code = Random.nextInt(100_000, 1_000_000).toString()
        otps[phone] = code
        say("OTP for $phone: $code")
        return json(200, mapOf("message" to "OTP sent"))
    }

    private fun verifyOtp(phone: String?, otp: String?): MockResponse {
        if (phone == null || otp == null || otps[phone] != otp)
            return json(400, mapOf("non_field_errors" to listOf("Invalid or expired OTP")))
        otps.remove(phone)
        val password = UUID.randomUUID().toString().replace("-", "").take(10)
        val user = users.find { it.phone == phone && !it.isGuest }
            ?: User(users.size + 1, phone, null, phone, null, "phone", false).also { users += it }
        user.password = password
        val session = newSession(user)
        return json(200, mapOf("userId" to user.id, "accessToken" to session.access, "refreshToken" to session.refresh,
            "newPassword" to password))
    }

    private fun refresh(refresh: String?): MockResponse {
        val session = sessions.find { it.refresh == refresh }
            ?: return json(401, mapOf("detail" to "Token is invalid or expired", "code" to "token_not_valid"))
        session.access = token()
        session.refresh = token()
        session.accessExpired = false
        return json(200, mapOf("access" to session.access, "refresh" to session.refresh))
    }

    private fun checkVersion(versionCode: Int): MockResponse {
        val valid = versionCode >= minimumVersionCode
        return json(200, mapOf("valid" to valid, "message" to if (valid) null else "Version $latestVersion is required to continue.",
            "latestVersion" to latestVersion, "downloadUrl" to "${url()}/download/ixtelix-$latestVersion.apk"))
    }

    // --- WebSocket ---

    private fun webSocket(request: RecordedRequest): MockResponse {
        val token = request.requestUrl!!.queryParameter("token")
        val session = session(token)
            ?: return json(401, mapOf("detail" to "Given token not valid for any token type"))
        val userId = session.userId
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                synchronized(this@BackendReplacement) { sockets[userId] = webSocket }
            }

            override fun onMessage(webSocket: WebSocket, text: String) = synchronized(this@BackendReplacement) {
                val message = gson.fromJson(text, JsonObject::class.java)
                val user = users.first { it.id == userId }
                when (message.get("action")?.asString) {
                    "ping" -> { webSocket.send(gson.toJson(mapOf("message" to "pong"))); Unit }
                    "connect_vpn" -> {
                        val vpn = servers.find { it.id == message.get("server_id")?.asInt }
                        vpn?.let { it.currentConnections++ }
                        say("user $userId connect_vpn ${vpn?.id}")
                        if (user.subscription?.isActive != true) webSocket.send(gson.toJson(mapOf("message" to "No active subscription")))
                    }
                    "disconnect_vpn" -> {
                        val vpn = servers.find { it.id == message.get("server_id")?.asInt }
                        vpn?.let { it.currentConnections = (it.currentConnections - 1).coerceAtLeast(0) }
                        say("user $userId disconnect_vpn ${vpn?.id}")
                    }
                    "update_usage" -> {
                        val bytes = message.get("usage")?.asLong ?: 0L
                        val subscription = user.subscription
                        subscription?.let { it.usedGb += bytes / (1024.0 * 1024 * 1024) }
                        say("user $userId update_usage $bytes")
                        if (subscription != null && !subscription.hasTraffic)
                            webSocket.send(gson.toJson(mapOf("message" to "VPN disconnected due to no traffic")))
                    }
                    else -> say("user $userId sent $text")
                }
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                synchronized(this@BackendReplacement) { sockets.remove(userId, webSocket) }
            }
        })
    }

    // --- helpers ---

    /** The session whose access token is [token], while it is valid. */
    private fun session(token: String?): Session? = sessions.find { it.access == token && !it.accessExpired }

    private fun newSession(user: User) = Session(user.id, token(), token()).also { sessions += it }

    private fun token() = UUID.randomUUID().toString()

    private fun signedIn(user: User, session: Session) = mapOf("userId" to user.id, "username" to user.username,
        "email" to user.email, "phoneNumber" to user.phone, "accessToken" to session.access,
        "refreshToken" to session.refresh, "loginType" to user.loginType)

    private fun profile(user: User) = mapOf("id" to user.id, "username" to user.username, "email" to user.email,
        "phoneNumber" to user.phone, "loginType" to user.loginType, "isGuest" to user.isGuest, "isActive" to true,
        "currentLogins" to sessions.count { it.userId == user.id }, "maxLogins" to user.maxLogins,
        "subscription" to user.subscription?.let { subscription(it) })

    private fun subscription(s: Subscription) = mapOf("plan" to mapOf("id" to s.plan.id, "name" to s.plan.name,
        "traffic" to (s.plan.dataLimitGb?.let { "${it.toInt()}GB" } ?: "Unlimited"), "duration" to "${s.plan.durationDays} days",
        "price" to s.plan.price, "discountPrice" to s.plan.discountPrice, "dollarPrice" to s.plan.finalPrice),
        "startDate" to date(s.start), "endDate" to date(s.end), "usedTraffic" to s.usedGb, "isActive" to s.isActive)

    private fun apiPlan(p: Plan) = mapOf("id" to p.id, "name" to p.name, "durationDays" to p.durationDays,
        "dataLimitGb" to (p.dataLimitGb ?: 0.0), "isUnlimited" to (p.dataLimitGb == null), "price" to "${p.price}.00",
        "discountPrice" to p.discountPrice?.let { "$it.00" }, "finalPrice" to "${p.finalPrice}.00",
        "dollarPrice" to p.finalPrice)

    private fun serverJson(s: VpnServer) = mapOf("id" to s.id, "name" to s.name, "location" to s.location,
        "location_code" to s.locationCode, "protocols" to s.protocol, "is_premium" to s.isPremium, "is_active" to true,
        "config" to if (s.protocol == "openvpn") "vpn${s.id}++++secret${s.id}++++client\ndev tun\nproto tcp\nremote 127.0.0.1 ${s.port}\n"
        else """{"outbounds":[{"protocol":"vless","tag":"proxy","settings":{"vnext":[{"address":"127.0.0.1","port":${s.port},"users":[{"id":"${UUID.nameUUIDFromBytes(s.name.toByteArray())}"}]}]}}]}""",
        "current_connections" to s.currentConnections, "max_connections" to s.maxConnections)

    private fun ticketJson(t: Ticket) = mapOf("id" to t.id, "user" to t.userId, "subject" to t.subject,
        "description" to t.description, "status" to t.status, "priority" to t.priority, "createdAt" to date(t.createdAt),
        "updatedAt" to date(t.updatedAt), "responses" to t.responses)

    private fun response(t: Ticket, text: String, userId: Int?, adminId: Int?) = mapOf<String, Any?>(
        "id" to tickets.sumOf { it.responses.size } + 1, "ticket" to t.id, "response" to text,
        "createdAt" to date(Date()), "user" to userId, "admin" to adminId)

    private fun date(d: Date): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(d)

    private fun json(code: Int, body: Any): MockResponse =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    private fun say(line: String) {
        log += line
        println("[backend] $line")
    }
}
