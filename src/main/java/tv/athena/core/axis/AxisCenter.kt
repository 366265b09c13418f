/*
 * Lazily builds and caches one implementation per service interface for Axis.getService. A lookup
 * that misses the map locks on the interface's Class object and checks the map again. It then
 * reflectively instantiates the class named after the interface's canonical name plus
 * "$$AxisBinder" and, if that object is an AxisProvider, asks it to build the implementation. An
 * implementation that is an AxisLifecycle has init called before it is cached.
 */
package tv.athena.core.axis

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

class AxisCenter {
    companion object {

        private val axisPoints: ConcurrentHashMap<Class<*>, Any?> = ConcurrentHashMap()

        fun <T> getAxisPoint(clazz: Class<T>): T? {
            var axisTarget = axisPoints[clazz]
            if (axisTarget == null) {
                try {
                    synchronized(clazz) {
                        axisTarget = axisPoints[clazz]
                        if (axisTarget == null) {
                            // For an interface a.b.Service this loads a.b.Service$$AxisBinder; a
                            // missing class or a failed instantiation goes to the catch below.
                            val provider = Class.forName(clazz.canonicalName + "\$\$AxisBinder").newInstance()
                            axisTarget = if (provider is AxisProvider<*>) {
                                @Suppress("UNCHECKED_CAST")
                                val axisPoint = (provider as AxisProvider<T>).buildAxisPoint(clazz)
                                axisPoint
                            } else {
                                null
                            }

                            val axisInit = axisTarget as? AxisLifecycle
                            axisInit?.init()

                            //add the axisTarget to axisPoints

                            axisPoints[clazz] = axisTarget
                        }
                    }

                } catch (e: Exception) {
                    // Failures are logged and null is returned without caching anything, so a
                    // later call tries again.
                    Log.e("AxisCenter" , "newInstance Axis Service fail, $e")

                    return null
                }
            }

            return axisTarget as? T
        }
    }
}
