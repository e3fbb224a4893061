// Stand-in for the vivo push notification message (SDK not served).
package com.vivo.push.model;

public class UPSNotificationMessage {
}
