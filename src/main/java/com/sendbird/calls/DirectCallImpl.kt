/*
 * Models one two-party call and keeps its state: the caller and callee, the media flags, custom
 * items, hold status, recorders, the end result and the call log. User API calls become commands
 * sent through commandSender, or calls into a DirectCallStateManager that drives the call phases.
 * Server pushes arrive through onEvent, which updates local state and fires listener events
 * through dispatchEvent, or hands the command to the state manager. WebRTC work goes to the
 * PeerConnectionClient in peerConnectionClients whose status is ACTIVE; a TURN change can add a
 * PREPARING one keyed by event id. dial, onDialReceived and onCancelReceivedWithoutCall each
 * replace the initial None-state manager with one seeded in a starting state, so one of them must
 * run before the call can progress.
 */
package com.sendbird.calls

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.sendbird.calls.SendBirdCall.runOnThreadOption
import com.sendbird.calls.SendBirdCall.runOnUIThread
import com.sendbird.calls.handler.CaptureVideoViewHandler
import com.sendbird.calls.handler.CompletionHandler
import com.sendbird.calls.handler.ConnectionQualityListener
import com.sendbird.calls.handler.CustomItemsHandler
import com.sendbird.calls.handler.DialHandler
import com.sendbird.calls.handler.DirectCallListener
import com.sendbird.calls.handler.RecordingStartedHandler
import com.sendbird.calls.internal.DirectCallInternal
import com.sendbird.calls.internal.SoundManager
import com.sendbird.calls.internal.client.CommandSender
import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.directcall.AcceptRequest
import com.sendbird.calls.internal.command.directcall.AcceptResponse
import com.sendbird.calls.internal.command.directcall.AliveRequest
import com.sendbird.calls.internal.command.directcall.AnswerRequest
import com.sendbird.calls.internal.command.directcall.AudioStatusPushCommand
import com.sendbird.calls.internal.command.directcall.AudioStatusRequest
import com.sendbird.calls.internal.command.directcall.BaseEndRequest
import com.sendbird.calls.internal.command.directcall.BaseEndResponse
import com.sendbird.calls.internal.command.directcall.CancelPushCommand
import com.sendbird.calls.internal.command.directcall.CandidateRequest
import com.sendbird.calls.internal.command.directcall.DeleteCustomItemsPushCommand
import com.sendbird.calls.internal.command.directcall.DeleteCustomItemsRequest
import com.sendbird.calls.internal.command.directcall.DeleteCustomItemsResponse
import com.sendbird.calls.internal.command.directcall.DialPushCommand
import com.sendbird.calls.internal.command.directcall.DialReceivedPushCommand
import com.sendbird.calls.internal.command.directcall.DialReceivedRequest
import com.sendbird.calls.internal.command.directcall.DialRequest
import com.sendbird.calls.internal.command.directcall.DialResponse
import com.sendbird.calls.internal.command.directcall.HoldPushCommand
import com.sendbird.calls.internal.command.directcall.HoldRequest
import com.sendbird.calls.internal.command.directcall.HoldResponse
import com.sendbird.calls.internal.command.directcall.OfferRequest
import com.sendbird.calls.internal.command.directcall.OtherDeviceDeclinedPushCommand
import com.sendbird.calls.internal.command.directcall.RecordingStatusPushCommand
import com.sendbird.calls.internal.command.directcall.RecordingStatusRequest
import com.sendbird.calls.internal.command.directcall.RemoveCandidatesRequest
import com.sendbird.calls.internal.command.directcall.TurnChangedPushCommand
import com.sendbird.calls.internal.command.directcall.UpdateCustomItemsPushCommand
import com.sendbird.calls.internal.command.directcall.UpdateCustomItemsRequest
import com.sendbird.calls.internal.command.directcall.UpdateCustomItemsResponse
import com.sendbird.calls.internal.command.directcall.VideoStatusPushCommand
import com.sendbird.calls.internal.command.directcall.VideoStatusRequest
import com.sendbird.calls.internal.directcall.DirectCallInternalListener
import com.sendbird.calls.internal.directcall.getActivePeerConnectionClientEvent
import com.sendbird.calls.internal.directcall.getPreparingPeerConnectionClientEvent
import com.sendbird.calls.internal.directcall.StatsManager
import com.sendbird.calls.internal.model.Candidate
import com.sendbird.calls.internal.model.Capability
import com.sendbird.calls.internal.model.Constraints
import com.sendbird.calls.internal.model.CustomItemSnapshot
import com.sendbird.calls.internal.model.DeliveryInfo
import com.sendbird.calls.internal.model.DirectCallSnapshot
import com.sendbird.calls.internal.model.TransportPolicy
import com.sendbird.calls.internal.model.TurnCredential
import com.sendbird.calls.internal.pc.PeerConnectionClient
import com.sendbird.calls.internal.pc.PeerConnectionClientStatus
import com.sendbird.calls.internal.pc.Recorder
import com.sendbird.calls.internal.state.DirectCallCanceledState
import com.sendbird.calls.internal.state.DirectCallDialingState
import com.sendbird.calls.internal.state.DirectCallIdleState
import com.sendbird.calls.internal.state.DirectCallNoneState
import com.sendbird.calls.internal.state.DirectCallRingingState
import com.sendbird.calls.internal.state.DirectCallStateManager
import com.sendbird.calls.internal.util.addIfNotNull
import com.sendbird.calls.internal.util.isVideoCallRequired
import com.sendbird.calls.internal.util.removeIfNotNull
import com.sendbird.calls.internal.util.Logger

import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max

import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription
import org.webrtc.VideoCapturer

/**
 * Instances come only from createDirectCall in the companion, because the constructor is private.
 * The init block starts every instance in DirectCallNoneState until a dial, an incoming dial or a
 * cancel replaces the state manager.
 */
