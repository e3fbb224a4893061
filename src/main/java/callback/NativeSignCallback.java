package callback;

import org.json.JSONObject;

import com.synerel.lightart.protocol.LANativeViewSign;

/** Gives the sign (size and identity) of a host native view that a template places by name. */
public interface NativeSignCallback {

    LANativeViewSign getSign(String name, JSONObject params);
}
