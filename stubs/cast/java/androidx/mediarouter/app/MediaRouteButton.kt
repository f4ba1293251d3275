// Stand-in for AndroidX MediaRouter's MediaRouteButton (androidx.mediarouter), which no registry
// here serves: a plain View.
package androidx.mediarouter.app

import android.content.Context
import android.view.View

class MediaRouteButton(context: Context) : View(context)
