/*
 * Holds one process-wide byte total for the current call. report replaces it with the sum over all
 * inbound-rtp stats, and the volatile field lets readers on other threads see the latest value.
 */
package session

import org.webrtc.RTCStatsReport
import util.LogUtil

/** Keeps the bytes received by the current call, as its WebRTC stats report them. */
class StatsReporter private constructor() {

    @Volatile
    var bytesReceived = 0L
        private set

    fun report(report: RTCStatsReport, deviceSn: String?) {
        var total = 0L
        for (stats in report.statsMap.values) {
            if (stats.type == "inbound-rtp") {
                // A missing or non-number counter adds 0.
                total += (stats.members["bytesReceived"] as? Number)?.toLong() ?: 0L
            }
        }
        if (total != bytesReceived) {
            LogUtil.log("StatsReporter", "device $deviceSn received $total bytes")
        }
        bytesReceived = total
    }

    companion object {
        private val instance = StatsReporter()

        fun get(): StatsReporter = instance
    }
}
