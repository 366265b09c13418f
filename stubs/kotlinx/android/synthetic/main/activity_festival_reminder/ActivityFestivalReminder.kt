// Stand-in for the views the kotlin-android-extensions plugin generates for layout
// activity_festival_reminder (that Gradle-only plugin can't run in this build): plain findViewById.
package kotlinx.android.synthetic.main.activity_festival_reminder

import android.app.Activity
import android.support.v7.widget.RecyclerView
import com.template.common.R

val Activity.contentRv: RecyclerView get() = findViewById(R.id.contentRv)
