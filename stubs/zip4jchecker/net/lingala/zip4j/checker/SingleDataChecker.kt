// Stand-in for net.lingala.zip4j.checker.SingleDataChecker (a class under zip4j's name that zip4j does not have, served nowhere; what it checks is unknown): the main screen's call at start, which checks nothing.
package net.lingala.zip4j.checker

object SingleDataChecker {
    @JvmStatic
    fun checkActive(active: Boolean) {
    }
}
