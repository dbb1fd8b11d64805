/*
 * Holds the disk capacity for log storage; it is built only through Builder.newBuilder(), and
 * capacity stays 0 until setCapacity is called.
 */
package com.tools.log.core.storage

/**
 * Limits of the log files on disk.
 */
class DiskConfigs private constructor(val capacity: Int) {

    class Builder private constructor() {
        private var capacity = 0

        fun setCapacity(capacity: Int) = apply { this.capacity = capacity }

        fun build() = DiskConfigs(capacity)

        companion object {
            fun newBuilder() = Builder()
        }
    }
}
