package callback;

import response.payload.JsonPayload;

/** Receives the actions a template emits to the host: the action's name and its data. */
public interface ActionEmitCallback {

    void onEmit(JsonPayload payload);
}
