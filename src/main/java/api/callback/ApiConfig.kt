package api.callback

/**
 * Values sent with every API request; MainActivity sets them before its first request.
 */
object ApiConfig {
    var appVersionCode = 0
    var agentCode: String? = null
    var deviceId: String? = null
}
