// Stand-in for the Heytap (OPPO) push data message (SDK not served).
package com.heytap.msp.push.mode;

public class DataMessage {
}
