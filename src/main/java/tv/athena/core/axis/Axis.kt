package tv.athena.core.axis

class Axis {
    companion object {
        /**
         * get the instance of AxisPoint's interface object
         * @param serviceInterface AxisPoint's interface
         * @param <T> AxisPoint's interface Type
         * @return AxisPoint's impl object of interface
         */
        fun <T> getService(serviceInterface: Class<T>): T? {
            // Returns null when no binder is found or building fails.
            return AxisCenter.getAxisPoint(serviceInterface)
        }

        inline fun <reified T> service(): T? = getService(T::class.java)
    }
}
