package tv.athena.platform.multidex

object LoadDexConstants {
    /** Intent extra holding the Messenger that LoadDexActivity answers once the dex files are ready. */
    const val messengerKey = "load_dex_messenger"
}
