// Stand-in for net.lingala.zip4j.checker.SingleDataChecker (a class under zip4j's name that zip4j does not have, served
// nowhere; what it checks is unknown and may be an activation check): it never confirms activation. The main screen's
// call at start ignores the answer.
package net.lingala.zip4j.checker

object SingleDataChecker {
    @JvmStatic
    fun checkActive(active: Boolean): Boolean = false
}
