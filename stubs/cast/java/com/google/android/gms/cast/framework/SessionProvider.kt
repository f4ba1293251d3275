// Stand-in for the Google Cast framework's SessionProvider (play-services-cast-framework), which no
// registry here serves; the app only names the type.
package com.google.android.gms.cast.framework

abstract class SessionProvider
