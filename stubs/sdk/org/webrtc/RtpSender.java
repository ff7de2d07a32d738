package org.webrtc;

/** Stand-in for WebRTC's RtpSender (org.webrtc). */
public class RtpSender {
}
