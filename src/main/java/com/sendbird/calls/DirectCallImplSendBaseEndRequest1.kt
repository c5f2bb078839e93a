/*
 * Routes the answer to an end-type call request into the call's state manager. When a command
 * arrives with no error, that command is handed over unchanged. Otherwise the code builds a new,
 * empty response of the type that pairs with the request, such as EndResponse for an EndRequest.
 * It passes that response to the state manager with the error, so the call state can still advance
 * after a failed request. The error is null if only the command was missing.
 */
package com.sendbird.calls

import com.sendbird.calls.internal.command.Command
import com.sendbird.calls.internal.command.directcall.BaseEndRequest
import com.sendbird.calls.internal.command.directcall.BaseEndResponse
import com.sendbird.calls.internal.command.directcall.CancelRequest
import com.sendbird.calls.internal.command.directcall.CancelResponse
import com.sendbird.calls.internal.command.directcall.ConnectionLostRequest
import com.sendbird.calls.internal.command.directcall.ConnectionLostResponse
import com.sendbird.calls.internal.command.directcall.DeclineRequest
import com.sendbird.calls.internal.command.directcall.DeclineResponse
import com.sendbird.calls.internal.command.directcall.EndRequest
import com.sendbird.calls.internal.command.directcall.EndResponse
import com.sendbird.calls.internal.command.directcall.NoAnswerRequest
import com.sendbird.calls.internal.command.directcall.NoAnswerResponse
import com.sendbird.calls.internal.command.directcall.TimeoutRequest
import com.sendbird.calls.internal.command.directcall.TimeoutResponse
import com.sendbird.calls.internal.command.directcall.UnknownEndRequest
import com.sendbird.calls.internal.command.directcall.UnknownEndResponse

internal class DirectCallImplSendBaseEndRequest1(
    private val request: BaseEndRequest,
    private val directCall: DirectCallImpl
) : Function2<Command?, SendBirdException?, Unit> {
    override fun invoke(command: Command?, e: SendBirdException?) {
        // Both conditions must hold. A command that arrives together with an error takes the
        // failure path, and the received command is ignored.
        if (command != null && e == null) {
            directCall.stateManager.handleReceivedCommand(command)
        } else {
            // On failure, pass the response matching the request, with the error, to the state manager
            val response: BaseEndResponse? = when (request) {
                is CancelRequest -> CancelResponse()
                is DeclineRequest -> DeclineResponse()
                is NoAnswerRequest -> NoAnswerResponse()
                is EndRequest -> EndResponse()
                is UnknownEndRequest -> UnknownEndResponse()
                is TimeoutRequest -> TimeoutResponse()
                is ConnectionLostRequest -> ConnectionLostResponse()
                else -> null
            }
            // A request type not listed above yields null, and then nothing reaches the state
            // manager.
            response?.let {
                directCall.stateManager.handleReceivedCommand(it, e)
            }
        }
    }
}
