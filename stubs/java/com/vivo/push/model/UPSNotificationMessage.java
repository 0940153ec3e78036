// Stand-in for vivo push's UPSNotificationMessage: the tapped notification (no fields read).
package com.vivo.push.model;

public class UPSNotificationMessage {
}