internal class DirectCallImpl private constructor(
    private val context: Context,
    private var commandSender: CommandSender,
    private val soundManager: SoundManager,
    callId: String?,
    val statsMeasureInterval: Int,
    statsSendingInterval: Int
) : DirectCallInternal {
    /**
     * The property initializer writes the backing field directly and skips this setter, so the
     * init block assigns callId again to push it into statsManager. A null value is stored without
     * touching the stats.
     */
    override var callId = callId
        internal set(value) {
            value?.let {
                statsManager.setCallId(it)
            }
            field = value
        }

    /**
     * Changed only through setVideoCall, which also tells statsManager. setLocalVideoEnabled reads
     * it, so it must be set before the local video flag.
     */
    override var isVideoCall = false
        private set

    /**
     * Each non-null caller also sets the caller id in statsManager. Assigning null, as
     * setEndedCall does when there is no log, clears the field but leaves the stats id as it was.
     */
    override var caller: DirectCallUser? = null
        private set(value) {
            value?.let {
                statsManager.setCallerId(it.userId)
            }
            field = value
        }

    /**
     * Works like the caller setter: a non-null callee sets the callee id in statsManager, and null
     * only clears the field.
     */
    override var callee: DirectCallUser? = null
        private set(value) {
            value?.let {
                statsManager.setCalleeId(it.userId)
            }
            field = value
        }

    /**
     * Decides which of caller and callee is localUser or remoteUser, which prefix tag() uses, and
     * whether offers are created. dial sets it to false; onDialReceived and
     * onCancelReceivedWithoutCall set it to true.
     */
    internal var amICallee = false

    /**
     * Zero until updateStartedAt or setLocalEndedCall stamps the wall clock in milliseconds.
     * duration and updateEndedAt both test it against zero.
     */
    override var startedAt = 0L
        private set
    private var endedAt = 0L
    /**
     * While no final value is stored and the call has started, the getter returns the live elapsed
     * time. For example, startedAt 1000 and a clock of 4000 give 3000. max clamps a clock that
     * moved backwards to 0. Once updateEndedAt or setEndedCall stores a non-zero value, that value
     * is returned unchanged.
     */
    override var duration = 0L
        get() {
            if (field == 0L && startedAt > 0L) {
                return max(System.currentTimeMillis() - startedAt, 0L)
            }
            return field
        }
        private set

    override var endedBy: DirectCallUser? = null
        private set
    /**
     * NONE means the call is still ongoing; isEnded and isOngoing are derived from it. It is
     * written only through setEndResult.
     */
    private var endResultState: DirectCallEndResult = DirectCallEndResult.NONE

    /**
     * True while any user id is in holdedBy, whether the local user or the peer placed the hold.
     */
    override val isOnHold
        get() = holdedBy.isNotEmpty()
    override val isEnded: Boolean
        get() = endResult != DirectCallEndResult.NONE
    override val isOngoing: Boolean
        get() = !isEnded


    private var listener: DirectCallListener? = null

    override val endResult: DirectCallEndResult
        get() = endResultState

    override var myRole: DirectCallUserRole? = null
        private set(value) {
            value?.let {
                statsManager.setUserRole(it)
            }
            field = value
        }

    override val isLocalVideoEnabled: Boolean
        get() = localVideoEnabled

    override val isRemoteVideoEnabled: Boolean
        get() = remoteVideoEnabled

    override val isLocalAudioEnabled: Boolean
        get() = localAudioEnabled

    override val isRemoteAudioEnabled: Boolean
        get() = remoteAudioEnabled

    override val isLocalScreenShareEnabled: Boolean
        get() = localScreenShareEnabled

    /**
     * Stays hidden while the call is ongoing, even when endedCallLog is already set. It shows
     * endedCallLog from the moment endResult leaves NONE.
     */
    override val callLog: DirectCallLog?
        get() = if (isEnded) endedCallLog else null

    /**
     * toMap gives callers a copy, so outside code cannot change the stored items. A null
     * _customItems reads as an empty map.
     */
    override val customItems: Map<String, String>
        get() = _customItems?.toMap() ?: emptyMap()

    /**
     * Reading this recomputes localRecording from whether any recorder is RECORDING. Any value set
     * through setLocalRecordingStatus is therefore replaced on the next read.
     */
    override val localRecordingStatus: RecordingStatus
        get() {
            localRecording = if (activeRecorder != null) RecordingStatus.RECORDING else RecordingStatus.NONE
            Logger.v("${tag()}getLocalRecordingStatus() => $localRecording")
            return localRecording
        }

    override val remoteRecordingStatus: RecordingStatus
        get() {
            Logger.v("${tag()}getRemoteRecordingStatus() => $remoteRecording")
            return remoteRecording
        }

    /**
     * For a callee the local user is the callee; otherwise it is the caller. It is null until
     * dial, onDialReceived or a call log fills the users.
     */
    override val localUser: DirectCallUser?
        get() = if (amICallee) callee else caller

    override val remoteUser: DirectCallUser?
        get() = if (amICallee) caller else callee

    /**
     * deliveryInfo is set only from outside this file. When it is null, RingingSource.from
     * receives null.
     */
    override val ringingSource: RingingSource
        get() = RingingSource.from(deliveryInfo?.type)


    /**
     * Created lazily but first touched in init through createNewSummary. It captures the
     * commandSender and intervals present at that moment.
     */
    internal val statsManager by lazy { StatsManager(context, commandSender, statsMeasureInterval, statsSendingInterval) }
    /**
     * Sent with DialRequest and AcceptRequest. A TURN change is honoured only when
     * remoteCapabilities also holds TURN_CHANGED.
     */
    private val localCapabilities = listOf(
        Capability.TURN_CHANGED
    )

    /**
     * Source of the ICE servers in createIceServers and of the transport policy.
     * setPeerConnectionClientConfiguration and onTurnChangedReceived replace it, and the latter
     * may store null.
     */
    private var turnCredential: TurnCredential? = null
    /**
     * Empty by default, which turns TURN change handling off. onDialReceived fills it from the
     * incoming dial.
     */
    internal var remoteCapabilities = listOf<Capability>()
    internal var deliveryInfo: DeliveryInfo? = null

    /**
     * Local and remote media flags start enabled, except screen share. The remote setters fire
     * events only when the value changes, so these defaults decide whether the first constraints
     * produce an event.
     */
    private var localVideoEnabled = true
    private var remoteVideoEnabled = true
    private var localAudioEnabled = true
    private var remoteAudioEnabled = true
    private var localScreenShareEnabled = false

    /**
     * Null until items come from dial, a dial push or a server response. customItemsLastAffectedAt
     * is the server timestamp of the last applied set and guards against older updates.
     */
    private var _customItems: Map<String, String>? = null
    private var customItemsLastAffectedAt = 0L
    /**
     * Assigned in init and replaced by dial, onDialReceived and onCancelReceivedWithoutCall. Code
     * that captured an earlier manager, such as a peer connection observer, keeps the old one.
     */
    internal var stateManager: DirectCallStateManager

    /**
     * Invoked from dispatchEvent for ENDED, before the user listener, with this call.
     */
    override var endListener: ((DirectCallInternal) -> Unit)? = null
    internal var internalListener: DirectCallInternalListener? = null
    private var sendBirdChatOptions: SendBirdChatOptions? = null
    internal var turnChangeCompletedListener: ((Boolean) -> Unit)? = null

    override val availableAudioDevices: Set<AudioDevice>
        get() {
            val audioDevices = activePeerConnectionClient?.availableAudioDevices ?: emptySet()
            Logger.v("${tag()}getAvailableAudioDevices() => $audioDevices")
            return audioDevices
        }

    override val availableVideoDevices: List<VideoDevice>
        get() {
            val videoDevices = activePeerConnectionClient?.availableVideoDevices ?: emptyList()
            Logger.v("${tag()}getAvailableVideoDevices() => $videoDevices")
            return videoDevices
        }

    override val currentAudioDevice: AudioDevice?
        get() {
            val currentAudioDevice = activePeerConnectionClient?.currentAudioDevice
            Logger.v("${tag()}getCurrentAudioDevice() => $currentAudioDevice")
            return currentAudioDevice
        }

    override val currentVideoDevice: VideoDevice?
        get() {
            val currentVideoDevice = activePeerConnectionClient?.currentVideoDevice
            Logger.v("${tag()}getCurrentVideoDevice() => $currentVideoDevice")
            return currentVideoDevice
        }

    /**
     * Holds the audio and video choices sent in dial and accept requests. sendChangedStatus
     * compares it with the current flags. When it is null, sendAcceptRequest, sendDialRequest and
     * sendChangedStatus do nothing.
     */
    private var callOptions: CallOptions? = null
    /**
     * Makes CALLEE_DIAL_RECEIVED reach the listener at most once, even if the push repeats.
     */
    private var isDialReceiveEventCommandProcessed = false


    /**
     * Set from outside this file. It gates remote capture, recording and screen sharing, which all
     * need a connection that has been established at least once.
     */
    internal var isIceConnectedOnce = false
    /**
     * Holds every client made by createOrGetPeerConnectionClient, including PREPARING and INACTIVE
     * ones. Lookups take the first match by id or by status.
     */
    internal val peerConnectionClients = mutableListOf<PeerConnectionClient>()
    /**
     * A java.util.Timer cannot be scheduled again after cancel, so startAliveTimer builds a fresh
     * Timer each time.
     */
    private var aliveTimer = Timer()
    private var endedCallLog: DirectCallLog? = null

    /**
     * Every recorder started in this call is kept. activeRecorder is the first one whose state is
     * RECORDING.
     */
    private val recorders = mutableListOf<Recorder>()
    internal val activeRecorder: Recorder?
        get() = recorders.find { it.state == Recorder.State.RECORDING }
    private var localRecording: RecordingStatus = RecordingStatus.NONE
    private var remoteRecording: RecordingStatus = RecordingStatus.NONE

    /**
     * User ids currently holding the call. isOnHold and the transitions in onHoldEvent are
     * computed from it.
     */
    private val holdedBy = mutableSetOf<String>()
    /**
     * A function value rather than a direct call, so the count used by unhold can be replaced. By
     * default it reads SendBirdCall.activeCallCount.
     */
    internal var activeCallCount: () -> Int = SendBirdCall::activeCallCount

    // Hold request postponed until the call id is known.
    private var lazyHoldRequest: ((isUnholded: Boolean, callId: String) -> Unit)? = null
    /**
     * When true, outgoing offers and answers with a null or empty peer connection id are dropped.
     * Only SDP tagged with an id is sent.
     */
    internal var ignoreInitialSdp = false

    private var statsTimer: Timer? = null
    /**
     * Echoes the isRelayed flag of the last hold response or push. It is sent back in the next
     * HoldRequest and chooses whether holdedBy is tracked locally or taken from the server.
     */
    private var wasHoldCommandRelayed = false
    /**
     * Nearly every media operation goes through this lookup. It is null before the first client
     * exists, and then those operations fall back to their error or no-op branches.
     */
    internal val activePeerConnectionClient: PeerConnectionClient?
        get() = findPeerConnectionClientByStatus(PeerConnectionClientStatus.ACTIVE)

    /**
     * Log prefix: callees are tagged with the local user id, and callers with the call id.
     */
    internal fun tag(): String = if (amICallee) {
        "[DirectCall][Callee][${localUser?.userId} "
    } else {
        "[DirectCall][Caller][$callId] "
    }

    /**
     * Order matters: the sound manager is ready and a stats summary exists before the callId
     * setter writes to statsManager. A placeholder None state is created so stateManager is never
     * unassigned.
     */
    init {
        Logger.v("[DirectCall] DirectCall(callId: $callId)")
        initSoundManager()
        statsManager.createNewSummary()
        // Goes through the custom setter, unlike the property initializer, so a non-null id
        // reaches statsManager.
        this.callId = callId
        stateManager = DirectCallStateManager(this, DirectCallNoneState())
        stateManager.onCreate()
    }

    /**
     * Applies a full server snapshot and works out which keys changed. For example, current {a:1,
     * b:2} and snapshot {b:3, c:4}: b differs, so it is updated; c is new, so it is updated; a is
     * left over, so it is deleted. The result is UPDATE_CUSTOM_ITEMS [b, c] followed by
     * DELETE_CUSTOM_ITEMS [a].
     */
    private fun applyCustomItemSnapshot(customItemSnapshot: CustomItemSnapshot?) {
        if (customItemSnapshot == null) return
        Logger.v("[DirectCall] applyCustomItemSnapshot() current custom item: $_customItems, snapshot: ${customItemSnapshot.customItems}")
        // A snapshot that is not newer than the last applied change is skipped, and equal
        // timestamps count as not newer. This stops an old snapshot from undoing a later push or
        // response.
        if (customItemsLastAffectedAt >= customItemSnapshot.affectedAt) {
            Logger.v("[DirectCall] applyCustomItemSnapshot() current custom item is up to date.")
            return
        }
        // A null item map in the snapshot counts as empty, so every current key ends up in the
        // deleted list.
        val snapshotCustomItems = customItemSnapshot.customItems ?: mapOf()
        val currentCustomItems = customItems
        val updatedKeys = mutableListOf<String>()
        // Starts as every current key. Keys found in the snapshot are removed from it, so whatever
        // is left was deleted.
        val deletedKeys = currentCustomItems.keys.toMutableSet()
        for (entry in snapshotCustomItems) {
            if (deletedKeys.contains(entry.key)) {
                if (!TextUtils.equals(entry.value, currentCustomItems[entry.key])) {
                    updatedKeys.add(entry.key)
                }
                deletedKeys.remove(entry.key)
            } else {
                updatedKeys.add(entry.key)
            }
        }
        val deletedKeysList = deletedKeys.toList()
        // Storing comes before dispatching, so listeners that read customItems inside the callback
        // already see the snapshot. The timestamp check above ensures setCustomItems accepts it.
        setCustomItems(snapshotCustomItems, customItemSnapshot.affectedAt)
        if (updatedKeys.isNotEmpty()) {
            dispatchEvent(DirectCallEventType.UPDATE_CUSTOM_ITEMS, updatedKeys)
        }
        if (deletedKeysList.isNotEmpty()) {
            dispatchEvent(DirectCallEventType.DELETE_CUSTOM_ITEMS, deletedKeysList)
        }
    }

    /**
     * Marks the call CANCELED locally, which builds a log and sets endedBy to the local user, and
     * then closes media and any recorders.
     */
    internal fun abort() {
        Logger.v("${tag()}abort()")
        setLocalEndedCall(DirectCallEndResult.CANCELED)
        close()
    }

    /**
     * Answers an incoming call. A null params or null callOptions falls back to default objects.
     * Local flags are set from the options before the state manager accepts, and the internal
     * listener is told this call became active, passing holdActiveCall, before the accept starts.
     */
    override fun accept(params: AcceptParams?) {
        Logger.i("${tag()}accept(params: $params)")
        val tangledParams = params ?: AcceptParams()
        val options = tangledParams.callOptions ?: CallOptions()
        setLocalVideoEnabled(options.videoEnabled)
        setLocalAudioEnabled(options.audioEnabled)
        this.callOptions = options
        internalListener?.onCallActivated(this, tangledParams.holdActiveCall)
        stateManager.accept()
        statsManager.setCallSetupStartedTime()
    }

    /**
     * An id with no client yet creates one, so candidates that arrive early are still applied.
     * Whether the new client is ACTIVE or PREPARING depends on whether an active one already
     * exists.
     */
    internal fun addRemoteIceCandidate(candidate: IceCandidate, id: String?) {
        val peerConnectionClient = findPeerConnectionClientById(id) ?: createOrGetPeerConnectionClient(id)
        peerConnectionClient.addRemoteIceCandidate(candidate)
    }

    /**
     * Checks run in order: audio-only calls fail first. Local capture is allowed before the
     * connection is ever up, but remote capture needs isIceConnectedOnce. A held call fails with
     * CALL_NOT_CONNECTED_YET. Otherwise the active client does the capture and reports to the
     * handler.
     */
    private fun captureVideoView(isLocalUser: Boolean, handler: CaptureVideoViewHandler?) {
        when {
            isVideoCall.not() -> {
                runOnThreadOption {
                    handler?.onShotCaptured(
                        null,
                        SendBirdException.getSendBirdException(SendBirdError.TRIED_TO_CAPTURE_FOR_AUDIO_ONLY_CALL)
                    )
                }
            }
            isLocalUser || isIceConnectedOnce -> {
                when {
                    isOnHold -> runOnThreadOption {
                        handler?.onShotCaptured(
                            null,
                            SendBirdException.getSendBirdException(SendBirdError.CALL_NOT_CONNECTED_YET)
                        )
                    }
                    else -> {
                        activePeerConnectionClient?.captureVideoView(isLocalUser, handler)
                    }
                }
            }
            else -> {
                runOnThreadOption {
                    handler?.onShotCaptured(
                        null,
                        SendBirdException.getSendBirdException(SendBirdError.NOT_ESTABLISHED_YET)
                    )
                }
            }
        }
    }

    override fun captureLocalVideoView(handler: CaptureVideoViewHandler?) {
        Logger.i("${tag()}captureLocalVideoView(handler: $handler)")
        captureVideoView(true, handler)
    }

    override fun captureRemoteVideoView(handler: CaptureVideoViewHandler?) {
        Logger.i("${tag()}captureRemoteVideoView(handler: $handler)")
        captureVideoView(false, handler)
    }

    /**
     * Tears down media, then stops each recorder still RECORDING and reports status NONE for it to
     * the server without waiting for a reply.
     */
    internal fun close() {
        Logger.v("${tag()}close()")
        closePeerConnectionClient()
        // Filters on state so recorders that are already stopped are not stopped or reported
        // again.
        recorders.filter { it.state == Recorder.State.RECORDING }.forEach { recorder ->
            recorder.stop()
            commandSender.send(
                RecordingStatusRequest(
                    recorder.callId,
                    recorder.recordingId,
                    recorder.recordingOptions.recordingType,
                    RecordingStatus.NONE
                ),
                null
            )
        }
    }

    /**
     * An open active client is closed. Its closed flag and event callback are cleared in a
     * runOnUIThread block, so later client events are no longer routed to this call. With no open
     * active client there is nothing to close, so the state manager is told directly that the peer
     * connection is closed.
     */
    private fun closePeerConnectionClient() {
        val peerConnectionClient = activePeerConnectionClient
        if (peerConnectionClient != null && peerConnectionClient.isClosed.not()) {
            Logger.v("${tag()}closePeerConnectionClient()")
            peerConnectionClient.close()
            runOnUIThread {
                peerConnectionClient.isClosed = true
                peerConnectionClient.peerConnectionClientEvent = null
            }
        } else {
            stateManager.onPeerConnectionClosed()
        }
    }

    /**
     * Only the caller produces offers; a callee waits for one. isIceRestart is only logged here.
     */
    internal fun createOffer(isIceRestart: Boolean) {
        Logger.v("${tag()}createOffer(isIceRestart: $isIceRestart)")
        if (amICallee.not()) {
            activePeerConnectionClient?.createOffer()
        }
    }

    /**
     * Returns the client already registered for id, or creates one. With no active client the new
     * one becomes ACTIVE and is set up at once through setCallOptions. Otherwise it is PREPARING,
     * shares the active client's eglBase and gets the preparing event handler.
     */
    internal fun createOrGetPeerConnectionClient(id: String?): PeerConnectionClient {
        Logger.d("${tag()}createPeerConnectionClient(id: $id)")
        findPeerConnectionClientById(id)?.let { return it }
        val currentActiveClient = activePeerConnectionClient
        val status = if (currentActiveClient != null) {
            PeerConnectionClientStatus.PREPARING
        } else {
            PeerConnectionClientStatus.ACTIVE
        }
        val peerConnectionClient = PeerConnectionClient(
            context,
            isVideoCall,
            !amICallee,
            status,
            id,
            currentActiveClient?.eglBase
        )
        // Any other PREPARING client with a different id is detached, closed and marked INACTIVE,
        // so a newer TURN change replaces an unfinished older one.
        if (currentActiveClient != null) {
            peerConnectionClients.forEach {
                if (it.status == PeerConnectionClientStatus.PREPARING && it.peerConnectionId != id) {
                    it.peerConnectionClientEvent = null
                    it.close()
                    it.status = PeerConnectionClientStatus.INACTIVE
                }
            }
            peerConnectionClient.peerConnectionClientEvent = getPreparingPeerConnectionClientEvent(this)
        } else {
            peerConnectionClient.peerConnectionClientEvent = getActivePeerConnectionClientEvent(this)
        }
        peerConnectionClients.add(peerConnectionClient)
        if (peerConnectionClient.status == PeerConnectionClientStatus.ACTIVE) {
            setCallOptions(peerConnectionClient)
        }
        return peerConnectionClient
    }

    /**
     * Builds the ICE server list from turnCredential; with no credential or no URLs the list is
     * empty. When both sides support TURN_CHANGED, only the first URL is used, so URLs [u1, u2]
     * give one server for u1. Otherwise each URL gives its own server, [u1, u2].
     */
    private fun createIceServers(): List<PeerConnection.IceServer> {
        return mutableListOf<PeerConnection.IceServer>().apply {
            turnCredential?.let { turnCredential ->
                val username = turnCredential.userName
                val password = turnCredential.password
                val turnUrls = turnCredential.turnUrls

                val localTurnChangedSupport = localCapabilities.contains(Capability.TURN_CHANGED)
                val remoteTurnChangedSupport = remoteCapabilities.contains(Capability.TURN_CHANGED)
                val isTurnChangedSupported = localTurnChangedSupport && remoteTurnChangedSupport

                // return@let only leaves the let block, so the empty list is still returned.
                if (turnUrls.isEmpty()) return@let
                if (isTurnChangedSupported) {
                    val turnUrl = turnUrls.first()
                    PeerConnection.IceServer.builder(turnUrl).setUsername(username).setPassword(password)
                        .createIceServer().also {
                            add(it)
                        }
                } else {
                    turnUrls.forEach { turnUrl ->
                        PeerConnection.IceServer.builder(turnUrl).setUsername(username).setPassword(password)
                            .createIceServer().also {
                                add(it)
                            }
                    }
                }
            }
        }
    }

    /**
     * Passes a null key set to the same request path as deleteCustomItems.
     */
    override fun deleteAllCustomItems(handler: CustomItemsHandler?) {
        Logger.i("${tag()}deleteAllCustomItems(handler: $handler)")
        deleteCustomItems(null, handler)
    }

    /**
     * With no call id yet nothing is sent, and the handler gets NETWORK_ERROR. The reply is stored
     * only when there is no error and the item map is non-null, and setCustomItems still rejects
     * it if a newer change has already been applied. Any reply that is not a
     * DeleteCustomItemsResponse also reports NETWORK_ERROR. No listener event is fired here.
     */
    override fun deleteCustomItems(customItemKeys: Set<String>?, handler: CustomItemsHandler?) {
        Logger.i("${tag()}deleteCustomItems(customItemKeys: $customItemKeys, handler: $handler)")
        val callId = callId ?: let {
            runOnThreadOption { handler?.onUpdated(null, emptyList(), emptyList(), SendBirdException(SendBirdError.NETWORK_ERROR)) }
            return
        }
        val request = DeleteCustomItemsRequest(callId, customItemKeys)
        commandSender.send(request) { command, error ->
            if (command is DeleteCustomItemsResponse) {
                val responseCustomItems = command.customItems
                val deletedKeyList = command.deletedKeys
                val responseAffectedAt = command.affectedAt
                if (error == null && responseCustomItems != null) {
                    setCustomItems(responseCustomItems, responseAffectedAt)
                }
                runOnThreadOption { handler?.onUpdated(responseCustomItems, emptyList(), deletedKeyList, error) }
            } else {
                runOnThreadOption { handler?.onUpdated(null, emptyList(), emptyList(), SendBirdException(SendBirdError.NETWORK_ERROR)) }
            }
        }
    }

    /**
     * Sets up an outgoing call as caller. setVideoCall must run before the local flags, because
     * setLocalVideoEnabled forces video off for audio-only calls. The callee is known only by id.
     * A new state manager seeded in DirectCallIdleState with the callee id and handler replaces
     * the None-state one.
     */
    override fun dial(currentUser: User, params: DialParams, handler: DialHandler?) {
        Logger.v("[DirectCall] dial()")
        setVideoCall(params.isVideoCall)
        amICallee = false
        myRole = DirectCallUserRole.CALLER
        this.callOptions = params.callOptions
        this.sendBirdChatOptions = params.sendBirdChatOptions
        // Copied so later changes to the caller's map do not reach the items sent in DialRequest.
        this._customItems = params.customItems?.toMap()
        this.caller = DirectCallUser(currentUser, DirectCallUserRole.CALLER)
        this.callee = DirectCallUser(User(params.calleeId, null, null, null, false), DirectCallUserRole.CALLEE)
        setLocalVideoEnabled(params.callOptions.videoEnabled)
        setLocalAudioEnabled(params.callOptions.audioEnabled)
        internalListener?.onCallActivated(this, params.holdActiveCall)
        stateManager = DirectCallStateManager(this, DirectCallIdleState(params.calleeId, handler))
        stateManager.onCreate()
        statsManager.setDialTime()
    }

    /**
     * Convenience overload for events that carry no key list.
     */
    internal fun dispatchEvent(directCallEventType: DirectCallEventType) {
        dispatchEvent(directCallEventType, null)
    }

    /**
     * RINGING goes only to the internal listener and returns early. ENDED first calls endListener
     * and then falls through to the user listener. Custom item events and media setting events are
     * dropped once the call has ended; recording status and dial-received events are not.
     */
    private fun dispatchEvent(directCallEventType: DirectCallEventType, updatedOrDeletedKeys: List<String>?) {
        Logger.v("${tag()}dispatchEvent(type: $directCallEventType), mListener = $listener")
        when (directCallEventType) {
            DirectCallEventType.RINGING -> {
                internalListener?.onCallRinging(this)
                return
            }
            DirectCallEventType.ENDED -> {
                endListener?.invoke(this)
            }
            else -> {}
        }
        when (directCallEventType) {
            DirectCallEventType.ESTABLISHED -> {
                Logger.i("${tag()}onEstablished()")
                runOnThreadOption {
                    listener?.onEstablished(this)
                }
            }
            DirectCallEventType.CONNECTED -> {
                Logger.i("${tag()}onConnected()")
                runOnThreadOption {
                    listener?.onConnected(this)
                }
            }
            DirectCallEventType.RECONNECTING -> {
                Logger.i("${tag()}onReconnecting()")
                runOnThreadOption {
                    listener?.onReconnecting(this)
                }
            }
            DirectCallEventType.RECONNECTED -> {
                Logger.i("${tag()}onReconnected()")
                runOnThreadOption {
                    listener?.onReconnected(this)
                }
            }
            DirectCallEventType.ENDED -> {
                // Only chooses the log level. Connection loss, unknown, dial failures and accept
                // failures log as errors, a timeout as a warning, and the rest as info.
                when (endResult) {
                    DirectCallEndResult.CONNECTION_LOST,
                    DirectCallEndResult.UNKNOWN,
                    DirectCallEndResult.DIAL_FAILED,
                    DirectCallEndResult.ACCEPT_FAILED -> {
                        Logger.e("${tag()}onEnded() => ${endResult.toString().toUpperCase(Locale.getDefault())}")
                    }
                    DirectCallEndResult.TIMED_OUT -> {
                        Logger.w("${tag()}onEnded() => ${endResult.toString().toUpperCase(Locale.getDefault())}")
                    }
                    else -> {
                        Logger.i("${tag()}onEnded() => ${endResult.toString().toUpperCase(Locale.getDefault())}")
                    }
                }
                runOnThreadOption {
                    listener?.onEnded(this)
                }
            }
            DirectCallEventType.UPDATE_CUSTOM_ITEMS -> {
                Logger.i("${tag()}onCustomItemsUpdated()")
                // Checked here, not at the caller, so pushes that arrive after the end do not
                // reach the listener.
                if (isOngoing) {
                    runOnThreadOption {
                        listener?.onCustomItemsUpdated(this, updatedOrDeletedKeys ?: listOf())
                    }
                }
            }
            DirectCallEventType.DELETE_CUSTOM_ITEMS -> {
                Logger.i("${tag()}onCustomItemsDeleted()")
                if (isOngoing) {
                    runOnThreadOption {
                        listener?.onCustomItemsDeleted(this, updatedOrDeletedKeys ?: listOf())
                    }
                }
            }
            DirectCallEventType.REMOTE_VIDEO_SETTINGS_CHANGED -> {
                Logger.i("${tag()}onRemoteVideoSettingsChanged(isEnabled: $isRemoteVideoEnabled)")
                if (isOngoing) {
                    runOnThreadOption {
                        listener?.onRemoteVideoSettingsChanged(this)
                    }
                }
            }
            DirectCallEventType.LOCAL_VIDEO_SETTINGS_CHANGED -> {
                Logger.i("${tag()}onLocalVideoSettingsChanged(isEnabled: $isLocalVideoEnabled)")
                if (isOngoing) {
                    runOnThreadOption {
                        listener?.onLocalVideoSettingsChanged(this)
                    }
                }
            }
            DirectCallEventType.REMOTE_AUDIO_SETTINGS_CHANGED -> {
                Logger.i("${tag()}onRemoteAudioSettingsChanged(isEnabled: $isRemoteAudioEnabled)")
                if (isOngoing) {
                    runOnThreadOption {
                        listener?.onRemoteAudioSettingsChanged(this)
                    }
                }
            }
            DirectCallEventType.REMOTE_RECORDING_STATUS_CHANGED -> {
                Logger.i("${tag()}onRemoteRecordingStatusChanged(remoteRecordingStatus: $remoteRecordingStatus)")
                runOnThreadOption {
                    listener?.onRemoteRecordingStatusChanged(this)
                }
            }
            // The flag is set before delivery, so a repeated push returns early here.
            DirectCallEventType.CALLEE_DIAL_RECEIVED -> {
                if (isDialReceiveEventCommandProcessed) return
                isDialReceiveEventCommandProcessed = true
                runOnThreadOption {
                    listener?.onCalleeDialReceived(this)
                }
            }
            else -> {}
        }
    }

    /**
     * The current state decides what ending means, so behaviour differs while dialing, ringing or
     * connected.
     */
    override fun end() {
        Logger.i("${tag()}end()")
        stateManager.end()
    }

    /**
     * Scans only through the active client. Nothing happens before one exists.
     */
    override fun fetchBluetoothDevices() {
        runOnUIThread {
            activePeerConnectionClient?.startBluetoothManager()
        }
    }

    /**
     * Null and empty ids are treated as equal. For example, id "" matches a client whose
     * peerConnectionId is null. Otherwise ids must be equal, and the first match wins.
     */
    internal fun findPeerConnectionClientById(id: String?): PeerConnectionClient? {
        return peerConnectionClients.find {
            if (id.isNullOrEmpty() && it.peerConnectionId.isNullOrEmpty()) return@find true
            id == it.peerConnectionId
        }
    }

    internal fun findPeerConnectionClientByStatus(status: PeerConnectionClientStatus): PeerConnectionClient? {
        return peerConnectionClients.find { it.status == status }
    }

    /**
     * Fails with ON_HOLD_ALREADY when the local user already holds the call. The request needs a
     * call id. If there is none yet, it is queued in lazyHoldRequest. sendChangedStatus later runs
     * it with the real id, or unhold resolves it as a success without sending anything.
     */
    override fun hold(handler: CompletionHandler?) {
        Logger.i("${tag()}hold(handler: $handler) callId: $callId")
        if (holdedBy.contains(localUser?.userId)) {
            runOnThreadOption { handler?.onResult(SendBirdException(SendBirdError.ON_HOLD_ALREADY)) }
            return
        }
        val runnable: (String) -> Unit = { holdCallId ->
            val request = HoldRequest(holdCallId, true, wasHoldCommandRelayed)
            commandSender.send(request) { command, error ->
                if (error == null && command is HoldResponse) {
                    // Relayed replies carry no authoritative list, so the local user id is added
                    // to the local set. Otherwise the server's holdedBy list replaces it.
                    wasHoldCommandRelayed = command.isRelayed
                    val holdedBy = if (command.isRelayed) {
                        addIfNotNull(this.holdedBy, localUser?.userId)
                        this.holdedBy
                    } else {
                        command.holdedBy
                    }.toSet()
                    onHoldEvent(isLocalUser = true, isUserOnHold = true, holdedBy = holdedBy)
                }
                // Runs for every reply, so the handler gets null on success and the error
                // otherwise.
                runOnThreadOption { handler?.onResult(error) }
            }
        }
        val callId = callId
        if (callId != null) {
            runnable(callId)
        } else {
            lazyHoldRequest = { isUnholded, lazyCallId ->
                Logger.d("${tag()}lazyHoldRequest(isUnholded: $isUnholded, callId: $lazyCallId)")
                if (isUnholded) {
                    // A hold cancelled by unhold before the call id arrived is reported to its
                    // handler as a success.
                    runOnThreadOption { handler?.onResult(null) }
                } else {
                    runnable(lazyCallId)
                }
            }
        }
    }

    /**
     * Records DIAL_FAILED with the local user as endedBy, then releases media and recorders as
     * close does.
     */
    internal fun onDialFailed() {
        Logger.v("${tag()}onDialFailed()")
        setLocalEndedCall(DirectCallEndResult.DIAL_FAILED)
        close()
    }

    override fun onAudioDeviceChanged(currentAudioDevice: AudioDevice?, availableAudioDevices: Set<AudioDevice>) {
        runOnThreadOption {
            Logger.i("${tag()}onAudioDeviceChanged(currentAudioDevice: $currentAudioDevice, availableAudioDevices: $availableAudioDevices)")
            // Hands the listener a mutable copy of the device set.
            listener?.onAudioDeviceChanged(this, currentAudioDevice, availableAudioDevices.toMutableSet())
        }
    }

    /**
     * Sets up an incoming call as callee from the dial push. The video flag is set first, then the
     * roles, users and items. Remote constraints go through the event-firing setters, so they fire
     * only if they differ from the enabled defaults. A Ringing state seeded with the push's TURN
     * credential replaces the current manager. A ringing ack is sent only when both delivery info
     * and a short-lived token are present.
     */
    override fun onDialReceived(command: DialPushCommand) {
        Logger.v("[DirectCall] onDialReceived()")
        setVideoCall(command.isVideoCall)
        amICallee = true
        myRole = DirectCallUserRole.CALLEE
        caller = command.caller
        callee = command.callee
        this._customItems = command.customItems?.toMap()
        setRemoteConstraints(command.constraints)
        remoteCapabilities = command.capabilities
        stateManager = DirectCallStateManager(this, DirectCallRingingState(command.turnCredential))
        stateManager.onCreate()
        command.deliveryInfo?.let { deliveryInfo ->
            command.shortLivedToken?.let { shortLivedToken ->
                sendRingingAck(deliveryInfo, shortLivedToken)
            }
        }
    }

    /**
     * Builds an already-ended call for a cancel that arrives without a known call. Users and the
     * video flag come from the log when present. setEndedCall then assigns caller and callee from
     * the same log, or null when the push has no log. The call stays in the canceled state as
     * callee.
     */
    override fun onCancelReceivedWithoutCall(command: CancelPushCommand) {
        Logger.v("[DirectCall] onCancelReceivedWithoutCall()")
        command.endedCallLog?.let { endedCallLog ->
            setVideoCall(endedCallLog.isVideoCall)
            caller = endedCallLog.caller
            callee = endedCallLog.callee
        }
        setEndedCall(DirectCallEndResult.CANCELED, command.endedCallLog)
        amICallee = true
        myRole = DirectCallUserRole.CALLEE
        stateManager = DirectCallStateManager(this, DirectCallCanceledState())
        stateManager.onCreate()
    }

    /**
     * Media, recording, custom item, TURN, dial-received and hold pushes are handled here. Another
     * device's decline passes its embedded response to the state manager. Every other command goes
     * to the state manager as is.
     */
    override fun onEvent(command: Command) {
        Logger.v("${tag()}onEvent(command: ${command::class.java.simpleName})")
        when (command) {
            is VideoStatusPushCommand -> {
                setRemoteVideoEnabled(command.isEnabled)
            }
            is AudioStatusPushCommand -> {
                setRemoteAudioEnabled(command.isEnabled)
            }
            is RecordingStatusPushCommand -> {
                setRemoteRecordingStatus(command.recordingStatus)
            }
            is UpdateCustomItemsPushCommand -> {
                // A push is applied only when it carries both items and a non-empty key list;
                // otherwise it is ignored without an event.
                if (command.customItems != null && command.updatedKeys?.isNotEmpty() == true) {
                    setCustomItems(command.customItems, command.affectedAt)
                    dispatchEvent(DirectCallEventType.UPDATE_CUSTOM_ITEMS, command.updatedKeys)
                }
            }
            is DeleteCustomItemsPushCommand -> {
                if (command.customItems != null && command.deletedKeys?.isNotEmpty() == true) {
                    setCustomItems(command.customItems, command.affectedAt)
                    dispatchEvent(DirectCallEventType.DELETE_CUSTOM_ITEMS, command.deletedKeys)
                }
            }
            is OtherDeviceDeclinedPushCommand -> {
                stateManager.handleReceivedCommand(command.declineResponse)
            }
            is TurnChangedPushCommand -> {
                onTurnChangedReceived(
                    command.turnCredential,
                    command.eventId
                )
            }
            is DialReceivedPushCommand -> {
                // Besides the one-time listener event, every such push records post-dial delay in
                // statsManager.
                dispatchEvent(DirectCallEventType.CALLEE_DIAL_RECEIVED)
                statsManager.setPostDialDelay()
            }
            is HoldPushCommand -> {
                wasHoldCommandRelayed = command.isRelayed
                // For relayed pushes the local set is kept up to date by hand: the remote user id
                // is added when the peer is on hold and removed when not. Unrelayed pushes carry
                // the server's list.
                val holdedBy = if (command.isRelayed) {
                    if (command.isPeerOnHold) {
                        addIfNotNull(this.holdedBy, remoteUser?.userId)
                    } else {
                        removeIfNotNull(this.holdedBy, remoteUser?.userId)
                    }
                    this.holdedBy
                } else {
                    command.holdedBy
                }
                onHoldEvent(isLocalUser = false, isUserOnHold = command.isPeerOnHold, holdedBy = holdedBy.toSet())
            }
            else -> {
                stateManager.handleReceivedCommand(command)
            }
        }
    }

    /**
     * Replaces holdedBy with the given set and acts only on transitions. For example, {} to {B}
     * means the call becomes held, so screen share stops and the active client holds. {A} to {}
     * releases the hold and restores the current local audio and video flags. {A} to {A, B} does
     * neither, but the listener is told in every case.
     */
    internal fun onHoldEvent(isLocalUser: Boolean, isUserOnHold: Boolean, holdedBy: Set<String>) {
        Logger.d("${tag()}onHoldEvent(isLocalUser: $isLocalUser, isUserOnHold: $isUserOnHold, holdedBy: $holdedBy)")
        val previousIsOnHold = this.isOnHold
        val isNowOnHold = holdedBy.isNotEmpty()
        val localUserBeingHeld = previousIsOnHold.not() && isNowOnHold
        val localUserBeingUnheld = previousIsOnHold && isNowOnHold.not()
        this.holdedBy.clear()
        this.holdedBy.addAll(holdedBy)
        if (localUserBeingHeld) {
            // Called with a null handler, so its result, including errors when no screen share is
            // running, is dropped.
            stopScreenShare(null)
            activePeerConnectionClient?.hold()
        }
        if (localUserBeingUnheld) {
            activePeerConnectionClient?.unhold(isLocalAudioEnabled, isLocalVideoEnabled)
        }
        runOnThreadOption {
            listener?.onUserHoldStatusChanged(this, isLocalUser, isUserOnHold)
        }
    }

    /**
     * A null snapshot is ignored. Media flags and recording status go through the setters that
     * fire events. Recording is reported only as present or absent.
     */
    override fun onSnapshotReceived(snapshot: DirectCallSnapshot?) {
        if (snapshot == null) return
        setRemoteAudioEnabled(snapshot.isAudioEnabled)
        setRemoteVideoEnabled(snapshot.isVideoEnabled)
        applyCustomItemSnapshot(snapshot.customItemSnapshot)
        setRemoteRecordingStatus(if (snapshot.recordingSnapshot != null) RecordingStatus.RECORDING else RecordingStatus.NONE)
    }

    /**
     * Ignored unless both sides list TURN_CHANGED. Otherwise the credential is stored even when it
     * is null. A non-null one configures the client for this event id with fresh ICE servers and
     * its transport policy. That client is created as PREPARING if an active one exists, and the
     * caller then starts an offer on it.
     */
    internal fun onTurnChangedReceived(turnCredential: TurnCredential?, eventId: String) {
        Logger.d("${tag()}onTurnChangedReceived(turnUrl: ${turnCredential?.turnUrls}, eventId: $eventId)")
        val localTurnChangedSupport = localCapabilities.contains(Capability.TURN_CHANGED)
        val remoteTurnChangedSupport = remoteCapabilities.contains(Capability.TURN_CHANGED)
        val isTurnChangedSupported = localTurnChangedSupport && remoteTurnChangedSupport
        if (isTurnChangedSupported.not()) {
            Logger.d("${tag()}turn_changed is not supported. local capabilities: ${localCapabilities}, remote capabilities: $remoteCapabilities")
            return
        }
        this.turnCredential = turnCredential
        turnCredential?.let {
            val peerConnectionClient = createOrGetPeerConnectionClient(eventId)
            peerConnectionClient.setConfiguration(createIceServers(), it.transportPolicy)
            if (amICallee.not()) {
                peerConnectionClient.createOffer()
            }
        }
    }

    /**
     * Rejects only strictly older changes. With a last stamp of 200, affectedAt 150 is ignored and
     * 200 is applied. A null map is stored as null, which customItems reads as empty.
     */
    private fun setCustomItems(customItems: Map<String, String>?, affectedAt: Long) {
        if (customItemsLastAffectedAt > affectedAt) return
        this._customItems = customItems?.toMap()
        this.customItemsLastAffectedAt = affectedAt
    }

    /**
     * Called once, from init.
     */
    private fun initSoundManager() {
        soundManager.init()
    }

    internal fun playSound(soundType: SendBirdCall.SoundType) {
        soundManager.playSound(soundType)
    }

    /**
     * Clears only the CONNECTION_QUALITY_CHANGE mode by passing a null listener to statsManager.
     */
    override fun removeConnectionQualityListener() {
        Logger.i("${tag()}removeConnectionQualityListener()")
        statsManager.setConnectionQualityListener(ConnectionQualityMonitoringMode.CONNECTION_QUALITY_CHANGE, null)
    }

    internal fun releaseSoundManager() {
        soundManager.release()
    }

    /**
     * Uses the same lookup-or-create rule as addRemoteIceCandidate, so removals for an unknown id
     * create a client.
     */
    internal fun removeRemoteIceCandidates(iceCandidates: Array<IceCandidate>, id: String?) {
        val peerConnectionClient = findPeerConnectionClientById(id) ?: createOrGetPeerConnectionClient(id)
        peerConnectionClient.removeRemoteIceCandidates(iceCandidates)
    }

    /**
     * Has no effect on audio-only calls or before an active client exists.
     */
    override fun resumeVideoCapturer() {
        Logger.i("${tag()}resumeVideoCapturer()")
        if (isVideoCall) {
            activePeerConnectionClient?.resumeVideoCapturer()
        }
    }

    /**
     * The device switch runs through runOnUIThread. With no active client the result is false and
     * the handler gets the error built from code 1800402. The handler itself is called through
     * runOnThreadOption.
     */
    override fun selectAudioDevice(audioDevice: AudioDevice, handler: CompletionHandler?) {
        Logger.i("${tag()}selectAudioDevice(audioDevice: $audioDevice, handler: $handler)")
        runOnUIThread {
            val selectAudioDevice = activePeerConnectionClient?.selectAudioDevice(audioDevice) ?: false
            Logger.v("${tag()}selectAudioDevice result $selectAudioDevice")
            val exception = if (selectAudioDevice) null else SendBirdException.getSendBirdException(1800402)
            runOnThreadOption {
                handler?.onResult(exception)
            }
        }
    }

    override fun selectVideoDevice(videoDevice: VideoDevice, handler: CompletionHandler?) {
        Logger.i("${tag()}selectVideoDevice(videoDevice: $videoDevice, handler: $handler)")
        // The elvis branch runs when the safe call yields null, which happens when there is no
        // active client. The handler then gets CALL_NOT_CONNECTED_YET.
        activePeerConnectionClient?.switchCamera(videoDevice) {
            runOnThreadOption {
                handler?.onResult(it)
            }
        } ?: runOnThreadOption {
            handler?.onResult(SendBirdException.getSendBirdException(SendBirdError.CALL_NOT_CONNECTED_YET))
        }
    }

    /**
     * Needs both callOptions and a call id; if either is missing nothing is sent and nothing is
     * reported. A failed send becomes an empty AcceptResponse paired with the error, so the state
     * manager handles it as a failed accept.
     */
    internal fun sendAcceptRequest() {
        Logger.v("${tag()}sendAcceptRequest()")
        callOptions?.let {
            callId?.let { callId ->
                val request = AcceptRequest(callId, it.audioEnabled, it.videoEnabled, localCapabilities)
                commandSender.send(request) { command, error ->
                    if (command != null && error == null) {
                        stateManager.handleReceivedCommand(command)
                    } else {
                        stateManager.handleReceivedCommand(AcceptResponse(), error)
                    }
                }
            }
        }
    }

    internal fun sendAnswerRequest(sdp: String, id: String?) {
        Logger.v("${tag()}sendAnswerRequest()")
        // With ignoreInitialSdp set, an answer with id null is dropped while one with id "evt1" is
        // sent. Only SDP for identified peer connections gets through.
        if (ignoreInitialSdp && id.isNullOrEmpty()) {
            Logger.e("${tag()} answer ignored")
            return
        }
        callId?.let {
            val request = AnswerRequest(it, sdp, id)
            commandSender.send(request, null)
        }
    }

    /**
     * Records the end result locally before sending, so the call counts as ended even if the
     * request never gets a reply. A missing or mismatched reply becomes a BaseEndResponse built
     * from the request, with NETWORK_ERROR.
     */
    internal fun sendBaseEndRequest(request: BaseEndRequest) {
        Logger.v("${tag()}sendBaseEndRequest() ${request::class.java.simpleName}")
        setLocalEndedCall(request.endResult)
        commandSender.send(request) { command, error ->
            if (command is BaseEndResponse) {
                stateManager.handleReceivedCommand(command, error)
            } else {
                stateManager.handleReceivedCommand(BaseEndResponse(request), SendBirdException(SendBirdError.NETWORK_ERROR))
            }
        }
    }

    /**
     * Converts the WebRTC candidate into the wire model. With no call id the candidate is silently
     * dropped.
     */
    internal fun sendCandidateRequest(candidate: IceCandidate, id: String?) {
        Logger.v("${tag()}sendCandidateRequest()")
        callId?.let { callId ->
            val candidateRequest = Candidate(candidate.sdp, candidate.sdpMLineIndex, candidate.sdpMid)
            val request = CandidateRequest(callId, candidateRequest, id)
            commandSender.send(request, null)
        }
    }

    /**
     * Sent once the call id is known, so changes made before then reach the server. For example,
     * if callOptions said audio on and the user has since muted, an AudioStatusRequest(false) goes
     * out. Then any queued hold runs with the real id and the queue is cleared. Nothing runs when
     * callOptions or the call id is missing.
     */
    internal fun sendChangedStatus() {
        val callOptions = this.callOptions ?: return
        val callId = this.callId ?: return
        if (callOptions.audioEnabled != isLocalAudioEnabled) {
            commandSender.send(AudioStatusRequest(callId, isLocalAudioEnabled), null)
        }
        if (callOptions.videoEnabled != isLocalVideoEnabled) {
            commandSender.send(VideoStatusRequest(callId, isLocalVideoEnabled), null)
        }
        lazyHoldRequest?.invoke(false, callId)
        lazyHoldRequest = null
    }

    /**
     * callOptions comes from dial; without it nothing is sent and the state machine gets no reply.
     * A failed send becomes an empty DialResponse with the error.
     */
    internal fun sendDialRequest(calleeId: String) {
        Logger.v("${tag()}sendDialRequest(calleeId: $calleeId)")
        callOptions?.let {
            val request = DialRequest(calleeId, isVideoCall, it.audioEnabled, it.videoEnabled, _customItems, localCapabilities, sendBirdChatOptions)
            commandSender.send(request) { command, error ->
                if (command != null && error == null) {
                    stateManager.handleReceivedCommand(command)
                } else {
                    stateManager.handleReceivedCommand(DialResponse(), error)
                }
            }
        }
    }

    internal fun sendLocalVideoStatus() {
        // Takes the actual enabled state from the peer connection, not from the requested value.
        // With no active client or peer connection it returns before doing anything.
        val isLocalVideoEnabled = activePeerConnectionClient?.getPeerConnection()?.isVideoEnabled ?: return
        setLocalVideoEnabled(isLocalVideoEnabled)
        callId?.let {
            commandSender.send(VideoStatusRequest(it, isLocalVideoEnabled), null)
        }
        // Fires even when there is no call id to report to the server. Once the call has ended,
        // dispatchEvent drops it.
        dispatchEvent(DirectCallEventType.LOCAL_VIDEO_SETTINGS_CHANGED)
    }

    internal fun sendOfferRequest(sdp: String, id: String?) {
        Logger.v("${tag()}sendOfferRequest()")
        // Same filter as in sendAnswerRequest: while ignoreInitialSdp is set, offers without a
        // peer connection id are not sent.
        if (ignoreInitialSdp && id.isNullOrEmpty()) {
            Logger.e("${tag()} offer ignored")
            return
        }
        callId?.let {
            val request = OfferRequest(it, sdp, id)
            commandSender.send(request, null)
        }
    }

    /**
     * Converts every candidate into the wire model, then sends them as one request when a call id
     * exists.
     */
    internal fun sendRemoveCandidatesRequest(removeCandidates: Array<IceCandidate>, id: String?) {
        Logger.v("${tag()}sendRemoveCandidatesRequest()")
        val removeCandidateList = mutableListOf<Candidate>().apply {
            removeCandidates.forEach { removeCandidate ->
                val candidate = Candidate(removeCandidate.sdp, removeCandidate.sdpMLineIndex, removeCandidate.sdpMid)
                add(candidate)
            }
        }
        callId?.let {
            val request = RemoveCandidatesRequest(it, removeCandidateList, id)
            commandSender.send(request, null)
        }
    }

    /**
     * Dropped when the call id is null.
     */
    internal fun sendRingingAck(deliveryInfo: DeliveryInfo, shortLivedToken: String) {
        callId?.let { callId ->
            commandSender.send(DialReceivedRequest(callId, deliveryInfo, shortLivedToken), null)
        }
    }

    /**
     * Runs on the UI thread in a fixed order. First the device is set to in-call mode and the
     * remote stream is created, then the peer connection is built with the current ICE servers and
     * policy, with stateManager passed as its observer. The camera pipeline is built only for
     * video calls, and media constraints come last. A null callOptions passes null for audio and
     * treats video as enabled for a video call.
     */
    internal fun setCallOptions(peerConnectionClient: PeerConnectionClient) {
        runOnUIThread {
            peerConnectionClient.setDeviceToInCallModeAndCreateRemoteStream()
            peerConnectionClient.createPeerConnection(listOf(), createIceServers(), turnCredential?.transportPolicy, stateManager)
            if (isVideoCall) {
                peerConnectionClient.createVideoCapturerFromCameraEnumerator()
                peerConnectionClient.createVideoSource()
                peerConnectionClient.createVideoTrack()
            }
            // Video is requested only for video calls. For example, an audio call with
            // videoEnabled true still passes false.
            peerConnectionClient.createMediaConstraints(callOptions?.audioEnabled, isVideoCall && (callOptions?.videoEnabled ?: true))
        }
    }

    /**
     * Goes through the property setters, so non-null users also reach statsManager.
     */
    internal fun setCallUser(caller: DirectCallUser?, callee: DirectCallUser?) {
        this.caller = caller
        this.callee = callee
    }

    override fun setConnectionQualityListener(mode: ConnectionQualityMonitoringMode, listener: ConnectionQualityListener) {
        Logger.i("${tag()}setConnectionQualityListener(mode: ${mode.name} listener: $listener)")
        // Wraps the listener so each quality update is delivered through runOnThreadOption instead
        // of on the stats thread.
        statsManager.setConnectionQualityListener(mode) {
            runOnThreadOption { listener.onConnectionQualityUpdate(it) }
        }
    }

    internal fun setCustomCommandSender(commandSender: CommandSender) {
        Logger.d("${tag()}setCustomCommandSender(commandSender: $commandSender)")
        // Only later sends from this call use the new sender. statsManager keeps the sender it was
        // built with.
        this.commandSender = commandSender
    }

    /**
     * Only the active client receives the capturer; nothing happens before it exists.
     */
    internal fun setCustomVideoCapturer(capturer: VideoCapturer?) {
        activePeerConnectionClient?.setCustomVideoCapturer(capturer)
    }

    /**
     * Takes the end details from a server call log. With a null log, endedBy, caller and callee
     * become null and duration 0. setEndResult also resets the remote recording status to NONE.
     */
    internal fun setEndedCall(endResult: DirectCallEndResult, callLog: DirectCallLog?) {
        Logger.v("${tag()}setEndedCall(endResult: $endResult, duration: ${callLog?.duration})")
        endedCallLog = callLog
        setEndResult(endResult)
        endedBy = callLog?.endedBy
        duration = callLog?.duration ?: 0L
        caller = callLog?.caller
        callee = callLog?.callee
    }

    override fun setListener(listener: DirectCallListener?) {
        Logger.i("${tag()}setListener(listener: $listener)")
        this.listener = listener
    }

    /**
     * Ends the call from the local side. endedBy is the local user. If the call never started,
     * startedAt and endedAt are stamped with the same time and duration is 0. A local log is built
     * only when callLog is null, which after setEndResult means no log has been stored yet.
     */
    internal fun setLocalEndedCall(endResult: DirectCallEndResult) {
        Logger.v("${tag()}setLocalEndedCall(endResult: $endResult)")
        setEndResult(endResult)
        endedBy = localUser
        if (startedAt == 0L) {
            updateStartedAt()
            endedAt = startedAt
            duration = 0L
        }
        // Must come after setEndResult: before that, callLog reads null for every ongoing call.
        if (callLog == null) {
            // The callee is listed before the caller; a missing user is skipped.
            val calleeAndCaller = mutableListOf<DirectCallUser>().apply {
                callee?.let { add(it) }
                caller?.let { add(it) }
            }
            endedCallLog = DirectCallLog(
                callId,
                startedAt,
                endedAt,
                duration,
                myRole,
                endedBy?.userId ?: "",
                calleeAndCaller,
                endResult,
                isVideoCall,
                _customItems,
                false
            )
        }
    }

    /**
     * Overwritten whenever localRecordingStatus is read, because that getter recomputes the value
     * from the recorders.
     */
    fun setLocalRecordingStatus(status: RecordingStatus) {
        localRecording = status
    }

    override fun setLocalVideoView(videoView: SendBirdVideoView?) {
        Logger.i("${tag()}setLocalVideoView(videoView: $videoView)")
        // The view is attached through runOnUIThread to whichever client is active at that moment.
        runOnUIThread {
            activePeerConnectionClient?.setLocalVideoView(videoView)
        }
    }

    /**
     * Resets the remote recording status first, which may fire REMOTE_RECORDING_STATUS_CHANGED
     * while the call still counts as ongoing, and then stores the end result.
     */
    private fun setEndResult(endResult: DirectCallEndResult) {
        setRemoteRecordingStatus(RecordingStatus.NONE)
        endResultState = endResult
    }

    private fun setLocalAudioEnabled(isEnabled: Boolean) {
        Logger.v("${tag()}setLocalAudioEnabled(isEnabled: $isEnabled)")
        localAudioEnabled = isEnabled
    }

    private fun setLocalScreenShareEnabled(isLocalScreenShareEnabled: Boolean) {
        Logger.v("${tag()}setIsLocalScreenShareEnabled($isLocalScreenShareEnabled)")
        localScreenShareEnabled = isLocalScreenShareEnabled
    }

    private fun setLocalVideoEnabled(isEnabled: Boolean) {
        Logger.v("${tag()}setLocalVideoEnabled(isEnabled: $isEnabled)")
        // Audio-only calls always store false, so isLocalVideoEnabled(true) on an audio call reads
        // back false.
        localVideoEnabled = if (isVideoCall) isEnabled else false
    }

    internal fun setPeerConnectionClientConfiguration(turnCredential: TurnCredential?) {
        this.turnCredential = turnCredential
        // The test switch forces RELAY. Otherwise the credential's policy is used, or ALL when
        // there is no credential. Only the active client is reconfigured.
        val transportPolicy = if (TURN_ONLY_MODE_FOR_TEST) TransportPolicy.RELAY else turnCredential?.transportPolicy ?: TransportPolicy.ALL
        activePeerConnectionClient?.setConfiguration(createIceServers(), transportPolicy)
    }

    internal fun setRemoteConstraints(constraints: Constraints?) {
        // A null constraints object leaves both remote flags unchanged.
        constraints ?: return
        setRemoteAudioEnabled(constraints.audioConstraints)
        setRemoteVideoEnabled(constraints.videoConstraints)
    }

    internal fun setRemoteDescription(type: SessionDescription.Type, sdp: String?, id: String?) {
        Logger.d("${tag()}setRemoteDescription(type: ${type.canonicalForm()})")
        // A null or empty SDP is ignored. Otherwise the client for id is looked up or created, so
        // a description for a new TURN event id creates a PREPARING client.
        if (sdp.isNullOrEmpty().not()) {
            val description = SessionDescription(type, sdp)
            val peerConnectionClient = findPeerConnectionClientById(id) ?: createOrGetPeerConnectionClient(id)
            peerConnectionClient.setRemoteDescription(description)
        }
    }

    private fun setRemoteAudioEnabled(isEnabled: Boolean) {
        Logger.v("${tag()}setRemoteAudioEnabled(isEnabled: $isEnabled)")
        // Fires REMOTE_AUDIO_SETTINGS_CHANGED only when the value actually changes, so a repeated
        // push stays silent.
        val prevRemoteAudioEnabled = remoteAudioEnabled
        remoteAudioEnabled = isEnabled
        if (prevRemoteAudioEnabled != isEnabled) {
            dispatchEvent(DirectCallEventType.REMOTE_AUDIO_SETTINGS_CHANGED)
        }
    }

    internal fun setRemoteRecordingStatus(status: RecordingStatus) {
        // Only a change fires REMOTE_RECORDING_STATUS_CHANGED. Repeats are logged without an
        // event.
        if (remoteRecording != status) {
            remoteRecording = status
            Logger.v("${tag()}setRemoteRecordingStatus(remoteRecordingStatus: $status) => REMOTE_RECORDING_STATUS_CHANGED")
            dispatchEvent(DirectCallEventType.REMOTE_RECORDING_STATUS_CHANGED)
        } else {
            Logger.v("${tag()}setRemoteRecordingStatus(remoteRecordingStatus: $status)")
        }
    }

    /**
     * Same rule as setRemoteAudioEnabled: repeated values do not notify the listener.
     */
    private fun setRemoteVideoEnabled(isEnabled: Boolean) {
        Logger.v("${tag()}setRemoteVideoEnabled(isEnabled: $isEnabled)")
        val prevRemoteVideoEnabled = remoteVideoEnabled
        remoteVideoEnabled = isEnabled
        if (prevRemoteVideoEnabled != isEnabled) {
            dispatchEvent(DirectCallEventType.REMOTE_VIDEO_SETTINGS_CHANGED)
        }
    }

    override fun setRemoteVideoView(videoView: SendBirdVideoView?) {
        Logger.i("${tag()}setRemoteVideoView(videoView: $videoView)")
        runOnUIThread {
            activePeerConnectionClient?.setRemoteVideoView(videoView)
        }
    }

    internal fun setStateTimerDelay(delay: Long) {
        // Stops the running state timer before starting it again with the new delay.
        stateManager.stopStateTimer()
        stateManager.startStateTimer(delay)
    }

    internal fun setVideoCall(isVideoCall: Boolean) {
        // statsManager is told first, then the field is stored.
        statsManager.setVideoCall(isVideoCall)
        this.isVideoCall = isVideoCall
    }

    internal fun simulateTurnChanged(eventId: String): Boolean {
        Logger.d("${tag()}simulateTurnChanged(eventId: $eventId)")
        // Returns false when no credential is stored. Otherwise it replays the stored credential
        // reduced to its first URL through onTurnChangedReceived under the given event id.
        if (turnCredential == null) return false
        onTurnChangedReceived(TurnCredential(listOf(turnCredential!!.turnUrls.first()), turnCredential!!.userName, turnCredential!!.password, turnCredential!!.transportPolicy), eventId)
        return true
    }

    internal fun startAliveTimer() {
        Logger.v("${tag()}startAliveTimer($ALIVE_INTERVAL)")
        aliveTimer = Timer().also {
            // The first tick runs at once and then repeats every ALIVE_INTERVAL milliseconds on
            // the Timer's own thread. Ticks before the call id is known send nothing.
            it.schedule(object : TimerTask() {
                override fun run() {
                    callId?.let {
                        val aliveRequest = AliveRequest(it)
                        commandSender.send(aliveRequest, null)
                    }
                }
            }, 0, ALIVE_INTERVAL)
        }
    }

    internal fun startAudioManager() {
        // Device changes reported by the audio manager go to onAudioDeviceChanged. The dialing
        // sound plays only if the state manager is in DirectCallDialingState when this block runs.
        runOnUIThread {
            activePeerConnectionClient?.let { peerConnectionClient ->
                peerConnectionClient.startAudioManager(isVideoCall) { currentAudioDevice, availableAudioDevices ->
                    onAudioDeviceChanged(currentAudioDevice, availableAudioDevices)
                }
                if (stateManager.getCurrentState() is DirectCallDialingState) {
                    playSound(SendBirdCall.SoundType.DIALING)
                }
            }
        }
    }

    /**
     * Checks run in order: connection never established, a recording already running, then a
     * recording type that needs video on an audio-only call. Each failure reports its error code.
     * On success the recorder is kept, the server is told RECORDING and the handler gets the
     * recording id.
     */
    override fun startRecording(options: RecordingOptions, handler: RecordingStartedHandler?) {
        Logger.i("${tag()}startRecording(options: $options, handler: $handler)")
        if (isIceConnectedOnce.not()) {
            runOnThreadOption { handler?.onStarted(false, SendBirdCall.ErrorCodes.NOT_ESTABLISHED_YET) }
            return
        }
        if (recorders.any { it.state == Recorder.State.RECORDING }) {
            runOnThreadOption { handler?.onStarted(false, SendBirdCall.ErrorCodes.RECORDING_ALREADY_STARTED) }
            return
        }
        if (isVideoCallRequired(options.recordingType) && !isVideoCall) {
            runOnThreadOption { handler?.onStarted(false, SendBirdCall.ErrorCodes.RECORDING_AUDIO_ONLY_IN_VIDEO_CALL_UNSUPPORTED) }
            return
        }
        callId?.let { callId ->
            try {
                // Recording results reach internalListener.onCallRecorded with this call, not the
                // handler.
                activePeerConnectionClient?.startRecording(callId, options) { recordingId, recordingOptions, remoteUrl, error ->
                    internalListener?.onCallRecorded(this, recordingId, recordingOptions, remoteUrl, error)
                }?.also { recorder ->
                    recorders.add(recorder)
                    commandSender.send(
                        RecordingStatusRequest(
                            callId,
                            recorder.recordingId,
                            recorder.recordingOptions.recordingType,
                            RecordingStatus.RECORDING
                        ),
                        null
                    )
                    runOnThreadOption {
                        handler?.onStarted(true, recorder.recordingId)
                    }
                    // This return leaves startRecording itself, because the let and also blocks
                    // are inline. The NETWORK_ERROR report below is skipped on success.
                    return
                }
            } catch (e: SendBirdException) {
                // A SendBirdException thrown while starting is reported with its own code instead
                // of NETWORK_ERROR.
                runOnThreadOption { handler?.onStarted(false, e.code) }
                return
            }
        }
        // Reached when the call id is null, there is no active client, or the client returned no
        // recorder.
        runOnThreadOption { handler?.onStarted(false, SendBirdCall.ErrorCodes.NETWORK_ERROR) }
    }

    /**
     * Checks run in order: audio-only call, screen share already on, call on hold, then an active
     * client after a first established connection. Each failure passes the exception built from
     * its code to the handler. The local flag is set only when the client reports a null error.
     */
    override fun startScreenShare(mediaProjectionPermissionResultData: Intent, handler: CompletionHandler?) {
        Logger.v("${tag()}startScreenShare(intent: $mediaProjectionPermissionResultData)")
        when {
            isVideoCall.not() -> {
                val exception = SendBirdException.getSendBirdException(1800620)
                runOnThreadOption { handler?.onResult(exception) }
            }
            isLocalScreenShareEnabled -> {
                val exception = SendBirdException.getSendBirdException(1800622)
                runOnThreadOption { handler?.onResult(exception) }
            }
            isOnHold -> {
                val exception = SendBirdException.getSendBirdException(1800631)
                runOnThreadOption { handler?.onResult(exception) }
            }
            activePeerConnectionClient != null && isIceConnectedOnce -> {
                activePeerConnectionClient?.startScreenShare(mediaProjectionPermissionResultData) {
                    if (it == null) {
                        setLocalScreenShareEnabled(true)
                    }
                    runOnThreadOption { handler?.onResult(it) }
                }
            }
            else -> {
                val exception = SendBirdException.getSendBirdException(1800610)
                runOnThreadOption { handler?.onResult(exception) }
            }
        }
    }

    internal fun startStatsTimer(isReconnected: Boolean) {
        // Cancels any earlier timer first, so only one stats timer runs at a time.
        stopStatsTimer()
        statsManager.setReconnected(isReconnected)
        statsTimer = Timer().also {
            // Samples start at once and repeat every statsMeasureInterval seconds, converted to
            // milliseconds; for example 3 gives 3000. Stats from the active client's peer
            // connection are delivered to statsManager.
            it.schedule(object : TimerTask() {
                override fun run() {
                    activePeerConnectionClient?.getPeerConnection()?.getStats(statsManager)
                }
            }, 0, statsMeasureInterval * 1_000L)
        }
    }

    override fun startVideo() {
        Logger.i("${tag()}startVideo()")
        if (isVideoCall) {
            // Audio-only calls ignore this.
            activePeerConnectionClient?.setVideoEnabled(true, false)
        }
    }

    internal fun stopAliveTimer() {
        Logger.v("${tag()}stopAliveTimer()")
        // The cancelled Timer cannot be reused; startAliveTimer replaces it.
        aliveTimer.cancel()
    }

    /**
     * Tells the active client to stop, then stops the first recorder that is RECORDING and reports
     * NONE to the server. Returns true only if such a recorder was found.
     */
    override fun stopRecording(recordingId: String): Boolean {
        Logger.i("${tag()}stopRecording(recordingId: $recordingId)")
        activePeerConnectionClient?.stopRecording()
        return activeRecorder?.apply {
            stop()
            commandSender.send(
                RecordingStatusRequest(this.callId, this.recordingId, recordingOptions.recordingType, RecordingStatus.NONE),
                null
            )
        } != null
    }

    /**
     * Checks run in order: audio-only call, screen share not running, then an active client after
     * a first established connection. There is no hold check, so onHoldEvent can use this to end
     * sharing when a hold starts.
     */
    override fun stopScreenShare(handler: CompletionHandler?) {
        Logger.v("${tag()}stopScreenShare()")
        when {
            isVideoCall.not() -> {
                val exception = SendBirdException.getSendBirdException(1800620)
                runOnThreadOption { handler?.onResult(exception) }
            }
            isLocalScreenShareEnabled.not() -> {
                val exception = SendBirdException.getSendBirdException(1800623)
                runOnThreadOption { handler?.onResult(exception) }
            }
            activePeerConnectionClient != null && isIceConnectedOnce -> {
                activePeerConnectionClient?.stopScreenShare()
                // The flag is cleared right after the client call, and the handler gets success
                // without waiting for a callback.
                setLocalScreenShareEnabled(false)
                runOnThreadOption { handler?.onResult(null) }
            }
            else -> {
                val exception = SendBirdException.getSendBirdException(1800610)
                runOnThreadOption { handler?.onResult(exception) }
            }
        }
    }

    internal fun stopSound(soundType: SendBirdCall.SoundType) {
        soundManager.stopSound(soundType)
    }


    internal fun stopStatsTimer() {
        // Clearing the reference makes repeated calls no-ops and lets startStatsTimer call this
        // unconditionally.
        statsTimer?.let {
            it.cancel()
            statsTimer = null
        }
    }

    override fun stopVideo() {
        Logger.i("${tag()}stopVideo()")
        if (isVideoCall) {
            // Audio-only calls ignore this.
            activePeerConnectionClient?.setVideoEnabled(false, false)
        }
    }

    override fun switchCamera(handler: CompletionHandler?) {
        Logger.v("${tag()}switchCamera(handler: $handler)")
        when {
            // Fails with INVALID_DIRECT_CALL_STATE when there is no active client or the call has
            // ended. Otherwise the client's result is forwarded.
            activePeerConnectionClient == null || isEnded -> {
                runOnThreadOption {
                    handler?.onResult(SendBirdException(SendBirdError.INVALID_DIRECT_CALL_STATE))
                }
            }
            else -> activePeerConnectionClient?.switchCamera {
                runOnThreadOption {
                    handler?.onResult(it)
                }
            }
        }
    }

    /**
     * Any queued hold is resolved first as a success without sending. A later unhold then finds
     * the local user not in holdedBy and reports NOT_ON_HOLD_YET. With another call active, unhold
     * fails unless force is set; with force, this call is announced as activated without holding
     * the others.
     */
    override fun unhold(force: Boolean, handler: CompletionHandler?) {
        Logger.i("${tag()}unhold(handler: $handler) callId: $callId, lazyHoldRequest: $lazyHoldRequest")
        lazyHoldRequest?.invoke(true, "")
        lazyHoldRequest = null
        if (!holdedBy.contains(localUser?.userId)) {
            runOnThreadOption { handler?.onResult(SendBirdException(SendBirdError.NOT_ON_HOLD_YET)) }
            return
        }
        // activeCallCount is the injectable counter, so the default SendBirdCall count can be
        // replaced.
        if (activeCallCount() > 0) {
            if (!force) {
                runOnThreadOption { handler?.onResult(SendBirdException(SendBirdError.ON_ANOTHER_CALL_ACTIVE_NOW)) }
                return
            } else {
                internalListener?.onCallActivated(this, false)
            }
        }
        callId?.let {
            val request = HoldRequest(it, false, wasHoldCommandRelayed)
            commandSender.send(request) { command, error ->
                if (error == null && command is HoldResponse) {
                    wasHoldCommandRelayed = command.isRelayed
                    // Relayed replies are applied by removing the local id from the local set;
                    // otherwise the server's list is used. onHoldEvent then restores media if no
                    // one holds the call any more.
                    val holdedBy = if (command.isRelayed) {
                        removeIfNotNull(this.holdedBy, localUser?.userId)
                        this.holdedBy
                    } else {
                        command.holdedBy
                    }.toSet()
                    onHoldEvent(isLocalUser = true, isUserOnHold = false, holdedBy = holdedBy)
                }
                runOnThreadOption { handler?.onResult(error) }
            }
        }
    }

    override fun muteMicrophone(): Boolean {
        Logger.i("${tag()}muteMicrophone()")
        // While held, muting counts as success without touching the peer connection. Only the flag
        // and the server are updated, and onHoldEvent uses the flag when the hold is released.
        // With no active client the result is false and nothing is sent.
        val result = if (isOnHold) true else (activePeerConnectionClient?.setAudioEnabled(false) ?: false)
        if (result) {
            setLocalAudioEnabled(false)
            callId?.let {
                commandSender.send(AudioStatusRequest(it, false), null)
            }
        }
        return result
    }

    override fun unmuteMicrophone(): Boolean {
        Logger.i("${tag()}unmuteMicrophone()")
        // Same rules as muteMicrophone: on hold only the flag and the server change, and the media
        // track is left to the unhold path.
        val result = if (isOnHold) true else (activePeerConnectionClient?.setAudioEnabled(true) ?: false)
        if (result) {
            setLocalAudioEnabled(true)
            callId?.let {
                commandSender.send(AudioStatusRequest(it, true), null)
            }
        }
        return result
    }

    /**
     * Same flow as deleteCustomItems: no call id means an immediate NETWORK_ERROR, a valid reply
     * is stored through setCustomItems' timestamp guard, and the handler gets the updated key
     * list. Listener events come only from pushes.
     */
    override fun updateCustomItems(customItems: Map<String, String>, handler: CustomItemsHandler?) {
        Logger.i("${tag()}updateCustomItems(customItems: $customItems, handler: $handler)")
        val callId = callId ?: let {
            runOnThreadOption { handler?.onUpdated(null, emptyList(), emptyList(), SendBirdException(SendBirdError.NETWORK_ERROR)) }
            return
        }
        val request = UpdateCustomItemsRequest(callId, customItems)
        commandSender.send(request) { command, error ->
            if (command is UpdateCustomItemsResponse) {
                val responseCustomItems = command.customItems
                val updatedKeyList = command.updatedKeys
                val responseAffectedAt = command.affectedAt
                if (error == null && responseCustomItems != null) {
                    setCustomItems(responseCustomItems, responseAffectedAt)
                }
                runOnThreadOption {
                    handler?.onUpdated(responseCustomItems, updatedKeyList, emptyList(), error)
                }
            } else {
                runOnThreadOption { handler?.onUpdated(null, emptyList(), emptyList(), SendBirdException(SendBirdError.NETWORK_ERROR)) }
            }
        }
    }

    /**
     * Fixes duration once the call has started. For example, started 1000 and ended 6000 gives
     * 5000, clamped at 0. If the call never started, duration keeps its current value.
     */
    internal fun updateEndedAt() {
        endedAt = System.currentTimeMillis()
        if (startedAt > 0L) {
            duration = max(endedAt - startedAt, 0L)
        }
        Logger.v("${tag()}updateEndedAt() => duration: $duration")
    }

    internal fun updateStartedAt() {
        Logger.v("${tag()}updateStartedAt()")
        // Wall-clock milliseconds. The duration getter and updateEndedAt measure from here.
        startedAt = System.currentTimeMillis()
    }

    /**
     * Events routed through dispatchEvent. RINGING goes only to the internal listener, ENDED also
     * goes to endListener, and CALLEE_DIAL_RECEIVED is delivered at most once.
     */
    enum class DirectCallEventType {
        ESTABLISHED,
        CONNECTED,
        RECONNECTING,
        RECONNECTED,
        ENDED,
        RINGING,
        UPDATE_CUSTOM_ITEMS,
        DELETE_CUSTOM_ITEMS,
        REMOTE_VIDEO_SETTINGS_CHANGED,
        LOCAL_VIDEO_SETTINGS_CHANGED,
        REMOTE_AUDIO_SETTINGS_CHANGED,
        REMOTE_RECORDING_STATUS_CHANGED,
        CALLEE_DIAL_RECEIVED
    }

    companion object {
        /**
         * Period of the alive ping in milliseconds, as Timer.schedule expects, so one ping every
         * ten seconds.
         */
        private const val ALIVE_INTERVAL = 10_000L

        /**
         * When true, setPeerConnectionClientConfiguration forces the RELAY transport policy
         * whatever the credential says.
         */
        internal var TURN_ONLY_MODE_FOR_TEST = false

        /**
         * The only way to build an instance; it forwards every argument to the private constructor
         * unchanged.
         */
        internal fun createDirectCall(
            context: Context,
            commandSender: CommandSender,
            soundManager: SoundManager,
            callId: String?,
            statsMeasureInterval: Int,
            statsSendingInterval: Int
        ): DirectCallImpl = DirectCallImpl(
            context = context,
            commandSender = commandSender,
            soundManager = soundManager,
            callId = callId,
            statsMeasureInterval = statsMeasureInterval,
            statsSendingInterval = statsSendingInterval
        )
    }
}
