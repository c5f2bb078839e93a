/*
 * Returns a fixed active call count of zero every time it is invoked.
 */
package com.sendbird.calls

internal object DirectCallImplActiveCallCount1 : Function0<Int> {
    override fun invoke(): Int {
        return 0
    }
}
