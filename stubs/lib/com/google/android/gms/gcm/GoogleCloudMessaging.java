/* Stand-in for Google Cloud Messaging (play-services-gcm), not served by Maven Central: the type only, as LoginActivity only declares a field of it. */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
}
