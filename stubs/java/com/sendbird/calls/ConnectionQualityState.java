// Stand-in for the unserved SendBird Calls SDK (com.sendbird.calls): the members the app and the
// tree's com/sendbird/** copy call.
package com.sendbird.calls;

public enum ConnectionQualityState { UNAVAILABLE, POOR, FAIR, AVERAGE, GOOD, EXCELLENT }
