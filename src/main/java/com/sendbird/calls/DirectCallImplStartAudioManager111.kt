/*
 * Forwards each audio device change, with the selected device (which may be null) and the set of
 * available devices, to the call's internal listener, if one is set, together with the call
 * itself.
 */
package com.sendbird.calls

internal class DirectCallImplStartAudioManager111(
    private val directCall: DirectCallImpl
) : Function2<AudioDevice?, Set<AudioDevice>, Unit> {
    override fun invoke(selectedAudioDevice: AudioDevice?, availableAudioDevices: Set<AudioDevice>) {
        directCall.internalListener?.onCallAudioDeviceChanged(
            directCall,
            selectedAudioDevice,
            availableAudioDevices
        )
    }
}
